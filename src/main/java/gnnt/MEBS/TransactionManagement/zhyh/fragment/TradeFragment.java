/*
 * The login form runs trader login and, once it succeeds, gives way to the trader's function menu,
 * each chosen page being hosted in a child container. Login checks the fields, then on a
 * background ThreadTry fetches the trade modes and each mode's server from the platform and logs
 * on at the login mode's server, handing the result back to the UI thread. On success the trader
 * is stored in MemoryData, password changes are requested if flagged, and traderFlowComplete
 * starts trading, fills the menu and shows any page requested from quotes. The child back stack
 * decides whether the menu or a function page is visible.
 */
package gnnt.MEBS.TransactionManagement.zhyh.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_Fragment;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.TradeVO;
import gnnt.MEBS.Sale.SaleManager;
import gnnt.MEBS.Sale.test.vo.response.GetTradeModelRepVO;
import gnnt.MEBS.Sale.test.vo.response.QueryTradeServerRepVO;
import gnnt.MEBS.Sale.test.vo.response.UserLoginRepVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.FunctionKey.E_FundsFunctionKey;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.FunctionKey.E_SaleFunctionKey;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.SaleStyleVO;
import gnnt.MEBS.TransactionManagement.zhyh.MemoryData;
import gnnt.MEBS.TransactionManagement.zhyh.R;
import gnnt.MEBS.TransactionManagement.zhyh.VO.TradeMangerExtVO;
import gnnt.MEBS.TransactionManagement.zhyh.VO.TradeModeVO;
import gnnt.MEBS.TransactionManagement.zhyh.activity.NewTraderLoginChangePwdActivity;
import gnnt.MEBS.TransactionManagement.zhyh.interfaces.ITradeFlow;
import gnnt.MEBS.TransactionManagement.zhyh.interfaces.ThreadTry;
import gnnt.MEBS.TransactionManagement.zhyh.interfaces.tradeManager.TradeManagementInterface;
import gnnt.MEBS.TransactionManagement.zhyh.VO.request.GetTradeModelReqVO;
import gnnt.MEBS.TransactionManagement.zhyh.VO.request.QueryTradeServerReqVO;
import gnnt.MEBS.TransactionManagement.zhyh.VO.request.UserLoginReqVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 主界面的交易页：交易员登录（交易模式、各模式的交易服务器、登录），登录后为货物交易和银行功能的菜单，
 * 菜单项的页面显示在本页的容器中
 */
public class TradeFragment extends Fragment implements I_Fragment, ITradeFlow {
	private LinearLayout mLlLogin;
	private EditText mEdtTraderId;
	private EditText mEdtTraderPwd;
	private LinearLayout mLlMenu;
	private TextView mTvTrader;
	private ListView mLvMenu;
	/**
	 * Shown while the background login runs and dismissed once its result reaches the UI thread.
	 */
	private ProgressDialog mProgressDialog;
	/** 菜单各项的功能键（货物交易的两个网页为 TradeManagementInterface 的 KEY_ 常量），我的资产为 null */
	private List<Object> mMenuKeys = new ArrayList<Object>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tm_fragment_trade, container, false);
		mLlLogin = (LinearLayout) view.findViewById(R.id.tm_ll_trader_login);
		mEdtTraderId = (EditText) view.findViewById(R.id.tm_edt_trader_id);
		mEdtTraderPwd = (EditText) view.findViewById(R.id.tm_edt_trader_pwd);
		mLlMenu = (LinearLayout) view.findViewById(R.id.tm_ll_trade_menu);
		mTvTrader = (TextView) view.findViewById(R.id.tm_tv_trader);
		mLvMenu = (ListView) view.findViewById(R.id.tm_lv_trade_menu);
		view.findViewById(R.id.tm_btn_trader_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		mLvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked position indexes mMenuKeys, which showMenu fills in the same order
				// as the adapter's names.
				showFragment(TradeManagementInterface.getInstance().getFunctionView(mMenuKeys.get(position)));
			}
		});
		// 功能页面打开时菜单隐藏，返回菜单时显示
		getChildFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				// Applied only while a trader is current; with none, the login form and the hidden
				// menu are left as they are.
				if (MemoryData.getInstance().getCurrentTrade() != null) {
					mLlMenu.setVisibility(getChildFragmentManager().getBackStackEntryCount() == 0 ? View.VISIBLE
							: View.GONE);
				}
			}
		});
		// A recreated view for an already current trader goes straight to the menu instead of the
		// login form.
		TradeMangerExtVO trade = MemoryData.getInstance().getCurrentTrade();
		if (trade != null) {
			showMenu(trade);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// showPendingTrade does nothing while the fragment is not resumed, so a waiting product
		// page is retried here.
		showPendingTrade();
	}

	private void login() {
		final String traderId = mEdtTraderId.getText().toString().trim();
		final String password = mEdtTraderPwd.getText().toString();
		// An id that is empty after trimming, or an empty password, stops here with the field's
		// hint as its error; the password is not trimmed.
		if (TextUtils.isEmpty(traderId)) {
			mEdtTraderId.setError(mEdtTraderId.getHint());
			mEdtTraderId.requestFocus();
			return;
		}
		if (TextUtils.isEmpty(password)) {
			mEdtTraderPwd.setError(mEdtTraderPwd.getHint());
			mEdtTraderPwd.requestFocus();
			return;
		}
		// The platform.url system property overrides the platform address from the string
		// resource.
		final String platformUrl = System.getProperty("platform.url", getString(R.string.platform_url));
		mProgressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.tm_communicating));
		new ThreadTry() {
			@Override
			public void runTry() {
				final TradeMangerExtVO trade = new TradeMangerExtVO();
				// Every network call runs here, off the UI thread; the result is a message, or
				// null on success.
				final String message = login(platformUrl, traderId, password, trade);
				if (getActivity() == null) {
					return;
				}
				getActivity().runOnUiThread(new ThreadTry() {
					@Override
					public void runTry() {
						mProgressDialog.dismiss();
						// Any non-null message, including the empty one returned when a reply has
						// no RESULT, is shown in a dialog, and nothing is stored.
						if (message != null) {
							DialogTool.createMessageDialog(getActivity(), getString(R.string.t_confirmDialogTitle),
									message, getString(R.string.t_confirmDialogPositiveBtnName), null, -1).show();
						} else {
							loginSuccess(trade);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * 交易员的交易模式、各模式的交易服务器，再在第一个模式（登录模式）上登录
	 *
	 * @return 失败时的提示，成功为 null
	 */
	private String login(String platformUrl, String traderId, String password, TradeMangerExtVO trade) {
		// Model and server queries go to the platform; only the final logon goes to a trade
		// server.
		HTTPCommunicate platform = new HTTPCommunicate(platformUrl);
		GetTradeModelReqVO modelReqVO = new GetTradeModelReqVO();
		modelReqVO.setUserID(traderId);
		GetTradeModelRepVO modelRepVO = (GetTradeModelRepVO) platform.getResponseVO(modelReqVO);
		// A reply without RESULT gives an empty message; a negative return code gives the server's
		// message.
		if (modelRepVO.getResult() == null) {
			return "";
		}
		if (modelRepVO.getResult().getRetCode() < 0) {
			return modelRepVO.getResult().getRetMessage();
		}
		for (GetTradeModelRepVO.TradeModelInfo info : modelRepVO.getResultList().getTradeModelInfoList()) {
			QueryTradeServerReqVO serverReqVO = new QueryTradeServerReqVO();
			serverReqVO.setUserID(traderId);
			serverReqVO.setTradeModeID(info.getTRADEMODELID());
			QueryTradeServerRepVO serverRepVO = (QueryTradeServerRepVO) platform.getResponseVO(serverReqVO);
			// A mode whose server query fails, returns a negative code or lists no server is
			// skipped rather than failing the login.
			if (serverRepVO.getResult() == null || serverRepVO.getResult().getRetcode() < 0 || serverRepVO.getResultList().getREC().isEmpty()) {
				continue;
			}
			TradeModeVO modeVO = new TradeModeVO();
			modeVO.setTradeModeId(info.getTRADEMODELID());
			modeVO.setName(info.getName());
			modeVO.setIcoUrl(info.getIcoURL());
			modeVO.setServerName(serverRepVO.getResultList().getREC().get(0).getTRADENAME());
			modeVO.setUrl(serverRepVO.getResultList().getREC().get(0).getTRADEURL());
			// The first mode actually added is flagged as the login mode; e.g. if the first model
			// has no server and the second has one, the second is flagged.
			modeVO.setStartLogin(trade.getModeList().isEmpty());
			trade.getModeList().add(modeVO);
		}
		if (trade.getModeList().isEmpty()) {
			return getString(R.string.tm_no_trade_mode);
		}
		UserLoginReqVO loginReqVO = new UserLoginReqVO();
		loginReqVO.setUserID(traderId);
		loginReqVO.setPassword(password);
		// Logon uses the login mode's HTTPCommunicate, which is created from its URL on first use
		// and kept for later calls.
		UserLoginRepVO loginRepVO = (UserLoginRepVO) trade.getLoginModeVO().getHttpCommunicateMode()
				.getResponseVO(loginReqVO);
		if (loginRepVO.getResult() == null) {
			return "";
		}
		if (loginRepVO.getResult().getRetcode() < 0) {
			return loginRepVO.getResult().getMessage();
		}
		gnnt.MEBS.TransactionManagement.zhyh.VO.TradeVO tradeVO = new gnnt.MEBS.TransactionManagement.zhyh.VO.TradeVO();
		tradeVO.setTrade(traderId);
		tradeVO.setName(loginRepVO.getResult().getName());
		// True exactly when a mode with id MODE_M6 got a server above.
		tradeVO.setSupportM6(trade.getModeVO(TradeManagementInterface.MODE_M6) != null);
		trade.setTradeVO(tradeVO);
		// The session id is the logon return code as a decimal string, e.g. 834512 becomes
		// "834512".
		trade.setSessonId(String.valueOf(loginRepVO.getResult().getRetcode()));
		trade.setChangePwd(StrConvertTool.strToInt(loginRepVO.getResult().getChangePwd()));
		// 货物交易的挂牌方式等设置，模块初始化时使用；其自提货物、提货管理网页显示在菜单中
		TradeModeVO saleMode = trade.getModeVO(TradeManagementInterface.MODE_SALE);
		if (saleMode != null) {
			// Fetched during login, still off the UI thread, so showMenu can add the sale-style
			// web pages.
			trade.setSaleStyleVO(new SaleManager().getSaleStyle(saleMode.getUrl()));
		}
		return null;
	}

	/**
	 * 登录成功：需要时先修改密码，完成后进入交易
	 */
	private void loginSuccess(TradeMangerExtVO trade) {
		// The activity stored here is the one displayReLoginDialog later shows its dialog on.
		MemoryData.getInstance().setContext(getActivity());
		// Traders are keyed by trader code, so logging in the same code again replaces the earlier
		// entry.
		MemoryData.getInstance().getLoginTradesMap().put(trade.getTradeVO().getTrade(), trade);
		mEdtTraderPwd.setText("");
		// Bit 1 asks for a trader password change; bit 2 asks for a fund password change, but only
		// when the trader has an M6 mode. E.g. 3 with M6 asks for both, while 2 without M6 asks
		// for none and goes straight to trading.
		boolean changeTraderPwd = (trade.getChangePwd() & 1) != 0;
		boolean changeFundPwd = (trade.getChangePwd() & 2) != 0 && trade.getModeVO(TradeManagementInterface.MODE_M6) != null;
		if (changeTraderPwd || changeFundPwd) {
			// The callback and trade are registered before the activity starts, so that trading
			// continues after the passwords are changed.
			NewTraderLoginChangePwdActivity.setITradeFlowComplete(this, trade);
			Intent intent = new Intent(getActivity(), NewTraderLoginChangePwdActivity.class);
			intent.putExtra(NewTraderLoginChangePwdActivity.CHANGE_TRADER_PWD, changeTraderPwd);
			intent.putExtra(NewTraderLoginChangePwdActivity.CHANGE_FUND_PWD, changeFundPwd);
			startActivity(intent);
		} else {
			traderFlowComplete(trade);
		}
	}

	@Override
	public void traderFlowComplete(TradeMangerExtVO tradeMangerExtVO) {
		// startTrade runs first so the trader is current before the menu is used and before
		// showPendingTrade checks for one.
		TradeManagementInterface.getInstance().startTrade(tradeMangerExtVO);
		showMenu(tradeMangerExtVO);
		showPendingTrade();
	}

	/**
	 * Keys and names are built as parallel lists: the sale function keys, the optional store
	 * pick-up and bill web pages, the fund keys, then null for My Assets. The string arrays must
	 * follow the enum orders, since a click maps a position back to a key; e.g. a sale-only trader
	 * without either web page gets the sale keys plus My Assets.
	 */
	private void showMenu(TradeMangerExtVO trade) {
		mMenuKeys.clear();
		List<String> names = new ArrayList<String>();
		if (trade.getModeVO(TradeManagementInterface.MODE_SALE) != null) {
			mMenuKeys.addAll(Arrays.asList(E_SaleFunctionKey.values()));
			names.addAll(Arrays.asList(getResources().getStringArray(R.array.tm_sale_function_keys)));
			SaleStyleVO saleStyle = trade.getSaleStyleVO();
			if (saleStyle != null && saleStyle.isSupportStorePickUpGoods()) {
				mMenuKeys.add(TradeManagementInterface.KEY_STORE_PICK_UP);
				names.add(getString(R.string.tm_store_pick_up));
			}
			if (saleStyle != null && saleStyle.isBillManagementWeb()) {
				mMenuKeys.add(TradeManagementInterface.KEY_BILL_MANAGEMENT_WEB);
				names.add(getString(R.string.tm_bill_management_web));
			}
		}
		if (trade.getModeVO(TradeManagementInterface.MODE_M6) != null) {
			mMenuKeys.addAll(Arrays.asList(E_FundsFunctionKey.values()));
			names.addAll(Arrays.asList(getResources().getStringArray(R.array.tm_funds_function_keys)));
		}
		// Always last; getFunctionView turns a null key into MyAssetsFragment.
		mMenuKeys.add(null);
		names.add(getString(R.string.tm_my_assets));
		mLvMenu.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
		mTvTrader.setText(trade.getTradeVO().getName() + " " + trade.getTradeVO().getTrade());
		mLlLogin.setVisibility(View.GONE);
		mLlMenu.setVisibility(View.VISIBLE);
	}

	/**
	 * 回到交易员登录（会话失效后）
	 */
	public void showLogin() {
		// Without a created view there are no child fragments or layouts to reset.
		if (getView() == null) {
			return;
		}
		// Pops every function page so none stays above the login form.
		getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		mLlMenu.setVisibility(View.GONE);
		mLlLogin.setVisibility(View.VISIBLE);
	}

	/**
	 * 登录后显示行情要进入的商品交易页面
	 */
	public void showPendingTrade() {
		TradeVO tradeVO = MemoryData.getInstance().getPendingTradeVO();
		// The request waits until a trader is current and this fragment is resumed, and is cleared
		// before showing, so each request opens one page.
		if (tradeVO == null || !isResumed() || MemoryData.getInstance().getCurrentTrade() == null) {
			return;
		}
		MemoryData.getInstance().setPendingTradeVO(null);
		// The page is null when the product's mode is unavailable, and showFragment then does
		// nothing.
		showFragment(TradeManagementInterface.getInstance().getTradeViewByTradeVO(tradeVO));
	}

	private void showFragment(Fragment fragment) {
		if (fragment != null) {
			// Adding to the back stack lets back return to the menu, and the back stack listener
			// hides the menu while a page is shown.
			getChildFragmentManager().beginTransaction().replace(R.id.tm_fl_trade_container, fragment)
					.addToBackStack(null).commit();
		}
	}

	@Override
	public boolean onBackPressed() {
		// A visible child I_Fragment may consume back first; otherwise one function page is
		// popped, and false leaves the press to the host.
		for (Fragment fragment : getChildFragmentManager().getFragments()) {
			if (fragment instanceof I_Fragment && fragment.isVisible() && ((I_Fragment) fragment).onBackPressed()) {
				return true;
			}
		}
		if (getChildFragmentManager().getBackStackEntryCount() > 0) {
			getChildFragmentManager().popBackStack();
			return true;
		}
		return false;
	}

	@Override
	public void setTradePrice(String price) {
		// Every visible child I_Fragment receives the price; null entries and other fragments fail
		// the instanceof check.
		for (Fragment fragment : getChildFragmentManager().getFragments()) {
			if (fragment instanceof I_Fragment && fragment.isVisible()) {
				((I_Fragment) fragment).setTradePrice(price);
			}
		}
	}
}
