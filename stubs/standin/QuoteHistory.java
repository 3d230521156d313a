/*
 * Stand-in for the quotation server's K-line store: the bars of protocol 21 and the K-line history
 * files that the server's HTTP side serves ({market}/{commodity}/day/{n}.zip and .../5min/{n}.zip,
 * a gzip stream of an int count and count 52-byte bars, ascending). Not the real server. All bars
 * come from the simulated market's ticks: today's from the ticks so far, a past day's from that
 * day's whole random walk (QuoteMarket). Files are numbered from BASE_DATE on and only complete
 * ones are published: day file k holds the DAYS_PER_FILE days from BASE_DATE + (k-1)*DAYS_PER_FILE,
 * 5-minute file k the bars of day BASE_DATE + k-1; the days of the unfinished day file come over
 * the socket with today's bar.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import standin.QuoteMarket.Commodity;
import standin.QuoteMarket.Tick;

public class QuoteHistory {
	static final int BASE_DATE = 20240101;
	static final int DAYS_PER_FILE = 20;
	/** How many months back the month line goes. */
	static final int MONTHS = 6;

	/** One bar as protocol 21 and the history files carry it. */
	static class Bar {
		long date;
		float open, high, low, close, balance;
		long amount;
		double money;
		long reserve;
	}

	private final QuoteMarket market;
	/** The day bars of past days, per commodity and date. */
	private final Map<Commodity, Map<Integer, Bar>> pastDays = new HashMap<Commodity, Map<Integer, Bar>>();

	QuoteHistory(QuoteMarket market) {
		this.market = market;
	}

	/**
	 * The ticks of one day grouped into bars: type 0 one bar (yyyyMMdd0000), 5 five minutes each,
	 * stamped with the end of their last minute but at most the session end (as the app labels
	 * its own 5-minute bars).
	 */
	static List<Bar> bars(Commodity c, List<Tick> ticks, int type) {
		List<Bar> list = new ArrayList<Bar>();
		long prevAmount = 0;
		double prevMoney = 0;
		Bar bar = null;
		for (Tick t : ticks) {
			long key;
			if (type == 5) {
				int end = Math.min((QuoteMarket.secondOf(t.time) / 300 + 1) * 300, QuoteMarket.LAST_SECOND);
				key = t.date * 10000L + end / 3600 * 100 + end / 60 % 60;
			} else {
				key = t.date * 10000L;
			}
			if (bar == null || bar.date != key) {
				if (bar != null) {
					prevAmount += bar.amount;
					prevMoney += bar.money;
				}
				bar = new Bar();
				bar.date = key;
				bar.open = bar.high = bar.low = t.price;
				list.add(bar);
			}
			bar.high = Math.max(bar.high, t.price);
			bar.low = Math.min(bar.low, t.price);
			bar.close = t.price;
			bar.amount = t.totalAmount - prevAmount;
			bar.money = t.totalMoney - prevMoney;
			bar.reserve = t.reserve;
			bar.balance = Math.round(bar.money / bar.amount / c.unit / c.minFloat) * c.minFloat;
		}
		return list;
	}

	/** The day bar of a past day (computed once). */
	Bar pastDay(Commodity c, int date) {
		Map<Integer, Bar> days = pastDays.get(c);
		if (days == null)
			pastDays.put(c, days = new HashMap<Integer, Bar>());
		Bar bar = days.get(date);
		if (bar == null) {
			days.put(date, bar = bars(c, market.pastTicks(c, date), 0).get(0));
		}
		return bar;
	}

	/** The number of the day file that holds a date (from 1), 0 before BASE_DATE. */
	static int dayFile(int date) {
		int days = QuoteMarket.epochDay(date) - QuoteMarket.epochDay(BASE_DATE);
		return days < 0 ? 0 : days / DAYS_PER_FILE + 1;
	}

	/** The number of the 5-minute file of a date (from 1), 0 before BASE_DATE. */
	static int min5File(int date) {
		int days = QuoteMarket.epochDay(date) - QuoteMarket.epochDay(BASE_DATE);
		return days < 0 ? 0 : days + 1;
	}

	/**
	 * Protocol 21: the bars of a type (0 day, 2 month, 5 five minutes) from startTime on, and the
	 * number of the newest history file (0 for none, always 0 for months).
	 */
	boolean kLine(Commodity c, int type, long startTime, DataOutputStream dos) throws IOException {
		if (c == null)
			return false;
		int today = market.date;
		List<Bar> all = new ArrayList<Bar>();
		int preFileNO = 0;
		if (type == 0) {
			// the days of the unfinished file, then today
			preFileNO = Math.max(0, dayFile(today) - 1);
			int first = QuoteMarket.shift(BASE_DATE, preFileNO * DAYS_PER_FILE);
			for (int d = first; d < today; d = QuoteMarket.shift(d, 1))
				all.add(pastDay(c, d));
			all.addAll(bars(c, c.ticks, 0));
		} else if (type == 5) {
			preFileNO = Math.max(0, min5File(today) - 1);
			all.addAll(bars(c, c.ticks, 5));
		} else if (type == 2) {
			List<Bar> days = new ArrayList<Bar>();
			int first = today / 100 * 100 + 1;
			for (int i = 1; i < MONTHS; i++)
				first = QuoteMarket.shift(first, -1) / 100 * 100 + 1;
			for (int d = first; d < today; d = QuoteMarket.shift(d, 1))
				days.add(pastDay(c, d));
			days.addAll(bars(c, c.ticks, 0));
			all = months(c, days);
		}
		dos.writeUTF(c.marketID);
		dos.writeUTF(c.id);
		dos.writeByte(type);
		dos.writeShort(preFileNO);
		List<Bar> shown = new ArrayList<Bar>();
		for (Bar b : all)
			if (b.date >= startTime)
				shown.add(b);
		dos.writeInt(shown.size());
		for (Bar b : shown)
			write(b, dos);
		return true;
	}

	/** Day bars merged into month bars, each stamped with the first of its month. */
	static List<Bar> months(Commodity c, List<Bar> days) {
		List<Bar> list = new ArrayList<Bar>();
		Bar month = null;
		for (Bar d : days) {
			long key = d.date / 1000000 * 1000000 + 10000;
			if (month == null || month.date != key) {
				month = new Bar();
				month.date = key;
				month.open = d.open;
				month.high = d.high;
				month.low = d.low;
				list.add(month);
			}
			month.high = Math.max(month.high, d.high);
			month.low = Math.min(month.low, d.low);
			month.close = d.close;
			month.amount += d.amount;
			month.money += d.money;
			month.reserve = d.reserve;
			month.balance = Math.round(month.money / month.amount / c.unit / c.minFloat) * c.minFloat;
		}
		return list;
	}

	/**
	 * A history file by its path ({market}/{commodity}/day|5min/{n}.zip): the gzip bytes, or null
	 * when there is no such published file.
	 */
	byte[] file(String path) throws IOException {
		String[] parts = path.replaceAll("^/+", "").split("/");
		if (parts.length != 4 || !parts[3].matches("\\d+\\.zip"))
			return null;
		int n = Integer.parseInt(parts[3].substring(0, parts[3].length() - 4));
		List<Bar> bars = new ArrayList<Bar>();
		synchronized (market) {
			Commodity c = market.commodity(parts[0], parts[1]);
			int today = market.date;
			if (c == null || n < 1)
				return null;
			if (parts[2].equals("day") && n < dayFile(today)) {
				int first = QuoteMarket.shift(BASE_DATE, (n - 1) * DAYS_PER_FILE);
				for (int i = 0; i < DAYS_PER_FILE; i++)
					bars.add(pastDay(c, QuoteMarket.shift(first, i)));
			} else if (parts[2].equals("5min") && n < min5File(today)) {
				int date = QuoteMarket.shift(BASE_DATE, n - 1);
				bars.addAll(bars(c, market.pastTicks(c, date), 5));
			} else {
				return null;
			}
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try (DataOutputStream dos = new DataOutputStream(new GZIPOutputStream(bos))) {
			dos.writeInt(bars.size());
			for (Bar b : bars)
				write(b, dos);
		}
		return bos.toByteArray();
	}

	static void write(Bar b, DataOutputStream dos) throws IOException {
		dos.writeLong(b.date);
		dos.writeFloat(b.open);
		dos.writeFloat(b.high);
		dos.writeFloat(b.low);
		dos.writeFloat(b.close);
		dos.writeFloat(b.balance);
		dos.writeLong(b.amount);
		dos.writeDouble(b.money);
		dos.writeLong(b.reserve);
	}
}
