/*
 * Stand-in for the comment server (the platform's "huiba" address in the quotation start info)
 * that the commodity detail screen asks whether a commodity is open for comments, and whose comment
 * page (/platform/comment?marketID=..&commodityID=..) the comment screen shows: the comment desk of
 * the trade stand-in. Not the real server: the commodities of the markets listed in the "comments"
 * section of seed.json are open for comments; a commodity's page lists the comments that section
 * gives it.
 */
package standin;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.TradeServer.Rep;
import standin.TradeServer.Req;

public class CommentDesk {
	static class Seed {
		List<String> markets = new ArrayList<String>();
		List<Comment> comments = new ArrayList<Comment>();
	}

	static class Comment {
		String marketID;
		String commodityID;
		String user;
		String time;
		String text;
	}

	private final Exchange exchange;
	/** The quotation market ids whose commodities take comments. */
	final List<String> markets;
	private final List<Comment> comments;

	CommentDesk(Exchange exchange, TradeServer server) {
		this.exchange = exchange;
		Seed seed = exchange.section("comments", new TypeToken<Seed>() {
		}.getType());
		markets = seed == null ? new ArrayList<String>() : seed.markets;
		comments = seed == null ? new ArrayList<Comment>() : seed.comments;
		server.register("zyh_check_comment", this::check);
		server.queryPage("/platform/comment", this::page);
	}

	/** zyh_check_comment: MARKETID, COMMODITYID; RESULT with SUPPORT 1 or 0. */
	Rep check(Req req) {
		String market = req.get("MARKETID");
		boolean open = market != null && markets.contains(market) && commodity(market, req.get("COMMODITYID")) != null;
		return Rep.ok().put("SUPPORT", open ? "1" : "0");
	}

	/** The comment page of marketID and commodityID: the commodity and its comments; null (404) when unknown. */
	String page(Map<String, String> query) {
		String market = query.get("marketID"), id = query.get("commodityID");
		QuoteMarket.Commodity c = commodity(market, id);
		if (c == null)
			return null;
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>" + c.name + "(" + c.id
				+ ") 评论</title></head><body><h1>" + c.name + "(" + c.id + ") 评论</h1>");
		int n = 0;
		for (Comment m : comments)
			if (m.marketID.equals(market) && m.commodityID.equals(id)) {
				sb.append("<p>").append(m.user).append(" ").append(m.time).append("：").append(m.text).append("</p>");
				n++;
			}
		return sb.append(n == 0 ? "<p>暂无评论</p>" : "").append("</body></html>").toString();
	}

	private QuoteMarket.Commodity commodity(String market, String commodity) {
		List<QuoteMarket.Market> list = exchange.section("markets", new TypeToken<List<QuoteMarket.Market>>() {
		}.getType());
		if (list != null)
			for (QuoteMarket.Market m : list)
				if (m.hqMarketID.equals(market))
					for (QuoteMarket.Commodity c : m.commodities)
						if (c.id.equals(commodity))
							return c;
		return null;
	}
}
