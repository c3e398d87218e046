package server;

import static server.StubServer.num;
import static server.StubServer.ok;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

import server.Booking.Order;
import server.StubServer.Refusal;
import server.StubServer.User;

/**
 * The stand-in server's payment side: wxpay_app (both envelopes), alipay2 and unionpay each record the payment asked
 * (an order's due plus tip, or a top-up) and answer the provider's request made from it, signed with the server's
 * secret. Nothing moves until confirmPaid(id), the provider's callback, which only a test calls.
 */
public class Pay {

	/** A payment asked; id is the WeChat prepayid, the Alipay out_trade_no and the UnionPay tn. */
	public static class Payment {
		public String id, way;
		public Order order;
		public User user;
		public double amount, tip;
		public boolean paid;
	}

	public final List<Payment> payments = new ArrayList<Payment>();
	private final StubServer server;

	Pay(StubServer s) throws JSONException {
		server = s;
		final JSONObject wx = s.data.getJSONObject("wx");
		s.on("wxpay_app", (p, u) -> {
			boolean flat = p.containsKey("order_price");
			try {
				Payment pay = ask(p, u, "wxpay");
				Map<String, String> req = new TreeMap<String, String>();
				req.put("appid", wx.getString("appid"));
				req.put("partnerid", wx.getString("partnerid"));
				req.put("prepayid", pay.id);
				req.put("package", "Sign=WXPay");
				req.put("noncestr", Long.toHexString(s.random.nextLong()));
				req.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
				req.put("sign", sign(join(req, false)));
				JSONObject fields = new JSONObject(req);
				if (!flat) {
					return ok().put("pay", fields);
				}
				fields.put("retcode", 0).put("retmsg", "ok");
				return fields;
			} catch (Refusal r) {
				if (flat) {
					return new JSONObject().put("retcode", r.code).put("retmsg", r.getMessage());
				}
				throw r;
			}
		});
		s.on("alipay2", (p, u) -> {
			Payment pay = ask(p, u, "alipay");
			Map<String, String> req = new TreeMap<String, String>();
			req.put("app_id", s.data.getString("alipay_appid"));
			req.put("biz_content", new JSONObject().put("out_trade_no", pay.id).put("total_amount", String.format("%.2f", pay.amount))
					.put("subject", pay.order == null ? "余额充值" : "代驾费-订单" + pay.order.id).put("product_code", "QUICK_MSECURITY_PAY").toString());
			req.put("charset", "utf-8");
			req.put("method", "alipay.trade.app.pay");
			req.put("notify_url", s.baseUrl() + "/notify");
			req.put("sign_type", "HMAC-SHA256");
			req.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			req.put("version", "1.0");
			req.put("sign", sign(join(req, false)));
			return ok().put("alipay", join(req, true));
		});
		s.on("unionpay", (p, u) -> {
			Payment pay = ask(p, u, "unionpay " + (p.get("bank_type") == null ? "" : p.get("bank_type")));
			return ok().put("pay", new JSONObject().put("tn", pay.id).put("mMode", "00"));
		});
	}

	/** The payment asked: for an order (id) what it still owes plus the tip, else a top-up for the user of the token or mobile. */
	private Payment ask(Map<String, String> p, User u, String way) {
		Payment pay = new Payment();
		pay.way = way;
		pay.tip = Math.max(0, num(p.get("tip")));
		String id = p.get("id");
		if (id != null && !id.isEmpty()) {
			pay.order = server.booking.order((int) num(id));
			if (pay.order == null || !pay.order.reported) {
				throw new Refusal(404, "订单不存在或尚未报单");
			}
			pay.user = pay.order.user;
			pay.amount = pay.order.due + pay.tip;
			if (pay.amount <= 0) {
				throw new Refusal(400, "订单无需支付");
			}
		} else {
			pay.user = u != null ? u : server.userOf(p.get("mobile"));
			pay.amount = num(p.containsKey("order_price") ? p.get("order_price") : p.get("money"));
			if (pay.user == null) {
				throw new Refusal(8010, "请先登录");
			}
			if (pay.amount <= 0 || pay.amount > 5000) {
				throw new Refusal(400, "充值金额不正确");
			}
		}
		pay.amount = Math.round(pay.amount * 100) / 100.0;
		pay.id = String.valueOf(4200000000L + payments.size() + 1);
		payments.add(pay);
		return pay;
	}

	/** The provider's callback: the payment went through, so the order is paid or the balance topped up. */
	public boolean confirmPaid(String paymentId) {
		synchronized (server) {
			for (Payment pay : payments) {
				if (pay.id.equals(paymentId) && !pay.paid) {
					pay.paid = true;
					if (pay.order != null) {
						server.booking.paid(pay.order, pay.amount);
					} else {
						pay.user.balance += pay.amount;
						pay.user.messages.add(new String[] { "充值成功", String.format("余额已到账%.2f元", pay.amount) });
					}
					return true;
				}
			}
			return false;
		}
	}

	private static String join(Map<String, String> fields, boolean encode) {
		StringBuilder b = new StringBuilder();
		for (Iterator<Map.Entry<String, String>> i = fields.entrySet().iterator(); i.hasNext();) {
			Map.Entry<String, String> e = i.next();
			try {
				b.append(e.getKey()).append('=').append(encode ? URLEncoder.encode(e.getValue(), "UTF-8") : e.getValue());
			} catch (java.io.UnsupportedEncodingException x) {
				throw new IllegalStateException(x);
			}
			b.append(i.hasNext() ? "&" : "");
		}
		return b.toString();
	}

	private String sign(String s) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(server.data.getString("secret").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
			StringBuilder hex = new StringBuilder();
			for (byte b : mac.doFinal(s.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02X", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
