/*
 * Serializes a K-line request as the market ID, the commodity ID, a one-byte bar type and the
 * start time.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.request;

import gnnt.MEBS.QuotationF.zhyh.ProtocolName;
import gnnt.MEBS.QuotationF.zhyh.vo.CommodityInfo;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 请求K线：kLintType 0日线，2月线，5五分钟线；返回日期不小于startTime的K线(0为全部)
 */
public class KLineRequestVO extends RequestVO {
	public CommodityInfo commodityInfo;
	public int kLintType;
	public long startTime;

	protected void sendRequest(DataOutputStream dos) throws IOException {
		// A null commodityInfo sends empty strings for both IDs.
		dos.writeUTF(commodityInfo == null ? "" : delNull(commodityInfo.marketID));
		dos.writeUTF(commodityInfo == null ? "" : delNull(commodityInfo.commodityID));
		// writeByte keeps only the low 8 bits of kLintType, so the codes 0, 2 and 5 pass through
		// unchanged.
		dos.writeByte(kLintType);
		// startTime is written as an 8-byte long.
		dos.writeLong(startTime);
	}

	public byte getProtocolName() {
		return ProtocolName.KLine;
	}
}
