/*
 * Request for "makesure_online_distribution" that identifies one bill by the ID stored through
 * setBillID. The user ID and bill ID are plain strings, the session ID is converted between long
 * and text, and getRepVO returns a new MakesureOnlineDistributionRepVO.
 */
package gnnt.MEBS.Sale.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.vo.responsevo.MakesureOnlineDistributionRepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class MakesureOnlineDistributionReqVO extends ReqVO {	
	private String 	U;
	private String 	S_I;
	private String 	B_I;
	@Override
	public void setProtocolName(){
		this.protocolName = "makesure_online_distribution";
	}
	@Override
	public RepVO getRepVO() {
		return new MakesureOnlineDistributionRepVO();
	}
	public String getUserID() {
		return U;
	}
	public void setUserID(String userID) {
		this.U = userID;
	}	
	public String getBillID() {
		return B_I;
	}
	/**
	 * The bill ID goes into B_I, whereas the outbound confirmation request keeps its bill ID in
	 * B_ID.
	 */
	public void setBillID(String billID) {
		this.B_I = billID;
	}
	public long getSessionID() {
		return StrConvertTool.strToLong(S_I);
	}
	public void setSessionID(long sessionID) {
		this.S_I = String.valueOf(sessionID);
	}
}
