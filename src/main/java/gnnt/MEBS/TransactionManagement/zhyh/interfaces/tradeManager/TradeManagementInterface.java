/*
 * Module entry object reached through getInstance. It creates the trade page fragment and keeps
 * the latest one, starts and stops the system message thread as traders become current or log out,
 * and builds function pages by initializing a fresh SaleManager or FundsManagement with the
 * current trader's mode and URL. Quote requests become pending pages that the trade page shows.
 * Shared state lives in MemoryData: the current trader tag, the logged-in traders map, the context
 * activity and the pending TradeVO.
 */
package gnnt.MEBS.TransactionManagement.zhyh.interfaces.tradeManager;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;

import gnnt.MEBS.InteractionInterfaces.zhyh.I_FrameworkInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_TradeManagementInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.TradeVO;
import gnnt.MEBS.Sale.SaleManager;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.FunctionKey.E_FundsFunctionKey;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.FunctionKey.E_SaleFunctionKey;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.IssueTradeVO;
import gnnt.MEBS.TransactionManagement.zhyh.MemoryData;
import gnnt.MEBS.TransactionManagement.zhyh.R;
import gnnt.MEBS.TransactionManagement.zhyh.Task.MessagSysQueryThread;
import gnnt.MEBS.TransactionManagement.zhyh.VO.TradeMangerExtVO;
import gnnt.MEBS.TransactionManagement.zhyh.VO.TradeModeVO;
import gnnt.MEBS.TransactionManagement.zhyh.fragment.MyAssetsFragment;
import gnnt.MEBS.TransactionManagement.zhyh.fragment.TradeFragment;
import gnnt.MEBS.bankinterface.zhyh.FundsManagement;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

/**
 * 交易管理模块的入口（框架通过 getTradeManagementInterfaceDao 取得）：主界面的交易页（交易员登录和交易菜单），
 * 登录后初始化各交易模块并查询系统消息；行情进入交易和会话失效时的重新登录。
 */
public class TradeManagementInterface implements I_TradeManagementInterface {
	/** 现货发售（Sale 模块）的交易模式 */
	public static final String MODE_SALE = "10";
	/** 资金（银行模块）和系统消息的 M6 模式 */
	public static final String MODE_M6 = "6";
	/** 菜单项：货物交易的自提货物网页 */
	public static final String KEY_STORE_PICK_UP = "storePickUp";
	/** 菜单项：货物交易的提货管理网页 */
	public static final String KEY_BILL_MANAGEMENT_WEB = "billManagementWeb";

	/**
	 * Created lazily by getInstance, which is synchronized so concurrent first calls share one
	 * instance.
	 */
	private static TradeManagementInterface instance;

	/**
	 * Only the most recent fragment from getTradeView; used to show the login form or a pending
	 * page.
	 */
	private TradeFragment mTradeFragment;
	private MessagSysQueryThread mMessagSysQueryThread;
	/**
	 * Kept so that a second expiry notice is ignored while the first dialog is showing.
	 */
	private Dialog mReLoginDialog;

	private TradeManagementInterface() {
	}

	public static synchronized TradeManagementInterface getInstance() {
		if (instance == null) {
			instance = new TradeManagementInterface();
		}
		return instance;
	}

	@Override
	public Fragment getTradeView() {
		mTradeFragment = new TradeFragment();
		return mTradeFragment;
	}

	/**
	 * 交易员登录流程完成：成为当前交易员，开始查询系统消息
	 */
	public void startTrade(TradeMangerExtVO tradeMangerExtVO) {
		// Stopping first keeps at most one message thread referenced when traders switch.
		stopMessageQuery();
		MemoryData.getInstance().setCurrentTradeTag(tradeMangerExtVO.getTradeVO().getTrade());
		mMessagSysQueryThread = new MessagSysQueryThread();
		mMessagSysQueryThread.start();
	}

	/**
	 * 退出登录：停止查询系统消息，清除登录的交易员
	 */
	public void logout() {
		stopMessageQuery();
		MemoryData.getInstance().setCurrentTradeTag(null);
		MemoryData.getInstance().getLoginTradesMap().clear();
		MemoryData.getInstance().setPendingTradeVO(null);
	}

	private void stopMessageQuery() {
		if (mMessagSysQueryThread != null) {
			// The thread is asked to stop and the reference dropped; this method does not wait for
			// it to end.
			mMessagSysQueryThread.pleaseStop();
			mMessagSysQueryThread = null;
		}
	}

	/**
	 * 菜单项的页面：货物交易和银行的功能键、货物交易的两个网页由其模块给出（每次进入前按交易模式的地址初始化模块），
	 * null 为我的资产
	 */
	public Fragment getFunctionView(Object functionKey) {
		TradeMangerExtVO trade = MemoryData.getInstance().getCurrentTrade();
		I_FrameworkInterface framework = MemoryData.getInstance().getI_FrameworkInterface();
		if (functionKey instanceof E_SaleFunctionKey) {
			E_SaleFunctionKey key = (E_SaleFunctionKey) functionKey;
			SaleManager saleManager = initSale(trade, trade.getModeVO(MODE_SALE));
			// Sale keys split by numeric key order: up to PickBill_SelectedCommodity opens the
			// main trade view, up to Business_Query the issue and subscribe view, and any later
			// key the bill management view. New keys must fit these ranges.
			if (key.getKey() <= E_SaleFunctionKey.PickBill_SelectedCommodity.getKey()) {
				return saleManager.gotoMainTradeViewByFunctionKey(key);
			} else if (key.getKey() <= E_SaleFunctionKey.Business_Query.getKey()) {
				return saleManager.gotoIssueSubscribeViewByIssueFunctionKey(key);
			}
			return saleManager.gotoBillManagementViewByBillFunctionKey(key);
		} else if (KEY_STORE_PICK_UP.equals(functionKey)) {
			return initSale(trade, trade.getModeVO(MODE_SALE)).gotoStorePickUpGoodsWeb();
		} else if (KEY_BILL_MANAGEMENT_WEB.equals(functionKey)) {
			TradeModeVO modeVO = trade.getModeVO(MODE_SALE);
			return initSale(trade, modeVO).gotoBillManagementWeb(modeVO.getUrl());
		} else if (functionKey instanceof E_FundsFunctionKey) {
			TradeModeVO modeVO = trade.getModeVO(MODE_M6);
			FundsManagement fundsManagement = new FundsManagement();
			// Funds pages use the trader and URL of the M6 mode, with a fresh FundsManagement on
			// each call.
			fundsManagement.init(trade.getTraderVO(modeVO), modeVO.getUrl(), framework);
			return fundsManagement.gotoMainViewByFunctionKey((E_FundsFunctionKey) functionKey);
		}
		// Any other key ends here, including the null used for My Assets, since null fails both
		// the instanceof and equals checks.
		return new MyAssetsFragment();
	}

	private SaleManager initSale(TradeMangerExtVO trade, TradeModeVO modeVO) {
		// Each call makes and initializes a new SaleManager with that mode's trader and URL.
		SaleManager saleManager = new SaleManager();
		saleManager.init(trade.getTraderVO(modeVO), modeVO.getUrl(), MemoryData.getInstance().getI_FrameworkInterface());
		return saleManager;
	}

	/**
	 * 商品的交易页面，当前交易员没有该交易模式或该模式在本应用中没有模块时为 null
	 */
	public Fragment getTradeViewByTradeVO(TradeVO tradeVO) {
		TradeMangerExtVO trade = MemoryData.getInstance().getCurrentTrade();
		if (trade == null || !MODE_SALE.equals(tradeVO.getMode()) || trade.getModeVO(MODE_SALE) == null) {
			return null;
		}
		IssueTradeVO issueTradeVO = new IssueTradeVO();
		// Only the commodity id is passed on; name, side and price are used only by the quick
		// trade page.
		issueTradeVO.setCommodityId(tradeVO.getCommodityId());
		return initSale(trade, trade.getModeVO(MODE_SALE)).gotoTradeViewByTradeVO(issueTradeVO);
	}

	/**
	 * 会话失效：提示后回到交易员登录
	 */
	@Override
	public void displayReLoginDialog(int retCode, String message) {
		Activity activity = MemoryData.getInstance().getContext();
		// No dialog without a live activity, and none while one is already showing, so repeated
		// expiry replies produce one dialog.
		if (activity == null || activity.isFinishing() || (mReLoginDialog != null && mReLoginDialog.isShowing())) {
			return;
		}
		mReLoginDialog = DialogTool.createMessageDialog(activity, activity.getString(R.string.t_confirmDialogTitle),
				message, activity.getString(R.string.t_confirmDialogPositiveBtnName),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Logout runs only when the user confirms; the latest trade page, if any,
						// then returns to the login form.
						logout();
						if (mTradeFragment != null) {
							mTradeFragment.showLogin();
						}
					}
				}, -1);
		mReLoginDialog.show();
	}

	/**
	 * 行情的交易按钮：切换到主界面的交易页并显示该商品的交易页面（未登录时登录后显示）。
	 * 页面显示在交易页中，所以返回 null，行情界面随之关闭。
	 */
	@Override
	public Fragment gotoTradeViewByTradeVO(TradeVO tradeVO) {
		// Stored first so that the request survives until login completes or the trade page
		// resumes.
		MemoryData.getInstance().setPendingTradeVO(tradeVO);
		MemoryData.getInstance().getI_FrameworkInterface().setTradeTrue();
		if (mTradeFragment != null) {
			// If the page is not resumed or no trader is current, the request waits for onResume
			// or traderFlowComplete.
			mTradeFragment.showPendingTrade();
		}
		return null;
	}

	/**
	 * 闪电下单页面；未登录时转到交易页登录（返回 null，行情界面随之关闭）
	 */
	@Override
	public Fragment getQuickTradeViewByTradeVO(TradeVO tradeVO) {
		TradeMangerExtVO trade = MemoryData.getInstance().getCurrentTrade();
		// Without a current trader, a sale mode, or a sale-mode product, it falls back to the
		// pending page flow, which returns null.
		if (trade == null || trade.getModeVO(MODE_SALE) == null || !MODE_SALE.equals(tradeVO.getMode())) {
			return gotoTradeViewByTradeVO(tradeVO);
		}
		TradeModeVO modeVO = trade.getModeVO(MODE_SALE);
		IssueTradeVO issueTradeVO = new IssueTradeVO();
		issueTradeVO.setCommodityId(tradeVO.getCommodityId());
		issueTradeVO.setCommodityName(tradeVO.getCommodityName());
		issueTradeVO.setBuyOrSell(tradeVO.getBuyOrSell());
		issueTradeVO.setDefaultPrice(tradeVO.getDefaultPrice());
		return initSale(trade, modeVO).getQuickTradeViewByTradeVO(issueTradeVO, modeVO.getUrl(),
				MemoryData.getInstance().getI_FrameworkInterface());
	}
}
