/*
 * Callback run once a trader's post-login steps are done; TradeFragment implements it to start
 * trading.
 */
package gnnt.MEBS.TransactionManagement.zhyh.interfaces;

import gnnt.MEBS.TransactionManagement.zhyh.VO.TradeMangerExtVO;

/**
 * 交易员登录流程：登录后的步骤（如首次登录修改密码）完成后继续进入交易
 */
public interface ITradeFlow {
	void traderFlowComplete(TradeMangerExtVO tradeMangerExtVO);
}
