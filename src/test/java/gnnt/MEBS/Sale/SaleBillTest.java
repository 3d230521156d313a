package gnnt.MEBS.Sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import gnnt.MEBS.TradeManagementInterfaces.zhyh.FunctionKey.E_SaleFunctionKey;
import testsupport.Robo;

/** The bill-of-lading jobs of the Sale screens, opened as the trade menu opens them, against the bill desk. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SaleBillTest {
	private ActivityController<FragmentActivity> controller;

	@After
	public void tearDown() {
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

	/** The shown view with the id (hidden screens hold views with the same ids). */
	@SuppressWarnings("unchecked")
	private <V extends View> V shown(int id) {
		View v = find(controller.get().getWindow().getDecorView(), id);
		if (v == null)
			throw new AssertionError("no shown view " + controller.get().getResources().getResourceEntryName(id));
		return (V) v;
	}

	private static View find(View v, int id) {
		if (!v.isShown())
			return null;
		if (v.getId() == id)
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), id);
				if (f != null)
					return f;
			}
		return null;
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
		s.setSelection(position);
		ShadowLooper.idleMainLooper();
	}

	/** Taps the list row that shows the text. */
	private void tapRow(String text) {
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
}
