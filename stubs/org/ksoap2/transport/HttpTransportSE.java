/*
 * Small replacement for the ksoap2 library, written for this project because no registry serves
 * ksoap2. It is not the ksoap2 library: it holds only what this app's code uses.
 */
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

/** Posts a SOAP 1.1 envelope to one URL with HttpURLConnection and reads the reply envelope. */
public class HttpTransportSE {

	private static final int TIMEOUT_MS = 20000;

	private final String url;

	/** When true, call() keeps the raw reply text in responseDump. */
	public boolean debug;

	/** The raw reply of the latest call, kept only when debug is true. */
	public String responseDump;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	/**
	 * Sends envelope's request with the SOAPAction header and the given extra headers, then
	 * stores the reply in envelope.bodyIn. A SOAP Fault reply (usually HTTP 500) is stored, not
	 * thrown, so envelope.getResponse() throws it. Any other HTTP error, or a network failure,
	 * throws IOException; a reply that is not a SOAP envelope throws XmlPullParserException.
	 */
	public void call(String soapAction, SoapSerializationEnvelope envelope, List<HeaderProperty> headers)
			throws IOException, XmlPullParserException {
		byte[] request = envelope.createRequestData();
		responseDump = null;

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			conn.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
			conn.setRequestProperty("Accept", "text/xml");
			if (headers != null) {
				for (HeaderProperty header : headers) {
					if (header.getKey() != null && header.getValue() != null) {
						conn.setRequestProperty(header.getKey(), header.getValue());
					}
				}
			}
			conn.setFixedLengthStreamingMode(request.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(request);
			} finally {
				out.close();
			}

			int status = conn.getResponseCode();
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in == null) {
				throw new IOException("HTTP " + status + " " + conn.getResponseMessage() + " from " + url);
			}
			byte[] reply = readAll(in);
			if (debug) {
				responseDump = new String(reply, StandardCharsets.UTF_8);
			}

			try {
				envelope.parseResponse(new ByteArrayInputStream(reply));
			} catch (XmlPullParserException e) {
				if (status >= 400) {
					throw new IOException("HTTP " + status + " " + conn.getResponseMessage() + " from " + url, e);
				}
				throw e;
			}
			if (status >= 400 && !(envelope.bodyIn instanceof SoapFault)) {
				throw new IOException("HTTP " + status + " " + conn.getResponseMessage() + " from " + url);
			}
		} finally {
			conn.disconnect();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[8192];
			int n;
			while ((n = in.read(chunk)) != -1) {
				buffer.write(chunk, 0, n);
			}
			return buffer.toByteArray();
		} finally {
			in.close();
		}
	}
}
