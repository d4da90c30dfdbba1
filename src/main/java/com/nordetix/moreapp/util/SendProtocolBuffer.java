/*
 * Makes one blocking POST per call: it rewrites the address, writes the whole body, fails on
 * anything but 200 and returns the full response read into memory. On Android, callers must run it
 * off the main thread, for example on RCThreadPool.
 */
package com.nordetix.moreapp.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a protocol-buffer message to the more-apps server and returns the answer's bytes.
 * The server is set by the system property moreapp.server (its base address, ending in /pbweb/);
 * the addresses the code names under https://moreapp.vendor.example/pbweb/ are sent there.
 */
public final class SendProtocolBuffer {
	public static final String vendorBase = "https://moreapp.vendor.example/pbweb/";
	public static final String defaultServer = "http://127.0.0.1:8642/pbweb/";

	public static byte[] httpSend(String url, byte[] body) throws IOException {
		if (url.startsWith(vendorBase)) {
			// Only the part after vendorBase is kept. vendorBase plus "apps" becomes the
			// configured base plus "apps". The property is read on every call, and other addresses
			// pass through unchanged.
			url = System.getProperty("moreapp.server", defaultServer) + url.substring(vendorBase.length());
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// 10 s to connect and 20 s per read. Timeouts surface as IOException from the calls
			// below.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-protobuf");
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
			// Redirects and other 2xx codes also count as failures.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1; ) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toByteArray();
		} finally {
			// disconnect runs on every path, including the non-200 throw and read failures.
			connection.disconnect();
		}
	}
}
