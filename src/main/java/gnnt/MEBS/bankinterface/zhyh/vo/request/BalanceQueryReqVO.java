/*
 * Request for the trading and bank account balances. setProtocolName gives the base ReqVO the
 * protocol name, and getRepVO supplies the empty BalanceQueryRepVO for the reply. Callers fill
 * user, session, bank and both passwords through the setters.
 */
package gnnt.MEBS.bankinterface.zhyh.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.bankinterface.zhyh.vo.response.BalanceQueryRepVO;

/**
 * 查询交易账户与银行账户余额。
 */
public class BalanceQueryReqVO extends ReqVO {
	// field names are the protocol's element names
	private String U;
	private String S_I;
	private String BANK_ID;
	private String FUNDS_PWD;
	private String BANK_PWD;

	@Override
	public void setProtocolName() {
		protocolName = "balance_query";
	}

	@Override
	public RepVO getRepVO() {
		return new BalanceQueryRepVO();
	}

	public void setUserID(String value) {
		this.U = value;
	}

	public void setSessionID(long value) {
		// The long session id is stored as decimal text, e.g. 12345 becomes "12345".
		this.S_I = String.valueOf(value);
	}

	public void setBankID(String value) {
		this.BANK_ID = value;
	}

	public void setFundsPwd(String value) {
		this.FUNDS_PWD = value;
	}

	public void setBankPwd(String value) {
		// A password field left unset stays null.
		this.BANK_PWD = value;
	}
}
