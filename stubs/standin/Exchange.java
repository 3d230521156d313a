/*
 * Stand-in state: the one in-memory exchange behind the trade stand-in server (users, traders,
 * markets, sessions, funds; each part of the exchange keeps its own desk beside these). Seeded from
 * stubs/standin/seed.json. Not the real exchange.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class Exchange {
	/** Money a trader has free to trade with; transfers and trades move it. */
	public static class Account {
		public double balance;
	}

	private static final Gson GSON = new Gson();

	public final JsonObject seed;
	private final Map<Long, String> sessions = new HashMap<Long, String>();
	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private long nextSession = 1000;
	/** The trader desk (trade modes, trader log-on, trade password, system messages). */
	TraderDesk trader;
	/** The bank desk (deposits, withdrawals, funds password, transfer records). */
	BankDesk bank;
	/** The platform desk (users, pins codes, SMS codes, markets, quotation-server info). */
	public PlatformDesk platform;
	/** The Sale desk (commodities, holdings, the order book, trades, broadcasts). */
	public SaleDesk sale;
	/** The issue desk (issues and subscriptions, reissues and placements). */
	IssueDesk issue;
	/** The bill desk (bills of lading, warehouses, label numbers, distribution, costs). */
	BillDesk bill;
	/** The comment desk (which commodities take comments). */
	CommentDesk comment;

	public Exchange(JsonObject seed) {
		this.seed = seed;
	}

	/** Reads the seed file: the system property standin.seed, else stubs/standin/seed.json. */
	public static Exchange load() throws Exception {
		File f = new File(System.getProperty("standin.seed", "stubs/standin/seed.json"));
		return new Exchange(JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8))
				.getAsJsonObject());
	}

	/** Each desk registers the protocols it answers here. */
	void register(TradeServer server) {
		trader = new TraderDesk(this, server);
		bank = new BankDesk(this, server);
		platform = new PlatformDesk(this, server);
		sale = new SaleDesk(this, server);
		issue = new IssueDesk(this, server);
		bill = new BillDesk(this, server);
		comment = new CommentDesk(this, server);
	}

	/** A section of the seed as the given type (null when absent). */
	public <T> T section(String name, Type type) {
		JsonElement e = seed.get(name);
		return e == null ? null : GSON.<T>fromJson(e, type);
	}

	/** Opens a session for an owner (a user or trader id); the id is positive. */
	public long openSession(String owner) {
		long id = nextSession++;
		sessions.put(id, owner);
		return id;
	}

	/** The owner of a session, or null when it is unknown or closed. */
	public String ownerOf(long session) {
		return sessions.get(session);
	}

	public void closeSession(long session) {
		sessions.remove(session);
	}

	/** The account of a trader, opened with the seed's "funds" amount the first time. */
	public Account account(String traderId) {
		Account a = accounts.get(traderId);
		if (a == null) {
			a = new Account();
			JsonElement funds = seed.get("funds");
			a.balance = funds == null ? 0 : funds.getAsDouble();
			accounts.put(traderId, a);
		}
		return a;
	}
}
