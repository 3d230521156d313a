package gnnt.MEBS.Sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.Sale.fragment.ChangeBillLoadingFragment;
import gnnt.MEBS.Sale.fragment.ChooseNoFragment;
import gnnt.MEBS.Sale.fragment.MainFragment;
import gnnt.MEBS.Sale.vo.requestvo.GetLabelledReqVO;
import gnnt.MEBS.Sale.vo.requestvo.OrderReqVO;
import gnnt.MEBS.Sale.vo.responsevo.ChangeBillLoadingDetailRepVO;
import gnnt.MEBS.Sale.vo.responsevo.ChangeBillLoadingRepVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.FunctionKey.E_SaleFunctionKey;
import gnnt.MEBS.Widget.ProgressDialog;
import standin.StandIns;
import testsupport.Robo;

/** The bill-of-lading jobs of the Sale screens, opened as the trade menu opens them, against the bill desk. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SaleBillTest {
	private ActivityController<FragmentActivity> controller;

	/**
	 * Spinner selection as Android does it (one listener call, when the selection changes): else a
	 * commodity picked here is reported twice, two warehouse queries go out, and the later reply
	 * resets the warehouse chosen after the first.
	 */
	@Before
	public void realSpinnerSelection() {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void tearDown() {
		System.clearProperty("robolectric.useRealSpinnerSelection");
		if (controller != null)
			controller.pause().stop().destroy();
		new SaleManager().destroy();
	}

	/** Logs the trader on and shows the bill-management screen of the function key. */
	private void open(String trader, E_SaleFunctionKey key) throws Exception {
		SaleManager manager = SaleTestSupport.init(trader, null);
		controller = SaleTestSupport.host(manager.gotoBillManagementViewByBillFunctionKey(key));
		SaleTestSupport.waitInit();
	}

	private String screen() {
		return Robo.visibleTexts(controller.get().getWindow().getDecorView());
	}

	/** The shown view with the id (hidden and covered screens hold views with the same ids). */
	@SuppressWarnings("unchecked")
	private <V extends View> V shown(int id) {
		View v = find(controller.get().getWindow().getDecorView(), id);
		if (v == null)
			throw new AssertionError("no shown view " + controller.get().getResources().getResourceEntryName(id));
		return (V) v;
	}

	/** The last in drawing order, so a page laid over another wins. */
	private static View find(View v, int id) {
		if (!v.isShown())
			return null;
		if (v instanceof ViewGroup)
			for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
				View f = find(((ViewGroup) v).getChildAt(i), id);
				if (f != null)
					return f;
			}
		return v.getId() == id ? v : null;
	}

	private boolean isShown(int id) {
		return find(controller.get().getWindow().getDecorView(), id) != null;
	}

	private void click(int id) {
		assertTrue(screen(), Robo.waitUntil(() -> isShown(id)));
		shown(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	private void type(int id, String text) {
		EditText e = shown(id);
		e.requestFocus();
		e.setText(text);
	}

	private void select(int id, int position) {
		Spinner s = shown(id);
		assertTrue(Robo.waitUntil(() -> s.getAdapter() != null && s.getAdapter().getCount() > position));
		// a picked commodity's warehouses come as a new list, which resets a warehouse picked before it
		Spinner warehouse = id == R.id.spn_commodity ? (Spinner) shown(R.id.spn_warehouse) : null;
		Object warehouses = warehouse == null ? null : warehouse.getAdapter();
		s.setSelection(position);
		ShadowLooper.idleMainLooper();
		if (warehouse != null)
			assertTrue(Robo.waitUntil(() -> warehouse.getAdapter() != warehouses));
	}

	/** Whether a request's wait dialog is up (a list reloading after a change, for example). */
	private static boolean busy() {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof ProgressDialog && d.isShowing())
				return true;
		return false;
	}

	/** Taps the list row that shows the text, once no request is pending. */
	private void tapRow(String text) {
		assertTrue(Robo.waitUntil(() -> !busy()));
		assertTrue(screen(), Robo.waitUntil(() -> screen().contains(text)));
		View v = row(controller.get().getWindow().getDecorView(), text);
		while (!(v.getParent() instanceof AbsListView))
			v = (View) v.getParent();
		v.performClick();
	}

	private static View row(View v, String text) {
		if (!v.isShown())
			return null;
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = row(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}

	private static String message() {
		return SaleTradeTest.message();
	}

	/** Presses OK on the latest dialog and waits until a new one shows the text. */
	private static void confirmAndWaitFor(String text) {
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(text + " / " + message(), Robo.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm
				&& message().contains(text)));
	}

	/**
	 * Register 2 lots (100 bags) of 10001 for distribution: the form resets, the bill is in the list,
	 * its numbers are chosen automatically, and then it offers online distribution (the chosen
	 * pick-up way), not the warehouse exit.
	 */
	@Test
	public void registerBillChooseNumbersAutomatically() throws Exception {
		open("5001", E_SaleFunctionKey.BillManagement_Register);
		select(R.id.spn_commodity, 1);
		select(R.id.spn_warehouse, 1);
		assertEquals("持仓数量:500", ((EditText) shown(R.id.edt_delivery_sum)).getText().toString());
		type(R.id.et_delivery_number_of_units, "2");
		assertEquals("100", ((EditText) shown(R.id.edt_delivery_sum)).getText().toString());
		select(R.id.spn_pick_way, 1);
		type(R.id.edt_consignee, "周一");
		type(R.id.edt_certificate_num, "11010519491231002X");
		type(R.id.edt_syn_address, "哈尔滨市道里区");
		type(R.id.edt_syn_phone, "13912345678");
		click(R.id.btn_submit);
		assertEquals("提货单位数：2\n提货数量：100", message());
		confirmAndWaitFor("提货申请成功");
		assertEquals(0, ((Spinner) shown(R.id.spn_commodity)).getSelectedItemPosition());

		click(R.id.rdBtn_bl_query);
		tapRow("100/2");
		click(R.id.tv_choose_no);
		click(R.id.btn_auto_submit);
		confirmAndWaitFor("选号成功");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		tapRow("100/2");
		assertTrue(screen(), Robo.waitUntil(() -> isShown(R.id.tv_online)));
		assertFalse(isShown(R.id.tv_out));
		assertFalse(isShown(R.id.tv_choose_no));
	}

	private String text(int id) {
		return controller.get().getString(id);
	}

	/** The date a number of days from today, yyyy-MM-dd. */
	private static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
	}

	private static List<String> items(Adapter adapter) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
			list.add(String.valueOf(adapter.getItem(i)));
		return list;
	}

	/** Submits the register form and returns the message it gives (dialog or field error). */
	private String submitRegister() {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		click(R.id.btn_submit);
		if (ShadowAlertDialog.getLatestAlertDialog() != before)
			return message();
		for (int id : new int[] { R.id.et_delivery_number_of_units, R.id.edt_consignee, R.id.edt_certificate_num,
				R.id.edt_syn_address, R.id.edt_syn_phone }) {
			EditText e = shown(id);
			if (e.getError() != null) {
				String error = e.getError().toString();
				e.setError(null);
				return error;
			}
		}
		return "";
	}

	/** The register checks in their order, the certificate rules of each type and the default date. */
	@Test
	public void registerChecksAndCertificateRules() throws Exception {
		open("5002", E_SaleFunctionKey.BillManagement_Register);
		// the default date is tomorrow, a real day at a month's end too
		assertEquals(day(1), ((TextView) shown(R.id.tv_bill_date)).getText().toString());
		assertEquals(text(R.string.s_no_select_commodity), submitRegister());
		select(R.id.spn_commodity, 2);
		assertEquals("10003", ((Spinner) shown(R.id.spn_commodity)).getSelectedItem());
		assertEquals(text(R.string.s_no_select_wareHouse), submitRegister());
		select(R.id.spn_warehouse, 1);
		assertEquals(text(R.string.s_is_not_empty), submitRegister());
		type(R.id.et_delivery_number_of_units, "0");
		assertEquals(text(R.string.s_delivery_number_of_units_zero), submitRegister());
		type(R.id.et_delivery_number_of_units, "21");
		assertEquals(text(R.string.s_is_not_empty), submitRegister());
		type(R.id.edt_consignee, "周二");
		assertEquals(text(R.string.s_is_not_empty), submitRegister());
		String[][] certificates = { { "123", "11010519491331002X", "110105491231002", "11010519491231002X" },
				{ "AB12", "AB-123456", "AB123456" }, { "123456", "EE123456", "E12345678" } };
		String[] errors = { "请输入正确的身份证号码", "请输入正确的军官证号码", "请输入正确的护照号码" };
		for (int type = 0; type < 3; type++) {
			select(R.id.spn_certificate_type, type);
			for (String number : certificates[type]) {
				type(R.id.edt_certificate_num, number);
				boolean valid = number.equals(certificates[type][certificates[type].length - 1])
						|| number.equals("110105491231002");
				assertEquals(number, valid ? text(R.string.s_is_not_empty) : errors[type], submitRegister());
			}
		}
		type(R.id.edt_syn_address, "沈阳市和平区");
		type(R.id.edt_syn_phone, "12345");
		assertEquals("请输入正确的号码", submitRegister());
		type(R.id.edt_syn_phone, "024-23456789");
		((TextView) shown(R.id.tv_bill_date)).setText(day(-1));
		assertEquals(text(R.string.s_bill_date_x_current), submitRegister());
		((TextView) shown(R.id.tv_bill_date)).setText(day(1));
		// holding 20 is below the 100 in the first warehouse, the 15 in the second below it
		assertEquals(text(R.string.s_et_error_holding_not_sum), submitRegister());
		select(R.id.spn_warehouse, 2);
		type(R.id.et_delivery_number_of_units, "16");
		assertEquals(text(R.string.s_warehouse_no_qty), submitRegister());
		// 10002 cannot be delivered before its earliest date
		select(R.id.spn_commodity, 1);
		select(R.id.spn_warehouse, 1);
		type(R.id.et_delivery_number_of_units, "1");
		assertEquals(text(R.string.s_current_is_not_to_date), submitRegister());
		click(R.id.btn_reset);
		assertEquals("", ((EditText) shown(R.id.edt_syn_address)).getText().toString());
		assertEquals("", ((EditText) shown(R.id.edt_syn_phone)).getText().toString());
	}

	/** After an empty holdings reply, a pull that finds holdings makes the commodities pickable again. */
	@Test
	@SuppressWarnings("unchecked")
	public void pullAfterEmptyHoldingsEnablesCommodityPicker() throws Exception {
		open("5009", E_SaleFunctionKey.BillManagement_Register);
		Spinner commodity = shown(R.id.spn_commodity);
		assertTrue(Robo.waitUntil(() -> commodity.getAdapter() != null));
		assertEquals(Arrays.asList(text(R.string.s_no_holding)), items(commodity.getAdapter()));
		assertFalse(commodity.isClickable());

		OrderReqVO buy = new OrderReqVO();
		buy.setUserID("5009");
		buy.setSessionID(MemoryData.getInstance().getSessionID());
		buy.setCommodityID("10002");
		buy.setBuySell((short) 1);
		buy.setPrice(82);
		buy.setQuantity(60);
		buy.setOrderType(1);
		new HTTPCommunicate(SaleTestSupport.url()).getResponseVO(buy);
		PullToRefreshBase<?> refresh = shown(R.id.sv_refresh);
		java.lang.reflect.Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		f.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener<View>) f.get(refresh)).onRefresh((PullToRefreshBase<View>) refresh);
		assertTrue(Robo.waitUntil(() -> commodity.getAdapter().getCount() == 2));
		assertTrue(commodity.isClickable());
	}

	/**
	 * The list newest first; a bill's actions: the take-over password with its checks, the exit
	 * from the warehouse (fees paid, chosen numbers shown), and cancelling the other bill, after
	 * which the reloaded rows show no actions.
	 */
	@Test
	public void billListAndActions() throws Exception {
		open("5004", E_SaleFunctionKey.BillManagement_BillQuery);
		assertTrue(Robo.waitUntil(() -> screen().contains("100006")));
		assertTrue(screen().indexOf("100005") < screen().indexOf("100006"));
		tapRow("100005");
		assertTrue(Robo.waitUntil(() -> isShown(R.id.tv_out)));
		assertTrue(isShown(R.id.tv_logoff) && isShown(R.id.tv_set_pwd) && !isShown(R.id.tv_choose_no));

		click(R.id.tv_set_pwd);
		View popup = Shadows.shadowOf(controller.get().getApplication()).getLatestPopupWindow().getContentView();
		String[][] tries = { { "", "", text(R.string.s_is_not_empty) }, { "abc1234", "", text(R.string.s_set_pwd_min_eight) },
				{ "abcdefgh", "", text(R.string.s_set_pwd_min_eight) }, { "abc 12345", "", text(R.string.s_set_pwd_min_eight) },
				{ "abc12345", "", text(R.string.s_confirm_is_empty) }, { "abc12345", "abc12346", text(R.string.s_confirm_is_error) } };
		for (String[] t : tries) {
			((EditText) popup.findViewById(R.id.edt_password)).setText(t[0]);
			((EditText) popup.findViewById(R.id.edt_confirm)).setText(t[1]);
			popup.findViewById(R.id.btn_ok).performClick();
			assertEquals(t[2], ShadowToast.getTextOfLatestToast());
		}
		((EditText) popup.findViewById(R.id.edt_confirm)).setText("abc12345");
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		popup.findViewById(R.id.btn_ok).performClick();
		assertTrue(Robo.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& message().equals(text(R.string.s_set_pwd_success))));
		assertFalse(Shadows.shadowOf(controller.get().getApplication()).getLatestPopupWindow().isShowing());

		double funds = StandIns.trade.exchange.account("5004").balance;
		tapRow("100005");
		click(R.id.tv_out);
		confirmAndWaitFor(text(R.string.s_outbound_success));
		assertEquals(10.0, funds - StandIns.trade.exchange.account("5004").balance, 1e-6);
		assertTrue(Robo.waitUntil(() -> screen().contains("已出库")));
		tapRow("100005");
		click(R.id.tv_choose_no_info);
		assertTrue(Robo.waitUntil(() -> message().equals("已选号码：\n4,5")));

		tapRow("100006");
		click(R.id.tv_logoff);
		confirmAndWaitFor(text(R.string.s_bill_loading_cancel_success));
		assertTrue(Robo.waitUntil(() -> screen().contains("已撤销")));
		// the reloaded rows are folded, and a folded row shows no actions
		assertFalse(screen(), isShown(R.id.tv_logoff) || isShown(R.id.tv_set_pwd) || isShown(R.id.tv_out));
	}

	/**
	 * Choosing numbers by hand: blocks of 10 from the lowest free number (14) to past the highest
	 * (95), the checks on a typed number and the cap of the bill's 3, then the submit.
	 */
	@Test
	public void chooseNumbersByBlocks() throws Exception {
		open("5003", E_SaleFunctionKey.BillManagement_BillQuery);
		tapRow("100004");
		click(R.id.tv_choose_no);
		click(R.id.rdBtn_manual_choose);
		Spinner blocks = shown(R.id.spn_manual_code);
		assertTrue(Robo.waitUntil(() -> blocks.getAdapter().getCount() > 1));
		assertEquals(Arrays.asList(text(R.string.s_please_choose), "11~20", "21~30", "31~40", "41~50", "51~60",
				"61~70", "71~80", "81~90", "91~100"), items(blocks.getAdapter()));
		click(R.id.btn_choose);
		assertEquals(text(R.string.s_choose_area), ShadowToast.getTextOfLatestToast());
		select(R.id.spn_manual_code, 1);
		AbsListView able = shown(R.id.lv_able);
		assertTrue(Robo.waitUntil(() -> able.getAdapter().getCount() > 0));
		assertEquals(Arrays.asList("14", "15", "16", "17", "18", "19", "20"), items(able.getAdapter()));
		EditText number = shown(R.id.autoTv_choose_code);
		String[][] tries = { { "", text(R.string.s_is_not_empty) }, { "13", text(R.string.s_area_is_not_choose) },
				{ "14", null }, { "14", text(R.string.s_area_is_not_choose) }, { "16", null }, { "15", null },
				{ "17", text(R.string.s_chose_is_ok) } };
		for (String[] t : tries) {
			number.setError(null);
			number.setText(t[0]);
			click(R.id.btn_choose);
			assertEquals(t[0], t[1], number.getError() == null ? null : number.getError().toString());
		}
		// the reply for a block with no free number left names none (96 to 100 are past the highest)
		GetLabelledReqVO none = new GetLabelledReqVO();
		none.setUserID("5003");
		none.setSessionID(MemoryData.getInstance().getSessionID());
		none.setCommodityID("10003");
		none.setBillLoadingID("100004");
		none.setStartNo(96);
		none.setEndNo(100);
		for (android.support.v4.app.Fragment f : controller.get().getSupportFragmentManager().getFragments().get(0)
				.getChildFragmentManager().getFragments())
			if (f instanceof ChooseNoFragment)
				((ChooseNoFragment) f).postRepVOToUI(new HTTPCommunicate(SaleTestSupport.url()).getResponseVO(none));
		ShadowLooper.idleMainLooper();
		assertEquals(0, able.getAdapter().getCount());
		click(R.id.btn_manual_submit);
		assertEquals(text(R.string.s_chose_submit_confirm) + "\n14,16,15", message());
		confirmAndWaitFor(text(R.string.s_chose_submit_ok));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		tapRow("100004");
		assertTrue(Robo.waitUntil(() -> isShown(R.id.tv_out)));
		assertFalse(isShown(R.id.tv_choose_no));
	}

	/**
	 * Online distribution of a bill: the recipient form, then the bill is in distribution, its
	 * details show what was sent, and confirming it completes the bill (fees and freight paid).
	 */
	@Test
	public void onlineDistributionDetailsAndConfirm() throws Exception {
		open("5005", E_SaleFunctionKey.BillManagement_BillQuery);
		tapRow("100007");
		click(R.id.tv_online);
		type(R.id.edt_consignee, "周五");
		select(R.id.spn_sex, 1);
		type(R.id.edt_id_card, "110105199001011234");
		type(R.id.edt_phone, "13800000000");
		type(R.id.edt_address, "沈阳市和平区");
		type(R.id.edt_post_code, "110000");
		type(R.id.edt_receiving_unit, "周记茶行");
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		click(R.id.btn_submit);
		assertTrue(Robo.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& message().equals(text(R.string.s_submit_online_distribution_success))));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Robo.waitUntil(() -> screen().contains("配送中")));

		tapRow("100007");
		assertTrue(Robo.waitUntil(() -> isShown(R.id.tv_delivery_info)));
		assertTrue(isShown(R.id.tv_ok) && isShown(R.id.tv_cancel) && !isShown(R.id.tv_online));
		View info = shown(R.id.tv_delivery_info);
		assertTrue(info.getWidth() > 0 && info.getRight() <= ((View) info.getParent()).getWidth());
		click(R.id.tv_delivery_info);
		assertTrue(screen(), Robo.waitUntil(() -> screen().contains("周记茶行")));
		for (String s : new String[] { "周五", "女", "110105199001011234", "13800000000", "110000", "沈阳市和平区", "3.00",
				"已申请", day(0) })
			assertTrue(s, screen().contains(s));
		click(R.id.imgBtn_back);

		double funds = StandIns.trade.exchange.account("5005").balance;
		click(R.id.tv_ok);
		confirmAndWaitFor(text(R.string.s_ok_delivery_success));
		assertTrue(Robo.waitUntil(() -> screen().contains("已完成")));
		assertEquals(8.0, funds - StandIns.trade.exchange.account("5005").balance, 1e-6);
	}

	/** The costs of the bills registered in the range, newest delivery first; a reversed range is refused. */
	@Test
	public void costQueryOverDateRange() throws Exception {
		open("5006", E_SaleFunctionKey.BillManagement_FeeQuery);
		assertTrue(Robo.waitUntil(() -> screen().contains("100008")));
		assertTrue(screen().contains("10.00") && screen().contains("未付费") && !screen().contains("100009"));
		((TextView) shown(R.id.tv_start_date)).setText(day(-10));
		click(R.id.btn_query);
		assertTrue(Robo.waitUntil(() -> screen().contains("100009")));
		assertTrue(screen().indexOf("100008") < screen().indexOf("100009"));
		((TextView) shown(R.id.tv_start_date)).setText(day(1));
		click(R.id.btn_query);
		assertEquals(text(R.string.s_start_greater_than_end), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Taking over another trader's bill with its id and password from the navigation's take-over
	 * screen; a reply without a result is ignored; the bill is then in the taker's list.
	 */
	@Test
	public void takeOverBillWithPassword() throws Exception {
		open("5007", E_SaleFunctionKey.BillManagement_BillQuery);
		click(R.id.rdBtn_change_bill);
		click(R.id.btn_query);
		assertEquals(text(R.string.s_is_not_empty), ((EditText) shown(R.id.edt_bill_loading_no)).getError().toString());
		MainFragment main = (MainFragment) controller.get().getSupportFragmentManager().getFragments().get(0)
				.getChildFragmentManager().findFragmentByTag("MainFragment");
		ChangeBillLoadingFragment change = (ChangeBillLoadingFragment) main.getChildFragmentManager()
				.findFragmentByTag("ChangeBillLoadingFragment");
		AlertDialog none = ShadowAlertDialog.getLatestAlertDialog();
		change.postRepVOToUI(new ChangeBillLoadingDetailRepVO());
		change.postRepVOToUI(new ChangeBillLoadingRepVO());
		ShadowLooper.idleMainLooper();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() == none);

		type(R.id.edt_bill_loading_no, "100010");
		type(R.id.edt_bill_loading_pwd, "abc1234");
		click(R.id.btn_query);
		assertTrue(Robo.waitUntil(() -> message().equals("提货单号或密码错误")));
		type(R.id.edt_bill_loading_pwd, "abc12345");
		click(R.id.btn_query);
		assertTrue(Robo.waitUntil(() -> isShown(R.id.sv_detail)));
		for (String s : new String[] { "100010", "昆明茶仓", "10003", "普洱茶饼", "5008", "周八", "2/2饼" })
			assertTrue(s, screen().contains(s));
		click(R.id.btn_change);
		confirmAndWaitFor(text(R.string.s_change_bill_loading_success));
		assertFalse(isShown(R.id.sv_detail));
		click(R.id.rdBtn_bl_query);
		assertTrue(Robo.waitUntil(() -> screen().contains("100010")));
	}
}
