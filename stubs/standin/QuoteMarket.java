/*
 * Stand-in state for the quotation stand-in server: a simulated market, not the real exchange.
 * The markets and commodities come from the "markets" section of stubs/standin/seed.json. Each
 * commodity trades one tick every TICK_SECONDS through one session a day (00:00 to 23:59); a day's
 * ticks follow from a random walk seeded by commodity and date (yesterday's from a slowly moving
 * anchor price, today's from yesterday's close within 10% of yesterday's settlement), so the ticks
 * of the day so far are generated when the server starts and the rest as time passes. Quotes, minute rows, tick lists,
 * K-line bars (QuoteHistory), sorted pages and rank lists are all computed from those ticks.
 */
package standin;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class QuoteMarket {
	static final int TICK_SECONDS = 10;
	/** Ticks stop before 23:59, the end of the session. */
	static final int LAST_SECOND = 23 * 3600 + 59 * 60;

	/** A market as the seed gives it (the platform desk reads the same section). */
	public static class Market {
		public int id;
		public String hqMarketID;
		public String name;
		public int tradeType;
		public int marketType;
		public String logo;
		public List<Commodity> commodities = new ArrayList<Commodity>();
	}

	public static class Commodity {
		public String id;
		public String name;
		public List<String> pinyin = new ArrayList<String>();
		public float price;
		public float minFloat = 0.01f;
		public float unit = 1;
		public int status;

		transient String marketID;
		transient int index;
		/** Today's ticks so far, and the random walk that makes the next ones. */
		transient List<Tick> ticks = new ArrayList<Tick>();
		transient Walk walk;
		transient float yesterBalance, yesterClose;
		/** Today's highest and lowest price so far. */
		transient float high, low;
		transient long yesterAmount;
	}

	/** One trade. Totals are cumulative for the day; buy and sell are the best levels then. */
	public static class Tick {
		public int num, date, time, vol, reserve, openAmount, closeAmount;
		public float price, buy, sell;
		public long totalAmount;
		public double totalMoney;
	}

	/** The random walk of one commodity through one day. */
	static class Walk {
		final Commodity c;
		final int date;
		final Random random;
		final float limit;
		long units;
		int reserve;
		long totalAmount;
		double totalMoney;
		int num;

		final float base;

		/** A walk from a start price that stays within 10% of a base price (the limits). */
		Walk(Commodity c, int date, float start, float base) {
			this.c = c;
			this.date = date;
			this.base = base;
			random = new Random((c.marketID + "/" + c.id).hashCode() * 31L + date);
			limit = base * 0.1f;
			units = Math.round(start / c.minFloat);
			reserve = 5000 + random.nextInt(5000);
		}

		/** The tick at a second of the day. */
		Tick next(int second) {
			float price0 = units * c.minFloat;
			double sigma = price0 * 0.0008 / c.minFloat;
			long step = Math.round(random.nextGaussian() * Math.max(sigma, 0.6));
			if (Math.abs((units + step) * c.minFloat - base) <= limit)
				units += step;
			Tick t = new Tick();
			t.num = ++num;
			t.date = date;
			t.time = second / 3600 * 10000 + second / 60 % 60 * 100 + second % 60;
			t.price = units * c.minFloat;
			t.vol = 1 + random.nextInt(30);
			t.openAmount = random.nextInt(t.vol + 1);
			t.closeAmount = t.vol - t.openAmount;
			reserve = Math.max(0, reserve + t.openAmount - t.closeAmount);
			t.reserve = reserve;
			if (random.nextBoolean()) {
				t.sell = t.price;
				t.buy = t.price - c.minFloat;
			} else {
				t.buy = t.price;
				t.sell = t.price + c.minFloat;
			}
			totalAmount += t.vol;
			totalMoney += (double) t.price * t.vol * c.unit;
			t.totalAmount = totalAmount;
			t.totalMoney = totalMoney;
			return t;
		}
	}

	/** Where a commodity's price starts on a day: its seed price moved by a slow wave. */
	static float anchor(Commodity c, int date) {
		double wave = 1 + 0.04 * Math.sin(epochDay(date) / 9.0 + c.index);
		return Math.round(c.price * wave / c.minFloat) * c.minFloat;
	}

	/** The second of the day at which a commodity trades its k-th tick (k from 0). */
	static int tickSecond(Commodity c, int k, int count) {
		return k * TICK_SECONDS + c.index * TICK_SECONDS / count;
	}

	public final List<Market> markets;
	private final List<Commodity> all = new ArrayList<Commodity>();
	/** The trading day (yyyyMMdd) and the clock of the last advance. */
	int date, time;

	public QuoteMarket(List<Market> markets) {
		this.markets = markets;
		for (Market m : markets)
			for (Commodity c : m.commodities) {
				c.marketID = m.hqMarketID;
				c.index = all.size();
				all.add(c);
			}
	}

	static QuoteMarket load() throws Exception {
		List<Market> markets = Exchange.load().section("markets", new TypeToken<List<Market>>() {
		}.getType());
		return new QuoteMarket(markets == null ? new ArrayList<Market>() : markets);
	}

	/**
	 * Moves the market to the given clock: a new day starts a new walk for every commodity (and
	 * returns true); then every tick due by that time is made.
	 */
	synchronized boolean advance(Calendar now) {
		int today = now.get(Calendar.YEAR) * 10000 + (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
		int second = now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
		boolean newDay = today != date;
		if (newDay) {
			date = today;
			int yesterday = shift(today, -1);
			for (Commodity c : all) {
				float anchor = anchor(c, yesterday);
				Walk w = new Walk(c, yesterday, anchor, anchor);
				Tick last = null;
				for (int k = 0; tickSecond(c, k, all.size()) < LAST_SECOND; k++)
					last = w.next(tickSecond(c, k, all.size()));
				c.yesterClose = last.price;
				c.yesterAmount = last.totalAmount;
				c.yesterBalance = Math.round(last.totalMoney / last.totalAmount / c.unit / c.minFloat) * c.minFloat;
				c.ticks = new ArrayList<Tick>();
				c.high = 0;
				c.low = 0;
				// today starts at yesterday's close, within 10% of yesterday's settlement price
				c.walk = new Walk(c, today, c.yesterClose, c.yesterBalance);
			}
		}
		time = second / 3600 * 10000 + second / 60 % 60 * 100 + second % 60;
		for (Commodity c : all) {
			for (int k = c.ticks.size(); tickSecond(c, k, all.size()) <= Math.min(second, LAST_SECOND - 1); k++) {
				Tick t = c.walk.next(tickSecond(c, k, all.size()));
				c.ticks.add(t);
				c.high = Math.max(c.high, t.price);
				c.low = c.low == 0 ? t.price : Math.min(c.low, t.price);
			}
		}
		return newDay;
	}

	/** The whole day's ticks of a day before today (walking from that day's anchor price, as yesterday's). */
	synchronized List<Tick> pastTicks(Commodity c, int date) {
		float anchor = anchor(c, date);
		Walk w = new Walk(c, date, anchor, anchor);
		List<Tick> ticks = new ArrayList<Tick>();
		for (int k = 0; tickSecond(c, k, all.size()) < LAST_SECOND; k++)
			ticks.add(w.next(tickSecond(c, k, all.size())));
		return ticks;
	}

	synchronized Market market(String hqMarketID) {
		for (Market m : markets)
			if (m.hqMarketID.equals(hqMarketID))
				return m;
		return null;
	}

	synchronized Commodity commodity(String marketID, String commodityID) {
		Market m = market(marketID);
		if (m != null)
			for (Commodity c : m.commodities)
				if (c.id.equals(commodityID))
					return c;
		return null;
	}

	synchronized List<Commodity> commodities() {
		return all;
	}

	static Tick last(Commodity c) {
		return c.ticks.isEmpty() ? null : c.ticks.get(c.ticks.size() - 1);
	}

	/** The amounts of the five bid and five ask levels after the last tick. */
	static int[] book(Commodity c) {
		Tick t = last(c);
		Random r = new Random(t == null ? c.index : t.num * 131L + c.index);
		int[] a = new int[10];
		for (int i = 0; i < a.length; i++)
			a[i] = 1 + r.nextInt(60);
		return a;
	}

	// ---- the figures that sorting and ranking use (the same rules as the app's comparator) ----

	static float change(Commodity c) {
		Tick t = last(c);
		return t == null || c.yesterBalance <= 0 ? 0 : t.price - c.yesterBalance;
	}

	static float changeRate(Commodity c) {
		return c.yesterBalance == 0 ? 0 : change(c) / c.yesterBalance * 100;
	}

	/** 委比: (bid amounts - ask amounts) / (bid amounts + ask amounts) * 100. */
	static float amountRate(Commodity c) {
		int[] b = book(c);
		int buy = 0, sell = 0;
		for (int i = 0; i < 5; i++) {
			buy += b[i];
			sell += b[5 + i];
		}
		return (buy - sell) * 100f / (buy + sell);
	}

	/** 委差: bid amounts - ask amounts. */
	static float consignRate(Commodity c) {
		int[] b = book(c);
		int d = 0;
		for (int i = 0; i < 5; i++)
			d += b[i] - b[5 + i];
		return d;
	}

	static float value(Commodity c, int sortType) {
		Tick t = last(c);
		switch (sortType) {
		case 1:
			return t == null ? 0 : t.price;
		case 2:
			return change(c);
		case 3:
			return changeRate(c);
		case 5:
			return amountRate(c);
		case 6:
			return t == null ? 0 : (float) t.totalMoney;
		case 7:
			return consignRate(c);
		case 9:
			return t == null ? 0 : t.totalAmount;
		case 11:
			return t == null || t.reserve == 0 ? 0 : (float) t.totalAmount / t.reserve * 100;
		default:
			return 0;
		}
	}

	/**
	 * A market's commodities in the order of a sort type (0 code, 1 price, 2 change, 3 change %,
	 * 5 委比, 6 money, 7 委差, 9 volume, 11 turnover; others keep the seed order), ties by code.
	 */
	synchronized List<Commodity> sorted(Market m, final int sortType, boolean descend) {
		List<Commodity> list = new ArrayList<Commodity>(m.commodities);
		if (sortType == 0 || sortable(sortType)) {
			Comparator<Commodity> cmp = new Comparator<Commodity>() {
				public int compare(Commodity a, Commodity b) {
					int r = sortType == 0 ? 0 : Float.compare(value(a, sortType), value(b, sortType));
					return r != 0 ? r : a.id.compareTo(b.id);
				}
			};
			Collections.sort(list, descend ? Collections.reverseOrder(cmp) : cmp);
		}
		return list;
	}

	static boolean sortable(int sortType) {
		return sortType == 1 || sortType == 2 || sortType == 3 || sortType == 5 || sortType == 6 || sortType == 7
				|| sortType == 9 || sortType == 11;
	}

	// ---- rank lists: 0 up-rate, 1 down-rate, 2 swing, 3 5-min up, 4 5-min down, 5 volume ratio,
	// 6 委比 descending, 7 委比 ascending, 8 money ----

	static final int RANK_GROUPS = 9;

	/** The value a commodity shows in a rank group (signed). */
	float rankValue(Commodity c, int group) {
		Tick t = last(c);
		switch (group) {
		case 0:
		case 1:
			return changeRate(c);
		case 2:
			return t == null || c.yesterBalance == 0 ? 0 : (high(c) - low(c)) / c.yesterBalance * 100;
		case 3:
		case 4: {
			Tick before = priceAt(c, secondOf(time) - 300);
			return t == null || before == null ? 0 : (t.price - before.price) / before.price * 100;
		}
		case 5: {
			// volume per minute today over volume per minute yesterday
			int minutes = Math.max(1, secondOf(time) / 60);
			return t == null || c.yesterAmount == 0 ? 0 : (float) t.totalAmount / minutes / ((float) c.yesterAmount / (LAST_SECOND / 60));
		}
		case 6:
		case 7:
			return t == null ? 0 : amountRate(c);
		default:
			return t == null ? 0 : (float) t.totalMoney;
		}
	}

	/** The status a rank row shows: 0 up, 1 down, 2 flat (for the 5-minute lists, over those 5 minutes). */
	int rankStatus(Commodity c, int group) {
		float v = group == 3 || group == 4 ? rankValue(c, group) : change(c);
		return v > 0 ? 0 : v < 0 ? 1 : 2;
	}

	/** The first n commodities of a rank group over the given markets (all when marketID is empty). */
	synchronized List<Commodity> rank(String marketID, final int group, int n) {
		List<Commodity> list = new ArrayList<Commodity>();
		for (Commodity c : all)
			if ((marketID == null || marketID.length() == 0 || c.marketID.equals(marketID)) && last(c) != null)
				list.add(c);
		final boolean ascend = group == 1 || group == 4 || group == 7;
		final java.util.Map<Commodity, Float> values = new java.util.HashMap<Commodity, Float>();
		for (Commodity c : list)
			values.put(c, rankValue(c, group));
		Collections.sort(list, new Comparator<Commodity>() {
			public int compare(Commodity a, Commodity b) {
				int r = Float.compare(values.get(a), values.get(b));
				if (!ascend)
					r = -r;
				return r != 0 ? r : (a.marketID + a.id).compareTo(b.marketID + b.id);
			}
		});
		return list.size() > n ? new ArrayList<Commodity>(list.subList(0, n)) : list;
	}

	static float high(Commodity c) {
		return c.high;
	}

	static float low(Commodity c) {
		return c.low;
	}

	/** The last tick at or before a second of the day, or null. */
	static Tick priceAt(Commodity c, int second) {
		Tick found = null;
		for (Tick t : c.ticks) {
			if (secondOf(t.time) > second)
				break;
			found = t;
		}
		return found;
	}

	static int secondOf(int hhmmss) {
		return hhmmss / 10000 * 3600 + hhmmss / 100 % 100 * 60 + hhmmss % 100;
	}

	/** The ticks grouped into minutes, each labelled by the minute's end (HHmm00) like the app does. */
	static List<Tick> minutes(Commodity c) {
		List<Tick> rows = new ArrayList<Tick>();
		int label = -1;
		for (Tick t : c.ticks) {
			int end = (secondOf(t.time) / 60 + 1) * 60;
			int l = end / 3600 * 10000 + end / 60 % 60 * 100;
			if (l != label)
				rows.add(null);
			label = l;
			Tick row = new Tick();
			row.date = t.date;
			row.time = l;
			row.price = t.price;
			row.totalAmount = t.totalAmount;
			row.totalMoney = t.totalMoney;
			row.reserve = t.reserve;
			rows.set(rows.size() - 1, row);
		}
		return rows;
	}

	static int epochDay(int date) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(date / 10000, date / 100 % 100 - 1, date % 100, 12, 0);
		return (int) (cal.getTimeInMillis() / 86400000L);
	}

	static int shift(int date, int days) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(date / 10000, date / 100 % 100 - 1, date % 100 + days, 12, 0);
		return cal.get(Calendar.YEAR) * 10000 + (cal.get(Calendar.MONTH) + 1) * 100 + cal.get(Calendar.DAY_OF_MONTH);
	}
}
