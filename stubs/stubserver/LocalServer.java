/*
 * Shared plumbing of the local stand-in servers: starting an HttpServer on daemon threads,
 * checking an HTTP Basic Authorization header, sending a text reply and escaping XML text.
 */
package stubserver;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

final class LocalServer {

	private LocalServer() {
	}

	/**
	 * Binds a server to host:port with a handler per path of contexts and starts it. All its
	 * threads are daemons named after name, so it never keeps a JVM alive. A taken port throws.
	 */
	static HttpServer start(String name, String host, int port, Map<String, HttpHandler> contexts) {
		final HttpServer server;
		try {
			server = HttpServer.create(new InetSocketAddress(host, port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException("cannot bind " + name + " to " + host + ":" + port, e);
		}
		contexts.forEach(server::createContext);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, name);
			t.setDaemon(true);
			return t;
		}));
		// HttpServer's dispatcher thread inherits daemon status from the thread that starts it.
		Thread starter = new Thread(server::start, name + "-start");
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return server;
	}

	/** Whether header (an Authorization value, may be null) is Basic with exactly user:password. */
	static boolean basicAuthMatches(String header, String user, String password) {
		if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6)) {
			return false;
		}
		byte[] given;
		try {
			given = Base64.getDecoder().decode(header.substring(6).trim());
		} catch (IllegalArgumentException e) {
			return false;
		}
		byte[] expected = (user + ":" + password).getBytes(StandardCharsets.UTF_8);
		return MessageDigest.isEqual(given, expected);
	}

	/** Sends text, UTF-8 encoded, as the whole reply with the given status and Content-Type. */
	static void send(HttpExchange exchange, int status, String contentType, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Escapes &, <, > and " for XML text and attribute values; everything else stays as it is. */
	static String escape(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
