package cynovik;

import static org.junit.jupiter.api.Assertions.assertEquals;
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
	@Test
	void loggedInPageReachesItsDispatch() throws Exception {
		try (WebApp app = new WebApp()) {
			assertEquals("<GetHtmlData>Unknown action", app.browser().login("admin", "admin").tool("rwNothing", "GetHtmlData"));
		}
	}

	/** After a login with a wrong password the page answers the bridge's error: its message and its source. */
	@Test
	void wrongPasswordAnswersTheBridgesError() throws Exception {
		try (WebApp app = new WebApp()) {
			ComException e = assertThrows(ComException.class,
					() -> new RPXOperations(new RPXPoolManager(), app.project(), "host", "admin", "wrong", "s1", 20));
			assertEquals("ReqWeb Error: \n" + e.getMessage() + "\n\n\n-> " + e.getSource(),
					app.browser().login("admin", "wrong").tool("rwGroups", "List"));
		}
	}
}
