/*
 * Request for "issue_commodity_detail". It carries a user ID, a session ID and the commodity ID to
 * look up. getRepVO returns a new IssueCommodityDetailRepVO, and the session ID is stored as
 * decimal text and parsed back on read.
 */
package gnnt.MEBS.Sale.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.vo.responsevo.IssueCommodityDetailRepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class IssueCommodityDetailReqVO extends ReqVO {

	private String U;
	
	private String S_I;
			
	private String C_I;


	@Override
	public void setProtocolName() {
		this.protocolName = "issue_commodity_detail";
	}
	
	@Override
	public RepVO getRepVO() {
		return new IssueCommodityDetailRepVO();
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

	public String getCommodityID() {
		return C_I;
	}

	public void setCommodityID(String commodityID) {
		this.C_I = commodityID;
	}

	
}
