package cynovik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
}
