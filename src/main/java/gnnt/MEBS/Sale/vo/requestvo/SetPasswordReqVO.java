/*
 * Request for the change_bill_password protocol, carrying user, bill ID, password and session. The
 * strings pass straight through, and only the session is converted: it is stored as decimal text
 * and read back with StrConvertTool.strToLong.
 */
package gnnt.MEBS.Sale.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.vo.responsevo.SetPasswordRepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class SetPasswordReqVO extends ReqVO {
	// field names are the protocol's element names
	private String S_I;
	private String U;
	private String B_ID;
	private String PASSWORD;
	
	@Override
	public void setProtocolName() {
		protocolName = ProtocolName.change_bill_password;	
	}

	@Override
	public RepVO getRepVO() {
		return new SetPasswordRepVO();
	}

	public String getUserID() {
		return U;
	}

	public void setUserID(String userID) {
		this.U = userID;
	}

	/**
	 * The element is B_ID here, whereas SubmitLabelledReqVO and SubmitOnlineDistributionReqVO name
	 * their bill ID element B_I.
	 */
	public String getBillID() {
		return B_ID;
	}

	public void setBillID(String billID) {
		this.B_ID = billID;
	}

	public String getPassword() {
		return PASSWORD;
	}

	public void setPassword(String password) {
		this.PASSWORD = password;
	}

	public long getSessionID() {
		return StrConvertTool.strToLong(S_I);
	}

	public void setSessionID(long sessionID) {
		this.S_I = String.valueOf(sessionID);
	}
}
