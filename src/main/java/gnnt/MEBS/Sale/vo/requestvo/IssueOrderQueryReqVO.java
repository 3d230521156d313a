/*
 * Request for "issue_order_query", limited to a date span. The start and end dates are plain
 * strings, passed in and out unchanged. The session ID is written as decimal text and parsed back
 * through StrConvertTool.strToLong, and replies go into a new IssueOrderQueryRepVO.
 */
package gnnt.MEBS.Sale.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.vo.responsevo.IssueOrderQueryRepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class IssueOrderQueryReqVO extends ReqVO {

	private String U;
	
	private String S_I;
			
	private String S_D;
	private String E_D;
	

	@Override
	public void setProtocolName() {
		this.protocolName = "issue_order_query";
	}
	
	@Override
	public RepVO getRepVO() {
		return new IssueOrderQueryRepVO();
	}

	public String getUserID() {
		return U;
	}

	public void setUserID(String userID) {
		this.U = userID;
	}

	public String getStartDate() {
		return S_D;
	}

	/**
	 * The string is kept exactly as supplied, so its format has to be what the receiving side
	 * expects.
	 */
	public void setStartDate(String startDate) {
		this.S_D = startDate;
	}

	public String getEndDate() {
		return E_D;
	}

	public void setEndDate(String endDate) {
		this.E_D = endDate;
	}
	
	public long getSessionID() {
		return StrConvertTool.strToLong(S_I);
	}

	public void setSessionID(long sessionID) {
		this.S_I = String.valueOf(sessionID);
	}


}
