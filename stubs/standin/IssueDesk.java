/*
 * Stand-in for the issue part of the trade server that the Sale module talks HTTP/XML to: the
 * issue desk of the trade stand-in. Not the real server: the issues on offer (price, the quantity
 * left, limits, subscription window), the subscriptions with the issue trades allotted from them,
 * and the reissues (additional placement) with each trader's quota and placements. Commodities and
 * holdings are the Sale desk's; funds are Exchange.account(trader).balance, which a subscription
 * or a placement reduces by its money and fee. Seeded from the "issue" section of seed.json (dates
 * as day offsets from today); every reply is computed from this state.
 */
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.SaleDesk.Commodity;
import standin.TradeServer.Rep;
import standin.TradeServer.Req;

public class IssueDesk {
	/** An issue on offer. */
	static class Issue {
		String commodity;
		double price;
		long qty; // the quantity left
		long minQty;
		long maxQty; // per trader
		long step = 1;
		int start; // window, days from today
		int end;
		transient long nextNumber = 1;
	}

	/** One subscription and the issue trade allotted from it. */
	static class Subscription {
		String trader;
		Issue issue;
		long no;
		long tradeNo;
		long qty;
		double money;
		double fee;
		long startNumber;
		long endNumber;
		String time;
	}

	/** A reissue of a commodity: price, the quantity left, bail rate, dates and quotas. */
	static class Reissue {
		String commodity;
		double price;
		long qty;
		double bail; // percent of the money
		int register; // days from today
		int issue;
		int listed;
		Map<String, Long> quotas = new HashMap<String, Long>();
		/** Placements made before the start (trader: quantity), dated at the register date. */
		Map<String, Long> placed = new HashMap<String, Long>();
	}

	/** A trader's placement of a reissue. */
	static class Placement {
		String trader;
		Reissue reissue;
		long qty;
		double money;
		double fee;
		String date;
	}

	static class Seed {
		List<Issue> issues = new ArrayList<Issue>();
		List<Reissue> reissues = new ArrayList<Reissue>();
	}

	private final Exchange exchange;
	private final List<Issue> issues;
	private final List<Reissue> reissues;
	private final List<Subscription> subscriptions = new ArrayList<Subscription>();
	private final List<Placement> placements = new ArrayList<Placement>();
	private long nextOrder = 1;
	private long nextTrade = 1;

	public IssueDesk(Exchange exchange, TradeServer server) {
		this.exchange = exchange;
		Seed s = exchange.section("issue", Seed.class);
		if (s == null)
			s = new Seed();
		issues = s.issues;
		reissues = s.reissues;
		for (Reissue r : reissues)
			for (Map.Entry<String, Long> e : r.placed.entrySet())
				place(e.getKey(), r, e.getValue(), day(r.register));

		server.register("issue_commodity", this::issues);
		server.register("issue_commodity_detail", this::detail);
		server.register("issue_order", this::subscribe);
		server.register("issue_order_query", this::subscriptions);
		server.register("issue_trade_query", this::trades);
		server.register("reissue_commodity", this::reissues);
		server.register("reissue_commodity_sure", this::placement);
		server.register("h_reissue_commodity", this::placements);
	}

	// ---- helpers

	private static String num(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	/** The date offset days from today, yyyy-MM-dd. */
	private static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Calendar.getInstance().getTime());
	}

	/** Whether the date part of a date or time is within [S_D, E_D]. */
	private static boolean within(String date, Req req) {
		String d = date.substring(0, 10);
		return d.compareTo(req.get("S_D")) >= 0 && d.compareTo(req.get("E_D")) <= 0;
	}

	/** The trader of the request's session (U/S_I), or null when the session is unknown. */
	private String trader(Req req) {
		String owner = exchange.ownerOf(req.getLong("S_I"));
		return owner != null && owner.equals(req.get("U")) ? owner : null;
	}

	private Commodity commodity(String id) {
		return exchange.sale.commodities.get(id);
	}

	private String name(String commodity) {
		Commodity c = commodity(commodity);
		return c == null ? commodity : c.name;
	}

	/** Money of qty units: qty × contract size × price. */
	private double money(String commodity, double price, long qty) {
		Commodity c = commodity(commodity);
		return qty * (c == null ? 1 : c.ctrtSize) * price;
	}

	/** The issue service fee: a percent of the money (fee type 1) or per unit (fee type 2). */
	private double fee(String commodity, double price, long qty) {
		Commodity c = commodity(commodity);
		if (c == null)
			return 0;
		return c.commType == 1 ? money(commodity, price, qty) * c.issueServiceFees * 0.01 : qty * c.issueServiceFees;
	}

	/** An issue whose window holds today and that has quantity left. */
	private boolean open(Issue i) {
		String today = day(0);
		return i.qty > 0 && day(i.start).compareTo(today) <= 0 && day(i.end).compareTo(today) >= 0;
	}

	private Issue issue(String commodity) {
		for (Issue i : issues)
			if (i.commodity.equals(commodity))
				return i;
		return null;
	}

	private long subscribed(String trader, Issue i) {
		long n = 0;
		for (Subscription s : subscriptions)
			if (s.trader.equals(trader) && s.issue == i)
				n += s.qty;
		return n;
	}

	/** What the trader may still subscribe: his limit, the quantity left and his funds, in steps. */
	private long maxAble(String trader, Issue i) {
		double unit = money(i.commodity, i.price, 1) + fee(i.commodity, i.price, 1);
		long n = Math.min(i.maxQty - subscribed(trader, i), i.qty);
		if (unit > 0)
			n = Math.min(n, (long) (exchange.account(trader).balance / unit));
		n -= n % i.step;
		return Math.max(n, 0);
	}

	/** The goods come into the trader's holding at the price paid. */
	private void deliver(String trader, String commodity, long qty, double price) {
		SaleDesk.Holding h = exchange.sale.holding(trader, commodity, true);
		h.price = (h.qty * h.price + qty * price) / (h.qty + qty);
		h.qty += qty;
	}

	private Placement placement(String trader, Reissue r) {
		for (Placement p : placements)
			if (p.trader.equals(trader) && p.reissue == r)
				return p;
		return null;
	}

	private void place(String trader, Reissue r, long qty, String date) {
		Placement p = new Placement();
		p.trader = trader;
		p.reissue = r;
		p.qty = qty;
		p.money = money(r.commodity, r.price, qty);
		p.fee = fee(r.commodity, r.price, qty);
		p.date = date;
		placements.add(p);
		r.qty -= qty;
	}

	// ---- issues

	/** The open issues (C_I "" = all, else that one). */
	Rep issues(Req req) {
		if (trader(req) == null)
			return Rep.expired();
		Rep rep = Rep.ok().list();
		for (Issue i : issues) {
			if (!open(i) || !req.get("C_I").isEmpty() && !req.get("C_I").equals(i.commodity))
				continue;
			Map<String, Object> r = rep.rec();
			r.put("CO_I", i.commodity);
			r.put("CO_N", name(i.commodity));
			r.put("ISSUE_PRICE", num(i.price));
			r.put("ISSUE_QTY", i.qty);
			r.put("START_DATE", day(i.start));
			r.put("END_DATE", day(i.end));
		}
		return rep.put("TTLREC", rep.recs.size());
	}

	Rep detail(Req req) {
		String trader = trader(req);
		if (trader == null)
			return Rep.expired();
		Issue i = issue(req.get("C_I"));
		if (i == null)
			return Rep.code(-1, "商品" + req.get("C_I") + "没有发行");
		return Rep.ok().put("CO_I", i.commodity).put("CO_N", name(i.commodity)).put("ISSUE_PRICE", num(i.price))
				.put("ISSUE_QTY", i.qty).put("MIN_QUANTITY", i.minQty).put("MAX_QUANTITY", i.maxQty)
				.put("MIN_CHANGE_QUANTITY", i.step).put("START_DATE", day(i.start)).put("END_DATE", day(i.end))
				.put("MAX_ABLE_QUANTITY", maxAble(trader, i));
	}

	/** A subscription: checked, paid from the funds and allotted at once from the quantity left. */
	Rep subscribe(Req req) {
		String trader = trader(req);
		if (trader == null)
			return Rep.expired();
		Issue i = issue(req.get("C_I"));
		long qty = req.getLong("I_QTY");
		if (i == null || !open(i))
			return Rep.code(-1, "该商品不在申购期内");
		if (qty <= 0 || qty < i.minQty || qty % i.step != 0)
			return Rep.code(-1, "申购数量不符合要求");
		if (qty > i.qty || subscribed(trader, i) + qty > i.maxQty)
			return Rep.code(-1, "申购数量超过可申购数量");
		double money = money(i.commodity, i.price, qty);
		double fee = fee(i.commodity, i.price, qty);
		Exchange.Account a = exchange.account(trader);
		if (a.balance < money + fee)
			return Rep.code(-1, "资金不足");
		a.balance -= money + fee;
		i.qty -= qty;
		Subscription s = new Subscription();
		s.trader = trader;
		s.issue = i;
		s.no = nextOrder++;
		s.tradeNo = nextTrade++;
		s.qty = qty;
		s.money = money;
		s.fee = fee;
		s.startNumber = i.nextNumber;
		i.nextNumber += qty / i.step;
		s.endNumber = i.nextNumber - 1;
		s.time = now();
		subscriptions.add(s);
		deliver(trader, i.commodity, qty, i.price);
		return Rep.ok();
	}

	/** The trader's subscriptions made within [S_D, E_D]; all are allotted in full (state 3). */
	Rep subscriptions(Req req) {
		String trader = trader(req);
		if (trader == null)
			return Rep.expired();
		Rep rep = Rep.ok().list();
		for (Subscription s : subscriptions) {
			if (!s.trader.equals(trader) || !within(s.time, req))
				continue;
			Map<String, Object> r = rep.rec();
			r.put("CO_I", s.issue.commodity);
			r.put("CO_N", name(s.issue.commodity));
			r.put("OR_N", s.no);
			r.put("TIME", s.time);
			r.put("BALANCE_DATE", s.time.substring(0, 10));
			r.put("START_NUMBER", s.startNumber);
			r.put("END_NUMBER", s.endNumber);
			r.put("ISSUE_QTY", s.qty);
			r.put("ISSUE_PRICE", num(s.issue.price));
			r.put("IC", num(s.money));
			r.put("BACK_IC", num(0));
			r.put("ICF", num(s.fee));
			r.put("BACK_ICF", num(0));
			r.put("STA", 3);
		}
		return rep.put("TTLREC", rep.recs.size());
	}

	/** The issue trades allotted to the trader within [S_D, E_D] (category 1, subscription). */
	Rep trades(Req req) {
		String trader = trader(req);
		if (trader == null)
			return Rep.expired();
		Rep rep = Rep.ok().list();
		for (Subscription s : subscriptions) {
			if (!s.trader.equals(trader) || !within(s.time, req))
				continue;
			Map<String, Object> r = rep.rec();
			r.put("CO_I", s.issue.commodity);
			r.put("CO_N", name(s.issue.commodity));
			r.put("TIME", s.time);
			r.put("BALANCE_DATE", s.time.substring(0, 10));
			r.put("OR_N", s.no);
			r.put("TR_N", s.tradeNo);
			r.put("ISSUE_QTY", s.qty);
			r.put("TRADE_PRICE", num(s.issue.price));
			r.put("ICF", num(s.fee));
			r.put("IC", num(s.money));
			r.put("SE_CATEGORY", 1);
		}
		return rep.put("TTLREC", rep.recs.size());
	}

	// ---- reissues

	/**
	 * One reissue row of a trader: his quota (advance) and, once placed, his placement; the list
	 * shows the bail of each, the history the fees.
	 */
	private void reissueRow(Map<String, Object> r, Reissue re, String trader, Placement p, boolean history) {
		long quota = re.quotas.get(trader);
		double advanceMoney = money(re.commodity, re.price, quota);
		r.put("CO_I", re.commodity);
		r.put("RE_A", re.qty);
		r.put("RE_P", num(re.price));
		r.put("P_RE_Q", quota);
		r.put("RE_Q", p == null ? 0 : p.qty);
		r.put("P_RE_M", num(advanceMoney));
		r.put("RE_M", num(p == null ? 0 : p.money));
		if (history) {
			r.put("P_RE_FEES", num(fee(re.commodity, re.price, quota)));
			r.put("RE_FEES", num(p.fee));
		} else {
			r.put("P_RE_FE", num(advanceMoney * re.bail * 0.01));
			r.put("RE_FE", num(p == null ? 0 : p.money * re.bail * 0.01));
		}
		r.put("RE_DATE", day(re.register));
		r.put("RE_IS_DATE", day(re.issue));
		r.put("RE_LI_DATE", day(re.listed));
		r.put("RE_T", p == null ? 0 : 1);
	}

	/** The reissues the trader has a quota of, with their bail (0 open, 1 placed). */
	Rep reissues(Req req) {
		String trader = trader(req);
		if (trader == null)
			return Rep.expired();
		Rep rep = Rep.ok().list();
		for (Reissue re : reissues)
			if (re.quotas.containsKey(trader))
				reissueRow(rep.rec(), re, trader, placement(trader, re), false);
		return rep.put("TTLREC", rep.recs.size());
	}

	/** A placement of the reissue of C_I registered on R_D: up to the quota, paid from the funds. */
	Rep placement(Req req) {
		String trader = trader(req);
		if (trader == null)
			return Rep.expired();
		Reissue re = null;
		for (Reissue r : reissues)
			if (r.commodity.equals(req.get("C_I")) && day(r.register).equals(req.get("R_D")))
				re = r;
		long qty = req.getLong("QUANTITY");
		if (re == null || !re.quotas.containsKey(trader))
			return Rep.code(-1, "没有可再融资的商品");
		if (placement(trader, re) != null)
			return Rep.code(-1, "已经再融资");
		if (qty <= 0 || qty > re.quotas.get(trader) || qty > re.qty)
			return Rep.code(-1, "再融资数量超过可再融资数量");
		double pay = money(re.commodity, re.price, qty) + fee(re.commodity, re.price, qty);
		Exchange.Account a = exchange.account(trader);
		if (a.balance < pay)
			return Rep.code(-1, "资金不足");
		a.balance -= pay;
		place(trader, re, qty, day(0));
		deliver(trader, re.commodity, qty, re.price);
		return Rep.ok();
	}

	/** The trader's placements made within [S_D, E_D], with their fees. */
	Rep placements(Req req) {
		String trader = trader(req);
		if (trader == null)
			return Rep.expired();
		Rep rep = Rep.ok().list();
		for (Placement p : placements)
			if (p.trader.equals(trader) && within(p.date, req))
				reissueRow(rep.rec(), p.reissue, trader, p, true);
		return rep.put("TTLREC", rep.recs.size());
	}
}
