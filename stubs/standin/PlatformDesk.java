/*
 * Stand-in for the platform server (the "zhyh" HTTP/XML server of the framework): the platform desk
 * of the trade stand-in. Not the real server: users with passwords, pins codes bound to a device,
 * SMS codes (kept here instead of being sent; lastSms shows them), the market list, the
 * quotation-server info (the quotation stand-in of StandIns with the markets of seed.json), the
 * upcoming subscriptions and each market's member (account-opening) page at /platform/member/{id}.
 * Seeded from the "platform" and "markets" sections of seed.json.
 */
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class PlatformDesk {
	/** A platform user; markets are the market ids it may quote (null: all). */
	static class User {
		String password;
		String name;
		String phone;
		String mail;
		int source;
		List<Integer> markets;
	}

	/** A pins code: the user it logs on and the device it is bound to ("" until first checked). */
	static class Pins {
		String userId;
		String deviceId;
	}

	/** A market of the exchange, as seed.json's "markets" lists it. */
	static class Market {
		int id;
		String hqMarketID;
		String name;
		int tradeType;
		String logo;
	}

	/** A commodity up for subscription, inDays days from today in one market. */
	static class WillPurchase {
		int marketId;
		int inDays;
		String shopName;
		String shopCode;
		String price;
		long purchaseCount;
		long rkCount;
		/** Days from today to its listing; null: not fixed yet. */
		Integer listInDays;
	}

	static class Seed {
		Map<String, User> users = new LinkedHashMap<String, User>();
		Map<String, Pins> pins = new HashMap<String, Pins>();
		List<WillPurchase> willPurchase = new ArrayList<WillPurchase>();
	}

	private final Exchange exchange;
	private final TradeServer server;
	private final Seed seed;
	private final List<Market> markets;
	/** The last SMS code sent, by phone and type. */
	private final Map<String, String> sms = new HashMap<String, String>();
	private final Random random = new Random();

	public PlatformDesk(Exchange exchange, TradeServer server) {
		this.exchange = exchange;
		this.server = server;
		Seed s = exchange.section("platform", Seed.class);
		seed = s == null ? new Seed() : s;
		List<Market> m = exchange.section("markets", new com.google.gson.reflect.TypeToken<List<Market>>() {
		}.getType());
		markets = m == null ? new ArrayList<Market>() : m;
		server.register("zyh_logon", this::logon);
		server.register("zyh_send_message", this::sendMessage);
		server.register("zyh_register", this::register);
		server.register("zyh_check_pins", this::checkPins);
		server.register("zyh_active", this::activate);
		server.register("quotation_server_info", this::quotationServerInfo);
		server.register("zyh_market", this::marketList);
		server.register("zyh_will_purchase", this::willPurchase);
		for (Market market : markets)
			server.page("/platform/member/" + market.id, () -> memberPage(market));
	}

	/** The last SMS code sent to a phone (type 1 registration, 2 activation), or null. */
	public synchronized String lastSms(String phone, int type) {
		return sms.get(phone + "/" + type);
	}

	private String userOfPhone(String phone) {
		for (Map.Entry<String, User> e : seed.users.entrySet())
			if (phone.equals(e.getValue().phone))
				return e.getKey();
		return null;
	}

	/** The user's pins code for this device, issued when it has none. */
	private String pinsFor(String userId, String deviceId) {
		for (Map.Entry<String, Pins> e : seed.pins.entrySet())
			if (e.getValue().userId.equals(userId) && deviceId.equals(e.getValue().deviceId))
				return e.getKey();
		String code;
		do {
			code = "P" + (10000000 + random.nextInt(90000000));
		} while (seed.pins.containsKey(code));
		Pins p = new Pins();
		p.userId = userId;
		p.deviceId = deviceId;
		seed.pins.put(code, p);
		return code;
	}

	/** The user of a live session opened by a pins check, or null. */
	private String userOf(TradeServer.Req req) {
		String user = exchange.ownerOf(req.getLong("SESSIONID"));
		return user != null && seed.users.containsKey(user) ? user : null;
	}

	synchronized TradeServer.Rep logon(TradeServer.Req req) {
		User u = seed.users.get(req.get("USERID"));
		if (u == null || !u.password.equals(req.get("PASSWORD")))
			return TradeServer.Rep.code(-1, "用户名或密码错误");
		return TradeServer.Rep.ok().put("USERID", req.get("USERID")).put("NAME", u.name).put("PHONE", u.phone)
				.put("MAIL", u.mail).put("PINSCODE", pinsFor(req.get("USERID"), req.get("DEVICEID")));
	}

	synchronized TradeServer.Rep sendMessage(TradeServer.Req req) {
		String phone = req.get("PHONE");
		int type = (int) req.getLong("TYPE");
		if (!phone.matches("1\\d{10}"))
			return TradeServer.Rep.code(-1, "手机号码格式不正确");
		if (type == 1 && userOfPhone(phone) != null)
			return TradeServer.Rep.code(-2, "该手机号已注册");
		if (type == 2 && userOfPhone(phone) == null)
			return TradeServer.Rep.code(-3, "该手机号未注册");
		sms.put(phone + "/" + type, String.valueOf(100000 + random.nextInt(900000)));
		return TradeServer.Rep.ok();
	}

	synchronized TradeServer.Rep register(TradeServer.Req req) {
		String userId = req.get("USERID");
		String phone = req.get("PHONE");
		if (seed.users.containsKey(userId))
			return TradeServer.Rep.code(-1, "用户名已存在");
		if (userOfPhone(phone) != null)
			return TradeServer.Rep.code(-2, "该手机号已注册");
		String code = sms.get(phone + "/1");
		if (code == null || !code.equals(req.get("VALIDATECODE")))
			return TradeServer.Rep.code(-3, "验证码错误");
		sms.remove(phone + "/1");
		User u = new User();
		u.password = req.get("PASSWORD");
		u.name = req.get("NAME");
		u.phone = phone;
		u.mail = req.get("MAIL");
		u.source = 1;
		seed.users.put(userId, u);
		return TradeServer.Rep.ok().put("PINSCODE", pinsFor(userId, req.get("DEVICEID")));
	}

	synchronized TradeServer.Rep checkPins(TradeServer.Req req) {
		Pins p = seed.pins.get(req.get("PINSCODE"));
		if (p == null)
			return TradeServer.Rep.code(-1, "激活码无效");
		if (p.deviceId == null || p.deviceId.isEmpty())
			p.deviceId = req.get("DEVICEID");
		else if (!p.deviceId.equals(req.get("DEVICEID")))
			return TradeServer.Rep.code(-2, "激活码已在其他设备上使用，请重新激活");
		User u = seed.users.get(p.userId);
		return TradeServer.Rep.code(exchange.openSession(p.userId), "").put("USERID", p.userId).put("NAME", u.name)
				.put("PHONE", u.phone).put("MAIL", u.mail).put("SOURCE", String.valueOf(u.source));
	}

	synchronized TradeServer.Rep activate(TradeServer.Req req) {
		String phone = req.get("PHONE");
		String userId = userOfPhone(phone);
		String code = sms.get(phone + "/2");
		if (userId == null || code == null || !code.equals(req.get("VALIDATECODE")))
			return TradeServer.Rep.code(-1, "验证码错误");
		sms.remove(phone + "/2");
		return TradeServer.Rep.ok().put("PINSCODE", pinsFor(userId, req.get("DEVICEID")));
	}

	private List<Market> marketsOf(String userId) {
		List<Integer> allowed = seed.users.get(userId).markets;
		List<Market> list = new ArrayList<Market>();
		for (Market m : markets)
			if (allowed == null || allowed.contains(m.id))
				list.add(m);
		return list;
	}

	synchronized TradeServer.Rep quotationServerInfo(TradeServer.Req req) {
		String userId = userOf(req);
		Pins p = seed.pins.get(req.get("PINSCODE"));
		if (userId == null || p == null || !p.userId.equals(userId))
			return TradeServer.Rep.expired();
		QuoteServer quote = StandIns.quote;
		if (quote == null)
			return TradeServer.Rep.code(-1, "行情服务器未启动");
		List<Market> list = marketsOf(userId);
		if (list.isEmpty())
			return TradeServer.Rep.code(-2, "没有可用的行情市场");
		TradeServer.Rep rep = TradeServer.Rep.ok();
		Map<String, Object> rec = rep.rec();
		rec.put("IP", "127.0.0.1");
		rec.put("PORT", String.valueOf(quote.getPort()));
		rec.put("HTTPURL", quote.httpUrl());
		rec.put("FILEURL", quote.httpUrl());
		rec.put("F10URL", quote.httpUrl());
		rec.put("HUIBAURL", server.url("/platform/"));
		// a shared commodity opens its comment page
		rec.put("SHAREURL", server.url("/platform/comment?"));
		List<Map<String, Object>> ms = new ArrayList<Map<String, Object>>();
		for (Market m : list) {
			Map<String, Object> mm = new LinkedHashMap<String, Object>();
			mm.put("MARKETID", String.valueOf(m.id));
			mm.put("HQMARKETID", m.hqMarketID);
			mm.put("TRADETYPE", String.valueOf(m.tradeType));
			mm.put("NAME", m.name);
			mm.put("LOGO", m.logo);
			ms.add(mm);
		}
		rec.put("MARKET", ms);
		return rep;
	}

	synchronized TradeServer.Rep marketList(TradeServer.Req req) {
		if (userOf(req) == null)
			return TradeServer.Rep.expired();
		TradeServer.Rep rep = TradeServer.Rep.ok().list();
		for (Market m : markets) {
			Map<String, Object> rec = rep.rec();
			rec.put("MARKETID", String.valueOf(m.id));
			rec.put("NAME", m.name);
			rec.put("ADDURL", server.url("/platform/member/" + m.id));
		}
		return rep;
	}

	/** The member page of a market (its ADDURL): where to open an account in it. */
	String memberPage(Market m) {
		return "<html><head><meta charset=\"UTF-8\"><title>" + m.name + " 会员开户</title></head><body><h1>" + m.name
				+ " 会员开户</h1><p>市场编号：" + m.id + "</p></body></html>";
	}

	private static String day(int inDays) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, inDays);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
	}

	synchronized TradeServer.Rep willPurchase(TradeServer.Req req) {
		if (userOf(req) == null)
			return TradeServer.Rep.expired();
		List<WillPurchase> list = new ArrayList<WillPurchase>(seed.willPurchase);
		// by subscription day, then market
		list.sort((a, b) -> a.inDays != b.inDays ? a.inDays - b.inDays : a.marketId - b.marketId);
		TradeServer.Rep rep = TradeServer.Rep.ok().list();
		for (WillPurchase w : list) {
			Market market = null;
			for (Market m : markets)
				if (m.id == w.marketId)
					market = m;
			Map<String, Object> rec = rep.rec();
			rec.put("SGRQ", day(w.inDays));
			rec.put("MARKETNAME", market == null ? "" : market.name);
			rec.put("LOGO", market == null ? "" : market.logo);
			rec.put("SHOPNAME", w.shopName);
			rec.put("SHOPCODE", w.shopCode);
			rec.put("FXJ", w.price);
			rec.put("PURCHASECOUNT", String.valueOf(w.purchaseCount));
			rec.put("RKCOUNT", String.valueOf(w.rkCount));
			rec.put("SCRQ", w.listInDays == null ? "" : day(w.listInDays));
		}
		return rep;
	}
}
