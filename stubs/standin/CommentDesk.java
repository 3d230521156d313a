/*
 * Stand-in for the comment server (the platform's "huiba" address in the quotation start info)
 * that the commodity detail screen asks whether a commodity is open for comments: the comment desk
 * of the trade stand-in. Not the real server: the commodities of the markets listed in the
 * "comments" section of seed.json are open for comments.
 */
package standin;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import standin.TradeServer.Rep;
import standin.TradeServer.Req;

public class CommentDesk {
	static class Seed {
		List<String> markets = new ArrayList<String>();
	}

	private final Exchange exchange;
	/** The quotation market ids whose commodities take comments. */
	final List<String> markets;

	CommentDesk(Exchange exchange, TradeServer server) {
		this.exchange = exchange;
		Seed seed = exchange.section("comments", new TypeToken<Seed>() {
		}.getType());
		markets = seed == null ? new ArrayList<String>() : seed.markets;
		server.register("zyh_check_comment", this::check);
	}

	/** zyh_check_comment: MARKETID, COMMODITYID; RESULT with SUPPORT 1 or 0. */
	Rep check(Req req) {
		String market = req.get("MARKETID");
		boolean open = market != null && markets.contains(market) && commodityExists(market, req.get("COMMODITYID"));
		return Rep.ok().put("SUPPORT", open ? "1" : "0");
	}

	private boolean commodityExists(String market, String commodity) {
		List<QuoteMarket.Market> list = exchange.section("markets", new TypeToken<List<QuoteMarket.Market>>() {
		}.getType());
		if (list != null)
			for (QuoteMarket.Market m : list)
				if (m.hqMarketID.equals(market))
					for (QuoteMarket.Commodity c : m.commodities)
						if (c.id.equals(commodity))
							return true;
		return false;
	}
}
