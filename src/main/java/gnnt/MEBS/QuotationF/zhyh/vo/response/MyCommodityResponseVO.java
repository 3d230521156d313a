/*
 * Parses the watch-list quotes as a count followed by records in the shared Sort layout, kept in
 * arrival order.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.response;

import gnnt.MEBS.QuotationF.zhyh.ProtocolName;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 自选商品行情应答
 */
public class MyCommodityResponseVO extends ResponseVO {
	public List<MyCommodityQuote> myCommodityList = new ArrayList<MyCommodityQuote>();

	public void setValue(DataInputStream dis) throws IOException {
		int count = dis.readInt();
		for (int i = 0; i < count; i++) {
			MyCommodityQuote quote = new MyCommodityQuote();
			// readRecord fills only the inherited Sort fields. marketName and isMarketLine keep
			// their defaults, null and false, after parsing.
			quote.readRecord(dis);
			myCommodityList.add(quote);
		}
	}

	public byte getProtocolName() {
		return ProtocolName.MY_COMMODITY;
	}

	/**
	 * 一个自选商品的行情；marketName和isMarketLine只在客户端使用
	 */
	public static class MyCommodityQuote extends SortNewResponseVO.Sort {
		public String marketName;
		/** 是否为市场名称分隔行 */
		public boolean isMarketLine;
	}
}
