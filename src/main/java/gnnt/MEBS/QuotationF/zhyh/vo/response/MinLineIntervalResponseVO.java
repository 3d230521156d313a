/*
 * Reads the market ID and the new minute-line interval as a 4-byte int.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.response;

import gnnt.MEBS.QuotationF.zhyh.ProtocolName;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 更改分时历史分钟线时间间隔
 */
public class MinLineIntervalResponseVO extends ResponseVO {
	public String marketID;
	public int interval;

	public void setValue(DataInputStream dis) throws IOException {
		marketID = dis.readUTF();
		interval = dis.readInt();
	}

	public byte getProtocolName() {
		return ProtocolName.MINLINE_INTERVAL;
	}
}
