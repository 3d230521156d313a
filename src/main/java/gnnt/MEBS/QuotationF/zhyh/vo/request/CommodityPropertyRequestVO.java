/*
 * Serializes a property request as two length-prefixed UTF strings followed by date and time as
 * 4-byte ints.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.request;

import gnnt.MEBS.QuotationF.zhyh.ProtocolName;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 请求商品属性；commodityID为空时请求整个市场，date和time为0时请求全部，否则请求此后变化的
 */
public class CommodityPropertyRequestVO extends RequestVO {
	public String marketID;
	public String commodityID;
	public int date;
	public int time;

	/**
	 * The wire order is market, commodity, date, time. writeUTF puts a 2-byte length before each
	 * string.
	 */
	protected void sendRequest(DataOutputStream dos) throws IOException {
		dos.writeUTF(delNull(marketID));
		dos.writeUTF(delNull(commodityID));
		dos.writeInt(date);
		dos.writeInt(time);
	}

	public byte getProtocolName() {
		return ProtocolName.COMMODITY_PROPERTY;
	}
}
