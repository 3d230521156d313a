/*
 * Stand-in for the quotation server that the app's QuotationConnectionService talks to: the
 * binary socket protocols of ../shared/gaps/quotation_lists.md section 5 (a protocol byte, then a
 * body of big-endian Data-stream fields; no length), on loopback, over the simulated QuoteMarket.
 * Every reply is computed from the market's ticks. While a connection's current page (protocol 13)
 * is 0 or more, the last request of that page's protocols is answered again each second when the
 * market has moved (push mode of the app, poll interval 0 or less). An HTTP side serves the market
 * logos, the K-line history files (QuoteHistory) and the commodities' F10 pages. Not the real server.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import standin.QuoteMarket.Commodity;
import standin.QuoteMarket.Market;
import standin.QuoteMarket.Tick;

public class QuoteServer {
	/** The protocols whose last request each page keeps answering in push mode. */
	static final Map<Integer, int[]> PAGE_PROTOCOLS = new HashMap<Integer, int[]>();
	static {
		PAGE_PROTOCOLS.put(0, new int[] { 26 });
		PAGE_PROTOCOLS.put(1, new int[] { 4, 7 });
		PAGE_PROTOCOLS.put(2, new int[] { 4, 7 });
		PAGE_PROTOCOLS.put(4, new int[] { 4, 7 });
		PAGE_PROTOCOLS.put(5, new int[] { 27 });
		PAGE_PROTOCOLS.put(7, new int[] { 19 });
	}

	public final QuoteMarket market;
	final QuoteHistory history;
	private ServerSocket serverSocket;
	private HttpServer http;
	private final List<Connection> connections = new CopyOnWriteArrayList<Connection>();
	private Thread acceptThread, pushThread;
	private volatile boolean running;
	/** A shift of the market clock, for tests of the trading-day switch. */
	private volatile long clockOffset;

	public QuoteServer(QuoteMarket market) {
		this.market = market;
		history = new QuoteHistory(market);
	}

	/** Starts on loopback; port 0 takes a free one. */
	public static QuoteServer start(int port) throws Exception {
		QuoteServer s = new QuoteServer(QuoteMarket.load());
		s.listen(port, 0);
		return s;
	}

	public synchronized void listen(int port, int httpPort) throws Exception {
		market.advance(now());
		serverSocket = new ServerSocket();
		serverSocket.setReuseAddress(true);
		serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		running = true;
		acceptThread = new Thread("quote stand-in accept") {
			public void run() {
				while (running) {
					try {
						Connection c = new Connection(serverSocket.accept());
						connections.add(c);
						c.start();
					} catch (IOException e) {
						return;
					}
				}
			}
		};
		acceptThread.setDaemon(true);
		acceptThread.start();
		pushThread = new Thread("quote stand-in push") {
			public void run() {
				while (running) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						return;
					}
					push();
				}
			}
		};
		pushThread.setDaemon(true);
		pushThread.start();
		if (http == null) {
			http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
			http.createContext("/logo/", ex -> send(ex, logo(ex.getRequestURI().getPath())));
			http.createContext("/commodity/F10/", ex -> {
				ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
				send(ex, f10(ex.getRequestURI().getPath()));
			});
			http.createContext("/", ex -> send(ex, history.file(ex.getRequestURI().getPath())));
			http.start();
		}
	}

	/** Answers an HTTP request with the bytes, or 404 when there are none. */
	private static void send(HttpExchange ex, byte[] out) throws IOException {
		ex.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			if (out != null)
				os.write(out);
		}
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	/** The base of the HTTP side, ending with "/": market logos are under logo/. */
	public String httpUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	/** Closes the socket side and every connection (the HTTP side stays). */
	public synchronized void stop() {
		running = false;
		try {
			serverSocket.close();
		} catch (IOException e) {
		}
		pushThread.interrupt();
		for (Connection c : connections)
			c.close();
		connections.clear();
	}

	/** Stops and listens again on the same port, as a restarted server does. */
	public synchronized void restart() throws Exception {
		int port = getPort();
		stop();
		listen(port, 0);
	}

	/** Moves the market clock by the given time from the real one (0: the real clock). */
	public void shiftClock(long millis) {
		clockOffset = millis;
	}

	Calendar now() {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis() + clockOffset);
		return cal;
	}

	/** Moves the market on; on a new trading day every connection gets 14 and the market info. */
	void advance() {
		if (market.advance(now()))
			for (Connection c : connections)
				for (Market m : market.markets) {
					c.send(14, dos -> dos.writeUTF(m.hqMarketID));
					c.send(1, this::marketInfo);
				}
	}

	void push() {
		advance();
		for (Connection c : connections)
			c.push();
	}

	/** One client. */
	class Connection extends Thread {
		final Socket socket;
		final DataOutputStream out;
		volatile int page = -100;
		/** The last request of each protocol: its body, to be answered again when pushing. */
		final Map<Integer, byte[]> lastRequests = new HashMap<Integer, byte[]>();
		final Map<Integer, byte[]> lastPushed = new HashMap<Integer, byte[]>();
		/** The number of the last tick sent, per commodity. */
		final Map<Commodity, Integer> lastTickSent = new HashMap<Commodity, Integer>();

		Connection(Socket socket) throws IOException {
			super("quote stand-in connection");
			setDaemon(true);
			this.socket = socket;
			out = new DataOutputStream(socket.getOutputStream());
		}

		public void run() {
			try {
				DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
				while (true) {
					int protocol = in.readUnsignedByte();
					byte[] body = readBody(protocol, in);
					if (body == null)
						break; // unknown protocol: the stream cannot be followed any more
					advance();
					if (protocol == 13) {
						page = new DataInputStream(new java.io.ByteArrayInputStream(body)).readInt();
						synchronized (this) {
							lastPushed.clear();
						}
						continue;
					}
					synchronized (this) {
						lastRequests.put(protocol, body);
					}
					answer(protocol, body, false);
				}
			} catch (IOException e) {
				// the client went away
			}
			close();
		}

		void close() {
			connections.remove(this);
			try {
				socket.close();
			} catch (IOException e) {
			}
		}

		/** Answers the current page's last requests again, where the answer has changed. */
		void push() {
			int[] protocols = PAGE_PROTOCOLS.get(page);
			if (protocols == null)
				return;
			for (int p : protocols) {
				byte[] body;
				synchronized (this) {
					body = lastRequests.get(p);
				}
				if (body != null)
					answer(p, body, true);
			}
		}

		void answer(int protocol, byte[] body, boolean pushing) {
			try {
				DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(body));
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				if (!reply(protocol, in, new DataOutputStream(bos), pushing))
					return;
				byte[] reply = bos.toByteArray();
				if (pushing) {
					synchronized (this) {
						if (Arrays.equals(reply, lastPushed.get(protocol)))
							return;
						lastPushed.put(protocol, reply);
					}
				}
				send(protocol, dos -> dos.write(reply));
			} catch (IOException e) {
				close();
			}
		}

		/** Writes one packet as a unit. */
		void send(int protocol, Body body) {
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(bos);
				dos.writeByte(protocol);
				body.write(dos);
				synchronized (out) {
					out.write(bos.toByteArray());
					out.flush();
				}
			} catch (IOException e) {
				close();
			}
		}

		/** Writes the reply body to a request; false when there is nothing to send. */
		boolean reply(int protocol, DataInputStream in, DataOutputStream dos, boolean pushing) throws IOException {
			synchronized (market) {
				switch (protocol) {
				case 0:
					return true;
				case 1:
					marketInfo(dos);
					return true;
				case 3:
					return properties(in.readUTF(), in.readUTF(), in.readInt(), in.readInt(), dos);
				case 4: {
					Commodity c = market.commodity(in.readUTF(), in.readUTF());
					if (c == null || QuoteMarket.last(c) == null)
						return false;
					quote(c, dos);
					return true;
				}
				case 6: {
					in.readByte();
					int n = in.readInt();
					String mkt = n > 0 ? in.readUTF() : "", code = n > 0 ? in.readUTF() : "";
					for (int i = 1; i < n; i++) {
						in.readUTF();
						in.readUTF();
					}
					return minutes(market.commodity(mkt, code), in.readInt(), in.readInt(), dos);
				}
				case 7: {
					Commodity c = market.commodity(in.readUTF(), in.readUTF());
					long start = in.readLong(), end = in.readLong();
					boolean join = in.readBoolean();
					if (c == null)
						return false;
					if (pushing) {
						// new ticks only, since the last ones sent
						Integer sent = lastTickSent.get(c);
						start = sent == null ? -1 : sent + 1;
						end = sent == null ? 20 : -1;
						join = true;
					}
					return ticks(c, start, end, join, dos);
				}
				case 8: {
					Market m = market.market(in.readUTF());
					if (m == null)
						return false;
					dos.writeUTF(m.hqMarketID);
					dos.writeInt(1);
					dos.writeInt(1);
					dos.writeInt(market.date);
					dos.writeInt(0);
					dos.writeInt(market.date);
					dos.writeInt(QuoteMarket.LAST_SECOND / 3600 * 100 + QuoteMarket.LAST_SECOND / 60 % 60);
					return true;
				}
				case 9:
					dos.writeUTF(in.readUTF());
					dos.writeInt(market.date);
					dos.writeInt(market.time);
					return true;
				case 10: {
					Market m = market.market(in.readUTF());
					int num = in.readInt();
					if (m == null)
						return false;
					List<Commodity> list = m.commodities.subList(0, Math.min(num, m.commodities.size()));
					dos.writeUTF(m.hqMarketID);
					dos.writeInt(list.size());
					for (Commodity c : list)
						record(c, dos);
					return true;
				}
				case 19: {
					int n = in.readInt();
					List<Commodity> list = new ArrayList<Commodity>();
					for (int i = 0; i < n; i++) {
						Commodity c = market.commodity(in.readUTF(), in.readUTF());
						if (c != null)
							list.add(c);
					}
					dos.writeInt(list.size());
					for (Commodity c : list)
						record(c, dos);
					return true;
				}
				case 21:
					return history.kLine(market.commodity(in.readUTF(), in.readUTF()), in.readByte(), in.readLong(), dos);
				case 26: {
					Market m = market.market(in.readUTF());
					byte sortType = in.readByte(), descend = in.readByte();
					int start = in.readInt(), end = in.readInt();
					if (m == null)
						return false;
					List<Commodity> sorted = market.sorted(m, sortType, descend == 1);
					start = Math.max(0, Math.min(start, sorted.size()));
					end = Math.max(start - 1, Math.min(end, sorted.size() - 1));
					dos.writeUTF(m.hqMarketID);
					dos.writeByte(sortType);
					dos.writeByte(descend);
					dos.writeInt(sorted.size());
					dos.writeInt(start);
					dos.writeInt(end - start + 1);
					for (int i = start; i <= end; i++)
						record(sorted.get(i), dos);
					return true;
				}
				case 27: {
					String mkt = in.readUTF();
					int n = in.readInt();
					dos.writeInt(QuoteMarket.RANK_GROUPS);
					for (int g = 0; g < QuoteMarket.RANK_GROUPS; g++) {
						List<Commodity> list = market.rank(mkt, g, n);
						dos.writeByte(g);
						dos.writeInt(list.size());
						for (Commodity c : list) {
							dos.writeUTF(c.marketID);
							dos.writeUTF(c.id);
							dos.writeUTF(c.name);
							dos.writeFloat(QuoteMarket.last(c).price);
							dos.writeByte(market.rankStatus(c, g));
							dos.writeFloat(market.rankValue(c, g));
						}
					}
					return true;
				}
				default:
					return false;
				}
			}
		}

		boolean ticks(Commodity c, long start, long end, boolean join, DataOutputStream dos) throws IOException {
			List<Tick> all = c.ticks;
			int from, to;
			if (start < 0) {
				to = all.size();
				from = (int) Math.max(0, to - Math.max(0, end));
			} else {
				from = (int) Math.min(all.size(), Math.max(0, start - 1));
				to = end < 0 ? all.size() : (int) Math.max(from, Math.min(all.size(), end));
			}
			if (from >= to && join)
				return false; // nothing new to push
			dos.writeUTF(c.marketID);
			dos.writeUTF(c.id);
			dos.writeBoolean(join);
			dos.writeInt(to - from);
			for (Tick t : all.subList(from, to)) {
				dos.writeInt(t.num);
				dos.writeInt(t.date);
				dos.writeInt(t.time);
				dos.writeFloat(t.price);
				dos.writeLong(t.totalAmount);
				dos.writeDouble(t.totalMoney);
				dos.writeInt(t.reserve);
				dos.writeFloat(average(c, t));
				dos.writeFloat(t.buy);
				dos.writeFloat(t.sell);
				dos.writeInt(t.openAmount);
				dos.writeInt(t.closeAmount);
			}
			if (to > 0) {
				Integer sent = lastTickSent.get(c);
				lastTickSent.put(c, Math.max(sent == null ? 0 : sent, all.get(to - 1).num));
			}
			return true;
		}
	}

	interface Body {
		void write(DataOutputStream dos) throws IOException;
	}

	/** Reads the body of a request (the layouts the app sends); null for an unknown protocol. */
	static byte[] readBody(int protocol, DataInputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		switch (protocol) {
		case 0:
		case 1:
			break;
		case 3:
			dos.writeUTF(in.readUTF());
			dos.writeUTF(in.readUTF());
			dos.writeInt(in.readInt());
			dos.writeInt(in.readInt());
			break;
		case 4:
			dos.writeUTF(in.readUTF());
			dos.writeUTF(in.readUTF());
			dos.writeUTF(in.readUTF());
			break;
		case 6: {
			dos.writeByte(in.readByte());
			int n = in.readInt();
			dos.writeInt(n);
			for (int i = 0; i < 2 * n; i++)
				dos.writeUTF(in.readUTF());
			dos.writeInt(in.readInt());
			dos.writeInt(in.readInt());
			break;
		}
		case 7:
			dos.writeUTF(in.readUTF());
			dos.writeUTF(in.readUTF());
			dos.writeLong(in.readLong());
			dos.writeLong(in.readLong());
			dos.writeBoolean(in.readBoolean());
			break;
		case 8:
		case 9:
			dos.writeUTF(in.readUTF());
			break;
		case 10:
		case 27:
			dos.writeUTF(in.readUTF());
			dos.writeInt(in.readInt());
			break;
		case 13:
			dos.writeInt(in.readInt());
			break;
		case 19: {
			int n = in.readInt();
			dos.writeInt(n);
			for (int i = 0; i < 2 * n; i++)
				dos.writeUTF(in.readUTF());
			break;
		}
		case 21:
			dos.writeUTF(in.readUTF());
			dos.writeUTF(in.readUTF());
			dos.writeByte(in.readByte());
			dos.writeLong(in.readLong());
			break;
		case 26:
			dos.writeUTF(in.readUTF());
			dos.writeByte(in.readByte());
			dos.writeByte(in.readByte());
			dos.writeInt(in.readInt());
			dos.writeInt(in.readInt());
			break;
		default:
			return null;
		}
		return bos.toByteArray();
	}

	void marketInfo(DataOutputStream dos) throws IOException {
		dos.writeInt(market.markets.size());
		for (Market m : market.markets) {
			dos.writeUTF(m.hqMarketID);
			dos.writeUTF(m.name);
			dos.writeInt(m.marketType);
			dos.writeInt(m.commodities.size());
		}
	}

	/**
	 * Protocol 3: the properties of one commodity or (commodityID "") of a whole market. The
	 * properties are published once a trading day (at its time 0), so a request for the changes
	 * since then gets none.
	 */
	boolean properties(String mkt, String code, int date, int time, DataOutputStream dos) throws IOException {
		Market m = market.market(mkt);
		List<Commodity> list = new ArrayList<Commodity>();
		if (m != null && (date == 0 || (long) date * 1000000 + time < (long) market.date * 1000000))
			for (Commodity c : m.commodities)
				if (code.length() == 0 || c.id.equals(code))
					list.add(c);
		dos.writeInt(market.date);
		dos.writeInt(0);
		dos.writeInt(list.size());
		for (Commodity c : list) {
			dos.writeUTF(c.id);
			dos.writeUTF(c.marketID);
			dos.writeFloat(c.unit);
			dos.writeUTF(c.name);
			dos.writeInt(c.status);
			dos.writeUTF("");
			dos.writeUTF("");
			dos.writeInt(c.pinyin.size());
			for (String p : c.pinyin)
				dos.writeUTF(p);
			dos.writeInt(1);
			dos.writeInt(1);
			dos.writeFloat(c.minFloat);
		}
		return true;
	}

	/** Protocol 4: the full quote after the last tick, with five levels a side. */
	void quote(Commodity c, DataOutputStream dos) throws IOException {
		Tick t = QuoteMarket.last(c);
		int[] book = QuoteMarket.book(c);
		dos.writeUTF(c.marketID);
		dos.writeUTF(c.id);
		dos.writeInt(t.date);
		dos.writeInt(t.time);
		dos.writeFloat(c.yesterClose);
		dos.writeFloat(c.ticks.get(0).price);
		dos.writeFloat(QuoteMarket.high(c));
		dos.writeFloat(QuoteMarket.low(c));
		dos.writeFloat(t.price);
		dos.writeLong(t.totalAmount);
		dos.writeDouble(t.totalMoney);
		dos.writeInt(t.vol);
		dos.writeFloat(QuoteMarket.consignRate(c));
		dos.writeFloat(QuoteMarket.amountRate(c));
		dos.writeFloat(average(c, t));
		dos.writeInt(t.reserve);
		dos.writeFloat(c.yesterBalance);
		dos.writeInt(t.reserve - c.ticks.get(0).reserve);
		int in = 0, out = 0;
		for (Tick k : c.ticks)
			if (k.price == k.buy)
				in += k.vol;
			else
				out += k.vol;
		dos.writeInt(in);
		dos.writeInt(out);
		dos.writeInt(5);
		for (int i = 0; i < 5; i++) {
			dos.writeFloat(t.buy - i * c.minFloat);
			dos.writeInt(book[i]);
			dos.writeFloat(t.sell + i * c.minFloat);
			dos.writeInt(book[5 + i]);
		}
		dos.writeUTF("");
	}

	/** The quote record that protocols 10, 19 and 26 share. */
	void record(Commodity c, DataOutputStream dos) throws IOException {
		Tick t = QuoteMarket.last(c);
		int[] book = QuoteMarket.book(c);
		dos.writeUTF(c.marketID);
		dos.writeUTF(c.id);
		dos.writeFloat(c.yesterBalance);
		dos.writeFloat(t == null ? 0 : c.ticks.get(0).price);
		dos.writeFloat(QuoteMarket.high(c));
		dos.writeFloat(QuoteMarket.low(c));
		dos.writeFloat(t == null ? 0 : t.price);
		dos.writeLong(t == null ? 0 : t.totalAmount);
		dos.writeDouble(t == null ? 0 : t.totalMoney);
		dos.writeInt(t == null ? 0 : t.vol);
		dos.writeFloat(t == null ? 0 : QuoteMarket.consignRate(c));
		dos.writeFloat(t == null ? 0 : QuoteMarket.amountRate(c));
		dos.writeFloat(t == null ? 0 : average(c, t));
		dos.writeInt(t == null ? 0 : t.reserve);
		dos.writeFloat(t == null ? 0 : t.buy);
		dos.writeInt(t == null ? 0 : book[0]);
		dos.writeFloat(t == null ? 0 : t.sell);
		dos.writeInt(t == null ? 0 : book[5]);
	}

	/** The day's average price up to a tick, rounded to the price step. */
	static float average(Commodity c, Tick t) {
		return Math.round(t.totalMoney / t.totalAmount / c.unit / c.minFloat) * c.minFloat;
	}

	/** Protocol 6: the minute rows of today from a minute on (0/0: all). */
	boolean minutes(Commodity c, int date, int time, DataOutputStream dos) throws IOException {
		if (c == null)
			return false;
		List<Tick> rows = new ArrayList<Tick>();
		for (Tick r : QuoteMarket.minutes(c))
			if (date == 0 || r.date > date || r.date == date && r.time >= time)
				rows.add(r);
		dos.writeUTF(c.marketID);
		dos.writeUTF(c.id);
		dos.writeInt(rows.size());
		for (Tick r : rows) {
			dos.writeInt(r.date);
			dos.writeInt(r.time);
			dos.writeFloat(r.price);
			dos.writeFloat(Math.round(r.totalMoney / r.totalAmount / c.unit / c.minFloat) * c.minFloat);
			dos.writeLong(r.totalAmount);
			dos.writeInt(r.reserve);
		}
		return true;
	}

	/** The F10 page of commodity/F10/{market}/{commodity}/detial.html: name, code, market, last settle; null when unknown. */
	byte[] f10(String path) {
		String[] p = path.split("/");
		synchronized (market) {
			Commodity c = p.length == 6 && p[5].equals("detial.html") ? market.commodity(p[3], p[4]) : null;
			if (c == null)
				return null;
			String html = "<html><head><meta charset=\"UTF-8\"><title>" + c.name + " F10</title></head><body><h1>" + c.name
					+ "</h1><p>商品代码：" + c.id + "</p><p>市场：" + market.market(p[3]).name + "</p><p>昨结算价："
					+ String.format(java.util.Locale.US, "%.2f", c.yesterBalance) + "</p></body></html>";
			return html.getBytes(java.nio.charset.StandardCharsets.UTF_8);
		}
	}

	/** A market logo: a small solid PNG in a colour of its own. */
	byte[] logo(String path) throws IOException {
		for (Market m : market.markets)
			if (m.logo != null && path.endsWith("/" + m.logo.substring(m.logo.lastIndexOf('/') + 1))) {
				BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
				int rgb = Color.HSBtoRGB((m.id * 0.3f) % 1f, 0.6f, 0.8f);
				for (int x = 0; x < 32; x++)
					for (int y = 0; y < 32; y++)
						img.setRGB(x, y, rgb);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				ImageIO.write(img, "png", bos);
				return bos.toByteArray();
			}
		return null;
	}

	public static void main(String[] args) throws Exception {
		QuoteServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("quote stand-in on 127.0.0.1:" + s.getPort() + ", http " + s.httpUrl());
		Thread.currentThread().join();
	}
}
