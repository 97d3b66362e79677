/*
 * Stand-in for the app's wallpaper server, on this machine only. It serves what a data folder
 * holds (by default stubs/data: wallpapers.json and the images in img/):
 *   POST /post   form page, tag, search -> {"tag": ..., "list": [{title, tag, viewcount, thumbnail}]}
 *                20 to a page; tag "New" for the unfiltered list; an unknown tag answers 404
 *   POST /banner -> {"banner": [{title, imgurl, linkurl}]}
 *   POST /tag    -> {"list": [{title, tag}]}
 *   GET  /img/NAME -> the image file
 * Run: java -cp <test classes and android-all> stubserver.WallpaperServer [dataDir] [port]
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WallpaperServer {
	public static final int PAGE_SIZE = 20;

	private final File dataDir;
	private final JSONObject data;
	private final HttpServer server;

	public WallpaperServer(File dataDir, int port) throws Exception {
		this.dataDir = dataDir;
		this.data = new JSONObject(new String(Files.readAllBytes(new File(dataDir, "wallpapers.json").toPath()), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/post", exchange -> handle(exchange, "post"));
		server.createContext("/banner", exchange -> handle(exchange, "banner"));
		server.createContext("/tag", exchange -> handle(exchange, "tag"));
		server.createContext("/img/", exchange -> handle(exchange, "img"));
	}

	public WallpaperServer start() {
		server.start();
		return this;
	}

	private void handle(HttpExchange exchange, String what) throws IOException {
		try {
			String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
			if (what.equals("img")) {
				String name = exchange.getRequestURI().getPath().substring("/img/".length());
				File file = new File(new File(dataDir, "img"), name);
				if (name.contains("/") || !file.isFile()) {
					send(exchange, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
				} else {
					send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
				}
				return;
			}
			JSONObject answer = new JSONObject();
			if (what.equals("post")) {
				Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				String tag = form.get("tag");
				if (tag != null && !knownTag(tag)) {
					// the app takes the text after "message" and one more character, less the last one
					String body = Collections.singletonMap("message", "Unknown tag: " + tag).toString();
					send(exchange, 404, "text/plain", body.getBytes(StandardCharsets.UTF_8));
					return;
				}
				answer.put("tag", tag != null ? tag : form.containsKey("search") ? form.get("search") : "New");
				answer.put("list", posts(base, tag, form.get("search"), Integer.parseInt(form.getOrDefault("page", "1"))));
			} else if (what.equals("banner")) {
				JSONArray list = new JSONArray();
				JSONArray banners = data.getJSONArray("banners");
				for (int i = 0; i < banners.length(); i++) {
					JSONObject b = banners.getJSONObject(i);
					list.put(new JSONObject().put("title", b.getString("title"))
							.put("imgurl", base + b.getString("image")).put("linkurl", base + b.getString("link")));
				}
				answer.put("banner", list);
			} else {
				answer.put("list", data.getJSONArray("tags"));
			}
			send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			send(exchange, 500, "text/plain", Collections.singletonMap("message", String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private boolean knownTag(String tag) throws Exception {
		JSONArray tags = data.getJSONArray("tags");
		for (int i = 0; i < tags.length(); i++) {
			if (tags.getJSONObject(i).getString("tag").equals(tag)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The page-th 20 of the wallpapers with that tag and that text in the title (each when given).
	 */
	private JSONArray posts(String base, String tag, String search, int page) throws Exception {
		JSONArray all = data.getJSONArray("wallpapers");
		JSONArray list = new JSONArray();
		int skip = (page - 1) * PAGE_SIZE;
		for (int i = 0; i < all.length() && list.length() < PAGE_SIZE; i++) {
			JSONObject w = all.getJSONObject(i);
			if (tag != null && !tag.equals(w.getString("tag"))) continue;
			if (search != null && !w.getString("title").toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT))) continue;
			if (skip-- > 0) continue;
			list.put(new JSONObject().put("title", w.getString("title")).put("tag", w.getString("tag"))
					.put("viewcount", w.getInt("viewcount")).put("thumbnail", base + w.getString("image")));
		}
		return list;
	}

	private static Map<String, String> form(String body) throws Exception {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws Exception {
		File dir = new File(args.length > 0 ? args[0] : "stubs/data");
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 18080;
		new WallpaperServer(dir, port).start();
		System.out.println("wallpaper server on http://127.0.0.1:" + port + " serving " + dir);
	}
}
