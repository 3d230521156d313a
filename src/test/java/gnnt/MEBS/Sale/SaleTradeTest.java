package gnnt.MEBS.Sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.Sale.activity.NotifyActivity;
import gnnt.MEBS.Sale.fragment.ManagerFragment;
import gnnt.MEBS.Sale.vo.ERefreshDataType;
import gnnt.MEBS.Sale.vo.requestvo.OrderReqVO;
import gnnt.MEBS.Sale.vo.responsevo.OrderRepVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.FunctionKey.E_SaleFunctionKey;
import standin.StandIns;
import testsupport.Robo;

/** The trading jobs of the Sale screens against the Sale desk of the trade stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SaleTradeTest extends SaleTestSupport {
	/** Confirms the latest dialog and waits until a new one (the reply) shows the text. */
	static void confirmAndWaitFor(String text) {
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
		// the most the funds buy at 51 with the fee
		activity().findViewById(R.id.btn_max_quantity).performClick();
		String most = String.valueOf((long) Math.floor(before / (51 * 1.003)));
		assertTrue(Robo.waitUntil(() -> most.equals(((TextView) activity().findViewById(R.id.tv_max_quantity)).getText().toString())));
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

	/** Sends an order straight to the desk, as another screen of the same trader would. */
	static void order(String url, String trader, long session, int buySell, String commodity, double price, long qty) {
		OrderReqVO req = new OrderReqVO();
		req.setUserID(trader);
		req.setSessionID(session);
		req.setBuySell((short) buySell);
		req.setCommodityID(commodity);
		req.setPrice(price);
		req.setQuantity(qty);
		req.setOrderType(1);
		assertEquals(0, ((OrderRepVO) new HTTPCommunicate(url).getResponseVO(req)).getResult().getRetcode());
	}

	/**
	 * Trade_Sell shows the trade group of the navigation with sell checked; the system-time poll
	 * turns each broadcast into a notification that opens NotifyActivity, and a new trade of the
	 * trader into a trade notification.
	 */
	@Test
	public void navigationAndBroadcastAndTradeNotifications() throws Exception {
		SaleManager manager = SaleTestSupport.init("3003", null);
		ManagerFragment managerFragment = (ManagerFragment) manager.gotoMainTradeViewByFunctionKey(E_SaleFunctionKey.Trade_Sell);
		controller = SaleTestSupport.host(managerFragment);
		SaleTestSupport.waitInit();

		RadioGroup nav = (RadioGroup) activity().findViewById(R.id.rg_nav);
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < nav.getChildCount(); i++)
			shown.append(nav.getChildAt(i).getVisibility() == View.VISIBLE ? i + " " : "");
		assertEquals("0 1 2 3 8 ", shown.toString());
		assertEquals(R.id.rdBtn_sell, nav.getCheckedRadioButtonId());
		assertTrue(screen(), screen().contains("现货市场") && screen().contains("3003"));

		ShadowNotificationManager notifications = Shadows.shadowOf(
				(NotificationManager) activity().getSystemService(Context.NOTIFICATION_SERVICE));
		assertTrue(Robo.waitUntil(() -> notifications.size() == 2));
		Notification broadcast = notifications.getAllNotifications().get(0);
		assertEquals("系统广播", Shadows.shadowOf(broadcast).getContentTitle());
		Intent open = Shadows.shadowOf(broadcast.contentIntent).getSavedIntent();
		assertEquals(NotifyActivity.class.getName(), open.getComponent().getClassName());
		NotifyActivity notify = Robolectric.buildActivity(NotifyActivity.class, open).setup().get();
		String text = Robo.visibleTexts(notify.getWindow().getDecorView());
		assertTrue(text, text.contains("系统广播") && text.contains(String.valueOf(Shadows.shadowOf(broadcast).getContentText())));

		// a trade of this trader; the poll is woken instead of waiting its 10 s
		order(SaleTestSupport.url(), "3003", MemoryData.getInstance().getSessionID(), 1, "10002", 82, 10);
		managerFragment.getSysTimeQueryThread().interrupt();
		assertTrue(Robo.waitUntil(() -> notifications.size() == 3));
		boolean tradeNotified = false;
		for (Notification n : notifications.getAllNotifications())
			tradeNotified |= "成交通知".equals(String.valueOf(Shadows.shadowOf(n).getContentTitle()))
					&& String.valueOf(Shadows.shadowOf(n).getContentText()).contains("摘牌委托")
					&& String.valueOf(Shadows.shadowOf(n).getContentText()).contains("五常香米");
		assertTrue(tradeNotified);
	}

	/**
	 * Sell 100 of 10002 at 85: the sell goes on the book, the live list of the pick-up screen
	 * shows it in the commodity's sell range, and a ticked commodity is the selected list.
	 */
	@Test
	public void sellOrderShowsInLiveListOfGoods() throws Exception {
		SaleManager manager = SaleTestSupport.init("2001", null);
		controller = SaleTestSupport.host(manager.gotoMainTradeViewByFunctionKey(E_SaleFunctionKey.Trade_Sell));
		SaleTestSupport.waitInit();
		((Spinner) activity().findViewById(R.id.spn_commodity)).setSelection(1);
		((EditText) activity().findViewById(R.id.edt_price)).setText("85");
		((EditText) activity().findViewById(R.id.edt_quantity)).setText("100");
		activity().findViewById(R.id.btn_submit).performClick();
		assertTrue(message().contains("卖出 10002 五常香米"));
		confirmAndWaitFor("委托成功");
		// leaving the screen as its back button does
		activity().findViewById(R.id.imgBtn_back).performClick();
		controller.pause().stop().destroy();

		controller = SaleTestSupport.host(manager.gotoMainTradeViewByFunctionKey(E_SaleFunctionKey.PickBill_AllCommodity));
		SaleTestSupport.waitInit();
		ListView list = (ListView) activity().findViewById(R.id.lv_commodity);
		assertTrue(screen(), Robo.waitUntil(() -> list.getCount() == 3 && screen().contains("-85.00")));

		((RadioButton) activity().findViewById(R.id.rdBtn_selected_commodity)).setChecked(true);
		assertTrue(screen(), Robo.waitUntil(() -> screen().contains("暂无数据")));
		((RadioButton) activity().findViewById(R.id.rdBtn_all_commodity)).setChecked(true);
		Robo.waitUntil(() -> screen().contains("东北大米"));
		CheckBox tick = (CheckBox) list.getChildAt(1).findViewById(R.id.cb_self_select);
		tick.performClick();
		((RadioButton) activity().findViewById(R.id.rdBtn_selected_commodity)).setChecked(true);
		assertTrue(screen(), Robo.waitUntil(() -> screen().contains("五常香米") && !screen().contains("东北大米")));
	}

	/**
	 * The pending orders of 10002 from the buy screen: the sell level at 82, its listing, and a
	 * pick of 50 that trades with it; the trade is in the trade query.
	 */
	@Test
	public void pickFromPendingOrdersAndQueryTheTrade() throws Exception {
		SaleManager manager = SaleTestSupport.init("3002", null);
		controller = SaleTestSupport.host(manager.gotoMainTradeViewByFunctionKey(E_SaleFunctionKey.Trade_Buy));
		SaleTestSupport.waitInit();
		((Spinner) activity().findViewById(R.id.spn_commodity)).setSelection(1);
		activity().findViewById(R.id.btn_pending_order).performClick();
		assertTrue(Robo.waitUntil(() -> screen().contains("82.00")));
		ListView levels = (ListView) activity().findViewById(R.id.lv_level);
		levels.performItemClick(levels.getChildAt(0), 0, 0);
		ListView listings = (ListView) activity().findViewById(R.id.lv_order);
		assertTrue(Robo.waitUntil(() -> listings.getCount() > 0 && screen().contains("红星商贸")));
		listings.performItemClick(listings.getChildAt(0), 0, 0);
		AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
		EditText quantity = (EditText) Shadows.shadowOf(pick).getView();
		quantity.setText("50");
		confirmAndWaitFor("委托成功");

		// the back button of the pending-order page (the hidden main screen has one too)
		View page = levels;
		while (page.findViewById(R.id.imgBtn_back) == null)
			page = (View) page.getParent();
		page.findViewById(R.id.imgBtn_back).performClick();
		Robo.waitUntil(() -> activity().findViewById(R.id.lv_level) == null);
		((RadioButton) activity().findViewById(R.id.rdBtn_query)).setChecked(true);
		Robo.waitUntil(() -> activity().findViewById(R.id.rdBtn_trade_query) != null);
		((RadioButton) activity().findViewById(R.id.rdBtn_trade_query)).setChecked(true);
		assertTrue(screen(), Robo.waitUntil(() -> screen().contains("五常香米") && screen().contains("82.00")
				&& screen().contains("50")));
		assertEquals(1, ((ListView) activity().findViewById(R.id.lv_query)).getCount());
	}

	/** A buy below the sell side rests; the withdraw screen cancels it and the funds come back. */
	@Test
	public void withdrawPendingOrderReleasesFunds() throws Exception {
		SaleManager manager = SaleTestSupport.init("3004", null);
		controller = SaleTestSupport.host(manager.gotoMainTradeViewByFunctionKey(E_SaleFunctionKey.Trade_WithDrawOrder));
		SaleTestSupport.waitInit();
		double before = StandIns.trade.exchange.account("3004").balance;
		order(SaleTestSupport.url(), "3004", MemoryData.getInstance().getSessionID(), 1, "10001", 40, 10);
		assertEquals(401.2, before - StandIns.trade.exchange.account("3004").balance, 1e-6);

		MemoryData.getInstance().getCurFragment().executeRefresh(ERefreshDataType.TRADE_DATA_CHANGE);
		assertTrue(screen(), Robo.waitUntil(() -> screen().contains("10/10") && screen().contains("未成交")));
		activity().findViewById(R.id.btn_withdraw).performClick();
		confirmAndWaitFor("撤单成功");
		assertTrue(screen(), Robo.waitUntil(() -> screen().contains("暂无数据")));
		assertEquals(before, StandIns.trade.exchange.account("3004").balance, 1e-6);
	}
}
