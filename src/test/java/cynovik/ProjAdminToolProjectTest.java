package cynovik;

import static cynovik.WebApp.key;
import static cynovik.WebApp.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bravoria.reqpro.rpx.RPXPoolManager;
import com.bravoria.reqweb.service.rpx.RPXOperations;
import com.bravoria.reqweb.webclasses.BeanApplication;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The administration tool's project jobs: properties, revisions, exclusive access, closing the tool, admin news.
 */
class ProjAdminToolProjectTest {
	/**
	 * The reason is always "for " plus the label, which the revisions test matches; the
	 * description is the name plus " d".
	 */
	static String modify(WebApp.Browser b, String name, String prefix, String label) throws Exception {
		return b.tool("rwProject", "Modify", "rwProjName", name, "rwProjPrefix", prefix, "rwProjDesc", name + " d",
				"rwProjRevLabel", label, "rwProjRevReason", "for " + label, "rwProjDocsSaveFormat", "true",
				"rwProjDocsExtEdit", "false", "rwProjEnableSecurity", "true", "rwDocOutlinesPath", "/outlines",
				"rwProjSelectedTab", "2", "rwProjBookmarkWebServerName", "web1");
	}

	/**
	 * Values go in the order of ids, so exactly nine must be passed.
	 */
	static String properties(Object... values) {
		String[] ids = { "rwProjName", "rwProjPrefix", "rwProjDesc", "rwProjEnableSecurity", "rwProjDocsSaveFormat",
				"rwProjDocsExtEdit", "rwDocOutlinesPath", "rwProjSelectedTab", "rwProjBookmarkWebServerName" };
		StringBuilder rows = new StringBuilder("<table id=\"rwProject\">");
		for (int i = 0; i < ids.length; i++) {
			rows.append(row(ids[i], values[i]));
		}
		return rows.append("</table>").toString();
	}

	/** The properties answer shows the sample's, then what Modify saved; the service reads the new name and prefix, and a type may be externally traceable only while there is a prefix. */
	@Test
	void propertiesAndModify() throws Exception {
		try (WebApp app = new WebApp()) {
			WebApp.Browser b = app.browser().login("admin", "admin");
			assertEquals(properties("Sample", "", "", false, false, false, "", "", ""), b.tool("rwProject", "Show"));
			// Modify saves the description from the name, and the extra fields take the values
			// modify sends.
			String saved = properties("Renamed", "RN", "Renamed d", true, true, false, "/outlines", "2", "web1");
			assertEquals("<Modify>" + saved, modify(b, "Renamed", "RN", "1.1"));
			assertEquals(saved, b.tool("rwProject", "Show"));
			String xml = new RPXOperations(new RPXPoolManager(), app.project(), "host", "admin", "admin", "s1", 20).readProject();
			assertTrue(xml.contains("Name=\"Renamed\"") && xml.contains("Prefix=\"RN\""), xml);
			// With the prefix RN a type may be externally traceable; once modify clears the
			// prefix, the same request ends in 130031.
			assertTrue(b.reqType("Create", "", "EXT", "Ext", true).contains("<td>true</td>"));
			modify(b, "Renamed", "", "1.2");
			assertTrue(b.reqType("Create", "", "EXT2", "Ext2", true).endsWith(WebApp.res(130031)));
		}
	}

	/** GetRevisions lists each Modify's label, reason, user and date, newest first. */
	@Test
	void revisions() throws Exception {
		try (WebApp app = new WebApp()) {
			WebApp.Browser b = app.browser().login("admin", "admin");
			b.user("Create", "", key(b.tool("rwGroups", "List"), "rwGroup"), "bob", "pw", "pw");
			modify(b, "One", "", "1.1");
			// The second Modify comes from bob's session, so the newer revision carries his name.
			modify(app.browser().login("bob", "pw"), "Two", "", "1.2");
			// The date cell is matched by [^<]+ because it holds the time of the run.
			assertTrue(b.tool("rwProject", "GetRevisions").matches("<GetRevisions><table id=\"rwRevisions\">"
					+ "<tr id=\"rwRevision2\"><td>1.2</td><td>for 1.2</td><td>bob</td><td>[^<]+</td></tr>"
					+ "<tr id=\"rwRevision1\"><td>1.1</td><td>for 1.1</td><td>admin</td><td>[^<]+</td></tr></table>"));
		}
	}

	/** Exclusive access switches on and off, shuts out and is refused by another session; CloseTool=true turns it off and releases the tool once. */
	@Test
	void exclusiveAccessAndClosingTheTool() throws Exception {
		try (WebApp app = new WebApp()) {
			WebApp.Browser a = app.browser().login("admin", "admin"), b = app.browser().login("admin", "admin");
			assertEquals("<SwitchExclusiveAccess>true", a.tool("rwProject", "SwitchExclusiveAccess"));
			// While a holds exclusive access, b's session is refused.
			assertTrue(b.tool("rwProject", "Show").startsWith("ReqWeb Error:"));
			assertEquals("<SwitchExclusiveAccess>false", a.tool("rwProject", "SwitchExclusiveAccess"));
			assertTrue(b.tool("rwProject", "Show").startsWith("<table id=\"rwProject\">"));
			// Once b has shown the project again, a's own switch is refused.
			assertTrue(a.tool("rwProject", "SwitchExclusiveAccess").startsWith("ReqWeb Error:"));
			assertEquals("<SwitchExclusiveAccess>false", b.tool("rwProject", "SwitchExclusiveAccess", "CloseTool", "true"));
			// CloseTool releases the tool only once, so b's second close answers an empty string.
			assertEquals("", b.tool("rwProject", "SwitchExclusiveAccess", "CloseTool", "true"));
			assertEquals("<SwitchExclusiveAccess>false", a.tool("rwProject", "SwitchExclusiveAccess", "CloseTool", "true"));
			assertTrue(b.tool("rwProject", "Show").startsWith("<table id=\"rwProject\">"));
		}
	}

	/** Admin news goes to the news file under a time stamp line, and the application keeps it with that time stamp. */
	@Test
	void adminNews() throws Exception {
		// The news file is written to the working directory; finally deletes it even when an
		// assertion fails.
		Path file = Path.of("RWProjectNews-Sample.txt");
		try (WebApp app = new WebApp()) {
			// The surrounding spaces are trimmed from the saved text.
			assertEquals("", app.browser().login("admin", "admin").tool("rwAdminNews", "Save", "rwAdminNewsTextArea", " Release on Monday "));
			List<String> lines = Files.readAllLines(file);
			assertEquals(2, lines.size());
			// The stamp line has the form <yyyy/MM/dd HH:mm:ss>.
			assertTrue(lines.get(0).matches("<\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d>"), lines.get(0));
			assertEquals("Release on Monday", lines.get(1));
			BeanApplication news = (BeanApplication) app.attribute("g_bnApplication");
			// The application keeps the stamp line and the text joined by <br>.
			assertEquals(lines.get(0) + "<br>Release on Monday", news.getNewsByProject(app.project()));
			assertEquals("<" + news.getBnAppLastProjNewsTimestamp(app.project()) + ">", lines.get(0));
		} finally {
			Files.deleteIfExists(file);
		}
	}
}
