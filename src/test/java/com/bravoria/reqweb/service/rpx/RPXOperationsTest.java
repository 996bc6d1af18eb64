/*
 * Exercises RPXOperations against real project files. Each test builds a copy of the sample
 * project in a temporary directory, opens it, and checks the XML the operations return through
 * XPath. file writes the copy and ops opens it. types and feat add the requirement type attributes
 * most tests need, and reqs creates requirements and returns their keys. x evaluates several XPath
 * expressions and joins their string values with a bar, so one assertEquals checks many fields; an
 * absent node gives an empty string, which is why some expected strings end in a bar.
 */
package com.bravoria.reqweb.service.rpx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.bravoria.reqpro.rpx.RPXPoolManager;
import com.bravoria.reqweb.service.RPXServletException;
import com.bravoria.reqweb.webclasses.BeanApplication;
import com.bravoria.reqweb.webclasses.BeanLogin;
import com.bravoria.rjcb.ComException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.StringJoiner;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.InputSource;

/**
 * The project service's jobs, each through RPXOperations on a project file copy of its own.
 */
class RPXOperationsTest {
	/** The attributes of the sample's type FEAT, and the type SR. */
	static final String FEAT = "<RequirementTypes><RequirementType Description='d'"
			+ " AllowExternalReferences='1' ExternalID='e1'><Attributes>"
			+ "<Attribute Label='Owner' DataType='1' Rank='1' DefaultValue='none' ExternalID='e2'/>"
			+ "<Attribute Label='Priority' DataType='0' Rank='2' ExternalID='e3'><ListItems>"
			+ "<ListItem ItemText='High' ItemRank='1' ExternalID='e4'/>"
			+ "<ListItem ItemText='Low' ItemRank='2' Default='1' ExternalID='e5'/></ListItems></Attribute>"
			+ "</Attributes></RequirementType></RequirementTypes>",
			SR = "<RequirementTypes><RequirementType Name='Rule' Prefix='SR' ExternalID='e6'/></RequirementTypes>";
	/**
	 * JUnit gives each test method its own directory, so project copies and config files never
	 * meet across tests.
	 */
	@TempDir
	Path dir;

	/** A copy of the sample project, named name, with a GUID of its own and a view of type 3. */
	String file(String name) throws Exception {
		Path f = dir.resolve(name + ".rqs");
		// Appending Name, GUID and a Tree view gives the copy the requested name and a GUID built
		// from its own path; checkTlogEntries repeats those {path} GUIDs in its config file.
		Files.writeString(f, Files.readString(Path.of("src/main/resources/Sample.rqs")) + "\nName=" + name
				+ "\nGUID={" + f + "}\nView.Tree=3,FEAT\n");
		return f.toString();
	}

	static RPXOperations ops(String file, String password) throws Exception {
		// Every test opens as admin under host and s1; only the password varies, which session
		// uses to force failed opens.
		return new RPXOperations(new RPXPoolManager(), file, "host", "admin", password, "s1", 20);
	}

	/** A project copy of its own, open, with the attributes of FEAT and the type SR. */
	RPXOperations feat() throws Exception {
		return types(ops(file("P"), "admin"));
	}

	static RPXOperations types(RPXOperations o) throws Exception {
		// FEAT is updated before SR is created, so SR ends up with no attributes, as reqTypes
		// checks.
		o.updateReqType("FEAT", in(FEAT));
		o.createReqType(in(SR));
		return o;
	}

	/** Creates requirements (of FEAT unless the attributes say) and returns their keys. */
	static String[] reqs(RPXOperations o, String... attributes) throws Exception {
		String s = "<Requirements>";
		for (String a : attributes) {
			// An attribute string naming its own RequirementType keeps it, and any other gets
			// FEAT, so reqs(o, "FullName='a'") sends <Requirement RequirementType='FEAT'
			// FullName='a'/>.
			s += "<Requirement " + (a.contains("RequirementType") ? "" : "RequirementType='FEAT' ") + a + "/>";
		}
		String r = o.createReq(in(s + "</Requirements>"));
		String[] k = new String[attributes.length];
		for (int i = 0; i < k.length; i++) {
			// XPath positions start at 1, and keys are read by position, so this relies on the
			// reply listing requirements in the order they were sent.
			k[i] = x(r, "//Requirement[" + (i + 1) + "]/@Key");
		}
		return k;
	}

	static InputStream in(String xml) {
		return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
	}

	static ServletInputStream sin(String xml) {
		InputStream i = in(xml);
		// read delegates to the byte stream, so the end of the XML returns -1; isFinished always
		// answers false and a read listener is ignored.
		return new ServletInputStream() {
			public int read() throws IOException {
				return i.read();
			}

			public boolean isFinished() {
				return false;
			}

			public boolean isReady() {
				return true;
			}

			public void setReadListener(ReadListener l) {
			}
		};
	}

	/** The values of the XPath expressions on the XML, joined by "|". */
	static String x(String xml, String... paths) throws Exception {
		StringJoiner j = new StringJoiner("|");
		for (String p : paths) {
			// A new XPath and a fresh parse per expression; evaluate returns string values, so
			// counts come back as "2" and absent nodes as "".
			j.add(XPathFactory.newInstance().newXPath().evaluate(p, new InputSource(new StringReader(xml))));
		}
		return j.toString();
	}

	static String count(String xml) throws Exception {
		return x(xml, "count(//Requirement)");
	}

	/** The returns to the pool, and opens with a wrong password past the pool's limit. */
	@Test
	void session() throws Exception {
		String f = file("P");
		RPXPoolManager pm = new RPXPoolManager();
		RPXOperations o = new RPXOperations(pm, f, "host", "admin", "admin", "s1", 20);
		// The same file's instance is returned twice; the second return must not throw.
		o.returnRPXInstance(f);
		o.returnRPXInstance(f);
		// All eleven opens on the same manager with the wrong password must throw ComException.
		for (int i = 0; i < 11; i++) {
			assertThrows(ComException.class, () -> new RPXOperations(pm, f, "host", "admin", "bad", "s1", 20));
		}
	}

	/** createReqType with attributes and list items, both reads, and updateReqType changing only what it names. */
	@Test
	void reqTypes() throws Exception {
		RPXOperations o = feat();
		// Two types come back, the sample's Feature and SR; Priority's default item is Low,
		// Owner's default is none, and SR has no attributes.
		assertEquals("2|Low|none|0", x(o.readAllReqTypes(), "count(//RequirementType)",
				"//Attribute[@Label='Priority']//ListItem[@Default='1']/@ItemText",
				"//Attribute[@Label='Owner']/@DefaultValue", "count(//RequirementType[@Prefix='SR']//Attribute)"));
		assertEquals("1|Rule", x(o.readReqTypeByPrefix("SR"), "count(//RequirementType)", "//@Name"));
		String u = o.updateReqType("FEAT", in("<RequirementTypes><RequirementType Description='d2'><Attributes>"
				+ "<Attribute Label='Owner' DataType='1' Rank='7'/></Attributes></RequirementType></RequirementTypes>"));
		// Only Description and Owner's Rank change: Name Feature, Prefix FEAT and
		// AllowExternalReferences 1 stay, Priority is kept so there are still two attributes, and
		// Owner keeps DefaultValue none.
		assertEquals("Feature|FEAT|d2|1|2|7|none", x(u, "//@Name", "//@Prefix", "//@Description",
				"//@AllowExternalReferences", "count(//Attribute)", "//Attribute[1]/@Rank",
				"//Attribute[1]/@DefaultValue"));
	}

	/** createReq: package path, PkgKey, parent, rich text (plain text from updateReq replaces it), each requirement's own values, resources, label. */
	@Test
	void createReq() throws Exception {
		RPXOperations o = feat();
		String r = o.createReq(in("<Requirements><Requirement RequirementType='FEAT' FullName='One' FullText='t1'"
				+ " Package='A/B' VersionLabel='v1' hasRichText='1'><RichText>rich</RichText>"
				+ "<FVs><FV FLbl='Owner' FTxt='ann'/></FVs><LVs><LV LLbl='Priority' LITxt='High'/></LVs>"
				+ "<Resources><Resource Name='doc' Link='a%20b' Flag='1' Type='text/plain'/></Resources></Requirement>"
				+ "<Requirement RequirementType='FEAT' FullName='Two' Package='A/C'><FVs><FV FLbl='Owner' FTxt='bob'/>"
				+ "</FVs></Requirement></Requirements>"));
		// The first requirement's key becomes the next create's parent, and its package key the
		// one after's package.
		String k = x(r, "//Requirement[1]/@Key"), b = x(r, "//Requirement[1]/@PkgKey");
		reqs(o, "parentReqKey='" + k + "'", "PkgKey='" + b + "'");
		String all = o.readAllReqs(false, true, true);
		// Expected, in order: the first requirement's fields and values; its resource, with Link
		// a%20b decoded to a b; the second's Owner bob and Priority Low from the list default; the
		// child of k placed in package b; the fourth's PkgKey b; and an empty parentReqKey for the
		// fourth, hence the trailing bar.
		assertEquals("One|t1|rich|1|v1|ann|High|doc|a b|1|text/plain|bob|Low|" + k + "|" + b + "|" + b + "|",
				x(all, "//Requirement[1]/@FullName", "//Requirement[1]/@FullText", "//Requirement[1]/RichText",
						"//Requirement[1]/@hasRichText", "//Requirement[1]/@VersionLabel",
						"//Requirement[1]//FV/@FTxt", "//Requirement[1]//LV/@LITxt", "//Resource/@Name",
						"//Resource/@Link", "//Resource/@Flag", "//Resource/@Type", "//Requirement[2]//FV/@FTxt",
						"//Requirement[2]//LV/@LITxt", "//Requirement[3]/@parentReqKey", "//Requirement[3]/@PkgKey",
						"//Requirement[4]/@PkgKey", "//Requirement[4]/@parentReqKey"));
		// The paths A/B and A/C share one package A holding two subpackages, B being the first
		// requirement's package and C the second's.
		assertEquals("1|2|" + b + "|" + x(all, "//Requirement[2]/@PkgKey"), x(o.readRootPackage(2),
				"count(//Package[@Name='A'])", "count(//Package[@Name='A']//Package)", "//Package[@Name='B']/@Key",
				"//Package[@Name='C']/@Key"));
		// Sending plain FullText alone brings hasRichText back to 0.
		assertEquals("0", x(o.updateReq(k, in("<Requirements><Requirement FullText='plain'/></Requirements>")),
				"//@hasRichText"));
	}

	/** updateReq's fields, type and values; its tracekeys adds a trace; modifyTraces: null when it exists, S, C, D. */
	@Test
	void updateReqAndTraces() throws Exception {
		RPXOperations o = feat();
		String[] k = reqs(o, "FullName='a' VersionLabel='v1'", "FullName='b'");
		String u = o.updateReq(k[0], in("<Requirements><Requirement FullName='n' FullText='t' RequirementType='FEAT'>"
				+ "<FVs><FV FLbl='Owner' FTxt='z'/></FVs></Requirement></Requirements>"));
		// VersionLabel v1 stays because the update omits it; the tag FEAT1 numbers the first FEAT
		// requirement in this fresh copy.
		assertEquals("n|t|v1|FEAT1", x(u, "//@FullName", "//@FullText", "//@VersionLabel", "//@Tag"));
		assertEquals("z", x(o.readReqByKey(k[0], false, true, false), "//FV/@FTxt"));
		// Moving b to SR gives it the tag SR1 and the new label v2.
		u = o.updateReq(k[1], in("<Requirements><Requirement RequirementType='SR' VersionLabel='v2'/></Requirements>"));
		assertEquals("SR1|v2", x(u, "//@Tag", "//@VersionLabel"));
		String t = o.updateReq(k[0], in("<Requirements><Requirement tracekeys='" + k[1] + "' FullName='x'/></Requirements>"));
		// With tracekeys set, the reply names k[1] as TraceKey and as a non-suspect trace target,
		// and its first FullName is still n, not the x sent alongside.
		assertEquals(k[1] + "|" + k[1] + "|0|n", x(t, "/*/@TraceKey", "//Trace/@ToKey", "//Trace/@Suspect", "//@FullName"));
		assertNull(o.modifyTraces(k[0], k[1]));
		// A key prefixed with S marks the trace suspect (1), C clears it (0), and D deletes it
		// (count 0).
		assertEquals("1", x(o.modifyTraces(k[0], "S" + k[1]), "//Trace/@Suspect"));
		assertEquals("0", x(o.modifyTraces(k[0], "C" + k[1]), "//Trace/@Suspect"));
		assertEquals("0", x(o.modifyTraces(k[0], "D" + k[1]), "count(//Trace)"));
	}

	/** deleteReq making the children top-level, deleteReqWithHierarchy taking them along, readReqByKey's 404 for a key gone. */
	@Test
	void deletes() throws Exception {
		RPXOperations o = feat();
		String[] k = reqs(o, "FullName='a'", "FullName='b'");
		// c[0] is a child of a and c[1] a child of b, so the two deletes can be told apart
		// afterwards.
		String[] c = reqs(o, "parentReqKey='" + k[0] + "'", "parentReqKey='" + k[1] + "'");
		assertEquals("a", x(o.readReqByKey(k[0], false, false, false), "//@FullName"));
		o.deleteReq(k[0]);
		o.deleteReqWithHierarchy(k[1]);
		// Reading a deleted key raises RPXServletException with status 404.
		assertEquals(404, assertThrows(RPXServletException.class, () -> o.readReqByKey(k[0], false, false, false))
				.getStatus());
		// Only c[0] is left, with an empty parentReqKey: deleting a freed it, while deleting b
		// with its hierarchy removed c[1].
		assertEquals("1|" + c[0] + "|", x(o.readAllReqs(false, false, false), "count(//Requirement)",
				"//Requirement/@Key", "//@parentReqKey"));
	}

	/** The reads by type and query, and their paged forms: a page of 2 from offset 1 of 4 holds the 2nd and 3rd. */
	@Test
	void reads() throws Exception {
		RPXOperations o = feat();
		reqs(o, "FullName='Log1'", "FullName='Log2'", "FullName='x' FullText='a blog'", "FullName='Log4'",
				"RequirementType='SR' FullName='other'");
		assertEquals("5", count(o.readAllReqs(false, false, false)));
		assertEquals("4", count(o.readReqsByReqType("FEAT", false, false, false, false, false, 0)));
		// LOG matches four: Log1, Log2 and Log4 by name regardless of case, and x through blog in
		// its text.
		assertEquals("4", count(o.readReqsByQueryString("LOG", false, false, false, false, false, 0)));
		o.setpageOffset(1);
		// The negative offset leaves the earlier offset of 1 in place, as StartOffset 1 below
		// shows.
		o.setpageOffset(-1);
		o.setpageSize(2);
		o.setQueryAttributesString("q");
		for (String p : new String[] { o.readReqsByReqTypewithPaging("FEAT", false, false, false, false, false, 0),
				o.readReqsByQueryStringwithPaging("LOG", false, false, false, false, false, 0) }) {
			// Offset 1 skips Log1, and a page of 2 takes Log2 and x out of 4 matches; both paged
			// reads also echo project P and the query attributes q.
			assertEquals("2|Log2|x|4|1|P|q", x(p, "count(//Requirement)", "//Requirement[1]/@FullName",
					"//Requirement[2]/@FullName", "/*/@TotalReqs", "/*/@StartOffset", "/*/@ProjectName", "/*/@AttrQuery"));
		}
	}

	/** The attribute and list item reads (the item's text URL-decoded), creates and updates. */
	@Test
	void attributes() throws Exception {
		RPXOperations o = feat();
		o.createAttribute("FEAT", sin("<Attributes><Attribute Label='Size' DataType='10' Rank='3'><ListItems>"
				+ "<ListItem ItemText='Very Big' ItemRank='1'/></ListItems></Attribute></Attributes>"));
		// The second list item names the type Feature rather than its prefix FEAT.
		o.createListItem("Feature", "Size", sin("<ListItems><ListItem ItemText='Small' ItemRank='2' Default='1'/></ListItems>"));
		o.updateAttribute("Owner", "FEAT", in("<Attributes><Attribute DataType='1' Label='Lead' DefaultValue='no'/></Attributes>"));
		o.updateListItem("Small", "FEAT", "Size", in("<ListItems><ListItem ItemRank='9'/></ListItems>"));
		// Lead keeps Owner's first place and rank 1, and Size comes third after Priority.
		assertEquals("3|Lead|no|1|Size", x(o.readAttributes("FEAT"), "count(//Attribute)", "//Attribute[1]/@Label",
				"//Attribute[1]/@DefaultValue", "//Attribute[1]/@Rank", "//Attribute[3]/@Label"));
		assertEquals("1|3|10", x(o.readAttributeByLabel("FEAT", "Size"), "count(//Attribute)", "//@Rank", "//@DataType"));
		// Small keeps the Default 1 it was created with after the rank-only update.
		assertEquals("2|Small|9|1", x(o.readListItems("FEAT", "Size"), "count(//ListItem)", "//ListItem[2]/@ItemText",
				"//ListItem[2]/@ItemRank", "//ListItem[2]/@Default"));
		// The item text is passed URL-encoded: Very%20Big finds Very Big, rank 1.
		assertEquals("1|1", x(o.readListItemByText("FEAT", "Size", "Very%20Big"), "count(//ListItem)", "//@ItemRank"));
	}

	/** Package reads with permissions, GUIDs and view types; create, update, delete; the explorer's flat tree. */
	@Test
	void packages() throws Exception {
		RPXOperations o = feat();
		// "*" creates A at the top; each reply's ParentPackage key is the new package's key and
		// the parent of the next, giving B under A and C under B.
		String a = x(o.createPackage("*", in("<Packages><Package Name='A'/></Packages>")), "//ParentPackage/@Key");
		String b = x(o.createPackage(a, in("<Packages><Package Name='B'/></Packages>")), "//ParentPackage/@Key");
		o.createPackage(b, in("<Packages><Package Name='C'/></Packages>"));
		o.updatePackage(a, in("<Packages><Package Name='A2' Description='e'/></Packages>"));
		// At level 1 the reply names A2 with description e, two packages with read and write
		// permission and GUIDs, and two views with GUIDs; the Tree view added by file reports
		// Feature and FEAT.
		assertEquals("A2|e|2|2|2|2|2|Feature|FEAT", x(o.readRootPackage(1), "//Package/@Name", "//Package/@Description",
				"count(//@ReadPermission[.='1'])", "count(//@WritePermission[.='1'])", "count(//@PkgGUID[.!=''])",
				"count(//View)", "count(//@ViewGUID[.!=''])", "//View[@Name='Tree']/@ViewPrimaryReqType",
				"//View[@Name='Tree']/@ViewPrimaryReqTypePrefix"));
		// The explorer lists four ParentPackage elements side by side under the root element, the
		// second to fourth being A2, B and C in tree order.
		assertEquals("4|A2|B|C", x(o.getPkgExplorerData(false, false), "count(/*/ParentPackage)",
				"/*/ParentPackage[2]/@Name", "/*/ParentPackage[3]/@Name", "/*/ParentPackage[4]/@Name"));
		o.deletePackage(a);
		// Deleting A2 takes B and C with it, leaving no Package in the reply.
		assertEquals("0", x(o.readRootPackage(2), "count(//Package)"));
	}

	/** readProject (both), updateProject, readProjectTimestamp, readIsRRMSyncValid, migrateRRM 200 then 409. */
	@Test
	void project() throws Exception {
		RPXOperations o = ops(file("P"), "admin");
		String t = o.readProjectTimestamp();
		assertEquals("false", x(o.readIsRRMSyncValid(), "//@RRMSync"));
		// The short sleep lets the update's timestamp differ from the one read before it.
		Thread.sleep(5);
		String p = o.updateProject(in("<Projects><Project ComposerName='c' ComposerServer='s' Shadowing='true'"
				+ " RRMSync='true' RRMSyncUser='u'/></Projects>"));
		assertNotEquals(t, o.readProjectTimestamp());
		assertEquals("P|c|s|true|true|u", x(p, "//@Name", "//@ComposerName", "//@ComposerServer", "//@Shadowing",
				"//@RRMSync", "//@RRMSyncUser"));
		// readProject(false) shows the composer but no RRMSync attribute.
		assertEquals("c|0", x(o.readProject(false), "//@ComposerName", "count(//@RRMSync)"));
		assertEquals("true", x(o.readIsRRMSyncValid(), "//@RRMSync"));
		// The first migration answers 200; a second on the same project answers 409.
		assertEquals(200, o.migrateRRM());
		assertEquals(409, o.migrateRRM());
	}

	/** With RRM sync on: the transactions, the map of created objects, requirements without ExternalID, createTLogMap adding once, the deletes. */
	@Test
	void transactionLog() throws Exception {
		RPXOperations o = ops(file("P"), "admin");
		// RRM sync is switched on before types runs, so the type changes are logged.
		o.updateProject(in("<Projects><Project RRMSync='true'/></Projects>"));
		types(o);
		String g = x(o.readReqTypeByPrefix("FEAT"), "//RequirementType/@GUID");
		String q = "//Transaction[@Type='RQREQUIREMENTTYPES'][@ObjectID='" + g + "']";
		String tr = o.readTLogTransactions(0);
		// One logged transaction concerns FEAT's type through its GUID, and
		// readTLogTransactions(1) returns a single transaction.
		assertEquals("1|1", x(tr, "count(" + q + ")") + "|" + x(o.readTLogTransactions(1), "count(//Transaction)"));
		o.deleteTlog(x(tr, q + "/@GUID"));
		assertEquals("0", x(o.readTLogTransactions(0), "count(" + q + ")"));
		// Six objects, as many as the ExternalIDs e1 to e6 that types sent; FEAT's carries e1.
		assertEquals("6|e1", x(o.readTLogMap(""), "count(//Object)", "//Object[@ObjectID='" + g + "']/@ExternalID"));
		// Requirements without ExternalID are still created with sync on: two go in, two come
		// back.
		assertEquals("2", count(o.createReq(in("<Requirements><Requirement RequirementType='FEAT'/>"
				+ "<Requirement RequirementType='FEAT'/></Requirements>"))));
		String m = "<Objects><Object Type='RQPACKAGES' ObjectID='{X}' ExternalID='ext'/></Objects>";
		o.createTLogMap("g", "P", in(m));
		// Sending the same map twice leaves a single object, with ExternalID ext.
		assertEquals("1|ext", x(o.createTLogMap("g", "P", in(m)), "count(//Object)", "//@ExternalID"));
		// checkTLogMap gives 1 for the mapped ID after the create and 0 after deleteTlogMap.
		assertEquals(1, o.checkTLogMap("{X}"));
		o.deleteTlogMap("RQPACKAGES", "{X}");
		assertEquals(0, o.checkTLogMap("{X}"));
	}

	/** checkTlogEntries: the counts of open projects; one not open yet is opened, one missing from the catalog skipped. */
	@Test
	void checkTlogEntries() throws Exception {
		String p1 = file("P1"), p2 = file("P2");
		RPXOperations o = ops(p1, "admin");
		o.updateProject(in("<Projects><Project RRMSync='true'/></Projects>"));
		types(o);
		// Each config line gives the file name and the same {path} GUID that file wrote into that
		// copy.
		Path c = Files.writeString(dir.resolve("config.txt"), "Project.P1=P1.rqs|{" + p1 + "}\nProject.P2=P2.rqs|{" + p2 + "}\n");
		BeanApplication app = new BeanApplication();
		app.initialize(c.toString());
		String r = o.checkTlogEntries(in("<Projects><Project Name='P1'/><Project Name='P2' Username='admin'"
				+ " Password='admin'/><Project Name='P3'/></Projects>"), new BeanLogin(app));
		// The reply holds only P1, with PendingTLogs equal to the number of transactions
		// readTLogTransactions(0) returns.
		assertEquals("1|P1|" + x(o.readTLogTransactions(0), "count(//Transaction)"), x(r, "count(//Project)",
				"//@Name", "//@PendingTLogs"));
	}

	/** getViewInf of the untouched sample's view, getViewData's page by number and size (a view of another type throws), readReqsByView. */
	@Test
	void views() throws Exception {
		RPXOperations o = ops(file("P"), "admin");
		int f = Integer.parseInt(x(o.readRootPackage(0), "//View[@Name='Features']/@Key"));
		// Before types and any requirements, the view's primary type is Feature/FEAT with no
		// requirements.
		assertEquals("Feature|FEAT|0", x(o.getViewInf(f), "/View/@ViewPrimaryReqType", "/View/@ViewPrimaryReqTypePrefix",
				"/View/@ViewNumberOfRequirements"));
		types(o);
		reqs(o, "FullName='a'", "FullName='b'", "FullName='c'", "RequirementType='SR'");
		String root = o.readRootPackage(0);
		int t = Integer.parseInt(x(root, "//View[@Name='Tree']/@Key"));
		// Features now counts three, leaving out the SR requirement, which is not its primary
		// type.
		assertEquals("Features|Attribute Matrix|FEAT|3", x(o.getViewInf(f), "/View/@ViewName", "/View/@ViewTypeName",
				"/View/@ViewPrimaryReqTypePrefix", "/View/@ViewNumberOfRequirements"));
		o.setpageSize(2);
		o.setpageOffset(2);
		// Offset 2 skips a and b, so a page of 2 holds only c, out of 3.
		assertEquals("1|c|3|2", x(o.getViewData(f, false, false, false, false, false, 0), "count(//Requirement)",
				"//@FullName", "/*/@TotalReqs", "/*/@StartOffset"));
		// The Tree view is not an Attribute Matrix, so getViewData refuses it with this message.
		assertEquals("Requested Information is not for a Attribute Matrix View",
				assertThrows(Exception.class, () -> o.getViewData(t, false, false, false, false, false, 0)).getMessage());
		// Looked up by name, the view returns all three, a first.
		assertEquals("3|a", x(o.readReqsByView("Features", true, true), "count(//Requirement)", "//Requirement/@FullName"));
	}

	/** The report reads answer from the project: package, document, details, structure, security, RSx. */
	@Test
	void reports() throws Exception {
		RPXOperations o = feat();
		reqs(o, "FullName='a' Package='A'");
		// The package report for A holds requirement a.
		assertEquals("A|a", x(o.readPkgInfoForReports("A", false, false, false, false, false), "//ParentPackage/@Name",
				"//Requirement/@FullName"));
		// Vision and its document type come from the sample project itself.
		assertEquals("Vision|Vision Document", x(o.readDocInfo("Vision", false, false), "//Document/@Name",
				"//@DocumentType"));
		assertEquals("P|SR", x(o.readProjectDetails(true), "//Project/@Name", "//RequirementType[2]/@Prefix"));
		assertEquals("A|FEAT", x(o.readProjectStructure(), "//Package/@Name", "//RequirementType/@Prefix"));
		assertEquals("Administrators|admin", x(o.readProjectSecurity(), "//Group/@Name", "//User/@Name"));
		int root = Integer.parseInt(x(o.readRootPackage(0), "//ParentPackage/@Key"));
		// The root ParentPackage key and the view name Features give the RSx report of that view,
		// holding a.
		assertEquals("Features|a", x(o.readRSxInfo(root, "Features"), "//View/@Name", "//Requirement/@FullName"));
	}
}
