/*
 * Declares the goods-trading module. init binds it to a trader, server url and framework callback
 * and reports success. getFund and getSaleStyle query a server url for funds and supported
 * features. The goto methods return Fragments for a function key, a preselected commodity or
 * subscription, or the bill and store pick-up pages, and destroy releases the module.
 */
package gnnt.MEBS.TradeManagementInterfaces.zhyh;

import android.support.v4.app.Fragment;

import gnnt.MEBS.InteractionInterfaces.zhyh.I_FrameworkInterface;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.FunctionKey.E_SaleFunctionKey;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.FundVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.IssueSubscribeVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.IssueTradeVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.SaleStyleVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.TraderVO;

/**
 * 货物交易模块接口
 */
public interface I_SaleTrade {

	boolean init(TraderVO traderVO, String serverUrl, I_FrameworkInterface frameworkInterface);

	FundVO getFund(TraderVO traderVO, String serverUrl);

	Fragment gotoMainTradeViewByFunctionKey(E_SaleFunctionKey functionKey);

	Fragment gotoIssueSubscribeViewByIssueFunctionKey(E_SaleFunctionKey functionKey);

	Fragment gotoBillManagementViewByBillFunctionKey(E_SaleFunctionKey functionKey);

	Fragment gotoTradeViewByTradeVO(IssueTradeVO issueTradeVO);

	Fragment gotoIssueSubscribeViewByTradeVO(IssueSubscribeVO issueSubscribeVO);

	SaleStyleVO getSaleStyle(String serverUrl);

	Fragment gotoBillManagementWeb(String serverUrl);

	Fragment gotoStorePickUpGoodsWeb();

	void destroy();

	/**
	 * Unlike the other goto methods, the quick trade view is given its own server url and
	 * framework callback.
	 */
	Fragment getQuickTradeViewByTradeVO(IssueTradeVO issueTradeVO, String serverUrl,
			I_FrameworkInterface frameworkInterface);
}
