package gnnt.MEBS.Sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import gnnt.MEBS.TradeManagementInterfaces.zhyh.FunctionKey.E_SaleFunctionKey;
import standin.StandIns;
import testsupport.Robo;

/** The trading jobs of the Sale screens against the Sale desk of the trade stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SaleTradeTest {
	private ActivityController<FragmentActivity> controller;

	@After
	public void tearDown() {
		if (controller != null)
			controller.pause().stop().destroy();
		new SaleManager().destroy();
	}

	private FragmentActivity activity() {
		return controller.get();
	}

	private String screen() {
		return Robo.visibleTexts(activity().getWindow().getDecorView());
	}

	/** Confirms the latest dialog and waits until a new one (the reply) shows the text. */
	private static void confirmAndWaitFor(String text) {
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(text + " / " + message(), Robo.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm
				&& message().contains(text)));
	}

	/** The message of the latest dialog. */
	static String message() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? "" : String.valueOf(Shadows.shadowOf(d).getMessage());
	}

	/**
	 * Buy 600 of 10001 at 51: the two sell listings at 51 (500) trade, 100 stays pending; the
	 * funds pay for the trades and freeze the rest, the holding shows 500, the order stays
	 * withdrawable.
	 */
	@Test
	public void buyTradesAgainstSellListingsAndRestsPending() throws Exception {
		SaleManager manager = SaleTestSupport.init("3001", null);
		controller = SaleTestSupport.host(manager.gotoMainTradeViewByFunctionKey(E_SaleFunctionKey.Trade_Buy));
		SaleTestSupport.waitInit();
		double before = StandIns.trade.exchange.account("3001").balance;

		((Spinner) activity().findViewById(R.id.spn_commodity)).setSelection(0);
		((EditText) activity().findViewById(R.id.edt_price)).setText("51");
		((EditText) activity().findViewById(R.id.edt_quantity)).setText("600");
		activity().findViewById(R.id.btn_submit).performClick();
		confirmAndWaitFor("委托成功");

		// 600 × 51 plus the 0.3% fee: 500 paid, 100 frozen
		assertEquals(30691.8, before - StandIns.trade.exchange.account("3001").balance, 1e-6);
		((RadioButton) activity().findViewById(R.id.rdBtn_holding)).setChecked(true);
		assertTrue(screen(), Robo.waitUntil(() -> screen().contains("500/0")));
		((RadioButton) activity().findViewById(R.id.rdBtn_withdraw_order)).setChecked(true);
		assertTrue(screen(), Robo.waitUntil(() -> screen().contains("600/100") && screen().contains("部分成交")));
	}
}
