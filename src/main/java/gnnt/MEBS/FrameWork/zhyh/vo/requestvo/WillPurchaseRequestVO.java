/*
 * Requests the upcoming new-product subscription list under protocol zyh_will_purchase, sending
 * only the session number.
 */
package gnnt.MEBS.FrameWork.zhyh.vo.requestvo;

import gnnt.MEBS.FrameWork.zhyh.vo.responsevo.WillPurchaseResponseVO;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;

/**
 * 新品申购预告请求
 */
public class WillPurchaseRequestVO extends ReqVO {
	private String SESSIONID;

	@Override
	protected void setProtocolName() {
		protocolName = "zyh_will_purchase";
	}

	@Override
	public RepVO getRepVO() {
		return new WillPurchaseResponseVO();
	}

	public void setSessionID(long sessionID) {
		// Converted to text because toXmlString skips non-String fields.
		this.SESSIONID = String.valueOf(sessionID);
	}
}
