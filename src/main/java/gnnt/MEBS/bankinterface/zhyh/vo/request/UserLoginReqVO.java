/*
 * Login request for the bank side, carrying user id, password and IC. getRepVO pairs it with
 * UserLoginRepVO, so the reply is read with that class.
 */
package gnnt.MEBS.bankinterface.zhyh.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.test.vo.response.UserLoginRepVO;

/**
 * 银行系统登录请求：交易员代码、密码和IC；应答的RETCODE不小于0时即为会话号。
 */
public class UserLoginReqVO extends ReqVO {
	// field names are the protocol's element names
	private String U;
	private String P;
	private String IC;

	@Override
	public void setProtocolName() {
		protocolName = "bank_login";
	}

	@Override
	public RepVO getRepVO() {
		return new UserLoginRepVO();
	}

	public void setUserID(String value) {
		this.U = value;
	}

	public void setPassword(String value) {
		// Kept as plain text in this object until the request is sent.
		this.P = value;
	}

	public void setIC(String value) {
		this.IC = value;
	}
}
