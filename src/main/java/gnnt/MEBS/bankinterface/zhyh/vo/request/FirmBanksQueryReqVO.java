/*
 * Request for the firm's contracted banks for one kind of operation. getRepVO pairs it with
 * FirmBanksQueryRepVO, whose REC list feeds the bank choices.
 */
package gnnt.MEBS.bankinterface.zhyh.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.bankinterface.zhyh.vo.response.FirmBanksQueryRepVO;

/**
 * 查询交易商已签约的银行（类型 0：入金，1：出金，2：查询余额）。
 */
public class FirmBanksQueryReqVO extends ReqVO {
	// field names are the protocol's element names
	private String U;
	private String S_I;
	private String TYPE;

	@Override
	public void setProtocolName() {
		protocolName = "firm_banks_query";
	}

	@Override
	public RepVO getRepVO() {
		return new FirmBanksQueryRepVO();
	}

	public void setUserID(String value) {
		this.U = value;
	}

	public void setSessionID(long value) {
		this.S_I = String.valueOf(value);
	}

	public void setType(int value) {
		// The int is sent as text, e.g. 2 becomes "2"; no range check here.
		this.TYPE = String.valueOf(value);
	}
}
