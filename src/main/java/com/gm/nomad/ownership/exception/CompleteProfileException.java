/*
 * A checked exception whose getMessage() gives the failure text, with title and source kept beside
 * it.
 */
package com.gm.nomad.ownership.exception;

/**
 * A profile field that failed its check: the title and message to show, and where it was found.
 */
public class CompleteProfileException extends Exception {

	private final String title;
	private final String source;

	/**
	 * The three Strings come as title, message, source, so swapping two of them still compiles.
	 */
	public CompleteProfileException(String title, String message, String source) {
		super(message);
		this.title = title;
		this.source = source;
	}
}
