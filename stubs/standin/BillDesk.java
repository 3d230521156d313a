/*
 * Stand-in for the bill-of-lading part of the trade server that the Sale module talks HTTP/XML to:
 * the bill desk of the trade stand-in. Not the real server: the bill settings of each commodity
 * (unit, lot size, earliest delivery date, label-number space, fee rates), the warehouses with
 * their stock per commodity, and the bills with their state, chosen label numbers, password,
 * distribution record and cost record. Holdings are the Sale desk's: a registered bill takes its
 * goods out of the trader's holding and the warehouse stock, a cancelled one gives them back. Fees
 * are paid from Exchange.account(trader).balance when the goods leave. Seeded from the "bill"
 * section of seed.json; every reply is computed from this state.
 */
package standin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import standin.TradeServer.Rep;
import standin.TradeServer.Req;

public class BillDesk {
	/** What a commodity needs for bills: unit, lot size, label numbers 1..max in blocks, fee rates per unit. */
	static class Settings {
		String id;
		String unit;
		int minUnit = 1;
		String earliest = "2000-01-01"; // yyyy-MM-dd
		long cut = 10;
		long max = 100;
		double loadingFee;
		double insurance;
		double custodian;
		double storage;
		double freight;
	}

	static class Warehouse {
		String id;
		String name;
		Map<String, Long> stock = new HashMap<String, Long>();
	}

	/** The recipient data of an online distribution. */
	static class Distribution {
		String name;
		String unit;
		String sex; // 1 male, 2 female
		String idCard;
		String phone;
		String postCode;
		String address;
		String date;
		double freight;
		int status; // 0 applied, 1 confirmed, 2 cancelled
	}

	static class Bill {
		String id;
		String trader;
		String commodity;
		String warehouse;
		long lots;
		long qty;
		String deliveryDate;
		String registerDate;
		/** Days before today that a seeded bill was registered (seed only). */
		int age;
		int pickWay = 1; // 1 pick-up, 2 distribution
		int status = 1; // 1 applied, 2 cancelled, 3 out of the warehouse, 4 in distribution, 5 done
		String password;
		List<Long> labels = new ArrayList<Long>();
		Distribution distribution;
		int costStatus; // 0 unpaid, 1 paid
		String changeFirm = "";
		String consignee;
		int sex;
		int certificateType;
		String certificate;
		String address;
		String phone;
	}

	static class Seed {
		List<Settings> commodities = new ArrayList<Settings>();
		List<Warehouse> warehouses = new ArrayList<Warehouse>();
		List<Bill> bills = new ArrayList<Bill>();
	}

	private final Exchange exchange;
	private final Map<String, Settings> settings = new LinkedHashMap<String, Settings>();
	private final List<Warehouse> warehouses;
	private final List<Bill> bills;
	private long nextBill = 100001;

	public BillDesk(Exchange exchange, TradeServer server) {
		this.exchange = exchange;
		Seed s = exchange.section("bill", Seed.class);
		if (s == null)
			s = new Seed();
		for (Settings c : s.commodities)
			settings.put(c.id, c);
		warehouses = s.warehouses;
		bills = s.bills;
		for (Bill b : bills) {
			b.id = String.valueOf(nextBill++);
			b.qty = b.lots * settings.get(b.commodity).minUnit;
			b.registerDate = day(-b.age);
			if (b.deliveryDate == null)
				b.deliveryDate = day(1 - b.age);
			b.labels = b.labels == null ? new ArrayList<Long>() : b.labels;
		}

		server.register("firm_holding_commodity_query", this::holdingCommodities);
		server.register("firm_holding_warehouse_query", this::holdingWarehouses);
		server.register("bill_loading_register", this::register);
		server.register("bill_loading_query", this::list);
		server.register("bill_control_stauts", this::actions);
		server.register("bill_loading_cancel", this::cancel);
		server.register("change_bill_password", this::password);
		server.register("makesure_outbound", this::outbound);
		server.register("submit_online_distribution", this::distribute);
		server.register("makesure_online_distribution", this::confirmDistribution);
		server.register("cancle_online_distribution", this::cancelDistribution);
		server.register("delivery_online_detail", this::distributionDetail);
		server.register("bill_labelled_query", this::labels);
		server.register("get_interval_number", this::interval);
		server.register("get_labelled", this::freeLabels);
		server.register("submit_labelled", this::chooseLabels);
		server.register("change_bill_loading_detail", this::takeOverDetail);
		server.register("change_bill_loading", this::takeOver);
		server.register("bill_loading_cost_query", this::costs);
	}

	// ---- helpers

	/** The date a number of days from today, yyyy-MM-dd. */
	private static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
	}

	/** A yyyy-MM-dd date, or null when it is not a real day. */
	private static Date date(String s) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		f.setLenient(false);
		try {
			return s.length() == 10 ? f.parse(s) : null;
		} catch (ParseException e) {
			return null;
		}
	}

	private static String num(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	/** The trader of the request's session (U/S_I), or null when the session is unknown. */
	private String trader(Req req) {
		String owner = exchange.ownerOf(req.getLong("S_I"));
		return owner != null && owner.equals(req.get("U")) ? owner : null;
	}

	private String commodityName(String id) {
		SaleDesk.Commodity c = exchange.sale.commodities.get(id);
		return c == null ? id : c.name;
	}

	/** What the trader holds of a commodity and no sell order froze. */
	private long freeHolding(String trader, String commodity) {
		SaleDesk.Holding h = exchange.sale.holding(trader, commodity, false);
		return h == null ? 0 : h.qty - h.frozen;
	}

	private Warehouse warehouse(String id) {
		for (Warehouse w : warehouses)
			if (w.id.equals(id))
				return w;
		return null;
	}

	private static long stock(Warehouse w, String commodity) {
		Long q = w.stock.get(commodity);
		return q == null ? 0 : q;
	}

	private Bill bill(String id) {
		for (Bill b : bills)
			if (b.id.equals(id))
				return b;
		return null;
	}

	/** Goods move between the holding and the warehouse stock and a bill (negative: back). */
	private void take(Bill b, long qty) {
		exchange.sale.holding(b.trader, b.commodity, true).qty -= qty;
		Warehouse w = warehouse(b.warehouse);
		w.stock.put(b.commodity, stock(w, b.commodity) - qty);
	}

	/**
	 * The actions a bill's state allows: 1 cancel, 2 set the take-over password, 3 out of the
	 * warehouse (pick-up bills), 4 online distribution (distribution bills), 5 confirm and 6 cancel
	 * the distribution, 7 choose label numbers. The goods leave only with their numbers chosen.
	 */
	private static List<Integer> allowed(Bill b) {
		List<Integer> codes = new ArrayList<Integer>();
		if (b.status == 1) {
			codes.add(1);
			codes.add(2);
			if (b.labels.isEmpty())
				codes.add(7);
			else
				codes.add(b.pickWay == 2 ? 4 : 3);
		} else if (b.status == 4) {
			codes.add(5);
			codes.add(6);
		}
		return codes;
	}

	/** The trader's own bill for an action, or the reply that refuses it. */
	private Object ownBill(Req req, String idField, int code) {
		String trader = trader(req);
		if (trader == null)
			return Rep.expired();
		Bill b = bill(req.get(idField));
		if (b == null || !b.trader.equals(trader))
			return Rep.code(-1, "提货单不存在");
		if (code > 0 && !allowed(b).contains(code))
			return Rep.code(-2, "提货单当前状态不允许此操作");
		return b;
	}

	private double fees(Bill b) {
		Settings s = settings.get(b.commodity);
		return b.qty * (s.loadingFee + s.insurance + s.custodian + s.storage);
	}

	/** The goods have left: fees (and freight) are paid from the trader's funds. */
	private void pay(Bill b, double extra) {
		exchange.account(b.trader).balance -= fees(b) + extra;
		b.costStatus = 1;
	}

	/** The numbers of a commodity that no live bill holds. */
	private TreeSet<Long> free(String commodity) {
		TreeSet<Long> set = new TreeSet<Long>();
		Settings s = settings.get(commodity);
		for (long n = 1; n <= s.max; n++)
			set.add(n);
		for (Bill b : bills)
			if (b.commodity.equals(commodity))
				set.removeAll(b.labels);
		return set;
	}

	// ---- protocols

	/** The commodities the trader holds that bills can be made of. */
	Rep holdingCommodities(Req req) {
		String trader = trader(req);
		if (trader == null)
			return Rep.expired();
		Rep rep = Rep.ok().list();
		for (Settings s : settings.values()) {
			if (freeHolding(trader, s.id) <= 0)
				continue;
			Map<String, Object> r = rep.rec();
			r.put("CO_I", s.id);
			r.put("CO_N", commodityName(s.id));
			r.put("DELIVERY_UNIT", s.unit);
			r.put("START_EARLY_DATE", s.earliest);
			r.put("MIN_DELIVERY_UNIT", s.minUnit);
		}
		return rep.put("TTLREC", rep.recs.size());
	}

	/** The warehouses that store the commodity, with the trader's free holding beside their stock. */
	Rep holdingWarehouses(Req req) {
		String trader = trader(req);
		if (trader == null)
			return Rep.expired();
		Rep rep = Rep.ok().list();
		for (Warehouse w : warehouses) {
			if (stock(w, req.get("C_I")) <= 0)
				continue;
			Map<String, Object> r = rep.rec();
			r.put("WARE_HOUSE_ID", w.id);
			r.put("WARE_HOUSE_NAME", w.name);
			r.put("HOLDING", freeHolding(trader, req.get("C_I")));
			r.put("WARE_HOUSE_QUANTITY", stock(w, req.get("C_I")));
		}
		return rep.put("TTLREC", rep.recs.size());
	}

	Rep register(Req req) {
		String trader = trader(req);
		if (trader == null)
			return Rep.expired();
		Settings s = settings.get(req.get("C_I"));
		Warehouse w = warehouse(req.get("W_I"));
		long lots = req.getLong("D_R");
		long qty = req.getLong("D_Q");
		Date delivery = date(req.get("D_D"));
		if (s == null)
			return Rep.code(-1, "商品不存在");
		if (w == null || stock(w, s.id) <= 0)
			return Rep.code(-2, "交割仓库不存在");
		if (lots <= 0 || qty != lots * s.minUnit)
			return Rep.code(-3, "提货数量错误");
		if (qty > freeHolding(trader, s.id))
			return Rep.code(-4, "持仓不足");
		if (qty > stock(w, s.id))
			return Rep.code(-5, "仓库库存不足");
		if (delivery == null || req.get("D_D").compareTo(day(0)) < 0)
			return Rep.code(-6, "提货日期错误");
		if (day(0).compareTo(s.earliest) < 0)
			return Rep.code(-7, "未到最早提货日期");
		if (req.get("CONSIGNEE").trim().isEmpty() || req.get("CERTIFICATE").trim().isEmpty()
				|| req.getLong("TYPE") < 1 || req.getLong("TYPE") > 3)
			return Rep.code(-8, "提货人信息不完整");
		if (req.getLong("P_W") != 1 && req.getLong("P_W") != 2)
			return Rep.code(-9, "提货方式错误");
		Bill b = new Bill();
		b.id = String.valueOf(nextBill++);
		b.trader = trader;
		b.commodity = s.id;
		b.warehouse = w.id;
		b.lots = lots;
		b.qty = qty;
		b.deliveryDate = req.get("D_D");
		b.registerDate = day(0);
		b.pickWay = (int) req.getLong("P_W");
		b.consignee = req.get("CONSIGNEE");
		b.sex = (int) req.getLong("SEX");
		b.certificateType = (int) req.getLong("TYPE");
		b.certificate = req.get("CERTIFICATE");
		b.address = req.get("SYNADDRESS");
		b.phone = req.get("SYNPHONE");
		bills.add(b);
		take(b, qty);
		return Rep.ok().put("BILL_ID", b.id);
	}

	/** The trader's bills; BILL_ID and B_S filter when not empty (a BILL_ID that is not his fails). */
	Rep list(Req req) {
		String trader = trader(req);
		if (trader == null)
			return Rep.expired();
		Rep rep = Rep.ok().list();
		for (Bill b : bills) {
			if (!b.trader.equals(trader) || !req.get("BILL_ID").isEmpty() && !req.get("BILL_ID").equals(b.id)
					|| !req.get("B_S").isEmpty() && req.getLong("B_S") != b.status)
				continue;
			Map<String, Object> r = rep.rec();
			r.put("BILL_ID", b.id);
			r.put("CO_I", b.commodity);
			r.put("CO_N", commodityName(b.commodity));
			r.put("WAREHOUSE_NAME", warehouse(b.warehouse).name);
			r.put("DELIVERY_DATE", b.deliveryDate);
			r.put("REGISTER_DATE", b.registerDate);
			r.put("DELIVERY_QUANTITY", b.qty);
			r.put("DELIVERY_RATE", b.lots);
			r.put("BILL_LOADING_STATUE", b.status);
			r.put("IS_NOT", b.labels.isEmpty() ? 0 : 1);
		}
		if (!req.get("BILL_ID").isEmpty() && rep.recs.isEmpty())
			return Rep.code(-1, "提货单不存在");
		return rep.put("TTLREC", rep.recs.size());
	}

	Rep actions(Req req) {
		Object o = ownBill(req, "BILL_ID", 0);
		if (o instanceof Rep)
			return (Rep) o;
		StringBuilder sb = new StringBuilder();
		for (int code : allowed((Bill) o))
			sb.append(sb.length() > 0 ? "," : "").append(code);
		return Rep.ok().put("STATUS", sb.toString());
	}

	/** Cancels the bill: the goods go back to the holding and the stock, the numbers are freed. */
	Rep cancel(Req req) {
		Object o = ownBill(req, "B_ID", 1);
		if (o instanceof Rep)
			return (Rep) o;
		Bill b = (Bill) o;
		take(b, -b.qty);
		b.labels.clear();
		b.status = 2;
		return Rep.ok();
	}

	Rep password(Req req) {
		Object o = ownBill(req, "B_ID", 2);
		if (o instanceof Rep)
			return (Rep) o;
		if (req.get("PASSWORD").isEmpty())
			return Rep.code(-3, "密码不能为空");
		((Bill) o).password = req.get("PASSWORD");
		return Rep.ok();
	}

	Rep outbound(Req req) {
		Object o = ownBill(req, "B_ID", 3);
		if (o instanceof Rep)
			return (Rep) o;
		Bill b = (Bill) o;
		b.status = 3;
		pay(b, 0);
		return Rep.ok();
	}

	Rep distribute(Req req) {
		Object o = ownBill(req, "B_I", 4);
		if (o instanceof Rep)
			return (Rep) o;
		if (req.get("D_N").trim().isEmpty() || req.get("P").trim().isEmpty() || req.get("A_D").trim().isEmpty())
			return Rep.code(-3, "收货人、电话和地址不能为空");
		Bill b = (Bill) o;
		Distribution d = new Distribution();
		d.name = req.get("D_N");
		d.unit = req.get("C_E");
		d.sex = req.get("SEX");
		d.idCard = req.get("ID");
		d.phone = req.get("P");
		d.postCode = req.get("P_C");
		d.address = req.get("A_D");
		d.date = day(0);
		d.freight = b.qty * settings.get(b.commodity).freight;
		b.distribution = d;
		b.status = 4;
		return Rep.ok();
	}

	Rep confirmDistribution(Req req) {
		Object o = ownBill(req, "B_I", 5);
		if (o instanceof Rep)
			return (Rep) o;
		Bill b = (Bill) o;
		b.distribution.status = 1;
		b.status = 5;
		pay(b, b.distribution.freight);
		return Rep.ok();
	}

	Rep cancelDistribution(Req req) {
		Object o = ownBill(req, "B_I", 6);
		if (o instanceof Rep)
			return (Rep) o;
		Bill b = (Bill) o;
		b.distribution.status = 2;
		b.status = 1;
		return Rep.ok();
	}

	Rep distributionDetail(Req req) {
		Object o = ownBill(req, "BILL_ID", 0);
		if (o instanceof Rep)
			return (Rep) o;
		Distribution d = ((Bill) o).distribution;
		if (d == null)
			return Rep.code(-3, "该提货单没有配送申请");
		return Rep.ok().put("C_E", d.unit).put("D_N", d.name).put("SEX", "1".equals(d.sex) ? "男" : "2".equals(d.sex) ? "女" : d.sex).put("ID", d.idCard)
				.put("P", d.phone).put("ORDER_DATE", d.date).put("P_C", d.postCode).put("A_D", d.address)
				.put("FREIGHT", num(d.freight)).put("S_STATUE", d.status);
	}

	Rep labels(Req req) {
		Object o = ownBill(req, "BILL_ID", 0);
		if (o instanceof Rep)
			return (Rep) o;
		Rep rep = Rep.ok().list();
		for (long n : ((Bill) o).labels)
			rep.rec().put("LABELLED", n);
		return rep.put("TTLREC", rep.recs.size());
	}

	/** The commodity's number space: block size, lowest free number, highest number. */
	Rep interval(Req req) {
		Object o = ownBill(req, "B_I", 7);
		if (o instanceof Rep)
			return (Rep) o;
		Settings s = settings.get(req.get("C_I"));
		if (s == null || !s.id.equals(((Bill) o).commodity))
			return Rep.code(-3, "商品不存在");
		TreeSet<Long> free = free(s.id);
		return Rep.ok().put("CUT_NUMBER", s.cut).put("MIN_NUMBER", free.isEmpty() ? s.max + 1 : free.first())
				.put("MAX_NUMBER", s.max);
	}

	/** The free numbers from SN to EN. */
	Rep freeLabels(Req req) {
		Object o = ownBill(req, "B_I", 7);
		if (o instanceof Rep)
			return (Rep) o;
		if (!settings.containsKey(req.get("C_I")) || !req.get("C_I").equals(((Bill) o).commodity))
			return Rep.code(-3, "商品不存在");
		StringBuilder sb = new StringBuilder();
		for (long n : free(req.get("C_I")).subSet(req.getLong("SN"), true, req.getLong("EN"), true))
			sb.append(sb.length() > 0 ? "," : "").append(n);
		return Rep.ok().put("LABELLED", sb.toString());
	}

	/**
	 * Gives the bill its numbers: the ones in LD, and the lowest free ones for the rest of its
	 * quantity (all of them when LD is empty).
	 */
	Rep chooseLabels(Req req) {
		Object o = ownBill(req, "B_I", 7);
		if (o instanceof Rep)
			return (Rep) o;
		Bill b = (Bill) o;
		TreeSet<Long> free = free(b.commodity);
		List<Long> chosen = new ArrayList<Long>();
		if (!req.get("LD").isEmpty()) {
			for (String item : req.get("LD").split(",")) {
				long n;
				try {
					n = Long.parseLong(item.trim());
				} catch (NumberFormatException e) {
					return Rep.code(-3, "号码错误：" + item);
				}
				if (!free.contains(n) || chosen.contains(n))
					return Rep.code(-4, "号码不可选：" + n);
				chosen.add(n);
			}
		}
		if (chosen.size() > b.qty)
			return Rep.code(-5, "所选号码多于提货数量");
		free.removeAll(chosen);
		if (free.size() < b.qty - chosen.size())
			return Rep.code(-6, "可选号码不足");
		while (chosen.size() < b.qty)
			chosen.add(free.pollFirst());
		b.labels.addAll(chosen);
		Collections.sort(b.labels);
		return Rep.ok();
	}

	/** A bill another trader offers with its password; null when the request may not take it. */
	private Object offered(Req req) {
		String trader = trader(req);
		if (trader == null)
			return Rep.expired();
		Bill b = bill(req.get("BILL_ID"));
		if (b == null || b.status != 1 || b.password == null || !b.password.equals(req.get("PASSWORD")))
			return Rep.code(-1, "提货单号或密码错误");
		if (b.trader.equals(trader))
			return Rep.code(-2, "不能受让自己的提货单");
		return b;
	}

	Rep takeOverDetail(Req req) {
		Object o = offered(req);
		if (o instanceof Rep)
			return (Rep) o;
		Bill b = (Bill) o;
		return Rep.ok().put("BILL_ID", b.id).put("W_N", warehouse(b.warehouse).name).put("CO_I", b.commodity)
				.put("CO_N", commodityName(b.commodity)).put("F_I", b.trader).put("F_N", exchange.sale.name(b.trader))
				.put("D_Q", b.qty).put("D_R", b.lots).put("UNIT", settings.get(b.commodity).unit);
	}

	/** The requesting trader takes the bill over; its password is used up. */
	Rep takeOver(Req req) {
		Object o = offered(req);
		if (o instanceof Rep)
			return (Rep) o;
		Bill b = (Bill) o;
		b.trader = trader(req);
		b.password = null;
		b.changeFirm = b.trader;
		return Rep.ok();
	}

	/** The cost record of each of the trader's bills registered from S_O_D to E_O_D. */
	Rep costs(Req req) {
		String trader = trader(req);
		if (trader == null)
			return Rep.expired();
		Rep rep = Rep.ok().list();
		for (Bill b : bills) {
			if (!b.trader.equals(trader) || b.registerDate.compareTo(req.get("S_O_D")) < 0
					|| b.registerDate.compareTo(req.get("E_O_D")) > 0
					|| !req.get("B_I").isEmpty() && !req.get("B_I").equals(b.id)
					|| !req.get("B_S").isEmpty() && req.getLong("B_S") != b.costStatus)
				continue;
			Settings s = settings.get(b.commodity);
			Map<String, Object> r = rep.rec();
			r.put("BILL_ID", b.id);
			r.put("D_DATE", b.deliveryDate);
			r.put("REGISTER_DATE", b.registerDate);
			r.put("CHANGE_FIRM_ID", b.changeFirm);
			r.put("CHANGE_FIRM_NAME", b.changeFirm.isEmpty() ? "" : exchange.sale.name(b.changeFirm));
			r.put("BILL_STATUE", b.costStatus);
			r.put("BILL_LOADING_FEE", num(b.qty * s.loadingFee));
			r.put("INSURANCE_FEES", num(b.qty * s.insurance));
			r.put("CUSTODIAN_FEES", num(b.qty * s.custodian));
			r.put("STORAGE_CHARGES", num(b.qty * s.storage));
		}
		return rep.put("TTLREC", rep.recs.size());
	}
}
