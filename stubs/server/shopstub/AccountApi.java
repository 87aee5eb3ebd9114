/*
 * Backend stand-in: the account endpoints (login, SMS code, register, password reset, logout), the update check
 * with the update file it publishes, and the "about us" and user agreement pages.
 * The stand-in has no SMS gateway: getMessage makes the 4-digit code, keeps it for the number and prints it here.
 */
package shopstub;

import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Random;

public class AccountApi {

	static void register(ShopServer s) {
		final Data d = s.data;
		final Random random = new Random();
		// Login looks up the mobile first, then compares the stored password as plain text; an
		// existing token is reused, so a second login gets the same tokenid, and only an empty one
		// gets a fresh token.
		s.route("bmobile/IntefaceMe/toLogin", req -> {
			JsonObject u = d.userByMobile(req.get("mobile"));
			if (u == null) {
				return Data.result(false, "该手机号未注册");
			}
			if (!u.get("password").getAsString().equals(req.get("password"))) {
				return Data.result(false, "密码错误");
			}
			if (u.get("tokenid").getAsString().isEmpty()) {
				u.addProperty("tokenid", d.newToken());
			}
			// The member in the reply is a deep copy with the password removed; the stored user
			// keeps its password.
			JsonObject member = u.deepCopy();
			member.remove("password");
			JsonObject o = Data.result(true, "登录成功！");
			o.addProperty("dealmobile", d.settings().get("dealmobile").getAsString());
			o.add("member", member);
			return o;
		});
		s.route("bmobile/IntefaceMe/getMessage", req -> {
			String mobile = req.get("mobile");
			// Only eleven digits with a leading 1 pass, such as 13800000000.
			if (!mobile.matches("1\\d{10}")) {
				return Data.result(false, "手机号码不正确");
			}
			// "%04d" pads to four digits, so 42 becomes "0042"; a second request for the same
			// mobile overwrites the earlier code.
			String code = String.format("%04d", random.nextInt(10000));
			smsCodes(d).addProperty(mobile, code);
			System.out.println("SMS to " + mobile + ": 验证码 " + code);
			return Data.result(true, "验证码已发送");
		});
		s.route("bmobile/IntefaceMe/toRegister", req -> {
			String mobile = req.get("mobile");
			// The code is checked before the duplicate-mobile check, and it is removed only on
			// success, so after a failed attempt the same code still works.
			if (!codeMatches(d, mobile, req.get("passcode"))) {
				return Data.result(false, "验证码错误");
			}
			if (d.userByMobile(mobile) != null) {
				return Data.result(false, "该手机号已注册");
			}
			JsonObject u = new JsonObject();
			u.addProperty("id", d.newId());
			u.addProperty("mobile", mobile);
			u.addProperty("password", req.get("password"));
			u.addProperty("name", req.get("name"));
			u.addProperty("company", req.get("company"));
			u.addProperty("companynumber", "");
			u.addProperty("companytype", 1);
			u.addProperty("mainproduct", "");
			u.addProperty("areaText", req.get("registerlocation"));
			u.addProperty("score", 0);
			// New users start with an empty tokenid, so they get a token on their first login.
			u.addProperty("tokenid", "");
			d.list("users").add(u);
			smsCodes(d).remove(mobile);
			return Data.result(true, "注册成功");
		});
		s.route("bmobile/IntefaceMe/forgetpw", req -> {
			String mobile = req.get("mobile");
			JsonObject u = d.userByMobile(mobile);
			if (u == null) {
				return Data.result(false, "该手机号未注册");
			}
			// An unregistered mobile is refused before its code is looked at.
			if (!codeMatches(d, mobile, req.get("passcode"))) {
				return Data.result(false, "验证码错误");
			}
			u.addProperty("password", req.get("password"));
			smsCodes(d).remove(mobile);
			return Data.result(true, "密码已重置");
		});
		s.route("bmobile/IntefaceMe/outlogin", req -> {
			JsonObject u = d.userByToken(req.get("tokenId"));
			if (u == null) {
				return Data.result(false, "未登录");
			}
			// Emptying tokenid makes userByToken stop finding this user, and the next login issues
			// a new token.
			u.addProperty("tokenid", "");
			return Data.result(true, "退出成功");
		});
		// update_url is read once, when the routes are registered; it is expected to start with
		// "/", e.g. "/a.apk" gives route "a.apk" and file stubs/server/a.apk.
		final String updatePath = d.settings().get("update_url").getAsString();
		s.route("bmobile/IntefaceMe/appUpdate", req -> {
			JsonObject set = d.settings();
			JsonObject o = new JsonObject();
			o.add("curent_version", set.get("curent_version"));
			o.add("new_version", set.get("new_version"));
			o.add("updateContent", set.get("updateContent"));
			o.addProperty("update_url", s.base() + updatePath);
			return o;
		});
		// The file is read from disk on each request.
		s.route(updatePath.substring(1), req -> new ShopServer.Reply("application/vnd.android.package-archive",
				Files.readAllBytes(Paths.get("stubs/server" + updatePath))));
		s.route("bmobile/member/about", req -> ShopServer.Reply.html("<html><head><meta charset=\"utf-8\"></head><body>"
				+ "<h3>关于我们</h3><p>大宗商品现货交易平台：现货、特卖、询价、采购一站完成。</p><p>客服电话："
				+ d.settings().get("servicemobile").getAsString() + "</p></body></html>"));
		s.route("contents/mobile/app_agreement.html", req -> ShopServer.Reply.html("<html><head><meta charset=\"utf-8\">"
				+ "</head><body><h3>用户协议</h3><p>1. 注册用户须提供真实的手机号码、姓名和公司全称。</p>"
				+ "<p>2. 用户对其账号和密码的安全负责。</p><p>3. 平台上的报价、订单以双方确认为准。</p></body></html>"));
	}

	/** The SMS codes sent, by mobile. */
	private static JsonObject smsCodes(Data d) {
		// The code table is created inside db on first use and kept there.
		if (!d.db.has("smsCodes")) {
			d.db.add("smsCodes", new JsonObject());
		}
		return d.db.getAsJsonObject("smsCodes");
	}

	private static boolean codeMatches(Data d, String mobile, String code) {
		// A mobile with no code on record never matches, and neither does a null code, since
		// equals then gives false.
		return smsCodes(d).has(mobile) && smsCodes(d).get(mobile).getAsString().equals(code);
	}
}
