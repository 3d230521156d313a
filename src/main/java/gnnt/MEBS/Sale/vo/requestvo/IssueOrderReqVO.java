/*
 * Request for "issue_order" that submits a quantity for one commodity. The commodity ID and the
 * issue quantity are plain strings stored as given. Only the session ID is converted, and getRepVO
 * returns a new IssueOrderRepVO.
 */
package gnnt.MEBS.Sale.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.vo.responsevo.IssueOrderRepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class IssueOrderReqVO extends ReqVO {

	private String U;
	
	private String S_I;
			
	private String C_I;
	
	private String I_QTY;


	@Override
	public void setProtocolName() {
		this.protocolName = "issue_order";
	}

	@Override
	public RepVO getRepVO() {
		return new IssueOrderRepVO();
	}

	public String getUserID() {
		return U;
	}

	public void setUserID(String userID) {
		this.U = userID;
	}

	public String getCommodityID() {
		return C_I;
	}

	public void setCommodityID(String commodityID) {
		this.C_I = commodityID;
	}

	public String getIssueQuantity() {
		return I_QTY;
	}

	/**
	 * The quantity is taken as a string, so no numeric conversion or range check happens here.
	 */
	public void setIssueQuantity(String issueQuantity) {
		this.I_QTY = issueQuantity;
	}

	/**
	 * The session accessors here are named getSESSION_ID and setSESSION_ID rather than
	 * getSessionID and setSessionID, so callers must use these names for this class.
	 */
	public long getSESSION_ID() {
		return StrConvertTool.strToLong(S_I);
	}

	public void setSESSION_ID(long sessionID) {
		S_I = String.valueOf(sessionID);
	}

	
}
