package gnnt.MEBS.Sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import gnnt.MEBS.InteractionInterfaces.zhyh.I_FrameworkInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.QuotationStartInfoVO;
import gnnt.MEBS.QuotationF.zhyh.QuotationManager;
import gnnt.MEBS.QuotationF.zhyh.activity.CommodityDetailActivity;
import gnnt.MEBS.Sale.adapter.SearchCommodityAdapter;
import gnnt.MEBS.Sale.vo.CommodityBasicInfo;
import gnnt.MEBS.Sale.vo.responsevo.HoldingDetailRepVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.FunctionKey.E_SaleFunctionKey;
import standin.StandIns;
import testsupport.Robo;

/** Holdings and their details, the query menu, commodity search and the pick-up pages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SaleHoldingTest {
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

	private void open(E_SaleFunctionKey key, String trader, I_FrameworkInterface framework) throws Exception {
		SaleManager manager = SaleTestSupport.init(trader, framework);
		controller = SaleTestSupport.host(manager.gotoMainTradeViewByFunctionKey(key));
		SaleTestSupport.waitInit();
	}

	/** The shown view of an id (hidden pages keep theirs). */
	private View shown(int id) {
		List<View> found = new ArrayList<View>();
		collect(activity().getWindow().getDecorView(), id, found);
		for (View v : found)
			if (v.isShown())
				return v;
		throw new AssertionError("no shown view " + id + "\n" + screen());
	}

	private static void collect(View v, int id, List<View> found) {
		if (v.getId() == id)
			found.add(v);
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				collect(((android.view.ViewGroup) v).getChildAt(i), id, found);
	}

	/** The list's own adapter (pull-to-refresh lists wrap it with their header). */
	private static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** A pull to refresh: what the view does when the pull is released. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void pull(PullToRefreshBase view) throws Exception {
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		f.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener) f.get(view)).onRefresh(view);
	}

	/** Types into the search page and picks the first match. */
	private void searchAndPick(String input) {
		((EditText) shown(R.id.edt_search)).setText(input);
		ListView found = (ListView) shown(R.id.lv_search);
		assertTrue(screen(), Robo.waitUntil(() -> found.getCount() == 1));
		rows(found).getView(0, null, found).performClick();
	}

	/**
	 * Trade_Inventory: the holdings lead to the details, where the sold-out lot is dropped and the
	 * lots are sorted by commodity; a pull shows a new lot, the quote link opens the commodity's
	 * quotation, and a searched commodity limits the list to its lots.
	 */
	@Test
	public void holdingDetailFilterSortRefreshQuoteAndSearch() throws Exception {
		QuotationStartInfoVO start = new QuotationStartInfoVO();
		QuotationStartInfoVO.FrameMarketInfo market = new QuotationStartInfoVO.FrameMarketInfo();
		market.marketID = 1;
		market.hqMarketID = "01";
		market.tradeType = 10;
		List<QuotationStartInfoVO.FrameMarketInfo> markets = new ArrayList<QuotationStartInfoVO.FrameMarketInfo>();
		markets.add(market);
		start.setMarketList(markets);
		QuotationManager.getInstance().init(null, start);
		I_FrameworkInterface framework = (I_FrameworkInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { I_FrameworkInterface.class },
				(proxy, method, args) -> method.getName().equals("getQuotationInterfaceDao") ? QuotationManager.getInstance() : null);
		open(E_SaleFunctionKey.Trade_Inventory, "6001", framework);
		assertTrue(screen(), Robo.waitUntil(() -> screen().contains("普洱茶饼")));

		activity().findViewById(R.id.btn_holding_detail).performClick();
		assertTrue(Robo.waitUntil(() -> activity().findViewById(R.id.lv_commodity) != null));
		PullToRefreshListView lv = (PullToRefreshListView) activity().findViewById(R.id.lv_commodity);
		ListView list = lv.getRefreshableView();
		assertTrue(Robo.waitUntil(() -> list.getAdapter() != null && rows(list).getCount() == 3));
		assertEquals("10001:40 10003:10 10003:20 ", lots(list));

		SaleTradeTest.order(SaleTestSupport.url(), "6001", MemoryData.getInstance().getSessionID(), 1, "10001", 52.5, 5);
		pull(lv);
		assertTrue(Robo.waitUntil(() -> rows(list).getCount() == 4));
		assertEquals("10001:40 10001:5 10003:10 10003:20 ", lots(list));

		rows(list).getView(0, null, list).findViewById(R.id.tv_quotation).performClick();
		Intent quote = Shadows.shadowOf(activity()).getNextStartedActivity();
		assertEquals(CommodityDetailActivity.class.getName(), quote.getComponent().getClassName());
		assertEquals("01", quote.getStringExtra("mMarketID"));
		assertEquals("10001", quote.getStringExtra("mCommodityID"));

		shown(R.id.btn_search).performClick();
		Robo.waitUntil(() -> activity().findViewById(R.id.edt_search) != null);
		searchAndPick("pecb");
		assertTrue(Robo.waitUntil(() -> rows(list).getCount() == 2 && lots(list).equals("10003:10 10003:20 ")));
		assertTrue(list.isShown());
	}

	private static String lots(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < rows(list).getCount(); i++) {
			HoldingDetailRepVO.M_HoldingDetailInfo info = (HoldingDetailRepVO.M_HoldingDetailInfo) rows(list).getItem(i);
			sb.append(info.getCommodityID()).append(':').append(info.getHoldingSum()).append(' ');
		}
		return sb.toString();
	}
}
