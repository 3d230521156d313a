/*
 * Request asking whether the firm still has to set a funds password. It carries only user and
 * session, and getRepVO pairs it with InitMoneyPwdRepVO.
 */
package gnnt.MEBS.bankinterface.zhyh.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.bankinterface.zhyh.vo.response.InitMoneyPwdRepVO;

/**
 * 查询交易商是否需要设置资金密码。
 */
public class InitMoneyPwdReqVO extends ReqVO {
	// field names are the protocol's element names
	private String U;
	private String S_I;

	@Override
	public void setProtocolName() {
		protocolName = "init_money_pwd";
	}

	@Override
	public RepVO getRepVO() {
		return new InitMoneyPwdRepVO();
	}

	public void setUserID(String value) {
		this.U = value;
	}

	public void setSessionID(long value) {
		// Stored as decimal text of the long.
		this.S_I = String.valueOf(value);
	}
}
