package gnnt.MEBS.TransactionManagement.zhyh.interfaces.tradeManager;

import android.support.v4.app.Fragment;

import gnnt.MEBS.InteractionInterfaces.zhyh.I_TradeManagementInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.TradeVO;

/**
 * 交易管理模块的入口（框架通过 getTradeManagementInterfaceDao 取得）。
 * 交易员登录和各交易模块的页面尚未接入：交易页面为空。
 */
public class TradeManagementInterface implements I_TradeManagementInterface {
	private static TradeManagementInterface instance;

	private TradeManagementInterface() {
	}

	public static synchronized TradeManagementInterface getInstance() {
		if (instance == null) {
			instance = new TradeManagementInterface();
		}
		return instance;
	}

	@Override
	public void displayReLoginDialog(int retCode, String message) {
	}

	@Override
	public Fragment gotoTradeViewByTradeVO(TradeVO tradeVO) {
		return null;
	}

	@Override
	public Fragment getQuickTradeViewByTradeVO(TradeVO tradeVO) {
		return null;
	}

	@Override
	public Fragment getTradeView() {
		return null;
	}
}
