/*
 * Writes a quote request as the market ID, the commodity ID and a time string, each as
 * length-prefixed UTF.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.request;

import gnnt.MEBS.QuotationF.zhyh.ProtocolName;
import gnnt.MEBS.QuotationF.zhyh.vo.CommodityInfo;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 请求商品报价；time为"0"时请求当前完整报价，否则为客户端最后一笔报价的时间(yyyyMMddHHmmss)
 */
public class QuoteRequestVO extends RequestVO {
	public CommodityInfo commodityInfo;
	public String time;

	protected void sendRequest(DataOutputStream dos) throws IOException {
		// A null commodityInfo sends empty strings for both IDs.
		dos.writeUTF(commodityInfo == null ? "" : delNull(commodityInfo.marketID));
		dos.writeUTF(commodityInfo == null ? "" : delNull(commodityInfo.commodityID));
		// A null time is sent as "0", which asks for the full current quote rather than only the
		// changes after a time.
		dos.writeUTF(time == null ? "0" : time);
	}

	public byte getProtocolName() {
		return ProtocolName.QUOTE;
	}
}
