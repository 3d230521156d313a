/*
 * Request for the logon protocol with trader id and password, answered by UserLoginRepVO.
 * TradeFragment sends it to the server of the login mode, not to the platform address.
 */
package gnnt.MEBS.TransactionManagement.zhyh.VO.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.test.vo.response.UserLoginRepVO;

/**
 * 交易员登录：RETCODE 不小于 0 时即为会话号，CHG_PWD 为须修改的密码
 */
public class UserLoginReqVO extends ReqVO {
	private String U;
	private String P;

	@Override
	protected void setProtocolName() {
		this.protocolName = "logon";
	}

	@Override
	public RepVO getRepVO() {
		return new UserLoginRepVO();
	}

	public void setUserID(String userID) {
		this.U = userID;
	}

	public void setPassword(String password) {
		this.P = password;
	}
}
