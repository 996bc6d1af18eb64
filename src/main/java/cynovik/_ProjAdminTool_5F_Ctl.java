/*
 * Handles the project administration tool's background requests and returns HTML fragments or
 * short messages. Each request first finds or creates shared helper objects at application,
 * session and page scope, then initializes or rebinds them in a fixed order, stopping early if
 * configuration, install type or a project servlet fails. If the session is logged in, it reuses
 * or opens a project through the session's BeanProjAdmin and then branches on the Type and Action
 * parameters to create, modify, delete or render users, groups, permissions, external projects,
 * document types, requirement types, attributes, project settings or news. Parameters are read
 * through the session's ServGetParams. Failures revert and refresh the project and replace the
 * buffered output with error text.
 */
package cynovik;

import com.ibm.ws.jsp.runtime.HttpJspBase;
import com.ibm.ws.jsp.runtime.JspClassInformation;
import com.ibm.ws.jsp.runtime.WsSkipPageException;
import com.bravoria.reqpro.rpx.Project;
import com.bravoria.reqpro.rpx.RPXPool;
import com.bravoria.reqpro.rpx.RPXPoolManager;
import com.bravoria.reqweb.webclasses.BeanApplication;
import com.bravoria.reqweb.webclasses.BeanHTMLUtils;
import com.bravoria.reqweb.webclasses.BeanHelp;
import com.bravoria.reqweb.webclasses.BeanMainFrame;
import com.bravoria.reqweb.webclasses.BeanProjAdmin;
import com.bravoria.reqweb.webclasses.BeanProjAdminTemplates;
import com.bravoria.reqweb.webclasses.BeanRPX;
import com.bravoria.reqweb.webclasses.BeanResource;
import com.bravoria.reqweb.webclasses.BeanTrace;
import com.bravoria.reqweb.webclasses.BeanUtil;
import com.bravoria.reqweb.webclasses.ServCookies;
import com.bravoria.reqweb.webclasses.ServGetParams;
import com.bravoria.reqweb.webclasses.ServLocation;
import com.bravoria.reqweb.webclasses.ServPkgExplorer;
import com.bravoria.reqweb.webclasses.ServProject;
import com.bravoria.reqweb.webclasses.ServRedir;
import com.bravoria.reqweb.webclasses.ServRefresh;
import com.bravoria.reqweb.webclasses.ServReqWebServlet;
import com.bravoria.reqweb.webclasses.ServSession;
import com.bravoria.reqweb.webclasses.ServTabbedReqProps;
import com.bravoria.reqweb.webclasses.ServUser;
import com.bravoria.rjcb.ComException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.jasper.runtime.ProtectedFunctionMapper;

/**
 * Serves one page; all per-request state lives in locals of _jspService, and the only fields are
 * static, read-only tables set in the static blocks.
 */
public final class _ProjAdminTool_5F_Ctl extends HttpJspBase
  implements JspClassInformation
{
  /**
   * Five included-page entries, filled in the first static block and handed out by getDependants;
   * each entry joins a page path and two markers with '^'.
   */
  private static String[] _jspx_dependants = new String[5];
  private static String _jspx_classVersion = new String("6.0.2.0");

  private static boolean _jspx_isDebugClassFile = false;

  /**
   * Fixed template text, stored as char arrays so each request can write it with out.write(char[])
   * without building a String.
   */
  private static final char[] _jsp_string1;
  private static final char[] _jsp_string2;
  private static final char[] _jsp_string3;
  private static final char[] _jsp_string4;
  private static final char[] _jsp_string5;
  private static final char[] _jsp_string6;
  private static final char[] _jsp_string7;
  private static final char[] _jsp_string8;
  private static final char[] _jsp_string9;
  private static final char[] _jsp_string10;
  private static final char[] _jsp_string11;
  private static final char[] _jsp_string12;
  private static final char[] _jsp_string13;
  private static final char[] _jsp_string14;
  private static final char[] _jsp_string15;
  private static ProtectedFunctionMapper _jspx_fnmap = null;
  static
  {
    _jspx_dependants[0] = "/SvcHeaderThreadSafe.jsp^1321496072174^Wed Nov 16 21:14:32 EST 2011";
    _jspx_dependants[1] = "/SvcCommonObjectsThreadSafe.jsp^1321496054205^Wed Nov 16 21:14:14 EST 2011";
    _jspx_dependants[2] = "/SvcEnumRequest.jsp^1321496068096^Wed Nov 16 21:14:28 EST 2011";
    _jspx_dependants[3] = "/SvcHelp.jsp^1321496001674^Wed Nov 16 21:13:21 EST 2011";
    _jspx_dependants[4] = "/SvcRPXObjectsThreadSafe.jsp^1321496037674^Wed Nov 16 21:13:57 EST 2011";
  }

  /**
   * Strings 6 to 15 are pieces of tab-container markup; each gap between two pieces is filled by
   * an out.print in _jspService. For example, 8 and 9 enclose the Type value in a link href, and 9
   * and 10 enclose the escaped group key.
   */
  static
  {
    _jsp_string1 = "\r\n\r\n".toCharArray();
    _jsp_string2 = "\r\n".toCharArray();
    _jsp_string3 = "\r\n\t\t\r\n".toCharArray();
    _jsp_string4 = " \r\n".toCharArray();
    _jsp_string5 = "\r\n\r\n\r\n".toCharArray();
    _jsp_string6 = "\r\n\t\t\t<div id=\"GroupTabContainer\" dojoType=\"TabContainer\" style=\"width: 100%; height: 100%\">\r\n\t\t\t\t<div id=\"rwGroupUsersTab\" dojoType=\"ContentPane\" label=\"".toCharArray();
    _jsp_string7 = "\" style=\"overflow:auto\" cacheContent=\"false\" parseContent=\"false\" extractContent=\"false\" adjustPaths=\"false\">\r\n\t\t\t\t\t".toCharArray();
    _jsp_string8 = "\r\n\t\t\t\t</div>\t\t\t\t\t\t\t\t\t\t\r\n\t\t\t\t<a id=\"rwGroupPermissionsTab\" dojoType=\"LinkPane\" href=\"ProjAdminTool_Ctl.jsp?Type=".toCharArray();
    _jsp_string9 = "&Action=GetGroupPermissions&Key=".toCharArray();
    _jsp_string10 = "\" refreshOnShow=\"false\" cacheContent=\"false\" extractContent=\"false\" adjustPaths=\"false\" style=\"display: none;overflow: auto\">".toCharArray();
    _jsp_string11 = "</a>\r\n\t\t\t</div>\r\n\t\t\t".toCharArray();
    _jsp_string12 = "\r\n\t\t\t<div id=\"ReqTypesTabContainer\" dojoType=\"TabContainer\" style=\"width: 100%; height: 100%\">\t\t\t\r\n\t\t\t\t<div id=\"rwReqTypesTab\" dojoType=\"ContentPane\" label=\"".toCharArray();
    _jsp_string13 = "\r\n\t\t\t\t</div>\r\n\t\t\t\t<a id=\"rwReqAttrsTab\" dojoType=\"LinkPane\" href=\"ProjAdminTool_Ctl.jsp?Type=".toCharArray();
    _jsp_string14 = "&Action=GetReqAttrs\" refreshOnShow=\"false\" cacheContent=\"false\" extractContent=\"false\" adjustPaths=\"false\" style=\"display: none; overflow: auto\">".toCharArray();
    _jsp_string15 = "</a>\t\t\r\n\t\t\t</div>\r\n\t\t\t".toCharArray();
  }

  /**
   * Returns the shared static array itself, so a caller that changes an element changes it for
   * every later caller.
   */
  public String[] getDependants()
  {
    return _jspx_dependants;
  }
  public String getVersionInformation() {
    return _jspx_classVersion;
  }
  public boolean isDebugClassFile() {
    return _jspx_isDebugClassFile;
  }

    /**
     * Delegates to the ServGetParams stored in the session under "s_svGetParams"; if that
     * attribute is absent, the call on the null cast throws NullPointerException. _jspService
     * creates the object before it reads any parameter.
     */
    private static String getParameter(PageContext pageContext, String parameterName)
    {
        return ((ServGetParams)pageContext.getAttribute("s_svGetParams", PageContext.SESSION_SCOPE)).getParameter(pageContext, parameterName);
    }

    private static String[] getParameterValues(PageContext pageContext, String parameterName)
    {
        return ((ServGetParams)pageContext.getAttribute("s_svGetParams", PageContext.SESSION_SCOPE)).getParameterValues(pageContext, parameterName);
    }

    /**
     * Returns -1 for null, blank, non-numeric or out-of-int-range input, because every exception
     * is swallowed; " 42 " trims to 42. A real "-1" cannot be told apart from a failure.
     */
    public static int getIntValue(String s)
    {
        int i = -1;
        try {
            i = Integer.parseInt(s.trim());
        } catch (Exception e) {}
        return i;
    }

    public static boolean getBooleanValue(String s)
    {
        boolean flag = false;
        try {
            flag = s.trim().equalsIgnoreCase("true");
        } catch (Exception e) {}
        return flag;
    }

    // Escapes text for use inside an HTML attribute value
    private static String escapeHtml(String s)
    {
        // Null passes through unchanged. Each of the five special characters becomes an entity and
        // every other character is copied, so a"b&c becomes a&quot;b&amp;c. The builder is
        // presized to the input length, which is the smallest the output can be.
        if (s == null) return null;
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

	/**
	 * Runs setup first: scoped objects, trace flag, application config, resources, project
	 * servlets and cookies. Then, for a logged-in session, it takes one project action. Any return
	 * inside the try still reaches the finally that releases the page context.
	 */
	public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException
  {

    JspFactory factory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;

    try
    {
      // The page context is created with a session, an 8192-character buffer and auto-flush
      // enabled; out writes into that buffer until it is flushed or cleared.
      factory = JspFactory.getDefaultFactory();
      response.setContentType("text/html");
      pageContext = factory.getPageContext(this, request, response, null, true, 8192, true);
      application = pageContext.getServletContext();
      pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      // Kept apart from out so the outer catch can still reach the original writer to clear its
      // buffer.
      _jspx_out = out;


      out.write(_jsp_string1);


  // Replaces the plain content type set above so the response declares UTF-8.
  response.setContentType("text/html;charset=UTF-8");
  // Must come before any parameter is read, or request parameters would already be decoded with
  // the container's default encoding.
  request.setCharacterEncoding("UTF-8");

  // Set the pragma/Cache-Control headers for all browsers.
  String userAgent = request.getHeader("USER-AGENT");
  // A missing User-Agent header takes the else branch, so such clients get NO-STORE.
  if (userAgent != null && userAgent.indexOf("MSIE") != -1)
    response.setHeader("CACHE-CONTROL", "NO-CACHE"); // Used by Internet Explorer
  else
    response.setHeader("CACHE-CONTROL", "NO-STORE"); // Used by all other browsers

  // Declare and instantiate user defined objects

      out.write(_jsp_string2);
      // Each write adds only a line break; this whitespace is discarded by the clearBuffer calls
      // before any action output, as long as the buffer has not been flushed by then.
      out.write(_jsp_string2);
      out.write(_jsp_string2);
      out.write(_jsp_string2);
      out.write(_jsp_string2);
      out.write(_jsp_string2);
      out.write(_jsp_string2);
      out.write(_jsp_string2);
      out.write(_jsp_string2);
      out.write(_jsp_string2);
      out.write(_jsp_string2);
      out.write(_jsp_string2);
      out.write(_jsp_string2);
      out.write(_jsp_string2);
      out.write(_jsp_string2);
      out.write(_jsp_string1);
      out.write(_jsp_string2);

      // Application scope
      BeanApplication app = null;
      // Lookup-or-create under a lock on the application, so two concurrent first requests cannot
      // each store a different BeanApplication; the blocks below follow the same pattern, locking
      // the scope object they store into.
      synchronized (application) {
          app = (BeanApplication) pageContext.getAttribute(
                                  "g_bnApplication", PageContext.APPLICATION_SCOPE);

          if (app == null) {
            app = new BeanApplication();
            pageContext.setAttribute("g_bnApplication",
                                      app,

                                      PageContext.APPLICATION_SCOPE );
          }
      }

      out.write(_jsp_string2);

      // Application scope
      BeanResource resource = null;
      synchronized (application) {
          resource = (BeanResource) pageContext.getAttribute(
                                  "g_bnResource", PageContext.APPLICATION_SCOPE);

          if (resource == null) {
            resource = new BeanResource();
            pageContext.setAttribute("g_bnResource",
                                      resource,

                                      PageContext.APPLICATION_SCOPE );
          }
      }

      out.write(_jsp_string2);

      // Page scope
      BeanTrace trace = null;
      // Page scope belongs to this request alone, so this and the other page-scoped objects are
      // created anew on every request.
      synchronized (pageContext) {
          trace = (BeanTrace) pageContext.getAttribute(
                                  "p_bnTrace", PageContext.PAGE_SCOPE);

          if (trace == null) {
            trace = new BeanTrace();
            pageContext.setAttribute("p_bnTrace",
                                      trace,

                                      PageContext.PAGE_SCOPE );
          }
      }

      out.write(_jsp_string2);

      // Session scope
      BeanHTMLUtils htmlUtils = null;
      // Session-scoped objects like this one persist across the user's requests, and the lock
      // keeps two parallel requests in the same session from creating two copies.
      synchronized (session) {
          htmlUtils = (BeanHTMLUtils) pageContext.getAttribute(
                                  "s_bnHTMLUtils", PageContext.SESSION_SCOPE);

          if (htmlUtils == null) {
            htmlUtils = new BeanHTMLUtils();
            pageContext.setAttribute("s_bnHTMLUtils",
                                      htmlUtils,

                                      PageContext.SESSION_SCOPE );
          }
      }

      out.write(_jsp_string2);

      // Page scope
      ServRedir redir = null;
      synchronized (pageContext) {
          redir = (ServRedir) pageContext.getAttribute(
                                  "p_svRedir", PageContext.PAGE_SCOPE);

          if (redir == null) {
            redir = new ServRedir();
            pageContext.setAttribute("p_svRedir",
                                      redir,

                                      PageContext.PAGE_SCOPE );
          }
      }

      out.write(_jsp_string2);

      // Session scope
      ServRefresh refresh = null;
      synchronized (session) {
          refresh = (ServRefresh) pageContext.getAttribute(
                                  "s_svRefresh", PageContext.SESSION_SCOPE);

          if (refresh == null) {
            refresh = new ServRefresh();
            pageContext.setAttribute("s_svRefresh",
                                      refresh,

                                      PageContext.SESSION_SCOPE );
          }
      }

      out.write(_jsp_string2);

      // Session scope
      ServSession sessionSvc = null;
      synchronized (session) {
          sessionSvc = (ServSession) pageContext.getAttribute(
                                  "s_svSession", PageContext.SESSION_SCOPE);

          if (sessionSvc == null) {
            sessionSvc = new ServSession();
            pageContext.setAttribute("s_svSession",
                                      sessionSvc,

                                      PageContext.SESSION_SCOPE );
          }
      }

      out.write(_jsp_string2);

      // Session scope
      ServGetParams getParams = null;
      synchronized (session) {
          getParams = (ServGetParams) pageContext.getAttribute(
                                  "s_svGetParams", PageContext.SESSION_SCOPE);

          if (getParams == null) {
            getParams = new ServGetParams();
            pageContext.setAttribute("s_svGetParams",
                                      getParams,

                                      PageContext.SESSION_SCOPE );
          }
      }

      out.write(_jsp_string2);

      // Page scope
      ServTabbedReqProps tabbedReqProps = null;
      // Stored at page scope despite its key prefix, so a new instance is made on every request.
      synchronized (pageContext) {
          tabbedReqProps = (ServTabbedReqProps) pageContext.getAttribute(
                                  "s_svTabbedReqProps", PageContext.PAGE_SCOPE);

          if (tabbedReqProps == null) {
            tabbedReqProps = new ServTabbedReqProps();
            pageContext.setAttribute("s_svTabbedReqProps",
                                      tabbedReqProps,

                                      PageContext.PAGE_SCOPE );
          }
      }

      out.write(_jsp_string2);

      // Page scope
      ServLocation location = null;
      synchronized (pageContext) {
          location = (ServLocation) pageContext.getAttribute(
                                  "p_svLocation", PageContext.PAGE_SCOPE);

          if (location == null) {
            location = new ServLocation();
            pageContext.setAttribute("p_svLocation",
                                      location,

                                      PageContext.PAGE_SCOPE );
          }
      }

      out.write(_jsp_string2);

      // Session scope
      BeanMainFrame mainFrame = null;
      synchronized (session) {
          mainFrame = (BeanMainFrame) pageContext.getAttribute(
                                  "s_bnMainFrame", PageContext.SESSION_SCOPE);

          if (mainFrame == null) {
            mainFrame = new BeanMainFrame();
            pageContext.setAttribute("s_bnMainFrame",
                                      mainFrame,

                                      PageContext.SESSION_SCOPE );
          }
      }

      out.write(_jsp_string2);

      // Session scope
      ServCookies cookies = null;
      // Kept at session scope under the key "p_svCookies", which other pages must use to find it.
      synchronized (session) {
          cookies = (ServCookies) pageContext.getAttribute(
                                  "p_svCookies", PageContext.SESSION_SCOPE);

          if (cookies == null) {
            cookies = new ServCookies();
            pageContext.setAttribute("p_svCookies",
                                      cookies,

                                      PageContext.SESSION_SCOPE );
          }
      }

      out.write(_jsp_string1);
      out.write(_jsp_string2);
      out.write(_jsp_string3);
      out.write(_jsp_string2);
      out.write(_jsp_string2);
      out.write(_jsp_string2);
      out.write(_jsp_string2);
      out.write(_jsp_string2);
      out.write(_jsp_string2);
      out.write(_jsp_string2);
      out.write(_jsp_string4);
      out.write(_jsp_string1);
      out.write(_jsp_string2);
      out.write(_jsp_string1);
      out.write(_jsp_string2);
      out.write(_jsp_string2);
      out.write(_jsp_string2);

      // Application scope
      BeanHelp help = null;
      synchronized (application) {
          help = (BeanHelp) pageContext.getAttribute(
                                  "g_bnHelp", PageContext.APPLICATION_SCOPE);

          if (help == null) {
            help = new BeanHelp();
            pageContext.setAttribute("g_bnHelp",
                                      help,

                                      PageContext.APPLICATION_SCOPE );
          }
      }

      out.write(_jsp_string2);


    // The resource bean is only initialized further down, so on a first request this may fail; the
    // check repeats on each request until it succeeds, and the second test just records the
    // failure in the trace.
    if (!help.getInitialized())
      help.initialize(resource);

    if (!help.getInitialized())
      trace.trace("SvcHelp: BeanHelp is not initialized since BeanResource is not initialized yet.");
    // The context and trace flag are refreshed on every request, whether or not initialization
    // succeeded.
    help.setServletContext(application);
    help.setShowTraces(trace.getShowTraces());
  

      out.write(_jsp_string1);
 // Common Objects
      out.write(_jsp_string2);

		// These shared beans are rebound to the current servlet context and session each time,
		// because the same object serves many requests.
		htmlUtils.setServletContext(application);
		htmlUtils.setSession(session);
		trace.setServletContext(application);
		trace.setSession(session);
		mainFrame.setServletContext(application);
		mainFrame.setSession(session);

		// The trace flag is read once per session: from the session if stored, otherwise from the
		// "log" parameter. If the parameter is absent, storing null under the servlet API removes
		// the attribute, so the parameter is checked again on the next request.
		String log = (String)session.getAttribute("log");
		if (log == null)
		{	
			log = getParameter(pageContext, "log");
			
			// Need to set the flag in the session so that it is preserved at subsequent pages
			session.setAttribute("log", log);
		}
		
		if (log != null)
		{
			try
			{
				// "2" turns traces on, "0" or "-1" turns them off, and a non-number leaves the
				// current setting because the parse exception is ignored.
				trace.setShowTraces(0 < Integer.parseInt(log));
			}
			catch (Exception e) {}
		}
		
		// Copies the one trace flag to every helper, so all of them trace or stay silent together.
		app.setShowTraces(trace.getShowTraces());
		resource.setShowTraces(trace.getShowTraces());
		location.setShowTraces(trace.getShowTraces());
		redir.setShowTraces(trace.getShowTraces());
		htmlUtils.setShowTraces(trace.getShowTraces());
		refresh.setShowTraces(trace.getShowTraces());
		sessionSvc.setShowTraces(trace.getShowTraces());
		getParams.setShowTraces(trace.getShowTraces());
		tabbedReqProps.setShowTraces(trace.getShowTraces());
		mainFrame.setShowTraces(trace.getShowTraces());
		
		// A new redirect helper is initialized against this page; an existing one only needs its
		// page context replaced.
		if (!redir.getInitialized())
		{
			trace.trace("SvcCommonObjects: p_svRedir is not initialized");
			redir.initialize(pageContext);
		}
		else
		{
			redir.setPageContext(pageContext);
			trace.trace("SvcCommonObjects: p_svRedir is initialized; reset page context");
		}
		
      // Trace text written here stays in the response only on the early-return paths; on the
      // normal path it is discarded by the clearBuffer call further down.
      out.print( trace.outputTraces() );
      out.print( redir.outputTraces() );
		
		// Application settings are loaded once per application, from a file under WEB-INF/classes
		// of the deployed web root.
		if (!app.getInitialized())
		{
			trace.trace("SvcCommonObjects: g_bnApplication is not initialized!");
			
			// Get config.txt from classes folder
            String strConfigPath = pageContext.getServletContext().getRealPath("/");
            // The separator is added only when missing, so a root of "/srv/app" gives
            // "/srv/app/WEB-INF/classes/config.txt" and a root of "/srv/app/" gives the same
            // result.
            if (!strConfigPath.endsWith(File.separator))
				strConfigPath += File.separator;
			
			strConfigPath += "WEB-INF" + File.separator + "classes" + File.separator + "config.txt";
			
			trace.trace("SvcCommonObjects: config.txt is located at: " + strConfigPath);
			
			File fleConfigCheck = new File(strConfigPath);
			
			// A missing or unreadable file stops the request with an error that points to the
			// login page; nothing after this runs, and the application stays uninitialized so the
			// next request tries again.
			if (! (fleConfigCheck.exists() && fleConfigCheck.canRead()) )
			{
				redir.trace("SvcCommonObjects: config.txt does not exist or can't be read: " + strConfigPath);
				redir.showError("The RequisiteWeb configuration file could not be read: " + strConfigPath, "Login_Page.jsp");

			
		        out.print( trace.outputTraces() );
		        out.print( redir.outputTraces() );
				return;
			}
			else
			{
				try
				{
					app.setServletContext(application);
					// Any exception from initialization is caught below and ends the request with
					// the same error as an unreadable file.
					app.initialize(strConfigPath);
					app.setBrowserBaseCaption("RequisiteWeb");
					
					trace.trace("SvcCommonObjects: initialized g_bnApplication");
				}
				catch (Exception e2)
				{
					app.trace("SvcCommonObjects: failed to initialize g_bnApplication: " + e2);
					redir.showError("The RequisiteWeb configuration file could not be read: " + strConfigPath, "Login_Page.jsp");
					out.print( trace.outputTraces() );
					out.print( app.outputTraces() );
					out.print( redir.outputTraces() );
					return;
				}
			}
		}
		
      out.print( trace.outputTraces() );
      out.print( app.outputTraces() );
		
		
		// Resources depend on the application's locale language and country, so they can only be
		// initialized after the application block above; a failure here is only traced and the
		// request continues.
		if (!resource.getInitialized())
		{
			trace.trace("SvcCommonObjects: g_bnResource is not initialized");
			
			try
			{
				resource.setServletContext(application);
				resource.initialize(new Locale(app.getLocaleLanguage(), app.getLocaleCountry()));
			}
			catch (Exception e)
			{
				resource.trace("SvcCommonObjects: failed to initialize g_bnResource: " + e);
			}
		}
		
      out.print( trace.outputTraces() );
      out.print( resource.outputTraces() );
		
		// Session-scoped helpers keep a page context, so an existing one is pointed at this
		// request's context instead of the one it was first initialized with.
		if (!refresh.getInitialized())
		{
			trace.trace("SvcCommonObjects: s_svRefresh is not initialized");
			refresh.initialize(pageContext);
		}
		else
		{
			refresh.setPageContext(pageContext);
			trace.trace("SvcCommonObjects: s_svRefresh is initialized; reset page context");
		}
		
      out.print( trace.outputTraces() );
      out.print( refresh.outputTraces() );
		
		if (!sessionSvc.getInitialized())
		{
			trace.trace("SvcCommonObjects: s_svSession is not initialized");
			sessionSvc.initialize(pageContext);
		}
		else
		{
			sessionSvc.setPageContext(pageContext);
			trace.trace("SvcCommonObjects: s_svSession is initialized; reset page context");
		}
		
      out.print( trace.outputTraces() );
      out.print( sessionSvc.outputTraces() );
		
		// Initialized once per session; its context and session were already set at the top of the
		// setup.
		if (!htmlUtils.getInitialized())
		{
			trace.trace("SvcCommonObjects: s_bnHTMLUtils is not initialized");
			htmlUtils.setServletContext(application);
			htmlUtils.setSession(session);
			htmlUtils.initialize();
		}
		
      out.print( trace.outputTraces() );
      out.print( htmlUtils.outputTraces() );
		
		if (!location.getInitialized())
			location.initialize(pageContext);
		else
			location.setPageContext(pageContext);
			
		// Later parameter reads go through this object, so it is bound to the current page context
		// here before the action parameters are read.
		if (!getParams.getInitialized())
			getParams.initialize(pageContext);
		else
			getParams.setPageContext(pageContext);
		
		if( !tabbedReqProps.getInitialized() )
			tabbedReqProps.initialize( pageContext );
		else
			tabbedReqProps.setPageContext(pageContext);
			
		// The first request initializes the main-frame bean; later requests let it process the
		// content frame from the request and the help bean.
		if (!mainFrame.getInitialized())
			mainFrame.initialize();
		else
			mainFrame.processContentFrame(request, help);
			
		if (!cookies.getInitialized())
			cookies.initialize(pageContext);
		else
			cookies.setPageContext(pageContext);
		
		// Set after the cookie helper's init step, unlike the other helpers, which received the
		// trace flag earlier.
		cookies.setShowTraces(trace.getShowTraces());
		
      out.print( trace.outputTraces() );
      out.print( location.outputTraces() );

      out.write(_jsp_string2);
      out.write(_jsp_string2);
      out.write(_jsp_string2);
      out.write(_jsp_string2);
      out.write(_jsp_string2);
      out.write(_jsp_string2);
      out.write(_jsp_string2);
      out.write(_jsp_string2);
      out.write(_jsp_string2);
      out.write(_jsp_string2);
      out.write(_jsp_string2);
      out.write(_jsp_string2);
      out.write(_jsp_string2);
      out.write(_jsp_string2);
      out.write(_jsp_string2);
      out.write(_jsp_string2);
      out.write(_jsp_string2);
      out.write(_jsp_string2);
      out.write(_jsp_string2);
      out.write(_jsp_string2);
      out.write(_jsp_string2);
      out.write(_jsp_string2);
      out.write(_jsp_string2);
      out.write(_jsp_string1);
      out.write(_jsp_string2);

      // Application scope
      RPXPoolManager rpxPoolMgr = null;
      // Pool manager is shared by the whole application, under the key "s_bnRPXPoolMgr"; it later
      // supplies pools keyed by the session's project file path.
      synchronized (application) {
          rpxPoolMgr = (RPXPoolManager) pageContext.getAttribute(
                                  "s_bnRPXPoolMgr", PageContext.APPLICATION_SCOPE);

          if (rpxPoolMgr == null) {
            rpxPoolMgr = new RPXPoolManager();
            pageContext.setAttribute("s_bnRPXPoolMgr",
                                      rpxPoolMgr,

                                      PageContext.APPLICATION_SCOPE );
          }
      }

      out.write(_jsp_string2);

      // Session scope
      ServProject proj = null;
      synchronized (session) {
          proj = (ServProject) pageContext.getAttribute(
                                  "s_svProj", PageContext.SESSION_SCOPE);

          if (proj == null) {
            proj = new ServProject();
            pageContext.setAttribute("s_svProj",
                                      proj,

                                      PageContext.SESSION_SCOPE );
          }
      }

      out.write(_jsp_string2);

      // Session scope
      ServUser user = null;
      synchronized (session) {
          user = (ServUser) pageContext.getAttribute(
                                  "s_svUser", PageContext.SESSION_SCOPE);

          if (user == null) {
            user = new ServUser();
            pageContext.setAttribute("s_svUser",
                                      user,

                                      PageContext.SESSION_SCOPE );
          }
      }

      out.write(_jsp_string2);

      // Session scope
      ServPkgExplorer pkgExplorer = null;
      synchronized (session) {
          pkgExplorer = (ServPkgExplorer) pageContext.getAttribute(
                                  "s_svPkgExplorer", PageContext.SESSION_SCOPE);

          if (pkgExplorer == null) {
            pkgExplorer = new ServPkgExplorer();
            pageContext.setAttribute("s_svPkgExplorer",
                                      pkgExplorer,

                                      PageContext.SESSION_SCOPE );
          }
      }

      out.write(_jsp_string5);


// ****************************************************************
// RPX info 
// ****************************************************************
	String reqWebRPXUserID = app.getRPXUserID().trim();
	String reqWebRPXDomain = app.getRPXDomain().trim();
	String reqWebRPXServerName = app.getRPXServerName().trim();
	String reqWebRPXPassword = app.getRPXPassword().trim();
	int RPXInstanceIndex = 0;
	
	// The project-related servlets created just above get the same trace setting as the common
	// helpers.
	proj.setShowTraces(trace.getShowTraces());
	user.setShowTraces(trace.getShowTraces());
	pkgExplorer.setShowTraces(trace.getShowTraces());
	
	String strInstallType;
	
	try
	{
		// A null install type makes trim throw, which lands in the same catch as a value other
		// than "1" or "2".
		strInstallType = app.getRPXInstallType().trim();
		trace.trace("SvcRPXObjects: install type: " + strInstallType);
		
		// The thrown exception only routes control to the catch, which shows a resource-built
		// error and ends the request.
		if ( !strInstallType.equals("1") && !strInstallType.equals("2") )
			throw new IllegalStateException();
	}
	catch (Exception e2)
	{
		redir.showError(resource.resStr(85500) + resource.resStr(85303), "");
		
      out.print( redir.outputTraces() );
      out.print( trace.outputTraces() );
		return;
	}

      out.print( trace.outputTraces() );
	
// ****************************************************************
// Initialize BeanRPX objects in servlets
// ****************************************************************
	ServReqWebServlet[] svReqWebServlets = new ServReqWebServlet[]{proj, user, pkgExplorer};
	
	// Initializes or rebinds proj, user and pkgExplorer in that order; trace messages refer to
	// them by index 0, 1 and 2.
	for (int i = 0; i < svReqWebServlets.length; i++)
	{
		ServReqWebServlet servlet = svReqWebServlets[i];
	
		if (!servlet.getInitialized())
		{
			trace.trace("SvcRPXObjects: servlet " + i + " is not initialized");
			servlet.initialize(pageContext);
		}
		else
		{
			servlet.setPageContext(pageContext);
			
			trace.trace("SvcRPXObjects: servlet " + i + " is initialized; reset page context");
		}
		
	      out.print( trace.outputTraces() );
	      out.print( servlet.outputTraces() );
		
		// If a servlet is still uninitialized after its init attempt, the whole request ends here
		// and the later servlets in the array are not touched.
		if (!servlet.getInitialized())
		{
			trace.trace("SvcRPXObjects: halting; initialization failed for servlet " + i);
			return;
		}
	}

// ****************************************************************

	boolean g_sOnlineDocRequestFlag = getParameter(pageContext, "OnlineDocRequest") != null;
	
	try {
		// The servlet path starts with "/", so it is cut off before the search:
		// "/ProjAdminTool_Ctl.jsp" becomes "ProjAdminTool_Ctl.jsp", which does not contain
		// "Login_Ctl.jsp".
		String fleLoginPath  =  request.getServletPath();
	
		// Outside the login page, a session without a stored JSESSIONID cookie gets one built from
		// the session id, once per session.
		if ( (fleLoginPath.substring(1,fleLoginPath.length()).indexOf("Login_Ctl.jsp")) == -1 && (session).getAttribute("s_oJSESSIONID") == null)
		{
			// Create a JSESSIONID cookie if one does not already exist
		 	(session).setAttribute("s_oJSESSIONID", cookies.getReqWebCookie(pageContext, "JSESSIONID", session.getId()));
		}
		
		try {
			// The flag becomes true if either the OnlineDocRequest parameter was present or the
			// cookie of that name holds "true" in any case; a missing cookie throws and is
			// ignored, keeping the parameter result.
			g_sOnlineDocRequestFlag  =  g_sOnlineDocRequestFlag || cookies.getReqWebCookie( pageContext, "OnlineDocRequest" ).getValue().equalsIgnoreCase("true");
		}
		catch(Exception e3) {
		}
		// Later code on this page can read the flag under "p_sOnlineDocRequest".
		pageContext.setAttribute("p_sOnlineDocRequest", new Boolean(g_sOnlineDocRequestFlag),   pageContext.PAGE_SCOPE  );
		
	}
	catch (Exception e2) {
		// Any failure in the cookie steps is only traced; the request continues.
		trace.trace("JSESSIONID cookie is not set" + e2);
	}



      out.write(_jsp_string2);
      out.write(_jsp_string2);
      out.write(_jsp_string2);
      out.write(_jsp_string2);
      out.write(_jsp_string2);
      out.write(_jsp_string2);
      out.write(_jsp_string2);

      // Page scope
      BeanUtil util = null;
      synchronized (pageContext) {
          util = (BeanUtil) pageContext.getAttribute(
                                  "p_bnUtil", PageContext.PAGE_SCOPE);

          if (util == null) {
            util = new BeanUtil();
            pageContext.setAttribute("p_bnUtil",
                                      util,

                                      PageContext.PAGE_SCOPE );
          }
      }

      out.write(_jsp_string2);

      // Session scope
      BeanProjAdmin projAdmin = null;
      // Holds the tool's project handle and open state across requests in this session.
      synchronized (session) {
          projAdmin = (BeanProjAdmin) pageContext.getAttribute(
                                  "s_bnProjAdmin", PageContext.SESSION_SCOPE);

          if (projAdmin == null) {
            projAdmin = new BeanProjAdmin();
            pageContext.setAttribute("s_bnProjAdmin",
                                      projAdmin,

                                      PageContext.SESSION_SCOPE );
          }
      }

      out.write(_jsp_string2);

      // Session scope
      BeanProjAdminTemplates projAdminTemplates = null;
      synchronized (session) {
          projAdminTemplates = (BeanProjAdminTemplates) pageContext.getAttribute(
                                  "s_bnProjAdminTemplates", PageContext.SESSION_SCOPE);

          if (projAdminTemplates == null) {
            projAdminTemplates = new BeanProjAdminTemplates();
            pageContext.setAttribute("s_bnProjAdminTemplates",
                                      projAdminTemplates,

                                      PageContext.SESSION_SCOPE );
          }
      }

      out.write(_jsp_string2);
      out.write(_jsp_string2);

	// Set once the project handle is obtained below; the catch blocks also use it to revert and
	// refresh.
	Project project = null;

	// Non-null only when the admin bean is initialized in this request; otherwise the page
	// attribute "oRPXPool" is given null.
	RPXPool rpxPool = null;
	
	// Discards the setup whitespace and trace output so the action result starts the response
	// body.
	out.clearBuffer();
	
	// Only a session whose "s_bLogin" attribute is Boolean true gets past here; any other value or
	// a missing attribute gets the expired-session reply.
	Boolean g_sbLogin = (Boolean)session.getAttribute(("s_bLogin"));
	if (g_sbLogin != null && g_sbLogin.booleanValue())
	{
		// Set to 1 just before an exception whose message is meant for the user; the catch then
		// writes that message in the " < ... > " form instead of a generic error text.
		int flagErr = 0;
		try
		{
			String strReqQuery = request.getQueryString();
			String strAction, strType, strForceToDelete, strKey;

			// The open flag is read and changed under the session lock, so two parallel close
			// requests cannot both see the tool as open.
			synchronized (session)
			{
				// The raw query string is matched as a substring. A first close marks the tool
				// closed and goes on, so the action can release the instance; a close on an
				// already closed tool returns with an empty body.
				if (strReqQuery.contains("CloseTool=true") && projAdmin.getOpened()) {
					projAdmin.setOpened(false);
				} else if (strReqQuery.contains("CloseTool=true") && !projAdmin.getOpened()) {
					return;
				}
			}
			
			// Once per session, an instance labeled "ProjectAdministrationTool" is taken from the
			// pool for the session's project file path and given to the admin bean.
			if (!projAdmin.getInitialized()) {
				rpxPool = rpxPoolMgr.getRPXPool(sessionSvc.getRQSFilePath());
				projAdmin.initialize(rpxPool.getRPX("ProjectAdministrationTool"), pageContext);
			}

			// An instance that already has a project is reused after its info is reread and the
			// login user is checked against the session credentials.
			project = projAdmin.getRPXInstance().getProject();
			if(project != null ) {
			    proj.readProjInfo(projAdmin.getRPXInstance());	
	              proj.checkNchangeLoginUser(sessionSvc.getUserID(),sessionSvc.getUserPWD());
                  // The session records the project's GUID on both branches.
                  sessionSvc.setProjGUID(project.getGUID());
            } else {
				// now get an new handle on a project
				project = (projAdmin.getRPXInstance()).openProject(sessionSvc.getRQSFilePath(), user.userHostID(pageContext), sessionSvc.getUserID(), sessionSvc.getUserPWD(), proj.getEnumRelProjOptionAsSpecified());
	
				// A newly opened project was opened with this session's user, password, host id
				// and the project's relation option.
				proj.readProjInfo(projAdmin.getRPXInstance());
				sessionSvc.setProjGUID(project.getGUID());
			}
			// Exposes the pool and instance as page attributes for anything else that reads this
			// page context.
			synchronized (pageContext)
			{
				pageContext.setAttribute("oRPXPool", rpxPool, pageContext.PAGE_SCOPE);
				pageContext.setAttribute("oRPXInstance", projAdmin.getRPXInstance(), pageContext.PAGE_SCOPE);
			}
			BeanRPX beanRPX = projAdmin.getRPXInstance().getBeanRPX();
			
			// Templates are reinitialized on every request against the current page context.
			projAdminTemplates.initialize(pageContext);
			
			strType = getParameter(pageContext, "Type");
			strKey = getParameter(pageContext, "Key");
			strAction = getParameter(pageContext, "Action");
			strForceToDelete = getParameter(pageContext, "ForceToDelete");

			// Clears any output written while the project was being opened, so only the action
			// result follows.
			out.clearBuffer();
			//if Enum, Del or Mod, add xml tags
			if (strAction.equalsIgnoreCase("Delete") || strAction.equalsIgnoreCase("Create") || strAction.equalsIgnoreCase("Modify") || strAction.equalsIgnoreCase("GetHtmlData") || strAction.equalsIgnoreCase("GetGroupPermissions") || strAction.equalsIgnoreCase("GetReqAttrs") || strAction.equalsIgnoreCase("GetRevisions") || strAction.equalsIgnoreCase("SwitchExclusiveAccess")){
				// The tag uses the action exactly as received, so Action=modify writes "<modify>"
				// even though the test ignores case.
				out.write( "<" + strAction + ">" ); 
			}
			
			//
			// User
			//
			if (strType.equalsIgnoreCase("rwUser")) {
				// Shared Type dispatch rule: equality tests ignore case, but the startsWith tests
				// do not, and each exact plural type (rwGroups, rwExtProjs, rwDocTypes,
				// rwReqTypes) is tested before the prefix that would also match it.
				String usrGrpKey= getParameter(pageContext, "rwUserGroupKey");
				String usrName= getParameter(pageContext, "rwUsername");
				String usrFullName= getParameter(pageContext, "rwUserFullName");
				String usrEmail= getParameter(pageContext, "rwUserEmail");
				String usrPass= getParameter(pageContext, "rwUserPassword");
				String usrConfirmPass= getParameter(pageContext, "rwUserConfPassword");
				String usrIsLdap= getParameter(pageContext, "rwUserLDAPAuthenticated");
				String usrLdapLogin= getParameter(pageContext, "rwUserLDAPLogin");


				// Delete writes nothing beyond the opening tag; the bean method's effect is the
				// whole result.
				if (strAction.equalsIgnoreCase("Delete")) {
					projAdmin.deleteUser(project, strKey, usrGrpKey);
					return;
				}
				else if (strAction.equalsIgnoreCase("Create")) {
					// Create and Modify need rwUserLDAPAuthenticated present; without it,
					// equalsIgnoreCase on null throws and the generic catch writes the error text.
					String htmlData = projAdmin.createUser(project, usrGrpKey, 
											usrName, usrFullName, 
											usrPass, usrConfirmPass, 
											usrEmail, usrIsLdap.equalsIgnoreCase("true"), 
											usrLdapLogin );
					out.print( htmlData );
					return;
				}
				else if (strAction.equalsIgnoreCase("Modify")) {
					String htmlData = projAdmin.modifyUser( project, strKey, usrGrpKey, 
										usrName, usrFullName, usrPass, 
										usrConfirmPass, usrEmail, 
										usrIsLdap.equalsIgnoreCase("true"), usrLdapLogin );
					out.print(  htmlData );
					return;
				}
			}
			//
			// Groups
			//
			else if (strType.equalsIgnoreCase("rwGroups")) {
				// Returns the full group list for the exact type rwGroups; a single group uses the
				// prefix branch below.
				String strHTMLData = projAdmin.getGroupsHTML(project);
				out.print( strHTMLData);
				return;
			}
			//
			else if (strType.startsWith("rwGroup")) {
				String usrGrpKey= getParameter(pageContext, "rwUserGroupKey");
				String usrGrpName= getParameter(pageContext, "rwGroupName");
				String usrGrpDesc= getParameter(pageContext, "rwGroupDesc");
				// Permission bits start at 1 and are ORed only when both flags are present: both
				// "true" gives 1|3|5 = 7, only the first gives 3, only the second gives 5, and if
				// either parameter is missing the value stays 1.
				int usrGrpPerms = 1;
				String usrGrpPermDoc = getParameter(pageContext, "rwGroupManageProjStructure");
				String usrGrpPermPrj =getParameter(pageContext, "rwGroupManageProjSecurity");
				
				if( usrGrpPermDoc!= null && usrGrpPermPrj!= null){
					if(usrGrpPermDoc.equalsIgnoreCase("true")){
						usrGrpPerms = usrGrpPerms | 3;
					}
					if(usrGrpPermPrj.equalsIgnoreCase("true")){
						usrGrpPerms = usrGrpPerms | 5;
					}
				}
				
				if (strAction.equalsIgnoreCase("Modify")) {
					String htmlData = projAdmin.modifyGroup( project, strKey, 
										usrGrpName, usrGrpDesc, usrGrpPerms );
					out.print( htmlData );
					return;
				}
				else  if (strAction.equalsIgnoreCase("Delete")) {
					// Like the other Delete actions, this writes only the opening tag.
					projAdmin.deleteGroup(project, strKey);
					return;
				}
				else  if (strAction.equalsIgnoreCase("Create")) {
					String htmlData = projAdmin.createGroup( project, 
										usrGrpName, usrGrpPerms,
										usrGrpDesc);
					out.print( htmlData );
					return;
				}
				else if (strAction.equalsIgnoreCase("GetHtmlData")) { // Get rwGroup HTML by key 
					

      // Writes a tab container: the first pane shows the group's users, and the second is a link
      // pane that loads this same page with Action=GetGroupPermissions for the same key. There is
      // no return here, so control falls to the end of the try.
      out.write(_jsp_string6);
  out.print( resource.resStr(200001) );
      out.write(_jsp_string7);
  out.print( projAdmin.getUsersHTML( project, strKey ));
      out.write(_jsp_string8);
  out.print( "rwGroup" );
      out.write(_jsp_string9);
  // The key lands inside an href attribute, so it is HTML-escaped before printing.
  out.print( escapeHtml( strKey ) );
      out.write(_jsp_string10);
  out.print( resource.resStr(200000) );
      out.write(_jsp_string11);

				}
				else if (strAction.equalsIgnoreCase("GetGroupPermissions")) {
					// Answers the request made by the link pane written in the GetHtmlData branch.
					String htmlData = projAdmin.getGroupPermissionsHTML( project, strKey );
					out.print( htmlData );
					return;
				}
			}
			//
			// Permissions
			//
			else if (strType.startsWith("rwPermission")) {
				// Keys and the privilege value are converted with getIntValue where the bean
				// method takes numbers, so a non-numeric value arrives as -1.
				String usrPrivValue= getParameter(pageContext, "rwPermissionsValue");
				String usrGrpKey= getParameter(pageContext, "rwUserGroupKey");
				String usrPermType= getParameter(pageContext, "rwPermType");
				String usrReqTypeKey= getParameter(pageContext, "rwPermReqTypeKey");
				String usrReqAttrKey= getParameter(pageContext, "rwPermReqAttrKey");

				// Only Modify is handled; any other action, or an unknown rwPermType, leaves just
				// the opening tag in the response.
				if (strAction.equalsIgnoreCase("Modify")) {

					if(usrPermType.equalsIgnoreCase("rwReqPermission")){
						String htmlData = projAdmin.modifyReqTypePermissions(project,usrGrpKey,strKey,getIntValue(usrPrivValue) );
						out.print( htmlData );
						return;
					}
					else if(usrPermType.equalsIgnoreCase("rwReqAttrPermission")){
						// Rwpermreqtypekey "12", Key "A" and value "3" become
						// modifyReqAttrPermissions(project, group, 12, "A", 3).
						String htmlData = projAdmin.modifyReqAttrPermissions( project,usrGrpKey,
									getIntValue(usrReqTypeKey),strKey,getIntValue(usrPrivValue) );
						out.print( htmlData );
						return;
					}
					else if(usrPermType.equalsIgnoreCase("rwReqListAttrPermission")){
						// Unlike the other permission kinds, the key itself is converted to an int
						// here, together with the type and attribute keys.
						String htmlData = projAdmin.modifyReqListAttrPermissions( project, 
										usrGrpKey, getIntValue(usrReqTypeKey), 
										getIntValue(usrReqAttrKey),
										getIntValue(strKey), 
										getIntValue(usrPrivValue));

						out.print( htmlData );
						return;
					}
					else if(usrPermType.equalsIgnoreCase("rwDocPermission")){
						String htmlData = projAdmin.modifyDocTypePermissions( project, 
								usrGrpKey,strKey,getIntValue(usrPrivValue) );
						out.print( htmlData );
						return;
					}
					else if(usrPermType.equalsIgnoreCase("rwReqTracePerm")){
						String htmlData = projAdmin.modifyReqTracePermissions( project,usrGrpKey,strKey,getIntValue(usrPrivValue) );
						out.print( htmlData );
						return;
					}
				}
			}
			//
			// External Project
			//
			else if (strType.equalsIgnoreCase("rwExtProjs")) {
				String strHTMLData = projAdmin.getExtProjsHTML(project);
				out.print( strHTMLData);
				return;
			}
			//
			else if (strType.startsWith("rwExtProj")) {
				// Reached for every type that starts with rwExtProj other than the exact
				// rwExtProjs.
				String projStatus= getParameter(pageContext, "rwExtProjOpen");
				String projExtProjPath= getParameter(pageContext, "rwExtProjFullPath");
				String projAutoConnect= getParameter(pageContext, "rwExtProjAutoConnect");

				// Set on every such request, whatever the action, and whether or not the action
				// succeeds.
				session.setAttribute("ExtProjMod", new Boolean(true));
				
				if (strAction.equalsIgnoreCase("Modify")) {
					// Modify external connection -- if user is not allowed cancel update 
					// to avoid transfer failure
					if (!projAdmin.verifyIfUserInExtProjExist( project, strKey,
							sessionSvc.getUserID(), sessionSvc.getUserPWD())){
						// The user is checked against the external project with the session
						// credentials before any change; if the check fails, the resource message
						// is sent to the user through flagErr.
						flagErr = 1;
						throw new Exception(resource.resStr(24173));
					}
					else{
						String htmlData = projAdmin.modifyExternalProject2(project, strKey,
											sessionSvc.getUserID(), sessionSvc.getUserPWD(), projExtProjPath, 
											projAutoConnect.equalsIgnoreCase("true"),
											projStatus.equalsIgnoreCase("true"), 
											proj.getBeanProject(pageContext));
						out.print( htmlData );
						return;
					}
				}
				else if (strAction.equalsIgnoreCase("Delete")) {
					// First tries a plain removal; the special return value "ExtProjNoConnected"
					// means it did not go through, and the forced path depends on ForceToDelete.
					String sProjectKey = projAdmin.removeExternalProject(project, strKey, false,
								sessionSvc.getUserID(), sessionSvc.getUserPWD());
					if( sProjectKey.equals("ExtProjNoConnected") ){
						// With ForceToDelete "true" a forced removal runs and resource message
						// 24170 is still returned to the user; otherwise message 24171 is
						// returned. Both go through the user-message catch, which also reverts and
						// refreshes the project.
						if (strForceToDelete.equalsIgnoreCase("true") ) {
							projAdmin.removeExternalProject(project, strKey, true,
									sessionSvc.getUserID(), sessionSvc.getUserPWD());
							flagErr = 1;
							throw new Exception(resource.resStr(24170));
						}
						else{
							flagErr = 1;
							throw new Exception(resource.resStr(24171));
						}
					}
					// Any other returned key means the removal went through, and only the opening
					// tag is sent.
					return;
				}
				else if (strAction.equalsIgnoreCase("Create")) {
						String htmlData = projAdmin.addExternalProject(project, sessionSvc.getUserID(), sessionSvc.getUserPWD(), 
									projExtProjPath, projAutoConnect.equalsIgnoreCase("true"), projStatus.equalsIgnoreCase("true"));
						out.print( htmlData );
					return;
				}
				else if (strAction.equalsIgnoreCase("GetHtmlData")) { // Get rwExtProj HTML by key 
					// Prints one external project's HTML and falls through to the end of the try
					// without a return.
					out.print( projAdmin.getExtProjHTMLByKey( project, strKey ));
				}
			}

			//
			// Document Type
			//
			else if (strType.equalsIgnoreCase("rwDocTypes")) {
				// Exact rwDocTypes returns the full list; the prefix branch below handles a single
				// document type.
				String htmlData = projAdmin.getDocTypesHTML( project );
				out.print( htmlData );
				return;
			}
			//
			else if (strType.startsWith("rwDocType")) {
				String docTypName= getParameter(pageContext, "rwDocTypeName");
				String docTypDesc= getParameter(pageContext, "rwDocTypeDesc");
				String docTypFileExt= getParameter(pageContext, "rwDocTypeFileExt");
				String docTypReqType= getParameter(pageContext, "rwDocTypeReqType");
				String docOutlineFileName = getParameter(pageContext, "rwDocTypeOutlineFileName");
				// Each outline field becomes empty if it is missing or if it equals the text of
				// resource string 36016, so that resource text is never stored as a value.
				if (docOutlineFileName == null) docOutlineFileName = "";
				else if (docOutlineFileName.equals(resource.resStr(36016))) docOutlineFileName = "";
				String docOutlineName = getParameter(pageContext, "rwDocTypeOutlineName");
				if (docOutlineName == null) docOutlineName = "";
				else if (docOutlineName.equals(resource.resStr(36016))) docOutlineName = "";
				String docOutlineDesc = getParameter(pageContext, "rwDocTypeOutlineDesc");
				if (docOutlineDesc == null) docOutlineDesc = "";
				else if (docOutlineDesc.equals(resource.resStr(36016))) docOutlineDesc= "";

				if (strAction.equalsIgnoreCase("Modify")) {

					// The requirement type key arrives as text and is converted, becoming -1 if it
					// is not a number.
					String htmlData = projAdmin.modifyDocType(project, strKey, 
										docTypName, docTypDesc, docTypFileExt, docOutlineFileName,
										docOutlineName, docOutlineDesc, getIntValue(docTypReqType));
					out.print( htmlData );
					return;
				}
				else if (strAction.equalsIgnoreCase("Delete")) {
					projAdmin.deleteDocType(project, strKey);
					return;
				}
				else if (strAction.equalsIgnoreCase("Create")) {
					String htmlData = projAdmin.createDocType(project, docTypName,docTypDesc, 
							docTypFileExt, docOutlineFileName, docOutlineName, docOutlineDesc,
							getIntValue(docTypReqType));
					out.print( htmlData );
					return;
				}
				else if (strAction.equalsIgnoreCase("GetHtmlData")) { // GetDocTypes
					out.print( projAdmin.getDocTypeHTMLByKey( project, strKey ));
				}
			}
			//
			// Requirement Type
			//
			else if (strType.equalsIgnoreCase("rwReqTypes")) {

				// GetReqAttrs answers the link pane written by the other rwReqTypes branch; any
				// other action renders that tab container.
				if (strAction.equalsIgnoreCase("GetReqAttrs")) {
					out.print( projAdmin.getAttrsHTML(project) );
					return;
				}
				
				

      // Writes a two-tab container: requirement types shown at once, and a link pane that loads
      // this page with Type=rwReqTypes&Action=GetReqAttrs when opened.
      out.write(_jsp_string12);
  out.print( resource.resStr(200039) );
      out.write(_jsp_string7);
  out.print( projAdmin.getReqTypesHTML( project ));
      out.write(_jsp_string13);
  out.print( "rwReqTypes" );
      out.write(_jsp_string14);
  out.print( resource.resStr(200139) );
      out.write(_jsp_string15);

			}
			
			else if (strType.startsWith("rwReqType")) {
				// Reached only for types that start with rwReqType but are not rwReqTypes in any
				// case.
				String prefix= getParameter(pageContext, "rwReqTypePrefix");
				String name= getParameter(pageContext, "rwReqTypeName");
				String desc= getParameter(pageContext, "rwReqTypeDesc");
				String mustContain= getParameter(pageContext, "rwReqTypeMustContain");
				String tracToExterProj= getParameter(pageContext, "rwReqTypeExtTraceable");
				String initNumber= getParameter(pageContext, "rwReqTypeInitNumber");
				String style= getParameter(pageContext, "rwReqTypeStyle");
				String color= getParameter(pageContext, "rwReqTypeColor");

				if (strAction.equalsIgnoreCase("Modify")) {
					// An externally traceable type needs a project prefix
					
					boolean bExtTraceable = tracToExterProj.equals("true");
					// Only an externally traceable type is checked against the project prefix.
					if(bExtTraceable){
						// A prefix counts as unset when it is null or the literal text "null".
						boolean bNoProjPrefix = ( (project.getPrefix() == null )
									    || (project.getPrefix().equals("null")));
					
						//If Prefix not set then exit with message Box
						if( bNoProjPrefix ){
							// flagErr stays 0 here, so the catch writes the generic error text
							// with this message rather than the " < > " form.
							throw new Exception(resource.resStr(130031));
						}
					} 
			
					String htmlData = projAdmin.modifyReqType( project, strKey, 
							prefix, name, desc, mustContain, 
							tracToExterProj.equalsIgnoreCase("true"), getIntValue(color), 
							getIntValue(style), getIntValue(initNumber) );
					out.print( htmlData );
					return;
				}
				else if (strAction.equalsIgnoreCase("Delete")) {
					projAdmin.deleteReqType(project, strKey);
					return;
				}
				else if (strAction.equalsIgnoreCase("Create")) {
					
					// An externally traceable type needs a project prefix
					
					boolean bExtTraceable = tracToExterProj.equals("true");
					if(bExtTraceable){
						boolean bNoProjPrefix = ( (project.getPrefix() == null )
									    || (project.getPrefix().equals("null")));
					
						//If Prefix not set then exit with message Box
						if( bNoProjPrefix ){
							throw new Exception(resource.resStr(130031));
						}
					} 

					// Initial number defaults to 1 when missing or empty; "100" gives 100, and a
					// non-number gives -1 through getIntValue.
					String htmlData = projAdmin.createReqType(project, prefix,
							name, desc, mustContain, 
							tracToExterProj.equalsIgnoreCase("true"), 
							getIntValue(color), getIntValue(style), 
							initNumber != null && !initNumber.equals("")? getIntValue(initNumber) : 1);
					out.print( htmlData );
					return;
				}
				else if (strAction.equalsIgnoreCase("GetHtmlData")) { // Get rwReqType HTML by key 
					out.print( projAdmin.getReqTypeHTMLByKey( project, strKey ));
				}
			}
			//
			// Requirement Attribute
			//
			else if (strType.equalsIgnoreCase("rwAttr")) {
				// Exact type rwAttr covers every attribute action; there is no prefix branch.
				String attLabel= getParameter(pageContext, "rwAttrLabel");
				String attType= getParameter(pageContext, "rwAttrType");
				String attDefValue= getParameter(pageContext, "rwAttrDefValue");
				String attHidden= getParameter(pageContext, "rwAttrHidden");
				String attAffectsSuspect= getParameter(pageContext, "rwAttrAffectsSuspect");
				String attReqTypeKey= getParameter(pageContext, "rwAttrReqTypeKey");
				String attRank= getParameter(pageContext, "rwAttrRank");
				// Starts non-null so the loop below runs at least once.
				String tempStrList = "";
				int i = 0;
				Vector listVals = new Vector();

				// Collect rwAttrListValues0, rwAttrListValues1, ... until one is missing
				while(tempStrList != null){
					// Reads rwAttrListValues0, 1, 2 and so on until the first missing index; if 0,
					// 1 and 3 are sent, only 0 and 1 are collected, because 2 ends the loop.
					tempStrList = getParameter(pageContext, "rwAttrListValues"+i);
					if(tempStrList != null)
						listVals.add(tempStrList);
					i++;
				}

				// A missing or non-numeric rank becomes -1.
				int rank = getIntValue(attRank);


				if (strAction.equalsIgnoreCase("Modify")) {

					String htmlData = projAdmin.modifyReqAttr(project, attReqTypeKey,
							strKey, attLabel, attDefValue, 
							attType, attAffectsSuspect.equalsIgnoreCase("true"), 
							attHidden.equalsIgnoreCase("true"), rank, listVals );
					out.print( htmlData );
					return;
				}
				else if (strAction.equalsIgnoreCase("Delete")) {
					projAdmin.deleteReqAttr(project, attReqTypeKey, strKey);
					return;
				}
				else  if (strAction.equalsIgnoreCase("Create")) {
					
					// The created attribute's HTML is printed, and control falls to the end of the
					// try.
					String htmlData = projAdmin.createReqAttr(project, 
											attReqTypeKey, attLabel, 
											attDefValue, attType,
											attAffectsSuspect.equalsIgnoreCase("true"), 
											attHidden.equalsIgnoreCase("true"),
											
											rank, listVals );
					out.print( htmlData );
				}
			}
			//
			// Project
			//
			else if (strType.equalsIgnoreCase("rwProject")) {
				// Rwproject dispatches on the action; Modify and SwitchExclusiveAccess return, and
				// any other action falls to the template rendering after this block.
				if (strAction.equalsIgnoreCase("GetRevisions")) {
					String htmlData = projAdminTemplates.getProjRevsHTML( project, false );
					out.print( htmlData );
					return;
				}
				else if (strAction.equalsIgnoreCase("Modify")) {
					String projName= getParameter(pageContext, "rwProjName");
					String projPrefix= getParameter(pageContext, "rwProjPrefix");
					String projDesc= getParameter(pageContext, "rwProjDesc");
					String projRevLabel= getParameter(pageContext, "rwProjRevLabel");
					String projRevReason= getParameter(pageContext, "rwProjRevReason");
					String docsSaveFormat= getParameter(pageContext, "rwProjDocsSaveFormat");
					String projDocExtEditDocument = getParameter(pageContext, "rwProjDocsExtEdit");
					String projUseProjSec = getParameter(pageContext, "rwProjEnableSecurity");
					String projDocOutlinePath = getParameter(pageContext, "rwDocOutlinesPath");
					String projTabs = getParameter(pageContext, "rwProjSelectedTab");
					String bookmarkedWebServerName = getParameter(pageContext, "rwProjBookmarkWebServerName");
							
					// These two options are always passed as false from this page.
					boolean useClearText = false;
					boolean docsSaveLocationReplace = false;
					
					// The save-format, external-edit and security flags need their parameters
					// present; a missing one makes equalsIgnoreCase throw, and the generic catch
					// reports it.
					String htmlData = projAdmin.modifyProject( project, beanRPX, 
							projName, projPrefix, projDesc, projRevLabel, projRevReason, 
							docsSaveLocationReplace,
							docsSaveFormat.equalsIgnoreCase("true"),
							projDocExtEditDocument.equalsIgnoreCase("true"),
							projUseProjSec.equalsIgnoreCase("true"),
							projDocOutlinePath,
							projTabs,
							bookmarkedWebServerName,
							useClearText);
					out.print( htmlData );
					return;
				}
				else if (strAction.equalsIgnoreCase("SwitchExclusiveAccess")) {
					// Closing the tool also reaches this branch, after the CloseTool check near
					// the top has marked the tool closed.
					String strCloseTool = "";

					// If reading the parameter throws, the action is treated as a close.
					try {
						strCloseTool = getParameter(pageContext, "CloseTool");
					} catch(Exception e) {
						strCloseTool = "true";
					}
					
					// Only the exact value "true" in any case means close; a missing parameter
					// means no close.
					boolean bCloseTool = (strCloseTool != null)? (strCloseTool.equalsIgnoreCase("true")): false;
					// Closing always drops exclusive access; otherwise the state flips, so a
					// project open exclusively becomes shared and a shared one becomes exclusive.
					boolean bExclusiveAccess = (bCloseTool)? false: !project.IsOpenedExclusive();
					
					// Release idle pool instances before taking exclusive access
					RPXPool pool = rpxPoolMgr.getRPXPool(sessionSvc.getRQSFilePath());
					// Idle pool instances are released only before taking exclusive access.
					if(bExclusiveAccess) pool.releaseIdleRPXInstances();

					// The resulting HTML is printed before any release, so the reply is written
					// even when the tool closes.
					String htmlData = projAdmin.setProjectExclusiveAccess( project, bExclusiveAccess );
					out.print( htmlData );
					
					// On close, the instance goes back to the pool under the same label it was
					// taken with, and the admin bean is released.
					if(bCloseTool) {
						util.releaseRPXInstance(pool, projAdmin.getRPXInstance(),"ProjectAdministrationTool");
						projAdmin.release();
					}
					return;
				}
				// Any other rwProject action renders the project template with a null third
				// argument.
				String htmlData = projAdminTemplates.getProjectTemplateHTML( project, projAdmin.getRPXInstance(), null );
				out.print(htmlData);
			}
			//
			// Admin News
			//
			else if (strType.equalsIgnoreCase("rwAdminNews")) {
				try {
					// A missing textarea parameter does nothing, and only the opening tag logic
					// above has run.
					String newsText= getParameter(pageContext, "rwAdminNewsTextArea");
	                String newsBreak = "";
					// One date object formats the file line, the news text and the stored
					// timestamp, so all three match.
					if (newsText != null){
		                DateFormat dfrmt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		                Date date = new Date();
		                String strPrjSavePath = proj.getBeanProject(pageContext).getRQSFilepath();
	                	// Keeps everything up to and including the last backslash: "C:\\p\\a.rqs"
	                	// gives "C:\\p\\". With no backslash, lastIndexOf returns -1, so the
	                	// prefix is empty and the path becomes relative.
	                	String strTxtPath = strPrjSavePath.substring(0, strPrjSavePath.lastIndexOf("\\")+1);
		                // The writer replaces any existing news file for this project name.
		                FileWriter fleProjNewsFile = new FileWriter(strTxtPath + "RWProjectNews-" + sessionSvc.getProjName() + ".txt");
		                
		                PrintWriter pwrProjNewsFile = new PrintWriter(fleProjNewsFile);

		                // Empty news writes no timestamp line, only an empty line.
		                if(!newsText.equals("") ) 
		                	pwrProjNewsFile.println("<" + dfrmt.format(date) + ">");
		                pwrProjNewsFile.println(newsText.trim());
		                pwrProjNewsFile.close();
		                
		                // Show the news in the main page without a restart
		                if(!newsText.equals("") ) newsBreak = "<br>";
		                // The application also gets the news text, prefixed with the timestamp and
		                // a "<br>" when non-empty, so the main page shows it without a restart.
		                app.setNewsByProject(proj.getBeanProject(pageContext).getRQSFilepath() , "<" + dfrmt.format(date) +">" + newsBreak + newsText.trim());
		                app.setBnAppLastProjNewsTimestamp(proj.getBeanProject(pageContext).getRQSFilepath(), dfrmt.format(date));
	                }
				}
				catch (IOException e) {
					// The exception is rethrown after printing, so the generic catch below also
					// reverts the project and writes the error text.
					e.printStackTrace();
					throw e;
				}
			}
			else {
				
				// Reached only when Type matches none of the branches above.
				out.print( resource.resStr(200128) ); // Unknown action string
				return;
			}
		}
		catch (ComException e)
		{	
			// A failed revert or refresh is ignored, including the case where no project was
			// obtained.
			try {
				project.Revert(true);
				project.Refresh(true);
			} catch(Exception e2) {}
			
			// Clears any partial output, including the opening action tag, so the body holds only
			// the error text.
			out.clearBuffer();
			out.write( "ReqWeb Error: \n" + e.getLocalizedMessage() + "\n\n\n-> " + e.getSource());
			
		}
		catch (Exception e) {
			// Runs for user-message exceptions too, so a flagErr message is also preceded by a
			// revert and refresh.
			try {
				project.Revert(true);
				project.Refresh(true);
			} catch(Exception e2) {}
			out.clearBuffer();
			// A user message is written as " < message > " so the client can tell it from a
			// generic error.
			if (flagErr != 0){
				out.write( " < " + e.getMessage() + " > ");
				return;
			}
			else{
				out.write( "ReqWeb Error: \n" + e);
			}
		}
	}
	else {

      // Sent for a session that is not logged in; the client script closes the tool.
      out.print( "Session Expired<script>rwExitTool(true)</script>" );

	}
    }
    catch (Throwable t)
    {
      // A skip-page exception means the page asked to stop and leaves the output alone; any other
      // throwable clears the buffered output and goes to the container's page-exception handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (pageContext != null) pageContext.handlePageException(t);
      }
      else if (t instanceof WsSkipPageException){
        ((WsSkipPageException) t).printStackTraceIfTraceEnabled();
      }
    }
	finally {
      // Runs on every path, including the early returns, so the page context is always released.
      if (factory != null) factory.releasePageContext(pageContext);
    }
  }
}
