/*
 * Request for the trade_server_query protocol, answered by QueryTradeServerRepVO. TradeFragment
 * sends one per trade mode, with the trader id and that mode's id, and uses only the first server
 * in the reply.
 */
package gnnt.MEBS.TransactionManagement.zhyh.VO.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.test.vo.response.QueryTradeServerRepVO;

/**
 * 交易模式的交易服务器（名称和地址）
 */
public class QueryTradeServerReqVO extends ReqVO {
	private String U;
	private String TRADEMODELID;

	@Override
	protected void setProtocolName() {
		this.protocolName = "trade_server_query";
	}

	@Override
	public RepVO getRepVO() {
		return new QueryTradeServerRepVO();
	}

	public void setUserID(String userID) {
		this.U = userID;
	}

	public void setTradeModeID(String tradeModeID) {
		this.TRADEMODELID = tradeModeID;
	}
}
