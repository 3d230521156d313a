/*
 * Request object for the "firm_info" protocol. setProtocolName fills the inherited protocolName,
 * getRepVO supplies a new FirmInfoRepVO for the reply, and the accessors keep the user ID and the
 * session ID as strings.
 */
package gnnt.MEBS.Sale.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.vo.responsevo.FirmInfoRepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class FirmInfoReqVO extends ReqVO {

	private String U;
	private String S_I;

	@Override
	public void setProtocolName() {
		this.protocolName = "firm_info";
	}

	@Override
	public RepVO getRepVO() {
		return new FirmInfoRepVO();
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

	/**
	 * The long is stored as decimal text, so 1024 is held as "1024", and getSessionID turns it
	 * back through StrConvertTool.strToLong.
	 */
	public void setSessionID(long sessionID) {
		this.S_I = String.valueOf(sessionID);
	}

}
