/*
 * The body is just curPage written as a 4-byte int.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.request;

import gnnt.MEBS.QuotationF.zhyh.ProtocolName;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 切换当前页；服务器只推送当前页最后请求的数据，-100停止推送。没有应答
 */
public class SetPageRequestVO extends RequestVO {
	public int curPage;

	protected void sendRequest(DataOutputStream dos) throws IOException {
		dos.writeInt(curPage);
	}

	public byte getProtocolName() {
		return ProtocolName.SET_CURRENT_PAGE;
	}
}
