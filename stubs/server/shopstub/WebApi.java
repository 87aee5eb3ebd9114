/*
 * Backend stand-in: stored files (showImage, showMP3), the plain uploads, and the web pages the app opens.
 */
package shopstub;

import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Paths;

public class WebApi {

	static void register(ShopServer s) {
		final Data d = s.data;
		s.route("showImage", req -> {
			byte[] f = d.files.get(req.get("path").replaceAll("^/+", "/"));
			return new ShopServer.Reply("image/png", f != null ? f : Files.readAllBytes(Paths.get("stubs/server/placeholder.png")));
		});
		s.route("showMP3", req -> {
			byte[] f = d.files.get(req.get("path"));
			return f == null ? ShopServer.Reply.json(upload(false, "")) : new ShopServer.Reply("audio/mpeg", f);
		});
		s.route("systemConfig/uploadNewPro", req -> ShopServer.Reply.json(upload(req.file != null,
				req.file == null ? "" : d.store("upload", req.fileName, req.file))));
		s.route("systemConfig/uploadvoice", req -> ShopServer.Reply.json(upload(req.file != null,
				req.file == null ? "" : d.store("voice", req.fileName, req.file))));
	}

	/** The bare reply of an upload: {"success":..,"filePath":..}. */
	static JsonObject upload(boolean success, String path) {
		JsonObject o = new JsonObject();
		o.addProperty("success", success);
		o.addProperty("filePath", path);
		o.addProperty("msg", success ? "上传成功" : "上传失败");
		return o;
	}
}
