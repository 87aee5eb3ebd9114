/*
 * Backend stand-in: the cart's changes, buy now, checkout, purchase history and the shop's orders (see ShopServer).
 * Store keys: "carts" (ShopApi's lines {id, uid, sid, warehouseid, num, type}), "buys" (lines of the same shape made by
 * buy now, kept out of the cart until ordered) and "orders" in the shape the app reads (Order with its OrderDetail
 * "details", owner "uid"): status 1 awaiting payment, 3 slip under review (the slip upload), 2 done (set by the
 * platform; no app call). order/purchase with a "status" parameter is the buyer's enquiry list, and a slip whose
 * orderid is no shop order belongs to an enquiry's order: both are EnquiryApi's.
 */
package shopstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OrderApi {

	static void register(ShopServer s) {
		final Data d = s.data;
		s.route("bmobile/shop/updateCartNum", user(req -> {
			JsonObject c = mine(d.list("carts"), req.user, req.get("id"));
			if (c == null) {
				return Data.fail("购物车中没有该商品");
			}
			c.addProperty("num", Double.parseDouble(req.get("numparm")));
			return Data.ok();
		}));
		s.route("bmobile/shop/deleteCart", user(req -> {
			for (String id : req.get("ids").split(",")) {
				d.list("carts").remove(mine(d.list("carts"), req.user, id));
			}
			return Data.ok();
		}));
		s.route("bmobile/shop/buy", user(req -> {
			JsonObject c = line(d, req.user, req.get("pid"), req.get("warehouseid"), Double.parseDouble(req.get("num")),
					req.getInt("type", 0));
			if (c == null) {
				return Data.fail("该仓库没有此产品");
			}
			d.list("buys").add(c);
			JsonArray data = new JsonArray();
			data.add(ShopApi.cartLine(d, c));
			return ShopApi.list(data);
		}));
		s.route("bmobile/shop/batchAddCart", user(req -> {
			String[] pid = req.get("pid").split(",");
			String[] house = req.get("warehouse").split(",");
			String[] num = req.get("num").split(",");
			for (int i = 0; i < pid.length; i++) {
				if (!addToCart(d, req.user, pid[i], house[i], Double.parseDouble(num[i]), 0)) {
					return Data.fail("该仓库没有此产品");
				}
			}
			return Data.ok();
		}));
		// Purchase history: each warehouse's product once, as last ordered, at its offer's price of today.
		s.route("bmobile/shop/mainpurchase", user(req -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			Set<String> seen = new HashSet<String>();
			for (JsonObject o : orders(d, req.user)) {
				for (JsonElement e : o.getAsJsonArray("details")) {
					JsonObject od = e.getAsJsonObject();
					String wid = od.getAsJsonObject("warehouse").get("id").getAsString();
					if (seen.add(wid)) {
						JsonObject row = new JsonObject();
						row.add("pid", od.get("pid"));
						row.add("count", od.get("count"));
						row.add("productdetail", d.byId("products", od.get("pid").getAsString()));
						for (JsonElement w : ShopApi.warehouses(ShopApi.supplyOf(d, wid))) {
							if (w.getAsJsonObject().get("id").getAsString().equals(wid)) {
								row.add("warehouse", w);
							}
						}
						rows.add(row);
					}
				}
			}
			return ShopApi.list(ShopApi.page(rows, req.getInt("pn", 1), ShopApi.PAGE));
		}));
		// Checkout: the chosen cart or buy-now lines ("ids", with the "types" the app priced them at: 0 the offer's
		// price, 1 its special price) become one order awaiting payment, and leave the cart.
		s.route("bmobile/shop/submitorder", user(req -> {
			String[] ids = req.get("ids").split(",");
			String[] types = req.get("types").split(",");
			List<JsonObject> lines = new ArrayList<JsonObject>();
			for (String id : ids) {
				JsonObject c = mine(d.list("carts"), req.user, id);
				if (c == null) {
					c = mine(d.list("buys"), req.user, id);
				}
				if (c == null) {
					return Data.fail("购物车中没有该商品");
				}
				lines.add(c);
			}
			JsonObject order = new JsonObject();
			order.addProperty("id", String.valueOf(d.newId()));
			order.add("uid", req.user.get("id"));
			order.addProperty("status", 1);
			order.addProperty("freight", 0);
			order.addProperty("addtime", Data.now());
			JsonArray details = new JsonArray();
			double amount = 0;
			for (int i = 0; i < lines.size(); i++) {
				JsonObject c = ShopApi.cartLine(d, lines.get(i));
				JsonObject pd = c.getAsJsonObject("pd");
				double price = c.getAsJsonObject("ps").get("1".equals(types[i]) ? "temaiprice" : "price").getAsDouble();
				JsonObject od = new JsonObject();
				od.addProperty("id", d.newId());
				od.add("orderid", order.get("id"));
				od.add("pid", pd.get("id"));
				od.addProperty("productname", ShopApi.name(pd, "product"));
				od.addProperty("brandname", ShopApi.name(pd, "brand"));
				for (String k : new String[] { "assay", "packages", "packageunit", "level" }) {
					od.add(k, pd.get(k));
				}
				od.add("image", pd.get("image1"));
				od.addProperty("price", price);
				od.add("count", c.get("num"));
				od.add("warehouse", c.get("warehouse"));
				details.add(od);
				amount += price * c.get("num").getAsDouble();
				d.list("carts").remove(lines.get(i));
				d.list("buys").remove(lines.get(i));
			}
			order.addProperty("amount", amount);
			order.add("details", details);
			d.list("orders").add(order);
			return Data.ok();
		}));
		s.route("bmobile/order/purchase", user(req -> req.params.containsKey("status") ? EnquiryApi.purchase(req)
				: ShopApi.list(ShopApi.page(orders(d, req.user), req.getInt("pn", 1), ShopApi.PAGE))));
		s.route("bmobile/order/deleteOrder", user(req -> {
			JsonObject o = mine(d.list("orders"), req.user, req.get("id"));
			if (o == null || o.get("status").getAsInt() != 1) {
				return Data.fail("只能删除待付款的订单");
			}
			d.list("orders").remove(o);
			return Data.ok();
		}));
		// A line's comment (a shop order's line, or the caller's enquiry order), kept with the line and among the
		// product's comments.
		s.route("bmobile/order/submitcomment", user(req -> {
			int score = req.getInt("score", 0);
			if (score < 1 || score > 5) {
				return Data.fail("请为商品评分");
			}
			JsonObject line = d.byId("enquiryorders", req.get("id"));
			if (line != null && !line.get("mid").equals(req.user.get("id"))) {
				line = null;
			}
			for (JsonObject o : orders(d, req.user)) {
				for (JsonElement e : o.getAsJsonArray("details")) {
					if (e.getAsJsonObject().get("id").getAsString().equals(req.get("id"))) {
						line = e.getAsJsonObject();
					}
				}
			}
			if (line == null) {
				return Data.fail("订单中没有该商品");
			}
			JsonObject c = new JsonObject();
			c.addProperty("id", d.newId());
			c.add("pid", line.get("pid"));
			c.addProperty("content", req.get("content"));
			c.addProperty("score", score);
			c.addProperty("addtime", Data.now());
			JsonObject m = new JsonObject();
			m.add("name", req.user.get("name"));
			m.addProperty("avatar", req.user.has("avatar") ? req.user.get("avatar").getAsString() : "");
			c.add("member", m);
			d.list("comments").add(c);
			line.add("comments", c);
			return Data.ok();
		}));
		// The bank slip of an order; the orderid in the address names it (no token is sent).
		s.route("systemConfig/banktransfer_upload_app", req -> {
			if (req.file == null) {
				return ShopServer.Reply.json(WebApi.upload(false, ""));
			}
			String path = d.store("banktransfer", req.fileName, req.file);
			JsonObject o = d.byId("orders", req.get("orderid"));
			boolean ok = o == null ? EnquiryApi.slipUploaded(d, req.get("orderid"), path) : o.get("status").getAsInt() != 2;
			if (o != null && ok) {
				o.addProperty("banktransfer", path);
				o.addProperty("status", 3);
			}
			return ShopServer.Reply.json(WebApi.upload(ok, ok ? path : ""));
		});
	}

	/** The endpoint for a logged-in caller; others are asked to log in. */
	static ShopServer.Handler user(ShopServer.Handler h) {
		return req -> req.user == null ? Data.fail("请先登录") : h.handle(req);
	}

	/** The user's element of the list with that id, or null. */
	static JsonObject mine(JsonArray list, JsonObject user, String id) {
		for (JsonElement e : list) {
			JsonObject o = e.getAsJsonObject();
			if (o.get("id").getAsString().equals(id) && o.get("uid").equals(user.get("id"))) {
				return o;
			}
		}
		return null;
	}

	/** The user's orders, newest first. */
	static List<JsonObject> orders(Data d, JsonObject user) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : d.list("orders")) {
			if (e.getAsJsonObject().get("uid").equals(user.get("id"))) {
				out.add(0, e.getAsJsonObject());
			}
		}
		return out;
	}

	/** A new line {id, uid, sid, warehouseid, num, type} of the user, or null when the warehouse has no such product. */
	static JsonObject line(Data d, JsonObject user, String pid, String warehouseid, double num, int type) {
		JsonObject supply = ShopApi.supplyOf(d, warehouseid);
		if (supply == null || !supply.get("pid").getAsString().equals(pid)) {
			return null;
		}
		JsonObject c = new JsonObject();
		c.addProperty("id", d.newId());
		c.add("uid", user.get("id"));
		c.add("sid", supply.get("id"));
		c.addProperty("warehouseid", warehouseid);
		c.addProperty("num", num);
		c.addProperty("type", type);
		return c;
	}

	/** Adds num to the user's cart line of that warehouse and type, else a new line; false when the warehouse has no such product. */
	public static boolean addToCart(Data d, JsonObject user, String pid, String warehouseid, double num, int type) {
		JsonObject c = line(d, user, pid, warehouseid, num, type);
		if (c == null) {
			return false;
		}
		for (JsonElement e : d.list("carts")) {
			JsonObject o = e.getAsJsonObject();
			if (o.get("uid").equals(user.get("id")) && o.get("warehouseid").getAsString().equals(warehouseid)
					&& o.get("type").getAsInt() == type) {
				o.addProperty("num", o.get("num").getAsDouble() + num);
				return true;
			}
		}
		d.list("carts").add(c);
		return true;
	}
}
