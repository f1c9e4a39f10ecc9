/*
 * A checked exception whose getMessage() gives the service's error description, with source and
 * error code kept beside it.
 */
package com.gm.nomad.ownership.exception;

/**
 * A service call that failed: where it failed, the service's error code and its description.
 */
public class RestfulServiceException extends Exception {

	private final String source;
	private final String errorCode;

	/**
	 * Unlike CompleteProfileException, the message comes last here: source, errorCode, errorDesc.
	 */
	public RestfulServiceException(String source, String errorCode, String errorDesc) {
		super(errorDesc);
		this.source = source;
		this.errorCode = errorCode;
	}
}
