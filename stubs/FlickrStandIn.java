/*
 * Stand-in for Flickr's REST API, which no machine here reaches. It serves the methods that the
 * app calls (flickr.photosets.getList, flickr.photosets.getPhotos and flickr.photos.getInfo) at
 * 127.0.0.1 from a JSON data file: {"sets": [{id, title, description, photos: [photo ids]}],
 * "photos": [{id, secret, server, farm, title, url_o, width_o, height_o, description}]}.
 * With format=json it answers JSON wrapped in jsonFlickrApi( ), otherwise Flickr's REST XML.
 * No api_key, auth_token or api_sig is checked.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlickrStandIn {
	private final JSONObject data;
	private HttpServer server;

	public FlickrStandIn(File data) throws IOException, JSONException {
		this.data = new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
	}

	// Listens on a free port and returns the address to put in Flickr.API_URL.
	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/services/rest/", this::handle);
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/services/rest/";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		String body;
		try {
			JSONObject rsp = answer(query);
			if ("json".equals(query.get("format"))) {
				body = "jsonFlickrApi(" + rsp + ")";
			} else {
				body = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n" + toXml(rsp);
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	// The answer in Flickr's JSON form: text as {"_content": ...}, attributes as plain values.
	private JSONObject answer(Map<String, String> query) throws JSONException {
		String method = query.get("method");
		if ("flickr.photosets.getList".equals(method)) {
			JSONArray list = new JSONArray();
			JSONArray sets = data.getJSONArray("sets");
			for (int i = 0; i < sets.length(); i++) {
				JSONObject set = sets.getJSONObject(i);
				list.put(new JSONObject().put("id", set.getString("id"))
						.put("photos", set.getJSONArray("photos").length())
						.put("title", content(set.getString("title")))
						.put("description", content(set.getString("description"))));
			}
			// The set list is always a single page, and each set holds only id, photo count, title
			// and description, fewer fields than Flickr's photosets.getList returns, such as the
			// primary photo with its secret, server and farm.
			return ok("photosets", new JSONObject().put("page", 1).put("pages", 1)
					.put("perpage", list.length()).put("total", list.length()).put("photoset", list));
		}
		if ("flickr.photosets.getPhotos".equals(method)) {
			JSONObject set = find("sets", query.get("photoset_id"));
			if (set == null) {
				return fail(1, "Photoset not found");
			}
			JSONArray ids = set.getJSONArray("photos");
			// Without per_page this stub serves 100 photos a page and accepts any value, whereas
			// Flickr's photosets.getPhotos defaults to 500 and allows at most 500.
			int perPage = query.containsKey("per_page") ? Integer.parseInt(query.get("per_page")) : 100;
			int page = query.containsKey("page") ? Integer.parseInt(query.get("page")) : 1;
			boolean original = query.containsKey("extras") && query.get("extras").contains("url_o");
			JSONArray list = new JSONArray();
			for (int i = (page - 1) * perPage; i < Math.min(page * perPage, ids.length()); i++) {
				JSONObject photo = find("photos", ids.getString(i));
				JSONObject item = photoKeys(photo).put("title", photo.getString("title"));
				if (original) {
					item.put("url_o", photo.getString("url_o")).put("width_o", photo.getInt("width_o"))
							.put("height_o", photo.getInt("height_o"));
				}
				list.put(item);
			}
			return ok("photoset", new JSONObject().put("id", set.getString("id")).put("page", page)
					.put("perpage", perPage).put("pages", (ids.length() + perPage - 1) / perPage)
					.put("total", ids.length()).put("photo", list));
		}
		if ("flickr.photos.getInfo".equals(method)) {
			JSONObject photo = find("photos", query.get("photo_id"));
			if (photo == null) {
				return fail(1, "Photo not found");
			}
			// Only id, secret, server, farm, title and description are returned, far less than
			// Flickr's photos.getInfo, which also gives the owner, dates and urls among other
			// fields.
			return ok("photo", photoKeys(photo).put("title", content(photo.getString("title")))
					.put("description", content(photo.getString("description"))));
		}
		return fail(112, "Method \"" + method + "\" not found");
	}

	private JSONObject find(String kind, String id) throws JSONException {
		JSONArray all = data.getJSONArray(kind);
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("id").equals(id)) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	// What every photo answer holds: the id and the parts of its image links.
	private static JSONObject photoKeys(JSONObject photo) throws JSONException {
		return new JSONObject().put("id", photo.getString("id")).put("secret", photo.getString("secret"))
				.put("server", photo.getString("server")).put("farm", photo.getInt("farm"));
	}

	private static JSONObject content(String text) throws JSONException {
		return new JSONObject().put("_content", text);
	}

	private static JSONObject ok(String name, JSONObject value) throws JSONException {
		return new JSONObject().put(name, value).put("stat", "ok");
	}

	private static JSONObject fail(int code, String message) throws JSONException {
		return new JSONObject().put("stat", "fail").put("code", code).put("message", message);
	}

	// Flickr's XML form of an answer: <rsp stat=...>, with <err code= msg=/> on a failure.
	private static String toXml(JSONObject rsp) throws JSONException {
		if (rsp.getString("stat").equals("fail")) {
			return "<rsp stat=\"fail\">\n<err code=\"" + rsp.getInt("code") + "\" msg=\""
					+ escape(rsp.getString("message")) + "\" />\n</rsp>\n";
		}
		StringBuilder xml = new StringBuilder("<rsp stat=\"ok\">\n");
		for (Iterator<String> keys = rsp.keys(); keys.hasNext();) {
			String key = keys.next();
			if (!key.equals("stat")) {
				element(xml, key, rsp.getJSONObject(key));
			}
		}
		return xml.append("</rsp>\n").toString();
	}

	// Plain values become attributes, "_content" the text, objects child elements and arrays
	// repeated child elements of the array's name.
	private static void element(StringBuilder xml, String name, JSONObject object) throws JSONException {
		StringBuilder children = new StringBuilder();
		xml.append('<').append(name);
		for (Iterator<String> keys = object.keys(); keys.hasNext();) {
			String key = keys.next();
			Object value = object.get(key);
			if (value instanceof JSONObject) {
				element(children, key, (JSONObject) value);
			} else if (value instanceof JSONArray) {
				for (int i = 0; i < ((JSONArray) value).length(); i++) {
					element(children, key, ((JSONArray) value).getJSONObject(i));
				}
			} else if (key.equals("_content")) {
				children.append(escape(value.toString()));
			} else {
				xml.append(' ').append(key).append("=\"").append(escape(value.toString())).append('"');
			}
		}
		xml.append('>').append(children).append("</").append(name).append(">\n");
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
