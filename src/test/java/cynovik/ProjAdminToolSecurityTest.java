/*
 * Drives the tool's security actions through a browser logged in as admin and compares each answer
 * with rows built by row, using keys read back from earlier answers. Each test starts its own
 * WebApp, so groups and users made in one test are gone in the next. Answers to Create, Modify and
 * Delete begin with the action in angle brackets. The tests strip that tag so the bare row can be
 * reused in list comparisons.
 */
package cynovik;

import static cynovik.WebApp.key;
import static cynovik.WebApp.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * The administration tool's security jobs: groups, users and permissions.
 */
class ProjAdminToolSecurityTest {
	/**
	 * Sends the group form fields with both booleans as "true" or "false" strings; an empty key
	 * with Create makes a new group.
	 */
	static String group(WebApp.Browser b, String action, String key, String name, boolean structure,
			boolean security) throws Exception {
		return b.tool("rwGroup", action, "Key", key, "rwGroupName", name, "rwGroupDesc", name + " d",
				"rwGroupManageProjStructure", "" + structure, "rwGroupManageProjSecurity", "" + security);
	}

	/** Groups come after Administrators with the permission bits the page makes, escaped; Modify and Delete change the list. */
	@Test
	void groups() throws Exception {
		try (WebApp app = new WebApp()) {
			WebApp.Browser b = app.browser().login("admin", "admin");
			String rd = group(b, "Create", "", "R&D", true, false), ops = group(b, "Create", "", "Ops", false, true);
			// The first group key in the list belongs to Administrators, whose row is built by
			// hand with both permissions on and an empty description.
			String admins = row("rwGroup" + key(b.tool("rwGroups", "List"), "rwGroup"), "Administrators", "", true, true);
			// The ampersand comes back escaped, so "R&D" is expected as "R&amp;D" in both the name
			// and the description.
			assertEquals("<Create>" + row("rwGroup" + key(rd, "rwGroup"), "R&amp;D", "R&amp;D d", true, false), rd);
			// "<Create>" is 8 characters long, so substring(8) leaves only the table row; the
			// created rows must follow Administrators in creation order.
			assertEquals("<table id=\"rwGroups\">" + admins + rd.substring(8) + ops.substring(8) + "</table>",
					b.tool("rwGroups", "List"));
			String mod = group(b, "Modify", key(rd, "rwGroup"), "Dev", false, false);
			assertEquals("<Modify>" + row("rwGroup" + key(rd, "rwGroup"), "Dev", "Dev d", false, false), mod);
			assertEquals("<Delete>", b.tool("rwGroup", "Delete", "Key", key(ops, "rwGroup")));
			// After Ops is deleted, only the modified Dev row is left after Administrators.
			assertEquals("<table id=\"rwGroups\">" + admins + mod.substring(8) + "</table>", b.tool("rwGroups", "List"));
		}
	}

	/** Users made in a group fill its users tab; one logs in and opens the tool with the password Modify set; Delete removes him from the tab. */
	@Test
	void users() throws Exception {
		try (WebApp app = new WebApp()) {
			WebApp.Browser b = app.browser().login("admin", "admin");
			String dev = key(group(b, "Create", "", "Dev", true, false), "rwGroup");
			// Both users go into Dev with a matching password and confirmation; the expected row
			// shows the full name as "bob F" and the mail as "bob@x".
			String bob = b.user("Create", "", dev, "bob", "pw", "pw"), ann = b.user("Create", "", dev, "ann", "pw", "pw");
			assertEquals("<Create>" + row("rwUser" + key(bob, "rwUser"), "bob", "bob F", "bob@x", "Dev", false, ""), bob);
			String tab = b.tool("rwGroup", "GetHtmlData", "Key", dev);
			// The group's tab links to its permissions and lists its users in creation order.
			assertTrue(tab.startsWith("<GetHtmlData>") && tab.contains("Action=GetGroupPermissions&Key=" + dev)
					&& tab.contains("<table id=\"rwUsers\">" + bob.substring(8) + ann.substring(8) + "</table>"), tab);
			assertEquals("<Modify>" + row("rwUser" + key(bob, "rwUser"), "robert", "robert F", "robert@x", "Dev", false, ""),
					b.user("Modify", key(bob, "rwUser"), dev, "robert", "pw2", "pw2"));
			// A login with the new name and password that reaches the group list shows that Modify
			// changed both.
			WebApp.Browser robert = app.browser().login("robert", "pw2");
			assertTrue(robert.tool("rwGroups", "List").startsWith("<table id=\"rwGroups\">"));
			// Delete takes the group key as well as the user key.
			assertEquals("<Delete>", b.tool("rwUser", "Delete", "Key", key(bob, "rwUser"), "rwUserGroupKey", dev));
			assertFalse(b.tool("rwGroup", "GetHtmlData", "Key", dev).contains("robert"));
		}
	}

	/** Create refuses a password unlike its confirmation with its string, making no user, and an empty or taken name with the server's error. */
	@Test
	void userMistakes() throws Exception {
		try (WebApp app = new WebApp()) {
			WebApp.Browser b = app.browser().login("admin", "admin");
			String admins = key(b.tool("rwGroups", "List"), "rwGroup");
			// A confirmation that differs is answered with resource string 200200 as a
			// java.lang.Exception, without the "->" source line that the server's errors below
			// carry.
			assertEquals("ReqWeb Error: \njava.lang.Exception: " + WebApp.res(200200),
					b.user("Create", "", admins, "cat", "pw", "px"));
			assertEquals("ReqWeb Error: \nA user needs a name\n\n\n-> Project.CreateUser",
					b.user("Create", "", admins, "", "pw", "pw"));
			assertEquals("ReqWeb Error: \nThe user name admin is taken\n\n\n-> Project.CreateUser",
					b.user("Create", "", admins, "admin", "pw", "pw"));
			// Creating cat with matching passwords succeeds, which shows that the refused attempt
			// left no user of that name.
			assertTrue(b.user("Create", "", admins, "cat", "pw", "pw").startsWith("<Create>"));
		}
	}

	/** Each kind of privilege set for one group answers its row, shows in that group's permissions, and leaves the other group's. */
	@Test
	void permissions() throws Exception {
		try (WebApp app = new WebApp()) {
			WebApp.Browser b = app.browser().login("admin", "admin");
			String dev = key(group(b, "Create", "", "Dev", true, false), "rwGroup");
			String admins = key(b.tool("rwGroups", "List"), "rwGroup");
			String t = key(b.tool("rwReqTypes", "List"), "rwReqType");
			// A list attribute on the first requirement type supplies the attribute key, and Dev's
			// permissions answer supplies a list item key.
			String a = key(b.attr("Create", "", t, "Priority", 0, "High", "High", "Low"), "rwAttr");
			String item = key(b.tool("rwGroup", "GetGroupPermissions", "Key", dev), "rwReqListAttrPermission");
			String doc = key(b.tool("rwDocTypes", "List"), "rwDocType");
			String[][] perms = { { "rwReqPermission", t, "Feature" }, { "rwReqAttrPermission", a, "Feature", "Priority" },
					{ "rwReqListAttrPermission", item, "Feature", "Priority", "High" },
					{ "rwDocPermission", doc, "Vision Document" }, { "rwReqTracePerm", t, "Feature" } };
			// Each kind gets value i, from 0 to 4, so the five answers differ in their last cell.
			for (int i = 0; i < perms.length; i++) {
				String[] p = perms[i];
				String answer = b.tool("rwPermission", "Modify", "rwPermType", p[0], "rwUserGroupKey", dev, "Key", p[1],
						"rwPermReqTypeKey", t, "rwPermReqAttrKey", a, "rwPermissionsValue", "" + i);
				// The cells are the names after the key, followed by the value; for
				// rwReqAttrPermission p has 4 entries, so cells is {"Feature", "Priority", 1}.
				Object[] cells = new Object[p.length - 1];
				System.arraycopy(p, 2, cells, 0, p.length - 2);
				cells[p.length - 2] = i;
				assertEquals("<Modify>" + row(p[0] + p[1], cells), answer);
				assertTrue(b.tool("rwGroup", "GetGroupPermissions", "Key", dev).contains(answer.substring(8)), p[0]);
			}
			String all = b.tool("rwGroup", "GetGroupPermissions", "Key", admins);
			// None of the values 0 to 4 may end a row of Administrators' permissions, which shows
			// that setting Dev's left the other group's permissions alone.
			assertFalse(Pattern.compile("<td>[0-4]</td></tr>").matcher(all).find(), all);
		}
	}
}
