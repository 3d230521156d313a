package gnnt.MEBS.FrameWork.zhyh;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import gnnt.MEBS.FrameWork.R;
import gnnt.MEBS.FrameWork.zhyh.activity.LoginActivity;
import gnnt.MEBS.FrameWork.zhyh.activity.MainActivity;
import gnnt.MEBS.FrameWork.zhyh.activity.WelcomeActivity;
import gnnt.MEBS.QuotationF.zhyh.activity.CommoditySearchActivity;
import gnnt.MEBS.Sale.SaleManager;
import gnnt.MEBS.TransactionManagement.zhyh.interfaces.tradeManager.TradeManagementInterface;
import gnnt.MEBS.bankinterface.zhyh.FundsManagement;
import standin.StandIns;
import testsupport.Robo;

/**
 * The start command (README "Start the program"): starts the stand-ins, runs the launcher in
 * Robolectric, logs on with the seeded user "demo" and follows the start into the main window and its
 * quote, watchlist and rank tabs, then logs in the trader 1001 on the trade tab and opens a Sale and a bank page from its menu, writing a
 * PNG and the visible texts of each screen to target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgramTest {
	private ActivityController<?> last;

	@After
	public void tearDown() {
		FwTest.closeQuotes();
		TradeManagementInterface.getInstance().logout();
		// the main window goes, with the bank page and what it still has running
		last.pause().stop().destroy();
		new SaleManager().destroy();
		new FundsManagement().destory();
	}

	private <T extends Activity> T open(Class<T> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		last = controller;
		return controller.get();
	}

	@Test
	public void start() throws Exception {
		StandIns.start();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Robo.snapshot(welcome, "1-welcome");

		LoginActivity login = open(LoginActivity.class, FwTest.nextStarted());
		((EditText) login.findViewById(R.id.et_username)).setText("demo");
		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		Robo.snapshot(login, "2-login");
		login.findViewById(R.id.btn_login).performClick();

		welcome = open(WelcomeActivity.class, FwTest.nextStarted());
		Robo.snapshot(welcome, "3-welcome");

		ActivityController<MainActivity> mainWindow = Robolectric.buildActivity(MainActivity.class, FwTest.nextStarted()).setup();
		MainActivity main = mainWindow.get();
		// let the quotation list fill from the quotation stand-in
		Robo.waitUntil(() -> Robo.visibleTexts(main.getWindow().getDecorView()).contains("普洱茶饼"));
		Robo.snapshot(main, "4-main");

		// the watchlist, filled from its search screen (codes 1000x), then the rank lists
		((RadioButton) main.findViewById(R.id.rdBtnMyCommodity)).setChecked(true);
		Robo.waitUntil(() -> main.findViewById(R.id.imgBtn_mycommodity_search) != null);
		main.findViewById(R.id.imgBtn_mycommodity_search).performClick();
		mainWindow.pause().stop();
		CommoditySearchActivity search = open(CommoditySearchActivity.class, FwTest.nextStarted());
		((EditText) search.findViewById(R.id.et_commodity_search)).setText("1000");
		ListView found = (ListView) search.findViewById(R.id.lv_commodity_search);
		for (int i = 0; i < 3; i++) {
			Robo.waitUntil(() -> found.getChildCount() == 3);
			found.getChildAt(i).findViewById(R.id.imgBtn_commodity_search_add).performClick();
		}
		search.finish();
		mainWindow.restart().resume();
		Robo.waitUntil(() -> Robo.visibleTexts(main.getWindow().getDecorView()).contains("五常香米"));
		Robo.snapshot(main, "5-watchlist");
		((RadioButton) main.findViewById(R.id.rdBtnMarketSort)).setChecked(true);
		Robo.waitUntil(() -> Robo.visibleTexts(main.getWindow().getDecorView()).contains("%"));
		Robo.snapshot(main, "6-ranks");

		// the trade tab: trader login on the trade stand-in, then the menu of the Sale and bank pages
		main.rdBtnTrade.setChecked(true);
		Robo.waitUntil(() -> Robo.visibleTexts(main.getWindow().getDecorView()).contains("交易员登录"));
		((EditText) main.findViewById(R.id.tm_edt_trader_id)).setText("1001");
		((EditText) main.findViewById(R.id.tm_edt_trader_pwd)).setText("111111");
		Robo.snapshot(main, "7-trade-login");
		main.findViewById(R.id.tm_btn_trader_login).performClick();
		Robo.waitUntil(() -> Robo.visibleTexts(main.getWindow().getDecorView()).contains("张三 1001"));
		Robo.snapshot(main, "8-trade-menu");

		ListView menu = (ListView) main.findViewById(R.id.tm_lv_trade_menu);
		menu.performItemClick(null, 0, 0);
		Robo.waitUntil(() -> gnnt.MEBS.Sale.MemoryData.getInstance().initIsFinish());
		Robo.snapshot(main, "9-sale-buy");
		main.onBackPressed();
		Robo.waitUntil(() -> menu.isShown());
		menu.performItemClick(null, 15, 15);
		Robo.waitUntil(() -> main.findViewById(R.id.b_spn_in_bank) != null);
		Robo.snapshot(main, "10-bank-deposit");
	}
}
