// Stand-in for the application server's JSP runtime: a SkipPageException that can print its trace.
package com.ibm.ws.jsp.runtime;

import javax.servlet.jsp.SkipPageException;

public class WsSkipPageException extends SkipPageException {
	public void printStackTraceIfTraceEnabled() {
		printStackTrace();
	}
}
