/*
 * Backend stand-in: the shop's browsing endpoints (home page banners and device report, spot goods, special sales,
 * product detail and comments) and the cart's add and count (see ShopServer).
 * Store keys used: "adverts" (banner articles), "devices" (device reports), "products", "supplies" (each offer with
 * its "warehouses" and the district code "areaid" of R.raw.city2), "temai" (sale events with the supply ids "sids"),
 * "comments" ({id, pid, content, score 1..5, addtime, member:{name, avatar}}) and "carts" ({id, uid, sid,
 * warehouseid, num, type}; OrderApi adds and works on the same lines).
 */
package shopstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ShopApi {

	/** Rows per page of every paged list here. */
	static final int PAGE = 5;

	static void register(final ShopServer s) {
		final Data d = s.data;
		s.route("bmobile/article/listOfApp", req -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : d.list("adverts")) {
				JsonObject a = e.getAsJsonObject().deepCopy();
				if (a.get("type").getAsString().equals(req.get("TYPE"))) {
					a.addProperty("topicimage", s.base() + "/showImage?path=" + a.get("topicimage").getAsString() + "&w=720&h=300");
					a.addProperty("link", s.base() + a.get("link").getAsString());
					out.add(a);
				}
			}
			return list(out);
		});
		s.route("bmobile/IntefaceMe/getmac", req -> {
			JsonObject o = new JsonObject();
			for (String k : new String[] { "device", "type", "version", "mid" }) {
				o.addProperty(k, req.get(k));
			}
			o.addProperty("addtime", Data.now());
			d.list("devices").add(o);
			return Data.result(true, "");
		});
		s.route("bmobile/shop/getXianHuo", req -> list(page(spotGoods(d, "", ""), req.getInt("pn", 1), PAGE)));
		s.route("bmobile/shop/index", req -> list(page(spotGoods(d, req.get("kw").trim(), req.get("areaid")),
				req.getInt("pn", 1), PAGE)));
		// The home page shows six offers of the running sales; the sale screen pages them.
		s.route("bmobile/shop/getTeMai", req -> temai(d, req.getInt("pn", 1), 6));
		s.route("bmobile/active/temai", req -> temai(d, req.getInt("pn", 1), PAGE));
		s.route("bmobile/active/activelistInter", req -> {
			List<JsonObject> events = new ArrayList<JsonObject>();
			for (JsonElement e : d.list("temai")) {
				JsonObject p = e.getAsJsonObject().deepCopy();
				if (p.get("type").getAsString().equals(req.get("type"))) {
					long now = System.currentTimeMillis();
					p.addProperty("status", now >= time(p, "endtime") ? 2 : now >= time(p, "starttime") ? 1 : 0);
					p.remove("sids");
					events.add(p);
				}
			}
			events.sort((a, b) -> b.get("starttime").getAsString().compareTo(a.get("starttime").getAsString()));
			return list(page(events, req.getInt("pn", 1), PAGE));
		});
		s.route("bmobile/shop/product_detail", req -> {
			JsonObject pd = d.byId("products", req.get("id"));
			if (pd == null) {
				return Data.fail("产品不存在");
			}
			JsonArray houses = new JsonArray();
			for (JsonElement e : d.list("supplies")) {
				if (e.getAsJsonObject().get("pid").getAsString().equals(req.get("id"))) {
					houses.addAll(warehouses(e.getAsJsonObject()));
				}
			}
			JsonObject o = Data.ok();
			o.add("obj", pd);
			o.add("obj3", houses);
			return o;
		});
		s.route("bmobile/shop/buy_detail", req -> {
			JsonObject supply = d.byId("supplies", req.get("id"));
			if (supply == null) {
				return Data.fail("特卖产品不存在");
			}
			JsonObject pd = d.byId("products", supply.get("pid").getAsString());
			JsonObject o = Data.ok();
			o.add("obj", pd);
			o.add("obj4", pd.get("filelist"));
			o.add("obj5", warehouses(supply));
			return o;
		});
		// Ratings: type 0 good (4-5), 1 medium (3), 2 bad (1-2), 3 all; obj2..obj4 count good, medium, bad.
		s.route("bmobile/shop/product_comment_detail", req -> {
			List<JsonObject> found = new ArrayList<JsonObject>();
			int[] counts = new int[3];
			for (JsonElement e : d.list("comments")) {
				JsonObject c = e.getAsJsonObject();
				if (c.get("pid").getAsString().equals(req.get("id"))) {
					int score = c.get("score").getAsInt();
					int rating = score >= 4 ? 0 : score == 3 ? 1 : 2;
					counts[rating]++;
					if (req.get("type").equals("3") || req.get("type").equals(rating + "")) {
						found.add(c);
					}
				}
			}
			found.sort((a, b) -> b.get("addtime").getAsString().compareTo(a.get("addtime").getAsString()));
			JsonObject o = list(page(found, req.getInt("pn", 1), PAGE));
			o.addProperty("obj2", counts[0]);
			o.addProperty("obj3", counts[1]);
			o.addProperty("obj4", counts[2]);
			return o;
		});
		s.route("bmobile/shop/addCart", req -> req.user == null ? Data.fail("请先登录")
				: OrderApi.addToCart(d, req.user, req.get("pid"), req.get("warehouseid"), Double.parseDouble(req.get("num")),
						req.getInt("type", 0)) ? Data.ok() : Data.fail("该仓库没有此产品"));
		// pn 0 asks only for the number of lines (obj); pages from 1 list them.
		s.route("bmobile/shop/cart", req -> {
			if (req.user == null) {
				return Data.fail("请先登录");
			}
			List<JsonObject> lines = new ArrayList<JsonObject>();
			for (JsonElement e : d.list("carts")) {
				if (e.getAsJsonObject().get("uid").getAsString().equals(req.user.get("id").getAsString())) {
					lines.add(cartLine(d, e.getAsJsonObject()));
				}
			}
			JsonObject o = list(page(lines, req.getInt("pn", 0), PAGE));
			o.addProperty("obj", lines.size());
			return o;
		});
	}

	/** The spot goods whose product or brand name holds kw and which some offer in the area (a city2 code) has. */
	static List<JsonObject> spotGoods(Data d, String kw, String areaid) {
		String area = areaid.replaceAll("(00)+$", "");
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : d.list("products")) {
			JsonObject p = e.getAsJsonObject();
			boolean inArea = area.isEmpty();
			for (JsonElement s : d.list("supplies")) {
				JsonObject supply = s.getAsJsonObject();
				inArea |= supply.get("pid").equals(p.get("id")) && supply.has("areaid")
						&& supply.get("areaid").getAsString().startsWith(area);
			}
			if (p.get("isxianhuo").getAsBoolean() && inArea && (name(p, "product").contains(kw) || name(p, "brand").contains(kw))) {
				out.add(p);
			}
		}
		return out;
	}

	/** The offers of the running sale events, with the seconds until the first of them ends (0: none runs). */
	static JsonObject temai(Data d, int pn, int size) throws Exception {
		long now = System.currentTimeMillis();
		long end = 0;
		List<JsonObject> offers = new ArrayList<JsonObject>();
		for (JsonElement e : d.list("temai")) {
			JsonObject p = e.getAsJsonObject();
			if (time(p, "starttime") <= now && now < time(p, "endtime")) {
				end = end == 0 ? time(p, "endtime") : Math.min(end, time(p, "endtime"));
				for (JsonElement sid : p.getAsJsonArray("sids")) {
					JsonObject supply = d.byId("supplies", sid.getAsString());
					JsonObject ps = offer(supply);
					ps.add("productdetail", d.byId("products", supply.get("pid").getAsString()));
					offers.add(ps);
				}
			}
		}
		JsonObject o = list(page(offers, pn, size));
		o.addProperty("obj2", end == 0 ? 0 : (end - now) / 1000);
		return o;
	}

	/** A cart line as the app reads it (Cart): id, type, num, pd, ps, warehouse. */
	public static JsonObject cartLine(Data d, JsonObject row) {
		JsonObject supply = d.byId("supplies", row.get("sid").getAsString());
		JsonObject o = new JsonObject();
		o.add("id", row.get("id"));
		o.add("type", row.get("type"));
		o.add("num", row.get("num"));
		o.add("pd", d.byId("products", supply.get("pid").getAsString()));
		o.add("ps", offer(supply));
		for (JsonElement w : supply.getAsJsonArray("warehouses")) {
			if (w.getAsJsonObject().get("id").getAsString().equals(row.get("warehouseid").getAsString())) {
				o.add("warehouse", w);
			}
		}
		return o;
	}

	/** The supply (offer) that holds the warehouse, or null. */
	public static JsonObject supplyOf(Data d, String warehouseid) {
		for (JsonElement e : d.list("supplies")) {
			for (JsonElement w : e.getAsJsonObject().getAsJsonArray("warehouses")) {
				if (w.getAsJsonObject().get("id").getAsString().equals(warehouseid)) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/** The offer as Product_Supplier, without its warehouses. */
	static JsonObject offer(JsonObject supply) {
		JsonObject ps = supply.deepCopy();
		ps.remove("warehouses");
		return ps;
	}

	/** The offer's warehouses as Warehouse, each with the offer. */
	static JsonArray warehouses(JsonObject supply) {
		JsonArray out = new JsonArray();
		for (JsonElement w : supply.getAsJsonArray("warehouses")) {
			JsonObject h = w.getAsJsonObject().deepCopy();
			h.add("product_supplier", offer(supply));
			out.add(h);
		}
		return out;
	}

	static String name(JsonObject product, String part) {
		return product.getAsJsonObject(part).get("name").getAsString();
	}

	static long time(JsonObject o, String key) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(o.get(key).getAsString()).getTime();
	}

	static <T extends JsonElement> JsonArray page(Iterable<T> all, int pn, int size) {
		JsonArray out = new JsonArray();
		int i = 0;
		for (T e : all) {
			if (pn >= 1 && i >= (pn - 1) * size && i < pn * size) {
				out.add(e);
			}
			i++;
		}
		return out;
	}

	static JsonObject list(JsonArray data) {
		JsonObject o = Data.ok();
		o.add("data", data);
		return o;
	}
}
