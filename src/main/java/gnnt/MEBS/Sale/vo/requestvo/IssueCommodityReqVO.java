/*
 * Request for "issue_commodity". Its fields match those of the issue commodity detail request, and
 * only the protocol name and the IssueCommodityRepVO returned by getRepVO differ. The session ID
 * is the only value converted between long and string.
 */
package gnnt.MEBS.Sale.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.vo.responsevo.IssueCommodityRepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class IssueCommodityReqVO extends ReqVO {

	private String U;
	
	private String S_I;
			
	private String C_I;


	@Override
	public void setProtocolName() {
		this.protocolName = "issue_commodity";
	}

	@Override
	public RepVO getRepVO() {
		return new IssueCommodityRepVO();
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
