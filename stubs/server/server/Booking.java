/*
 * Keeps every booking and trip in one map keyed by id and answers the app's booking endpoints from
 * it, with cities, districts, drivers and prices read from the shared data file when the object is
 * built. Bookings and trips take their ids from one counter, which starts at 1001. No timer drives
 * a booking's timeout: tick turns it to TIMEOUT when the order is next read through own, order or
 * view. The driver-side methods lock the server object, and paid finishes a reported trip for
 * callers elsewhere.
 */
package server;

import static server.StubServer.fail;
import static server.StubServer.num;
import static server.StubServer.ok;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;

import server.StubServer.Coupon;
import server.StubServer.Refusal;
import server.StubServer.User;

/**
 * The stand-in server's booking side: cities and drivers from its data file, and the orders' life in memory.
 * A booking (order_taxi) waits for num drivers until its countdown runs out; each driver who accepts it makes a trip
 * of its own (COMING), which the driver reports with its fee (BAO until paid, then COMPLETE) or cancels (CANCEL).
 * The driver's side is played by driverAccept/Move/Report/Cancel, or over HTTP:
 * /driver?action=accept|move|report|cancel&orderid=..&driver=..&lat=..&lng=..&fee=..
 */
public class Booking {

	/** A driver of the data file. */
	public static class Driver {
		/**
		 * orders counts the trips this driver has accepted. stars from the data is shown only
		 * until the first comment arrives; after that the comment average replaces it.
		 */
		public int id, years, orders;
		public String name, mobile, domicile;
		public double lat, lng, stars;
		public boolean online;
		final List<JSONObject> comments = new ArrayList<JSONObject>();
	}

	/** A booking (prime == null) or a trip a driver accepted from it. */
	public static class Order {
		/**
		 * num is how many drivers a booking asks for. countdown is in seconds and is copied from
		 * the Booking field each time the booking is sent.
		 */
		public int id, num = 1, hours, countdown;
		public Order prime;
		public User user;
		/**
		 * driver is set only on trips. wanted is the driver named by taxi_id, and driverAccept
		 * then lets only that driver accept.
		 */
		public Driver driver, wanted;
		/**
		 * A booking's status goes from WAITING to TIMEOUT or COMING. A trip's status goes from
		 * COMING to BAO, COMPLETE or CANCEL.
		 */
		public String status = "WAITING", type, mobile, pos, topos, cancelComment = "", comment = "";
		/**
		 * fee is what the driver reported and due is what is left after coupons. paid is the part
		 * of a payment up to due, tip is the rest, and driven is the straight-line km from pickup
		 * to where the trip ended.
		 */
		public double lat, lng, toLat, toLng, fee, due, paid, tip, driven;
		/**
		 * sentAt is in milliseconds; callTime, startTime and endTime are in seconds.
		 */
		public long callTime, startTime, sentAt, endTime;
		public boolean reported, evaluated;
		/**
		 * On a booking, this holds the coupons given at booking time; each accepting driver moves
		 * the first one onto its own trip.
		 */
		public final List<Coupon> coupons = new ArrayList<Coupon>();
		public final List<Order> trips = new ArrayList<Order>();
	}

	/** Seconds a booking sent (or sent again) from now on waits for drivers. */
	public int countdown;
	final Map<Integer, Order> orders = new HashMap<Integer, Order>();
	final Map<Integer, Driver> drivers = new HashMap<Integer, Driver>();
	private final StubServer server;
	private final JSONObject data;
	/**
	 * Ids start at 1001 and are shared by bookings and trips, so a trip's id never equals a
	 * booking's.
	 */
	private int seq = 1000;

	Booking(StubServer s) throws JSONException {
		server = s;
		data = s.data;
		countdown = data.getInt("countdown");
		JSONArray ds = data.getJSONArray("drivers");
		for (int i = 0; i < ds.length(); i++) {
			JSONObject j = ds.getJSONObject(i);
			Driver d = new Driver();
			d.id = j.getInt("id");
			d.name = j.getString("name");
			d.mobile = j.getString("mobile");
			d.domicile = j.getString("domicile");
			d.lat = j.getDouble("lat");
			d.lng = j.getDouble("lng");
			d.stars = j.getDouble("stars");
			d.years = j.getInt("years");
			// Only the exact text ONLINE counts as online.
			d.online = j.getString("status").equals("ONLINE");
			drivers.put(d.id, d);
		}
		s.on("geo", (p, u) -> geo(num(p.get("latitude")), num(p.get("longitude"))));
		s.on("nearby_taxi", (p, u) -> nearby(num(p.get("latitude")), num(p.get("longitude"))));
		s.on("wapp", (p, u) -> ok().put("open_types", data.getJSONArray("open_types")));
		s.on("yugujia", this::estimate);
		s.onUser("order_taxi", this::book);
		s.onUser("query_order", this::query);
		s.onUser("re_order", this::reorder);
		s.onUser("user_cancel_order", this::cancel);
		s.onUser("user_view", this::view);
		// Only a trip has a driver, so a booking's id gets 404 here even after drivers have
		// accepted it.
		s.onUser("partner_geo", (p, u) -> {
			Driver d = own(p, u).driver;
			if (d == null) {
				throw new Refusal(404, "还没有司机接单");
			}
			return ok().put("latitude", d.lat).put("longitude", d.lng).put("pos", place(d.lat, d.lng));
		});
		s.onUser("pickup", (p, u) -> {
			// This only checks that the trip is COMING; nothing about the order changes.
			if (!own(p, u).status.equals("COMING")) {
				throw new Refusal(400, "司机不在赶来的路上");
			}
			return ok().put("error", "已通知司机");
		});
		s.on("partner", (p, u) -> {
			Driver d = driver(p.get("partner_id"));
			return ok().put("partner", partner(d, num(p.get("latitude")), num(p.get("longitude")))).put("comments", comments(d));
		});
		s.on("comments", (p, u) -> ok().put("comments", comments(driver(p.get("partner_id")))));
		s.onUser("evaluate", this::evaluate);
		s.serve("/driver", this::driverSide);
	}

	// --- places

	static double km(double lat1, double lng1, double lat2, double lng2) {
		return DistanceUtil.getDistance(new LatLng(lat1, lng1), new LatLng(lat2, lng2)) / 1000;
	}

	/** The nearest city of the data whose radius takes in the point, or null. */
	JSONObject cityAt(double lat, double lng) throws JSONException {
		JSONObject best = null;
		double bestKm = Double.MAX_VALUE;
		JSONArray cs = data.getJSONArray("cities");
		for (int i = 0; i < cs.length(); i++) {
			JSONObject c = cs.getJSONObject(i);
			double d = km(lat, lng, c.getDouble("lat"), c.getDouble("lng"));
			// A city counts only when the point lies within its radius_km. Among several such
			// cities the nearest centre wins, and on a tie the earlier city in the data keeps it.
			if (d <= c.getDouble("radius_km") && d < bestKm) {
				best = c;
				bestKm = d;
			}
		}
		return best;
	}

	JSONObject city(String id) throws JSONException {
		JSONArray cs = data.getJSONArray("cities");
		for (int i = 0; i < cs.length(); i++) {
			// Ids are compared as text, so a null or unknown id gives null.
			if (cs.getJSONObject(i).getString("id").equals(id)) {
				return cs.getJSONObject(i);
			}
		}
		return null;
	}

	private static JSONObject district(JSONObject city, double lat, double lng) throws JSONException {
		JSONArray ds = city.getJSONArray("districts");
		// The search starts from the first district, so a city with no districts makes
		// getJSONObject throw; a tie keeps the earlier district.
		JSONObject best = ds.getJSONObject(0);
		for (int i = 1; i < ds.length(); i++) {
			JSONObject d = ds.getJSONObject(i);
			if (km(lat, lng, d.getDouble("lat"), d.getDouble("lng")) < km(lat, lng, best.getDouble("lat"), best.getDouble("lng"))) {
				best = d;
			}
		}
		return best;
	}

	/** A readable position: the district and its nearest landmark. */
	String place(double lat, double lng) throws JSONException {
		JSONObject c = cityAt(lat, lng);
		// Outside every city this returns an empty string rather than an error, unlike geo, which
		// refuses.
		if (c == null) {
			return "";
		}
		JSONObject d = district(c, lat, lng);
		return d.getString("name") + d.getString("place") + "附近";
	}

	private JSONObject geo(double lat, double lng) throws JSONException {
		JSONObject c = cityAt(lat, lng);
		if (c == null) {
			throw new Refusal(400, "当前位置暂未开通代驾服务");
		}
		JSONObject d = district(c, lat, lng);
		return ok().put("city", c.getString("name")).put("city_id", c.getString("id")).put("city_ename", c.getString("ename"))
				.put("district_id", d.getString("id")).put("fullpos", place(lat, lng)).put("result", new JSONArray()
						.put(new JSONObject().put("displayname", d.getString("place")).put("address", c.getString("name") + d.getString("name"))));
	}

	// --- drivers

	private Driver driver(String id) {
		// The id goes through num and is cut to int before the lookup; an unknown id is refused
		// with 404.
		Driver d = drivers.get((int) num(id));
		if (d == null) {
			throw new Refusal(404, "没有这位司机");
		}
		return d;
	}

	private boolean busy(Driver d) {
		// A driver is busy while any of their trips is COMING, and is free again once it is
		// reported, cancelled or completed. Every order is scanned.
		for (Order o : orders.values()) {
			if (o.driver == d && o.status.equals("COMING")) {
				return true;
			}
		}
		return false;
	}

	private JSONObject partner(Driver d, double lat, double lng) throws JSONException {
		// Exactly (0, 0) means no position was given, so distance becomes -1 and distance_time is
		// empty. Otherwise distance is in metres and distance_time is metres/500 rounded, with a
		// minimum of 1: 1800 m gives 3.6, so 4. status is working while the driver is busy, and
		// otherwise online or offline.
		double m = lat == 0 && lng == 0 ? -1 : km(lat, lng, d.lat, d.lng) * 1000;
		double stars = d.stars;
		if (!d.comments.isEmpty()) {
			// With comments, the stars are their average to one decimal. For example, actions 5, 4
			// and 4 give 130/3 = 43.3, which rounds to 43, so 4.3, and level rounds that to 4.
			stars = 0;
			for (JSONObject c : d.comments) {
				stars += c.getInt("action");
			}
			stars = Math.round(stars * 10 / d.comments.size()) / 10.0;
		}
		return new JSONObject().put("id", d.id).put("name", d.name).put("mobile", d.mobile).put("domicile", d.domicile)
				.put("picture", server.baseUrl() + "/img/driver" + d.id + ".png").put("year", d.years)
				.put("level", (int) Math.round(stars)).put("level2", stars).put("latitude", d.lat).put("longitude", d.lng)
				.put("distance", (int) m).put("distance_time", m < 0 ? "" : String.valueOf(Math.max(1, Math.round(m / 500))))
				.put("status", busy(d) ? "working" : d.online ? "online" : "offline").put("is_zd", "0")
				.put("comment_count", d.comments.size()).put("order_count", d.orders);
	}

	private JSONObject nearby(double lat, double lng) throws JSONException {
		// Only online drivers within nearby_km of the point are listed, nearest first. Each entry
		// keeps its distance and driver id as a pair of doubles so the pairs can be sorted.
		final double km = data.getDouble("nearby_km");
		List<double[]> near = new ArrayList<double[]>();
		for (Driver d : drivers.values()) {
			double dist = km(lat, lng, d.lat, d.lng);
			if (d.online && dist <= km) {
				near.add(new double[] { dist, d.id });
			}
		}
		Collections.sort(near, (a, b) -> Double.compare(a[0], b[0]));
		JSONArray list = new JSONArray();
		for (double[] n : near) {
			list.put(partner(drivers.get((int) n[1]), lat, lng));
		}
		return ok().put("partner", list);
	}

	private JSONArray comments(Driver d) {
		JSONArray a = new JSONArray();
		for (int i = d.comments.size() - 1; i >= 0; i--) {
			a.put(d.comments.get(i));
		}
		return a;
	}

	// --- price and booking

	/** The city's start price for the hour (its qb bands "HH:MM-HH:MM"). */
	static int startPrice(JSONObject city, int hour) throws JSONException {
		JSONArray qb = city.getJSONArray("qb");
		for (int i = 0; i < qb.length(); i++) {
			// A band "22:00-06:00" splits on - and : into 22, 00, 06 and 00, so from is 22 and to
			// is 6; the minutes are ignored.
			String[] t = qb.getJSONObject(i).getString("time").split("[-:]");
			int from = Integer.parseInt(t[0]), to = Integer.parseInt(t[2]);
			// Both ends are whole hours and inclusive. When from is after to, the band wraps past
			// midnight, so 22 to 6 matches hours 22, 23 and 0 through 6. If no band matches, the
			// first band's price is used.
			if (from <= to ? hour >= from && hour <= to : hour >= from || hour <= to) {
				return qb.getJSONObject(i).getInt("price");
			}
		}
		return qb.getJSONObject(0).getInt("price");
	}

	private List<Coupon> coupons(User u, String codes) {
		List<Coupon> list = new ArrayList<Coupon>();
		// A null list gives no coupons. Blank pieces are skipped, and with no user every piece is
		// skipped. Each id must name one of the user's VALID coupons, or the whole request is
		// refused; a repeated id adds the same coupon twice.
		for (String code : (codes == null ? "" : codes).split(",")) {
			if (code.trim().isEmpty() || u == null) {
				continue;
			}
			Coupon found = null;
			for (Coupon c : u.coupons) {
				found = c.id.equals(code.trim()) && c.status().equals("VALID") ? c : found;
			}
			if (found == null) {
				throw new Refusal(400, "优惠券不可用");
			}
			list.add(found);
		}
		return list;
	}

	private JSONObject estimate(Map<String, String> p, User u) throws JSONException {
		double lat = num(p.get("latitude")), lng = num(p.get("longitude"));
		// A given city_id overrides the point. An unknown city, or an open_type other than drunk,
		// gives empty total, notice and tip.
		JSONObject c = p.get("city_id") == null || p.get("city_id").isEmpty() ? cityAt(lat, lng) : city(p.get("city_id"));
		String type = p.get("open_type");
		if (c == null || type != null && !type.isEmpty() && !type.equals("drunk")) {
			return ok().put("total", "").put("notice", "").put("tip", "");
		}
		// start_time is read as milliseconds here; when it is not positive, the current hour
		// prices the trip.
		long start = (long) num(p.get("start_time"));
		java.util.Calendar cal = java.util.Calendar.getInstance();
		if (start > 0) {
			cal.setTimeInMillis(start);
		}
		double toLat = num(p.get("m_destination_lat")), toLng = num(p.get("m_destination_lng"));
		double dist = toLat == 0 && toLng == 0 ? 0 : km(lat, lng, toLat, toLng);
		// Extra km are charged in whole units, rounded up. For example, start price 39, km 5,
		// per_km 10 and 7.2 km give ceil(2.2) = 3, so 39 + 30 = 69. Without a destination the
		// distance is 0. A 20 coupon makes the total 49, and the total never goes below 0.
		double price = startPrice(c, cal.get(java.util.Calendar.HOUR_OF_DAY))
				+ Math.ceil(Math.max(0, dist - c.getDouble("km"))) * c.getDouble("per_km");
		int coupon = 0;
		for (Coupon k : coupons(u, p.get("coupon_code"))) {
			coupon += k.value;
		}
		double total = Math.max(0, price - coupon);
		return ok().put("total", String.format("%.0f", total)).put("coupon", coupon)
				.put("notice", String.format("预估里程%.1f公里，起步价含%s公里", dist, c.get("km")))
				.put("tip", coupon > 0 ? "已用优惠券抵扣" + coupon + "元" : "").put("outtip", "");
	}

	private JSONObject book(Map<String, String> p, User u) throws JSONException {
		Order o = new Order();
		o.lat = num(p.get("latitude"));
		o.lng = num(p.get("longitude"));
		JSONObject c = cityAt(o.lat, o.lng);
		// All checks run before anything is stored or an id is taken, so a refused booking leaves
		// no order, no used coupon and no gap in the ids.
		if (c == null) {
			throw new Refusal(400, "出发地暂未开通代驾服务");
		}
		o.mobile = p.get("mobile") == null || p.get("mobile").isEmpty() ? u.mobile : p.get("mobile");
		// The contact number defaults to the user's own and must be 11 digits starting with 1.
		if (!o.mobile.matches("1\\d{10}")) {
			throw new Refusal(400, o.mobile + "为无效号码");
		}
		String id = c.getString("id");
		// Ids sent in confirm_cities are remembered as agreed before the check below, but only ids
		// that name a city of the data.
		for (String agreed : (p.get("confirm_cities") == null ? "" : p.get("confirm_cities")).split(",")) {
			if (city(agreed) != null) {
				u.agreedCities.add(agreed);
			}
		}
		// This answers with fail 8100 and no order. The reply carries the agreement texts and,
		// under city, the agreed ids plus this one, sorted and comma-joined.
		if (!u.agreedCities.contains(id)) {
			JSONObject a = data.getJSONObject("agreement");
			Set<String> cities = new TreeSet<String>(u.agreedCities);
			cities.add(id);
			return fail(8100, "请先同意" + c.getString("name") + "的代驾服务协议").put("title", a.getString("title"))
					.put("notice", a.getString("notice")).put("company", a.getString("company"))
					.put("notice2", a.getString("notice2")).put("protocol", server.baseUrl() + "/m/protocol.html?city=" + id)
					.put("city", String.join(",", cities));
		}
		if (p.get("taxi_id") != null && !p.get("taxi_id").isEmpty()) {
			// A named driver must be online and free when the booking is made, and driverAccept
			// checks both again.
			o.wanted = driver(p.get("taxi_id"));
			if (!o.wanted.online || busy(o.wanted)) {
				throw new Refusal(400, "该司机暂时不能接单");
			}
		}
		o.coupons.addAll(coupons(u, p.get("coupon_code")));
		// Coupons are marked used only here, after every refusal check has passed.
		for (Coupon k : o.coupons) {
			k.used = true;
		}
		o.id = ++seq;
		o.user = u;
		// A booking asks for 1 to 5 drivers: 0 or less gives 1, and 9 gives 5.
		o.num = Math.max(1, Math.min(5, (int) num(p.get("num"))));
		o.hours = (int) num(p.get("hours"));
		o.type = p.get("order_type") == null || p.get("order_type").isEmpty() ? "drunk" : p.get("order_type");
		o.pos = p.get("pos") == null || p.get("pos").isEmpty() ? place(o.lat, o.lng) : p.get("pos");
		o.topos = p.get("m_destination") == null ? "" : p.get("m_destination");
		o.toLat = num(p.get("m_destination_lat"));
		o.toLng = num(p.get("m_destination_lng"));
		o.sentAt = System.currentTimeMillis();
		o.countdown = countdown;
		o.callTime = o.sentAt / 1000;
		o.startTime = num(p.get("start_time")) > 0 ? (long) num(p.get("start_time")) : o.callTime;
		orders.put(o.id, o);
		return detail(o).put("error", "已为您通知附近司机");
	}

	/** The order of orderid, the user's own. */
	private Order own(Map<String, String> p, User u) {
		Order o = orders.get((int) num(p.get("orderid")));
		// Someone else's order gets the same 404 as a missing one.
		if (o == null || o.user != u) {
			throw new Refusal(404, "订单不存在");
		}
		tick(o);
		return o;
	}

	private void tick(Order o) {
		// Only a booking still WAITING times out, once countdown seconds have passed since sentAt.
		// For example, with countdown 60, a read 60000 ms after sending sees TIMEOUT. Trips never
		// time out.
		if (o.status.equals("WAITING") && o.prime == null && System.currentTimeMillis() - o.sentAt >= o.countdown * 1000L) {
			o.status = "TIMEOUT";
		}
	}

	private JSONObject query(Map<String, String> p, User u) throws JSONException {
		Order o = own(p, u);
		// A trip's id answers for its booking, so the reply always describes the booking and all
		// of its trips.
		Order b = o.prime == null ? o : o.prime;
		tick(b);
		JSONArray trips = new JSONArray();
		for (Order t : b.trips) {
			trips.put(info(t));
		}
		// The status reads waiting while the booking waits, even after some drivers have accepted.
		// After that it is the booking's own status if no driver came, and otherwise the first
		// trip's status.
		String st = b.status.equals("WAITING") ? "waiting" : b.trips.isEmpty() ? b.status : b.trips.get(0).status;
		// COMPLETE becomes success, CANCEL stays upper case, and the rest go lower case, so
		// TIMEOUT gives timeout and BAO gives bao.
		st = st.equals("COMPLETE") ? "success" : st.equals("CANCEL") ? st : st.toLowerCase();
		return ok().put("error", name(b)).put("orders", trips).put("myorder", info(b)).put("id", String.valueOf(b.id)).put("status", st);
	}

	private JSONObject reorder(Map<String, String> p, User u) throws JSONException {
		Order o = own(p, u);
		Order b = o.prime == null ? o : o.prime;
		tick(b);
		// Only a timed-out booking can be sent again, and it takes the current countdown field, so
		// changing that field affects later resends.
		if (!b.status.equals("TIMEOUT")) {
			throw new Refusal(400, "订单不能重新发送");
		}
		b.status = "WAITING";
		b.sentAt = System.currentTimeMillis();
		b.countdown = countdown;
		return detail(b).put("error", "已重新发送");
	}

	private JSONObject cancel(Map<String, String> p, User u) throws JSONException {
		Order o = own(p, u);
		// A booking can be cancelled while WAITING or TIMEOUT, a trip only while COMING.
		// Cancelling a booking leaves the trips already accepted from it as they are.
		if (o.prime == null ? !o.status.equals("WAITING") && !o.status.equals("TIMEOUT") : !o.status.equals("COMING")) {
			throw new Refusal(400, "订单当前不能取消");
		}
		for (Coupon k : o.coupons) {
			// A cancelled booking releases the coupons it still holds; a cancelled trip keeps its
			// coupon used.
			k.used = o.prime != null;
		}
		o.status = "CANCEL";
		// reason and comment are joined by a space and trimmed, so either one may be missing.
		o.cancelComment = ((p.get("reason") == null ? "" : p.get("reason")) + " " + (p.get("comment") == null ? "" : p.get("comment"))).trim();
		return ok().put("error", "订单已取消");
	}

	private JSONObject view(Map<String, String> p, User u) throws JSONException {
		String action = p.get("action") == null ? "" : p.get("action");
		List<Order> mine = new ArrayList<Order>();
		for (Order o : orders.values()) {
			// Every order of every user is ticked, so listing also makes other users' bookings
			// time out.
			tick(o);
			// The list keeps the user's trips, bookings without trips, and bookings still WAITING
			// even when some drivers have accepted. A booking that has trips and no longer waits
			// is left out, and its trips stand for it.
			if (o.user == u && (o.prime != null || o.trips.isEmpty() || o.status.equals("WAITING"))) {
				mine.add(o);
			}
		}
		Collections.sort(mine, (a, b) -> b.id - a.id);
		if (action.equals("order_detail")) {
			// order_detail goes through own, so it finds any of the user's orders, including
			// bookings left out of the list.
			return detail(own(p, u)).put("action", action);
		}
		if (action.equals("now_order")) {
			for (Order o : mine) {
				// The newest order that is waiting, on its way, or reported and unpaid is
				// returned; if there is none, the answer is 404.
				if (o.status.equals("WAITING") || o.status.equals("COMING") || o.status.equals("BAO")) {
					return detail(o).put("action", action);
				}
			}
			throw new Refusal(404, "当前没有进行中的行程");
		}
		String status = p.get("status") == null ? "" : p.get("status");
		List<Order> shown = new ArrayList<Order>();
		for (Order o : mine) {
			// TRIP keeps running orders plus completed ones not yet rated. Any other status is
			// compared as the order JSON shows it, with TIMEOUT as CANCEL.
			boolean trip = Arrays.asList("WAITING", "COMING", "BAO").contains(o.status) || o.status.equals("COMPLETE") && !o.evaluated;
			if (status.isEmpty() || (status.equals("TRIP") ? trip : (o.status.equals("TIMEOUT") ? "CANCEL" : o.status).equals(status))) {
				shown.add(o);
			}
		}
		// Pages start at 1 and the size is at least 1. For example, 7 orders with page_size 3 give
		// pages of 3, 3 and 1, and total_page is (7+2)/3 = 3; page 4 returns an empty list.
		int size = Math.max(1, (int) num(p.get("page_size"))), page = Math.max(1, (int) num(p.get("page")));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(shown.size(), page * size); i++) {
			list.put(info(shown.get(i)));
		}
		return ok().put("action", action).put("page", page).put("total", shown.size())
				.put("total_page", (shown.size() + size - 1) / size).put("money", u.balance).put("orders", list);
	}

	private JSONObject evaluate(Map<String, String> p, User u) throws JSONException {
		Order o = own(p, u);
		int stars = (int) num(p.get("action"));
		// Only a reported trip can be rated, only once, and the stars must be 1 to 5.
		if (o.driver == null || !o.reported) {
			throw new Refusal(400, "行程结束后才能评价");
		}
		if (o.evaluated) {
			throw new Refusal(400, "您已评价过该行程");
		}
		if (stars < 1 || stars > 5) {
			throw new Refusal(400, "请为司机打分");
		}
		o.evaluated = true;
		o.comment = p.get("content") == null ? "" : p.get("content");
		// The mobile is masked to its first three and last four characters, which assumes an
		// 11-character number.
		o.driver.comments.add(new JSONObject().put("action", String.valueOf(stars)).put("content", o.comment)
				.put("mobile", u.mobile.substring(0, 3) + "****" + u.mobile.substring(7))
				.put("time", String.valueOf(System.currentTimeMillis() / 1000)));
		return ok();
	}

	// --- order json

	private static String name(Order o) {
		switch (o.status) {
		case "WAITING": return "等待接单";
		case "COMING": return "正在服务";
		// A reported trip with nothing due already reads as paid, even though its status stays BAO
		// until paid runs.
		case "BAO": return o.due > 0 ? "待支付" : "已支付";
		case "COMPLETE": return "已完成";
		case "TIMEOUT": return "无司机接单";
		default: return "已取消";
		}
	}

	private JSONObject orderJson(Order o) throws JSONException {
		// Whole seconds are left, floored at 0: countdown 60 with 25400 ms elapsed gives 60 - 25 =
		// 35.
		long left = Math.max(0, o.countdown - (System.currentTimeMillis() - o.sentAt) / 1000);
		int coupon = 0;
		for (Coupon k : o.coupons) {
			coupon += k.value;
		}
		// TIMEOUT is shown as CANCEL. pay is true only once the trip is reported with nothing due.
		// taxi_num is a booking's accepted trips, or 1 for a trip.
		JSONObject j = new JSONObject().put("id", o.id).put("order_no", "DJ" + o.callTime + o.id)
				.put("status", o.status.equals("TIMEOUT") ? "CANCEL" : o.status).put("status_name", name(o))
				.put("trip_status", o.status.equals("WAITING") || o.status.equals("COMING") ? "NOW" : "END")
				.put("type", o.type).put("pay", o.reported && o.due == 0).put("need_paymoney", o.due)
				.put("countdown", o.status.equals("WAITING") ? left : 0).put("time", o.callTime).put("calltime", o.callTime)
				.put("ordertime", o.callTime).put("start_time", o.startTime).put("latitude", o.lat).put("longitude", o.lng)
				.put("startloc", o.pos).put("position", o.pos).put("endloc", o.topos).put("topos", o.topos)
				.put("tonum", o.num).put("taxi_num", o.prime == null ? o.trips.size() : 1).put("coupon", coupon)
				.put("use_coupon", coupon > 0 ? 1 : 0).put("coupon_name", coupon > 0 ? "代驾券" + coupon + "元" : "")
				.put("djfee", o.fee).put("origin", o.fee).put("count_origin", o.fee).put("mobile", o.mobile)
				.put("can_cancel", o.status.equals("WAITING") || o.status.equals("COMING"))
				.put("cancel_comment", o.status.equals("TIMEOUT") ? "无司机接单，订单已超时" : o.cancelComment)
				.put("taxi_comment", o.comment).put("discount_desc", "").put("duration", "")
				.put("pay_desc", o.paid + o.tip > 0 ? String.format("已支付%.2f元", o.paid) : "");
		// distance is the straight-line km to the destination; once the trip is reported, the put
		// below replaces it with the driven km.
		if (o.toLat != 0 || o.toLng != 0) {
			j.put("topos_lat", o.toLat).put("topos_lng", o.toLng).put("distance", String.format("%.1f", km(o.lat, o.lng, o.toLat, o.toLng)));
		}
		if (o.reported) {
			j.put("end_time", o.endTime).put("distance", String.format("%.1f", o.driven));
		}
		return j;
	}

	/** {order, info, partner}: a row of a list. */
	private JSONObject info(Order o) throws JSONException {
		JSONObject info = new JSONObject().put("user_lat", o.lat).put("user_lng", o.lng).put("user_pos", o.pos);
		// Driver position, place and distance in whole metres appear only when a driver is set,
		// which happens only on trips.
		if (o.driver != null) {
			info.put("latitude", o.driver.lat).put("longitude", o.driver.lng).put("taxi_pos", place(o.driver.lat, o.driver.lng))
					.put("taxi_distance", (int) (km(o.lat, o.lng, o.driver.lat, o.driver.lng) * 1000));
		}
		return new JSONObject().put("order", orderJson(o)).put("info", info)
				.put("partner", o.driver == null ? new JSONObject() : partner(o.driver, o.lat, o.lng));
	}

	/** A reply whose root is the order's {order, info, partner, user}. */
	private JSONObject detail(Order o) throws JSONException {
		JSONObject r = ok(), i = info(o);
		for (String k : new String[] { "order", "info", "partner" }) {
			r.put(k, i.get(k));
		}
		return r.put("user", o.user.toJson());
	}

	// --- what other areas need

	public Order order(int id) {
		Order o = orders.get(id);
		if (o != null) {
			tick(o);
		}
		return o;
	}

	/** The user's paid trip money. */
	double paidBy(User u) {
		double sum = 0;
		for (Order o : orders.values()) {
			// Only money that went to fees counts, summed over all of the user's orders; tips are
			// left out.
			sum += o.user == u ? o.paid : 0;
		}
		return sum;
	}

	void paid(Order o, double amount) {
		// Money above due is a tip, and the rest counts as paid. For example, with due 30, a
		// payment of 35 gives tip 5 and paid 30, and a payment of 20 gives paid 20. Either way due
		// is cleared and the trip completes.
		o.tip += Math.max(0, amount - o.due);
		o.paid += Math.min(amount, o.due);
		o.due = 0;
		o.status = "COMPLETE";
		o.user.messages.add(new String[] { "支付成功", String.format("订单%d已支付%.2f元", o.id, amount) });
	}

	// --- the driver's side

	/** The driver accepts the booking orderId: a trip of its own, whose id is returned. */
	public int driverAccept(int orderId, int driverId) {
		// Locking the server object makes the driver calls exclude each other and any other code
		// that holds that lock.
		synchronized (server) {
			Order b = order(orderId);
			Driver d = drivers.get(driverId);
			// Only a WAITING booking can be accepted, never a trip; a timed-out booking must be
			// resent first.
			if (b == null || d == null || b.prime != null || !b.status.equals("WAITING")) {
				throw new IllegalStateException("订单不能接");
			}
			// The driver must be online and free of COMING trips. If the booking named a driver,
			// only that driver may accept.
			if (!d.online || busy(d) || b.wanted != null && b.wanted != d) {
				throw new IllegalStateException("司机不能接这个订单");
			}
			Order t = new Order();
			t.id = ++seq;
			t.prime = b;
			t.driver = d;
			t.status = "COMING";
			t.user = b.user;
			t.type = b.type;
			t.mobile = b.mobile;
			t.pos = b.pos;
			t.topos = b.topos;
			t.lat = b.lat;
			t.lng = b.lng;
			t.toLat = b.toLat;
			t.toLng = b.toLng;
			t.callTime = b.callTime;
			t.startTime = b.startTime;
			// The trip copies sentAt, but it never times out, because tick skips trips.
			t.sentAt = b.sentAt;
			if (!b.coupons.isEmpty()) {
				// Each trip takes the booking's first remaining coupon; trips that come after the
				// coupons run out get none.
				t.coupons.add(b.coupons.remove(0));
			}
			b.trips.add(t);
			// The booking leaves WAITING only when its num-th driver accepts: with num 2, the
			// first accept keeps it waiting and the second makes it COMING.
			if (b.trips.size() == b.num) {
				b.status = "COMING";
			}
			d.orders++;
			orders.put(t.id, t);
			return t.id;
		}
	}

	public void driverMove(int driverId, double lat, double lng) {
		synchronized (server) {
			Driver d = drivers.get(driverId);
			if (d == null) {
				throw new IllegalStateException("没有这位司机");
			}
			d.lat = lat;
			d.lng = lng;
		}
	}

	/**
	 * The driver reports the trip's fee (BAO): to pay what the coupon leaves, if anything. The trip ends now, where the
	 * driver is: the distance driven is from its start to there, and there is its destination if the booking named none.
	 */
	public void driverReport(int tripId, double fee) {
		synchronized (server) {
			Order t = orders.get(tripId);
			if (t == null || !t.status.equals("COMING")) {
				throw new IllegalStateException("行程不能报单");
			}
			t.endTime = System.currentTimeMillis() / 1000;
			// Driven km is the straight line from pickup to the driver's current position, so the
			// driver should be moved before reporting.
			t.driven = km(t.lat, t.lng, t.driver.lat, t.driver.lng);
			if (t.topos.isEmpty()) {
				try {
					// A trip booked without a destination takes the place where it ended, which is
					// empty outside every city.
					t.topos = place(t.driver.lat, t.driver.lng);
				} catch (JSONException e) {
					// Wrapping the exception lets driverSide report it like any other refusal on
					// the driver side.
					throw new IllegalStateException(e);
				}
			}
			int coupon = 0;
			for (Coupon k : t.coupons) {
				coupon += k.value;
			}
			t.fee = fee;
			// Coupons come off the fee, but due never goes below 0: a fee of 58 with a 20 coupon
			// leaves 38.
			t.due = Math.max(0, fee - coupon);
			t.reported = true;
			t.status = "BAO";
			t.user.messages.add(new String[] { "代驾已结束", String.format("本次代驾费%.2f元，待支付%.2f元", fee, t.due) });
		}
	}

	public void driverCancel(int tripId) {
		synchronized (server) {
			Order t = orders.get(tripId);
			if (t == null || !t.status.equals("COMING")) {
				throw new IllegalStateException("行程不能取消");
			}
			// Only the trip ends; the booking keeps its status, and the trip's coupon stays used.
			t.status = "CANCEL";
			t.cancelComment = "司机取消了订单";
			t.user.messages.add(new String[] { "订单已取消", "司机" + t.driver.name + "取消了订单" + t.id });
		}
	}

	private void driverSide(HttpExchange ex) throws IOException {
		Map<String, String> q = StubServer.form(ex.getRequestURI().getRawQuery());
		int order = (int) num(q.get("orderid")), driver = (int) num(q.get("driver"));
		String action = q.get("action") == null ? "" : q.get("action"), error = "";
		try {
			switch (action) {
			// After accept, orderid in the reply is the new trip's id rather than the booking's.
			case "accept": order = driverAccept(order, driver); break;
			case "move": driverMove(driver, num(q.get("lat")), num(q.get("lng"))); break;
			case "report": driverReport(order, num(q.get("fee"))); break;
			case "cancel": driverCancel(order); break;
			default: throw new IllegalStateException("unknown action " + action);
			}
		} catch (IllegalStateException e) {
			error = e.getMessage();
		}
		// The HTTP status is 200 even on failure. The outcome is in the code field, 200 or 400,
		// with the message quoted into error.
		String reply = "{\"code\":" + (error.isEmpty() ? 200 : 400) + ",\"error\":" + JSONObject.quote(error) + ",\"orderid\":" + order + "}";
		StubServer.send(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
	}
}
