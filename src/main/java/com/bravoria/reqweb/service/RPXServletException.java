package com.bravoria.reqweb.service;

/**
 * A failure of a project service operation, with the HTTP status that its caller answers.
 */
public class RPXServletException extends Exception {
	/**
	 * Kept apart from the message so that the caller can set it as the response status.
	 */
	private final int status;

	public RPXServletException(String message, int status) {
		super(message);
		this.status = status;
	}

	public int getStatus() {
		return status;
	}
}
