/*
 * Deprecated market home-page reply: the market ID, then a counted list of records decoded by
 * SortNewResponseVO.Sort.readRecord, the same layout the sorted and watch-list replies use.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.response;

import gnnt.MEBS.QuotationF.zhyh.ProtocolName;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 市场首页应答(废弃的协议)
 */
@Deprecated
public class MarketSortResponseVO extends ResponseVO {
	public String marketID;
	public List<SortNewResponseVO.Sort> sortList = new ArrayList<SortNewResponseVO.Sort>();

	public void setValue(DataInputStream dis) throws IOException {
		marketID = dis.readUTF();
		int count = dis.readInt();
		for (int i = 0; i < count; i++) {
			SortNewResponseVO.Sort sort = new SortNewResponseVO.Sort();
			// readRecord is package-private, and this class can call it because it shares the
			// package.
			sort.readRecord(dis);
			sortList.add(sort);
		}
	}

	public byte getProtocolName() {
		return ProtocolName.MARKET_SORT;
	}
}
