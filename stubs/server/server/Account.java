package server;

import static server.StubServer.num;
import static server.StubServer.ok;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import server.StubServer.Coupon;
import server.StubServer.Refusal;
import server.StubServer.User;

/** The stand-in server's account side: price tables, feedback, invite text, invoices, coupons, profile and messages. */
public class Account {

	/** Feedback received, each {mobile, content}. */
	public final List<String[]> advices = new ArrayList<String[]>();
	private final Set<String> redeemed = new HashSet<String>();
	private final StubServer server;
	private final JSONObject data;
	private int seq;

	Account(StubServer s) {
		server = s;
		data = s.data;
		s.on("config", this::config);
		s.on("advise", (p, u) -> {
			String content = p.get("content") == null ? "" : p.get("content").trim();
			if (content.isEmpty()) {
				throw new Refusal(400, "请输入您的意见或建议");
			}
			advices.add(new String[] { p.get("mobile"), content });
			return ok().put("error", "感谢您的反馈");
		});
		s.onUser("get_text", (p, u) -> ok().put("text", new JSONObject().put("textid", p.get("text_type") == null ? "0" : p.get("text_type"))
				.put("invite_text", "我在用微代驾，注册时填我的邀请码" + u.inviteCode() + "，首单立减" + data.getInt("invite_fanli") + "元：" + s.baseUrl() + "/m/invite.html?code=" + u.inviteCode())
				.put("invite_text_weibo", "#微代驾# 喝酒不开车，叫代驾用我的邀请码" + u.inviteCode() + " " + s.baseUrl() + "/m/invite.html?code=" + u.inviteCode())
				.put("invite_fanli", data.getInt("invite_fanli"))));
		s.onUser("user", (p, u) -> {
			JSONObject r = ok().put("user", u.toJson());
			if ("1".equals(p.get("invoice"))) {
				r.put("partner", u.toJson()).put("uid", u.token).put("mobile", u.mobile).put("max_invoice", invoiceable(u));
			}
			return r;
		});
		s.onUser("invoice", this::invoice);
		s.onUser("invoice_log", (p, u) -> ok().put("log", u.invoices));
		s.onUser("user_delete", (p, u) -> {
			if (!u.mobile.equals(p.get("mobile"))) {
				throw new Refusal(400, "手机号码与当前账号不符");
			}
			String code = s.codes.get(u.mobile);
			if (code == null || !code.equals(p.get("code"))) {
				throw new Refusal(400, "验证码错误");
			}
			s.codes.remove(u.mobile);
			s.usersByMobile.remove(u.mobile);
			s.usersByToken.remove(u.token);
			return ok().put("error", "账号已注销");
		});
		s.onUser("user_edit", (p, u) -> {
			u.name = p.containsKey("name") ? p.get("name") : u.name;
			u.gender = p.containsKey("gender") ? p.get("gender") : u.gender;
			u.address = p.containsKey("address") ? address(p.get("address")) : u.address;
			u.workaddr = p.containsKey("workaddr") ? address(p.get("workaddr")) : u.workaddr;
			u.addressLat = p.containsKey("address_lat") ? num(p.get("address_lat")) : u.addressLat;
			u.addressLng = p.containsKey("address_lng") ? num(p.get("address_lng")) : u.addressLng;
			u.workLat = p.containsKey("workaddress_lat") ? num(p.get("workaddress_lat")) : u.workLat;
			u.workLng = p.containsKey("workaddress_lng") ? num(p.get("workaddress_lng")) : u.workLng;
			return ok().put("error", "修改成功").put("user", u.toJson());
		});
		s.onUser("cash_coupon", this::redeem);
		s.onUser("coupons2", (p, u) -> {
			JSONArray list = new JSONArray();
			for (Coupon c : u.coupons) {
				if (!"VALID".equals(p.get("status")) || c.status().equals("VALID")) {
					list.put(c.toJson());
				}
			}
			return ok().put("coupons", list);
		});
		s.onUser("user_status", (p, u) -> {
			JSONArray list = new JSONArray();
			for (String[] m : u.messages) {
				list.put(new JSONObject().put("title", m[0]).put("body", m[1]));
			}
			u.messages.clear();
			return ok().put("messages", list);
		});
	}

	/** Cities, the city located (or now_city), the banner and each service's price table. */
	private JSONObject config(Map<String, String> p, User u) throws JSONException {
		JSONObject here = server.booking.cityAt(num(p.get("latitude")), num(p.get("longitude")));
		here = here == null ? server.booking.city(p.get("now_city")) : here;
		JSONArray cities = new JSONArray(), prices = new JSONArray(), cs = data.getJSONArray("cities");
		for (int i = 0; i < cs.length(); i++) {
			JSONObject c = cs.getJSONObject(i);
			cities.put(city(c));
			JSONArray qb = new JSONArray(), bands = c.getJSONArray("qb");
			for (int b = 0; b < bands.length(); b++) {
				qb.put(new JSONObject().put("time", bands.getJSONObject(b).getString("time")).put("price", bands.getJSONObject(b).getInt("price") + "元"));
			}
			prices.put(new JSONObject().put("id", c.getString("ename")).put("qb", qb)
					.put("area_img", server.baseUrl() + "/img/area_" + c.getString("ename") + ".png")
					.put("notice", new JSONArray().put("起步价含" + c.get("km") + "公里，超出后每公里加收" + c.get("per_km") + "元。")
							.put(data.getString("wait_notice"))));
		}
		JSONObject r = ok().put("cities", cities).put("prices", prices).put("qbj_notice", "")
				.put("bridge", new JSONArray().put(new JSONObject().put("img", server.baseUrl() + "/img/price.png").put("link", server.baseUrl() + "/m/price.html")));
		if (here != null) {
			r.put("city", city(here));
		}
		JSONObject more = data.getJSONObject("service_prices");
		for (Iterator<String> k = more.keys(); k.hasNext();) {
			String key = k.next();
			r.put(key, more.get(key));
		}
		return r;
	}

	/** The app sends the text "null" for no address (MyActivity's remove buttons). */
	private static String address(String a) {
		return "null".equals(a) ? "" : a;
	}

	private static JSONObject city(JSONObject c) throws JSONException {
		return new JSONObject().put("name", c.getString("name")).put("price", c.getString("ename")).put("id", c.getString("id"))
				.put("city_id", c.getString("id"));
	}

	/** What the user paid for trips and has not yet invoiced. */
	double invoiceable(User u) {
		return Math.round((server.booking.paidBy(u) - u.invoiced) * 100) / 100.0;
	}

	private JSONObject invoice(Map<String, String> p, User u) throws JSONException {
		double origin = num(p.get("origin")), max = invoiceable(u);
		if (origin <= 0) {
			throw new Refusal(400, "发票金额不正确");
		}
		if (origin > max) {
			throw new Refusal(400, "发票金额超出可开票金额" + max + "元");
		}
		for (String k : new String[] { "header", "code", "address", "mobile" }) {
			if (p.get(k) == null || p.get(k).trim().isEmpty()) {
				throw new Refusal(400, "请填写完整的开票信息");
			}
		}
		u.invoiced += origin;
		u.invoices.put(new JSONObject().put("mailstyle", p.get("MailStyle")).put("content", "代驾服务费").put("origin", String.valueOf(origin))
				.put("header", p.get("header")).put("type", p.get("invoice_type")).put("time", String.valueOf(System.currentTimeMillis() / 1000))
				.put("name", p.get("name") == null ? "" : p.get("name")).put("address", p.get("address")).put("status", "0"));
		return ok().put("error", "发票申请已提交");
	}

	private JSONObject redeem(Map<String, String> p, User u) throws JSONException {
		String code = p.get("coupon_code") == null ? "" : p.get("coupon_code").trim().toUpperCase();
		JSONObject codes = data.getJSONObject("redeem");
		if (!codes.has(code)) {
			throw new Refusal(400, "兑换码不存在");
		}
		if (!redeemed.add(code)) {
			throw new Refusal(400, "兑换码已被使用");
		}
		Coupon c = new Coupon();
		c.id = "C" + (++seq);
		c.value = codes.getInt(code);
		c.expire = System.currentTimeMillis() / 1000 + data.getInt("coupon_days") * 86400L;
		u.coupons.add(c);
		return ok().put("error", "兑换成功，获得" + c.value + "元代驾券");
	}
}
