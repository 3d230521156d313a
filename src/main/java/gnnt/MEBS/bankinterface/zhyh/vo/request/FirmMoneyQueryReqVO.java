/*
 * Request for the amount that can be withdrawn from one bank. getRepVO pairs it with
 * FirmMoneyQueryRepVO.
 */
package gnnt.MEBS.bankinterface.zhyh.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.bankinterface.zhyh.vo.response.FirmMoneyQueryRepVO;

/**
 * 查询某银行当前可出金额。
 */
public class FirmMoneyQueryReqVO extends ReqVO {
	// field names are the protocol's element names
	private String U;
	private String S_I;
	private String BANK_ID;

	@Override
	public void setProtocolName() {
		protocolName = "firm_money_query";
	}

	@Override
	public RepVO getRepVO() {
		return new FirmMoneyQueryRepVO();
	}

	public void setUserID(String value) {
		this.U = value;
	}

	public void setSessionID(long value) {
		this.S_I = String.valueOf(value);
	}

	public void setBankID(String value) {
		// The bank id comes from the chosen bank's record.
		this.BANK_ID = value;
	}
}
