/*
 * Backend stand-in: the "me" area: profile edits (usercenter/saveUserInfo), the score history kept under "scores"
 * as {id, uid, score (signed), content, addtime} (usercenter/scoreDetails), and the page about the score.
 */
package shopstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class MeApi {

	static final int PAGE = 10;

	static void register(ShopServer s) {
		final Data d = s.data;
		s.route("bmobile/usercenter/saveUserInfo", req -> {
			if (req.user == null) {
				return Data.fail("请先登录");
			}
			for (String key : new String[] { "name", "company" }) {
				if (req.params.containsKey(key)) {
					req.user.addProperty(key, req.get(key));
				}
			}
			return Data.ok();
		});
		s.route("bmobile/usercenter/scoreDetails", req -> {
			if (req.user == null) {
				JsonObject o = Data.fail("请先登录");
				o.addProperty("resultValue", "请先登录");
				return o;
			}
			// the user's rows, newest (last stored) first
			JsonArray mine = new JsonArray();
			JsonArray all = d.list("scores");
			for (int i = all.size() - 1; i >= 0; i--) {
				if (all.get(i).getAsJsonObject().get("uid").getAsString().equals(req.user.get("id").getAsString())) {
					mine.add(all.get(i));
				}
			}
			JsonArray page = new JsonArray();
			for (JsonElement e : ShopApi.page(mine, req.getInt("pn", 1), PAGE)) {
				JsonObject row = e.getAsJsonObject().deepCopy();
				row.add("totalscore", req.user.get("score"));
				page.add(row);
			}
			return ShopApi.list(page);
		});
		s.route("bmobile/member/mobileyibi", req -> ShopServer.Reply.html("<html><head><meta charset=\"utf-8\">"
				+ "<title>关于易币</title></head><body><h3>关于易币</h3><p>易币是会员在本平台的积分，注册即可获赠。</p>"
				+ "<p>订阅产品行情时按订阅扣除易币，明细见“我的易币”。</p></body></html>"));
	}

	/** Lowers the user's score by amount and records the change, with why as its text. */
	public static void charge(Data d, JsonObject user, int amount, String why) {
		user.addProperty("score", user.get("score").getAsInt() - amount);
		JsonObject row = new JsonObject();
		row.addProperty("id", d.newId());
		row.add("uid", user.get("id"));
		row.addProperty("score", -amount);
		row.addProperty("content", why);
		row.addProperty("addtime", Data.now());
		d.list("scores").add(row);
	}
}
