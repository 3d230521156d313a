package gnnt.MEBS.InteractionInterfaces.zhyh;

import android.support.v4.app.Fragment;

import gnnt.MEBS.InteractionInterfaces.zhyh.vo.TradeVO;

/**
 * 交易管理模块对外接口
 */
public interface I_TradeManagementInterface {

	/** 会话失效时提示重新登录 */
	void displayReLoginDialog(int retCode, String message);

	/** 商品的交易页面，null 表示无法交易 */
	Fragment gotoTradeViewByTradeVO(TradeVO tradeVO);

	/** 闪电下单页面 */
	Fragment getQuickTradeViewByTradeVO(TradeVO tradeVO);

	/** 主界面交易页签的页面 */
	Fragment getTradeView();
}
