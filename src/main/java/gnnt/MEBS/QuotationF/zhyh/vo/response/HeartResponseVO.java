/*
 * Heartbeat reply with nothing to read. toString wraps the class name in double asterisks, for
 * example **gnnt.MEBS.QuotationF.zhyh.vo.response.HeartResponseVO**.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.response;

import gnnt.MEBS.QuotationF.zhyh.ProtocolName;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 心跳应答，没有包体
 */
public class HeartResponseVO extends ResponseVO {

	public void setValue(DataInputStream dis) throws IOException {
	}

	public String toString() {
		return "**" + getClass().getName() + "**";
	}

	public byte getProtocolName() {
		return ProtocolName.HEART;
	}
}
