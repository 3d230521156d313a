/*
 * Drives the quotation screens end to end under Robolectric. Each test starts the app into
 * MainActivity through FwTest and taps a tab. It then polls adapters with Robo.waitUntil until
 * replies from StandIns.quote have filled them, and checks their contents, order and navigation.
 * startStandIns runs FwTest.device before every test and closeQuotes runs FwTest.closeQuotes after
 * it, so the QuotationManager and QuotationConnectionService singletons are used by one test at a
 * time. Static helpers read table cells the way adapters draw them, parse shown numbers, host
 * fragments and pick received responses by protocol number.
 */
package gnnt.MEBS.QuotationF.zhyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import gnnt.MEBS.FrameWork.zhyh.FwTest;
import gnnt.MEBS.FrameWork.zhyh.activity.MainActivity;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.QuotationSettingVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.QuotationStartInfoVO;
import gnnt.MEBS.QuotationF.zhyh.activity.CommodityDetailActivity;
import gnnt.MEBS.QuotationF.zhyh.activity.CommoditySearchActivity;
import gnnt.MEBS.QuotationF.zhyh.activity.MyCommodityEditActivity;
import gnnt.MEBS.QuotationF.zhyh.adapter.MarketRankAdapter;
import gnnt.MEBS.QuotationF.zhyh.adapter.MultiQuoteAdapter;
import gnnt.MEBS.QuotationF.zhyh.adapter.MyCommodityAdapter;
import gnnt.MEBS.QuotationF.zhyh.fragment.EmptyFragment;
import gnnt.MEBS.QuotationF.zhyh.fragment.MyCommodityFragment;
import gnnt.MEBS.QuotationF.zhyh.service.QuotationConnectionService;
import gnnt.MEBS.QuotationF.zhyh.utils.SharedPreferenceUtils;
import gnnt.MEBS.QuotationF.zhyh.view.CustomDragListView;
import gnnt.MEBS.QuotationF.zhyh.view.MultiQuoteView;
import gnnt.MEBS.QuotationF.zhyh.view.MyCommodityView;
import gnnt.MEBS.QuotationF.zhyh.vo.CommodityInfo;
import gnnt.MEBS.QuotationF.zhyh.vo.MyCommodityVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.MyCommodityRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.MyCommodityResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.ResponseVO;
import gnnt.MEBS.TableListView.TableListView;
import standin.QuoteMarket;
import standin.StandIns;
import testsupport.Robo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The quotation list jobs from the start, as the main window shows QuotationManager's views, on the
 * quotation stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class QuotationListsTest {
	/**
	 * Saved watchlist JSON: trade types, each with markets and their commodity codes. Trade type 1
	 * gives six rows (market 01's header, its three codes, market 04's header, its one code), and
	 * trade type 3 gives five rows (one header and four codes).
	 */
	private static final String WATCHLIST = "[{\"tradeType\":1,\"marketList\":[{\"marketId\":\"01\",\"commodityIdList\":[\"10001\",\"10002\",\"10003\"]},"
			+ "{\"marketId\":\"04\",\"commodityIdList\":[\"800001\"]}]},"
			+ "{\"tradeType\":3,\"marketList\":[{\"marketId\":\"03\",\"commodityIdList\":[\"AG\",\"AU\",\"CU\",\"AL\"]}]}]";

	@Before
	public void startStandIns() throws Exception {
		FwTest.device();
	}

	@After
	public void closeQuotes() {
		// JUnit runs this after every test, failed ones included, so a test's quote connection
		// does not carry into the next test.
		FwTest.closeQuotes();
	}

	/** The main window after the start, showing one of its tabs. */
	static MainActivity main(int tab) {
		// FwTest.startToMain runs the start sequence with this id and hands back the main window,
		// and the click only switches the visible tab.
		MainActivity main = FwTest.startToMain("P20000001");
		main.findViewById(tab).performClick();
		// Idling the main looper runs the fragment work the click posted, so callers can find the
		// tab's views right after this returns.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		return main;
	}

	/** The next activity that a tap started, built and shown. */
	static <T extends android.app.Activity> T started(Class<T> type) {
		Intent intent = FwTest.nextStarted();
		// Checking the class first fails with a readable message instead of building the wrong
		// activity from the intent.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// The activity is built from the tapped intent itself, so it reads the extras the tap put
		// there.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The start info the platform hands out for the stand-in's markets. */
	static QuotationStartInfoVO startInfo() {
		QuotationStartInfoVO vo = new QuotationStartInfoVO();
		vo.setIp("127.0.0.1");
		vo.setSocketPort(StandIns.quote.getPort());
		// The HTTP path and the file server URL both point at the same address of StandIns.quote.
		vo.setHttpURLPath(StandIns.quote.httpUrl());
		vo.setFileServerUrl(StandIns.quote.httpUrl());
		List<QuotationStartInfoVO.FrameMarketInfo> list = new ArrayList<QuotationStartInfoVO.FrameMarketInfo>();
		// One FrameMarketInfo per market of StandIns.quote, copying its ids, trade type, name and
		// logo field by field.
		for (QuoteMarket.Market m : StandIns.quote.market.markets) {
			QuotationStartInfoVO.FrameMarketInfo info = new QuotationStartInfoVO.FrameMarketInfo();
			info.marketID = m.id;
			info.hqMarketID = m.hqMarketID;
			info.tradeType = m.tradeType;
			info.marketName = m.name;
			info.marketLogo = m.logo;
			list.add(info);
		}
		vo.setMarketList(list);
		vo.setTradeTypes(new int[] { 1, 4, 3 });
		return vo;
	}

	static FragmentActivity host(Fragment fragment) {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow attaches the fragment and builds its view before this returns, so callers can
		// search the window at once.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return activity;
	}

	static float number(String text) {
		// Strips "%" and "+" so "+1.25%" parses as 1.25. A placeholder such as "--" throws
		// NumberFormatException, so callers only parse after they have waited for the cells to
		// fill.
		return Float.parseFloat(text.replace("%", "").replace("+", ""));
	}

	/** The text of a table cell as the adapter draws it. */
	static String cell(gnnt.MEBS.TableListView.TableBaseAdapter adapter, int row, int column) {
		// A fresh TextView each call keeps text from a recycled row out of the result. The cell
		// reads exactly what setColumnText writes.
		TextView tv = new TextView(RuntimeEnvironment.getApplication());
		adapter.setColumnText(tv, row, column);
		return tv.getText().toString();
	}

	@Test
	public void multiQuoteShowsAMarketFollowsItsTicksAndSortsByAColumn() {
		MainActivity activity = main(gnnt.MEBS.FrameWork.R.id.rdBtnQuote);
		MultiQuoteView view = (MultiQuoteView) activity.findViewById(R.id.multiQuoteView);
		final MultiQuoteAdapter adapter = (MultiQuoteAdapter) view.getQuotationListView().getAdapter();
		// Waits for four rows and for the last row's price cell to leave the "--" placeholder,
		// which is when quotes have arrived.
		assertTrue(Robo.waitUntil(() -> adapter.getCount() == 4 && adapter.getNameText(3).equals("紫砂茶壶")
				&& !cell(adapter, 3, 0).equals("--")));

		// with push (poll interval 0) the table follows the ticks: price and current volume
		final String before = rows(adapter, 0, 5);
		assertTrue(Robo.waitUntil(() -> !rows(adapter, 0, 5).equals(before)));
		assertEquals(QuotationConnectionService.PAGE_MULTI_QUOTE, QuotationConnectionService.getInstance().getCurPage());

		// tap the price column twice: ascending, then descending, as the server sorts
		view.getTitleView().getColumnTextView(0).performClick();
		// The sort comes back from the server, so the test waits for the expected first name
		// instead of asserting right after the tap.
		assertTrue(Robo.waitUntil(() -> "东北大米".equals(adapter.getNameText(0))));
		view.getTitleView().getColumnTextView(0).performClick();
		assertTrue(Robo.waitUntil(() -> "普洱茶饼".equals(adapter.getNameText(0))));
		// Each adjacent pair of the four price cells must be non-increasing after the second tap.
		for (int i = 1; i < 4; i++)
			assertTrue(number(cell(adapter, i - 1, 0)) >= number(cell(adapter, i, 0)));

		// another market, in code order again; its rows below the first page come as the list scrolls
		RadioGroup markets = (RadioGroup) activity.findViewById(R.id.rg_multi_quote_market);
		markets.getChildAt(1).performClick();
		// The second market has 24 rows, but only the first page is filled, so row 23 still holds
		// the placeholder name.
		assertTrue(Robo.waitUntil(() -> adapter.getCount() == 24 && "黑土玉米".equals(adapter.getNameText(0))));
		assertEquals("加载中......", adapter.getNameText(23));
		view.getQuotationListView().smoothScrollToPosition(23);
		assertTrue(Robo.waitUntil(() -> "涪陵榨菜".equals(adapter.getNameText(23)) && !cell(adapter, 23, 0).equals("--")));

		// a row opens the commodity's detail
		view.getQuotationListView().performItemClick(null, 23, 23);
		Intent detail = FwTest.nextStarted();
		assertEquals(CommodityDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("700025", detail.getStringExtra("mCommodityID"));
	}

	static String rows(MultiQuoteAdapter adapter, int... columns) {
		// Joins the chosen cells of every row, each followed by a space, so comparing two results
		// compares the whole table.
		StringBuilder sb = new StringBuilder();
		for (int row = 0; row < adapter.getCount(); row++)
			for (int column : columns)
				sb.append(cell(adapter, row, column)).append(' ');
		return sb.toString();
	}

	/** Runs the main looper for a while (worker threads go on meanwhile). */
	static void idle(long millis) {
		// The condition only becomes true once the time has passed, so waitUntil keeps running the
		// main looper for that long. Its result is ignored.
		final long end = System.currentTimeMillis() + millis;
		Robo.waitUntil(() -> System.currentTimeMillis() >= end);
	}

	@Test
	public void watchlistShowsATabPerTradeTypeSortsLocallyAndShowsTheEmptyState() {
		QuotationSettingVO settings = new QuotationSettingVO();
		settings.setMyCommodity(WATCHLIST);
		settings.setAskDataForTimeSpace(1000);
		// The settings are stored before the main window starts, so the watchlist view starts with
		// WATCHLIST and an askDataForTimeSpace of 1000.
		QuotationManager.getInstance().setQuotationSettingVO(RuntimeEnvironment.getApplication(), settings);

		MainActivity activity = main(gnnt.MEBS.FrameWork.R.id.rdBtnMyCommodity);
		MyCommodityView view = (MyCommodityView) activity.findViewById(R.id.myCommodityView);
		final TableListView list = view.getQuotationListView();
		final MyCommodityAdapter adapter = (MyCommodityAdapter) list.getAdapter();
		// issue tab: market line, three commodities, market line, one commodity
		assertTrue(Robo.waitUntil(() -> adapter.getCount() == 6 && adapter.getNameText(1).equals("东北大米")
				&& !cell(adapter, 5, 0).equals("--")));
		assertEquals("现货发售", adapter.getMarketName(0));

		RadioGroup tabs = (RadioGroup) activity.findViewById(R.id.rg_mycommodity_mode);
		assertEquals(3, tabs.getChildCount());
		// The third tab is trade type 3: market 03's header and its four codes make five rows.
		tabs.getChildAt(2).performClick();
		assertTrue(Robo.waitUntil(() -> adapter.getCount() == 5 && !cell(adapter, 4, 0).equals("--")));
		// the change % column, descending after two taps, sorted on the client
		view.getTitleView().getColumnTextView(2).performClick();
		view.getTitleView().getColumnTextView(2).performClick();
		assertTrue(view.getTitleView().getColumnTextView(2).getText().toString().endsWith("↓"));
		// The loop starts at pair (1, 2) because row 0 is the market header line, which has no
		// change value.
		for (int i = 2; i < 5; i++)
			assertTrue(number(cell(adapter, i - 1, 2)) >= number(cell(adapter, i, 2)));

		// WATCHLIST has no entries for the second tab's trade type, so the list empties and the
		// empty-state text shows.
		tabs.getChildAt(1).performClick();
		assertTrue(Robo.waitUntil(() -> adapter.getCount() == 0));
		assertTrue(Robo.visibleTexts(activity.getWindow().getDecorView()).contains("还没有自选商品"));
	}

	static MyCommodityResponseVO.MyCommodityQuote quote(String code, float price, float yesterBalance) {
		// Only the code, the current price and the yesterday's balance price are set, and every
		// other field keeps its default.
		MyCommodityResponseVO.MyCommodityQuote q = new MyCommodityResponseVO.MyCommodityQuote();
		q.commodityID = code;
		q.curPrice = price;
		q.yesterBalancePrice = yesterBalance;
		return q;
	}

	static String sorted(int sortType, int descend, MyCommodityResponseVO.MyCommodityQuote... quotes) {
		List<MyCommodityResponseVO.MyCommodityQuote> list = new ArrayList<MyCommodityResponseVO.MyCommodityQuote>(java.util.Arrays.asList(quotes));
		// ComparatorMyCommodity is an inner class, so it needs a MyCommodityFragment instance.
		// Collections.sort is stable, so quotes the comparator finds equal keep their input order.
		java.util.Collections.sort(list, new MyCommodityFragment().new ComparatorMyCommodity((byte) sortType, (byte) descend));
		StringBuilder sb = new StringBuilder();
		for (MyCommodityResponseVO.MyCommodityQuote q : list)
			sb.append(q.commodityID);
		return sb.toString();
	}

	@Test
	public void watchlistSortRules() {
		// A rises from 100 to 105 (+5, +5%). B has no price, C has no yesterday's balance price,
		// and D falls from 100 to 99 (-1, -1%).
		MyCommodityResponseVO.MyCommodityQuote a = quote("A", 105, 100), b = quote("B", 0, 100), c = quote("C", 98, 0),
				d = quote("D", 99, 100);
		// Type 1 with ascending order sorts by price: B 0, C 98, D 99, A 105.
		assertEquals("BCDA", sorted(1, 0, a, b, c, d));
		// The same price key descending gives A 105, D 99, C 98, B 0.
		assertEquals("ADCB", sorted(1, 1, a, b, c, d));
		// change: a missing price or settlement counts as 0
		assertEquals("DBCA", sorted(2, 0, a, b, c, d));
		// change %: no settlement counts as 0, a missing price falls by 100%
		assertEquals("BDCA", sorted(3, 0, a, b, c, d));
		// codes compare as text; an unknown type keeps the order
		assertEquals("109A", sorted(0, 0, quote("9", 1, 1), quote("10", 1, 1), quote("A", 1, 1)));
		// Type 4 is not a known sort type, so the stable sort returns the input order d, c, b, a
		// unchanged. For type 0, "10" sorts before "9" as text, which gives 10, 9, A.
		assertEquals("DCBA", sorted(4, 1, d, c, b, a));
	}

	@Test
	public void editingTheWatchlistReordersDeletesAndMovesAMarketToTheTop() {
		// The watchlist is written straight to preferences before the start, rather than through
		// QuotationSettingVO.
		new SharedPreferenceUtils(RuntimeEnvironment.getApplication()).setMyCommodityString(WATCHLIST);
		MainActivity main = main(gnnt.MEBS.FrameWork.R.id.rdBtnMyCommodity);
		// Four entries in the market data table mean the market info has arrived before the edit
		// screen opens.
		assertTrue(Robo.waitUntil(() -> QuotationConnectionService.getInstance().getMarketDataTable().size() == 4));
		main.findViewById(R.id.tv_mycommodity_edit).performClick();
		MyCommodityEditActivity activity = started(MyCommodityEditActivity.class);
		final CustomDragListView list = (CustomDragListView) activity.findViewById(R.id.dragLv_edit);
		// Six rows are two market headers plus four codes. The child count check makes sure the
		// row views exist before the test taps views inside them.
		assertTrue(Robo.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6
				&& list.getChildCount() == 6 && "东北大米".equals(((TextView) list.getChildAt(1).findViewById(R.id.tv_edit_commodity_name)).getText().toString())));

		// The rows become header 01, 10002, 10003, 10001, header 04, 800001. Child 4 is then
		// market 04's header, and moving it to the top gives header 04, 800001, header 01, 10002,
		// 10003, 10001.
		list.moveItem(1, 3); // 10001 after 10003
		list.getChildAt(4).findViewById(R.id.tv_edit_market_sticky).performClick(); // market 04 first
		// Lets the list redraw after the market move, so child 3 is 10002 when the delete is
		// tapped.
		idle(100);
		list.getChildAt(3).findViewById(R.id.imgBtn_edit_delete).performClick(); // 10002
		// The result is not asserted here, because the saved list checked below shows whether the
		// delete took place.
		Robo.waitUntil(() -> list.getAdapter().getCount() == 5);
		// Going back saves the edited list and finishes the activity, which the next lines check.
		activity.findViewById(R.id.imgBtn_back).performClick();

		List<MyCommodityVO> saved = new SharedPreferenceUtils(activity).getMyCommodityVOList();
		assertEquals("04", saved.get(0).marketList.get(0).marketId);
		assertEquals("[10003, 10001]", saved.get(0).marketList.get(1).commodityIdList.toString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void rankListsFillTheirGroupsInRankOrder() {
		MainActivity activity = main(gnnt.MEBS.FrameWork.R.id.rdBtnMarketSort);
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.elv_market_rank);
		final MarketRankAdapter adapter = (MarketRankAdapter) list.getExpandableListAdapter();
		// Waits until both the first and the last of the nine groups hold ten rows.
		assertTrue(Robo.waitUntil(() -> adapter.getChildrenCount(0) == 10 && adapter.getChildrenCount(8) == 10));
		assertEquals(9, adapter.getGroupCount());
		// up-rate list: rates descending; money list: descending money
		float previous = Float.MAX_VALUE;
		for (int i = 0; i < 10; i++) {
			View row = adapter.getChildView(0, i, false, null, list);
			float rate = number(((TextView) row.findViewById(R.id.tv_market_rank_value)).getText().toString());
			assertTrue(rate <= previous);
			previous = rate;
		}
		View top = adapter.getChildView(1, 0, false, null, list);
		// The market column of the top row in group 1 must show a name, not the "--" placeholder.
		assertFalse(((TextView) top.findViewById(R.id.tv_market_rank_market)).getText().toString().equals("--"));
		// rates show a percent, the volume ratio and the money list do not
		for (int group : new int[] { 5, 8 }) {
			View row = adapter.getChildView(group, 0, false, null, list);
			assertFalse(((TextView) row.findViewById(R.id.tv_market_rank_value)).getText().toString().endsWith("%"));
		}
	}

	@Test
	public void searchFindsByPinyinCodeOrNameAndAddsOrRemovesFromTheWatchlist() {
		main(gnnt.MEBS.FrameWork.R.id.rdBtnMyCommodity).findViewById(R.id.imgBtn_mycommodity_search).performClick();
		CommoditySearchActivity activity = started(CommoditySearchActivity.class);
		final ListView results = (ListView) activity.findViewById(R.id.lv_commodity_search);
		EditText input = (EditText) activity.findViewById(R.id.et_commodity_search);
		input.setText("zs");
		// "zs" matches one commodity.
		assertTrue(Robo.waitUntil(() -> results.getAdapter().getCount() == 1));
		// The property table must hold all 35 commodities before the name and code searches. The
		// searches after it are asserted at once, with no wait, as the filter runs as the text is
		// set.
		assertTrue(Robo.waitUntil(() -> QuotationConnectionService.getInstance().getCommodityPropertyTable().size() == 35));
		input.setText("黄");
		assertEquals(2, results.getAdapter().getCount());
		input.setText("CU");
		assertEquals(1, results.getAdapter().getCount());

		SharedPreferenceUtils prefs = new SharedPreferenceUtils(activity);
		// Waits for the single result row's view before the test taps the add button inside it.
		Robo.waitUntil(() -> results.getChildCount() == 1);
		results.getChildAt(0).findViewById(R.id.imgBtn_commodity_search_add).performClick();
		assertTrue(prefs.isMyCommodity("03", "CU"));
		// The first saved group has trade type 3, which is market 03's trade type.
		assertEquals(3, prefs.getMyCommodityVOList().get(0).getTradeType());
		Robo.waitUntil(() -> results.getChildCount() == 1);
		// A second tap on the same button removes the commodity again.
		results.getChildAt(0).findViewById(R.id.imgBtn_commodity_search_add).performClick();
		assertFalse(prefs.isMyCommodity("03", "CU"));
	}

	@Test
	public void settingsAndHousekeepingThroughTheManager() throws Exception {
		android.content.Context context = RuntimeEnvironment.getApplication();
		QuotationManager manager = QuotationManager.getInstance();
		QuotationSettingVO settings = new QuotationSettingVO();
		settings.setStyle(1);
		settings.setAskDataForTimeSpace(3000);
		settings.setMyCommodity(WATCHLIST);
		// The market order "03,01" both chooses which markets the quote table shows and sets their
		// order.
		settings.setMarketSort("03,01");
		manager.setQuotationSettingVO(context, settings);
		QuotationSettingVO read = manager.getQuotationSettings(context);
		assertEquals(1, read.getStyle());
		assertEquals(3000, read.getAskDataForTimeSpace());
		assertEquals("03,01", read.getMarketSort());
		assertTrue(manager.isHasMyCommodity(context));

		// the market order setting picks and orders the quote table's markets
		MainActivity activity = main(gnnt.MEBS.FrameWork.R.id.rdBtnQuote);
		manager = QuotationManager.getInstance();
		RadioGroup markets = (RadioGroup) activity.findViewById(R.id.rg_multi_quote_market);
		// Only the two listed markets appear, and the first radio button shows the name expected
		// for market 03.
		assertEquals(2, markets.getChildCount());
		assertEquals("现货报价", ((TextView) markets.getChildAt(0)).getText().toString());

		File history = new File(context.getCacheDir(), "KLineHistory/01");
		assertTrue(history.mkdirs());
		// clearCache removes the cache directory with the history inside it and returns true. A
		// second call finds nothing to remove and returns false.
		assertTrue(manager.clearCache(context));
		assertFalse(history.exists());
		assertFalse(manager.clearCache(context));

		QuotationConnectionService service = QuotationConnectionService.getInstance();
		// After destory the service's thread is stopped and getInstance builds a new service
		// object.
		manager.destory();
		assertFalse(service.isThreadRunning());
		assertNotSame(service, QuotationConnectionService.getInstance());

		manager = QuotationManager.getInstance();
		QuotationStartInfoVO none = startInfo();
		// An empty market list makes getQuoteView hand out an EmptyFragment. The watchlist view
		// still builds and shows its title text.
		none.setMarketList(new ArrayList<QuotationStartInfoVO.FrameMarketInfo>());
		manager.init(null, none);
		assertTrue(manager.getQuoteView() instanceof EmptyFragment);
		FragmentActivity host = host(manager.getMyCommodityView());
		assertTrue(Robo.visibleTexts(host.getWindow().getDecorView()).contains("自选"));
	}

	@Test
	public void connectionReconnectsAfterTheServerRestartsAndClearsOnANewTradingDay() throws Exception {
		final List<ResponseVO> received = new ArrayList<ResponseVO>();
		QuotationConnectionService.OnQuotationReceiveListener listener = new QuotationConnectionService.OnQuotationReceiveListener() {
			public void onReceive(ResponseVO responseVO) {
				received.add(responseVO);
			}
		};
		// stopped before the connection starts, so no reply can be on its way
		StandIns.quote.stop();
		QuotationManager.getInstance().init(null, startInfo());
		try {
			QuotationConnectionService service = QuotationConnectionService.getInstance();
			// The listener collects every response in arrival order, and count and last read it
			// later.
			service.registerQuotationReceiveListener(listener);
			MyCommodityRequestVO request = new MyCommodityRequestVO();
			request.myCommodityList.add(new CommodityInfo("03", "AU"));
			// The request is sent while the server is down, and 2.5 seconds of idling show that no
			// reply arrives.
			service.askForData(request);
			idle(2500);
			assertTrue(received.isEmpty());
		} finally {
			// Restarting in finally brings the server back even if the assertion above fails, so
			// the later checks have a server to talk to.
			StandIns.quote.restart();
		}
		// the market info comes with the new connection; the watchlist page gets pushed quotes
		QuotationConnectionService service = QuotationConnectionService.getInstance();
		// The market table refilling to four entries is the sign that the connection came back.
		assertTrue(Robo.waitUntil(() -> service.getMarketDataTable().size() == 4));
		MyCommodityRequestVO request = new MyCommodityRequestVO();
		for (String code : new String[] { "AU", "AG", "CU", "AL" })
			request.myCommodityList.add(new CommodityInfo("03", code));
		service.askForData(request);
		// Setting the watchlist page lets protocol 19 replies (MyCommodityResponseVO) keep coming,
		// and the test waits for at least two of them.
		service.setCurPage(QuotationConnectionService.PAGE_MY_COMMODITY);
		assertTrue(Robo.waitUntil(() -> count(received, 19) >= 2));
		// The first quote in the newest reply is AU, the first code in the request.
		assertEquals("AU", ((MyCommodityResponseVO) last(received, 19)).myCommodityList.get(0).commodityID);

		// a trading-day switch clears the chart caches and the trade sections
		service.putMinLineCommodityData(new CommodityInfo("03", "AU"), new gnnt.MEBS.QuotationF.zhyh.vo.MinLineCommodityData());
		gnnt.MEBS.QuotationF.zhyh.vo.request.TradeSectionRequestVO sections = new gnnt.MEBS.QuotationF.zhyh.vo.request.TradeSectionRequestVO();
		sections.marketID = "03";
		service.askForData(sections);
		// Waits until market 03's trade sections are loaded, so their later return to null shows
		// they were cleared.
		assertTrue(Robo.waitUntil(() -> service.getMarketDataTable().get("03").tradeSectionList != null));
		// Moves the server clock forward by one day (24 × 3600 × 1000 ms). The test then waits for
		// a protocol 14 reply and checks that both caches are null.
		StandIns.quote.shiftClock(24 * 3600 * 1000L);
		try {
			assertTrue(Robo.waitUntil(() -> count(received, 14) > 0));
			assertEquals(null, service.getMarketDataTable().get("03").tradeSectionList);
			assertEquals(null, service.getMinLineCommodityData(new CommodityInfo("03", "AU")));
		} finally {
			// The clock offset goes back to 0 in finally, even if the checks fail.
			StandIns.quote.shiftClock(0);
		}
	}

	static int count(List<ResponseVO> list, int protocol) {
		int n = 0;
		for (ResponseVO vo : list)
			if (vo.getProtocolName() == protocol)
				n++;
		return n;
	}

	static ResponseVO last(List<ResponseVO> list, int protocol) {
		ResponseVO found = null;
		for (ResponseVO vo : list)
			if (vo.getProtocolName() == protocol)
				found = vo;
		// Returns the last match in the list, or null when no response has that protocol.
		return found;
	}
}
