package gnnt.MEBS.Sale;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.util.List;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_FrameworkInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_TradeManagementInterface;
import gnnt.MEBS.Sale.vo.responsevo.LogonRepVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.TraderVO;
import standin.StandIns;
import testsupport.Robo;

/**
 * Log-on at the Sale desk, SaleManager.init as the framework calls it, and a host activity; the
 * Sale tests extend it for the host they close (and Sale logged out) after each test.
 */
abstract class SaleTestSupport {
	protected ActivityController<FragmentActivity> controller;

	@After
	public void tearDown() {
		if (controller != null)
			controller.pause().stop().destroy();
		new SaleManager().destroy();
	}

	protected FragmentActivity activity() {
		return controller.get();
	}

	protected String screen() {
		return Robo.visibleTexts(activity().getWindow().getDecorView());
	}

	/** The Sale log-on (its reply is LogonRepVO; no request VO is in the tree). */
	static class LogonReqVO extends ReqVO {
		private String U;
		private String P;

		LogonReqVO(String user, String password) {
			U = user;
			P = password;
		}

		@Override
		protected void setProtocolName() {
			protocolName = "logon";
		}

		@Override
		public RepVO getRepVO() {
			return new LogonRepVO();
		}
	}

	static String url() throws Exception {
		StandIns.start();
		return StandIns.trade.url("/sale");
	}

	/** A trader logged on at the desk, as the trade login hands it to the modules. */
	static TraderVO trader(String id) throws Exception {
		LogonRepVO rep = (LogonRepVO) new HTTPCommunicate(url()).getResponseVO(new LogonReqVO(id, "111111"));
		TraderVO trader = new TraderVO();
		trader.setTraderId(id);
		trader.setMarketId("1");
		trader.setMarketName("现货市场");
		trader.setSessionID(rep.getResult().getRetcode());
		trader.setTraderIDForDisplay(id);
		trader.setTraderNameForDisplay(rep.getResult().getName());
		return trader;
	}

	/** SaleManager.init for the trader with the desk's URL. */
	static SaleManager init(String traderId, I_FrameworkInterface framework) throws Exception {
		SaleManager manager = new SaleManager();
		manager.init(trader(traderId), url(), framework);
		return manager;
	}

	/** Shows the fragment in a new activity and waits until the Sale data is loaded. */
	static ActivityController<FragmentActivity> host(Fragment fragment) {
		ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
		controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return controller;
	}

	static void waitInit() {
		if (!Robo.waitUntil(() -> MemoryData.getInstance().initIsFinish()))
			throw new AssertionError("Sale data not loaded");
	}

	/** A framework whose trade management records each re-login request as {code, message}. */
	static I_FrameworkInterface framework(final List<Object[]> reLogins) {
		final I_TradeManagementInterface trade = (I_TradeManagementInterface) Proxy.newProxyInstance(
				SaleTestSupport.class.getClassLoader(), new Class<?>[] { I_TradeManagementInterface.class },
				(proxy, method, args) -> {
					if (method.getName().equals("displayReLoginDialog"))
						reLogins.add(args);
					return null;
				});
		return (I_FrameworkInterface) Proxy.newProxyInstance(SaleTestSupport.class.getClassLoader(),
				new Class<?>[] { I_FrameworkInterface.class },
				(proxy, method, args) -> method.getName().equals("getTradeManagementInterfaceDao") ? trade : null);
	}
}
