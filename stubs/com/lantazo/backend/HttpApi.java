/*
 * Part of the backend replacement (see Backend): the HTTP side of the app's servers, on the JDK's
 * HttpServer. The server constants (cnstnts) hand out this server's own http://host:port/ as every
 * base, so the app's other HTTP calls come back here; comports and ringid hand out the auth
 * server's UDP address.
 */
package com.lantazo.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class HttpApi {

	/** What one path does. */
	public interface Handler {
		void handle(HttpExchange exchange) throws Exception;
	}

	private final HttpServer server;
	private final String host;

	public HttpApi(String host, int port) throws IOException {
		this.host = host;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(host), port), 0);
		server.setExecutor(Executors.newCachedThreadPool(runnable -> {
			Thread thread = new Thread(runnable, "backend-http");
			thread.setDaemon(true);
			return thread;
		}));
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** This server's base URL, with the trailing slash the app appends paths to. */
	public String baseUrl() {
		return "http://" + host + ":" + getPort() + "/";
	}

	/** Registers what a path (and every path below it) does; an error answers 500. */
	public void on(String path, Handler handler) {
		server.createContext(path, exchange -> {
			try {
				handler.handle(exchange);
			} catch (Exception e) {
				System.out.println("[backend] http " + exchange.getRequestURI() + ": " + e);
				reply(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
			} finally {
				exchange.close();
			}
		});
	}

	public void close() {
		server.stop(0);
	}

	/** The query's and the url-encoded form body's parameters; the query's first. */
	public static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		parse(exchange.getRequestURI().getRawQuery(), params);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			parse(new String(body(exchange), StandardCharsets.UTF_8), params);
		}
		return params;
	}

	private static void parse(String text, Map<String, String> params) throws IOException {
		if (text == null) {
			return;
		}
		for (String pair : text.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				params.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
						URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
			}
		}
	}

	/** A plain square image of one colour (hex rrggbb), in an ImageIO format ("png", "jpg"). */
	public static byte[] solidImage(String color, int size, String format) throws IOException {
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		int rgb = new Color(Integer.parseInt(color, 16)).getRGB();
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, format, out);
		return out.toByteArray();
	}

	public static byte[] body(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) > 0) {
			out.write(buffer, 0, read);
		}
		return out.toByteArray();
	}

	public static void json(HttpExchange exchange, JSONObject json) throws IOException {
		reply(exchange, 200, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
	}

	public static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
	}
}
