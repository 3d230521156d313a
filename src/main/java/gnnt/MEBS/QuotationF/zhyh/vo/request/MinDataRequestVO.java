/*
 * Writes a minute-data request: the one-or-many type byte, a commodity count, each commodity's
 * market and commodity IDs, and then the date and time.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.request;

import gnnt.MEBS.QuotationF.zhyh.ProtocolName;
import gnnt.MEBS.QuotationF.zhyh.vo.CommodityInfo;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 请求当天的分钟数据；date和time为0时请求全天，否则请求从该分钟起的数据
 */
public class MinDataRequestVO extends RequestVO {
	public int oneOrManyType;
	public List<CommodityInfo> commodityInfoList = new ArrayList<CommodityInfo>();
	public int date;
	public int time;

	protected void sendRequest(DataOutputStream dos) throws IOException {
		dos.writeByte(oneOrManyType);
		// The count comes before the pairs so the reader knows how many to read. An empty list
		// sends 0 and no pairs. A null entry throws NullPointerException when its marketID is
		// read.
		dos.writeInt(commodityInfoList.size());
		for (CommodityInfo info : commodityInfoList) {
			dos.writeUTF(delNull(info.marketID));
			dos.writeUTF(delNull(info.commodityID));
		}
		dos.writeInt(date);
		dos.writeInt(time);
	}

	public byte getProtocolName() {
		return ProtocolName.MIN_DATA;
	}
}
