/*
 * Feeds hand-made trading sections, properties, quotes, ticks and bars for commodity X1 of market
 * 09 into CommodityDetailActivity pages and chart views. It reads the results from
 * QuotationConnectionService, from private KLineView fields through reflection, or from text
 * captured by CommodityDetailTest.Recorder. Before the class, CommodityDetailTest starts its own
 * servers. Before each test the quotation manager is initialised with QuotationListsTest's start
 * info, and after each test it is destroyed. Data enters either through a fragment's onReceive, as
 * the live path does, or directly through a view's invalidateView.
 */
package gnnt.MEBS.QuotationF.zhyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import gnnt.MEBS.InteractionInterfaces.zhyh.FunctionKey.E_KLineOrMin;
import gnnt.MEBS.QuotationF.zhyh.activity.CommodityDetailActivity;
import gnnt.MEBS.QuotationF.zhyh.draw.paintview.BillDetailView;
import gnnt.MEBS.QuotationF.zhyh.draw.paintview.KLineView;
import gnnt.MEBS.QuotationF.zhyh.draw.paintview.MinLineView;
import gnnt.MEBS.QuotationF.zhyh.fragment.BillDetailFragment;
import gnnt.MEBS.QuotationF.zhyh.fragment.KLineFragment;
import gnnt.MEBS.QuotationF.zhyh.service.QuotationConnectionService;
import gnnt.MEBS.QuotationF.zhyh.utils.CommonUtils;
import gnnt.MEBS.QuotationF.zhyh.vo.BillDetailCommodityData;
import gnnt.MEBS.QuotationF.zhyh.vo.CommodityInfo;
import gnnt.MEBS.QuotationF.zhyh.vo.CommodityMarketData;
import gnnt.MEBS.QuotationF.zhyh.vo.KLineCommodityData;
import gnnt.MEBS.QuotationF.zhyh.vo.KLineData;
import gnnt.MEBS.QuotationF.zhyh.vo.MinDataVO;
import gnnt.MEBS.QuotationF.zhyh.vo.MinLineCommodityData;
import gnnt.MEBS.QuotationF.zhyh.vo.response.BillDataResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.CommodityPropertyResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.QuoteResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.TradeSectionResponseVO;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;

/**
 * The bar and cursor rules of the charts: bars built from ticks, week and 15/30/60-minute bars
 * merged from their parts, and the minute the cursor label reads. The commodity (market 09) is
 * unknown to the quotation stand-in, so only the data given here is drawn.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartRulesTest {
	/**
	 * The trading date used by every helper, as yyyymmdd; minute bars append hhmm, so 09:05
	 * becomes 202401020905.
	 */
	static final int D = 20240102;

	@BeforeClass
	public static void startStandIns() throws Exception {
		CommodityDetailTest.startOwnStandIns();
	}

	@Before
	public void initQuotation() {
		CommodityDetailTest.init(null, QuotationListsTest.startInfo());
	}

	/** No quote arrives after the test. */
	@After
	public void closeQuotes() {
		QuotationManager.getInstance().destory();
	}

	/**
	 * Builds and sets up the detail activity for X1 of market 09 on the requested chart page.
	 */
	static ActivityController<CommodityDetailActivity> open(E_KLineOrMin page) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommodityDetailActivity.class);
		intent.putExtras(CommodityDetailActivity.getIntentBundle(-100, "09", "X1", page));
		return Robolectric.buildActivity(CommodityDetailActivity.class, intent).setup();
	}

	/**
	 * A single section from 09:00 to 11:30 on D with order ID 1, the number property() lists in
	 * tradeSecNoList.
	 */
	static TradeSectionResponseVO.TradeSection morning() {
		TradeSectionResponseVO.TradeSection s = new TradeSectionResponseVO.TradeSection();
		s.orderID = 1;
		s.beginDate = D;
		s.beginTime = 900;
		s.endDate = D;
		s.endTime = 1130;
		return s;
	}

	/**
	 * CommodityProperty is an inner class, so it is created through a CommodityPropertyResponseVO
	 * instance; unit 1 means a lot is one unit.
	 */
	static CommodityPropertyResponseVO.CommodityProperty property() {
		CommodityPropertyResponseVO.CommodityProperty p = new CommodityPropertyResponseVO().new CommodityProperty();
		p.marketID = "09";
		p.commodityID = "X1";
		p.commodityName = "测试";
		p.unit = 1;
		p.minFloat = 0.01f;
		p.tradeSecNoList.add(1);
		return p;
	}

	static QuoteResponseVO.Quote quote() {
		QuoteResponseVO.Quote q = new QuoteResponseVO().new Quote();
		q.marketID = "09";
		q.commodityID = "X1";
		q.tradeDate = D;
		Calendar cal = Calendar.getInstance();
		// Calendar months count from 0, so this is 09:14:00 on 2 January 2024; the millisecond
		// field keeps what Calendar.getInstance held.
		cal.set(2024, 0, 2, 9, 14, 0);
		q.time = cal.getTime();
		q.yesterBalancePrice = 100;
		q.curPrice = 100.2f;
		q.openPrice = 100;
		q.highPrice = 101;
		q.lowPrice = 99;
		return q;
	}

	/**
	 * Tick amounts and money are cumulative day totals, so a bar's volume and turnover are
	 * differences between successive ticks.
	 */
	static BillDataResponseVO.BillData bill(int num, int time, float price, long amount, double money) {
		BillDataResponseVO.BillData b = new BillDataResponseVO.BillData();
		b.num = num;
		b.tradeDate = D;
		b.tradeTime = time;
		b.curPrice = price;
		b.totalAmount = amount;
		b.totalMoney = money;
		return b;
	}

	@Test
	public void fiveMinuteBarsFromTicksKeepTheirTurnover() {
		ActivityController<CommodityDetailActivity> controller = open(E_KLineOrMin.KLINE);
		CommodityDetailActivity a = controller.get();
		KLineFragment page = CommodityDetailTest.page(a, KLineFragment.class);
		KLineView view = (KLineView) CommodityDetailTest.chart(a, R.id.fl_kline);
		float width = view.getWidth() - DisplayUtil.dip2px(a, 4);
		// The tap lands at the centre of the fourth of seven equal slots across the chart's width,
		// just below the top labels, selecting the cycle whose bars are read back from min5KLine.
		CommodityDetailTest.tap(view, DisplayUtil.dip2px(a, 2) + width * 3.5f / 7, DisplayUtil.dip2px(a, 27) + CommodityDetailTest.fontHeight());
		assertEquals(4, view.getCurrentCycle());

		TradeSectionResponseVO sections = new TradeSectionResponseVO();
		sections.marketID = "09";
		sections.tradeSetionList.add(morning());
		// Sections, property and quote are fed before the ticks, so the ticks can be placed within
		// the trading day.
		page.onReceive(sections);
		CommodityPropertyResponseVO properties = new CommodityPropertyResponseVO();
		properties.commodityPropertyList.add(property());
		page.onReceive(properties);
		QuoteResponseVO quote = new QuoteResponseVO();
		quote.quote = quote();
		page.onReceive(quote);
		// day totals above 16.7 million, where a float no longer holds a half
		BillDataResponseVO ticks = new BillDataResponseVO();
		ticks.marketID = "09";
		ticks.commodityID = "X1";
		ticks.isJoinCalculate = true;
		ticks.billDataList.addAll(Arrays.asList(bill(1, 90030, 100f, 100, 20000000.5), bill(2, 90300, 100.5f, 110, 20000123.25),
				bill(3, 90610, 99.8f, 130, 20001000.75), bill(4, 91200, 100.2f, 131, 20001100.5)));
		// Ticks at 09:00:30 and 09:03:00 form the 09:05 bar, with 110 lots and 20000123.25. The
		// 09:06:10 tick gives the 09:10 bar with 130 − 110 = 20 lots and 20001000.75 − 20000123.25
		// = 877.5. The 09:12:00 tick gives the 09:15 bar with 1 lot and 99.75.
		page.onReceive(ticks);
		// The bars are read from the service after the activity is destroyed, so they are held by
		// QuotationConnectionService rather than by the view.
		controller.pause().stop().destroy();

		KLineData[] bars = QuotationConnectionService.getInstance().getKLineCommodityData(new CommodityInfo("09", "X1")).min5KLine;
		assertEquals(3, bars.length);
		assertBar(bars[0], 202401020905L, 100f, 100.5f, 100f, 100.5f, 110, 20000123.25);
		assertBar(bars[1], 202401020910L, 99.8f, 99.8f, 99.8f, 99.8f, 20, 877.5);
		assertBar(bars[2], 202401020915L, 100.2f, 100.2f, 100.2f, 100.2f, 1, 99.75);
		// The balance price is money over lots: 877.5 / 20 = 43.875.
		assertEquals(877.5 / 20, bars[1].balancePrice, 1e-4);
	}

	/**
	 * Prices are compared within 1e-4, and money within 1e-6, so a half lost to float rounding
	 * fails the check.
	 */
	static void assertBar(KLineData bar, long date, float open, float high, float low, float close, long amount, double money) {
		assertEquals(date, bar.date);
		assertEquals(open, bar.openPrice, 1e-4);
		assertEquals(high, bar.highPrice, 1e-4);
		assertEquals(low, bar.lowPrice, 1e-4);
		assertEquals(close, bar.closePrice, 1e-4);
		assertEquals(amount, bar.totalAmount);
		assertEquals(money, bar.totalMoney, 1e-6);
	}

	/**
	 * Money is amount × close in double and the balance price is the close, so merged bars can be
	 * checked by hand.
	 */
	static KLineData bar(long date, float open, float high, float low, float close, long amount) {
		KLineData k = new KLineData();
		k.date = date;
		k.openPrice = open;
		k.highPrice = high;
		k.lowPrice = low;
		k.closePrice = close;
		k.totalAmount = amount;
		k.totalMoney = amount * (double) close;
		k.balancePrice = close;
		return k;
	}

	@SuppressWarnings("unchecked")
	static List<KLineData> minutes(KLineView view, String field) throws Exception {
		Field f = KLineView.class.getDeclaredField(field);
		f.setAccessible(true);
		return (List<KLineData>) f.get(view);
	}

	/**
	 * One line per bar with date, open/high/low/close, amount and money, so two lists compare as
	 * one string and a mismatch shows in the failure message.
	 */
	static String text(List<KLineData> bars) {
		StringBuilder sb = new StringBuilder();
		for (KLineData k : bars)
			sb.append(k.date).append(' ').append(k.openPrice).append('/').append(k.highPrice).append('/').append(k.lowPrice)
					.append('/').append(k.closePrice).append(' ').append(k.totalAmount).append(' ').append(k.totalMoney).append('\n');
		return sb.toString();
	}

	@Test
	public void weekAndMinuteBarsMergeFromTheirParts() throws Exception {
		// Friday, then Monday to Sunday, then Monday
		KLineData[] days = { bar(202403010000L, 10, 12, 9, 11, 5), bar(202403040000L, 11, 13, 10, 12, 6),
				bar(202403050000L, 12, 15, 11, 14, 7), bar(202403100000L, 14, 14, 8, 9, 8), bar(202403110000L, 9, 10, 9, 10, 9) };
		// 1 March 2024 is a Friday, and 4, 5 and 10 March (a Sunday) form one week. That week's
		// bar takes the last day's date, Monday's open 11, high 15, low 8, Sunday's close 9 and 6
		// + 7 + 8 = 21 lots; 11 March starts the third week.
		KLineData[] weeks = KLineView.getWeekKLine(days);
		assertEquals(3, weeks.length);
		assertEquals(202403100000L, weeks[1].date);
		assertEquals(11, weeks[1].openPrice, 0);
		assertEquals(15, weeks[1].highPrice, 0);
		assertEquals(8, weeks[1].lowPrice, 0);
		assertEquals(9, weeks[1].closePrice, 0);
		assertEquals(21, weeks[1].totalAmount);
		assertEquals(12 * 6 + 14 * 7 + 9 * 8, weeks[1].totalMoney, 1e-9);

		// twelve 5-minute bars, 09:05 to 10:00
		List<KLineData> five = new ArrayList<KLineData>();
		for (int i = 0; i < 12; i++) {
			int end = 9 * 60 + 5 * (i + 1);
			// Each bar is dated by its end minute, so i = 0 gives 202401020905; prices and amounts
			// rise by 1 per bar.
			five.add(bar(D * 10000L + end / 60 * 100 + end % 60, 100 + i, 101 + i, 99 + i, 100.5f + i, 10 + i));
		}
		CommodityDetailActivity a = open(E_KLineOrMin.KLINE).get();
		KLineView whole = new KLineView(a, new KLineFragment());
		// The same bars are merged three ways below, with different second arguments and
		// snapshots, and all three must give identical 15, 30 and 60-minute lists.
		whole.makeMinCycleWhenNotFive(five, 2, null);
		List<KLineData> m15 = minutes(whole, "mMin15KLine");
		// Bars ending 09:05, 09:10 and 09:15 merge into the 09:15 bar, with open 100, high 103,
		// close 102.5 and 10 + 11 + 12 = 33 lots. Twelve bars give four 15-minute bars, two
		// 30-minute bars and one 60-minute bar.
		assertEquals(4, m15.size());
		assertEquals(202401020915L, m15.get(0).date);
		assertEquals(100, m15.get(0).openPrice, 0);
		assertEquals(103, m15.get(0).highPrice, 0);
		assertEquals(102.5f, m15.get(0).closePrice, 0);
		assertEquals(33, m15.get(0).totalAmount);
		assertEquals(1, minutes(whole, "mMin60KLine").size());
		assertEquals(2, minutes(whole, "mMin30KLine").size());

		// the same bars as they come: 09:05-09:35 first, then the 09:35 bar grows and the rest follow
		KLineView live = new KLineView(a, new KLineFragment());
		// The 09:35 bar first arrives with 4 lots; the snapshot carries the totals already merged
		// for it, so the later call, which brings its full version, counts it only once.
		KLineData growing = bar(five.get(6).date, 106, 106.5f, 105, 106, 4);
		List<KLineData> first = new ArrayList<KLineData>(five.subList(0, 6));
		first.add(growing);
		live.makeMinCycleWhenNotFive(first, 1, null);
		KLineData snapshot = new KLineData();
		snapshot.date = growing.date;
		snapshot.totalAmount = growing.totalAmount;
		snapshot.totalMoney = growing.totalMoney;
		live.makeMinCycleWhenNotFive(five.subList(6, 12), 1, snapshot);
		// and from history: the newest bars first, then the older ones in front
		KLineView history = new KLineView(a, new KLineFragment());
		// History arrives newest first: bars ending 09:25 to 10:00, then the four ending 09:05 to
		// 09:20 are placed in front.
		history.makeMinCycleWhenNotFive(five.subList(4, 12), 2, null);
		history.makeMinCycleWhenNotFive(five.subList(0, 4), 0, null);
		for (String field : new String[] { "mMin15KLine", "mMin30KLine", "mMin60KLine" }) {
			assertEquals(field, text(minutes(whole, field)), text(minutes(live, field)));
			assertEquals(field, text(minutes(whole, field)), text(minutes(history, field)));
		}
	}

	@Test
	public void weekBarsAverageTheirDaysPerTradingUnit() throws Exception {
		CommodityDetailActivity a = open(E_KLineOrMin.KLINE).get();
		KLineView view = (KLineView) CommodityDetailTest.chart(a, R.id.fl_kline);
		float width = view.getWidth() - DisplayUtil.dip2px(a, 4);
		// The tap at the centre of the second of seven slots selects the week cycle.
		CommodityDetailTest.tap(view, DisplayUtil.dip2px(a, 2) + width * 1.5f / 7, DisplayUtil.dip2px(a, 27) + CommodityDetailTest.fontHeight());
		assertEquals(KLineView.CYCLE_WEEK, view.getCurrentCycle());

		KLineCommodityData data = new KLineCommodityData();
		data.commodityInfo = new CommodityInfo("09", "X1");
		data.commodityMarketData = new CommodityMarketData();
		data.commodityProperty = property();
		data.commodityProperty.unit = 10;
		// Monday and Tuesday of one week; a lot is 10 units, so the money is price * lots * 10
		KLineData monday = bar(202403040000L, 11, 13, 10, 12, 6);
		monday.totalMoney = 12 * 6 * 10;
		KLineData tuesday = bar(202403050000L, 12, 15, 11, 14, 7);
		tuesday.totalMoney = 14 * 7 * 10;
		data.dayKLine = new KLineData[] { monday, tuesday };
		view.invalidateView(data, 3);

		Field shown = KLineView.class.getDeclaredField("mShowKLine");
		shown.setAccessible(true);
		KLineData[] weeks = (KLineData[]) shown.get(view);
		assertEquals(1, weeks.length);
		// The two days hold 720 + 980 = 1700 in money over 13 lots; dividing by the unit of 10
		// gives 170 / 13 per unit.
		assertEquals((12 * 6 + 14 * 7) / 13f, weeks[0].balancePrice, 1e-4);
	}

	/**
	 * Reads a private int field declared on the object's own class; a field declared only on a
	 * superclass is not found.
	 */
	static int intField(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.getInt(owner);
	}

	@Test
	public void aTicksPageShowsOnlyItsOwnTicksWhileEarlierOnesLoad() throws Exception {
		CommodityDetailActivity a = open(E_KLineOrMin.BILLDATAIL).get();
		BillDetailView view = (BillDetailView) CommodityDetailTest.chart(a, R.id.fl_bill_detail);
		BillDetailCommodityData data = new BillDetailCommodityData();
		data.commodityInfo = new CommodityInfo("09", "X1");
		data.commodityProperty = property();
		data.quote = quote();
		data.detailPageBillDataList = new Vector<BillDataResponseVO.BillData>();
		data.detailPageBillDataList.add(bill(1, 100001, 100, 1, 100));
		view.invalidateView(data);
		// The number of ticks one page holds, from the view's private row and column counts.
		int perPage = intField(view, "mPageRows") * intField(view, "mPageColumns");

		// ticks perPage+5 .. 2*perPage+5 are held: the last page shows, then a fling goes to page 2,
		// whose first four ticks are still being fetched
		data.detailPageBillDataList.clear();
		// With P ticks a page, numbers P + 5 to 2P + 5 are held, which makes three pages. Page 2
		// covers ticks P + 1 to 2P, so its first four ticks are missing, and its last tick is the
		// one timed 100000 + 2P.
		for (int num = perPage + 5; num <= 2 * perPage + 5; num++)
			data.detailPageBillDataList.add(bill(num, 100000 + num, 100, num, 100 * num));
		view.invalidateView(data);
		// The fling moves from the last page, page 3, back to page 2.
		view.onFling(null, null, 0, 1000);
		// The recorder is attached after the fling, so only the following redraw's text is
		// checked.
		CommodityDetailTest.Recorder drawn = CommodityDetailTest.Recorder.on(view);
		view.invalidateView(data);
		assertTrue(drawn.drew("第2/3页"));
		assertTrue(drawn.drew(CommonUtils.HHMMSSIntToString(100000 + 2 * perPage)));
		assertFalse(drawn.drew(CommonUtils.HHMMSSIntToString(100000 + 2 * perPage + 1)));
	}

	@Test
	public void theTicksPageTakesOnlyItsOwnCommodityProperty() throws Exception {
		CommodityDetailActivity a = open(E_KLineOrMin.BILLDATAIL).get();
		BillDetailFragment page = CommodityDetailTest.page(a, BillDetailFragment.class);
		BillDetailView view = (BillDetailView) CommodityDetailTest.chart(a, R.id.fl_bill_detail);
		QuoteResponseVO quote = new QuoteResponseVO();
		quote.quote = quote();
		// no property is held for X1, so the page asks for it
		page.onReceive(quote);
		CommodityDetailTest.Recorder drawn = CommodityDetailTest.Recorder.on(view);
		CommodityPropertyResponseVO other = new CommodityPropertyResponseVO();
		other.commodityPropertyList.add(property());
		other.commodityPropertyList.get(0).commodityID = "Y1";
		other.commodityPropertyList.get(0).commodityName = "其他";
		// A property for Y1 arrives first and must not be drawn; only X1's property, arriving
		// next, may be.
		page.onReceive(other);
		CommodityPropertyResponseVO own = new CommodityPropertyResponseVO();
		own.commodityPropertyList.add(property());
		page.onReceive(own);
		assertFalse(drawn.drew("其他 Y1"));
		assertTrue(drawn.drew("测试 X1"));
	}

	@Test
	public void theCursorLabelReadsTheMinuteUnderTheCursor() throws Exception {
		CommodityDetailActivity a = open(E_KLineOrMin.MINLINE).get();
		MinLineView view = new MinLineView(a, new android.support.v4.app.Fragment());
		// the chart leaves 16 widths of "a" for its labels; 240 px remain, 4 a minute
		android.graphics.Paint paint = new android.graphics.Paint();
		paint.setTypeface(android.graphics.Typeface.create("字体", android.graphics.Typeface.NORMAL));
		paint.setTextSize(DisplayUtil.sp2px(a, 10));
		int width = 16 * (int) paint.measureText("a") + 240;
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(420, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, 420);
		CommodityDetailTest.Recorder drawn = CommodityDetailTest.Recorder.on(view);

		MinLineCommodityData data = new MinLineCommodityData();
		data.commodityInfo = new CommodityInfo("09", "X1");
		data.commodityMarketData = new CommodityMarketData();
		data.commodityMarketData.marketType = 1;
		// 61 minutes of trading
		TradeSectionResponseVO.TradeSection hour = morning();
		hour.endTime = 1001;
		data.commodityMarketData.tradeSectionList = Arrays.asList(hour);
		data.commodityProperty = property();
		data.quote = quote();
		data.billDataList = new Vector<BillDataResponseVO.BillData>();
		data.minLineList = new Vector<MinDataVO>();
		// the first 40 minutes, 09:01 to 09:40
		for (int i = 0; i < 40; i++) {
			MinDataVO m = new MinDataVO();
			m.tradeDate = D;
			int end = 9 * 60 + i + 1;
			// MinDataVO time is HHMMSS, so the minute ending 09:01 is stored as 90100.
			m.time = (end / 60 * 100 + end % 60) * 100;
			m.curPrice = 100 + i * 0.01f;
			m.averPrice = 100;
			m.totalAmount = 10 * (i + 1);
			data.minLineList.add(m);
		}
		view.invalidateView(data, 100);

		// a long press at the right edge puts the cursor on the newest minute
		long t = android.os.SystemClock.uptimeMillis();
		drawn.clear();
		// x = width − 2 lies just inside the right edge, and y = 400 lies near the bottom of the
		// 420-pixel view.
		view.onLongPress(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, width - 2, 400, 0));
		// The label reads the 40th minute, 09:40: the price is 100 + 39 × 0.01 = 100.39, and the
		// volume is 400 − 390 = 10, because totalAmount is cumulative.
		assertEquals("09:40", drawn.after(a.getString(R.string.hq_Time)));
		assertEquals("100.39", drawn.after(a.getString(R.string.hq_Price)));
		assertEquals("10", drawn.after(a.getString(R.string.hq_Volume)));
	}
}
