// Stand-in for the COM bridge's error: the requirements server's code, source and description.
package com.bravoria.rjcb;

import java.io.IOException;

public class ComException extends IOException {
	private final String source;

	// The code is the server's error number; the messages already say what failed.
	public ComException(int code, String source, String description) {
		super(description);
		this.source = source;
	}

	public String getSource() {
		return source;
	}
}
