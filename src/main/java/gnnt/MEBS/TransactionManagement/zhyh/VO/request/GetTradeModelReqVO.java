/*
 * Request for the trade_model_query protocol, answered by GetTradeModelRepVO. Only the trader id
 * is sent, and TradeFragment sends it to the platform address before any logon.
 */
package gnnt.MEBS.TransactionManagement.zhyh.VO.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.test.vo.response.GetTradeModelRepVO;

/**
 * 交易员的交易模式（登录所用的模式在前）
 */
public class GetTradeModelReqVO extends ReqVO {
	private String U;

	@Override
	protected void setProtocolName() {
		this.protocolName = "trade_model_query";
	}

	@Override
	public RepVO getRepVO() {
		return new GetTradeModelRepVO();
	}

	public void setUserID(String userID) {
		this.U = userID;
	}
}
