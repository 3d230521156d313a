/*
 * Request for the change_password protocol, answered by a ChgPwdRepVO, carrying trader id, session
 * id and old and new passwords. The session id is taken as a long and stored as its decimal
 * string, e.g. 123456 becomes "123456".
 */
package gnnt.MEBS.TransactionManagement.zhyh.VO.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.TransactionManagement.zhyh.VO.response.ChgPwdRepVO;

/**
 * 修改交易密码
 */
public class ChgPwdM6ReqVO extends ReqVO {
	private String U;
	private String S_I;
	private String OLD_PWD;
	private String NEW_PWD;

	@Override
	protected void setProtocolName() {
		this.protocolName = "change_password";
	}

	@Override
	public RepVO getRepVO() {
		return new ChgPwdRepVO();
	}

	public void setUserID(String userID) {
		this.U = userID;
	}

	public void setSessionID(long sessionID) {
		this.S_I = String.valueOf(sessionID);
	}

	public void setOldPassword(String oldPassword) {
		this.OLD_PWD = oldPassword;
	}

	public void setNewPassword(String newPassword) {
		this.NEW_PWD = newPassword;
	}
}
