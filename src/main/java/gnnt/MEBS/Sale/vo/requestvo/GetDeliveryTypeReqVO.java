/*
 * Request for "get_delivery_type" that carries only a user ID and a session ID. The session ID is
 * held as text in S_I and converted back to a long when read, and getRepVO returns a new
 * GetDeliveryTypeRepVO on each call.
 */
package gnnt.MEBS.Sale.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.vo.responsevo.GetDeliveryTypeRepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class GetDeliveryTypeReqVO extends ReqVO {
	private String U;

	private String S_I;

	/**
	 * Declared protected rather than public, unlike most sibling requests, so only ReqVO code and
	 * subclasses can trigger it.
	 */
	@Override
	protected void setProtocolName() {
		protocolName = "get_delivery_type";
	}

	@Override
	public RepVO getRepVO() {
		return new GetDeliveryTypeRepVO();
	}

	public String getUserID() {
		return U;
	}

	public void setUserID(String userID) {
		this.U = userID;
	}

	public long getSessionID() {
		return StrConvertTool.strToLong(S_I);
	}

	public void setSessionID(long sessionID) {
		this.S_I = String.valueOf(sessionID);
	}

}
