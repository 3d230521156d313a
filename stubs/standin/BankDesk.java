/*
 * Stand-in for the bank funds server (the bank transfer system the bank module talks HTTP/XML to):
 * the bank desk of the trade stand-in. Not the real server: per trader one account with bank
 * accounts (number, password, balance), a funds password and the transfer records. A transfer moves
 * money between a bank account and Exchange.account(trader).balance (the funds Sale trades use too)
 * and writes a record, and tells the trader by a system message (the trader desk's queue); the
 * queries answer from the same state (the balance query's frozen funds are the Sale desk's).
 * Seeded from the "bank" section of seed.json; a trader without a seeded account gets one opened
 * from its "opening" entry, with no funds password yet. The bank login checks user and password
 * only; its IC value is neither made nor checked here.
 */
package standin;

import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BankDesk {
	/** A bank the exchange has signed with; a flag of 0 means that bank asks for the password. */
	static class Bank {
		String id;
		String name;
		int askFundsPwd;
		int askBankPwd;
		/** The operations it serves: 0 deposit, 1 withdrawal, 2 balance query. */
		List<Integer> types;
	}

	/** A trader's account at one bank. */
	static class BankAccount {
		String bankId;
		String account;
		String password;
		double balance;
	}

	/** A trader at the bank desk. */
	static class Trader {
		/** The password of the bank system's own login. */
		String password;
		String fundsPassword;
		List<BankAccount> accounts = new ArrayList<BankAccount>();
		transient List<Record> records;
	}

	/** One transfer. */
	static class Record {
		long number;
		long marketNumber;
		String bankId;
		int category; // 0 in, 1 out
		double money;
		int status; // 0 done
		String note;
		Date date;
	}

	static class Seed {
		List<Bank> banks = new ArrayList<Bank>();
		Map<String, Trader> traders = new HashMap<String, Trader>();
		Trader opening;
	}

	private static final Gson GSON = new Gson();

	private final Exchange exchange;
	private final Seed seed;
	private long nextRecord = 1;

	public BankDesk(Exchange exchange, TradeServer server) {
		this.exchange = exchange;
		Seed s = exchange.section("bank", Seed.class);
		seed = s == null ? new Seed() : s;
		server.register("bank_login", this::login);
		server.register("firm_banks_query", this::banks);
		server.register("init_money_pwd", this::hasPassword);
		server.register("in_out_funds", this::transfer);
		server.register("firm_money_query", this::outMoney);
		server.register("balance_query", this::balance);
		server.register("funds_records_query", this::records);
		server.register("change_funds_password", this::changePassword);
	}

	/** The trader's bank-desk account, opened from the seed's "opening" entry the first time. */
	Trader trader(String id) {
		Trader t = seed.traders.get(id);
		if (t == null) {
			t = seed.opening == null ? new Trader() : GSON.fromJson(GSON.toJson(seed.opening), Trader.class);
			t.fundsPassword = null;
			seed.traders.put(id, t);
		}
		if (t.records == null)
			t.records = new ArrayList<Record>();
		return t;
	}

	private Bank bank(String id) {
		for (Bank b : seed.banks)
			if (b.id.equals(id))
				return b;
		return null;
	}

	private static BankAccount accountAt(Trader t, String bankId) {
		for (BankAccount a : t.accounts)
			if (a.bankId.equals(bankId))
				return a;
		return null;
	}

	private static String money(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	/** The passwords a bank asks for; null when they are right. */
	private static TradeServer.Rep checkPasswords(Bank bank, Trader t, BankAccount acc, TradeServer.Req req) {
		if (bank.askFundsPwd == 0) {
			if (empty(t.fundsPassword))
				return TradeServer.Rep.code(-2, "请先设置资金密码");
			if (!t.fundsPassword.equals(req.get("FUNDS_PWD")))
				return TradeServer.Rep.code(-3, "资金密码错误");
		}
		if (bank.askBankPwd == 0 && !acc.password.equals(req.get("BANK_PWD")))
			return TradeServer.Rep.code(-4, "银行密码错误");
		return null;
	}

	TradeServer.Rep login(TradeServer.Req req) {
		Trader t = seed.traders.get(req.get("U"));
		if (t == null || t.password == null || !t.password.equals(req.get("P")))
			return TradeServer.Rep.code(-1, "用户名或密码错误");
		return TradeServer.Rep.code(exchange.openSession(req.get("U")), "");
	}

	TradeServer.Rep banks(TradeServer.Req req) {
		String owner = exchange.ownerOf(req.getLong("S_I"));
		if (owner == null)
			return TradeServer.Rep.expired();
		Trader t = trader(owner);
		int type = (int) req.getLong("TYPE");
		TradeServer.Rep rep = TradeServer.Rep.ok().list();
		for (Bank b : seed.banks) {
			if (b.types.contains(type) && accountAt(t, b.id) != null) {
				Map<String, Object> rec = rep.rec();
				rec.put("BANK_ID", b.id);
				rec.put("BANK_NAME", b.name);
				rec.put("ASK_FP", String.valueOf(b.askFundsPwd));
				rec.put("ASK_BP", String.valueOf(b.askBankPwd));
			}
		}
		return rep;
	}

	TradeServer.Rep hasPassword(TradeServer.Req req) {
		String owner = exchange.ownerOf(req.getLong("S_I"));
		if (owner == null)
			return TradeServer.Rep.expired();
		// 1: no funds password yet, the user must set one
		return TradeServer.Rep.ok().put("HAS_P", empty(trader(owner).fundsPassword) ? "1" : "0");
	}

	TradeServer.Rep transfer(TradeServer.Req req) {
		String owner = exchange.ownerOf(req.getLong("S_I"));
		if (owner == null)
			return TradeServer.Rep.expired();
		Trader t = trader(owner);
		Bank bank = bank(req.get("BANK_ID"));
		BankAccount acc = bank == null ? null : accountAt(t, bank.id);
		int type = (int) req.getLong("TYPE");
		if (acc == null || !bank.types.contains(type) || type > 1)
			return TradeServer.Rep.code(-5, "该银行不能办理此业务");
		TradeServer.Rep wrong = checkPasswords(bank, t, acc, req);
		if (wrong != null)
			return wrong;
		double amount = req.getDouble("MONEY");
		if (!(amount > 0))
			return TradeServer.Rep.code(-6, "金额必须大于0");
		Exchange.Account funds = exchange.account(owner);
		if (type == 0) {
			if (amount > acc.balance)
				return TradeServer.Rep.code(-7, "银行余额不足");
			acc.balance -= amount;
			funds.balance += amount;
		} else {
			if (amount > funds.balance)
				return TradeServer.Rep.code(-8, "超过可出金额");
			funds.balance -= amount;
			acc.balance += amount;
		}
		Record r = new Record();
		r.number = nextRecord++;
		r.marketNumber = 50000 + r.number;
		r.bankId = bank.id;
		r.category = type;
		r.money = amount;
		r.status = 0;
		r.note = (type == 0 ? "入金 " : "出金 ") + bank.name;
		r.date = new Date();
		t.records.add(r);
		exchange.trader.post(owner, "出入金通知", r.note + " " + money(amount) + "元成功");
		return TradeServer.Rep.ok();
	}

	TradeServer.Rep outMoney(TradeServer.Req req) {
		String owner = exchange.ownerOf(req.getLong("S_I"));
		if (owner == null)
			return TradeServer.Rep.expired();
		if (accountAt(trader(owner), req.get("BANK_ID")) == null)
			return TradeServer.Rep.code(-5, "未签约该银行");
		return TradeServer.Rep.ok().put("OUT_MONEY", money(exchange.account(owner).balance));
	}

	TradeServer.Rep balance(TradeServer.Req req) {
		String owner = exchange.ownerOf(req.getLong("S_I"));
		if (owner == null)
			return TradeServer.Rep.expired();
		Trader t = trader(owner);
		Bank bank = bank(req.get("BANK_ID"));
		BankAccount acc = bank == null ? null : accountAt(t, bank.id);
		if (acc == null)
			return TradeServer.Rep.code(-5, "未签约该银行");
		TradeServer.Rep wrong = checkPasswords(bank, t, acc, req);
		if (wrong != null)
			return wrong;
		// the free funds (what pending buys froze is already taken off them); the Sale market's
		// pending buys are all that the exchange holds frozen (subscriptions are paid at once)
		double funds = exchange.account(owner).balance, frozen = exchange.sale.frozen(owner);
		return TradeServer.Rep.ok().put("ABLE_BAL", money(funds)).put("C_OUT_BAL", money(funds))
				.put("FROZEN_BAL", money(frozen)).put("MARKET_BAL", money(frozen)).put("BANK_BAL", money(acc.balance))
				.put("BANK_ACC", acc.account);
	}

	TradeServer.Rep records(TradeServer.Req req) {
		String owner = exchange.ownerOf(req.getLong("S_I"));
		if (owner == null)
			return TradeServer.Rep.expired();
		SimpleDateFormat day = new SimpleDateFormat("yyyy-M-d", Locale.US);
		day.setLenient(false);
		Date start, end;
		try {
			start = day.parse(req.get("START_DATE"));
			end = new Date(day.parse(req.get("END_DATE")).getTime() + 24L * 3600 * 1000);
		} catch (ParseException e) {
			return TradeServer.Rep.code(-9, "日期格式错误");
		}
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		TradeServer.Rep rep = TradeServer.Rep.ok().list();
		for (Record r : trader(owner).records) {
			if (r.date.before(start) || !r.date.before(end))
				continue;
			Map<String, Object> rec = rep.rec();
			rec.put("R_NU", String.valueOf(r.number));
			rec.put("M_NU", String.valueOf(r.marketNumber));
			rec.put("T_B", r.bankId);
			rec.put("C_T", String.valueOf(r.category));
			rec.put("MO", money(r.money));
			rec.put("ST", String.valueOf(r.status));
			rec.put("NOTE", r.note);
			rec.put("DA", time.format(r.date));
		}
		return rep.put("TTLREC", String.valueOf(rep.recs.size()));
	}

	TradeServer.Rep changePassword(TradeServer.Req req) {
		String owner = exchange.ownerOf(req.getLong("S_I"));
		if (owner == null)
			return TradeServer.Rep.expired();
		Trader t = trader(owner);
		if (!empty(t.fundsPassword) && !t.fundsPassword.equals(req.get("OLD_PWD")))
			return TradeServer.Rep.code(-3, "原资金密码错误");
		if (req.get("NEW_PWD").length() < 6)
			return TradeServer.Rep.code(-10, "新密码不能少于6位");
		t.fundsPassword = req.get("NEW_PWD");
		exchange.trader.fundsPasswordChanged(owner);
		return TradeServer.Rep.ok();
	}
}
