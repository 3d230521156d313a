/*
 * Sends a date-and-time request whose only body is the market ID, written as a length-prefixed UTF
 * string.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.request;

import gnnt.MEBS.QuotationF.zhyh.ProtocolName;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 请求市场的日期和时间
 */
public class DateTimeRequestVO extends RequestVO {
	public String marketID;

	protected void sendRequest(DataOutputStream dos) throws IOException {
		dos.writeUTF(delNull(marketID));
	}

	public byte getProtocolName() {
		return ProtocolName.DATETIME;
	}
}
