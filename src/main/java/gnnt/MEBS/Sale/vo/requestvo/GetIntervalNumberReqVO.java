/*
 * Request for "get_interval_number", narrowed by a commodity ID and a bill loading ID on top of
 * the user and session pair. All four values are held as strings. Only the session ID is
 * converted: it is written with String.valueOf and read back through StrConvertTool.strToLong.
 */
package gnnt.MEBS.Sale.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.vo.responsevo.GetIntervalNumberRepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class GetIntervalNumberReqVO extends ReqVO {

	private String U;
	private String S_I;
	private String C_I;
	private String B_I;

	@Override
	public void setProtocolName() {
		this.protocolName = "get_interval_number";
	}

	@Override
	public RepVO getRepVO() {
		return new GetIntervalNumberRepVO();
	}

	public String getUserID() {
		return U;
	}

	public void setUserID(String userID) {
		this.U = userID;
	}

	/**
	 * If setSessionID was never called, S_I is still null, and that null is what gets passed to
	 * strToLong.
	 */
	public long getSessionID() {
		return StrConvertTool.strToLong(S_I);
	}

	public void setSessionID(long sessionID) {
		this.S_I = String.valueOf(sessionID);
	}

	public String getCommodityID() {
		return C_I;
	}

	public void setCommodityID(String commodityID) {
		this.C_I = commodityID;
	}

	public String getBillLoadingID() {
		return B_I;
	}

	public void setBillLoadingID(String billLoadingID) {
		this.B_I = billLoadingID;
	}

}
