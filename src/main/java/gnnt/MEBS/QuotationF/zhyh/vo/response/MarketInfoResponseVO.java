/*
 * Parses the market list: a count, then that many records of ID, name, type and commodity count,
 * kept in arrival order.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.response;

import gnnt.MEBS.QuotationF.zhyh.ProtocolName;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 市场信息应答
 */
public class MarketInfoResponseVO extends ResponseVO {
	public List<MarketInfo> marketInfoList = new ArrayList<MarketInfo>();

	public void setValue(DataInputStream dis) throws IOException {
		int count = dis.readInt();
		for (int i = 0; i < count; i++) {
			MarketInfo info = new MarketInfo();
			info.marketID = dis.readUTF();
			info.marketName = dis.readUTF();
			// marketType and commodityNum are each read as 4-byte ints after the two UTF strings.
			info.marketType = dis.readInt();
			info.commodityNum = dis.readInt();
			marketInfoList.add(info);
		}
	}

	public byte getProtocolName() {
		return ProtocolName.MARKETINFO;
	}

	/**
	 * One market entry. MarketDataVO repeats these four fields and adds more.
	 */
	public static class MarketInfo {
		public String marketID;
		public String marketName;
		/** 3、5为报价式市场，其他为指数式 */
		public int marketType;
		public int commodityNum;
	}
}
