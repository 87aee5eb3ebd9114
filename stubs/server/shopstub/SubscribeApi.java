/*
 * Backend stand-in: market quote subscriptions. A subscription is one user's for one product (by name) in one area,
 * kept under "subscriptions" as {id, uid, productname, areaid, area, subscribetime, endtime}; it counts while endtime
 * is ahead. The areas one can subscribe to, with their price in score per month, are "subscribeAreas" (codes of
 * res/raw/city2.json); a supply lies in the areas that hold its district "areaid". Subscribing charges the score
 * (MeApi.charge).
 * appsubscribe/* is the follow list of supplies (a supply is followed while its product and area are subscribed),
 * subscribe/* the subscriptions of one product.
 */
package shopstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SubscribeApi {

	static final int PAGE = 10;

	static void register(ShopServer s) {
		final Data d = s.data;
		s.route("bmobile/appsubscribe/unsubscribeList", req -> follows(d, req, false));
		s.route("bmobile/appsubscribe/subscribeList", req -> follows(d, req, true));
		s.route("bmobile/appsubscribe/subscribe", req -> {
			JsonObject sup = d.byId("supplies", req.get("id"));
			JsonObject p = sup == null ? null : d.byId("products", sup.get("pid").getAsString());
			JsonObject area = p == null ? null : areaOf(d, sup);
			if (req.user == null || area == null) {
				return Data.fail(req.user == null ? "请先登录" : "没有该报价");
			}
			if (active(find(d, req.user, name(p), area.get("areaid").getAsString()))) {
				return Data.fail("已关注");
			}
			return subscribe(d, req.user, name(p), area, 1);
		});
		s.route("bmobile/appsubscribe/delete", req -> {
			JsonObject sub = d.byId("subscriptions", req.get("id"));
			if (req.user == null || sub == null || !sub.get("uid").getAsString().equals(req.user.get("id").getAsString())) {
				return Data.fail(req.user == null ? "请先登录" : "没有该关注");
			}
			d.list("subscriptions").remove(sub);
			return Data.ok();
		});
		s.route("bmobile/subscribe/subscribeOfProduct", req -> {
			if (req.user == null) {
				return Data.fail("请先登录");
			}
			JsonArray rows = new JsonArray();
			for (JsonElement e : d.list("subscribeAreas")) {
				JsonObject a = e.getAsJsonObject();
				if (a.get("area").getAsString().contains(req.get("kw"))) {
					JsonObject sub = find(d, req.user, req.get("productname"), a.get("areaid").getAsString());
					JsonObject row = a.deepCopy();
					row.addProperty("status", active(sub) ? 1 : 0);
					row.addProperty("subscribetime2", active(sub) ? sub.get("endtime").getAsString() : "");
					rows.add(row);
				}
			}
			return page(rows, req.getInt("pn", 1));
		});
		s.route("bmobile/subscribe/subscribe", req -> {
			JsonObject area = null;
			for (JsonElement e : d.list("subscribeAreas")) {
				if (e.getAsJsonObject().get("areaid").getAsString().equals(req.get("areaid"))) {
					area = e.getAsJsonObject();
				}
			}
			if (req.user == null || area == null || product(d, req.get("productname")) == null) {
				return Data.fail(req.user == null ? "请先登录" : "没有该产品或地区");
			}
			return subscribe(d, req.user, req.get("productname"), area, req.getInt("period", 1));
		});
		s.route("bmobile/subscribe/unsubscribe", req -> {
			JsonObject sub = req.user == null ? null : find(d, req.user, req.get("productname"), req.get("areaid"));
			if (sub == null) {
				return Data.fail(req.user == null ? "请先登录" : "没有该订阅");
			}
			d.list("subscriptions").remove(sub);
			return Data.ok();
		});
		s.route("bmobile/subscribe/subscribeDetails", req -> {
			// the quotes in the area of the product that the ProductDetail with this productid is of, for its subscriber only
			String name = null;
			for (JsonElement e : d.list("products")) {
				if (e.getAsJsonObject().get("productid").getAsString().equals(req.get("productid"))) {
					name = name(e.getAsJsonObject());
				}
			}
			JsonArray rows = new JsonArray();
			for (JsonElement e : d.list("supplies")) {
				JsonObject p = d.byId("products", e.getAsJsonObject().get("pid").getAsString());
				if (p != null && name(p).equals(name) && inArea(e.getAsJsonObject(), req.get("areaid"))
						&& (name + p.getAsJsonObject("brand").get("name").getAsString()).contains(req.get("kw"))) {
					rows.add(p);
				}
			}
			if (req.user == null || !active(find(d, req.user, name, req.get("areaid")))) {
				return Data.fail(req.user == null ? "请先登录" : "未订阅该行情");
			}
			return page(rows, req.getInt("pn", 1));
		});
	}

	/** The supplies (with their productdetail) whose product and area the user follows, or those not followed. */
	static JsonObject follows(Data d, ShopServer.Req req, boolean followed) {
		if (req.user == null) {
			return Data.fail("请先登录");
		}
		JsonArray rows = new JsonArray();
		for (JsonElement e : d.list("supplies")) {
			JsonObject p = d.byId("products", e.getAsJsonObject().get("pid").getAsString());
			JsonObject a = areaOf(d, e.getAsJsonObject());
			if (p == null || a == null || !inArea(e.getAsJsonObject(), req.get("areaid"))
					|| !(name(p) + p.getAsJsonObject("brand").get("name").getAsString()).contains(req.get("kw"))) {
				continue;
			}
			JsonObject ps = e.getAsJsonObject().deepCopy();
			ps.remove("warehouses");
			ps.add("productdetail", p);
			JsonObject sub = find(d, req.user, name(p), a.get("areaid").getAsString());
			if (active(sub) == followed) {
				JsonObject row = ps;
				if (followed) {
					row = new JsonObject();
					row.add("id", sub.get("id"));
					row.add("ps", ps);
				}
				rows.add(row);
			}
		}
		return page(rows, req.getInt("pn", 1));
	}

	/** Subscribes the user, or renews a running subscription from its end, for months; charges the area's price. */
	static JsonObject subscribe(Data d, JsonObject user, String productname, JsonObject area, int months) throws Exception {
		int amount = area.get("price").getAsInt() * months;
		if (user.get("score").getAsInt() < amount) {
			return Data.fail("易币不足，需要" + amount + "易币");
		}
		JsonObject sub = find(d, user, productname, area.get("areaid").getAsString());
		if (sub == null) {
			sub = new JsonObject();
			sub.addProperty("id", d.newId());
			sub.add("uid", user.get("id"));
			sub.addProperty("productname", productname);
			sub.add("areaid", area.get("areaid"));
			sub.add("area", area.get("area"));
			sub.addProperty("subscribetime", Data.now());
			d.list("subscriptions").add(sub);
		}
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar c = Calendar.getInstance();
		if (active(sub)) {
			c.setTime(f.parse(sub.get("endtime").getAsString()));
		}
		c.add(Calendar.MONTH, months);
		sub.addProperty("endtime", f.format(c.getTime()));
		MeApi.charge(d, user, amount, "订阅行情：" + productname + " " + area.get("area").getAsString());
		return Data.ok();
	}

	static JsonObject find(Data d, JsonObject user, String productname, String areaid) {
		for (JsonElement e : d.list("subscriptions")) {
			JsonObject sub = e.getAsJsonObject();
			if (sub.get("uid").getAsString().equals(user.get("id").getAsString())
					&& sub.get("productname").getAsString().equals(productname)
					&& sub.get("areaid").getAsString().equals(areaid)) {
				return sub;
			}
		}
		return null;
	}

	static boolean active(JsonObject sub) {
		return sub != null && sub.has("endtime") && sub.get("endtime").getAsString().compareTo(Data.now()) > 0;
	}

	/** The subscribable area that holds the supply's district ("areaid"), or null. */
	static JsonObject areaOf(Data d, JsonObject sup) {
		for (JsonElement e : d.list("subscribeAreas")) {
			if (inArea(sup, e.getAsJsonObject().get("areaid").getAsString())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	static JsonObject product(Data d, String name) {
		for (JsonElement e : d.list("products")) {
			if (name(e.getAsJsonObject()).equals(name)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	static String name(JsonObject product) {
		return product.getAsJsonObject("product").get("name").getAsString();
	}

	/** Whether the supply lies in the area (a province 310000 holds the city 310100 and the district 310115). */
	static boolean inArea(JsonObject sup, String areaid) {
		return sup.has("areaid") && sup.get("areaid").getAsString().startsWith(areaid.replaceAll("(00)+$", ""));
	}

	static JsonObject page(JsonArray rows, int pn) {
		return ShopApi.list(ShopApi.page(rows, pn, PAGE));
	}
}
