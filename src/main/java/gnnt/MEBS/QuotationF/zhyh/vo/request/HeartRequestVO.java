/*
 * Heartbeat request. sendRequest adds no bytes, and getProtocolName returns ProtocolName.HEART.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.request;

import gnnt.MEBS.QuotationF.zhyh.ProtocolName;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 心跳请求，没有包体
 */
public class HeartRequestVO extends RequestVO {

	protected void sendRequest(DataOutputStream dos) throws IOException {
	}

	public byte getProtocolName() {
		return ProtocolName.HEART;
	}
}
