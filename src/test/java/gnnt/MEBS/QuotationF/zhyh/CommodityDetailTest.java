/*
 * Drives the commodity detail screen under Robolectric with native graphics, opening it the way
 * another module does through QuotationManager.gotoCommodityQuote and checking what its chart
 * views draw and what its bar buttons start. Before each test, initQuotation starts the quotation
 * manager without a framework and waits until four market tables have arrived; after each test,
 * closeQuotes tears it down again. Tests that need the app's main window call startFromPlatform or
 * FwTest themselves, replacing that start. Recorder swaps a chart's cache canvas through
 * reflection, so that drawn texts and rect and line colours can be polled with Robo.waitUntil
 * while quotes come in. Trade tests either pass dynamic proxies for the framework and
 * trade-management interfaces and inspect the TradeVO handed to them, or log a trader in and check
 * the order on the Sale desk.
 */
package gnnt.MEBS.QuotationF.zhyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import gnnt.MEBS.FrameWork.zhyh.FwTest;
import gnnt.MEBS.FrameWork.zhyh.application.CrashApplication;
import gnnt.MEBS.FrameWork.zhyh.activity.MainActivity;
import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.InteractionInterfaces.zhyh.FunctionKey.E_KLineOrMin;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_FrameworkInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_Fragment;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_TradeManagementInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.CommodityVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.QuotationStartInfoVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.TradeVO;
import gnnt.MEBS.QuotationF.zhyh.activity.CommodityDetailActivity;
import gnnt.MEBS.QuotationF.zhyh.activity.CommoditySearchActivity;
import gnnt.MEBS.QuotationF.zhyh.activity.QuotationCommentActivity;
import gnnt.MEBS.QuotationF.zhyh.draw.paintview.BaseView;
import gnnt.MEBS.QuotationF.zhyh.draw.paintview.KLineView;
import gnnt.MEBS.QuotationF.zhyh.fragment.BaseGraphFragment;
import gnnt.MEBS.QuotationF.zhyh.fragment.BillDetailFragment;
import gnnt.MEBS.QuotationF.zhyh.fragment.KLineFragment;
import gnnt.MEBS.QuotationF.zhyh.fragment.MinLineFragment;
import gnnt.MEBS.QuotationF.zhyh.service.QuotationConnectionService;
import gnnt.MEBS.QuotationF.zhyh.utils.SharedPreferenceUtils;
import gnnt.MEBS.QuotationF.zhyh.vo.CommodityInfo;
import gnnt.MEBS.QuotationF.zhyh.vo.KLineCommodityData;
import gnnt.MEBS.Sale.SaleManager;
import gnnt.MEBS.Sale.fragment.QuickOrderFragment;
import gnnt.MEBS.Sale.vo.requestvo.OrderQueryReqVO;
import gnnt.MEBS.Sale.vo.responsevo.OrderQueryRepVO;
import gnnt.MEBS.TransactionManagement.zhyh.interfaces.tradeManager.TradeManagementInterface;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;
import standin.StandIns;
import testsupport.Robo;

/**
 * The commodity detail screen as another module opens it (QuotationManager.gotoCommodityQuote),
 * on the quotation stand-in: minute line, ticks, K-line, the top and bottom bar actions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommodityDetailTest {
	/**
	 * Matches an optional minus sign, then digits and dots, then an optional 万 or 亿 suffix, so a
	 * scaled value such as "1.2万" counts as a number; it is appended to other patterns through its
	 * toString.
	 */
	private static final Pattern NUMBER = Pattern.compile("-?[0-9.]+[万亿]?");

	/**
	 * Starts the stand-ins of this test's sandbox (drawing needs the native graphics, whose sandbox
	 * has stand-ins of its own) without taking the app settings from another sandbox's stand-ins.
	 */
	static void startOwnStandIns() throws Exception {
		// Both URL properties are read before StandIns.start can overwrite them; when platform.url
		// was already set, both are written back after the start.
		String platform = System.getProperty("platform.url"), bank = System.getProperty("bank.url");
		StandIns.start();
		if (platform != null) {
			System.setProperty("platform.url", platform);
			System.setProperty("bank.url", bank);
		}
	}

	@BeforeClass
	public static void startStandIns() throws Exception {
		startOwnStandIns();
		// the tick pages need a few pages of ticks: just after midnight the market clock runs ahead
		long sinceMidnight = System.currentTimeMillis() - java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
		if (sinceMidnight < 3600000L)
			StandIns.quote.shiftClock(3600000L - sinceMidnight);
	}

	@Before
	public void initQuotation() {
		// Passes no framework; tests that need one call init again with their own.
		init(null, QuotationListsTest.startInfo());
	}

	/** No quote arrives after the test. */
	@After
	public void closeQuotes() {
		QuotationManager.getInstance().destory();
	}

	/** Follows the app's start from the platform stand-in to the main window (the framework's own start info). */
	static void startFromPlatform() throws Exception {
		// The manager started by initQuotation is torn down first, so that the framework's start
		// initialises the quotation module again with its own start info.
		QuotationManager.getInstance().destory();
		FwTest.device();
		FwTest.startToMain("P20000001");
		// Four market tables is the same readiness condition that init uses.
		assertTrue(Robo.waitUntil(() -> QuotationConnectionService.getInstance().getMarketDataTable().size() == 4));
	}

	static void init(I_FrameworkInterface framework, QuotationStartInfoVO startInfo) {
		// Tears down any earlier manager first, so init never runs on top of one that a previous
		// init or the @Before step already started.
		QuotationManager.getInstance().destory();
		QuotationManager.getInstance().init(framework, startInfo);
		// the quote lists of the main window have connected by the time a commodity is opened
		assertTrue(Robo.waitUntil(() -> QuotationConnectionService.getInstance().getMarketDataTable().size() == 4));
	}

	/** Opens 黄金 (market 03) as another module does, on the given page. */
	static ActivityController<CommodityDetailActivity> open(E_KLineOrMin page) {
		// gotoCommodityQuote needs an activity to start from; a bare Activity serves as host, and
		// only the intent it records is used afterwards.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		CommodityVO vo = new CommodityVO();
		vo.setMarketId(3);
		vo.setTradeMode(11);
		vo.setCommodityId("AU");
		QuotationManager.getInstance().gotoCommodityQuote(host, vo, page);
		// Robolectric does not launch the started activity, so the recorded intent is taken from
		// the host and fed to buildActivity; setup then runs create, start and resume.
		Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
		return Robolectric.buildActivity(CommodityDetailActivity.class, intent).setup();
	}

	/** The chart view that a page fragment put into its frame. */
	static BaseView chart(Activity a, int frameId) {
		// Assumes the chart view is the frame's first child; any other first child fails the cast.
		return (BaseView) ((ViewGroup) a.findViewById(frameId)).getChildAt(0);
	}

	@SuppressWarnings("unchecked")
	static <T extends Fragment> T page(CommodityDetailActivity a, Class<T> type) {
		// Returns the first attached fragment of the type, or null when the adapter has not
		// created that page yet.
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (type.isInstance(f))
				return (T) f;
		return null;
	}

	/** Records what a chart view draws into its cache from now on (texts, and fill colours of rects). */
	static class Recorder extends Canvas {
		/**
		 * All three lists are guarded by the monitor of texts, since the polling predicates read
		 * them while draw calls keep appending.
		 */
		final List<String> texts = new ArrayList<String>();
		final List<Integer> rectColors = new ArrayList<Integer>();
		final List<Integer> lineColors = new ArrayList<Integer>();

		Recorder(Bitmap bitmap) {
			super(bitmap);
		}

		static Recorder on(BaseView view) throws Exception {
			// The recorder wraps the view's own cache bitmap, so pixels still land in the cache
			// and snapshots still show the drawing; only the canvas field is replaced, and only
			// draws made after on() are recorded.
			Field bitmap = BaseView.class.getDeclaredField("mCacheBitmap");
			Field canvas = BaseView.class.getDeclaredField("mCacheCanvas");
			bitmap.setAccessible(true);
			canvas.setAccessible(true);
			Recorder r = new Recorder((Bitmap) bitmap.get(view));
			canvas.set(view, r);
			return r;
		}

		/**
		 * Records the text before delegating, so the canvas still draws it.
		 */
		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			synchronized (texts) {
				texts.add(text);
			}
			super.drawText(text, x, y, paint);
		}

		/**
		 * Only the paint colour is kept, not the geometry; candle bodies are found by their up and
		 * down colours.
		 */
		@Override
		public void drawRect(float left, float top, float right, float bottom, Paint paint) {
			synchronized (texts) {
				rectColors.add(paint.getColor());
			}
			super.drawRect(left, top, right, bottom, paint);
		}

		/**
		 * Line colours identify traces, e.g. minute-price and average segments, or flat K-line
		 * bars.
		 */
		@Override
		public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
			synchronized (texts) {
				lineColors.add(paint.getColor());
			}
			super.drawLine(startX, startY, stopX, stopY, paint);
		}

		void clear() {
			synchronized (texts) {
				texts.clear();
				rectColors.clear();
				lineColors.clear();
			}
		}

		/**
		 * Counts exact ARGB matches, so the same colour with a different alpha is not counted.
		 */
		int count(List<Integer> list, int color) {
			synchronized (texts) {
				int n = 0;
				for (int c : list)
					if (c == color)
						n++;
				return n;
			}
		}

		/** The text drawn right after the first text that starts with the given prefix. */
		String after(String prefix) {
			synchronized (texts) {
				for (int i = 0; i < texts.size() - 1; i++)
					if (texts.get(i).startsWith(prefix))
						return texts.get(i + 1);
				return null;
			}
		}

		/**
		 * String.matches requires the whole text to match, so "卖一" is not found inside a longer
		 * text such as "卖一 12".
		 */
		boolean drew(String regex) {
			synchronized (texts) {
				for (String t : texts)
					if (t.matches(regex))
						return true;
				return false;
			}
		}
	}

	/**
	 * Turns the checked exception into an AssertionError so the read can be used inside waitUntil
	 * lambdas.
	 */
	static Object get(Field field, Object owner) {
		try {
			return field.get(owner);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Down and up share the same down time and point and are 30 ms apart, with no move between
	 * them, so the view sees a press rather than a drag.
	 */
	static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * A vertical stroke at the horizontal centre, over 20 ms with one midpoint move; from a
	 * quarter to three quarters of the height it moves downward.
	 */
	static void fling(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, (fromY + toY) / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, toY, 0));
	}

	/**
	 * Searches by content description rather than visible text; throws IndexOutOfBoundsException
	 * when nothing matches.
	 */
	static View described(View root, String description) {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		return found.get(0);
	}

	/**
	 * Height of one text row at 10sp (bottom minus top, truncated to int); the tests use multiples
	 * of it to hit the rows of the charts.
	 */
	static int fontHeight() {
		Paint p = new Paint();
		p.setTextSize(DisplayUtil.sp2px(RuntimeEnvironment.getApplication(), 10));
		Paint.FontMetrics fm = p.getFontMetrics();
		return (int) (fm.bottom - fm.top);
	}

	@Test
	public void minuteLineAndTicksDrawFromTheStandIn() throws Exception {
		ActivityController<CommodityDetailActivity> controller = open(E_KLineOrMin.MINLINE);
		CommodityDetailActivity a = controller.get();
		assertEquals("现货报价", ((TextView) a.findViewById(R.id.tv_market_name)).getText().toString());
		// Three pages, in order: minute line, K-line and ticks.
		assertEquals(3, a.mViewPager.getAdapter().getCount());
		assertEquals(0, a.mViewPager.getCurrentItem());

		// minute line: price and average traces, the quote table with the best levels
		BaseView minLine = chart(a, R.id.fl_min_line);
		RHColor color = new RHColor(0);
		Recorder drawn = Recorder.on(minLine);
		// Waits for more than ten segments of each trace colour and the 卖一 label of the quote
		// table, which only appear once quote data has been drawn.
		assertTrue(Robo.waitUntil(() -> drawn.count(drawn.lineColors, color.clMinLine) > 10
				&& drawn.count(drawn.lineColors, color.clAverage) > 10 && drawn.drew("卖一")));
		Robo.snapshot(a, "hq_min_line");

		// ticks: the last page, then a fling down to the page before, whose ticks are fetched
		a.mViewPager.setCurrentItem(2);
		// Switching the pager to index 2 shows the tick page.
		BaseView ticks = chart(a, R.id.fl_bill_detail);
		Recorder page = Recorder.on(ticks);
		Pattern pages = Pattern.compile("第(\\d+)/(\\d+)页");
		// A page label such as "第6/6页" plus at least one hh:mm:ss time means a page of ticks was
		// drawn.
		assertTrue(Robo.waitUntil(() -> page.drew("第\\d+/\\d+页") && page.drew("\\d\\d:\\d\\d:\\d\\d")));
		Robo.snapshot(a, "hq_bill_detail");
		// The last page label drawn is the one currently on screen; a copy is iterated because
		// drawing may still append to the list.
		String last = null;
		for (String t : new ArrayList<String>(page.texts))
			if (pages.matcher(t).matches())
				last = t;
		java.util.regex.Matcher m = pages.matcher(last);
		assertTrue(m.matches());
		int total = Integer.parseInt(m.group(2));
		// The tick page opens on its last page, so current page equals total.
		assertEquals(total, Integer.parseInt(m.group(1)));
		// More than three pages are needed so that each of the three flings can go one page back.
		assertTrue(total > 3);
		for (int i = 1; i <= 3; i++) {
			page.clear();
			// Each downward fling must show the previous page: with total 6, the labels expected
			// are 5, 4 and then 3.
			fling(ticks, ticks.getHeight() / 4f, ticks.getHeight() * 3 / 4f);
			String before = "第" + (total - i) + "/\\d+页";
			assertTrue(Robo.waitUntil(() -> page.drew(before) && page.drew("\\d\\d:\\d\\d:\\d\\d")));
		}

		// The screen is destroyed before the service's held data is read, so no further draw or
		// fetch runs during the checks.
		controller.pause().stop().destroy();
		CommodityInfo au = new CommodityInfo("03", "AU");
		QuotationConnectionService service = QuotationConnectionService.getInstance();
		assertTrue(service.getMinLineCommodityData(au).minLineList.size() > 10);
		// the earlier pages' ticks were fetched: the held ticks now start before the last 80
		List<gnnt.MEBS.QuotationF.zhyh.vo.response.BillDataResponseVO.BillData> held = service.getBillDetailCommodityData(au).detailPageBillDataList;
		assertTrue(held.get(held.size() - 1).num - held.get(0).num > 80);
	}

	@Test
	public void kLineDrawsEveryCycleAndIndicatorAndLoadsHistory() throws Exception {
		ActivityController<CommodityDetailActivity> controller = open(E_KLineOrMin.KLINE);
		CommodityDetailActivity a = controller.get();
		// the K-line page is the second of three
		assertEquals(1, a.mViewPager.getCurrentItem());
		KLineView view = (KLineView) chart(a, R.id.fl_kline);
		RHColor color = new RHColor(0);
		Recorder drawn = Recorder.on(view);
		// History files are kept per market and commodity, with one folder per cycle ("day",
		// "5min") under the cache directory.
		File history = new File(a.getCacheDir(), "KLineHistory/03/AU");
		// day candles, the older days loaded from the history files as the oldest bar shows
		assertTrue(Robo.waitUntil(() -> drawn.count(drawn.rectColors, color.clKLineDown) + drawn.count(drawn.rectColors, color.clKLineUp) > 10
				&& new File(history, "day").list() != null && new File(history, "day").list().length > 0
				&& drawn.drew("\\d{4}-\\d\\d-\\d\\d") && drawn.drew("M5:" + NUMBER)));
		Robo.snapshot(a, "hq_kline");

		int font = fontHeight();
		// The cycle buttons sit 27dp plus one text row below the top of the view.
		float cycleY = DisplayUtil.dip2px(a, 27) + font;
		float width = view.getWidth() - DisplayUtil.dip2px(a, 4);
		for (int cycle = 2; cycle <= 7; cycle++) {
			drawn.clear();
			// The usable width (view minus 4dp) is split into seven slots after a 2dp margin, and
			// cycle c taps the centre of slot c; with a width of 700px, cycle 2 is tapped at 2dp +
			// 150px.
			tap(view, DisplayUtil.dip2px(a, 2) + width * (cycle - 0.5f) / 7, cycleY);
			assertEquals(cycle, view.getCurrentCycle());
			// Cycles up to 3 label bars with full dates; shorter cycles label them with month, day
			// and time.
			String date = cycle <= 3 ? "\\d{4}-\\d\\d-\\d\\d" : "\\d\\d-\\d\\d \\d\\d:\\d\\d";
			// Flat bars are counted through the equal colour among lines, because they are drawn
			// as lines rather than as rects.
			assertTrue("cycle " + cycle, Robo.waitUntil(() -> drawn.count(drawn.rectColors, color.clKLineDown)
					+ drawn.count(drawn.rectColors, color.clKLineUp) + drawn.count(drawn.lineColors, color.clKLineEqual) > 0
					&& drawn.drew(date)));
		}
		// 5-minute bars: zoomed out so far that the oldest bar shows, older days come from the files
		tap(view, DisplayUtil.dip2px(a, 2) + width * 3.5f / 7, cycleY);
		a.findViewById(R.id.ib_control_ib_show_hide).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.ib_zoom_down).getVisibility());
		// Zooms out step by step until the ratio reaches 1, the widest view, which brings the
		// oldest bar on screen.
		while (view.getCurVirtualRatio() > 1)
			a.findViewById(R.id.ib_zoom_down).performClick();
		assertTrue(Robo.waitUntil(() -> new File(history, "5min").list() != null && new File(history, "5min").list().length > 0));
		// One zoom-in from 1 gives 2; this ratio is the one read back from the service after the
		// screen closes.
		a.findViewById(R.id.ib_zoom_up).performClick();
		assertEquals(2, view.getCurVirtualRatio());
		drawn.clear();
		// The move-left click redraws before it returns, so the label is checked at once, without
		// waiting.
		a.findViewById(R.id.ib_move_left).performClick();
		assertTrue(drawn.drew("\\d\\d-\\d\\d \\d\\d:\\d\\d"));

		// each tap on the lower chart shows the next indicator, with its values
		Set<String> names = new HashSet<String>();
		// Three text rows above the bottom falls inside the lower indicator chart.
		float lower = view.getHeight() - font * 3;
		for (int i = 0; i < 20; i++) {
			drawn.clear();
			tap(view, view.getWidth() / 2f, lower);
			String name = null;
			// Keeps the last text shaped like an indicator name, upper-case letters or % with
			// optional parameters in brackets, leaving out MA and the commodity code AU.
			for (String t : new ArrayList<String>(drawn.texts))
				if (t.matches("[A-Z%]+(\\(.*\\))?") && !t.equals("MA") && !t.equals("AU"))
					name = t;
			assertNotNull(name);
			names.add(name);
			// The value drawn right after the name must end in a number.
			assertTrue(name, drawn.after(name).matches(".*?" + NUMBER));
		}
		// Twenty taps must give twenty different names, so no indicator comes back within twenty
		// taps.
		assertEquals(names.toString(), 20, names.size());
		// a tap on the upper chart's caption row shows the next price indicator
		drawn.clear();
		// 27dp plus 2.5 text rows falls on the caption row, just below the cycle buttons.
		tap(view, view.getWidth() / 2f, DisplayUtil.dip2px(a, 27) + font * 2 + font / 2f);
		assertTrue(drawn.drew("EXPMA"));

		controller.pause().stop().destroy();
		QuotationConnectionService service = QuotationConnectionService.getInstance();
		assertEquals(2, service.getStoredVirtualRatio());
		// day bars from a history file carry that file's number
		KLineCommodityData data = service.getKLineCommodityData(new CommodityInfo("03", "AU"));
		int oldest = Integer.MAX_VALUE;
		// History files are named by number plus ".zip"; the smallest number is the oldest file.
		for (String f : new File(history, "day").list())
			oldest = Math.min(oldest, Integer.parseInt(f.replace(".zip", "")));
		// After loading history, the first day bar must come from the oldest file.
		assertEquals(oldest, data.dayKLine[0].tradeDayFlag);
	}

	@Test
	@Config(application = CrashApplication.class) // the start's main window
	public void barActionsGuideWatchlistSearchCommentShareRefreshAndBack() throws Exception {
		// share settings and comment server as the start fills them
		startFromPlatform();

		// BILLDATAIL opens the screen on the tick page, index 2.
		ActivityController<CommodityDetailActivity> controller = open(E_KLineOrMin.BILLDATAIL);
		CommodityDetailActivity a = controller.get();
		assertEquals(2, a.mViewPager.getCurrentItem());
		SharedPreferenceUtils prefs = new SharedPreferenceUtils(a);

		// first visit: the guide, then its share step, then gone for good
		View guide = a.findViewById(R.id.ll_lead);
		assertEquals(View.VISIBLE, guide.getVisibility());
		guide.performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.iv_lead_share).getVisibility());
		guide.performClick();
		assertEquals(View.GONE, guide.getVisibility());
		assertFalse(prefs.getIsFirstGoMinLine());

		// watchlist
		View add = (View) a.findViewById(R.id.tv_add_or_delete_commodity).getParent();
		add.performClick();
		assertTrue(prefs.isMyCommodity("03", "AU"));
		// Once added, the label shows 删自选, and the second click removes the commodity again.
		assertEquals("删自选", ((TextView) a.findViewById(R.id.tv_add_or_delete_commodity)).getText().toString());
		add.performClick();
		assertFalse(prefs.isMyCommodity("03", "AU"));

		// search
		ViewGroup bar = (ViewGroup) a.findViewById(R.id.rv_title_bar);
		View search = described(bar, "搜索");
		search.performClick();
		assertEquals(CommoditySearchActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// comments: market 03 takes comments, so the entry opens the comment page
		View comment = a.findViewById(R.id.ll_quotation_comment);
		// The comment entry becomes clickable only after some time, so the test polls for it
		// before clicking.
		assertTrue(Robo.waitUntil(() -> comment.isClickable()));
		comment.performClick();
		Intent commentPage = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(QuotationCommentActivity.class.getName(), commentPage.getComponent().getClassName());
		assertEquals("AU", commentPage.getStringExtra("commodityID"));

		// the refresh button is "more": refresh, and share with the latest price
		BillDetailFragment ticks = page(a, BillDetailFragment.class);
		// Waits for the first quote and for its progress dialog to close, so that the dialog seen
		// next is the one the refresh opens.
		assertTrue(Robo.waitUntil(() -> ticks.getCurQuote() != null && !ticks.mProgressDialog.isShowing()));
		a.findViewById(R.id.imgBtn_refresh).performClick();
		// The refresh button opens a popup holding the refresh and share entries.
		View popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		popup.findViewById(R.id.txtRefresh).performClick();
		assertTrue(ticks.mProgressDialog.isShowing());
		assertTrue(Robo.waitUntil(() -> !ticks.mProgressDialog.isShowing()));
		a.findViewById(R.id.imgBtn_refresh).performClick();
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.txtShare).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The share dialog lists five targets; item 1 leads to a chooser intent that wraps the
		// message.
		assertEquals(5, dialog.getListView().getAdapter().getCount());
		Shadows.shadowOf(dialog).clickOnItem(1);
		Intent chooser = Shadows.shadowOf(a).getNextStartedActivity();
		Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(sent.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("黄金(AU)\n最新价 "));
		// The shared text ends with the comment page URL of this market and commodity on the trade
		// server.
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(StandIns.trade.url("/platform/comment?marketID=03&commodityID=AU")));

		// back
		View back = described(bar, "返回");
		back.performClick();
		// The back button in the title bar finishes the activity.
		assertTrue(a.isFinishing());
	}

	/** The F10 page that the minute page loads is the stand-in's page of that commodity. */
	@Test
	@Config(application = CrashApplication.class) // the start's main window
	public void minutePageLoadsTheCommodityF10() throws Exception {
		startFromPlatform();
		ActivityController<CommodityDetailActivity> controller = open(E_KLineOrMin.MINLINE);
		MinLineFragment minLine = page(controller.get(), MinLineFragment.class);
		assertTrue(Robo.waitUntil(() -> minLine.getCurQuote() != null));
		// The minute page's WebView records the URL it loaded, and that URL is fetched directly to
		// read the page.
		String url = Shadows.shadowOf((WebView) controller.get().findViewById(R.id.min_line_web_view)).getLastLoadedUrl();
		String f10 = Robo.fetch(url);
		// Yesterday's balance price is formatted with two decimals in Locale.US so the decimal
		// mark is a dot.
		assertTrue(f10, f10.contains("<h1>黄金</h1>") && f10.contains("AU") && f10.contains("现货报价")
				&& f10.contains(String.format(java.util.Locale.US, "%.2f", minLine.getCurQuote().yesterBalancePrice)));
		// The same URL with another commodity code yields null from Robo.fetch.
		assertEquals(null, Robo.fetch(url.replace("/AU/", "/XX/")));
		controller.pause().stop().destroy();
	}

	/** The comment screen shows the stand-in's comment page of the commodity, with the seed's comments. */
	@Test
	@Config(application = CrashApplication.class) // the start's main window
	public void commentScreenLoadsTheCommodityCommentPage() throws Exception {
		startFromPlatform();
		// getStartIntent carries market 03 and commodity AU.
		QuotationCommentActivity a = Robolectric.buildActivity(QuotationCommentActivity.class,
				QuotationCommentActivity.getStartIntent(RuntimeEnvironment.getApplication(), "03", "AU")).setup().get();
		String page = Robo.fetch(Shadows.shadowOf((WebView) a.findViewById(R.id.wv_comment)).getLastLoadedUrl());
		// The page must hold the two comments shown and must not hold 白银跟涨.
		assertTrue(page, page.contains("黄金(AU)") && page.contains("金价站稳286") && page.contains("美元走强")
				&& !page.contains("白银跟涨"));
	}

	/** What the trade module hands back: a panel that takes a price. */
	public static class TradePanel extends Fragment implements I_Fragment {
		/**
		 * Prices handed to the panel, in the order they arrive.
		 */
		final List<String> prices = new ArrayList<String>();

		@Override
		public View onCreateView(android.view.LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
			// A plain TextView is enough for the panel to have a view and be attached to a
			// container.
			return new TextView(getActivity());
		}

		/**
		 * Returns false, so a back press is never consumed by the panel.
		 */
		public boolean onBackPressed() {
			return false;
		}

		public void setTradePrice(String price) {
			prices.add(price);
		}
	}

	@Test
	public void tradeAndFlashButtonsGoThroughTheTradeManagementInterface() throws Exception {
		final List<TradeVO> quick = new ArrayList<TradeVO>(), trade = new ArrayList<TradeVO>();
		final TradePanel panel = new TradePanel();
		// Records the TradeVO of the two trade calls and returns the panel or an empty fragment;
		// any other method returns null.
		final I_TradeManagementInterface tm = (I_TradeManagementInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { I_TradeManagementInterface.class }, (proxy, method, args) -> {
					if (method.getName().equals("getQuickTradeViewByTradeVO")) {
						quick.add((TradeVO) args[0]);
						return panel;
					}
					if (method.getName().equals("gotoTradeViewByTradeVO")) {
						trade.add((TradeVO) args[0]);
						return new Fragment();
					}
					return null;
				});
		// Only getTradeManagementInterfaceDao is answered; every other framework call returns
		// null.
		I_FrameworkInterface framework = (I_FrameworkInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { I_FrameworkInterface.class },
				(proxy, method, args) -> method.getName().equals("getTradeManagementInterfaceDao") ? tm : null);
		init(framework, QuotationListsTest.startInfo());

		ActivityController<CommodityDetailActivity> controller = open(E_KLineOrMin.MINLINE);
		CommodityDetailActivity a = controller.get();
		// The first-visit guide is hidden so that it does not take the clicks below.
		a.findViewById(R.id.ll_lead).setVisibility(View.GONE);
		MinLineFragment minLine = page(a, MinLineFragment.class);
		BaseView view = chart(a, R.id.fl_min_line);
		Recorder drawn = Recorder.on(view);
		assertTrue(Robo.waitUntil(() -> minLine.getSellFirstPrice() > 0 && drawn.drew("卖一")));

		// flash buy: the panel in the flash container, priced at the best ask
		((View) a.findViewById(R.id.iv_buy).getParent()).performClick();
		double ask = minLine.getSellFirstPrice();
		// The wait's result is not asserted; the checks that follow fail if the panel did not
		// arrive.
		Robo.waitUntil(() -> panel.isAdded());
		assertEquals(1, quick.size());
		TradeVO vo = quick.get(0);
		// 1 means buy; the quote market id is kept padded as "03", while the trade market id is
		// "3".
		assertEquals(1, vo.getBuyOrSell());
		assertEquals("03", vo.getHqMarketId());
		assertEquals("3", vo.getMarketId());
		assertEquals("11", vo.getMode());
		assertEquals("AU", vo.getCommodityId());
		assertEquals(ask, vo.getDefaultPrice(), 1e-9);
		assertEquals(R.id.fl_flash_container, ((View) panel.getView().getParent()).getId());

		// pressing the best-bid row of the table hands its price to the panel
		int font = fontHeight();
		// 27dp plus 1.5 text rows at a quarter of the width falls on the best-bid row of the quote
		// table.
		float y = DisplayUtil.dip2px(a, 27) + font * 1.5f;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() / 4f, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, view.getWidth() / 4f, y, 0));
		assertEquals(1, panel.prices.size());
		// The price reaches the panel as a string, hence the parse and the 1e-3 tolerance.
		assertEquals(minLine.getBuyFirstPrice(), Double.parseDouble(panel.prices.get(0)), 1e-3);

		// the trade button, a second later
		long later = System.currentTimeMillis() + 1100;
		// Waits until more than 1100 ms have passed, without asserting the result.
		Robo.waitUntil(() -> System.currentTimeMillis() > later);
		// The trade button is the third child of the bottom bar.
		View tradeButton = (View) ((ViewGroup) a.findViewById(R.id.ll_bottom_bar)).getChildAt(2);
		tradeButton.performClick();
		assertEquals(1, trade.size());
		assertEquals(1, trade.get(0).getBuyOrSell());
		assertEquals("AU", trade.get(0).getCommodityId());
		controller.pause().stop().destroy();
	}

	/**
	 * With trader 1001 logged in on the trade tab, 闪电卖 of 10003 opens Sale's quick order on 卖出 at
	 * the best bid, its confirm names the commodity and the order is a sell on the Sale desk; 闪电买
	 * opens on 买入 at the best ask.
	 */
	@Test
	@Config(application = CrashApplication.class) // the start's main window
	public void flashOrderOpensOnTheSideAndPriceOfTheButton() throws Exception {
		// Uses a real framework start and trader login instead of proxies, so the flash panel is
		// Sale's own quick order.
		FwTest.device();
		MainActivity main = FwTest.startToMain("P20000001");
		main.rdBtnTrade.setChecked(true);
		assertTrue(Robo.waitUntil(() -> main.findViewById(R.id.tm_edt_trader_id) != null));
		((EditText) main.findViewById(R.id.tm_edt_trader_id)).setText("1001");
		((EditText) main.findViewById(R.id.tm_edt_trader_pwd)).setText("111111");
		main.findViewById(R.id.tm_btn_trader_login).performClick();
		assertTrue(Robo.waitUntil(() -> main.findViewById(R.id.tm_lv_trade_menu).isShown()));
		// Logging out and destroying SaleManager in finally keeps the trade session from carrying
		// into later tests, even when an assertion fails.
		try {
			CommodityVO vo = new CommodityVO();
			// Market 1, trade mode 10, commodity 10003.
			vo.setMarketId(1);
			vo.setTradeMode(10);
			vo.setCommodityId("10003");
			QuotationManager.getInstance().gotoCommodityQuote(main, vo, E_KLineOrMin.MINLINE);
			CommodityDetailActivity a = Robolectric.buildActivity(CommodityDetailActivity.class,
					Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
			a.findViewById(R.id.ll_lead).setVisibility(View.GONE);
			MinLineFragment minLine = page(a, MinLineFragment.class);
			// the flash buttons work once the commodity's properties have come
			Field property = CommodityDetailActivity.class.getDeclaredField("mCommodityProperty");
			property.setAccessible(true);
			assertTrue(Robo.waitUntil(() -> minLine.getBuyFirstPrice() > 0 && minLine.getSellFirstPrice() > 0
					&& get(property, a) != null));

			// Formatted with two decimals, the same way the price field and the order check show
			// it.
			String bid = StrConvertTool.fmtDouble2(minLine.getBuyFirstPrice());
			((View) a.findViewById(R.id.iv_sell).getParent()).performClick();
			// The flash panel is found by its fragment tag "flash".
			assertTrue(Robo.waitUntil(() -> a.getSupportFragmentManager().findFragmentByTag("flash") instanceof QuickOrderFragment));
			View panel = a.getSupportFragmentManager().findFragmentByTag("flash").getView();
			assertEquals(R.id.rdBtn_quick_sell, ((RadioGroup) panel.findViewById(R.id.rg_buy_sell)).getCheckedRadioButtonId());
			assertEquals(bid, ((EditText) panel.findViewById(R.id.edt_price)).getText().toString());
			((EditText) panel.findViewById(R.id.edt_quantity)).setText("1");
			panel.findViewById(R.id.btn_submit).performClick();
			AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(String.valueOf(Shadows.shadowOf(confirm).getMessage()).startsWith("卖出 10003 普洱茶饼\n价格：" + bid));
			confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			assertTrue(Robo.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm && String.valueOf(
					Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith("委托成功，委托号")));
			// The order number is whatever follows the success text.
			String orderNo = String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).replace("委托成功，委托号", "");
			OrderQueryReqVO query = new OrderQueryReqVO();
			query.setUserID("1001");
			query.setSessionID(gnnt.MEBS.Sale.MemoryData.getInstance().getSessionID());
			// Queries the Sale desk directly with the logged-in session, independent of the
			// screen.
			OrderQueryRepVO orders = (OrderQueryRepVO) new HTTPCommunicate(StandIns.trade.url("/sale")).getResponseVO(query);
			// Stays empty when no order has that number, so the assertion below fails with a
			// readable value.
			String sent = "";
			for (OrderQueryRepVO.M_OrderInfo o : orders.getResultList().getOderInfoList())
				if (o.getOrderNO().equals(orderNo))
					sent = o.getCommodityID() + " " + o.getBuySell() + " " + StrConvertTool.fmtDouble2(o.getOrderPrice());
			// Expects commodity 10003, BuySell 2 for sell, at the best bid.
			assertEquals("10003 2 " + bid, sent);

			a.onBackPressed();
			long later = System.currentTimeMillis() + 1100;
			// The back press removes the flash panel; the wait also lets more than 1100 ms pass
			// before the next flash click.
			Robo.waitUntil(() -> System.currentTimeMillis() > later && a.getSupportFragmentManager().findFragmentByTag("flash") == null);
			String ask = StrConvertTool.fmtDouble2(minLine.getSellFirstPrice());
			((View) a.findViewById(R.id.iv_buy).getParent()).performClick();
			assertTrue(Robo.waitUntil(() -> a.getSupportFragmentManager().findFragmentByTag("flash") != null));
			panel = a.getSupportFragmentManager().findFragmentByTag("flash").getView();
			assertEquals(R.id.rdBtn_quick_buy, ((RadioGroup) panel.findViewById(R.id.rg_buy_sell)).getCheckedRadioButtonId());
			assertEquals(ask, ((EditText) panel.findViewById(R.id.edt_price)).getText().toString());
		} finally {
			TradeManagementInterface.getInstance().logout();
			new SaleManager().destroy();
		}
	}
}
