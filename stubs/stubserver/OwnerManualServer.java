/*
 * A local stand-in for the owner-manual web service and page host, for runs and tests on this
 * machine. The real service and page host cannot be reached from here.
 *
 * It listens on 127.0.0.1:18081 and serves two things:
 *
 *  - POST /owner-app-service: the request OwnerManualRestful sends (an XML
 *    OwnerAppServiceProcessRequest with action, searchType, deviceType, make, model and modelYear,
 *    and the headers Action, Authorization Basic and Userid). The credentials must be USER and
 *    PASSWORD below. The answer is built from manuals/manuals.xml for the make, model and year
 *    asked, in the form OwnManXmlUtil.parseOwnerManualXml reads: elements literally prefixed
 *    "ns:", an ns:ownerManualContent holding make, model, modelYear, pubVersion, appVersion and
 *    ns:section elements of ns:subsection (subsectionID, subsectionName, ns:servinfo with
 *    servinfoID, servinfoName and url). A manual it does not have, a bad request or wrong
 *    credentials get an ns:errorResponse with ns:errorCode and ns:errorDesc. The client looks only
 *    at the body, and the app treats a body containing "errorResponse" as "no manual" and does
 *    not cache it, so every failure carries such a body (the HTTP status tells the same to other
 *    callers).
 *
 *  - GET /manual-pages/NAME: the page files in manuals/pages/, which is where the url values of
 *    the data point. pagesBase() is the value for Constants.BRAND_MANUAL_HTML, which
 *    OwnerManualWebview puts directly in front of the url.
 *
 * The data and pages are read with getResourceAsStream relative to this class. The string
 * resources in res/values/ws_owner_manual.xml hold the encrypted service URL, user and password.
 */
package stubserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class OwnerManualServer {

	public static final String HOST = "127.0.0.1";
	public static final int PORT = 18081;

	/** Path of the service; the owner_app_services_https_url resource decrypts to serviceUrl(). */
	public static final String SERVICE_PATH = "/owner-app-service";
	/** Path under which the manual pages are served; see pagesBase(). */
	public static final String PAGES_PATH = "/manual-pages/";

	/** The credentials the user_name and password resources decrypt to. */
	public static final String USER = "ownman";
	public static final String PASSWORD = "ownman-secret";
	/** The action and search type the ownMan_action and ownMan_search_type resources hold. */
	public static final String ACTION = "getOwnerManual";
	public static final String SEARCH_TYPE = "TOC";

	private static final String DATA_RESOURCE = "manuals/manuals.xml";
	private static final String PAGES_RESOURCE_DIR = "manuals/pages/";
	/** Page names are plain file names, so no path can leave the pages folder. */
	private static final Pattern PAGE_NAME = Pattern.compile("[A-Za-z0-9][A-Za-z0-9_.-]*\\.html?");

	private static final String NS_URI = "http://xmlns.oracle.com/OwnerAppService";

	private static HttpServer server;
	private static List<Manual> manuals;

	private OwnerManualServer() {
	}

	/** Base URL of the pages, ending with "/", for Constants.BRAND_MANUAL_HTML. */
	public static String pagesBase() {
		return "http://" + HOST + ":" + PORT + PAGES_PATH;
	}

	/** URL of the service, the plain value of the owner_app_services_https_url resource. */
	public static String serviceUrl() {
		return "http://" + HOST + ":" + PORT + SERVICE_PATH;
	}

	/**
	 * Starts the server once per JVM; later calls do nothing. Its threads are daemons, so it never
	 * keeps a JVM alive. A port that is already taken throws.
	 */
	public static synchronized void start() {
		if (server != null) {
			return;
		}
		manuals = loadManuals();
		server = LocalServer.start("owner-manual-stub", HOST, PORT, Map.of(
			SERVICE_PATH, OwnerManualServer::handleService,
			PAGES_PATH, OwnerManualServer::handlePage));
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("Owner-manual stand-in: service " + serviceUrl() + " (user " + USER
			+ "), pages " + pagesBase());
		// Every server thread is a daemon, so the main thread has to stay alive.
		Thread.currentThread().join();
	}

	// ---------------------------------------------------------------- service

	private static void handleService(HttpExchange ex) throws IOException {
		try {
			if (!"POST".equals(ex.getRequestMethod())) {
				ex.getResponseHeaders().set("Allow", "POST");
				sendXml(ex, 405, errorResponse("OM-405", "Use POST"));
				return;
			}
			byte[] body = ex.getRequestBody().readAllBytes();
			Headers h = ex.getRequestHeaders();
			if (!authorised(h)) {
				ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"owner-manual\"");
				sendXml(ex, 401, errorResponse("OM-401", "Invalid user or password"));
				return;
			}
			Document doc;
			try {
				doc = parse(body);
			} catch (Exception e) {
				sendXml(ex, 400, errorResponse("OM-400", "Request is not well-formed XML"));
				return;
			}
			String action = childText(doc.getDocumentElement(), "context", "action");
			String searchType = childText(doc.getDocumentElement(), "context", "searchType");
			String headerAction = decode(h.getFirst("Action"));
			if (!ACTION.equals(action) || !ACTION.equals(headerAction)) {
				sendXml(ex, 400, errorResponse("OM-400", "Unsupported action: " + action));
				return;
			}
			if (!SEARCH_TYPE.equalsIgnoreCase(searchType)) {
				sendXml(ex, 400, errorResponse("OM-400", "Unsupported search type: " + searchType));
				return;
			}
			String make = childText(doc.getDocumentElement(), "input", "OwnersManualRequest", "make");
			String model = childText(doc.getDocumentElement(), "input", "OwnersManualRequest", "model");
			String year = childText(doc.getDocumentElement(), "input", "OwnersManualRequest", "modelYear");
			if (make == null || model == null || year == null) {
				sendXml(ex, 400, errorResponse("OM-400", "make, model and modelYear are required"));
				return;
			}
			Manual m = find(make, model, year);
			if (m == null) {
				sendXml(ex, 404, errorResponse("OM-404",
					"No owner manual for " + make + " " + model + " " + year));
				return;
			}
			sendXml(ex, 200, manualResponse(m));
		} finally {
			ex.close();
		}
	}

	/** Basic user:password must match, and the Userid header (URL-encoded by the client) too. */
	private static boolean authorised(Headers h) {
		return LocalServer.basicAuthMatches(h.getFirst("Authorization"), USER, PASSWORD)
			&& USER.equals(decode(h.getFirst("Userid")));
	}

	private static Manual find(String make, String model, String year) {
		for (Manual m : manuals) {
			if (m.makes.contains(make.toLowerCase(Locale.ROOT))
				&& m.model.equalsIgnoreCase(model) && m.modelYear.equals(year)) {
				return m;
			}
		}
		return null;
	}

	private static String manualResponse(Manual m) {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sb.append("<ns:OwnerAppServiceProcessResponse xmlns:ns=\"").append(NS_URI).append("\">\n");
		sb.append(" <ns:ownerManualContent>\n");
		element(sb, "  ", "make", m.make);
		element(sb, "  ", "model", m.model);
		element(sb, "  ", "modelYear", m.modelYear);
		element(sb, "  ", "pubVersion", m.pubVersion);
		element(sb, "  ", "appVersion", m.appVersion);
		for (Section sec : m.sections) {
			sb.append("  <ns:section>\n");
			element(sb, "   ", "sectionName", sec.name);
			for (Subsection sub : sec.subsections) {
				sb.append("   <ns:subsection>\n");
				element(sb, "    ", "subsectionID", sub.id);
				element(sb, "    ", "subsectionName", sub.name);
				for (Servinfo si : sub.servinfos) {
					sb.append("    <ns:servinfo>\n");
					element(sb, "     ", "servinfoID", si.id);
					element(sb, "     ", "servinfoName", si.name);
					element(sb, "     ", "url", si.url);
					sb.append("    </ns:servinfo>\n");
				}
				sb.append("   </ns:subsection>\n");
			}
			sb.append("  </ns:section>\n");
		}
		sb.append(" </ns:ownerManualContent>\n");
		sb.append("</ns:OwnerAppServiceProcessResponse>\n");
		return sb.toString();
	}

	private static String errorResponse(String code, String desc) {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sb.append("<ns:OwnerAppServiceProcessResponse xmlns:ns=\"").append(NS_URI).append("\">\n");
		sb.append(" <ns:errorResponse>\n");
		element(sb, "  ", "errorCode", code);
		element(sb, "  ", "errorDesc", desc);
		sb.append(" </ns:errorResponse>\n");
		sb.append("</ns:OwnerAppServiceProcessResponse>\n");
		return sb.toString();
	}

	private static void element(StringBuilder sb, String indent, String name, String text) {
		sb.append(indent).append("<ns:").append(name).append('>').append(escape(text))
			.append("</ns:").append(name).append(">\n");
	}

	/**
	 * Escapes for XML text. Backslashes and non-ASCII characters become character references too,
	 * since the client runs the reply through StringEscapeUtils.unescapeJava before parsing it.
	 */
	private static String escape(String s) {
		StringBuilder sb = new StringBuilder();
		LocalServer.escape(s).codePoints().forEach(cp -> {
			if (cp == '\\' || cp >= 0x80) {
				sb.append("&#").append(cp).append(';');
			} else {
				sb.appendCodePoint(cp);
			}
		});
		return sb.toString();
	}

	// ---------------------------------------------------------------- pages

	private static void handlePage(HttpExchange ex) throws IOException {
		try {
			if (!"GET".equals(ex.getRequestMethod())) {
				ex.getResponseHeaders().set("Allow", "GET");
				sendText(ex, 405, "Use GET");
				return;
			}
			String name = ex.getRequestURI().getPath().substring(PAGES_PATH.length());
			byte[] page = null;
			if (PAGE_NAME.matcher(name).matches()) {
				page = readResource(PAGES_RESOURCE_DIR + name);
			}
			if (page == null) {
				sendText(ex, 404, "No such page: " + name);
				return;
			}
			// The page files are UTF-8.
			LocalServer.send(ex, 200, "text/html; charset=UTF-8", new String(page, StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	// ---------------------------------------------------------------- data

	private static final class Manual {
		final String make, model, modelYear, pubVersion, appVersion;
		/** Lower-cased make and other makes the manual answers to. */
		final List<String> makes = new ArrayList<>();
		final List<Section> sections = new ArrayList<>();

		Manual(Element e) {
			make = attr(e, "make");
			model = attr(e, "model");
			modelYear = attr(e, "modelYear");
			pubVersion = attr(e, "pubVersion");
			appVersion = attr(e, "appVersion");
			makes.add(make.toLowerCase(Locale.ROOT));
			for (String other : e.getAttribute("otherMakes").split(",")) {
				if (!other.trim().isEmpty()) {
					makes.add(other.trim().toLowerCase(Locale.ROOT));
				}
			}
		}
	}

	private static final class Section {
		final String name;
		final List<Subsection> subsections = new ArrayList<>();

		Section(String name) {
			this.name = name;
		}
	}

	private static final class Subsection {
		final String id, name;
		final List<Servinfo> servinfos = new ArrayList<>();

		Subsection(String id, String name) {
			this.id = id;
			this.name = name;
		}
	}

	private static final class Servinfo {
		final String id, name, url;

		Servinfo(String id, String name, String url) {
			this.id = id;
			this.name = name;
			this.url = url;
		}
	}

	/** Reads manuals.xml; a missing attribute or a url without its page file fails the start. */
	private static List<Manual> loadManuals() {
		byte[] xml = readResource(DATA_RESOURCE);
		if (xml == null) {
			throw new IllegalStateException("resource " + DATA_RESOURCE + " next to "
				+ OwnerManualServer.class.getName() + " is missing");
		}
		Document doc;
		try {
			doc = parse(xml);
		} catch (Exception e) {
			throw new IllegalStateException("cannot read " + DATA_RESOURCE, e);
		}
		List<Manual> result = new ArrayList<>();
		for (Element me : children(doc.getDocumentElement(), "manual")) {
			Manual m = new Manual(me);
			for (Element se : children(me, "section")) {
				Section sec = new Section(attr(se, "name"));
				for (Element sue : children(se, "subsection")) {
					Subsection sub = new Subsection(attr(sue, "id"), attr(sue, "name"));
					for (Element sie : children(sue, "servinfo")) {
						String url = attr(sie, "url");
						if (!PAGE_NAME.matcher(url).matches() || readResource(PAGES_RESOURCE_DIR + url) == null) {
							throw new IllegalStateException(DATA_RESOURCE + ": no page file for url " + url);
						}
						sub.servinfos.add(new Servinfo(attr(sie, "id"), attr(sie, "name"), url));
					}
					sec.subsections.add(sub);
				}
				m.sections.add(sec);
			}
			result.add(m);
		}
		return Collections.unmodifiableList(result);
	}

	private static String attr(Element e, String name) {
		String v = e.getAttribute(name).trim();
		if (v.isEmpty()) {
			throw new IllegalStateException(DATA_RESOURCE + ": <" + e.getTagName() + "> lacks " + name);
		}
		return v;
	}

	// ---------------------------------------------------------------- XML and I/O helpers

	/** Parses without namespaces and without DTDs or external entities. */
	private static Document parse(byte[] xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(false);
		f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		f.setExpandEntityReferences(false);
		DocumentBuilder b = f.newDocumentBuilder();
		// Without a handler of its own the parser prints every error to stderr before throwing.
		b.setErrorHandler(new org.xml.sax.helpers.DefaultHandler() {
			@Override
			public void error(org.xml.sax.SAXParseException e) throws org.xml.sax.SAXException {
				throw e;
			}
		});
		return b.parse(new java.io.ByteArrayInputStream(xml));
	}

	/** Name without any prefix, so "ns1:make" and "make" both give "make". */
	private static String localName(Node n) {
		String name = n.getNodeName();
		int colon = name.indexOf(':');
		return colon < 0 ? name : name.substring(colon + 1);
	}

	private static List<Element> children(Element parent, String localName) {
		List<Element> out = new ArrayList<>();
		NodeList nl = parent.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node n = nl.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE && localName(n).equals(localName)) {
				out.add((Element) n);
			}
		}
		return out;
	}

	/** Trimmed text at the path of local names below root, or null if an element is missing. */
	private static String childText(Element root, String... path) {
		Element e = root;
		for (String step : path) {
			List<Element> c = children(e, step);
			if (c.isEmpty()) {
				return null;
			}
			e = c.get(0);
		}
		return e.getTextContent().trim();
	}

	private static String decode(String headerValue) {
		if (headerValue == null) {
			return null;
		}
		try {
			return URLDecoder.decode(headerValue, "UTF-8");
		} catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
			return headerValue;
		}
	}

	private static byte[] readResource(String name) {
		try (InputStream in = OwnerManualServer.class.getResourceAsStream(name)) {
			return in == null ? null : in.readAllBytes();
		} catch (IOException e) {
			return null;
		}
	}

	private static void sendXml(HttpExchange ex, int status, String xml) throws IOException {
		LocalServer.send(ex, status, "text/xml; charset=UTF-8", xml);
	}

	private static void sendText(HttpExchange ex, int status, String text) throws IOException {
		LocalServer.send(ex, status, "text/plain; charset=UTF-8", text);
	}
}
