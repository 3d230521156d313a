/*
 * Request to move funds between the bank and the trading account, carrying bank, both passwords,
 * amount and direction. getRepVO pairs it with InOutFundsRepVO.
 */
package gnnt.MEBS.bankinterface.zhyh.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.bankinterface.zhyh.vo.response.InOutFundsRepVO;

/**
 * 出入金请求（类型 0：入金，1：出金），金额按输入的文字发送。
 */
public class InOutFundsReqVO extends ReqVO {
	// field names are the protocol's element names
	private String U;
	private String S_I;
	private String BANK_ID;
	private String FUNDS_PWD;
	private String BANK_PWD;
	private String MONEY;
	private String TYPE;

	@Override
	public void setProtocolName() {
		protocolName = "in_out_funds";
	}

	@Override
	public RepVO getRepVO() {
		return new InOutFundsRepVO();
	}

	public void setUserID(String value) {
		this.U = value;
	}

	public void setSessionID(long value) {
		this.S_I = String.valueOf(value);
	}

	public void setBankID(String value) {
		this.BANK_ID = value;
	}

	public void setFundsPwd(String value) {
		this.FUNDS_PWD = value;
	}

	public void setBankPwd(String value) {
		this.BANK_PWD = value;
	}

	public void setMoney(String value) {
		// Not parsed or checked here; JinEInputFilter.isMatches is the check for a complete
		// amount.
		this.MONEY = value;
	}

	public void setType(short value) {
		// The short is sent as text, so 0 becomes "0" and 1 becomes "1".
		this.TYPE = String.valueOf(value);
	}
}
