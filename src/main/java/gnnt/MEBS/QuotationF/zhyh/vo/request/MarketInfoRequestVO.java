/*
 * Requests the list of all markets. sendRequest writes no bytes.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.request;

import gnnt.MEBS.QuotationF.zhyh.ProtocolName;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 请求所有市场信息，没有包体
 */
public class MarketInfoRequestVO extends RequestVO {

	protected void sendRequest(DataOutputStream dos) throws IOException {
	}

	public byte getProtocolName() {
		return ProtocolName.MARKETINFO;
	}
}
