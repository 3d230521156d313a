package gnnt.MEBS.TransactionManagement.zhyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import gnnt.MEBS.FrameWork.zhyh.FwTest;
import gnnt.MEBS.FrameWork.zhyh.activity.MainActivity;
import gnnt.MEBS.FrameWork.zhyh.activity.WelcomeActivity;
import gnnt.MEBS.FrameWork.zhyh.util.SharedPreferenceUtils;
import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.QuotationF.zhyh.activity.CommodityDetailActivity;
import gnnt.MEBS.QuotationF.zhyh.adapter.MultiQuoteAdapter;
import gnnt.MEBS.QuotationF.zhyh.view.MultiQuoteView;
import gnnt.MEBS.Sale.SaleManager;
import gnnt.MEBS.Sale.fragment.ManagerFragment;
import gnnt.MEBS.Sale.fragment.QuickOrderFragment;
import gnnt.MEBS.Sale.test.vo.response.UserLoginRepVO;
import gnnt.MEBS.TransactionManagement.zhyh.VO.TradeMangerExtVO;
import gnnt.MEBS.TransactionManagement.zhyh.VO.request.UserLoginReqVO;
import gnnt.MEBS.TransactionManagement.zhyh.activity.NewTraderLoginChangePwdActivity;
import gnnt.MEBS.TransactionManagement.zhyh.activity.NotifyActivity;
import gnnt.MEBS.TransactionManagement.zhyh.fragment.TradeFragment;
import gnnt.MEBS.TransactionManagement.zhyh.interfaces.tradeManager.TradeManagementInterface;
import gnnt.MEBS.bankinterface.zhyh.fragment.BankWorkFragment;
import gnnt.MEBS.bankinterface.zhyh.vo.BankVO;
import standin.StandIns;
import testsupport.Robo;

/** The trade tab of the main window against the trade stand-in: trader login and what follows it. */
@RunWith(RobolectricTestRunner.class)
public class TradeManagementTest {
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void startToTradeTab() throws Exception {
		FwTest.device();
		new SharedPreferenceUtils(RuntimeEnvironment.getApplication()).setPinsCode("P20000001");
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		controller = Robolectric.buildActivity(MainActivity.class, FwTest.nextStarted()).setup();
		main = controller.get();
		main.rdBtnTrade.setChecked(true);
		assertTrue(Robo.waitUntil(() -> trade() != null && trade().getView() != null));
	}

	@After
	public void logout() {
		TradeManagementInterface.getInstance().logout();
		controller.pause().stop().destroy();
		// the Sale module's state outlives the activity; leave it as it was before the login
		new SaleManager().destroy();
		FwTest.closeQuotes();
	}

	private TradeFragment trade() {
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof TradeFragment)
				return (TradeFragment) f;
		return null;
	}

	private View view(int id) {
		return trade().getView().findViewById(id);
	}

	private String screen() {
		return Robo.visibleTexts(main.getWindow().getDecorView());
	}

	private static String dialogMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null || !d.isShowing() ? "" : String.valueOf(Shadows.shadowOf(d).getMessage());
	}

	private void enterLogin(String trader, String password) {
		((EditText) view(R.id.tm_edt_trader_id)).setText(trader);
		((EditText) view(R.id.tm_edt_trader_pwd)).setText(password);
		view(R.id.tm_btn_trader_login).performClick();
	}

	private void login(String trader, String password) {
		enterLogin(trader, password);
		assertTrue(Robo.waitUntil(() -> view(R.id.tm_ll_trade_menu).isShown()));
	}

	/** Clicks the menu entry with this label. */
	private void menu(String label) {
		ListView list = (ListView) view(R.id.tm_lv_trade_menu);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (label.equals(adapter.getItem(i))) {
				list.performItemClick(null, i, i);
				Robo.waitUntil(() -> shown() != null);
				return;
			}
		}
		throw new AssertionError("no menu entry " + label);
	}

	/** The page shown in the trade tab's container. */
	private Fragment shown() {
		return trade().getChildFragmentManager().findFragmentById(R.id.tm_fl_trade_container);
	}

	/** The bank module's list of banks for an operation (its first entry asks to choose one). */
	private static java.util.List<String> bankList(String type) {
		BankVO banks = gnnt.MEBS.bankinterface.zhyh.MemoryData.getInstance().getBanksMap().get(type);
		return banks == null ? java.util.Collections.<String>emptyList() : banks.getListBanksName();
	}

	private static long session() {
		return Long.parseLong(MemoryData.getInstance().getCurrentTrade().getSessonId());
	}

	/**
	 * A wrong password shows the server's message; the right one gives the menu of the Sale and bank
	 * function keys, whose pages the modules show with the session of this login.
	 */
	@Test
	public void loginShowsMenuOfSaleAndBankPages() {
		enterLogin("1001", "wrong");
		assertTrue(Robo.waitUntil(() -> dialogMessage().equals("用户名或密码错误")));
		assertFalse(view(R.id.tm_ll_trade_menu).isShown());

		login("1001", "111111");
		assertTrue(screen().contains("张三 1001"));
		ListAdapter menu = ((ListView) view(R.id.tm_lv_trade_menu)).getAdapter();
		assertEquals(13 + 2 + 5 + 1, menu.getCount());
		assertEquals("买入", menu.getItem(0));
		assertEquals("入金", menu.getItem(15));
		assertEquals("我的资产", menu.getItem(20));

		menu("持仓");
		assertTrue(shown() instanceof ManagerFragment);
		assertTrue(Robo.waitUntil(() -> gnnt.MEBS.Sale.MemoryData.getInstance().initIsFinish()));
		assertEquals(session(), gnnt.MEBS.Sale.MemoryData.getInstance().getSessionID());
		assertFalse(view(R.id.tm_ll_trade_menu).isShown());

		main.onBackPressed();
		assertTrue(Robo.waitUntil(() -> shown() == null && view(R.id.tm_ll_trade_menu).isShown()));

		menu("入金");
		assertTrue(shown() instanceof BankWorkFragment);
		// the bank list comes from the bank desk, which takes the session of this login
		assertTrue(Robo.waitUntil(() -> bankList("0").size() > 1));
		assertTrue(bankList("0").contains("工商银行"));
		assertEquals(session(), gnnt.MEBS.bankinterface.zhyh.MemoryData.getInstance().getTradeSessionID());
	}

	/** The Sale desk's style gives its store pick-up and delivery pages: the menu opens them in a web page. */
	@Test
	public void storePickUpAndDeliveryPagesOpenFromTheMenu() {
		login("1001", "111111");
		menu("自提货物");
		assertEquals(StandIns.trade.url("/sale/store"), loadedUrl());
		main.onBackPressed();
		assertTrue(Robo.waitUntil(() -> shown() == null && view(R.id.tm_ll_trade_menu).isShown()));
		menu("提货管理");
		assertEquals(StandIns.trade.url("/sale/delivery"), loadedUrl());
	}

	private String loadedUrl() {
		assertTrue(Robo.waitUntil(() -> shown().getView() != null));
		return Shadows.shadowOf((WebView) shown().getView().findViewById(R.id.wv_delivery)).getLastLoadedUrl();
	}

	/**
	 * At the first login both passwords must be changed; when done the trade menu follows, and the
	 * next login needs the new trade password.
	 */
	@Test
	public void firstLoginChangesBothPasswords() {
		enterLogin("9001", "11111111");
		Intent intent = FwTest.nextStarted();
		assertTrue(intent.getBooleanExtra(NewTraderLoginChangePwdActivity.CHANGE_TRADER_PWD, false));
		assertTrue(intent.getBooleanExtra(NewTraderLoginChangePwdActivity.CHANGE_FUND_PWD, false));
		// a rotation keeps the screen and its flow
		NewTraderLoginChangePwdActivity change = Robolectric.buildActivity(NewTraderLoginChangePwdActivity.class, intent)
				.setup().recreate().get();
		assertFalse(change.isFinishing());
		assertEquals("首次登录，请修改交易密码和资金密码", dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		type(change, R.id.tm_edt_both_trade_old_pwd, "11111111");
		type(change, R.id.tm_edt_both_trade_new_pwd, "trade5678");
		type(change, R.id.tm_edt_both_trade_confirm_pwd, "trade5678");
		type(change, R.id.tm_edt_both_fund_old_pwd, "12345678");
		type(change, R.id.tm_edt_both_fund_new_pwd, "fund5678");
		type(change, R.id.tm_edt_both_fund_confirm_pwd, "fund5678");
		change.findViewById(R.id.tm_btn_change).performClick();
		assertTrue(Robo.waitUntil(() -> dialogMessage().equals("修改交易密码成功\n修改资金密码成功")));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Robo.waitUntil(() -> change.isFinishing() && view(R.id.tm_ll_trade_menu).isShown()));

		assertTrue(logon("9001", "11111111").getRetcode() < 0);
		UserLoginRepVO.UserLoginResult again = logon("9001", "trade5678");
		assertTrue(again.getRetcode() >= 0);
		// the funds password is changed at the bank desk too: nothing is left to change
		assertEquals("0", again.getChangePwd());
	}

	private static void type(android.app.Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static UserLoginRepVO.UserLoginResult logon(String trader, String password) {
		UserLoginReqVO req = new UserLoginReqVO();
		req.setUserID(trader);
		req.setPassword(password);
		return ((UserLoginRepVO) new HTTPCommunicate(StandIns.trade.url("/sale")).getResponseVO(req)).getResult();
	}

	/**
	 * After login the system messages become notifications, one per title, each opening the list of
	 * its messages; a message is notified once.
	 */
	@Test
	public void messagesAreNotifiedOnce() {
		login("9002", "111111");
		ShadowNotificationManager notifications = Shadows.shadowOf(
				(NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE));
		assertTrue(Robo.waitUntil(() -> messageNotices(notifications).size() == 2));
		Notification notice = null;
		for (Notification n : messageNotices(notifications))
			if ("系统公告".equals(String.valueOf(Shadows.shadowOf(n).getContentTitle())))
				notice = n;
		Intent open = Shadows.shadowOf(notice.contentIntent).getSavedIntent();
		assertEquals(NotifyActivity.class.getName(), open.getComponent().getClassName());
		NotifyActivity notify = Robolectric.buildActivity(NotifyActivity.class, open).setup().get();
		String text = Robo.visibleTexts(notify.getWindow().getDecorView());
		assertTrue(text, text.contains("系统公告") && text.contains("今日交易时间为9:00-15:00")
				&& text.contains("请妥善保管您的交易密码"));

		// two more polls bring nothing new
		long until = System.currentTimeMillis() + 7000;
		Robo.waitUntil(() -> System.currentTimeMillis() > until);
		assertEquals(2, messageNotices(notifications).size());
	}

	/** The notifications that open this module's message list (a Sale poller left by another test may post its own). */
	private static java.util.List<Notification> messageNotices(ShadowNotificationManager notifications) {
		java.util.List<Notification> notices = new java.util.ArrayList<Notification>();
		for (Notification n : notifications.getAllNotifications())
			if (NotifyActivity.class.getName().equals(
					Shadows.shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName()))
				notices.add(n);
		return notices;
	}

	/**
	 * My assets: per member the market's equity and profit, all counted in the totals; taking a
	 * market out of the totals (by the action its row reveals when swiped) and adding it again
	 * recomputes them.
	 */
	@Test
	public void myAssetsTotalsFollowTheMarketsAdded() {
		login("1001", "111111");
		menu("我的资产");
		ListView list = (ListView) shown().getView().findViewById(R.id.tm_lv_my_assets);
		assertTrue(Robo.waitUntil(() -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2));
		String rows = Robo.visibleTexts(list);
		assertTrue(rows, rows.contains("现货发售交易中心") && rows.contains("现货发售") && rows.contains("1001"));
		View total = shown().getView().findViewById(R.id.tm_tv_total_dqqy);
		String equity = ((android.widget.TextView) list.getChildAt(1).findViewById(R.id.t_dqqy_text)).getText()
				.toString();
		assertTrue(Double.parseDouble(equity) > 0);
		assertEquals(equity, ((android.widget.TextView) total).getText().toString());

		ViewGroup swipe = (ViewGroup) ((ViewGroup) list.getChildAt(1)).getChildAt(0);
		View action = swipe.getChildAt(1);
		assertFalse(action.isShown());
		swipeLeft(swipe);
		// the row slides left by the width of its hidden action view, which shows
		assertTrue(swipe.getChildAt(0).getLeft() < 0);
		assertTrue(action.isShown());
		action.findViewById(R.id.t_exit_asset).performClick();
		assertEquals("0.00", ((android.widget.TextView) total).getText().toString());
		assertTrue(action.findViewById(R.id.t_add_asset).isShown());
		action.findViewById(R.id.t_add_asset).performClick();
		assertEquals(equity, ((android.widget.TextView) total).getText().toString());
	}

	private static void swipeLeft(View view) {
		long t = SystemClock.uptimeMillis();
		float y = view.getHeight() / 2f;
		float x = view.getWidth() - 20;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 40, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x - 200, y, 0));
	}

	/**
	 * An expired session (the stand-in answers -103) makes the Sale page ask to log in again; its OK
	 * goes back to the trader login, and a new login gives the menu again.
	 */
	@Test
	public void expiredSessionLeadsBackToLogin() {
		login("1001", "111111");
		StandIns.trade.exchange.closeSession(session());
		menu("持仓");
		assertTrue(Robo.waitUntil(() -> dialogMessage().equals("会话已失效，请重新登录")));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Robo.waitUntil(() -> view(R.id.tm_ll_trader_login).isShown() && shown() == null));
		assertNull(MemoryData.getInstance().getCurrentTrade());

		login("1001", "111111");
		assertTrue(screen().contains("张三 1001"));
	}

	/**
	 * An expired session on the bank page: picking a bank shows the server's message, its OK goes back
	 * to the trader login with no dialog left, and a new login opens 入金 on the new session.
	 */
	@Test
	public void expiredSessionOnBankPageLeadsBackToLogin() {
		// spinner selection as Android does it (see FundsManagementTest)
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		try {
			login("1001", "111111");
			menu("入金");
			// the password check and the three bank lists have been answered
			assertTrue(Robo.waitUntil(() -> bankList("2").size() > 1 && !dialogShowing()));
			StandIns.trade.exchange.closeSession(session());
			// the pages are rebuilt when the lists arrive: pick on the spinner shown
			assertTrue(Robo.waitUntil(() -> {
				Spinner banks = (Spinner) main.findViewById(R.id.b_spn_in_bank);
				if (!"工商银行".equals(banks.getSelectedItem()))
					banks.setSelection(bankList("0").indexOf("工商银行"));
				return dialogMessage().equals("会话已失效，请重新登录");
			}));
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			assertTrue(Robo.waitUntil(() -> view(R.id.tm_ll_trader_login).isShown() && shown() == null));
			assertFalse(dialogShowing());

			login("1001", "111111");
			menu("入金");
			assertTrue(shown() instanceof BankWorkFragment);
			assertTrue(Robo.waitUntil(() -> bankList("2").size() > 1 && !dialogShowing()));
			long bankSession = gnnt.MEBS.bankinterface.zhyh.MemoryData.getInstance().getTradeSessionID();
			assertEquals(session(), bankSession);
			assertEquals("1001", StandIns.trade.exchange.ownerOf(bankSession));
		} finally {
			System.clearProperty("robolectric.useRealSpinnerSelection");
		}
	}

	private static boolean dialogShowing() {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing())
				return true;
		return false;
	}

	/**
	 * The trade buttons of the detail screen opened from the quote tab, the main window stopped
	 * beneath it: before login 交易 brings the main window back on the trade tab and the commodity's
	 * Sale page follows the login; after login 闪电买 gives Sale's flash order and 交易 the Sale page.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the detail's charts measure their fonts
	public void quoteTradeButtonsOpenSale() {
		ActivityController<CommodityDetailActivity> detail = detailFromQuoteTab("五常香米");
		backToMain(detail, 2);
		assertTrue(main.rdBtnTrade.isChecked());
		assertTrue(view(R.id.tm_ll_trader_login).isShown());
		enterLogin("1001", "111111");
		assertTrue(Robo.waitUntil(() -> shown() instanceof ManagerFragment));
		assertEquals("10002", gnnt.MEBS.Sale.MemoryData.getInstance().getCommodityID());
		assertTrue(Robo.waitUntil(() -> gnnt.MEBS.Sale.MemoryData.getInstance().initIsFinish()));

		main.onBackPressed();
		assertTrue(Robo.waitUntil(() -> shown() == null));
		detail = detailFromQuoteTab("五常香米");
		CommodityDetailActivity a = detail.get();
		((View) a.findViewById(gnnt.MEBS.QuotationF.zhyh.R.id.iv_buy).getParent()).performClick();
		assertTrue(Robo.waitUntil(() -> a.getSupportFragmentManager().findFragmentByTag("flash") instanceof QuickOrderFragment));
		long later = System.currentTimeMillis() + 1100;
		Robo.waitUntil(() -> System.currentTimeMillis() > later);
		backToMain(detail, 2);
		assertTrue(main.rdBtnTrade.isChecked());
		assertTrue(Robo.waitUntil(() -> shown() instanceof ManagerFragment));
	}

	/** Opens the commodity's detail from a row of the quote tab; the main window stops beneath it. */
	private ActivityController<CommodityDetailActivity> detailFromQuoteTab(String name) {
		main.findViewById(gnnt.MEBS.FrameWork.R.id.rdBtnQuote).performClick();
		MultiQuoteView quotes = (MultiQuoteView) main.findViewById(gnnt.MEBS.QuotationF.zhyh.R.id.multiQuoteView);
		MultiQuoteAdapter adapter = (MultiQuoteAdapter) quotes.getQuotationListView().getAdapter();
		int[] row = { -1 };
		assertTrue(Robo.waitUntil(() -> {
			for (row[0] = adapter.getCount() - 1; row[0] >= 0 && !name.equals(adapter.getNameText(row[0])); row[0]--)
				;
			return row[0] >= 0;
		}));
		quotes.getQuotationListView().performItemClick(null, row[0], row[0]);
		Intent intent = FwTest.nextStarted();
		controller.pause().stop();
		ActivityController<CommodityDetailActivity> detail = Robolectric.buildActivity(CommodityDetailActivity.class, intent).setup();
		detail.get().findViewById(gnnt.MEBS.QuotationF.zhyh.R.id.ll_lead).setVisibility(View.GONE);
		return detail;
	}

	/** Presses the detail's bottom-bar button at this place; the detail closes and the main window comes back. */
	private void backToMain(ActivityController<CommodityDetailActivity> detail, int button) {
		((ViewGroup) detail.get().findViewById(gnnt.MEBS.QuotationF.zhyh.R.id.ll_bottom_bar)).getChildAt(button).performClick();
		assertTrue(detail.get().isFinishing());
		detail.pause();
		controller.restart().resume();
		detail.stop().destroy();
	}

	/**
	 * The screen's password rules, and a trade password change with no login mode is a failure (no
	 * request can be sent), not a success.
	 */
	@Test
	public void passwordRules() {
		TradeMangerExtVO trade = new TradeMangerExtVO();
		trade.getModeList().add(new gnnt.MEBS.TransactionManagement.zhyh.VO.TradeModeVO());
		final boolean[] completed = new boolean[1];
		NewTraderLoginChangePwdActivity.setITradeFlowComplete(t -> completed[0] = true, trade);
		Intent intent = new Intent(main, NewTraderLoginChangePwdActivity.class)
				.putExtra(NewTraderLoginChangePwdActivity.CHANGE_TRADER_PWD, true);
		NewTraderLoginChangePwdActivity change = Robolectric.buildActivity(NewTraderLoginChangePwdActivity.class, intent)
				.setup().get();
		EditText newPwd = (EditText) change.findViewById(R.id.tm_edt_both_trade_new_pwd);
		EditText confirm = (EditText) change.findViewById(R.id.tm_edt_both_trade_confirm_pwd);
		type(change, R.id.tm_edt_both_trade_old_pwd, "old12345");
		for (String[] c : new String[][] { { "abc1234", "", "密码须为8-16位，资金密码须同时包含字母和数字" },
				{ "abcd12345678901234", "", "密码须为8-16位，资金密码须同时包含字母和数字" },
				{ "old12345", "", "新交易密码与原交易密码不能相同" } }) {
			newPwd.setText(c[0]);
			change.findViewById(R.id.tm_btn_change).performClick();
			assertEquals(c[0], c[2], String.valueOf(newPwd.getError()));
		}
		newPwd.setText("new12345");
		confirm.setText("new12346");
		change.findViewById(R.id.tm_btn_change).performClick();
		assertEquals("确认新密码与新交易密码不一致", String.valueOf(confirm.getError()));

		confirm.setText("new12345");
		change.findViewById(R.id.tm_btn_change).performClick();
		assertTrue(Robo.waitUntil(() -> dialogMessage().equals("修改交易密码失败")));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertFalse(completed[0]);
		assertTrue(change.findViewById(R.id.tm_ll_new_trader_login_trade_pwd).isShown());

		// the funds password also needs a letter and a digit
		intent = new Intent(main, NewTraderLoginChangePwdActivity.class)
				.putExtra(NewTraderLoginChangePwdActivity.CHANGE_FUND_PWD, true);
		NewTraderLoginChangePwdActivity fund = Robolectric.buildActivity(NewTraderLoginChangePwdActivity.class, intent)
				.setup().get();
		EditText fundNew = (EditText) fund.findViewById(R.id.tm_edt_both_fund_new_pwd);
		type(fund, R.id.tm_edt_both_fund_old_pwd, "12345678");
		for (String weak : new String[] { "abcdefgh", "87654321" }) {
			fundNew.setText(weak);
			fund.findViewById(R.id.tm_btn_change).performClick();
			assertEquals(weak, "密码须为8-16位，资金密码须同时包含字母和数字", String.valueOf(fundNew.getError()));
		}
	}
}
