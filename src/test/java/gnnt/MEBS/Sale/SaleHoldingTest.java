package gnnt.MEBS.Sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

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
import gnnt.MEBS.Sale.vo.ERefreshDataType;
import gnnt.MEBS.Sale.vo.responsevo.HoldingDetailRepVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.FunctionKey.E_SaleFunctionKey;
import standin.StandIns;
import testsupport.Robo;

/** Holdings and their details, the query menu, commodity search and the pick-up pages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SaleHoldingTest extends SaleTestSupport {
	private void open(E_SaleFunctionKey key, String trader, I_FrameworkInterface framework) throws Exception {
		SaleManager manager = SaleTestSupport.init(trader, framework);
		controller = SaleTestSupport.host(manager.gotoMainTradeViewByFunctionKey(key));
		SaleTestSupport.waitInit();
	}

	/** The shown view of an id (hidden pages keep theirs), waiting for it to show. */
	private View shown(int id) {
		View[] shown = new View[1];
		Robo.waitUntil(() -> {
			List<View> found = new ArrayList<View>();
			collect(activity().getWindow().getDecorView(), id, found);
			for (View v : found)
				if (v.isShown())
					shown[0] = v;
			return shown[0] != null;
		});
		if (shown[0] == null)
			throw new AssertionError("no shown view " + id + "\n" + screen());
		return shown[0];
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

		SaleTradeTest.order(SaleTestSupport.url(), "6001", MemoryData.getInstance().getSessionID(), 1, "10002", 82, 5);
		pull(lv);
		assertTrue(Robo.waitUntil(() -> rows(list).getCount() == 4));
		assertEquals("10001:40 10002:5 10003:10 10003:20 ", lots(list));

		rows(list).getView(0, null, list).findViewById(R.id.tv_quotation).performClick();
		Intent quote = Shadows.shadowOf(activity()).getNextStartedActivity();
		assertEquals(CommodityDetailActivity.class.getName(), quote.getComponent().getClassName());
		assertEquals("01", quote.getStringExtra("mMarketID"));
		assertEquals("10001", quote.getStringExtra("mCommodityID"));

		shown(R.id.btn_search).performClick();
		searchAndPick("pecb");
		assertTrue(Robo.waitUntil(() -> rows(list).getCount() == 2 && lots(list).equals("10003:10 10003:20 ")));
		assertTrue(list.isShown());
	}

	/**
	 * Trade_Query: the commodity page shows its guide once and the first commodity, a search pick
	 * shows another and is the code shown next time; the funds page shows the funds before the
	 * day's first buy as the opening funds, and a pull shows what a new order froze.
	 */
	@Test
	public void queryMenuCommodityAndFunds() throws Exception {
		open(E_SaleFunctionKey.Trade_Query, "6002", null);
		activity().findViewById(R.id.btn_commodity_query).performClick();
		assertTrue(Robo.waitUntil(() -> screen().contains("东北大米") && screen().contains("2026-12-31")));
		assertTrue(screen().contains("0.30%/10.00%") && screen().contains("0.00-10.00"));
		shown(R.id.ll_guide1).performClick();
		assertFalse(activity().findViewById(R.id.ll_guide1).isShown());

		shown(R.id.btn_search).performClick();
		searchAndPick("10002");
		assertTrue(screen(), Robo.waitUntil(() -> screen().contains("五常香米") && screen().contains("按数量")));
		shown(R.id.imgBtn_back).performClick();
		Robo.waitUntil(() -> activity().findViewById(R.id.tv_commodity_id) == null);
		activity().findViewById(R.id.btn_commodity_query).performClick();
		assertTrue(Robo.waitUntil(() -> screen().contains("五常香米")));
		assertFalse(activity().findViewById(R.id.ll_guide1).isShown());
		shown(R.id.imgBtn_back).performClick();
		Robo.waitUntil(() -> activity().findViewById(R.id.tv_commodity_id) == null);

		// a buy of 10002 that trades before the page opens: 10 × 82 and the fee of 2 are paid
		SaleTradeTest.order(SaleTestSupport.url(), "6002", MemoryData.getInstance().getSessionID(), 1, "10002", 82, 1);
		activity().findViewById(R.id.btn_firm_query).performClick();
		assertTrue(screen(), Robo.waitUntil(() -> screen().contains("6002(陈二)") && screen().contains("999178.00")));
		assertTrue(screen(), screen().contains("1000000.00") && !screen().contains("其他变动"));
		// a buy of 10003 that rests: 2 × 250 and the 0.5% fee are frozen
		SaleTradeTest.order(SaleTestSupport.url(), "6002", MemoryData.getInstance().getSessionID(), 1, "10003", 250, 2);
		pull((PullToRefreshBase) shown(R.id.sv_refresh));
		assertTrue(screen(), Robo.waitUntil(() -> screen().contains("998675.50") && screen().contains("502.50")));
	}

	/**
	 * The commodity search from the commodity page: a pick by pinyin goes back to the page and into
	 * that page's history, which the holding details' search does not share; clearing empties it.
	 */
	@Test
	public void commoditySearchHistoryPerCallerAndClear() throws Exception {
		open(E_SaleFunctionKey.Trade_Query, "6003", null);
		activity().findViewById(R.id.btn_commodity_query).performClick();
		assertTrue(Robo.waitUntil(() -> screen().contains("东北大米")));
		shown(R.id.ll_guide1).performClick();
		shown(R.id.btn_search).performClick();
		assertFalse(screen().contains("搜索历史"));
		((EditText) shown(R.id.edt_search)).setText("xyz");
		assertTrue(Robo.waitUntil(() -> screen().contains("没有找到相关商品")));
		searchAndPick("puer");
		assertTrue(screen(), Robo.waitUntil(() -> screen().contains("普洱茶饼") && screen().contains("300.00")));

		shown(R.id.btn_search).performClick();
		assertTrue(Robo.waitUntil(() -> screen().contains("搜索历史") && screen().contains("普洱茶饼")));
		shown(R.id.imgBtn_back).performClick();
		Robo.waitUntil(() -> activity().findViewById(R.id.edt_search) == null);
		assertTrue(screen().contains("普洱茶饼"));
		shown(R.id.imgBtn_back).performClick();
		Robo.waitUntil(() -> activity().findViewById(R.id.tv_commodity_id) == null);

		((android.widget.RadioButton) activity().findViewById(R.id.rdBtn_holding)).setChecked(true);
		shown(R.id.btn_holding_detail).performClick();
		shown(R.id.btn_search).performClick();
		assertFalse(screen(), screen().contains("搜索历史"));
		SearchCommodityAdapter other = (SearchCommodityAdapter) rows((ListView) shown(R.id.lv_search));
		assertEquals(0, other.getCount());

		SearchCommodityAdapter commodityPage = new SearchCommodityAdapter(activity(), R.layout.s_item_commodity_search, "CommodityQueryFragment");
		assertEquals(1, commodityPage.getHistory().size());
		shown(R.id.imgBtn_back).performClick();
		Robo.waitUntil(() -> activity().findViewById(R.id.edt_search) == null);
		shown(R.id.imgBtn_back).performClick();
		Robo.waitUntil(() -> activity().findViewById(R.id.lv_commodity) == null);
		((android.widget.RadioButton) activity().findViewById(R.id.rdBtn_query)).setChecked(true);
		shown(R.id.btn_commodity_query).performClick();
		Robo.waitUntil(() -> activity().findViewById(R.id.btn_search) != null && screen().contains("普洱茶饼"));
		shown(R.id.btn_search).performClick();
		assertTrue(Robo.waitUntil(() -> screen().contains("搜索历史")));
		shown(R.id.btn_clear).performClick();
		assertTrue(screen(), Robo.waitUntil(() -> !screen().contains("搜索历史") && !screen().contains("普洱茶饼")));
		assertEquals(0, commodityPage.getHistory().size());
	}

	/** Code, name (typed in Chinese, turned into pinyin as the search page does), pinyin and its initials, any case. */
	@Test
	public void searchMatchesCodeNameAndPinyin() {
		SearchCommodityAdapter adapter = new SearchCommodityAdapter(RuntimeEnvironment.getApplication(), R.layout.s_item_commodity_search, "t");
		CommodityBasicInfo rice = new CommodityBasicInfo("10001", "东北大米");
		CommodityBasicInfo gold = new CommodityBasicInfo("AU", "黄金");
		String[] yes = { "1000", "dongbei", "DBDM", "bd", "大米", "东北大米" };
		String[] no = { "", "10002", "米大", "dbx", "xiaomi" };
		for (String s : yes)
			assertTrue(s, adapter.contains(rice, spelling(s)));
		for (String s : no)
			assertFalse(s, adapter.contains(rice, spelling(s)));
		assertTrue(adapter.contains(gold, spelling("au")));
		assertTrue(adapter.contains(gold, spelling("hj")));
		assertFalse(adapter.contains(gold, spelling("jh")));
	}

	private static String spelling(String input) {
		gnnt.MEBS.gnntUtil.tools.ChineseSpelling cs = gnnt.MEBS.gnntUtil.tools.ChineseSpelling.getInstance();
		cs.setResource(input);
		return cs.getSpelling();
	}

	/**
	 * PickBill_SelectedCommodity: the pick-up navigation with the selected list, whose row opens
	 * the commodity's listings to pick from.
	 */
	@Test
	public void pickUpSelectedCommodities() throws Exception {
		new gnnt.MEBS.Sale.util.SharedPreferenceUtils(RuntimeEnvironment.getApplication()).setSelectedCommodity("10002;");
		open(E_SaleFunctionKey.PickBill_SelectedCommodity, "6003", null);
		RadioGroup nav = (RadioGroup) activity().findViewById(R.id.rg_nav);
		StringBuilder visible = new StringBuilder();
		for (int i = 0; i < nav.getChildCount(); i++)
			visible.append(nav.getChildAt(i).getVisibility() == View.VISIBLE ? i + " " : "");
		assertEquals("4 5 ", visible.toString());
		assertEquals(R.id.rdBtn_selected_commodity, nav.getCheckedRadioButtonId());
		ListView list = (ListView) shown(R.id.lv_commodity);
		assertTrue(screen(), Robo.waitUntil(() -> list.getCount() == 1 && screen().contains("五常香米")));
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(screen(), Robo.waitUntil(() -> activity().findViewById(R.id.lv_level) != null
				&& screen().contains("10002 五常香米") && screen().contains("82.00")));
	}

	/**
	 * A poll reports a change while the selected list shows, and the back button leaves the screen
	 * before the UI thread gets to it: the emptied screen is not refreshed.
	 */
	@Test
	public void changeReportedAsTheScreenIsLeft() throws Exception {
		new gnnt.MEBS.Sale.util.SharedPreferenceUtils(RuntimeEnvironment.getApplication()).setSelectedCommodity("10002;");
		open(E_SaleFunctionKey.PickBill_SelectedCommodity, "6003", null);
		assertTrue(screen(), Robo.waitUntil(() -> screen().contains("五常香米")));
		Thread poll = new Thread(() -> MemoryData.getInstance().refreshDataChangeTime(ERefreshDataType.REFRESH));
		poll.start();
		poll.join();
		activity().findViewById(R.id.imgBtn_back).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(null, MemoryData.getInstance().getCurFragment());
	}

	/**
	 * The sale style names the store pick-up and delivery pages of the stand-in; the two web
	 * screens load them.
	 */
	@Test
	public void storePickUpAndDeliveryPages() throws Exception {
		SaleManager manager = SaleTestSupport.init("6003", null);
		String url = SaleTestSupport.url();
		manager.getSaleStyle(url);
		controller = SaleTestSupport.host(manager.gotoStorePickUpGoodsWeb());
		WebView web = (WebView) activity().findViewById(R.id.wv_delivery);
		assertEquals(StandIns.trade.url("/sale/store"), Shadows.shadowOf(web).getLastLoadedUrl());
		assertTrue(screen().contains("自提货物"));
		String page = Robo.fetch(Shadows.shadowOf(web).getLastLoadedUrl());
		assertTrue(page, page.contains("普洱茶饼"));
		controller.pause().stop().destroy();

		controller = SaleTestSupport.host(manager.gotoBillManagementWeb(url));
		web = (WebView) activity().findViewById(R.id.wv_delivery);
		assertEquals(StandIns.trade.url("/sale/delivery"), Shadows.shadowOf(web).getLastLoadedUrl());
		assertTrue(screen().contains("提货管理"));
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
