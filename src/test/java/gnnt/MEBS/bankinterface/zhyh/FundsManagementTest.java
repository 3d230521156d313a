/*
 * Runs the bank module's screens inside a Robolectric FragmentActivity and checks them against the
 * exchange held by StandIns.trade, whose sessions and balances the tests read directly. host()
 * closes any previous screen, initialises FundsManagement for a trader and session, adds the
 * fragment for a function key and watches the tab pager's adapter so loaded() can wait until the
 * bank lists have rebuilt the pages. The tests then type into fields, pick banks in spinners,
 * press buttons, find alert dialogs by message prefix and confirm them with ok(). Views are looked
 * up afresh through view() and text(), and the useRealSpinnerSelection property is set before each
 * test and cleared after it.
 */
package gnnt.MEBS.bankinterface.zhyh;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import gnnt.MEBS.FrameWork.zhyh.dao.I_FrameworkInterfaceDao;
import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.vo.requestvo.OrderCancelReqVO;
import gnnt.MEBS.Sale.vo.requestvo.OrderReqVO;
import gnnt.MEBS.Sale.vo.responsevo.OrderRepVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.FunctionKey.E_FundsFunctionKey;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.TraderVO;
import gnnt.MEBS.bankinterface.zhyh.activity.FundMainActivity;
import gnnt.MEBS.bankinterface.zhyh.fragment.FundMainFragment;
import gnnt.MEBS.bankinterface.zhyh.vo.request.InOutFundsReqVO;
import gnnt.MEBS.bankinterface.zhyh.vo.response.InOutFundsRepVO;
import gnnt.zhyh.bankinterface.R;
import standin.StandIns;
import testsupport.Robo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bank screens as a host opens them: FundsManagement.init, then a function key's fragment. */
@RunWith(RobolectricTestRunner.class)
public class FundsManagementTest {
	/**
	 * The open screen's lifecycle, kept so leave() can pause, stop and destroy it before the next
	 * host() or at the end of a test.
	 */
	private ActivityController<? extends FragmentActivity> controller;
	private FragmentActivity activity;
	/**
	 * Set by a DataSetObserver on the pager adapter when its pages change; host() resets it and
	 * loaded() waits on it.
	 */
	private boolean refreshed;

	@Before
	public void start() throws Exception {
		// StandIns.start() comes first in every test, before any session or balance is read from
		// StandIns.trade.
		StandIns.start();
		// spinner selection as Android does it (a listener call only when the item changes):
		// otherwise the deposit and withdrawal pages, which select the bank picked on the other
		// one, call each other without end
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void stop() {
		// Cleared so the property does not reach later test classes, then the last screen is
		// closed.
		System.clearProperty("robolectric.useRealSpinnerSelection");
		leave();
	}

	/** Closes the shown bank screen, as a host does before it opens the next one. */
	private void leave() {
		// Null when a test never hosted a screen or leave() already ran.
		if (controller != null)
			controller.pause().stop().destroy();
		controller = null;
	}

	private static FundsManagement init(String trader, long session) {
		// The trader as the host passes it: id, a market name and the session id the exchange
		// issued.
		TraderVO tv = new TraderVO();
		tv.setTraderId(trader);
		tv.setMarketName("测试市场");
		tv.setSessionID(session);
		FundsManagement funds = new FundsManagement();
		// The bank address comes from the bank.url system property; init must report success or
		// the test stops here.
		assertTrue(funds.init(tv, System.getProperty("bank.url"), I_FrameworkInterfaceDao.getInstance()));
		return funds;
	}

	private void host(E_FundsFunctionKey key, String trader, long session) {
		// Only one bank screen lives at a time, as with a real host.
		leave();
		FundsManagement funds = init(trader, session);
		controller = Robolectric.buildActivity(FragmentActivity.class).setup();
		activity = controller.get();
		Fragment bank = funds.gotoMainViewByFunctionKey(key);
		// commitNow attaches the fragment and creates its view at once, so findViewById works
		// right after.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, bank).commitNow();
		// the tab pages are rebuilt once the bank lists have come: note when
		bank.getChildFragmentManager().executePendingTransactions();
		// Reset before the observer is registered, so only page changes after this point set it.
		refreshed = false;
		ViewPager pager = view(R.id.b_viewpager);
		// Without a b_viewpager no observer is registered and refreshed stays false, so loaded()
		// and pick() then fail after their wait.
		if (pager != null)
			pager.getAdapter().registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					refreshed = true;
				}
			});
		// Runs whatever is already posted to the main looper before the test goes on.
		ShadowLooper.idleMainLooper();
	}

	/** Waits until the pages show the bank lists of the desk. */
	private void loaded() {
		// waitUntil's result is asserted, so pages that never change fail the test here.
		assertTrue(Robo.waitUntil(() -> refreshed));
	}

	private static long session(String trader) {
		// Opens a fresh session on the exchange for this trader and returns its id, which host()
		// hands to FundsManagement.
		return StandIns.trade.exchange.openSession(trader);
	}

	private static double funds(String trader) {
		// Reads the balance straight from the exchange, not from the screen, so the screen can be
		// checked against it.
		return StandIns.trade.exchange.account(trader).balance;
	}

	private static String money(double v) {
		// Locale.US fixes the decimal point; two places as the screens show amounts, e.g. 1234.5
		// gives "1234.50".
		return String.format(Locale.US, "%.2f", v);
	}

	private <T extends View> T view(int id) {
		// Looks in the whole activity, so it returns null while a view is not on screen; the
		// target type is inferred from the assignment.
		return activity.findViewById(id);
	}

	/** The text of the shown view (a page's views are new once its bank lists arrive). */
	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private void type(int id, String text) {
		((EditText) view(id)).setText(text);
	}

	private void pick(int spinnerId, String bank) {
		// The spinner is looked up only after the bank lists arrived, since the page holding it is
		// rebuilt then.
		loaded();
		Spinner s = view(spinnerId);
		// Every position whose item equals the name is selected; with duplicates the last one
		// wins.
		for (int i = 0; i < s.getCount(); i++)
			if (bank.equals(s.getItemAtPosition(i)))
				s.setSelection(i);
		// Waits until the spinner reports the item, as the selection may take effect later.
		assertTrue(Robo.waitUntil(() -> bank.equals(s.getSelectedItem())));
	}

	private static AlertDialog shown(String message) {
		// Takes the first AlertDialog that is still showing and whose message starts with the
		// prefix; String.valueOf turns a null message into "null" instead of throwing.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && d.isShowing()
					&& String.valueOf(shadowOf((AlertDialog) d).getMessage()).startsWith(message))
				return (AlertDialog) d;
		return null;
	}

	private static AlertDialog waitFor(String message) {
		// The wait's result is not checked here; the assertion below names the missing message
		// instead.
		Robo.waitUntil(() -> shown(message) != null);
		AlertDialog d = shown(message);
		assertNotNull("no dialog: " + message, d);
		return d;
	}

	private static void ok(AlertDialog d) {
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the work the click posted to the main looper run before the test goes on.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void depositShowsInBalanceAndFlow() {
		// Deposits 100.5 and checks it in the exchange balance, in the balance query page and in
		// the fund flow page.
		host(E_FundsFunctionKey.InMoney, "1001", session("1001"));
		double before = funds("1001");
		pick(R.id.b_spn_in_bank, "工商银行");
		type(R.id.b_edt_in_etFund, "100.5");
		type(R.id.b_edt_in_pwd, "123456");
		type(R.id.b_edt_in_etbank_pwd, "888888");
		view(R.id.b_btn_in_fund).performClick();
		// The confirm dialog's message is the string resource followed by the amount exactly as
		// typed, 100.5.
		ok(waitFor(activity.getString(R.string.b_inFundsConfirm) + "100.5"));
		waitFor(activity.getString(R.string.b_inFundsSuccess));
		// The tolerance of 0.001 absorbs floating-point error in the sum.
		assertEquals(before + 100.5, funds("1001"), 0.001);

		((RadioGroup) view(R.id.bank_group)).check(R.id.b_rdBtn_balance_query);
		pick(R.id.b_spn_balance, "工商银行");
		type(R.id.t_balance_etPwd, "123456");
		type(R.id.b_edt_balance_bank_pwd, "888888");
		view(R.id.b_tv_balance_query).performClick();
		assertTrue(Robo.waitUntil(() -> text(R.id.b_tv_balance_ablebalance_val).length() > 0));
		// The screen must show the exchange balance in two decimals.
		assertEquals(money(funds("1001")), text(R.id.b_tv_balance_ablebalance_val));
		assertEquals("6222020200001001", ((TextView) view(R.id.b_tv_balance_bank_account)).getText().toString());

		((RadioGroup) view(R.id.bank_group)).check(R.id.b_rdBtn_water_acct_query);
		ShadowLooper.idleMainLooper();
		view(R.id.b_iv_query).performClick();
		ListView list = view(R.id.b_lv_swiftumber);
		assertTrue(Robo.waitUntil(() -> list.getAdapter().getCount() > 0));
		// Each row's four fields are joined with newlines and each row ends in "|", so one
		// contains() checks a whole row: bank, direction, amount 100.50 and status.
		String rows = "";
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			for (int id : new int[] { R.id.b_tv_fund_t_b, R.id.b_tv_fund_c_t, R.id.b_tv_fund_mo, R.id.b_tv_fund_st })
				rows += ((TextView) row.findViewById(id)).getText() + "\n";
			rows += "|";
		}
		// The joined text is the assertion message, so a failure shows every row.
		assertTrue(rows, rows.contains("工商银行\n入金\n100.50\n成功"));
	}

	/** A pending buy's frozen funds show in the balance query, and are not counted as withdrawable. */
	@Test
	public void balanceShowsWhatAPendingBuyFroze() {
		// Places a resting buy, reads the balance page, and cancels the order in finally so its
		// frozen funds do not carry into other tests.
		long session = session("1001");
		double before = funds("1001");
		// 10 at 1.00 plus the 0.3% fee: far below every sell, so it rests (cancelled at the end)
		OrderReqVO buy = new OrderReqVO();
		buy.setUserID("1001");
		buy.setSessionID(session);
		buy.setBuySell((short) 1);
		buy.setCommodityID("10001");
		buy.setPrice(1);
		buy.setQuantity(10);
		buy.setOrderType(1);
		// The order number is the digits of the reply's message; it is kept for the cancel below.
		String no = ((OrderRepVO) sale(buy)).getResult().getRetMessage().replaceAll("\\D", "");
		try {
			host(E_FundsFunctionKey.QueryBalance, "1001", session);
			pick(R.id.b_spn_balance, "工商银行");
			type(R.id.t_balance_etPwd, "123456");
			type(R.id.b_edt_balance_bank_pwd, "888888");
			view(R.id.b_tv_balance_query).performClick();
			assertTrue(Robo.waitUntil(() -> text(R.id.b_tv_balance_frozenbalance_val).length() > 0));
			// 10 × 1.00 = 10.00, plus 0.3% of it, 0.03, gives 10.03 frozen.
			assertEquals("10.03", text(R.id.b_tv_balance_frozenbalance_val));
			assertEquals("10.03", text(R.id.b_tv_balance_marketbalance_val));
			// The withdrawable amount is the balance read before the order minus the 10.03 frozen.
			assertEquals(money(before - 10.03), text(R.id.b_tv_balance_outbalance_val));
		} finally {
			OrderCancelReqVO cancel = new OrderCancelReqVO();
			cancel.setUserID("1001");
			cancel.setSessionID(session);
			cancel.setOrderNO(no);
			sale(cancel);
		}
	}

	/** Sends a request straight to the Sale desk, as the trade screens would. */
	private static RepVO sale(ReqVO req) {
		// Goes to the Sale desk's address from StandIns.trade, not to bank.url.
		return new HTTPCommunicate(StandIns.trade.url("/sale")).getResponseVO(req);
	}

	@Test
	public void withdrawalMovesTheWithdrawableAmount() {
		host(E_FundsFunctionKey.OutMoney, "1001", session("1001"));
		pick(R.id.b_spn_out_bank, "建设银行");
		// The screen's withdrawable field must first match the exchange, so the balance read next
		// and the screen start from the same figure.
		assertTrue(Robo.waitUntil(() -> money(funds("1001")).equals(text(R.id.b_tv_out_txt_able_fund))));
		double before = funds("1001");
		type(R.id.b_edt_out_etfund, "50");
		type(R.id.b_edt_out_etpwd, "123456");
		view(R.id.b_btn_out_fund).performClick();
		ok(waitFor(activity.getString(R.string.b_outFundsConfirm) + "50"));
		// Both the confirm dialog and the success dialog are confirmed here.
		ok(waitFor(activity.getString(R.string.b_outFundsSuccess)));
		assertEquals(before - 50, funds("1001"), 0.001);
		// After confirming, the screen must refresh the withdrawable field to the lower figure.
		assertTrue(Robo.waitUntil(() -> money(before - 50).equals(text(R.id.b_tv_out_txt_able_fund))));
	}

	@Test
	public void firstUserSetsThenChangesTheFundsPassword() {
		// Trader 8001 starts with no funds password: the deposit screen shows the set-password
		// form instead, with its old-password row hidden.
		long session = session("8001");
		host(E_FundsFunctionKey.InMoney, "8001", session);
		assertTrue(Robo.waitUntil(() -> view(R.id.b_btn_ok) != null && view(R.id.b_btn_ok).isShown()));
		assertEquals(View.GONE, view(R.id.b_tr_old_pwd_row).getVisibility());
		type(R.id.b_edt_new_pwd, "654321");
		type(R.id.b_edt_confirm_pwd, "654321");
		view(R.id.b_btn_ok).performClick();
		ok(waitFor(activity.getString(R.string.b_chgpwdSuccess)));

		// The password just set is changed again through the ChangePassword screen, on the same
		// session.
		host(E_FundsFunctionKey.ChangePassword, "8001", session);
		assertTrue(Robo.waitUntil(() -> view(R.id.b_tr_old_pwd_row) != null));
		type(R.id.b_edt_old_pwd, "654321");
		type(R.id.b_edt_new_pwd, "777777");
		type(R.id.b_edt_confirm_pwd, "777777");
		view(R.id.b_btn_ok).performClick();
		waitFor(activity.getString(R.string.b_chgpwdSuccess));
		// The old password must now be refused with a negative return code and the new one
		// accepted with 0.
		assertTrue(transfer(session, "654321") < 0);
		assertEquals(0, transfer(session, "777777"));
	}

	/** A deposit of 1 at the bank that asks for the funds password only, sent as the deposit screen sends it. */
	private static long transfer(long session, String fundsPwd) {
		// Only the reply's return code is returned; the test compares it with 0.
		InOutFundsReqVO req = new InOutFundsReqVO();
		req.setUserID("8001");
		req.setSessionID(session);
		req.setBankID("02");
		req.setFundsPwd(fundsPwd);
		req.setBankPwd("");
		req.setMoney("1");
		req.setType((short) 0);
		return ((InOutFundsRepVO) new HTTPCommunicate(System.getProperty("bank.url")).getResponseVO(req)).getResult()
				.getRetcode();
	}

	@Test
	public void passwordRulesStopTheRequest() {
		host(E_FundsFunctionKey.ChangePassword, "1001", session("1001"));
		EditText old = view(R.id.b_edt_old_pwd), pwd = view(R.id.b_edt_new_pwd), confirm = view(R.id.b_edt_confirm_pwd);
		// Each press stops at the first rule that fails: an empty field shows its own hint as the
		// error, then a too short password, then a confirmation that differs.
		view(R.id.b_btn_ok).performClick();
		assertEquals(old.getHint().toString(), String.valueOf(old.getError()));
		old.setText("123456");
		view(R.id.b_btn_ok).performClick();
		assertEquals(pwd.getHint().toString(), String.valueOf(pwd.getError()));
		pwd.setText("12345");
		view(R.id.b_btn_ok).performClick();
		// Five characters fall below the six-character minimum.
		assertEquals(activity.getString(R.string.b_pwdMin6), String.valueOf(pwd.getError()));
		pwd.setText("123456");
		confirm.setText("123457");
		view(R.id.b_btn_ok).performClick();
		assertEquals(activity.getString(R.string.b_confirmpwd_isnotpwd), String.valueOf(confirm.getError()));
	}

	@Test
	public void flowDatesAreChecked() {
		host(E_FundsFunctionKey.QueryFundFlow, "1001", session("1001"));
		loaded();
		// Month and day without zero padding, e.g. 2024-3-5, the form the test writes into the
		// date fields.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d", Locale.getDefault());
		String tomorrow = f.format(new Date(System.currentTimeMillis() + 24L * 3600 * 1000));
		((TextView) view(R.id.b_tv_start_date)).setText(tomorrow);
		view(R.id.b_iv_query).performClick();
		// With only the start set to tomorrow, the start lies after the end date.
		assertEquals(activity.getString(R.string.b_date_start_great_end), ShadowToast.getTextOfLatestToast());
		((TextView) view(R.id.b_tv_end_date)).setText(tomorrow);
		view(R.id.b_iv_query).performClick();
		// With both set to tomorrow, the end lying after today is the rule left to fire.
		assertEquals(activity.getString(R.string.b_date_end_great_now), ShadowToast.getTextOfLatestToast());
	}

	/** A bank screen whose view is built again (say the host detaches and attaches it) shows its main screen once. */
	@Test
	public void rebuiltBankScreenShowsOneMainScreen() {
		host(E_FundsFunctionKey.InMoney, "1001", session("1001"));
		loaded();
		// The first fragment in the activity's manager is the bank screen host() added.
		Fragment bank = activity.getSupportFragmentManager().getFragments().get(0);
		activity.getSupportFragmentManager().beginTransaction().detach(bank).commitNow();
		// Detach destroys the fragment's view and attach builds it again, so its view setup runs a
		// second time.
		activity.getSupportFragmentManager().beginTransaction().attach(bank).commitNow();
		ShadowLooper.idleMainLooper();
		int main = 0;
		// Counted among the bank screen's own children; more than one would mean the rebuild added
		// a second main screen.
		for (Fragment f : bank.getChildFragmentManager().getFragments())
			if (f instanceof FundMainFragment)
				main++;
		assertEquals(1, main);
	}

	/** A failed flow query after one that showed rows leaves no rows shown. */
	@Test
	public void failedFlowQueryEmptiesTheList() {
		long session = session("1001");
		// A deposit of 1 at bank 01 made straight through the bank URL, so the flow has at least
		// one row to show.
		InOutFundsReqVO in = new InOutFundsReqVO();
		in.setUserID("1001");
		in.setSessionID(session);
		in.setBankID("01");
		in.setFundsPwd("123456");
		in.setBankPwd("888888");
		in.setMoney("1");
		in.setType((short) 0);
		new HTTPCommunicate(System.getProperty("bank.url")).getResponseVO(in);
		host(E_FundsFunctionKey.QueryFundFlow, "1001", session);
		loaded();
		view(R.id.b_iv_query).performClick();
		ListView list = view(R.id.b_lv_swiftumber);
		assertTrue(Robo.waitUntil(() -> list.getAdapter().getCount() > 0));
		// the app reads Feb 30 as Mar 1, the desk refuses it
		((TextView) view(R.id.b_tv_start_date)).setText("2024-2-30");
		view(R.id.b_iv_query).performClick();
		waitFor("日期格式错误");
		// The list must be emptied after the failure, not keep the earlier rows.
		assertTrue(Robo.waitUntil(() -> list.getChildCount() == 0));
	}

	@Test
	public void expiredSessionClosesTheBankScreens() {
		long session = session("1001");
		// The session is closed before init, so the bank screens' first requests meet an expired
		// session.
		StandIns.trade.exchange.closeSession(session);
		init("1001", session);
		// FundMainActivity is opened directly, without a fragment host.
		controller = Robolectric.buildActivity(FundMainActivity.class).setup();
		FundMainActivity main = (FundMainActivity) controller.get();
		AlertDialog expired = waitFor("会话已失效，请重新登录");
		// as a user would, tap OK once the bank-list queries are over and the pages have settled
		assertTrue(Robo.waitUntil(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getName().startsWith(FundMainFragment.class.getName()))));
		// The wait above ends once no live thread's class name starts with FundMainFragment's
		// name, which covers its nested classes such as FundMainFragment$1.
		ShadowLooper.idleMainLooper();
		ok(expired);
		// Confirming the expired-session dialog must finish the activity.
		assertTrue(main.isFinishing());
	}
}
