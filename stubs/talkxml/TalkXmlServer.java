/*
 * Stand-in for the bot server's talk-xml service, which Chat asks for every reply (a real bot
 * brain would outgrow the whole app). An HTTP server on a localhost port: a GET with botid,
 * custid and input is answered by XML of the shape that Chat reads, the reply made from the
 * input. It logs each request under the tag TalkXml.
 */
package talkxml;

import android.util.Log;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class TalkXmlServer {
	private static final String TAG = "TalkXml";

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> query = new HashMap<String, String>();
				String raw = exchange.getRequestURI().getRawQuery();
				for (String pair : raw == null ? new String[0] : raw.split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0) {
						query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
					}
				}
				String botId = query.getOrDefault("botid", "");
				String custId = query.getOrDefault("custid", "");
				String input = query.getOrDefault("input", "");
				Log.i(TAG, "botid=" + botId + " custid=" + custId + " input=" + input);
				String xml = "<result status=\"0\" botid=\"" + escape(botId) + "\" custid=\"" + escape(custId)
						+ "\"><input>" + escape(input) + "</input><that>" + escape(reply(input)) + "</that></result>";
				byte[] body = xml.getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
		});
		server.start();
		return server;
	}

	/**
	 * The bot's answer to a line: a question back about what was said.
	 */
	public static String reply(String input) {
		String line = input.trim();
		while (line.endsWith(".") || line.endsWith("!") || line.endsWith("?")) {
			line = line.substring(0, line.length() - 1);
		}
		return "Why do you say " + line + "?";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
