<%@ page contentType="text/html;charset=UTF-8" import="java.io.File,com.bravoria.reqweb.webclasses.*" %><%--
  The start: logs the user in to a project of config.txt's catalog. The project itself checks the
  password when the administration tool opens it.
--%><jsp:useBean id="g_bnApplication" class="com.bravoria.reqweb.webclasses.BeanApplication" scope="application" /><jsp:useBean id="s_svSession" class="com.bravoria.reqweb.webclasses.ServSession" scope="session" /><%
  request.setCharacterEncoding("UTF-8");
  synchronized (application) {
    if (!g_bnApplication.getInitialized())
      g_bnApplication.initialize(application.getRealPath("/") + File.separator + "WEB-INF" + File.separator + "classes" + File.separator + "config.txt");
  }
  String projName = request.getParameter("Project");
  String projPath = new BeanLogin(g_bnApplication).getProjPathFromProjName(projName);
  if (projPath == null) {
    response.setStatus(HttpServletResponse.SC_NOT_FOUND);
    out.print("Unknown project: " + BeanHTMLUtils.escape(projName));
    return;
  }
  s_svSession.setUserID(request.getParameter("UserID"));
  s_svSession.setUserPWD(request.getParameter("Password"));
  s_svSession.setProjName(projName);
  s_svSession.setRQSFilePath(projPath);
  session.setAttribute("s_bLogin", Boolean.TRUE);
  out.print("Logged in to " + BeanHTMLUtils.escape(projName));
%>
