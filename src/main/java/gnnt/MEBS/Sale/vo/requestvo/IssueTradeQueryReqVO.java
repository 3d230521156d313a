/*
 * Request for "issue_trade_query", limited by a start date and an end date that are held as the
 * caller's strings. The session ID is stored as decimal text and read back as a long, and getRepVO
 * returns a new IssueTradeQueryRepVO.
 */
package gnnt.MEBS.Sale.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.vo.responsevo.IssueTradeQueryRepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class IssueTradeQueryReqVO extends ReqVO {

	private String U;
	
	private String S_I;
			
	private String S_D;
	private String E_D;
	

	@Override
	public void setProtocolName() {
		this.protocolName = "issue_trade_query";
	}
	
	@Override
	public RepVO getRepVO() {
		return new IssueTradeQueryRepVO();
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

	public void setStartDate(String startDate) {
		this.S_D = startDate;
	}

	public String getEndDate() {
		return E_D;
	}

	/**
	 * The end date is stored without any comparison to the start date.
	 */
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
