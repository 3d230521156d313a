/*
 * Request for funds records between two dates. getRepVO pairs it with FundsRecordsRepVO, which
 * carries a total count and a REC list.
 */
package gnnt.MEBS.bankinterface.zhyh.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.bankinterface.zhyh.vo.response.FundsRecordsRepVO;

/**
 * 查询日期范围内的资金流水（日期形如 2024-3-5）。
 */
public class FundsRecordsReqVO extends ReqVO {
	// field names are the protocol's element names
	private String U;
	private String S_I;
	private String START_DATE;
	private String END_DATE;

	@Override
	public void setProtocolName() {
		protocolName = "funds_records_query";
	}

	@Override
	public RepVO getRepVO() {
		return new FundsRecordsRepVO();
	}

	public void setUserID(String value) {
		this.U = value;
	}

	public void setSessionID(long value) {
		this.S_I = String.valueOf(value);
	}

	public void setStartDate(String value) {
		// The date text is sent as given; format and start-before-end are not checked here.
		this.START_DATE = value;
	}

	public void setEndDate(String value) {
		this.END_DATE = value;
	}
}
