/*
 * Reads a market's clock as the market ID followed by date and time as 4-byte ints. Because time
 * is an HHmmss int, its leading zero is lost, so 93000 means 09:30:00.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.response;

import gnnt.MEBS.QuotationF.zhyh.ProtocolName;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 市场时间应答
 */
public class DateTimeResponseVO extends ResponseVO {
	public String marketID;
	/** yyyyMMdd */
	public int date;
	/** HHmmss */
	public int time;

	public void setValue(DataInputStream dis) throws IOException {
		marketID = dis.readUTF();
		date = dis.readInt();
		time = dis.readInt();
	}

	public byte getProtocolName() {
		return ProtocolName.DATETIME;
	}
}
