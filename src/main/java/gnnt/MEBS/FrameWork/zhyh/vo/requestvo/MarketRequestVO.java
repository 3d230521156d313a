/*
 * Requests the market list under protocol zyh_market, sending only the session number.
 */
package gnnt.MEBS.FrameWork.zhyh.vo.requestvo;

import gnnt.MEBS.FrameWork.zhyh.vo.responsevo.MarketResponseVO;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;

/**
 * 市场列表请求
 */
public class MarketRequestVO extends ReqVO {
	/**
	 * ReqVO writes each String field as an element with the field's exact name, so renaming this
	 * field changes the request.
	 */
	private String SESSIONID;

	@Override
	protected void setProtocolName() {
		protocolName = "zyh_market";
	}

	@Override
	public RepVO getRepVO() {
		return new MarketResponseVO();
	}

	public void setSessionID(long sessionID) {
		// Kept as text because toXmlString writes only String fields.
		this.SESSIONID = String.valueOf(sessionID);
	}
}
