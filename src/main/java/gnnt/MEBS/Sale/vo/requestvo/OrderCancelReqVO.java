/*
 * Request for "order_cancel", naming the order to withdraw by the string in ORDER_NO alongside the
 * user and session IDs. getRepVO returns a new OrderCancelRepVO, and the session ID is the only
 * value converted.
 */
package gnnt.MEBS.Sale.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.vo.responsevo.OrderCancelRepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class OrderCancelReqVO extends ReqVO {

	private String U;

	private String S_I;

	private String ORDER_NO;

	@Override
	public void setProtocolName() {
		this.protocolName = "order_cancel";
	}

	@Override
	public RepVO getRepVO() {
		return new OrderCancelRepVO();
	}

	public String getUserID() {
		return U;
	}

	public void setUserID(String userID) {
		this.U = userID;
	}

	public String getOrderNO() {
		return ORDER_NO;
	}

	/**
	 * The order number is stored as given, with no conversion or check.
	 */
	public void setOrderNO(String orderNO) {
		ORDER_NO = orderNO;
	}

	public long getSessionID() {
		return StrConvertTool.strToLong(S_I);
	}

	public void setSessionID(long sessionID) {
		this.S_I = String.valueOf(sessionID);
	}

}
