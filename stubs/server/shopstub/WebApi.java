/*
 * Backend stand-in: stored files (showImage, showMP3), the plain uploads, and the web pages the app opens.
 */
package shopstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebApi {

	static void register(ShopServer s) {
		final Data d = s.data;
		// What was uploaded; the placeholder for the art the seed data names and for the wide advert at the app's
		// fixed address (Config.mainadverimage); anything else is not found.
		final Set<String> art = new HashSet<String>();
		for (Matcher m = Pattern.compile("\"(/[^\"]+\\.(?:png|jpg))\"").matcher(d.db.toString()); m.find();) {
			art.add(m.group(1));
		}
		art.add("/article/1454144332702.jpg");
		s.route("showImage", req -> {
			String path = req.get("path").replaceAll("^/+", "/");
			byte[] f = d.files.get(path);
			if (f == null && art.contains(path)) {
				f = Files.readAllBytes(Paths.get("stubs/server/placeholder.png"));
			}
			return f != null ? new ShopServer.Reply("image/png", f) : ShopServer.Reply.notFound(path);
		});
		s.route("showMP3", req -> {
			byte[] f = d.files.get(req.get("path"));
			return f == null ? ShopServer.Reply.json(upload(false, "")) : new ShopServer.Reply("audio/mpeg", f);
		});
		s.route("systemConfig/uploadNewPro", req -> ShopServer.Reply.json(upload(req.file != null,
				req.file == null ? "" : d.store("upload", req.fileName, req.file))));
		s.route("systemConfig/uploadvoice", req -> ShopServer.Reply.json(upload(req.file != null,
				req.file == null ? "" : d.store("voice", req.fileName, req.file))));
		// The web pages of the discover tab: plain HTML whose links call the app's JS bridge "JSinterface"
		// (about, mobileyibi and the agreement are served by AccountApi and MeApi).
		String[][] pages = {
				{ "bmobile/mdiscover/discover", "发现", link("/bmobile/mdiscover/poSheet", "采购单")
						+ link("/bmobile/mgoods/addProduct", "新增产品") + button("webviewReload()", "刷新") },
				{ "bmobile/mdiscover/poSheet", "采购单", link("/bmobile/mdiscover/orderDetail", "采购单详情") },
				{ "bmobile/mdiscover/orderDetail", "采购单详情", "<input id=m placeholder=手机号><input id=p type=password placeholder=密码>"
						+ button("tologin(document.getElementById('m').value,document.getElementById('p').value)", "登录")
						+ button("goback()", "抢购") },
				{ "bmobile/mgoods/addProduct", "新增产品", button("topic()", "上传产品图片") + button("back()", "返回") } };
		for (final String[] page : pages) {
			s.route(page[0], req -> html(page[1], page[2]));
		}
		// The home banners' article pages, at each advert's link.
		for (JsonElement e : d.list("adverts")) {
			final JsonObject a = e.getAsJsonObject();
			s.route(a.get("link").getAsString().substring(1), req -> html(a.get("title").getAsString(),
					"<p>" + a.get("summary").getAsString() + "</p>"));
		}
	}

	static ShopServer.Reply html(String title, String body) {
		return ShopServer.Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
				+ "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>");
	}

	static String link(String path, String text) {
		return "<p><a href=\"javascript:JSinterface.tourl('" + path + "')\">" + text + "</a></p>";
	}

	static String button(String call, String text) {
		return "<button onclick=\"JSinterface." + call + "\">" + text + "</button>";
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
