package com.quatetor.mtoolb.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Stand-in for the music site (http://mp3.sogou.com/) and the app's own promotion and update server
 * (http://mtoolb.quatetor.com/): one small HTTP server on 127.0.0.1 that the app reaches through the
 * JVM's http.proxyHost/http.proxyPort settings, so its URLs stay as written. It answers from
 * stubs/catalogue.txt (id|title|singer|album|plays|lyric) and from settings.
 */
public final class StandInServer {
	/** The promotion settings and the newest version; a test may change them. */
	public static final Properties settings = new Properties();
	/** Paths that answer 500; only a test sets them. */
	public static final Set<String> broken = Collections.synchronizedSet(new HashSet<String>());
	private static final int PAGE = 30;
	private final List<String[]> songs = new ArrayList<String[]>();

	static {
		try {
			settings.load(new StringReader("popadimage=popad.png\nquitimage=quit.png\n"
					+ "loadingimage=loading.png\nratelink=market://details?id=com.quatetor.mtoolb\n"
					+ "applink=http://mtoolb.quatetor.com/apps/radio.apk\n"
					+ "loadinglink=http://mtoolb.quatetor.com/apps/radio.html\n"
					+ "appsuffix=com.quatetor.radio\nappname=Radio Toolbox\n"
					+ "share=Search and download MP3s with MP3 Toolbox\nversion=1\n"
					+ "link=http://mtoolb.quatetor.com/apps/mtoolb.apk\n"));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts the server on a free port and points the JVM's HTTP proxy at it. */
	public static StandInServer start() throws IOException {
		StandInServer server = new StandInServer();
		for (String line : Files.readAllLines(Paths.get("stubs/catalogue.txt"), StandardCharsets.UTF_8))
			if (!line.startsWith("#") && !line.isEmpty())
				server.songs.add(line.split("\\|"));
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", server::handle);
		http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in server");
			t.setDaemon(true);
			return t;
		}));
		http.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
		System.setProperty("http.nonProxyHosts", "");
		return server;
	}

	/** The bytes of song id's MP3, computed from the id. */
	public static byte[] mp3(int id) {
		// The bytes are a fixed pattern, not decodable audio; only the length tracks the id as
		// 150000 + 3000 × id, so id 10 gives 180000 bytes.
		byte[] data = new byte[150000 + id * 3000];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) ((i * 31 + id * 7) ^ (i >> 8));
		return data;
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String query = ex.getRequestURI().getRawQuery();
		try {
			if (broken.contains(path))
				send(ex, 500, "text/plain", "server error".getBytes(StandardCharsets.UTF_8));
			else if (path.equals("/music.so"))
				text(ex, "text/html", search(param(query, "query"), Integer.parseInt(param(query, "page"))));
			else if (path.equals("/down.so"))
				text(ex, "text/html", "<html><body><a href=\"http://mp3.sogou.com/mp3/" + param(query, "id")
						+ ".mp3\">download</a></body></html>");
			else if (path.startsWith("/mp3/"))
				mp3(ex, mp3(Integer.parseInt(path.substring(5, path.length() - 4))));
			else if (path.equals("/lyric.so") && find(param(query, "query")) != null)
				text(ex, "text/plain", find(param(query, "query"))[5].replace(" / ", "\n"));
			else if (path.equals("/cover.so") && find(param(query, "query")) != null)
				send(ex, 200, "image/png", picture(param(query, "query")));
			else if (path.equals("/chart.so"))
				text(ex, "text/plain", chart());
			else if (path.equals("/preload.txt") || path.equals("/version.txt")) {
				StringWriter out = new StringWriter();
				settings.store(out, null);
				text(ex, "text/plain", out.toString());
			} else if (path.startsWith("/img/"))
				send(ex, 200, "image/png", picture(path.substring(5)));
			else
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** One page of results in the site's markup; a page without results says so. */
	private String search(String keyword, int page) {
		List<String[]> found = new ArrayList<String[]>();
		String k = keyword.toLowerCase(Locale.ROOT);
		for (String[] s : songs)
			if ((s[1] + "\n" + s[2] + "\n" + s[3]).toLowerCase(Locale.ROOT).contains(k))
				found.add(s);
		StringBuilder html = new StringBuilder("<html><body>\u641c\u72d7\u97f3\u4e50 ");
		if (found.isEmpty())
			return html.append("\u6ca1\u6709\u627e\u5230 ").append(keyword).append("</body></html>").toString();
		html.append("<!--resultbarnum:").append(String.format(Locale.US, "%,d", found.size())).append("-->\n<table>");
		// Pages hold 30 results each, counted from 1: page 2 covers results 30 to 59, and a page
		// past the end gives an empty table.
		for (int i = (page - 1) * PAGE; i < Math.min(found.size(), page * PAGE); i++) {
			String[] s = found.get(i);
			html.append("<!--m--><tr><td><a href=\"#\" action=\"listen\">").append(s[1])
					.append("</a></td><td><a href=\"#\" showSinger=t>").append(s[2])
					.append("</a></td><td><a href=\"#\">").append(s[3])
					.append("</a></td><td><a onclick=\"dl('down.so?id=").append(s[0])
					.append("'),0\">get</a> <a href=\"lyric.so?id=").append(s[0])
					.append("\">lrc</a></td><td nowrap>")
					.append(String.format(Locale.US, "%.1fM", mp3(Integer.parseInt(s[0])).length / 1048576.0))
					.append("</td></tr>\n");
		}
		return html.append("</table></body></html>").toString();
	}

	private String[] find(String title) {
		for (String[] s : songs)
			if (s[1].equalsIgnoreCase(title.trim()))
				return s;
		return null;
	}

	private String chart() {
		List<String[]> sorted = new ArrayList<String[]>(songs);
		sorted.sort((a, b) -> Integer.parseInt(b[4]) - Integer.parseInt(a[4]));
		StringBuilder out = new StringBuilder();
		for (String[] s : sorted)
			out.append(s[1]).append('\n');
		return out.toString();
	}

	/** A small picture whose colour comes from the name. */
	private static byte[] picture(String name) throws IOException {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		// Every picture is one flat 64 by 64 colour taken from the name's hash, not a real cover
		// or banner.
		int rgb = new Color(name.hashCode() & 0xffffff).getRGB();
		for (int y = 0; y < 64; y++)
			for (int x = 0; x < 64; x++)
				image.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static void mp3(HttpExchange ex, byte[] data) throws IOException {
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range == null) {
			send(ex, 200, "audio/mpeg", data);
			return;
		}
		// Only a single range of the form bytes=FROM-[TO] is understood; a suffix range such as
		// bytes=-500 fails to parse and is answered with 500, though HTTP allows it, and a start
		// past the end does likewise instead of 416.
		String[] ends = range.substring(6).split("-");
		int from = Integer.parseInt(ends[0]);
		int to = ends.length > 1 ? Math.min(Integer.parseInt(ends[1]), data.length - 1) : data.length - 1;
		ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
		byte[] part = new byte[to - from + 1];
		System.arraycopy(data, from, part, 0, part.length);
		send(ex, 206, "audio/mpeg", part);
	}

	private static String param(String query, String name) throws IOException {
		for (String pair : query.split("&"))
			if (pair.startsWith(name + "="))
				return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
		return "";
	}

	private static void text(HttpExchange ex, String type, String body) throws IOException {
		send(ex, 200, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (ex.getRequestMethod().equals("HEAD")) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
			ex.sendResponseHeaders(code, -1);
			ex.close();
			return;
		}
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		} catch (IOException e) {
			// the app closed the connection early, as a paused download does
		}
		ex.close();
	}
}
