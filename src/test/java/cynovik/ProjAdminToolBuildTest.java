package cynovik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bravoria.reqpro.rpx.RPXPoolManager;
import com.bravoria.reqweb.service.rpx.RPXOperations;
import com.bravoria.rjcb.ComException;

import org.junit.jupiter.api.Test;

/**
 * The page's start: its common objects, the project open through the pool, its dispatch and its errors.
 */
class ProjAdminToolBuildTest {
	/**
	 * A browser that has logged in reaches the dispatch, which answers an unknown type with the
	 * action's tag and "Unknown action".
	 */
	@Test
	void loggedInPageReachesItsDispatch() throws Exception {
		try (WebApp app = new WebApp()) {
			assertEquals("<GetHtmlData>Unknown action", app.browser().login("admin", "admin").tool("rwNothing", "GetHtmlData"));
			// This browser has not logged in, so it gets the expiry text with the script that
			// closes the tool, never a dispatch answer.
			assertEquals("Session Expired<script>rwExitTool(true)</script>", app.browser().tool("rwGroups", ""));
		}
	}

	/** Without config.txt the page shows the error, and log=1 turns traces on for the session. */
	@Test
	void unreadableConfigurationIsShownWithTracesOfTheSession() throws Exception {
		try (WebApp app = new WebApp(null)) {
			WebApp.Browser browser = app.browser();
			String first = browser.get("ProjAdminTool_Ctl.jsp?log=1");
			assertTrue(first.contains("configuration file could not be read: " + app.dir), first);
			assertTrue(first.contains("<!-- SvcCommonObjects: g_bnApplication is not initialized! -->"), first);
			assertTrue(browser.get("ProjAdminTool_Ctl.jsp").contains("<!-- SvcCommonObjects: config.txt is located at"));
			// log=1 was set only in the first browser's session, so this one shows the error with
			// no trace comments.
			String other = app.browser().get("ProjAdminTool_Ctl.jsp");
			assertTrue(other.contains("configuration file could not be read") && !other.contains("<!--"), other);
		}
	}

	/**
	 * An RPXInstallType other than 1 or 2 stops the page before it dispatches.
	 */
	@Test
	void unknownInstallTypeIsShown() throws Exception {
		try (WebApp app = new WebApp(WebApp.config().replace("RPXInstallType=1", "RPXInstallType=3"))) {
			String answer = app.browser().login("admin", "admin").tool("rwGroups", "");
			assertTrue(answer.contains("The installation is not set up: RPXInstallType in config.txt must be 1 or 2."), answer);
			assertFalse(answer.contains("rwGroups"), answer);
		}
	}

	/** After a login with a wrong password the page answers the bridge's error: its message and its source. */
	@Test
	void wrongPasswordAnswersTheBridgesError() throws Exception {
		try (WebApp app = new WebApp()) {
			// The expected answer is built from the bridge's own exception for the same wrong
			// password, so its text is not fixed here.
			ComException e = assertThrows(ComException.class,
					() -> new RPXOperations(new RPXPoolManager(), app.project(), "host", "admin", "wrong", "s1", 20));
			assertEquals("ReqWeb Error: \n" + e.getMessage() + "\n\n\n-> " + e.getSource(),
					app.browser().login("admin", "wrong").tool("rwGroups", "List"));
		}
	}
}
