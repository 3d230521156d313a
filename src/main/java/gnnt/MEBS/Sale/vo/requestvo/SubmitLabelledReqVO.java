/*
 * Request for the submit_labelled protocol, carrying user, bill ID, the input number held in
 * element LD, and session.
 */
package gnnt.MEBS.Sale.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.vo.responsevo.SubmitLabelledRepVO;

public class SubmitLabelledReqVO extends ReqVO {
	// field names are the protocol's element names
	private String S_I;
	private String U;
	private String B_I;
	private String LD;
	
	@Override
	public void setProtocolName() {
		protocolName = ProtocolName.submit_labelled;	
	}

	@Override
	public RepVO getRepVO() {
		return new SubmitLabelledRepVO();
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

	public void setBillID(String billID) {
		this.B_I = billID;
	}

	public String getInputNumber() {
		return LD;
	}

	public void setInputNumber(String inputNumber) {
		this.LD = inputNumber;
	}

	/**
	 * Returns the stored text as is, unlike the sibling requests that parse S_I to a long, so a
	 * session set to 42 reads back as "42".
	 */
	public String getSessionID() {
		return S_I;
	}

	public void setSessionID(long sessionID) {
		this.S_I = String.valueOf(sessionID);
	}
}
