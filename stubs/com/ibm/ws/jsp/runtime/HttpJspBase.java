// Stand-in for the application server's JSP runtime base class: the compiled page runs on Jetty's Jasper.
package com.ibm.ws.jsp.runtime;

public abstract class HttpJspBase extends org.apache.jasper.runtime.HttpJspBase {
}
