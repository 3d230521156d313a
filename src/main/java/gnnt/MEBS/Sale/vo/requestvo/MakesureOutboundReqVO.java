/*
 * Request for "makesure_outbound" for a single bill whose ID is held in B_ID. User ID and bill ID
 * pass through unchanged. The session ID is written with String.valueOf and parsed back with
 * StrConvertTool.strToLong.
 */
package gnnt.MEBS.Sale.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.vo.responsevo.MakesureOutboundRepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class MakesureOutboundReqVO extends ReqVO {	
	private String 	U;
	private String 	S_I;
	private String 	B_ID;
	@Override
	public void setProtocolName(){
		this.protocolName = "makesure_outbound";
	}
	@Override
	public RepVO getRepVO() {
		return new MakesureOutboundRepVO();
	}
	public String getUserID() {
		return U;
	}
	public void setUserID(String userID) {
		this.U = userID;
	}	
	public String getBillID() {
		return B_ID;
	}
	public void setBillID(String billID) {
		this.B_ID = billID;
	}
	public long getSessionID() {
		return StrConvertTool.strToLong(S_I);
	}
	public void setSessionID(long sessionID) {
		this.S_I = String.valueOf(sessionID);
	}
}
