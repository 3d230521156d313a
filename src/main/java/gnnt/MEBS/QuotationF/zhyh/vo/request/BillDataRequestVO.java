/*
 * Serializes a trade-detail request as the market ID, the commodity ID, the start and end sequence
 * numbers and the join flag. The server must read these in this same fixed order.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.request;

import gnnt.MEBS.QuotationF.zhyh.ProtocolName;
import gnnt.MEBS.QuotationF.zhyh.vo.CommodityInfo;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 请求成交明细：(-1,N)为最新N笔，(s,-1)为序号s起的全部，(s,e)为序号s到e；序号从1开始
 */
public class BillDataRequestVO extends RequestVO {
	public CommodityInfo commodityInfo;
	public long startNum;
	public long endNum;
	/** 是否参与分钟线计算，服务器原样返回 */
	public boolean isJoinCalculate;

	protected void sendRequest(DataOutputStream dos) throws IOException {
		// A null commodityInfo sends two empty strings instead of failing. Otherwise each ID
		// passes through delNull before writeUTF.
		dos.writeUTF(commodityInfo == null ? "" : delNull(commodityInfo.marketID));
		dos.writeUTF(commodityInfo == null ? "" : delNull(commodityInfo.commodityID));
		// Each sequence number is written as an 8-byte long, including the -1 markers.
		dos.writeLong(startNum);
		dos.writeLong(endNum);
		dos.writeBoolean(isJoinCalculate);
	}

	public byte getProtocolName() {
		return ProtocolName.BILL_DATA;
	}
}
