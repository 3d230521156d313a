/*
 * Sends the watch list as a 4-byte count, then a market ID and a commodity ID for each entry, in
 * list order.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.request;

import gnnt.MEBS.QuotationF.zhyh.ProtocolName;
import gnnt.MEBS.QuotationF.zhyh.vo.CommodityInfo;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 请求自选商品的行情
 */
public class MyCommodityRequestVO extends RequestVO {
	public List<CommodityInfo> myCommodityList = new ArrayList<CommodityInfo>();

	protected void sendRequest(DataOutputStream dos) throws IOException {
		// An empty list writes only the count 0. A null element throws NullPointerException when
		// its marketID is read, partway through the body.
		dos.writeInt(myCommodityList.size());
		for (CommodityInfo info : myCommodityList) {
			dos.writeUTF(delNull(info.marketID));
			dos.writeUTF(delNull(info.commodityID));
		}
	}

	public byte getProtocolName() {
		return ProtocolName.MY_COMMODITY;
	}
}
