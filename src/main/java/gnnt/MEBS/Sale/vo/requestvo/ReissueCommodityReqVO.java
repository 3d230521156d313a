/*
 * Request for the reissue_commodity protocol carrying only a user ID and a session ID. Each
 * getRepVO call pairs it with a new ReissueCommodityRepVO.
 */
package gnnt.MEBS.Sale.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.vo.responsevo.ReissueCommodityRepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class ReissueCommodityReqVO extends ReqVO {
	// field names are the protocol's element names
	private String U;
	private String S_I;
	
	@Override
	public void setProtocolName() {
		protocolName = ProtocolName.reissue_commodity;	
	}

	@Override
	public RepVO getRepVO() {
		return new ReissueCommodityRepVO();
	}
	
	public String getUserID() {
		return U;
	}

	public void setUserID(String userID) {
		this.U = userID;
	}

	/**
	 * Converts the stored text with StrConvertTool.strToLong, mirroring setSessionID, which writes
	 * the long as decimal text.
	 */
	public long getSessionID() {
		return StrConvertTool.strToLong(S_I);
	}

	public void setSessionID(long sessionID) {
		this.S_I = String.valueOf(sessionID);
	}
}
