/*
 * Parses the rank lists as nested counts: a number of groups, and in each group a type byte
 * followed by its own counted list of entries.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.response;

import gnnt.MEBS.QuotationF.zhyh.ProtocolName;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 涨跌排行榜应答。榜的类型：0涨幅，1跌幅，2振幅，3五分钟涨幅，4五分钟跌幅，5量比，6委比降序，7委比升序，8成交额
 */
public class MarketRankResponseVO extends ResponseVO {
	public List<MarketRankGroup> rankGroupList = new ArrayList<MarketRankGroup>();

	public void setValue(DataInputStream dis) throws IOException {
		int groupCount = dis.readInt();
		for (int i = 0; i < groupCount; i++) {
			MarketRankGroup group = new MarketRankGroup();
			// readByte is sign-extended into the int rankType.
			group.rankType = dis.readByte();
			int count = dis.readInt();
			// Each entry is read as the market ID, commodity ID and name as UTF strings, then a
			// price float, a status byte and a value float. For example, 2 groups of 10 entries
			// give a rankGroupList of size 2, each holding 10 entries.
			for (int j = 0; j < count; j++) {
				MarketRank rank = new MarketRank();
				rank.marketID = dis.readUTF();
				rank.commodityID = dis.readUTF();
				rank.commodityName = dis.readUTF();
				rank.curPrice = dis.readFloat();
				rank.status = dis.readByte();
				rank.value = dis.readFloat();
				group.rankList.add(rank);
			}
			rankGroupList.add(group);
		}
	}

	public byte getProtocolName() {
		return ProtocolName.MARKET_RANK;
	}

	/**
	 * One list of ranked commodities that share a single rankType.
	 */
	public static class MarketRankGroup {
		public int rankType;
		public List<MarketRank> rankList = new ArrayList<MarketRank>();
	}

	public static class MarketRank {
		public String marketID;
		public String commodityID;
		public String commodityName;
		public float curPrice;
		/** 0涨，1跌，2平 */
		public int status;
		/** 榜的数值(带符号) */
		public float value;
	}
}
