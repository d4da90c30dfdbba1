/*
 * Stand-in for the more-apps server (https://moreapp.vendor.example/pbweb/): a small HTTP server on
 * 127.0.0.1 answering app/getList.do, moreapps/url.do, app/installLog.do and app/sendLog.do with the
 * protocol-buffer messages, from a small catalog of its own. It serves the apps' icons and one page
 * that lists them, and prints each log it receives.
 * Start: main [port] (default 8642). The app's requests go to the base address in the system
 * property moreapp.server, http://127.0.0.1:8642/pbweb/ when unset (SendProtocolBuffer).
 */
package com.nordetix.moreapp.server;

import com.google.protobuf.TextFormat;
import com.nordetix.moreapp.protocol.message.AppItem;
import com.nordetix.moreapp.protocol.message.AppListRequest;
import com.nordetix.moreapp.protocol.message.AppListResponse;
import com.nordetix.moreapp.protocol.message.HtmlUrlRequest;
import com.nordetix.moreapp.protocol.message.HtmlUrlResponse;
import com.nordetix.moreapp.protocol.message.InstallLogRequest;
import com.nordetix.moreapp.protocol.message.LogResponse;
import com.nordetix.moreapp.protocol.message.SendLogRequest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

public final class MoreAppsServer {

	public static final int DEFAULT_PORT = 8642;

	/** The catalog: id, name, package, icon colour. */
	private static final String[][] CATALOG = {
			{"1", "Flashlight Plus", "com.example.flashlight", "f5b800"},
			{"2", "Battery Doctor Lite", "com.example.batterydoctor", "2e9e44"},
			{"3", "Photo Frames", "com.example.photoframes", "1f6fd1"},
	};

	/** Every log received, as printed. */
	public final List<String> logs = Collections.synchronizedList(new ArrayList<String>());
	private HttpServer server;

	public static void main(String[] args) throws IOException {
		MoreAppsServer server = new MoreAppsServer();
		server.start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		System.out.println("More-apps stand-in at " + server.getBase());
	}

	public void start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/pbweb/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The base address to give the app (moreapp.server). */
	public String getBase() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/pbweb/";
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring("/pbweb/".length());
		String host = exchange.getRequestHeaders().getFirst("Host");
		String base = host == null ? getBase() : "http://" + host + "/pbweb/";
		byte[] body = readAll(exchange.getRequestBody());
		String type = "application/x-protobuf";
		byte[] reply;
		if (path.equals("app/getList.do")) {
			AppListRequest request = AppListRequest.parseFrom(body);
			AppListResponse.Builder response = AppListResponse.newBuilder();
			for (int i = request.getStartIndex(); i < CATALOG.length && i < request.getStartIndex() + request.getPageSize(); i++) {
				response.addApp(AppItem.newBuilder().setAppId(Integer.parseInt(CATALOG[i][0])).setAppName(CATALOG[i][1])
						.setAppUrl(appUrl(i)).setIconUrl(iconUrl(base, i)));
			}
			reply = response.build().toByteArray();
		} else if (path.equals("moreapps/url.do")) {
			HtmlUrlRequest.parseFrom(body);
			reply = HtmlUrlResponse.newBuilder().setCode(10000).setHtml(base + "moreapps/page.html")
					.setFileLength(String.valueOf(page(base).length)).build().toByteArray();
		} else if (path.equals("app/installLog.do")) {
			log("install log: " + TextFormat.shortDebugString(InstallLogRequest.parseFrom(body)));
			reply = LogResponse.newBuilder().setCode(10000).build().toByteArray();
		} else if (path.equals("app/sendLog.do")) {
			log("click log: " + TextFormat.shortDebugString(SendLogRequest.parseFrom(body)));
			reply = LogResponse.newBuilder().setCode(10000).build().toByteArray();
		} else if (path.equals("moreapps/page.html")) {
			type = "text/html; charset=utf-8";
			reply = page(base);
		} else if (path.matches("icons/[1-" + CATALOG.length + "]\\.png")) {
			type = "image/png";
			reply = icon(CATALOG[path.charAt(6) - '1'][3]);
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, reply.length);
		OutputStream out = exchange.getResponseBody();
		out.write(reply);
		out.close();
	}

	private void log(String line) {
		logs.add(line);
		System.out.println(line);
	}

	private static String appUrl(int i) {
		return "market://details?id=" + CATALOG[i][2];
	}

	private static String iconUrl(String base, int i) {
		return base + "icons/" + CATALOG[i][0] + ".png";
	}

	/** The page listing the catalog, each app a link to its address with its icon. */
	private static byte[] page(String base) {
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>More apps</title></head><body><h3>More apps</h3><ul>\n");
		for (int i = 0; i < CATALOG.length; i++) {
			html.append("<li><a href=\"").append(appUrl(i)).append("\"><img src=\"").append(iconUrl(base, i))
					.append("\" width=\"48\" height=\"48\"> ").append(CATALOG[i][1]).append("</a></li>\n");
		}
		return html.append("</ul></body></html>\n").toString().getBytes(StandardCharsets.UTF_8);
	}

	/** A 48x48 icon of one colour. */
	private static byte[] icon(String colour) throws IOException {
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		int rgb = Integer.parseInt(colour, 16);
		for (int y = 0; y < 48; y++) {
			for (int x = 0; x < 48; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
