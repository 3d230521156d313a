/*
 * Starts the stand-in servers of stubs/ together on loopback (free ports) and joins them, for the
 * tests, the start command and a run of its own. Not part of the app.
 */
package standin;

public class StandIns {
	public static TradeServer trade;
	/** The quotation stand-in: its socket port (getPort) and HTTP side (httpUrl) are what the platform's quotation-server info hands out. */
	public static QuoteServer quote;

	/**
	 * Starts the stand-ins once and points the app's platform and bank settings at the trade
	 * stand-in, on every call: each Robolectric sandbox loads this class anew and starts its own,
	 * and the settings are one for the JVM.
	 */
	public static synchronized void start() throws Exception {
		if (trade == null) {
			trade = TradeServer.start(0);
			quote = QuoteServer.start(0);
		}
		System.setProperty("platform.url", trade.url("/platform"));
		System.setProperty("bank.url", trade.url("/bank"));
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("platform.url=" + System.getProperty("platform.url"));
		System.out.println("quote=127.0.0.1:" + quote.getPort() + " " + quote.httpUrl());
	}
}
