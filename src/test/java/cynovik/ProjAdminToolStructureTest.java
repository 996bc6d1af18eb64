/*
 * Drives the tool's structure actions as admin and checks each answer against rows built with row
 * and resource strings from res. External projects are backed by .rqs files that the test writes
 * into the application's directory. Document types, requirement types and attributes are tied to
 * the sample's first requirement type, which shows as FEAT. Created rows are stripped of their
 * 8-character "<Create>" tag to check lists, and each GetHtmlData answer must equal the Modify
 * answer with the tag renamed.
 */
package cynovik;

import static cynovik.WebApp.key;
import static cynovik.WebApp.res;
import static cynovik.WebApp.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bravoria.reqpro.rpx.RPXPoolManager;
import com.bravoria.reqweb.service.rpx.RPXOperations;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/**
 * The administration tool's structure jobs: external projects, document types, requirement types and attributes.
 */
class ProjAdminToolStructureTest {
	/**
	 * The booleans go as "true" or "false" strings and come back as the last two cells of the
	 * expected row.
	 */
	static String extProj(WebApp.Browser b, String action, String key, String path, boolean auto, boolean open)
			throws Exception {
		return b.tool("rwExtProj", action, "Key", key, "rwExtProjFullPath", path, "rwExtProjAutoConnect", "" + auto,
				"rwExtProjOpen", "" + open);
	}

	static String docType(WebApp.Browser b, String action, String key, String name, String reqType, String outline)
			throws Exception {
		return b.tool("rwDocType", action, "Key", key, "rwDocTypeName", name, "rwDocTypeDesc", name + " d",
				"rwDocTypeFileExt", "spc", "rwDocTypeReqType", reqType, "rwDocTypeOutlineFileName", "spec.dot",
				"rwDocTypeOutlineName", outline, "rwDocTypeOutlineDesc", outline);
	}

	/** External projects connect, list, change and go; a user who can't enter one gets 24173 on Modify, 24171 on Delete, and 24170 and its removal when forced. */
	@Test
	void externalProjects() throws Exception {
		try (WebApp app = new WebApp()) {
			WebApp.Browser b = app.browser().login("admin", "admin");
			String[] paths = new String[2];
			for (int i = 0; i < 2; i++) {
				// Each file names its project Ext0 or Ext1 and lists only admin as a user; the
				// Create row shows that name. Files.writeString returns the path, which becomes
				// the full path field.
				paths[i] = Files.writeString(app.dir.resolve("Ext" + i + ".rqs"), "Name=Ext" + i + "\nUser.admin=admin\n").toString();
			}
			String one = extProj(b, "Create", "", paths[0], true, false), two = extProj(b, "Create", "", paths[1], false, true);
			String k = key(one, "rwExtProj");
			assertEquals("<Create>" + row("rwExtProj" + k, "Ext0", paths[0], true, false), one);
			assertEquals("<table id=\"rwExtProjs\">" + one.substring(8) + two.substring(8) + "</table>", b.tool("rwExtProjs", "List"));
			String mod = extProj(b, "Modify", k, paths[0], false, true);
			assertEquals("<Modify>" + row("rwExtProj" + k, "Ext0", paths[0], false, true), mod);
			assertEquals("<Delete>", b.tool("rwExtProj", "Delete", "Key", key(two, "rwExtProj"), "ForceToDelete", "false"));
			// bob goes into the first listed group but has no user line in the project files, so
			// his Modify and Delete of Ext0 are refused with resource messages wrapped as "< text
			// >".
			b.user("Create", "", key(b.tool("rwGroups", "List"), "rwGroup"), "bob", "pw", "pw");
			WebApp.Browser bob = app.browser().login("bob", "pw");
			assertEquals("< " + res(24173) + " >", extProj(bob, "Modify", k, paths[0], true, true));
			assertEquals("< " + res(24171) + " >", bob.tool("rwExtProj", "Delete", "Key", k, "ForceToDelete", "false"));
			// The refused Modify and Delete leave Ext0 as admin's Modify set it.
			assertEquals(mod.replace("Modify", "GetHtmlData"), b.tool("rwExtProj", "GetHtmlData", "Key", k));
			// A forced delete still answers 24170 but removes Ext0; Ext1 was deleted earlier, so
			// the list is then empty.
			assertEquals("< " + res(24170) + " >", bob.tool("rwExtProj", "Delete", "Key", k, "ForceToDelete", "true"));
			assertEquals("<table id=\"rwExtProjs\"></table>", b.tool("rwExtProjs", "List"));
		}
	}

	/** Document types: one made beside the sample's, the placeholder 36016 meaning no outline field, changed, read and deleted. */
	@Test
	void documentTypes() throws Exception {
		try (WebApp app = new WebApp()) {
			WebApp.Browser b = app.browser().login("admin", "admin");
			String t = key(b.tool("rwReqTypes", "List"), "rwReqType");
			// Passing resource 36016 as the outline name and description leaves both outline cells
			// empty, and the requirement type shows as its prefix FEAT.
			String spec = docType(b, "Create", "", "Spec", t, res(36016)), d = key(spec, "rwDocType");
			assertEquals("<Create>" + row("rwDocType" + d, "Spec", "Spec d", "spc", "FEAT", "spec.dot", "", ""), spec);
			String list = b.tool("rwDocTypes", "List");
			assertTrue(list.contains("<td>Vision Document</td>") && list.endsWith(spec.substring(8) + "</table>"), list);
			String mod = docType(b, "Modify", d, "Specs", "", "Outline");
			// Modify with an empty requirement type empties that cell and fills both outline cells
			// with "Outline".
			assertEquals("<Modify>" + row("rwDocType" + d, "Specs", "Specs d", "spc", "", "spec.dot", "Outline", "Outline"), mod);
			assertEquals(mod.replace("Modify", "GetHtmlData"), b.tool("rwDocType", "GetHtmlData", "Key", d));
			assertEquals("<Delete>", b.tool("rwDocType", "Delete", "Key", d));
			assertFalse(b.tool("rwDocTypes", "List").contains("Specs"));
		}
	}

	/** Requirement types: made, listed in the types tab after the sample's, changed, read and deleted; externally traceable refused with 130031 without a project prefix; the service reads them. */
	@Test
	void requirementTypes() throws Exception {
		try (WebApp app = new WebApp()) {
			WebApp.Browser b = app.browser().login("admin", "admin");
			String sr = b.reqType("Create", "", "SR", "Rule", false), t = key(sr, "rwReqType");
			assertEquals("<Create>" + row("rwReqType" + t, "SR", "Rule", "Rule d", "shall", false, 5, 2, 255), sr);
			// The sample project has no prefix, so an externally traceable type is refused with
			// resource 130031.
			assertEquals("ReqWeb Error: \njava.lang.Exception: " + res(130031), b.reqType("Create", "", "EXT", "Ext", true));
			String tab = b.tool("rwReqTypes", "List");
			assertTrue(tab.contains("Type=rwReqTypes&Action=GetReqAttrs") && tab.contains("<td>FEAT</td><td>Feature</td>")
					&& tab.contains(sr.substring(8) + "</table>"), tab);
			String mod = b.reqType("Modify", t, "SRS", "Rules", false);
			assertEquals("<Modify>" + row("rwReqType" + t, "SRS", "Rules", "Rules d", "shall", false, 5, 2, 255), mod);
			assertEquals(mod.replace("Modify", "GetHtmlData"), b.tool("rwReqType", "GetHtmlData", "Key", t));
			// The tab's first row is the sample's FEAT type, so this Delete removes FEAT from the
			// list.
			assertEquals("<Delete>", b.tool("rwReqType", "Delete", "Key", key(tab, "rwReqType")));
			assertFalse(b.tool("rwReqTypes", "List").contains("FEAT"));
			// A fresh service session reads the types from the project and sees the renamed SRS
			// type but no FEAT.
			RPXOperations ops = new RPXOperations(new RPXPoolManager(), app.project(), "host", "admin", "admin", "s1", 20);
			String xml = ops.readAllReqTypes();
			assertTrue(xml.contains("Name=\"Rules\"") && xml.contains("Prefix=\"SRS\"") && !xml.contains("FEAT"), xml);
		}
	}

	/** Attributes: a list one takes the form's values in their order, a plain one none; Modify replaces the values, Delete removes one. */
	@Test
	void attributes() throws Exception {
		try (WebApp app = new WebApp()) {
			WebApp.Browser b = app.browser().login("admin", "admin");
			String t = key(b.tool("rwReqTypes", "List"), "rwReqType");
			// Priority is type 0 with default High and the values High and Low, which its row
			// lists in that order joined by ", "; Note is type 1 and passes only its default,
			// "none".
			String prio = b.attr("Create", "", t, "Priority", 0, "High", "High", "Low"), a = key(prio, "rwAttr");
			String note = b.attr("Create", "", t, "Note", 1, "none");
			assertEquals("<Create>" + row("rwAttr" + a, "FEAT", "Priority", 0, "High", true, false, 3, "High, Low"), prio);
			// GetReqAttrs lists both attributes of the type in creation order.
			assertEquals("<GetReqAttrs><table id=\"rwAttrs\">" + prio.substring(8) + note.substring(8) + "</table>",
					b.tool("rwReqTypes", "GetReqAttrs"));
			// Modify replaces the whole value list: High is gone, Medium comes first and the
			// default becomes Low.
			assertEquals("<Modify>" + row("rwAttr" + a, "FEAT", "Rank", 0, "Low", true, false, 3, "Medium, Low"),
					b.attr("Modify", a, t, "Rank", 0, "Low", "Medium", "Low"));
			// Delete takes the requirement type key beside the attribute key.
			assertEquals("<Delete>", b.tool("rwAttr", "Delete", "Key", key(note, "rwAttr"), "rwAttrReqTypeKey", t));
			assertFalse(b.tool("rwReqTypes", "GetReqAttrs").contains("Note"));
		}
	}
}
