/*
 * Backend stand-in: purchase enquiries ("enquiries"), the sellers' offers on them ("offers") and the orders placed
 * on an offer ("enquiryorders"). An enquiry's status is the one the screens show: 0 new, 1 quoting, 3 quoted,
 * 5 ordered, 6 accepted, 7 refused, 9 slip under review, 8 done; the platform sets 1, 2 (review failed),
 * 4 (quoting closed) and 8 (payment confirmed). An offer's status: 1 or 2 awaiting the seller's price, 3 quoted.
 */
package shopstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class EnquiryApi {

	static final int PAGE = 10;
	private static Data d;

	static void register(ShopServer s) {
		d = s.data;
		s.route("bmobile/enquiry/postPurchaseEnquiry", EnquiryApi::publish);
		s.route("bmobile/order/deleteEnquiryInfo", EnquiryApi::delete);
		s.route("bmobile/order/purchasedetail", EnquiryApi::offers);
		s.route("bmobile/order/sendOrder", EnquiryApi::sendOrder);
		s.route("bmobile/order/sale", EnquiryApi::sale);
		s.route("bmobile/order/submitOffer", req -> {
			JsonObject f = d.byId("offers", req.get("id"));
			return f == null || !mine(f, req) ? Data.fail("报价不存在") : quote(f, enquiryOf(f), req.get("price"));
		});
		s.route("bmobile/order/submitOrder", req -> answer(req, 6));
		s.route("bmobile/order/refuseOrder", req -> answer(req, 7));
		s.route("bmobile/mgoods/enquiryList", EnquiryApi::enquiryList);
		s.route("bmobile/mgoods/submitOffer", EnquiryApi::quoteEnquiry);
	}

	/** A new enquiry of the caller, typed (type 2) or a voice path (type 1); answers state/errorMsg. */
	static Object publish(ShopServer.Req req) {
		JsonObject o = new JsonObject();
		o.addProperty("state", req.user != null);
		if (req.user == null) {
			o.addProperty("errorMsg", "，请先登录");
			return o;
		}
		JsonObject e = new JsonObject();
		e.addProperty("id", d.newId());
		e.add("mid", req.user.get("id"));
		e.addProperty("type", req.getInt("type", 2));
		e.addProperty("content", req.get("content"));
		e.addProperty("status", 0);
		e.addProperty("strDate", Data.now().substring(0, 16));
		d.list("enquiries").add(e);
		return o;
	}

	/** order/purchase with a status: the caller's enquiries, "1" those not in force (0/2/4/7), else the rest. */
	static Object purchase(ShopServer.Req req) {
		if (req.user == null) {
			return Data.fail("请先登录");
		}
		String tab = req.get("status").equals("1") ? ",0,2,4,7," : ",1,3,5,6,8,9,";
		JsonArray rows = new JsonArray();
		for (JsonObject e : newestFirst("enquiries")) {
			if (!mine(e, req) || !tab.contains("," + status(e) + ",") || !matches(e, req.get("kw"))) {
				continue;
			}
			JsonObject row = e.deepCopy();
			row.add("enquiryid", e.get("id"));
			if (e.has("productDetails")) {
				JsonObject enquiry = e.deepCopy();
				enquiry.add("offers", offersOf(e));
				row.add("enquiry", enquiry);
			}
			row.add("order", find("enquiryorders", "enquiryid", e));
			rows.add(row);
		}
		return page(rows, req);
	}

	/** Drops the caller's enquiry; only a failed one (2 review failed, 4 quoting closed, 7 refused). */
	static Object delete(ShopServer.Req req) {
		JsonObject e = d.byId("enquiries", req.get("id"));
		if (e == null || !mine(e, req) || ",2,4,7,".indexOf("," + status(e) + ",") < 0) {
			return Data.fail("该询价不能删除");
		}
		d.list("enquiries").remove(e);
		return Data.ok();
	}

	/** The quoted offers of the caller's enquiry, with their seller. */
	static Object offers(ShopServer.Req req) {
		JsonObject e = d.byId("enquiries", req.get("id"));
		if (e == null || !mine(e, req)) {
			return Data.fail("询价不存在");
		}
		JsonArray rows = new JsonArray();
		for (JsonElement x : offersOf(e)) {
			JsonObject f = x.getAsJsonObject();
			JsonObject row = f.deepCopy();
			row.add("member", member(f.get("mid")));
			JsonObject detail = new JsonObject();
			detail.add("price", f.get("price"));
			detail.add("offerid", f.get("id"));
			row.add("offerDetails", one(detail));
			JsonObject seller = new JsonObject();
			seller.add("mid", f.get("mid"));
			row.add("offerOfMember", one(seller));
			rows.add(row);
		}
		JsonObject o = Data.ok();
		o.add("data", rows);
		return o;
	}

	/** The buyer orders a quoted offer: the order (amount = count x price) is stored and the enquiry moves 3 -> 5. */
	static Object sendOrder(ShopServer.Req req) {
		JsonObject j = JsonParser.parseString(req.get("json")).getAsJsonObject();
		JsonObject e = d.byId("enquiries", j.get("enquiryid").getAsString());
		JsonObject f = d.byId("offers", j.get("offerid").getAsString());
		if (e == null || f == null || !mine(e, req) || status(e) != 3 || enquiryOf(f) != e || status(f) != 3) {
			return Data.fail("该报价不能下单");
		}
		JsonObject detail = j.getAsJsonArray("details").get(0).getAsJsonObject();
		BigDecimal count = number(detail.get("count").getAsString());
		BigDecimal price = number(detail.get("price").getAsString());
		if (count.signum() <= 0 || price.signum() <= 0) {
			return Data.fail("请输入正确的数量和价格");
		}
		detail.addProperty("count", count);
		detail.addProperty("price", price);
		JsonObject o = new JsonObject();
		o.addProperty("id", String.valueOf(d.newId()));
		o.add("enquiryid", e.get("id"));
		o.add("pid", e.get("pid"));
		o.add("offerid", f.get("id"));
		o.add("mid", e.get("mid"));
		o.add("offermid", f.get("mid"));
		o.add("details", one(detail));
		o.addProperty("amount", count.multiply(price));
		o.add("deliverytype", j.get("deliverytype"));
		o.add("deliverydate", j.get("deliverydate"));
		o.add("deliveryaddress", "1".equals(j.get("deliverytype").getAsString()) ? f.get("address") : e.get("deliveryaddress"));
		o.add("remark", j.get("remark"));
		d.list("enquiryorders").add(o);
		f.addProperty("isForMyself", 1);
		e.addProperty("status", 5);
		return Data.ok();
	}

	/** The caller's offers (one row each) with their enquiry, and the order and buyer where one was placed. */
	static Object sale(ShopServer.Req req) {
		if (req.user == null) {
			return Data.fail("请先登录");
		}
		JsonArray rows = new JsonArray();
		for (JsonObject f : newestFirst("offers")) {
			JsonObject e = enquiryOf(f);
			if (!mine(f, req) || e == null || !matches(e, req.get("kw"))) {
				continue;
			}
			JsonObject row = f.deepCopy();
			JsonObject info = new JsonObject();
			info.add("status", e.get("status"));
			row.add("enquiryInfo", info);
			JsonObject detail = new JsonObject();
			detail.add("price", f.get("price"));
			detail.add("enquiryDetail", e.getAsJsonArray("productDetails").get(0));
			row.add("offerDetails", one(detail));
			row.add("enquiry", e);
			JsonObject o = find("enquiryorders", "offerid", f);
			row.add("order", o);
			row.add("member2", o == null ? null : member(o.get("mid")));
			row.add("address", (o == null ? e : o).get("deliveryaddress"));
			rows.add(row);
		}
		return page(rows, req);
	}

	/** Stores a seller's price on the offer, which and whose enquiry become quoted; only while quoting is open. */
	static JsonObject quote(JsonObject f, JsonObject e, String price) {
		BigDecimal p = number(price);
		if (p.signum() <= 0) {
			return Data.fail("价格不正确");
		}
		if (status(e) != 1 && status(e) != 3) {
			return Data.fail("报价已截止");
		}
		f.addProperty("price", p);
		f.addProperty("status", 3);
		e.addProperty("status", 3);
		return Data.ok();
	}

	/** The seller accepts (to 6) or refuses with a reason (to 7) an order still awaiting them (5). */
	static Object answer(ShopServer.Req req, int to) {
		JsonObject o = d.byId("enquiryorders", req.get("id"));
		JsonObject e = o == null ? null : d.byId("enquiries", o.get("enquiryid").getAsString());
		if (e == null || req.user == null || !o.get("offermid").equals(req.user.get("id")) || status(e) != 5) {
			return Data.fail("该订单不能操作");
		}
		if (to == 7) {
			o.addProperty("reasion", req.get("reasion"));
		}
		e.addProperty("status", to);
		return Data.ok();
	}

	/** Open enquiries of every buyer (1, 3), marked for the caller: own, quoted already and at what price. */
	static Object enquiryList(ShopServer.Req req) {
		JsonArray rows = new JsonArray();
		for (JsonObject e : newestFirst("enquiries")) {
			if ((status(e) != 1 && status(e) != 3) || !matches(e, req.get("kw"))) {
				continue;
			}
			JsonObject row = e.deepCopy();
			JsonObject f = myOffer(e, req);
			boolean quoted = f != null && status(f) == 3;
			row.addProperty("isMine", mine(e, req) ? 1 : 0);
			row.addProperty("offerPrice", quoted);
			if (quoted) {
				row.add("myOfferPrice", f.get("price"));
				row.addProperty("myOfferTotalPrice", f.get("price").getAsBigDecimal()
						.multiply(e.getAsJsonArray("productDetails").get(0).getAsJsonObject().get("count").getAsBigDecimal()));
			}
			rows.add(row);
		}
		return page(rows, req);
	}

	/** A seller's quote on an enquiry found in mgoods/enquiryList: their offer on it is made or re-priced. */
	static Object quoteEnquiry(ShopServer.Req req) {
		JsonObject e = d.byId("enquiries", req.get("id"));
		if (req.user == null || e == null) {
			return Data.fail("询价不存在");
		}
		if (mine(e, req)) {
			return Data.fail("这是您自己的询价，不需报价！");
		}
		JsonObject f = myOffer(e, req);
		if (f != null) {
			return quote(f, e, req.get("price"));
		}
		f = new JsonObject();
		f.addProperty("id", d.newId());
		f.add("enquiryid", e.get("id"));
		f.add("mid", req.user.get("id"));
		f.addProperty("offertype", 2);
		f.addProperty("isForMyself", 0);
		f.addProperty("strDate", Data.now().substring(0, 16));
		JsonObject r = quote(f, e, req.get("price"));
		if (status(r) == 0) {
			d.list("offers").add(f);
		}
		return r;
	}

	/** The slip of an enquiry order (status 5, 6 or 9) is stored and the enquiry moves to 9; false if no such order. */
	static boolean slipUploaded(Data d, String orderid, String path) {
		JsonObject o = d.byId("enquiryorders", orderid);
		JsonObject e = o == null ? null : d.byId("enquiries", o.get("enquiryid").getAsString());
		if (e == null || ",5,6,9,".indexOf("," + status(e) + ",") < 0) {
			return false;
		}
		o.addProperty("banktransfer", path);
		e.addProperty("status", 9);
		return true;
	}

	static boolean mine(JsonObject o, ShopServer.Req req) {
		return req.user != null && o.get("mid").equals(req.user.get("id"));
	}

	static int status(JsonObject o) {
		return o.get("status").getAsInt();
	}

	static JsonObject enquiryOf(JsonObject offer) {
		return d.byId("enquiries", offer.get("enquiryid").getAsString());
	}

	static JsonObject myOffer(JsonObject e, ShopServer.Req req) {
		for (JsonElement x : d.list("offers")) {
			if (mine(x.getAsJsonObject(), req) && x.getAsJsonObject().get("enquiryid").equals(e.get("id"))) {
				return x.getAsJsonObject();
			}
		}
		return null;
	}

	static JsonArray offersOf(JsonObject e) {
		JsonArray out = new JsonArray();
		for (JsonElement x : d.list("offers")) {
			if (x.getAsJsonObject().get("enquiryid").equals(e.get("id")) && status(x.getAsJsonObject()) == 3) {
				out.add(x);
			}
		}
		return out;
	}

	/** The element of the list whose key holds the given object's id, or null. */
	static JsonObject find(String list, String key, JsonObject of) {
		for (JsonElement x : d.list(list)) {
			if (x.getAsJsonObject().get(key).equals(of.get("id"))) {
				return x.getAsJsonObject();
			}
		}
		return null;
	}

	/** A user as the screens show them: company, mobile, name. */
	static JsonObject member(JsonElement id) {
		JsonObject u = d.byId("users", id.getAsString());
		JsonObject m = new JsonObject();
		for (String k : new String[] { "company", "mobile", "name" }) {
			m.add(k, u.get(k));
		}
		return m;
	}

	static boolean matches(JsonObject e, String kw) {
		JsonObject p = e.has("productDetails") ? e.getAsJsonArray("productDetails").get(0).getAsJsonObject() : new JsonObject();
		return (e.get("content") + " " + p.get("productname") + " " + p.get("brandname")).contains(kw);
	}

	static BigDecimal number(String s) {
		try {
			return new BigDecimal(s.trim());
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	static JsonArray one(JsonElement x) {
		JsonArray a = new JsonArray();
		a.add(x);
		return a;
	}

	static List<JsonObject> newestFirst(String list) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement x : d.list(list)) {
			out.add(0, x.getAsJsonObject());
		}
		return out;
	}

	static JsonObject page(JsonArray rows, ShopServer.Req req) {
		return ShopApi.list(ShopApi.page(rows, req.getInt("pn", 1), PAGE));
	}
}
