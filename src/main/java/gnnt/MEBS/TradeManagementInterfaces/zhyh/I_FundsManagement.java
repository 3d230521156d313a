/*
 * Declares the bank-funds module. init takes the trader, server url and framework callback and
 * reports success. The other methods return Fragments for a funds function, quick transfer or the
 * safe password, and destory releases the module.
 */
package gnnt.MEBS.TradeManagementInterfaces.zhyh;

import android.support.v4.app.Fragment;

import gnnt.MEBS.InteractionInterfaces.zhyh.I_FrameworkInterface;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.FunctionKey.E_FundsFunctionKey;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.TraderVO;

/**
 * 银行资金模块接口
 */
public interface I_FundsManagement {

	boolean init(TraderVO traderVO, String url, I_FrameworkInterface frameworkInterface);

	Fragment gotoMainViewByFunctionKey(E_FundsFunctionKey functionKey);

	void destory();

	Fragment getQuickInOutMoneyView(TraderVO traderVO);

	Fragment gotoFundsSafePasswordView(TraderVO traderVO);
}
