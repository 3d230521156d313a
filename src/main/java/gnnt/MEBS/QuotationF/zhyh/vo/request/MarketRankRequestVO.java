/*
 * Writes a rank-list request as the market ID string followed by topN as a 4-byte int. For
 * example, topN 10 asks for the first ten entries of each list.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.request;

import gnnt.MEBS.QuotationF.zhyh.ProtocolName;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 请求涨跌排行榜；marketID为空时为全部市场，每个榜取前topN个
 */
public class MarketRankRequestVO extends RequestVO {
	public String marketID;
	public int topN;

	protected void sendRequest(DataOutputStream dos) throws IOException {
		dos.writeUTF(delNull(marketID));
		dos.writeInt(topN);
	}

	public byte getProtocolName() {
		return ProtocolName.MARKET_RANK;
	}
}
