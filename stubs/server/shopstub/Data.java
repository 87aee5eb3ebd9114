/*
 * Backend stand-in's data: one JSON tree held in memory, seeded from stubs/server/seed.json, with the small
 * helpers every area's endpoints share (ids, users and their tokens, stored files, reply shapes).
 */
package shopstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Data {

	/** The whole store: top-level keys of seed.json (users, products, supplies, ...). */
	public final JsonObject db;
	/** Files stored by uploads, by their path. */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private int nextId = 1000;

	public Data(JsonObject seed) {
		db = seed;
	}

	/** The named top-level list, made empty when the seed has none. */
	public JsonArray list(String name) {
		if (!db.has(name)) {
			db.add(name, new JsonArray());
		}
		return db.getAsJsonArray(name);
	}

	public JsonObject settings() {
		return db.getAsJsonObject("settings");
	}

	/** The element of the named list whose "id" is the given one (compared as text), or null. */
	public JsonObject byId(String listName, String id) {
		for (JsonElement e : list(listName)) {
			JsonObject o = e.getAsJsonObject();
			if (o.has("id") && o.get("id").getAsString().equals(id)) {
				return o;
			}
		}
		return null;
	}

	public int newId() {
		return nextId++;
	}

	public JsonObject userByToken(String token) {
		if (token == null || token.isEmpty()) {
			return null;
		}
		for (JsonElement e : list("users")) {
			JsonObject u = e.getAsJsonObject();
			if (u.has("tokenid") && token.equals(u.get("tokenid").getAsString())) {
				return u;
			}
		}
		return null;
	}

	public JsonObject userByMobile(String mobile) {
		for (JsonElement e : list("users")) {
			JsonObject u = e.getAsJsonObject();
			if (mobile.equals(u.get("mobile").getAsString())) {
				return u;
			}
		}
		return null;
	}

	public String newToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Stores an uploaded file under a new path in the given folder and returns the path. */
	public String store(String folder, String fileName, byte[] content) {
		String ext = fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "";
		String path = "/" + folder + "/" + newId() + ext;
		files.put(path, content);
		return path;
	}

	/** The reply of the shop endpoints: "status" 0 on success. */
	public static JsonObject ok() {
		JsonObject o = new JsonObject();
		o.addProperty("status", 0);
		return o;
	}

	public static JsonObject fail(String message) {
		JsonObject o = new JsonObject();
		o.addProperty("status", 1);
		o.addProperty("message", message);
		return o;
	}

	/** The reply of the member endpoints: "result" success or fail, with "resultValue". */
	public static JsonObject result(boolean success, String value) {
		JsonObject o = new JsonObject();
		o.addProperty("result", success ? "success" : "fail");
		o.addProperty("resultValue", value);
		return o;
	}
}
