/*
 * Parses a market's trading sections: the market ID, a count, and then for each section its order
 * ID and its begin and end date and time as five 4-byte ints, 20 bytes per section, in arrival
 * order.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.response;

import gnnt.MEBS.QuotationF.zhyh.ProtocolName;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 交易时间段应答，按时间先后排列
 */
public class TradeSectionResponseVO extends ResponseVO {
	public String marketID;
	public List<TradeSection> tradeSetionList = new ArrayList<TradeSection>();

	public void setValue(DataInputStream dis) throws IOException {
		marketID = dis.readUTF();
		int count = dis.readInt();
		for (int i = 0; i < count; i++) {
			TradeSection section = new TradeSection();
			section.orderID = dis.readInt();
			section.beginDate = dis.readInt();
			section.beginTime = dis.readInt();
			section.endDate = dis.readInt();
			section.endTime = dis.readInt();
			tradeSetionList.add(section);
		}
	}

	public byte getProtocolName() {
		return ProtocolName.TRADE_SECTION;
	}

	/**
	 * One trading section. Because beginTime is an HHmm int, 930 means 09:30.
	 */
	public static class TradeSection {
		/** 交易节号，与商品属性的tradeSecNoList对应 */
		public int orderID;
		/** yyyyMMdd */
		public int beginDate;
		/** HHmm */
		public int beginTime;
		public int endDate;
		public int endTime;
	}
}
