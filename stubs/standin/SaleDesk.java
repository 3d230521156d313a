/*
 * Stand-in for the goods-trading (Sale) part of the trade server that the Sale module talks
 * HTTP/XML to: the Sale desk of the trade stand-in. Not the real server: the commodities with their
 * properties, the sale style (feature flags and web addresses), per trader the holdings, an order
 * book that matches buy and sell orders at price and time, the trades, cancellations and the
 * broadcasts, the holding details (one lot a buy), the funds detail, and the store pick-up and
 * delivery web pages. Funds are Exchange.account(trader).balance, which a buy freezes and a trade
 * moves; traders log on at the trader desk. Seeded from the "sale" section of seed.json; every
 * reply is computed from this state.
 */
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.TradeServer.Rep;
import standin.TradeServer.Req;

public class SaleDesk {
	/** The sale style flags (1 = yes) and the two web pages (a path on this server; empty = none). */
	public static class Style {
		public int BPS = 1; // buy pending orders
		public int PZD; // batch picking
		public int HCQ = 1; // quotation
		public int TS; // NanFang mode
		public String SHC = "/sale/store"; // store pick-up page
		public String DLVR = "/sale/delivery"; // delivery management page
	}

	static class Commodity {
		String id;
		String name;
		double prevClear;
		double ctrtSize = 1;
		int commType = 1; // 1: fee is a percent of the amount, 2: fee per unit
		double spread = 0.01;
		double spreadUp;
		double spreadDown;
		double billRegisterFees;
		double billUnRegisterFees;
		long quantity;
		long oQuantity;
		double bOpenComm; // the buyer's fee
		double sellChangeBail; // bail, percent of the holding's value
		int status = 1;
		String deliveryDate = "";
		double issueServiceFees;
		long minQty = 1;
		transient double lastPrice;
		/** The book counter of the last change of this commodity's book. */
		transient long changed = 1;
	}

	static class Holding {
		String trader;
		String commodity;
		long qty;
		double price;
		transient long frozen;
		/** The lots, oldest first (see lots()); a sold-out lot stays with quantity 0. */
		List<Lot> lots;
	}

	static class Lot {
		long qty;
		double price;

		Lot(long qty, double price) {
			this.qty = qty;
			this.price = price;
		}
	}

	static class Order {
		String trader;
		String commodity;
		int bs; // 1 buy, 2 sell
		double price;
		long qty;
		int type = 1; // 1 pending (rests on the book), 0 pick (the rest is withdrawn)
		transient long no;
		transient long balance;
		transient int state; // 1 open, 2 part traded, 3 traded, 4 withdrawn, 5 part traded then withdrawn
		transient double frozenPerUnit;
		transient String time;
		transient String withdrawTime = "";
		transient long updated;
	}

	static class Trade {
		long no;
		String commodity;
		double price;
		long qty;
		Order buy;
		Order sell;
		/** The order that was on the book before the other came. */
		Order resting;
		double fee;
		String time;
	}

	/** A trader's totals of the day, for the funds query. */
	static class Day {
		double initFund;
		double buyHK;
		double sellHK;
		double fee;
	}

	static class Seed {
		Style style = new Style();
		List<Commodity> commodities = new ArrayList<Commodity>();
		List<Holding> holdings = new ArrayList<Holding>();
		List<Order> orders = new ArrayList<Order>();
		List<String> broadcasts = new ArrayList<String>();
	}

	private final Exchange exchange;
	private final TradeServer server;
	public final Style style;
	final Map<String, Commodity> commodities = new LinkedHashMap<String, Commodity>();
	private final List<Holding> holdings;
	private final List<Order> orders = new ArrayList<Order>();
	private final List<Trade> trades = new ArrayList<Trade>();
	private final List<String> broadcasts;
	private final Map<String, Day> days = new HashMap<String, Day>();
	private long nextOrder = 1;
	private long nextTrade = 1;
	/** Moves on every change of an order book (sell_commodity_query's counter). */
	private long counter = 1;
	private long updates;

	public SaleDesk(Exchange exchange, TradeServer server) {
		this.exchange = exchange;
		this.server = server;
		Seed s = exchange.section("sale", Seed.class);
		if (s == null)
			s = new Seed();
		style = s.style;
		for (Commodity c : s.commodities) {
			c.lastPrice = c.prevClear;
			commodities.put(c.id, c);
		}
		holdings = s.holdings;
		broadcasts = s.broadcasts;
		for (Order o : s.orders)
			place(o, null);

		server.register("pendingstyle_query", this::style);
		server.register("sys_time_query", this::sysTime);
		server.register("query_commodity", this::commodities);
		server.register("sell_commodity_query", this::sellCommodities);
		server.register("firm_info", this::firmInfo);
		server.register("holding_query", this::holdings);
		server.register("holding_details_query", this::holdingDetails);
		server.page("/sale/store", this::storePage);
		server.page("/sale/delivery", this::deliveryPage);
		server.register("order_submit", this::submit);
		server.register("order_cancel", this::cancel);
		server.register("my_order_query", this::myOrders);
		server.register("query_trade", this::myTrades);
		server.register("query_buy_or_sell_quantity", this::maxQuantity);
		server.register("my_pending_order_query", this::book);
		server.register("order_list_query", this::ordersAtPrice);
	}

	// ---- helpers

	private static String num(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	private static String now(String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date());
	}

	/** The trader of the request's session (U/S_I), or null when the session is unknown. */
	private String trader(Req req, String user, String session) {
		String owner = exchange.ownerOf(req.getLong(session));
		return owner != null && owner.equals(req.get(user)) ? owner : null;
	}

	private String trader(Req req) {
		return trader(req, "U", "S_I");
	}

	/** The trader's name, from the trader register. */
	String name(String trader) {
		return exchange.trader.name(trader);
	}

	/** The trader's day; the trader desk opens it at log-on, so its opening funds come before any movement. */
	Day day(String trader) {
		Day d = days.get(trader);
		if (d == null) {
			d = new Day();
			d.initFund = exchange.account(trader).balance;
			days.put(trader, d);
		}
		return d;
	}

	Holding holding(String trader, String commodity, boolean create) {
		for (Holding h : holdings)
			if (h.trader.equals(trader) && h.commodity.equals(commodity))
				return h;
		if (!create)
			return null;
		Holding h = new Holding();
		h.trader = trader;
		h.commodity = commodity;
		holdings.add(h);
		return h;
	}

	/**
	 * The holding's lots, oldest first. A buy adds a lot at its price; goods that came otherwise
	 * (the seed, another desk) make a lot at the holding's price, and goods that left (sold,
	 * registered as bills) are taken from the oldest lots.
	 */
	private static List<Lot> lots(Holding h) {
		if (h.lots == null)
			h.lots = new ArrayList<Lot>();
		long sum = 0;
		for (Lot l : h.lots)
			sum += l.qty;
		if (h.qty > sum)
			h.lots.add(new Lot(h.qty - sum, h.price));
		for (Lot l : h.lots) {
			if (sum <= h.qty)
				break;
			long take = Math.min(l.qty, sum - h.qty);
			l.qty -= take;
			sum -= take;
		}
		return h.lots;
	}

	/** The buyer's fee for qty units at a price. */
	private static double fee(Commodity c, double price, long qty) {
		return c.commType == 1 ? qty * c.ctrtSize * price * c.bOpenComm / 100 : qty * c.bOpenComm;
	}

	private static boolean open(Order o) {
		return o.state == 1 || o.state == 2;
	}

	/** The open orders of one side of a commodity, best price first, then by time. */
	private List<Order> side(String commodity, final int bs) {
		List<Order> list = new ArrayList<Order>();
		for (Order o : orders)
			if (open(o) && o.commodity.equals(commodity) && o.bs == bs)
				list.add(o);
		Collections.sort(list, new Comparator<Order>() {
			@Override
			public int compare(Order a, Order b) {
				int c = Double.compare(a.price, b.price);
				if (bs == 1)
					c = -c;
				return c != 0 ? c : Long.compare(a.no, b.no);
			}
		});
		return list;
	}

	private void touch(Order o) {
		o.updated = ++updates;
	}

	private void bookChanged(Commodity c) {
		c.changed = ++counter;
	}

	/**
	 * Puts a new order on the book (its funds or goods already checked), freezes what it needs and
	 * matches it; with a picked order it matches that one only. A pick (type 0) never rests.
	 */
	private void place(Order o, Order picked) {
		Commodity c = commodities.get(o.commodity);
		o.no = nextOrder++;
		o.balance = o.qty;
		o.state = 1;
		o.time = now("yyyy-MM-dd HH:mm:ss");
		if (o.bs == 1) {
			o.frozenPerUnit = o.price * c.ctrtSize + fee(c, o.price, 1);
			exchange.account(o.trader).balance -= o.frozenPerUnit * o.qty;
		} else {
			holding(o.trader, o.commodity, true).frozen += o.qty;
		}
		orders.add(o);
		touch(o);
		match(o, picked);
		if (o.type == 0 && open(o))
			withdraw(o);
		bookChanged(c);
	}

	/** Matches an incoming order against the other side (or only against the picked order). */
	private void match(Order in, Order picked) {
		Commodity c = commodities.get(in.commodity);
		List<Order> others = picked != null ? Collections.singletonList(picked) : side(in.commodity, 3 - in.bs);
		for (Order rest : others) {
			if (in.balance == 0)
				break;
			if (rest.trader.equals(in.trader) || !open(rest))
				continue;
			if (in.bs == 1 ? rest.price > in.price : rest.price < in.price)
				break;
			trade(c, in.bs == 1 ? in : rest, in.bs == 1 ? rest : in, rest, Math.min(in.balance, rest.balance));
		}
	}

	/** One trade at the resting order's price: goods and money change hands. */
	private void trade(Commodity c, Order buy, Order sell, Order resting, long qty) {
		Trade t = new Trade();
		t.no = nextTrade++;
		t.commodity = c.id;
		t.price = resting.price;
		t.qty = qty;
		t.buy = buy;
		t.sell = sell;
		t.resting = resting;
		t.fee = fee(c, t.price, qty);
		t.time = now("yyyy-MM-dd HH:mm:ss");
		trades.add(t);

		double amount = qty * c.ctrtSize * t.price;
		// the buyer: the frozen funds of these units are released, the amount and fee paid
		exchange.account(buy.trader).balance += buy.frozenPerUnit * qty - amount - t.fee;
		Holding bh = holding(buy.trader, c.id, true);
		lots(bh).add(new Lot(qty, t.price));
		bh.price = (bh.qty * bh.price + qty * t.price) / (bh.qty + qty);
		bh.qty += qty;
		day(buy.trader).buyHK += amount;
		day(buy.trader).fee += t.fee;
		// the seller: the goods leave, the amount comes in
		Holding sh = holding(sell.trader, c.id, true);
		sh.qty -= qty;
		sh.frozen -= qty;
		exchange.account(sell.trader).balance += amount;
		day(sell.trader).sellHK += amount;

		for (Order o : new Order[] { buy, sell }) {
			o.balance -= qty;
			o.state = o.balance == 0 ? 3 : 2;
			touch(o);
		}
		c.lastPrice = t.price;
	}

	/** Takes the rest of an open order off the book and gives back what it froze. */
	private void withdraw(Order o) {
		if (o.bs == 1)
			exchange.account(o.trader).balance += o.frozenPerUnit * o.balance;
		else
			holding(o.trader, o.commodity, true).frozen -= o.balance;
		o.state = o.balance == o.qty ? 4 : 5;
		o.withdrawTime = now("yyyy-MM-dd HH:mm:ss");
		touch(o);
	}

	// ---- protocols

	Rep style(Req req) {
		return Rep.ok().put("BPS", style.BPS).put("PZD", style.PZD).put("HCQ", style.HCQ).put("SHC", address(style.SHC))
				.put("TS", style.TS).put("DLVR", address(style.DLVR));
	}

	/** A page path as the address of this server (other text as it is). */
	private String address(String page) {
		return page.startsWith("/") ? server.url(page) : page;
	}

	/** The store pick-up page: the goods in store (all holdings) of each commodity. */
	String storePage() {
		StringBuilder sb = new StringBuilder("<html><body><h3>自提货物</h3><table>");
		for (Commodity c : commodities.values()) {
			long qty = 0;
			for (Holding h : holdings)
				if (h.commodity.equals(c.id))
					qty += h.qty;
			sb.append("<tr><td>").append(c.id).append("</td><td>").append(c.name).append("</td><td>").append(qty)
					.append("</td></tr>");
		}
		return sb.append("</table></body></html>").toString();
	}

	/** The delivery page: the delivery date of each commodity. */
	String deliveryPage() {
		StringBuilder sb = new StringBuilder("<html><body><h3>提货管理</h3><table>");
		for (Commodity c : commodities.values())
			sb.append("<tr><td>").append(c.id).append("</td><td>").append(c.name).append("</td><td>")
					.append(c.deliveryDate).append("</td></tr>");
		return sb.append("</table></body></html>").toString();
	}

	/**
	 * The day, the broadcasts after LAST_ID and the trader's trades after TD_CNT (the highest trade
	 * number the client has seen; at log-on, CU_LG=1, none is reported as new).
	 */
	Rep sysTime(Req req) {
		String trader = trader(req);
		if (trader == null)
			return Rep.expired();
		Rep rep = Rep.ok().put("CU_T", now("HH:mm:ss")).put("CU_D", now("yyyy-MM-dd"))
				.put("TV_U", System.currentTimeMillis() * 1000);
		List<Map<String, Object>> bcs = new ArrayList<Map<String, Object>>();
		for (long id = req.getLong("LAST_ID") + 1; id <= broadcasts.size(); id++) {
			Map<String, Object> bc = new LinkedHashMap<String, Object>();
			bc.put("BC", broadcasts.get((int) id - 1));
			bcs.add(bc);
		}
		Map<String, Object> bcrs = new LinkedHashMap<String, Object>();
		bcrs.put("BCS", bcs);
		rep.put("L_ID", broadcasts.size()).put("BCRS", bcrs);

		List<Map<String, Object>> tds = new ArrayList<Map<String, Object>>();
		if (req.getLong("CU_LG") != 1) {
			for (Trade t : trades) {
				if (t.no <= req.getLong("TD_CNT"))
					continue;
				for (Order o : new Order[] { t.buy, t.sell }) {
					if (!o.trader.equals(trader))
						continue;
					Map<String, Object> td = new LinkedHashMap<String, Object>();
					td.put("OR_N", o.no);
					td.put("CO_I", t.commodity);
					td.put("TDQTY", t.qty);
					td.put("OPT", o == t.resting ? 1 : 0);
					tds.add(td);
				}
			}
		}
		Map<String, Object> tdrp = new LinkedHashMap<String, Object>();
		tdrp.put("TDS", tds);
		return rep.put("NEW_T", tds.isEmpty() ? 0 : 1).put("TD_TTL", nextTrade - 1).put("TDRP", tdrp)
				.put("DAY", now("yyyy-MM-dd"));
	}

	Rep commodities(Req req) {
		if (trader(req) == null)
			return Rep.expired();
		Rep rep = Rep.ok().list();
		for (Commodity c : commodities.values()) {
			if (!req.get("COMMODITY_ID").isEmpty() && !req.get("COMMODITY_ID").equals(c.id))
				continue;
			Map<String, Object> r = rep.rec();
			r.put("CO_I", c.id);
			r.put("CO_N", c.name);
			r.put("PREV_CLEAR", c.prevClear);
			r.put("CTRT_SIZE", c.ctrtSize);
			r.put("COMM_TYPE", c.commType);
			r.put("SPREAD", c.spread);
			r.put("SPREAD_UP", c.spreadUp);
			r.put("SPREAD_DOWN", c.spreadDown);
			r.put("BILL_REGISTER_FEES", c.billRegisterFees);
			r.put("BILL_UN_REGISTER_FEES", c.billUnRegisterFees);
			r.put("QUANTITY", c.quantity);
			r.put("OQUANTITY", c.oQuantity);
			r.put("BOPEN_COMM", c.bOpenComm);
			r.put("SELL_CHANGE_BAIL", c.sellChangeBail);
			r.put("STATUS", c.status);
			r.put("DELIVERY_DATE", c.deliveryDate);
			r.put("ISSUE_SERVICE_FEES", c.issueServiceFees);
		}
		return rep.put("TTLREC", rep.recs.size());
	}

	/** The book summary of every commodity whose book changed after counter C. */
	Rep sellCommodities(Req req) {
		Rep rep = Rep.ok().list();
		for (Commodity c : commodities.values()) {
			if (c.changed <= req.getLong("C"))
				continue;
			List<Order> sells = side(c.id, 2);
			List<Order> buys = side(c.id, 1);
			Map<String, Object> r = rep.rec();
			r.put("COI", c.id);
			r.put("CON", c.name);
			r.put("MQ", c.minQty);
			summary(r, sells, "LP", "HP", "Q", "SLPC");
			summary(r, buys, "BLP", "BHP", "BQ", "BHPC");
		}
		return rep.put("C", counter);
	}

	/** Lowest and highest price, total quantity and the quantity at the best price of one side. */
	private static void summary(Map<String, Object> r, List<Order> side, String low, String high, String qty,
			String best) {
		double lo = 0, hi = 0;
		long total = 0, atBest = 0;
		for (Order o : side) {
			lo = lo == 0 ? o.price : Math.min(lo, o.price);
			hi = Math.max(hi, o.price);
			total += o.balance;
			if (o.price == side.get(0).price)
				atBest += o.balance;
		}
		r.put(low, lo);
		r.put(high, hi);
		r.put(qty, total);
		r.put(best, atBest);
	}

	/** The funds that the trader's open buy orders hold frozen. */
	double frozen(String trader) {
		double frozen = 0;
		for (Order o : orders)
			if (o.trader.equals(trader) && o.bs == 1 && open(o))
				frozen += o.frozenPerUnit * o.balance;
		return frozen;
	}

	Rep firmInfo(Req req) {
		String trader = trader(req);
		if (trader == null)
			return Rep.expired();
		Day d = day(trader);
		double balance = exchange.account(trader).balance;
		// what moved the funds besides the day's trades (transfers, subscriptions)
		double frozen = frozen(trader), mv = 0;
		for (Holding h : holdings)
			if (h.trader.equals(trader))
				mv += h.qty * commodities.get(h.commodity).ctrtSize * commodities.get(h.commodity).lastPrice;
		return Rep.ok().put("FIRM_ID", trader).put("FIRM_NAME", name(trader))
				.put("TRADE_CATEGORY", 0).put("REAL_FUND", num(balance)).put("JYSQY", num(balance + frozen + mv))
				.put("MV", num(mv)).put("INIT_FUND", num(d.initFund)).put("IN_FUND", num(0)).put("OUT_FUND", num(0))
				.put("SELL_HK", num(d.sellHK)).put("BUY_HK", num(d.buyHK)).put("ORDER_FROZEN_FUND", num(frozen))
				.put("OTHER_FROZEN_FUND", num(0)).put("CURRENT_FEE", num(d.fee))
				.put("OTHER_CHANGE", num(balance - (d.initFund + d.sellHK - d.buyHK - frozen - d.fee)))
				.put("DQUANTITY", num(Math.max(0, balance - d.sellHK)));
	}

	/**
	 * Every commodity the trader has held: the sellable quantity (SELL_HOLDING), what sell orders
	 * froze, the average price, the newest price, the floating profit and the bail of the holding.
	 */
	Rep holdings(Req req) {
		String trader = trader(req);
		if (trader == null)
			return Rep.expired();
		Rep rep = Rep.ok().list();
		for (Holding h : holdings) {
			if (!h.trader.equals(trader)
					|| !req.get("COMMODITY_ID").isEmpty() && !req.get("COMMODITY_ID").equals(h.commodity))
				continue;
			Commodity c = commodities.get(h.commodity);
			Map<String, Object> r = rep.rec();
			r.put("CO_I", h.commodity);
			r.put("SELL_HOLDING", h.qty - h.frozen);
			r.put("FROZEN_QUANTITY", h.frozen);
			r.put("AVG_PRICE", num(h.price));
			r.put("NEW_PRICE", num(c.lastPrice));
			r.put("NEW_PRICE_LP", num((c.lastPrice - h.price) * h.qty * c.ctrtSize));
			r.put("BAIL", num(h.qty * c.ctrtSize * c.lastPrice * c.sellChangeBail / 100));
		}
		return rep.put("TTLREC", rep.recs.size());
	}

	/** The trader's lots of every commodity (or of COMMODITY_ID), sold-out ones too. */
	Rep holdingDetails(Req req) {
		String trader = trader(req);
		if (trader == null)
			return Rep.expired();
		Rep rep = Rep.ok().list();
		for (Holding h : holdings) {
			if (!h.trader.equals(trader)
					|| !req.get("COMMODITY_ID").isEmpty() && !req.get("COMMODITY_ID").equals(h.commodity))
				continue;
			Commodity c = commodities.get(h.commodity);
			for (Lot l : lots(h)) {
				Map<String, Object> r = rep.rec();
				r.put("CO_I", h.commodity);
				r.put("HOLDING_SUM", l.qty);
				r.put("PRICE", num(l.price));
				r.put("BAIL", num(l.qty * c.ctrtSize * c.lastPrice * c.sellChangeBail / 100));
			}
		}
		return rep.put("TTLREC", rep.recs.size());
	}

	/** The most a trader can buy at a price with the funds, or sell from the holding. */
	private long maxQuantity(String trader, Commodity c, int bs, double price) {
		if (bs == 1) {
			double perUnit = price * c.ctrtSize + fee(c, price, 1);
			return perUnit <= 0 ? 0 : (long) Math.floor(exchange.account(trader).balance / perUnit + 1e-9);
		}
		Holding h = holding(trader, c.id, false);
		return h == null ? 0 : h.qty - h.frozen;
	}

	Rep maxQuantity(Req req) {
		String trader = trader(req);
		if (trader == null)
			return Rep.expired();
		Commodity c = commodities.get(req.get("COMMODITY_ID"));
		if (c == null)
			return Rep.code(-1, "商品不存在");
		return Rep.ok().put("QUANTITY", maxQuantity(trader, c, (int) req.getLong("DIRECTION"), req.getDouble("PRICE")));
	}

	/** A new order; with PN it picks that order of the other side only. */
	Rep submit(Req req) {
		String trader = trader(req);
		if (trader == null)
			return Rep.expired();
		Commodity c = commodities.get(req.get("COMMODITY_ID"));
		int bs = (int) req.getLong("BUY_SELL");
		double price = req.getDouble("PRICE");
		long qty = req.getLong("QTY");
		if (c == null)
			return Rep.code(-1, "商品不存在");
		if (bs != 1 && bs != 2)
			return Rep.code(-2, "买卖方向错误");
		if (price <= 0 || qty <= 0)
			return Rep.code(-3, "价格和数量必须大于0");
		Order picked = null;
		if (!req.get("PN").isEmpty()) {
			for (Order o : orders)
				if (String.valueOf(o.no).equals(req.get("PN")))
					picked = o;
			if (picked == null || !open(picked) || picked.bs == bs || !picked.commodity.equals(c.id))
				return Rep.code(-4, "挂牌已失效");
		}
		if (qty > maxQuantity(trader, c, bs, price))
			return Rep.code(-5, bs == 1 ? "可用资金不足" : "可卖数量不足");
		Order o = new Order();
		o.trader = trader;
		o.commodity = c.id;
		o.bs = bs;
		o.price = price;
		o.qty = qty;
		o.type = picked != null ? 0 : (int) req.getLong("OPT");
		place(o, picked);
		return Rep.code(0, "委托成功，委托号" + o.no);
	}

	Rep cancel(Req req) {
		String trader = trader(req);
		if (trader == null)
			return Rep.expired();
		for (Order o : orders) {
			if (String.valueOf(o.no).equals(req.get("ORDER_NO")) && o.trader.equals(trader)) {
				if (!open(o))
					return Rep.code(-2, "委托已成交或已撤单");
				withdraw(o);
				bookChanged(commodities.get(o.commodity));
				return Rep.code(0, "撤单成功");
			}
		}
		return Rep.code(-1, "委托不存在");
	}

	/** The trader's orders changed after update time UT; UT of the reply is the newest. */
	Rep myOrders(Req req) {
		String trader = trader(req);
		if (trader == null)
			return Rep.expired();
		Rep rep = Rep.ok().list();
		long ut = req.getLong("UT");
		for (Order o : orders) {
			if (!o.trader.equals(trader) || o.updated <= req.getLong("UT"))
				continue;
			ut = Math.max(ut, o.updated);
			Map<String, Object> r = rep.rec();
			r.put("CO_I", o.commodity);
			r.put("OR_N", o.no);
			r.put("TYPE", o.bs);
			r.put("OPT", o.type);
			r.put("PRI", num(o.price));
			r.put("QTY", o.qty);
			r.put("BAL", o.balance);
			r.put("STA", o.state);
			r.put("TIME", o.time);
			r.put("WD_T", o.withdrawTime);
		}
		return rep.put("TTLREC", rep.recs.size()).put("UT", ut);
	}

	/** The trader's trades after LAST_TRADE_ID, at most RECCNT of them. */
	Rep myTrades(Req req) {
		String trader = trader(req);
		if (trader == null)
			return Rep.expired();
		Rep rep = Rep.ok().list();
		long max = req.getLong("RECCNT");
		for (Trade t : trades) {
			if (t.no <= req.getLong("LAST_TRADE_ID") || max > 0 && rep.recs.size() >= max)
				continue;
			for (Order o : new Order[] { t.buy, t.sell }) {
				if (!o.trader.equals(trader))
					continue;
				Map<String, Object> r = rep.rec();
				r.put("TR_N", t.no);
				r.put("CO_I", t.commodity);
				r.put("PON", t.resting.no);
				r.put("OR_N", o.no);
				r.put("TI", t.time);
				r.put("TY", o.bs);
				r.put("PR", num(t.price));
				r.put("QTY", t.qty);
				r.put("PI", t.resting.trader);
				r.put("O_PR", num(t.price));
				r.put("LIQPL", num(0));
				r.put("COMM", num(o == t.buy ? t.fee : 0));
				r.put("OT", o.type);
			}
		}
		return rep.put("TTLREC", rep.recs.size());
	}

	/**
	 * One side of a commodity's book as price levels, best first: rows SN..EN of DA as
	 * "price,quantity,orders;..." when the book changed since snapshot ST (IC=1), else IC=0.
	 */
	Rep book(Req req) {
		Commodity c = commodities.get(req.get("COI"));
		if (c == null)
			return Rep.code(-1, "商品不存在");
		String snapshot = String.valueOf(c.changed);
		Rep rep = Rep.ok().put("COI", c.id).put("CON", c.name).put("SN", req.get("SN")).put("EN", req.get("EN"))
				.put("BS", req.get("BS")).put("ST", snapshot);
		List<double[]> levels = new ArrayList<double[]>();
		for (Order o : side(c.id, (int) req.getLong("BS"))) {
			double[] last = levels.isEmpty() ? null : levels.get(levels.size() - 1);
			if (last != null && last[0] == o.price) {
				last[1] += o.balance;
				last[2]++;
			} else {
				levels.add(new double[] { o.price, o.balance, 1 });
			}
		}
		rep.put("T", levels.size());
		if (snapshot.equals(req.get("ST")))
			return rep.put("IC", 0).put("DA", "");
		StringBuilder da = new StringBuilder();
		for (long i = Math.max(1, req.getLong("SN")); i <= Math.min(levels.size(), req.getLong("EN")); i++) {
			double[] l = levels.get((int) i - 1);
			da.append(num(l[0])).append(',').append((long) l[1]).append(',').append((long) l[2]).append(';');
		}
		return rep.put("IC", 1).put("DA", da.toString());
	}

	/** The open orders of side BS at price P of commodity CI, in time order, at most C of them. */
	Rep ordersAtPrice(Req req) {
		if (trader(req, "USER_ID", "SESSION_ID") == null)
			return Rep.expired();
		Rep rep = Rep.ok().list().put("CO_I", req.get("CI"));
		for (Order o : side(req.get("CI"), (int) req.getLong("BS"))) {
			if (Math.abs(o.price - req.getDouble("P")) > 1e-9 || rep.recs.size() >= req.getLong("C"))
				continue;
			Map<String, Object> r = rep.rec();
			r.put("CI", o.trader);
			r.put("CN", name(o.trader));
			r.put("NO", o.no);
			r.put("P", num(o.price));
			r.put("C", o.balance);
		}
		return rep;
	}
}
