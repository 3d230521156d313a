/*
 * Stand-in for the trader-login part of the trade server (the platform's trade modes and trade
 * servers, the traders' log-on, the trade password and the system-message queue) that the
 * TransactionManagement module and the Sale tests talk HTTP/XML to: the trader desk of the trade
 * stand-in. Not the real server: the trader register (name, password, which passwords must be
 * changed at the next log-on), the trade modes with the path of their server on this stand-in, and
 * per trader a queue of messages, each handed out once. A log-on opens an Exchange session that
 * every desk accepts. Seeded from the "trader" section of seed.json; every reply is computed from
 * this state.
 */
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.TradeServer.Rep;
import standin.TradeServer.Req;

public class TraderDesk {
	/** A trade mode; its server is this stand-in under the path. */
	static class Mode {
		String id;
		String name;
		String server;
		String path;
		String icon = "";
	}

	static class Trader {
		String name;
		String password;
		/** The passwords to change at the next log-on: 1 the trade password, 2 the funds password. */
		int chgPwd;
		transient String lastTime = "";
	}

	static class Message {
		String trader;
		String title;
		String content;
	}

	static class Seed {
		List<Mode> modes = new ArrayList<Mode>();
		Map<String, Trader> traders = new HashMap<String, Trader>();
		List<Message> messages = new ArrayList<Message>();
	}

	private final Exchange exchange;
	private final TradeServer server;
	private final List<Mode> modes;
	private final Map<String, Trader> traders;
	/** Per trader the messages not yet handed out. */
	private final Map<String, List<Message>> queues = new LinkedHashMap<String, List<Message>>();

	public TraderDesk(Exchange exchange, TradeServer server) {
		this.exchange = exchange;
		this.server = server;
		Seed s = exchange.section("trader", Seed.class);
		if (s == null)
			s = new Seed();
		modes = s.modes;
		traders = s.traders;
		for (Message m : s.messages)
			post(m.trader, m.title, m.content);

		server.register("trade_model_query", this::modes);
		server.register("trade_server_query", this::servers);
		server.register("logon", this::logon);
		server.register("change_password", this::changePassword);
		server.register("message_query", this::messages);
	}

	/** The trader's name, or the id when the register has none. */
	String name(String trader) {
		Trader t = traders.get(trader);
		return t == null || t.name == null ? trader : t.name;
	}

	/** Puts a message in the trader's queue. */
	synchronized void post(String trader, String title, String content) {
		Message m = new Message();
		m.trader = trader;
		m.title = title;
		m.content = content;
		List<Message> q = queues.get(trader);
		if (q == null) {
			q = new ArrayList<Message>();
			queues.put(trader, q);
		}
		q.add(m);
	}

	/** The funds password was changed: it no longer has to be at log-on. */
	void fundsPasswordChanged(String trader) {
		Trader t = traders.get(trader);
		if (t != null)
			t.chgPwd &= ~2;
	}

	/** The trader of the request's session (U/S_I), or null when the session is unknown. */
	private String trader(Req req) {
		String owner = exchange.ownerOf(req.getLong("S_I"));
		return owner != null && owner.equals(req.get("U")) ? owner : null;
	}

	private Mode mode(String id) {
		for (Mode m : modes)
			if (m.id.equals(id))
				return m;
		return null;
	}

	// ---- protocols

	/** The trade modes open to the trader, the log-on mode first. */
	Rep modes(Req req) {
		if (!traders.containsKey(req.get("U")))
			return Rep.code(-1, "交易员代码不存在");
		Rep rep = Rep.ok().list();
		for (Mode m : modes) {
			Map<String, Object> rec = rep.rec();
			rec.put("TRADEMODELID", m.id);
			rec.put("NAME", m.name);
			rec.put("ICOURL", m.icon);
			rec.put("MODULEID", m.id);
		}
		return rep;
	}

	/** The server of a trade mode: its name and its URL on this stand-in. */
	Rep servers(Req req) {
		Mode m = mode(req.get("TRADEMODELID"));
		if (m == null)
			return Rep.code(-1, "交易模式不存在");
		Rep rep = Rep.ok().list();
		Map<String, Object> rec = rep.rec();
		rec.put("TRADENAME", m.server);
		rec.put("TRADEURL", server.url(m.path));
		return rep;
	}

	/** The trader's log-on with user and password: RETCODE is the new session. */
	Rep logon(Req req) {
		String id = req.get("U");
		Trader t = traders.get(id);
		if (t == null || t.password == null || !t.password.equals(req.get("P")))
			return Rep.code(-1, "用户名或密码错误");
		StringBuilder modules = new StringBuilder();
		for (Mode m : modes)
			modules.append(modules.length() == 0 ? "" : ",").append(m.id);
		Rep rep = Rep.code(exchange.openSession(id), "").put("U", id).put("NAME", name(id))
				.put("MODULE_ID", modules).put("LAST_TIME", t.lastTime).put("LAST_IP", "127.0.0.1")
				.put("CHG_PWD", t.chgPwd);
		exchange.sale.day(id);
		t.lastTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		return rep;
	}

	/** The trade password: the old one must match, the new one 8 to 16 characters and different. */
	Rep changePassword(Req req) {
		String id = trader(req);
		if (id == null)
			return Rep.expired();
		Trader t = traders.get(id);
		String newPwd = req.get("NEW_PWD");
		if (!t.password.equals(req.get("OLD_PWD")))
			return Rep.code(-2, "原交易密码错误");
		if (newPwd.length() < 8 || newPwd.length() > 16)
			return Rep.code(-3, "交易密码须为8-16位");
		if (newPwd.equals(t.password))
			return Rep.code(-4, "新交易密码与原交易密码不能相同");
		t.password = newPwd;
		t.chgPwd &= ~1;
		return Rep.ok();
	}

	/** The trader's messages not yet handed out; each is handed out once. */
	synchronized Rep messages(Req req) {
		String id = trader(req);
		if (id == null)
			return Rep.expired();
		Rep rep = Rep.ok().list();
		List<Message> q = queues.remove(id);
		if (q != null) {
			for (Message m : q) {
				Map<String, Object> rec = rep.rec();
				rec.put("BT", m.title);
				rec.put("MC", m.content);
			}
		}
		return rep;
	}
}
