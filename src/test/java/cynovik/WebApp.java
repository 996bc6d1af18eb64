/*
 * Runs the web app in an embedded Jetty server for tests, from a temporary folder that copies
 * web.xml, Login_Ctl.jsp and Sample.rqs from the source tree and adds config.txt only when a
 * config is given. The constructor builds that folder, sets up JSP support and starts the server,
 * and only after the start is the base URL known. Each Browser keeps its own cookies and sends GET
 * requests against that base URL. Its tool method builds administration-tool queries from name,
 * value pairs, and user, reqType and attr fill those pairs with fixed test values. The static
 * helpers pull keys out of returned HTML, build expected table rows and read message texts.
 */
package cynovik;

import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.jasper.servlet.JasperInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.component.AbstractLifeCycle;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The web app in an embedded Jetty, on a free port, from a folder laid out as the war is: web.xml,
 * Login_Ctl.jsp, and WEB-INF/classes with config.txt and a copy of the sample project of its own.
 */
final class WebApp implements AutoCloseable {
	final Path dir;
	/**
	 * Port 0 lets the system pick a free port, so several instances can run side by side; the real
	 * port is read back after the start.
	 */
	private final Server server = new Server(0);
	private final String base;

	WebApp(String config) throws Exception {
		dir = Files.createTempDirectory("reqweb");
		Path classes = Files.createDirectories(dir.resolve("WEB-INF/classes"));
		Files.copy(Path.of("src/main/webapp/WEB-INF/web.xml"), dir.resolve("WEB-INF/web.xml"));
		Files.copy(Path.of("src/main/webapp/Login_Ctl.jsp"), dir.resolve("Login_Ctl.jsp"));
		Files.copy(Path.of("src/main/resources/Sample.rqs"), classes.resolve("Sample.rqs"));
		// With a null config no config.txt is written at all, so the app starts without one.
		if (config != null) {
			Files.writeString(classes.resolve("config.txt"), config);
		}
		WebAppContext context = new WebAppContext(dir.toString(), "/");
		// Jasper is started as a bean managed by the context, so JSP support is set up when the
		// context starts; the thread's class loader is switched to the webapp's for that call and
		// then put back.
		context.addBean(new AbstractLifeCycle() {
			protected void doStart() throws Exception {
				ClassLoader old = Thread.currentThread().getContextClassLoader();
				Thread.currentThread().setContextClassLoader(context.getClassLoader());
				new JasperInitializer().onStartup(null, context.getServletContext());
				Thread.currentThread().setContextClassLoader(old);
			}
		}, true);
		server.setHandler(context);
		server.start();
		base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/";
	}

	WebApp() throws Exception {
		this(config());
	}

	static String config() throws Exception {
		return Files.readString(Path.of("src/main/resources/config.txt"));
	}

	String project() {
		return dir.resolve("WEB-INF/classes/Sample.rqs").toString();
	}

	/**
	 * The key of the first element whose id is the given one followed by digits, as in {@code <tr id="rwGroup12">}.
	 */
	static String key(String html, String id) {
		// The id goes into the pattern as a regex fragment; for key("<tr id=\"rwGroup12\">",
		// "rwGroup") the digits give "12", and with no match the result is null.
		Matcher m = Pattern.compile("id=\"" + id + "(\\d+)\"").matcher(html);
		return m.find() ? m.group(1) : null;
	}

	static String row(String id, Object... cells) {
		// Each cell is written with its string value, so row("r1", "a", 2) gives <tr
		// id="r1"><td>a</td><td>2</td></tr>.
		StringBuilder html = new StringBuilder("<tr id=\"" + id + "\">");
		for (Object cell : cells) {
			html.append("<td>").append(cell).append("</td>");
		}
		return html.append("</tr>").toString();
	}

	static String res(int id) {
		// Reads the US-locale text for a numeric key; a key the bundle lacks throws
		// MissingResourceException.
		return ResourceBundle.getBundle("ReqWebResources", Locale.US).getString(String.valueOf(id));
	}

	Object attribute(String name) {
		// Reads from the servlet context of the running app and gives null for an attribute that
		// was never set.
		return ((WebAppContext) server.getHandler()).getServletContext().getAttribute(name);
	}

	/**
	 * A browser: its own cookies, so its own session.
	 */
	Browser browser() {
		return new Browser();
	}

	final class Browser {
		/**
		 * A separate CookieManager for each browser keeps its session cookie apart from every
		 * other browser's.
		 */
		private final HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

		String get(String pathAndQuery) throws Exception {
			// The body comes back whatever the HTTP status is.
			return http.send(HttpRequest.newBuilder(URI.create(base + pathAndQuery)).build(),
					HttpResponse.BodyHandlers.ofString()).body();
		}

		Browser login(String user, String password) throws Exception {
			get("Login_Ctl.jsp?Project=Sample&UserID=" + user + "&Password=" + password);
			return this;
		}

		/**
		 * Sends a request to the administration tool; the parameters are name, value pairs.
		 */
		String tool(String type, String action, String... params) throws Exception {
			StringBuilder query = new StringBuilder("ProjAdminTool_Ctl.jsp?Type=" + type + "&Action=" + action);
			// The arguments are read in pairs, so an odd count throws on the last name; names go
			// in as given, while values are URL-encoded, so ("Key", "7") adds "&Key=7".
			for (int i = 0; i < params.length; i += 2) {
				query.append('&').append(params[i]).append('=')
						.append(java.net.URLEncoder.encode(params[i + 1], "UTF-8"));
			}
			// Trimming drops the whitespace around the page output before the caller compares it.
			return get(query.toString()).trim();
		}

		String user(String action, String key, String group, String name, String password, String confirmation)
				throws Exception {
			// The full name and email are derived from the login, "bob" giving "bob F" and
			// "bob@x", and LDAP is always off.
			return tool("rwUser", action, "Key", key, "rwUserGroupKey", group, "rwUsername", name, "rwUserFullName",
					name + " F", "rwUserEmail", name + "@x", "rwUserPassword", password, "rwUserConfPassword",
					confirmation, "rwUserLDAPAuthenticated", "false", "rwUserLDAPLogin", "");
		}

		String reqType(String action, String key, String prefix, String name, boolean external) throws Exception {
			return tool("rwReqType", action, "Key", key, "rwReqTypePrefix", prefix, "rwReqTypeName", name,
					"rwReqTypeDesc", name + " d", "rwReqTypeMustContain", "shall", "rwReqTypeExtTraceable",
					"" + external, "rwReqTypeInitNumber", "5", "rwReqTypeStyle", "2", "rwReqTypeColor", "255");
		}

		String attr(String action, String key, String type, String label, int dataType, String defValue,
				String... values) throws Exception {
			List<String> p = new ArrayList<>(List.of("Key", key, "rwAttrReqTypeKey", type, "rwAttrLabel", label,
					"rwAttrType", "" + dataType, "rwAttrDefValue", defValue, "rwAttrHidden", "true",
					"rwAttrAffectsSuspect", "false", "rwAttrRank", "3"));
			// List values are numbered from zero, as rwAttrListValues0, rwAttrListValues1 and so
			// on.
			for (int i = 0; i < values.length; i++) {
				p.add("rwAttrListValues" + i);
				p.add(values[i]);
			}
			return tool("rwAttr", action, p.toArray(new String[0]));
		}
	}

	public void close() throws Exception {
		server.stop();
	}
}
