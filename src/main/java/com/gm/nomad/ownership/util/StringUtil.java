/*
 * Combines static text checks and case fixing with file helpers that save text, read it back, and
 * mirror a page's relative images and link files into a cache folder. Both downloaders go through
 * download and readAll, and each fetch is read fully into memory before its target file is
 * created. The static file helpers throw IOException to the caller, while the two instance
 * download methods print a failure and return normally.
 */
package com.gm.nomad.ownership.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.util.Patterns;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * String checks and the owner manual's file cache.
 */
public class StringUtil {

	/** The phone field takes exactly this many characters. */
	private static final int PHONE_LENGTH = 14;

	public static boolean isEmptyStr(String str) {
		// Whitespace-only input counts as empty, so "   " gives true.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * Capitalises the first letter of each word and lowercases the rest.
	 */
	public static String toTitleCase(String str) {
		if (str == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(str.length());
		boolean wordStart = true;
		for (char c : str.toCharArray()) {
			sb.append(wordStart ? Character.toUpperCase(c) : Character.toLowerCase(c));
			// Only whitespace starts a new word, so "hELLO wORLD" becomes "Hello World" and
			// "o'neil-smith" becomes "O'neil-smith"; null input gives "" rather than null.
			wordStart = Character.isWhitespace(c);
		}
		return sb.toString();
	}

	/**
	 * Puts a filter that drops every character but letters and digits in the last slot of the
	 * given filter array.
	 */
	public static void getSpecialCharFilter(InputFilter[] filters) {
		// The array must have at least one slot, and whatever filter was in the last slot is
		// replaced; filters in the other slots stay active.
		filters[filters.length - 1] = new InputFilter() {
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				StringBuilder kept = new StringBuilder();
				for (int i = start; i < end; i++) {
					if (Character.isLetterOrDigit(source.charAt(i))) {
						kept.append(source.charAt(i));
					}
				}
				// Returning null keeps the typed text unchanged; otherwise only the kept
				// characters are inserted, so pasting "ab-c!" inserts "abc".
				return kept.length() == end - start ? null : kept;
			}
		};
	}

	public static boolean isValidPhoneNumber(String phone) {
		// The length is checked before the pattern, so a 13- or 15-character number fails even
		// when Patterns.PHONE would match it.
		return phone != null && phone.length() == PHONE_LENGTH && Patterns.PHONE.matcher(phone).matches();
	}

	public static boolean isValidEmailAddress(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static void saveFileToCache(File file, String content) throws IOException {
		// The File must have a parent in its path, because getParentFile() is null otherwise; the
		// stream is closed even if the write fails.
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(content.getBytes(StandardCharsets.UTF_8));
		} finally {
			out.close();
		}
	}

	public static String readCachedFile(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			return new String(readAll(in), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}

	/**
	 * Downloads the address into the file at the given path.
	 */
	public void saveStringUrlToCache(String url, String path) {
		try {
			// download makes any missing folders; a bad address or a failed transfer is only
			// printed, so the caller cannot tell success from failure.
			download(new URL(url), new File(path));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Downloads the images and style sheets that the page at the address uses into the cache, at
	 * the places its relative links point to from the cached page in cachePath/html.
	 */
	public void parseHtmlJsoup(String url, String cachePath) {
		try {
			Document doc = Jsoup.connect(url).get();
			// base ends with a separator so that a sibling folder whose name begins with the cache
			// folder's name fails the startsWith check below.
			String base = new File(cachePath).getCanonicalPath() + File.separator;
			File htmlDir = new File(cachePath, "html");
			for (Element el : doc.select("img[src], link[href]")) {
				String ref = el.hasAttr("src") ? el.attr("src") : el.attr("href");
				// Any ':' means a scheme, and a leading '/' means a root path; only refs relative
				// to the page are mirrored.
				if (ref.contains(":") || ref.startsWith("/")) {
					continue;
				}
				File target = new File(htmlDir, ref);
				// Refs resolve under cachePath/html, so "../css/site.css" lands in
				// cachePath/css/site.css and passes, while "../../x.css" resolves outside base and
				// is skipped; files already present are not fetched again.
				if (target.getCanonicalPath().startsWith(base) && !target.exists()) {
					download(new URL(new URL(url), ref), target);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void download(URL url, File target) throws IOException {
		InputStream in = url.openStream();
		try {
			// The whole body is read before the target file is opened, so a failed read leaves no
			// new file behind.
			byte[] body = readAll(in);
			target.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(target);
			try {
				out.write(body);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			bos.write(buffer, 0, n);
		}
		return bos.toByteArray();
	}
}
