/*
 * Starts the stand-in servers of stubs/ together on loopback (free ports) and joins them, for the
 * tests, the start command and a run of its own. Not part of the app.
 */
package standin;

public class StandIns {
	public static TradeServer trade;

	/** Starts the stand-ins once; the app's platform and bank settings are pointed at the trade stand-in. */
	public static synchronized void start() throws Exception {
		if (trade != null)
			return;
		trade = TradeServer.start(0);
		System.setProperty("platform.url", trade.url("/platform"));
		System.setProperty("bank.url", trade.url("/bank"));
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("platform.url=" + System.getProperty("platform.url"));
	}
}
