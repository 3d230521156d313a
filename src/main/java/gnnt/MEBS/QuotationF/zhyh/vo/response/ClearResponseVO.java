/*
 * Reads one UTF string: the ID of the market whose quotes are to be cleared for the new trading
 * day.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.response;

import gnnt.MEBS.QuotationF.zhyh.ProtocolName;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 清行情(切换交易日)
 */
public class ClearResponseVO extends ResponseVO {
	public String marketID;

	public void setValue(DataInputStream dis) throws IOException {
		marketID = dis.readUTF();
	}

	public byte getProtocolName() {
		return ProtocolName.CLEAR;
	}
}
