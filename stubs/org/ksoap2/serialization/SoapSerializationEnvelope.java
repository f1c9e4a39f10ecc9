/*
 * Small replacement for the ksoap2 library, written for this project because no registry serves
 * ksoap2. It is not the ksoap2 library: it holds only what this app's code uses.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Writes the request SoapObject as a SOAP 1.1 envelope and reads the reply envelope back into
 * SoapObjects (or a SoapFault).
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

	/** The request body element, set with setOutputSoapObject. */
	public Object bodyOut;

	/** The body's first element after a call: a SoapObject, or a SoapFault for a Fault. */
	public Object bodyIn;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(SoapObject request) {
		bodyOut = request;
	}

	/**
	 * The children of the response element: null when it has none, the child's value when it has
	 * one, else a Vector of all children's values in order. A Fault reply is thrown.
	 */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		if (!(bodyIn instanceof SoapObject)) {
			return null;
		}
		SoapObject response = (SoapObject) bodyIn;
		int count = response.getPropertyCount();
		if (count == 0) {
			return null;
		}
		if (count == 1) {
			return response.getProperty(0);
		}
		Vector<Object> all = new Vector<Object>(count);
		for (int i = 0; i < count; i++) {
			all.add(response.getProperty(i));
		}
		return all;
	}

	// ---- writing -------------------------------------------------------------------------

	/** The request as UTF-8 XML. Used by HttpTransportSE. */
	public byte[] createRequestData() {
		if (!(bodyOut instanceof SoapObject)) {
			throw new IllegalStateException("no request: call setOutputSoapObject first");
		}
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<soapenv:Envelope xmlns:soapenv=\"").append(ENV)
				.append("\" xmlns:xsi=\"").append(XSI).append("\">");
		sb.append("<soapenv:Header/><soapenv:Body>");
		SoapObject request = (SoapObject) bodyOut;
		writeObject(sb, request.getName(), request, 0);
		sb.append("</soapenv:Body></soapenv:Envelope>");
		return sb.toString().getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * A SoapObject becomes an element in its own namespace (prefix n + depth); its leaf properties
	 * become unqualified child elements holding the value's text.
	 */
	private static void writeObject(StringBuilder sb, String elementName, SoapObject obj, int depth) {
		String ns = obj.getNamespace();
		String qname = elementName;
		sb.append('<');
		if (ns != null && ns.length() > 0) {
			String prefix = "n" + depth;
			qname = prefix + ":" + elementName;
			sb.append(qname).append(" xmlns:").append(prefix).append("=\"");
			escape(sb, ns);
			sb.append('"');
		} else {
			sb.append(qname);
		}
		sb.append('>');
		for (int i = 0; i < obj.getPropertyCount(); i++) {
			String childName = obj.getPropertyName(i);
			Object value = obj.getProperty(i);
			if (value instanceof SoapObject) {
				writeObject(sb, childName, (SoapObject) value, depth + 1);
			} else if (value == null) {
				sb.append('<').append(childName).append(" xsi:nil=\"true\"/>");
			} else {
				sb.append('<').append(childName).append('>');
				escape(sb, value.toString());
				sb.append("</").append(childName).append('>');
			}
		}
		sb.append("</").append(qname).append('>');
	}

	private static void escape(StringBuilder sb, String text) {
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
	}

	// ---- reading -------------------------------------------------------------------------

	/**
	 * Reads a reply envelope and sets bodyIn to the Body's first element: a SoapFault for a Fault,
	 * else that element as a SoapObject. Used by HttpTransportSE.
	 */
	public void parseResponse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(in, null);

		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
		bodyIn = null;
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			if (ENV.equals(parser.getNamespace()) && "Body".equals(parser.getName())) {
				if (parser.nextTag() == XmlPullParser.START_TAG) {
					if (ENV.equals(parser.getNamespace()) && "Fault".equals(parser.getName())) {
						bodyIn = readFault(parser);
					} else {
						Object body = readElement(parser);
						bodyIn = body instanceof SoapObject ? body
								: new SoapObject(parser.getNamespace(), parser.getName());
					}
					skipToEnd(parser); // rest of Body
				}
			} else {
				skipToEnd(parser); // Header, or anything else
			}
		}
		if (bodyIn == null) {
			throw new XmlPullParserException("reply has no Body element", parser, null);
		}
	}

	/**
	 * Parser on a START_TAG; returns with the parser on its END_TAG. An element with child
	 * elements becomes a SoapObject, a leaf its text ("" when empty, null when xsi:nil).
	 */
	private static Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
		boolean nil = "true".equals(parser.getAttributeValue(XSI, "nil"));
		SoapObject obj = new SoapObject(parser.getNamespace(), parser.getName());
		StringBuilder text = new StringBuilder();
		boolean hasChildren = false;
		int event;
		while ((event = parser.next()) != XmlPullParser.END_TAG) {
			if (event == XmlPullParser.START_TAG) {
				hasChildren = true;
				String childName = parser.getName();
				obj.addProperty(childName, readElement(parser));
			} else if (event == XmlPullParser.TEXT) {
				text.append(parser.getText());
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of reply", parser, null);
			}
		}
		if (hasChildren) {
			return obj;
		}
		return nil ? null : text.toString();
	}

	private static SoapFault readFault(XmlPullParser parser) throws IOException, XmlPullParserException {
		String code = null;
		String string = null;
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			String name = parser.getName();
			Object value = readElement(parser);
			String textValue = value == null ? null : value.toString().trim();
			if ("faultcode".equals(name)) {
				code = textValue;
			} else if ("faultstring".equals(name)) {
				string = textValue;
			}
		}
		return new SoapFault(code, string);
	}

	/** Parser on a START_TAG; returns with the parser on the matching END_TAG. */
	private static void skipToEnd(XmlPullParser parser) throws IOException, XmlPullParserException {
		int depth = 1;
		while (depth > 0) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG) {
				depth++;
			} else if (event == XmlPullParser.END_TAG) {
				depth--;
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of reply", parser, null);
			}
		}
	}
}
