/*
 * Request to change the funds password, with user, session, old and new password. getRepVO pairs
 * it with ChangeFundsPasswordRepVO.
 */
package gnnt.MEBS.bankinterface.zhyh.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.bankinterface.zhyh.vo.response.ChangeFundsPasswordRepVO;

/**
 * 修改资金密码；首次设置时原密码为空。
 */
public class ChangeFundsPasswordReqVO extends ReqVO {
	// field names are the protocol's element names
	private String U;
	private String S_I;
	private String OLD_PWD;
	private String NEW_PWD;

	@Override
	public void setProtocolName() {
		protocolName = "change_funds_password";
	}

	@Override
	public RepVO getRepVO() {
		return new ChangeFundsPasswordRepVO();
	}

	public void setUserID(String value) {
		this.U = value;
	}

	public void setSessionID(long value) {
		// Stored as decimal text of the long.
		this.S_I = String.valueOf(value);
	}

	public void setOldPassword(String value) {
		this.OLD_PWD = value;
	}

	public void setNewPassword(String value) {
		// Sent as given; no length or format check here.
		this.NEW_PWD = value;
	}
}
