package gnnt.MEBS.Sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_Fragment;
import gnnt.MEBS.Sale.fragment.ManagerFragment;
import gnnt.MEBS.Sale.fragment.OrderFragment;
import gnnt.MEBS.Sale.vo.CommodityBasicInfo;
import gnnt.MEBS.Sale.vo.requestvo.CommodityQueryReqVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.FunctionKey.E_SaleFunctionKey;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.FundVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.IssueTradeVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.SaleStyleVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.TraderVO;
import standin.SaleDesk;
import standin.StandIns;
import testsupport.Robo;

/** SaleManager as the framework calls it: funds, sale style, quick order, log-out and expiry. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SaleManagerTest extends SaleTestSupport {
	/** A private field of a VO the framework reads (FundVO, SaleStyleVO). */
	private static Object field(Object vo, String name) throws Exception {
		Field f = vo.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(vo);
	}

	/**
	 * Available funds and equity from the funds query; floating P/L and bail summed over the
	 * holdings that can still be sold: 20 of 10003 at 280 against 300 give 400 and 1200 (20% of
	 * 6000), and once all 20 are on sale the row leaves both sums. An expired session fails.
	 */
	@Test
	public void getFundSumsSellableHoldings() throws Exception {
		String url = SaleTestSupport.url();
		TraderVO trader = SaleTestSupport.trader("1001");
		FundVO fund = new SaleManager().getFund(trader, url);
		assertEquals(true, field(fund, "isSuccess"));
		assertEquals(StandIns.trade.exchange.account("1001").balance, (Double) field(fund, "realfunds"), 1e-6);
		assertEquals(6000.0, (Double) field(fund, "marketValue"), 1e-6);
		assertEquals(400.0, (Double) field(fund, "floatPL"), 1e-6);
		assertEquals(1200.0, (Double) field(fund, "holdfunds"), 1e-6);

		SaleTradeTest.order(url, "1001", trader.getSessionID(), 2, "10003", 999, 20);
		fund = new SaleManager().getFund(trader, url);
		assertEquals(0.0, (Double) field(fund, "floatPL"), 1e-6);
		assertEquals(0.0, (Double) field(fund, "holdfunds"), 1e-6);
		assertEquals(StandIns.trade.exchange.account("1001").balance + 6000, (Double) field(fund, "capital"), 1e-6);

		trader.setSessionID(1);
		assertEquals(false, field(new SaleManager().getFund(trader, url), "isSuccess"));
	}

	/**
	 * The sale style: buy pending orders when buying (or, without it, batch picking) is on, never
	 * batch picking in NanFang mode, the two web pages when their URLs are sent; the flags are
	 * cached for the URL and applied at init; no reply gives null.
	 */
	@Test
	public void getSaleStyleFlagRules() throws Exception {
		String url = SaleTestSupport.url();
		SaleDesk.Style style = StandIns.trade.exchange.sale.style;
		SaleManager manager = new SaleManager();
		try {
			style.BPS = 1;
			style.PZD = 1;
			style.DLVR = "http://127.0.0.1/delivery";
			style.SHC = "";
			SaleStyleVO vo = manager.getSaleStyle(url);
			assertEquals(true, field(vo, "supportBuyPendingOrder"));
			assertEquals(false, field(vo, "supportStorePickUpGoods"));
			assertEquals(true, field(vo, "billManagementWeb"));
			assertTrue(MemoryData.getInstance().isSupportBatchPicking());

			style.BPS = 0;
			style.SHC = "http://127.0.0.1/store";
			vo = manager.getSaleStyle(url);
			assertEquals(true, field(vo, "supportBuyPendingOrder"));
			assertEquals(true, field(vo, "supportStorePickUpGoods"));
			assertEquals("[false, true, false, true]", java.util.Arrays.toString(MemoryData.getInstance().getConfigHasMap().get(url)));

			style.TS = 1;
			style.HCQ = 0;
			vo = manager.getSaleStyle(url);
			assertEquals(false, field(vo, "supportBuyPendingOrder"));
			manager.init(SaleTestSupport.trader("3001"), url, null);
			assertFalse(MemoryData.getInstance().isSupportBuy());
			assertFalse(MemoryData.getInstance().isSupportBatchPicking());
			assertFalse(MemoryData.getInstance().isHaveQuotation());
			assertTrue(MemoryData.getInstance().isNanFangMode());

			assertNull(manager.getSaleStyle("http://127.0.0.1:1/sale"));
		} finally {
			SaleDesk.Style plain = new SaleDesk.Style();
			style.BPS = plain.BPS;
			style.PZD = plain.PZD;
			style.HCQ = plain.HCQ;
			style.TS = plain.TS;
			style.SHC = plain.SHC;
			style.DLVR = plain.DLVR;
		}
	}

	/** The order checks in their order: commodity, price, quantity, the most that may be ordered. */
	@Test
	public void orderChecks() {
		Application c = RuntimeEnvironment.getApplication();
		assertEquals("请选择商品", OrderFragment.checkOrder(c, "", "51", "1", -1));
		assertEquals("请输入价格", OrderFragment.checkOrder(c, "10001", "", "1", -1));
		assertEquals("价格必须大于0", OrderFragment.checkOrder(c, "10001", "0", "1", -1));
		assertEquals("请输入数量", OrderFragment.checkOrder(c, "10001", "51", "", -1));
		assertEquals("数量必须大于0", OrderFragment.checkOrder(c, "10001", "51", "0", -1));
		assertEquals("数量超过最大可委托数量5", OrderFragment.checkOrder(c, "10001", "51", "6", 5));
		assertNull(OrderFragment.checkOrder(c, "10001", "51.5", "5", 5));
		assertNull(OrderFragment.checkOrder(c, "10001", "51.5", "500", -1));
	}

	/**
	 * The quick order from a quote takes the quote's price and sends a pending order; a trade
	 * link opens the buy screen on its commodity, or, when neither buying nor batch picking is
	 * on, the sell screen on it.
	 */
	@Test
	public void quickOrderAndTradeLink() throws Exception {
		String url = SaleTestSupport.url();
		SaleManager manager = SaleTestSupport.init("3005", null);
		IssueTradeVO link = new IssueTradeVO();
		link.setCommodityId("10001");
		android.support.v4.app.Fragment quick = manager.getQuickTradeViewByTradeVO(link, url, null);
		controller = SaleTestSupport.host(quick);
		double before = StandIns.trade.exchange.account("3005").balance;
		((I_Fragment) quick).setTradePrice("45");
		((EditText) controller.get().findViewById(R.id.edt_quantity)).setText("10");
		controller.get().findViewById(R.id.btn_submit).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Robo.waitUntil(() -> SaleTradeTest.message().contains("委托成功")));
		assertEquals(10 * 45 * 1.003, before - StandIns.trade.exchange.account("3005").balance, 1e-6);
		controller.pause().stop().destroy();

		link.setCommodityId("10002");
		controller = SaleTestSupport.host(manager.gotoTradeViewByTradeVO(link));
		SaleTestSupport.waitInit();
		assertEquals(R.id.rdBtn_buy, ((RadioGroup) controller.get().findViewById(R.id.rg_nav)).getCheckedRadioButtonId());
		assertEquals("10002", ((CommodityBasicInfo) ((Spinner) controller.get().findViewById(R.id.spn_commodity)).getSelectedItem()).getId());
		controller.get().findViewById(R.id.imgBtn_back).performClick();
		controller.pause().stop().destroy();

		MemoryData.getInstance().setIsSupportBuy(false);
		link.setCommodityId("10003");
		controller = SaleTestSupport.host(manager.gotoTradeViewByTradeVO(link));
		SaleTestSupport.waitInit();
		assertEquals(R.id.rdBtn_sell, ((RadioGroup) controller.get().findViewById(R.id.rg_nav)).getCheckedRadioButtonId());
		assertEquals(View.GONE, controller.get().findViewById(R.id.rdBtn_buy).getVisibility());
		assertEquals("10003", ((CommodityBasicInfo) ((Spinner) controller.get().findViewById(R.id.spn_commodity)).getSelectedItem()).getId());
	}

	/**
	 * Log-out writes the day's orders (more than five) to the buffer file, and the next log-on
	 * reads them back before any query.
	 */
	@Test
	public void destroyKeepsTheDaysOrdersForTheNextLogon() throws Exception {
		String url = SaleTestSupport.url();
		SaleManager manager = SaleTestSupport.init("3006", null);
		for (int i = 0; i < 6; i++)
			SaleTradeTest.order(url, "3006", MemoryData.getInstance().getSessionID(), 1, "10001", 30 + i, 1);
		controller = SaleTestSupport.host(manager.gotoMainTradeViewByFunctionKey(E_SaleFunctionKey.Trade_WithDrawOrder));
		SaleTestSupport.waitInit();
		assertTrue(Robo.waitUntil(() -> MemoryData.getInstance().getOrderInfoList().size() == 6));
		controller.pause().stop().destroy();
		manager.destroy();
		assertNull(MemoryData.getInstance().getUserID());

		manager = SaleTestSupport.init("3006", null);
		controller = SaleTestSupport.host(manager.gotoMainTradeViewByFunctionKey(E_SaleFunctionKey.Trade_Buy));
		SaleTestSupport.waitInit();
		assertEquals(6, MemoryData.getInstance().getOrderInfoList().size());
		assertEquals("35.00", String.format("%.2f", MemoryData.getInstance().getOrderInfoList().get(0).getOrderPrice()));
	}

	/**
	 * An expired session during trading stops the system-time poll and asks to log in again; at
	 * the start of a screen it goes to the framework's re-login.
	 */
	@Test
	public void expiredSessionAsksToLogInAgain() throws Exception {
		SaleManager manager = SaleTestSupport.init("3001", null);
		ManagerFragment managerFragment = (ManagerFragment) manager.gotoMainTradeViewByFunctionKey(E_SaleFunctionKey.Trade_WithDrawOrder);
		controller = SaleTestSupport.host(managerFragment);
		SaleTestSupport.waitInit();
		long session = MemoryData.getInstance().getSessionID();
		StandIns.trade.exchange.closeSession(session);
		((RadioButton) controller.get().findViewById(R.id.rdBtn_holding)).setChecked(true);
		assertTrue(Robo.waitUntil(() -> SaleTradeTest.message().contains("重新登录")));
		assertTrue(Robo.waitUntil(() -> !managerFragment.getSysTimeQueryThread().isAlive()));
		controller.get().findViewById(R.id.imgBtn_back).performClick();
		controller.pause().stop().destroy();

		List<Object[]> reLogins = new ArrayList<Object[]>();
		TraderVO trader = SaleTestSupport.trader("3001");
		trader.setSessionID(session);
		manager.init(trader, SaleTestSupport.url(), SaleTestSupport.framework(reLogins));
		controller = SaleTestSupport.host(manager.gotoMainTradeViewByFunctionKey(E_SaleFunctionKey.Trade_Buy));
		assertTrue(Robo.waitUntil(() -> reLogins.size() == 1));
		assertEquals(-103, reLogins.get(0)[0]);
		assertFalse(MemoryData.getInstance().initIsFinish());
	}

	/** Puts the communicator in MemoryData's place, as initHttpCommunicate would. */
	private static void communicate(HTTPCommunicate http) throws Exception {
		Field f = MemoryData.class.getDeclaredField("mHttpCommunicate");
		f.setAccessible(true);
		f.set(MemoryData.getInstance(), http);
	}

	/** A commodity query the desk refuses fails the load, which does not go on with no commodities. */
	@Test
	public void refusedCommodityQueryFailsTheLoad() throws Exception {
		SaleTestSupport.init("3001", null);
		controller = Robolectric.buildActivity(FragmentActivity.class).setup();
		MemoryData.getInstance().setActivity(activity());
		communicate(new HTTPCommunicate(SaleTestSupport.url()) {
			@Override
			public RepVO getResponseVO(ReqVO req) {
				if (req instanceof CommodityQueryReqVO)
					((CommodityQueryReqVO) req).setSessionID(1); // a session the desk does not know
				return super.getResponseVO(req);
			}
		});
		assertFalse(MemoryData.getInstance().initData(E_SaleFunctionKey.Trade_Buy.getKey()));
		assertEquals(0, MemoryData.getInstance().getCommodityMap().size());
	}

	/**
	 * The load follows its screen: a view rebuilt from the back stack stops the earlier time poll,
	 * and a load that ends, or fails, once the screen is gone starts and shows nothing.
	 */
	@Test
	public void managerLoadFollowsItsScreen() throws Exception {
		SaleManager manager = SaleTestSupport.init("3001", null);
		ManagerFragment shown = (ManagerFragment) manager.gotoMainTradeViewByFunctionKey(E_SaleFunctionKey.Trade_Buy);
		controller = SaleTestSupport.host(shown);
		SaleTestSupport.waitInit();
		Thread poll = shown.getSysTimeQueryThread();
		FragmentManager fragments = activity().getSupportFragmentManager();
		fragments.beginTransaction().replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
		fragments.executePendingTransactions();
		fragments.popBackStackImmediate();
		assertTrue(Robo.waitUntil(() -> shown.getSysTimeQueryThread() != poll && !poll.isAlive()));
		controller.pause().stop().destroy();
		controller = null;

		for (final boolean fail : new boolean[] { false, true }) {
			final CountDownLatch gate = new CountDownLatch(1);
			communicate(new HTTPCommunicate(SaleTestSupport.url()) {
				@Override
				public RepVO getResponseVO(ReqVO req) {
					try {
						gate.await();
					} catch (InterruptedException e) {
						throw new IllegalStateException(e);
					}
					if (fail)
						throw new IllegalStateException("通讯失败");
					return super.getResponseVO(req);
				}
			});
			ManagerFragment gone = (ManagerFragment) manager.gotoMainTradeViewByFunctionKey(E_SaleFunctionKey.Trade_Buy);
			ActivityController<FragmentActivity> host = SaleTestSupport.host(gone);
			Thread[] load = new Thread[1];
			assertTrue(Robo.waitUntil(() -> {
				for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
					String stack = Arrays.toString(t.getValue());
					if (stack.contains(ManagerFragment.class.getName() + "$1.run") && stack.contains("CountDownLatch.await"))
						load[0] = t.getKey();
				}
				return load[0] != null;
			}));
			gate.countDown();
			load[0].join();
			host.pause().stop().destroy();
			ShadowLooper.idleMainLooper();
			assertNull(gone.getSysTimeQueryThread());
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		}
	}
}
