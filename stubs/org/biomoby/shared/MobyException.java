package org.biomoby.shared;

/**
 * Stand-in for the web-service library's exception, which can't be had: a failed publication
 * look-up.
 */
@SuppressWarnings("serial")
public class MobyException extends Exception {

	public MobyException(String message) {
		super(message);
	}
}
