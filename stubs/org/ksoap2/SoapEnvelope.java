/*
 * Small replacement for the ksoap2 library, written for this project because no registry serves
 * ksoap2. It is not the ksoap2 library: it holds only what this app's code uses.
 */
package org.ksoap2;

/** SOAP version constant and the envelope namespaces. Only SOAP 1.1 is supported. */
public class SoapEnvelope {

	/** SOAP 1.1. */
	public static final int VER11 = 110;

	/** Namespace of the SOAP 1.1 Envelope, Header, Body and Fault elements. */
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** XML Schema instance namespace, used for xsi:nil on null values. */
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	/** The SOAP version this envelope was created for. */
	public final int version;

	public SoapEnvelope(int version) {
		if (version != VER11) {
			throw new IllegalArgumentException("only SOAP 1.1 (VER11) is supported, got " + version);
		}
		this.version = version;
	}
}
