/*
 * Small replacement for the ksoap2 library, written for this project because no registry serves
 * ksoap2. It is not the ksoap2 library: it holds only what this app's code uses.
 */
package org.ksoap2;

import java.io.IOException;

/** A SOAP 1.1 Fault returned by the server, thrown by SoapSerializationEnvelope.getResponse(). */
public class SoapFault extends IOException {

	private static final long serialVersionUID = 1L;

	/** Text of the faultcode element, such as "soap:Client". */
	public String faultcode;

	/** Text of the faultstring element. */
	public String faultstring;

	public SoapFault(String faultcode, String faultstring) {
		this.faultcode = faultcode;
		this.faultstring = faultstring;
	}

	@Override
	public String getMessage() {
		return faultstring;
	}

	@Override
	public String toString() {
		return "SoapFault - faultcode: '" + faultcode + "' faultstring: '" + faultstring + "'";
	}
}
