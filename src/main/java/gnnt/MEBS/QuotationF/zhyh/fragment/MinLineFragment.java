/*
 * Shows one commodity's intraday minute chart, keeping its quote, trade bills and per-minute
 * points in one shared MinLineCommodityData that the drawing view paints from. On first resume it
 * registers with QuotationConnectionService and reuses that service's cached chart data; onDestroy
 * hands the data back to that cache. Requests go through askDataOnce: it first fetches trade
 * sections and commodity properties when they are missing, then askPaintData, with askDataTimer
 * and the Handler runnables polling afterwards. Responses arrive in onReceive, are filtered by
 * market and commodity, and merged on AsyncTask worker threads under a lock on mCommodityData.
 * Each task then redraws the view on the UI thread.
 */
package gnnt.MEBS.QuotationF.zhyh.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import gnnt.MEBS.QuotationF.zhyh.QuotationManager;
import gnnt.MEBS.QuotationF.zhyh.R;
import gnnt.MEBS.QuotationF.zhyh.activity.CommodityDetailActivity;
import gnnt.MEBS.QuotationF.zhyh.draw.paintview.MinLineView;
import gnnt.MEBS.QuotationF.zhyh.service.QuotationConnectionService;
import gnnt.MEBS.QuotationF.zhyh.utils.CommonUtils;
import gnnt.MEBS.QuotationF.zhyh.view.MinLineScrollView;
import gnnt.MEBS.QuotationF.zhyh.vo.CommodityInfo;
import gnnt.MEBS.QuotationF.zhyh.vo.CommodityMarketData;
import gnnt.MEBS.QuotationF.zhyh.vo.MinDataVO;
import gnnt.MEBS.QuotationF.zhyh.vo.MinLineCommodityData;
import gnnt.MEBS.QuotationF.zhyh.vo.request.BillDataRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.CommodityPropertyRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.DateTimeRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.MinDataRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.QuoteRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.TradeSectionRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.BillDataResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.ClearResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.CommodityPropertyResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.DateTimeResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.MinDataResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.QuoteResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.ResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.TradeSectionResponseVO;
import gnnt.MEBS.gnntUtil.tools.DateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class MinLineFragment extends BaseGraphFragment {
	public static String TAG = "MinLineFragment";

	/**
	 * Packs the three keys into the argument bundle; onResume reads marketID, commodityID and
	 * marketType back under these exact names.
	 */
	static public MinLineFragment getInstance(String marketID, String commodityID, int marketType) {
		Bundle bundle = new Bundle();
		bundle.putString("marketID", marketID);
		bundle.putString("commodityID", commodityID);
		bundle.putInt("marketType", marketType);
		MinLineFragment minLineFragment = new MinLineFragment();
		minLineFragment.setArguments(bundle);
		return minLineFragment;
	}

	private WebView mWebView;
	private MinLineView mPaintView;
	private RadioGroup mRadioGroup;
	private MinLineScrollView mMinLineScrollView;
	private MinLineCommodityData mCommodityData;
	private String url;
	private String baseUrl;
	/**
	 * Period in milliseconds (one minute) for re-asking the market's server date and time through
	 * askTimeRunnable.
	 */
	private final long ASK_TIME_INTERVAL_TIME = 60000;
	/**
	 * Set when minute slots had to be filled before any quote arrived; receiveQuote then
	 * back-fills their prices and clears it.
	 */
	private boolean mIsNeedQuote = false;
	/**
	 * True only while a commodity property request sent from the trade-section response is
	 * pending, so case 3 in onReceive ignores property responses nobody asked for.
	 */
	private boolean mIsReqCommodityProperty = false;
	/**
	 * Wall-clock time of the last accepted clear response, used by receiveClear to drop repeats
	 * within 60 seconds.
	 */
	private long mLastReceiveClearTime;

	public MinLineFragment() {
		super();
	}

	/**
	 * Page index to jump to on creation; -1 means no jump. It must be set before onCreate runs to
	 * take effect.
	 */
	private int mJumpToPage = -1;

	// 提供一个公共的方法给外界来跳转到指定的页面。
	public void setJumpToPage(int page) {
		mJumpToPage = page;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Casts the host to CommodityDetailActivity, so a jump page may only be set when the
		// fragment lives in that activity. The jump also turns off dot 0 and turns on the target
		// page's dot.
		if (mJumpToPage != -1) {
			((CommodityDetailActivity) getActivity()).mViewPager.setCurrentItem(mJumpToPage);
			((CommodityDetailActivity) getActivity()).setDotEnable(0, false);
			((CommodityDetailActivity) getActivity()).setDotEnable(mJumpToPage, true);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hq_fragment_minline, null);
		mMinLineScrollView = (MinLineScrollView) view.findViewById(R.id.sv_minline);
		mRadioGroup = (RadioGroup) view.findViewById(R.id.rg_minline);
		mWebView = (WebView) view.findViewById(R.id.min_line_web_view);
		FrameLayout mFrameLayout = (FrameLayout) view.findViewById(R.id.fl_min_line);
		// The chart view is created in code with this fragment passed in and stretched to fill the
		// FrameLayout from the layout.
		mPaintView = new MinLineView(getActivity(), this);
		mPaintView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		mFrameLayout.addView(mPaintView);
		// The listener is installed but does nothing, so checking a radio button changes no state
		// here.
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
			}
		});
		return view;
	}

	/**
	 * Builds the F10 detail page address from the framework's base URL plus market and commodity,
	 * e.g. base + "commodity/F10/M1/C1/detial.html" for market M1 and commodity C1. It needs
	 * mCommodityData set, so it is only called from onResume after the data is prepared.
	 */
	private void initWebView() {
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		QuotationManager quotationManager = QuotationManager.getInstance();
		if (quotationManager.getFrameworkInterface() != null) {
			baseUrl = quotationManager.getFrameworkInterface().getF10Url();
		}
		// Without a framework interface or a base URL the web view stays empty and no client is
		// installed.
		if(baseUrl==null){
			return;
		}
		url = baseUrl + "commodity/F10/" + mCommodityData.commodityInfo.marketID + "/"
				+ mCommodityData.commodityInfo.commodityID + "/detial.html";
		if (!"".equals(url)) {
			mWebView.loadUrl(url);
		} else {
			mWebView.loadUrl("http://www.baidu.com");
		}
		// Returning true after loadUrl keeps link navigation inside this WebView instead of
		// handing it to another app.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Later resumes only restart polling when this page is the one shown; all setup below runs
		// once, guarded by mHasResume.
		if (mHasResume && mIsCurShowFragment) {
			startAsk();
		} else if (!mHasResume) {
			// 第一次执行OnResume时
			mQuotationConnectionService = QuotationConnectionService.getInstance();
			mQuotationConnectionService.registerQuotationReceiveListener(this);

			Bundle bundle = getArguments();
			String marketID = bundle.getString("marketID");
			String commodityID = bundle.getString("commodityID");
			CommodityInfo commodityInfo = new CommodityInfo(marketID, commodityID);

			// 看看后台有没有缓存数据。
			mCommodityData = mQuotationConnectionService.getMinLineCommodityData(commodityInfo);
			// 后台没有缓存数据，重新设定数据。
			if (mCommodityData == null || mCommodityData.commodityInfo == null || mCommodityData.commodityMarketData == null) {
				mCommodityData = new MinLineCommodityData();
				mCommodityData.commodityInfo = commodityInfo;
				mCommodityData.commodityMarketData = new CommodityMarketData();
				mCommodityData.commodityMarketData.marketType = bundle.getInt("marketType");
			}

			// 此处并没有直接调用invalidate方法，而是放到了后面的OnLayoutListener方法来执行

			ViewTreeObserver observer = mPaintView.getViewTreeObserver();
			// Full cache means quote, property and trade sections are all present; then no initial
			// request is needed and mHasCacheData makes startAsk skip askDataOnce.
			if (mCommodityData.quote != null && mCommodityData.commodityProperty != null
					&& mCommodityData.commodityMarketData.tradeSectionList != null) {
				mHasCacheData = true;
				// Each layout listener removes itself after its first call, so the view is
				// invalidated exactly once after layout, with code 100 for cached data.
				observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						mPaintView.invalidateView(mCommodityData, 100);
						if (observer.isAlive()) {
							observer.removeGlobalOnLayoutListener(this);
						}
					}
				});
			} else {
				// Without full cache, whatever trade sections and property the service already
				// holds are copied in before drawing with code 0.
				getPropertySectionFromService();
				observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						mPaintView.invalidateView(mCommodityData, 0);
						if (observer.isAlive()) {
							observer.removeGlobalOnLayoutListener(this);
						}
					}
				});
			}
			// 第一次加载的时候，也要开始更新数据
			if (mIsCurShowFragment) {
				startAsk();
			}
			QuotationManager instance = QuotationManager.getInstance();
			// The web view and the radio group are hidden when there is no start info or the app
			// runs a single market. Only otherwise is the F10 page loaded.
			if (instance.getQuotationStartInfo() == null || instance.getQuotationStartInfo().isSingleMarket()) {
				mWebView.setVisibility(View.GONE);
				mRadioGroup.setVisibility(View.GONE);
			} else {
				initWebView();
			}
		}
		mHasResume = true;
	}

	@Override
	public void onStop() {
		super.onStop();
		// Polling stops whenever the fragment leaves the screen; onResume restarts it through
		// startAsk.
		stopAsk();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mQuotationConnectionService != null) {
			// Stores the current data in the service under its commodity, which is what the next
			// instance's onResume looks up with getMinLineCommodityData.
			mQuotationConnectionService.putMinLineCommodityData(mCommodityData.commodityInfo, mCommodityData);
			mQuotationConnectionService.unregisterQuotationReceiveListener(this);
		}

	}

	@Override
	public void startAsk() {
		if (mIsFirstLook && !mHasCacheData) {
			askDataOnce();
		}
		if (mRequestPaintDataMode == 1) {
			// 如果是第一次被调用，切换Tab的时候不需要立即刷新。
			if (!mIsFirstLook) {
				reAskWhenSlide();
			}

		} else if (mRequestPaintDataMode == 2) {
			// Both loops are removed before being posted again, so repeated startAsk calls never
			// leave two copies of a runnable queued.
			stopCircleAskData();
			stopCircleAskTime();
			if (!mIsFirstLook) {
				reAskWhenSlide();
			}
			startCircleAskData(mAskDataIntervalTime);
			startCircleAskTime(ASK_TIME_INTERVAL_TIME);
		} else if (mRequestPaintDataMode == 3) {
			if (!mIsFirstLook) {
				reAskWhenSlide();
			}
			// 延时1秒后请求一次数据
			mHandler.postDelayed(askDataDelayRunnable, 1000);
			startCircleAskTime(ASK_TIME_INTERVAL_TIME);
		}
		// Cleared here so that every later call, such as a tab switch back, goes through
		// reAskWhenSlide.
		mIsFirstLook = false;
	}

	@Override
	public void stopAsk() {
		if (mRequestPaintDataMode == 2) {
			stopCircleAskData();
			stopCircleAskTime();
		} else if (mRequestPaintDataMode == 3) {
			mHandler.removeCallbacks(askDataDelayRunnable);
			stopCircleAskTime();
			// In mode 3 the data requests set the service's current page to 1. Leaving resets it
			// to -100, but only if no other page has claimed it since.
			if (mQuotationConnectionService != null && mQuotationConnectionService.getCurPage() == 1) {
				mQuotationConnectionService.setCurPage(-100);
			}
		}
	}

	// 模式3延迟一次请求数据的线程
	private Runnable askDataDelayRunnable = new Runnable() {
		@Override
		public void run() {
			askDataTimer();
		}
	};

	/**
	 * Re-posts itself after each run, so once started it repeats every mAskDataIntervalTime until
	 * stopCircleAskData removes it.
	 */
	private Runnable askDataRunnable = new Runnable() {
		@Override
		public void run() {
			askDataTimer();
			mHandler.postDelayed(askDataRunnable, mAskDataIntervalTime);
		}
	};

	public void startCircleAskData(long time) {
		// A negative delay is logged and ignored, leaving no loop running.
		if (time < 0) {
			Log.e(TAG, "循环请求间隔时间不能小于0");
			return;
		}
		mHandler.postDelayed(askDataRunnable, time);
	}

	public void stopCircleAskData() {
		mHandler.removeCallbacks(askDataRunnable);
	}

	/**
	 * Asks only the server date and time for this market, then re-posts itself every
	 * ASK_TIME_INTERVAL_TIME; the reply drives receiveDateTime to extend the minute list to the
	 * current minute.
	 */
	private Runnable askTimeRunnable = new Runnable() {
		@Override
		public void run() {
			DateTimeRequestVO mDateTimeRequest = new DateTimeRequestVO();
			mDateTimeRequest.marketID = mCommodityData.commodityInfo.marketID;
			mQuotationConnectionService.askForData(mDateTimeRequest);
			mHandler.postDelayed(askTimeRunnable, ASK_TIME_INTERVAL_TIME);
		}

	};

	public void startCircleAskTime(long time) {
		if (time < 0) {
			Log.e(TAG, "循环请求间隔时间不能小于0");
			return;
		}
		mHandler.postDelayed(askTimeRunnable, time);
	}

	public void stopCircleAskTime() {
		mHandler.removeCallbacks(askTimeRunnable);
	}

	// 从服务器的数据中复制交易时间段和商品属性
	private void getPropertySectionFromService() {

		// Trade sections are copied only when the service has an entry for the market. The
		// property lookup may leave commodityProperty null, which later makes askDataOnce request
		// trade sections.
		if (mQuotationConnectionService.getMarketDataTable().get(mCommodityData.commodityInfo.marketID) != null) {
			mCommodityData.commodityMarketData.tradeSectionList = mQuotationConnectionService.getMarketDataTable()
					.get(mCommodityData.commodityInfo.marketID).tradeSectionList;
		}
		mCommodityData.commodityProperty = mQuotationConnectionService
				.getCommodityPropertyTable().get(mCommodityData.commodityInfo);
	}

	// 请求画图数据（分笔/报价/分钟数据）
	// 如果商品属性、交易时间段这些静态数据有缓存的话就直接请求图数据
	// 没有缓存，先去请求交易时间段，等回调后再请求图数据
	@Override
	public void askDataOnce() {
		if (mCommodityData == null) {
			return;
		}

		// An empty trade-section list counts as missing. The trade-section reply (case 8) then
		// fetches the property if needed and calls askPaintData, so the chart requests wait for
		// the static data.
		if (mCommodityData.commodityMarketData.tradeSectionList == null || mCommodityData.commodityMarketData.tradeSectionList.size() == 0
				|| mCommodityData.commodityProperty == null) {
			TradeSectionRequestVO mTradeSectionRequest = new TradeSectionRequestVO();
			mTradeSectionRequest.marketID = mCommodityData.commodityInfo.marketID;
			mQuotationConnectionService.askForData(mTradeSectionRequest);
		} else {
			askPaintData();
		}
	}

	// 请求画图用的数据，包括报价、分笔、分钟数据和时间，用于初始化或者刷新所有数据的时候
	private void askPaintData() {
		// Sends the quote request with the cached quote's time as yyyyMMddHHmmss, or "0" when
		// there is no quote yet.
		QuoteRequestVO mQuoteRequest = new QuoteRequestVO();
		mQuoteRequest.commodityInfo = mCommodityData.commodityInfo;
		if (mCommodityData != null && mCommodityData.quote != null) {
			mQuoteRequest.time = DateUtil.formatDate(mCommodityData.quote.time, "yyyyMMddHHmmss");
		} else {
			mQuoteRequest.time = "0";
		}

		mQuotationConnectionService.askForData(mQuoteRequest);

		BillDataRequestVO mBillDataRequest = new BillDataRequestVO();
		mBillDataRequest.commodityInfo = mCommodityData.commodityInfo;
		mBillDataRequest.isJoinCalculate = false;
		// Bill requests continue from the number after the last cached bill, e.g. last num 57
		// gives startNum 58 and endNum -1. With no bills it sends startNum -1 and endNum 20.
		// isJoinCalculate false keeps these bills from being turned into minute points.
		if (mCommodityData != null && mCommodityData.billDataList != null && mCommodityData.billDataList.size() > 0) {
			mBillDataRequest.startNum = mCommodityData.billDataList.get(mCommodityData.billDataList.size() - 1).num + 1;
			mBillDataRequest.endNum = -1;
		} else {
			mBillDataRequest.startNum = -1;
			mBillDataRequest.endNum = 20;
		}
		mQuotationConnectionService.askForData(mBillDataRequest);

		MinDataRequestVO mMinDataRequest = new MinDataRequestVO();
		mMinDataRequest.oneOrManyType = 1;
		mMinDataRequest.commodityInfoList.add(mCommodityData.commodityInfo);
		// Minute data is asked from the date and time of the last cached minute, or from date 0
		// and time 0 when the list is empty.
		if (mCommodityData != null && mCommodityData.minLineList != null && mCommodityData.minLineList.size() > 0) {
			MinDataVO minDataVO = mCommodityData.minLineList.get(mCommodityData.minLineList.size() - 1);
			mMinDataRequest.date = minDataVO.tradeDate;
			mMinDataRequest.time = minDataVO.time;
		} else {
			mMinDataRequest.date = 0;
			mMinDataRequest.time = 0;
		}
		mQuotationConnectionService.askForData(mMinDataRequest);

		DateTimeRequestVO mDateTimeRequest = new DateTimeRequestVO();
		mDateTimeRequest.marketID = mCommodityData.commodityInfo.marketID;
		mQuotationConnectionService.askForData(mDateTimeRequest);
		if (mRequestPaintDataMode == 3) {
			mQuotationConnectionService.setCurPage(1);
		}
	}

	// 定时请求数据，用于以后逐步更新数据
	@Override
	public void askDataTimer() {
		// Polling variant of askPaintData. The quote time is forced to "0" in mode 3 and during a
		// manual refresh, and is otherwise the cached quote's time.
		QuoteRequestVO mQuoteRequest = new QuoteRequestVO();
		mQuoteRequest.commodityInfo = mCommodityData.commodityInfo;
		if (mCommodityData != null && mCommodityData.quote != null && mRequestPaintDataMode != 3 && !mIsFreshRequest) {
			mQuoteRequest.time = DateUtil.formatDate(mCommodityData.quote.time, "yyyyMMddHHmmss");
		} else {
			mQuoteRequest.time = "0";
		}

		mQuotationConnectionService.askForData(mQuoteRequest);

		BillDataRequestVO mBillDataRequest = new BillDataRequestVO();
		mBillDataRequest.commodityInfo = mCommodityData.commodityInfo;
		// With bills cached, new bills are marked isJoinCalculate so receiveBillData converts them
		// into minute points and no minute request is needed.
		mBillDataRequest.isJoinCalculate = true;
		if (mCommodityData != null && mCommodityData.billDataList != null && mCommodityData.billDataList.size() > 0) {
			mBillDataRequest.startNum = mCommodityData.billDataList.get(mCommodityData.billDataList.size() - 1).num + 1;
			mBillDataRequest.endNum = -1;
		} else {
			// With no bills yet it asks the first 10 bills without conversion and fetches minute
			// data directly instead.
			mBillDataRequest.startNum = -1;
			mBillDataRequest.endNum = 10;
			mBillDataRequest.isJoinCalculate = false;
			// 如果有成交流水，就不必请求分钟数据，分钟图数据可由成交流水转化而来
			// 如果此时还没有成交流水，那就需要分钟数据了
			MinDataRequestVO mMinDataRequest = new MinDataRequestVO();
			mMinDataRequest.oneOrManyType = 1;
			mMinDataRequest.commodityInfoList.add(mCommodityData.commodityInfo);
			if (mCommodityData != null && mCommodityData.minLineList != null && mCommodityData.minLineList.size() > 0) {
				MinDataVO minDataVO = mCommodityData.minLineList.get(mCommodityData.minLineList.size() - 1);
				mMinDataRequest.date = minDataVO.tradeDate;
				mMinDataRequest.time = minDataVO.time;
			} else {
				mMinDataRequest.date = 0;
				mMinDataRequest.time = 0;
			}
			mQuotationConnectionService.askForData(mMinDataRequest);
		}
		mQuotationConnectionService.askForData(mBillDataRequest);

		if (mRequestPaintDataMode == 3) {
			mQuotationConnectionService.setCurPage(1);
		}
	}

	@Override
	public void onReceive(ResponseVO responseVO) {
		if (responseVO == null)
			return;
		// 收到查询类响应进行处理之前，就能知道每一块的市场类型
		if (responseVO.getProtocolName() == 1) {
			mCommodityData.commodityMarketData.marketType = QuotationConnectionService.getInstance()
					.getMarketDataTable().get(mCommodityData.commodityInfo.marketID).marketType;
		}
		// Clear responses are applied even when the page is hidden, so stale data is never shown
		// after switching back.
		if (responseVO.getProtocolName() == 14) {
			synchronized (mCommodityData) {
				receiveClear((ClearResponseVO) responseVO);
			}
		}
		// 当前未显示本页时不处理推送数据
		if (!mIsCurShowFragment)
			return;
		synchronized (mCommodityData) {
			switch (responseVO.getProtocolName()) {
				case 14:
					break;
				case 1:
					askDataOnce();
					break;
				case 9:
					// Each response type is checked against this fragment's market, and where it
					// carries one, its commodity; other commodities' pushes are dropped.
					if (!((DateTimeResponseVO) responseVO).marketID.equals(mCommodityData.commodityInfo.marketID)) {
						return;
					}
					// Heavy merging runs in an AsyncTask; its worker takes the same lock again
					// before touching mCommodityData.
					new DateTimeDealAsyncTask().execute((DateTimeResponseVO) responseVO);
					break;
				case 8:
					if (!((TradeSectionResponseVO) responseVO).marketID.equals(mCommodityData.commodityInfo.marketID)) {
						return;
					}
					// Stores the trade sections, then either requests the missing commodity
					// property or, if the service already has it, goes straight to askPaintData.
					mCommodityData.commodityMarketData.tradeSectionList = ((TradeSectionResponseVO) responseVO).tradeSetionList;
					mCommodityData.commodityProperty = mQuotationConnectionService
							.getCommodityPropertyTable().get(mCommodityData.commodityInfo);
					if (mCommodityData.commodityProperty == null) {
						Log.d("表中商品属性为空，请求", "ghxa");
						mIsReqCommodityProperty = true;
						CommodityPropertyRequestVO commodityPropertyRequest = new CommodityPropertyRequestVO();
						commodityPropertyRequest.marketID = mCommodityData.commodityInfo.marketID;
						commodityPropertyRequest.commodityID = mCommodityData.commodityInfo.commodityID;
						mQuotationConnectionService.askForData(commodityPropertyRequest);
					} else {
						Log.d("表中商品属性不为空，不请求商品属性", "ghxa");
						askPaintData();
					}
					break;
				case 3:
					// 立即存入数据，不进行异步处理
					if (mIsReqCommodityProperty && ((CommodityPropertyResponseVO) responseVO).commodityPropertyList != null
							&& ((CommodityPropertyResponseVO) responseVO).commodityPropertyList.size() != 0) {

						if (!((CommodityPropertyResponseVO) responseVO).commodityPropertyList.get(0).commodityID
								.equals(mCommodityData.commodityInfo.commodityID)
								|| !((CommodityPropertyResponseVO) responseVO).commodityPropertyList.get(0).marketID
										.equals(mCommodityData.commodityInfo.marketID)) {
							return;
						}
						mIsReqCommodityProperty = false;
						mCommodityData.commodityProperty = ((CommodityPropertyResponseVO) responseVO).commodityPropertyList.get(0);
						askPaintData();
					}
					break;
				case 4:
					if (((QuoteResponseVO) responseVO).quote == null)
						return;
					if (!((QuoteResponseVO) responseVO).quote.marketID.equals(mCommodityData.commodityInfo.marketID)
							|| !((QuoteResponseVO) responseVO).quote.commodityID.equals(mCommodityData.commodityInfo.commodityID)) {
						return;
					}
					// The first matching quote after refresh() ends the refresh: it clears
					// mIsFreshRequest, so polling goes back to sending the cached quote time, and
					// hides the dialog.
					if (mIsFreshRequest) {
						mIsFreshRequest = false;
						mProgressDialog.dismiss();
					}
					new QuoteDealAsyncTask().execute((QuoteResponseVO) responseVO);
					break;
				case 7:
					if (!((BillDataResponseVO) responseVO).marketID.equals(mCommodityData.commodityInfo.marketID)
							|| !((BillDataResponseVO) responseVO).commodityID.equals(mCommodityData.commodityInfo.commodityID)) {
						return;
					}
					new BillDataDealAsyncTask().execute((BillDataResponseVO) responseVO);
					break;
				case 6:
					if (!((MinDataResponseVO) responseVO).marketID.equals(mCommodityData.commodityInfo.marketID)
							|| !((MinDataResponseVO) responseVO).commodityID.equals(mCommodityData.commodityInfo.commodityID)) {
						return;
					}
					new MinDataDealAsyncTask().execute((MinDataResponseVO) responseVO);
					break;
				default:
					break;

			}
		}
	}

	/**
	 * Ignores clears for other markets and any clear within 60000 ms of the last accepted one. For
	 * example, clears at t=0 s and t=30 s reset once, and one at t=61 s resets again.
	 */
	private void receiveClear(ClearResponseVO responseVO) {
		if (!TextUtils.equals(responseVO.marketID, mCommodityData.commodityInfo.marketID)) {
			return;
		}
		long now = System.currentTimeMillis();
		if (now - mLastReceiveClearTime < 60000) {
			return;
		}
		mLastReceiveClearTime = now;

		// The view is redrawn right after quote, bills and minutes are dropped. Trade sections are
		// then cleared so askDataOnce fetches them again before new chart data.
		mCommodityData.quote = null;
		mCommodityData.billDataList = null;
		mCommodityData.minLineList = null;
		mPaintView.invalidateView(mCommodityData, 100);
		mCommodityData.commodityMarketData.tradeSectionList = null;
		mPaintView.clearTimeAndMark();
		askDataOnce();
	}

	private void receiveMinLineData(MinDataResponseVO minDataResponseVO) {
		if (minDataResponseVO == null || minDataResponseVO.minDataList == null || minDataResponseVO.minDataList.size() == 0) {
			return;
		}
		List<MinDataResponseVO.MinData> minDataList = minDataResponseVO.minDataList;

		dealReceivedMinDataList(minDataList);
	}

	/**
	 * Merges received minute records into minLineList, where each element sits at the slot index
	 * of its minute within the trading time range. Nothing is merged until trade sections and the
	 * property's section numbers are known.
	 */
	private void dealReceivedMinDataList(List<MinDataResponseVO.MinData> minDataList) {
		synchronized (mCommodityData) {
			if (mCommodityData.minLineList == null) {
				mCommodityData.minLineList = new Vector<MinDataVO>();
			}

			// 先判断是否已经有交易时间段和交易属性，如果有的话再进行处理
			if (mCommodityData.commodityMarketData == null || mCommodityData.commodityMarketData.tradeSectionList == null
					|| mCommodityData.commodityMarketData.tradeSectionList.size() == 0 || mCommodityData.commodityProperty == null
					|| mCommodityData.commodityProperty.tradeSecNoList == null) {
				return;
			}

			// 需要把1分钟周期变成标准格式，也就是将时间变为时间索引
			List<TradeSectionResponseVO.TradeSection> timeRange = CommonUtils.GetTimeRange(
					mCommodityData.commodityMarketData.tradeSectionList, mCommodityData.commodityProperty.tradeSecNoList);
			if (timeRange.size() == 0) {
				return;
			}
			// 如果收到的最后一条分钟数据早于分钟列表中的最后一条分钟数据，则表示下面的分钟数据是要被移除的
			// 如果没有可移除的，就设为-1
			int removeStartIndex = -1;
			int lastMinDataIndex = CommonUtils.GetMinLineIndexFromTime(minDataList.get(minDataList.size() - 1).tradeDate,
					minDataList.get(minDataList.size() - 1).tradeTime, timeRange, 60);

			if (lastMinDataIndex < mCommodityData.minLineList.size() - 1) {
				removeStartIndex = mCommodityData.minLineList.size() - 1;
			}

			// 先移除下面的分钟数据，为了简便起见，可以移除小于第一条收到的分钟数据
			// 而不用理会小于第一条收到的分钟数据是否比最后一条分钟数据早
			int firstMinDataIndex = CommonUtils.GetMinLineIndexFromTime(minDataList.get(0).tradeDate, minDataList.get(0).tradeTime, timeRange, 60);
			// Everything from the batch's first slot to the end is dropped. In the example slots 9
			// down to 3 go, leaving 3 entries.
			for (int i = mCommodityData.minLineList.size() - 1; i >= firstMinDataIndex; i--) {
				mCommodityData.minLineList.remove(i);
			}

			int lastIndex = mCommodityData.minLineList.size() - 1;
			for (int i = 0; i < minDataList.size(); i++) {
				MinDataResponseVO.MinData minData = minDataList.get(i);
				int curIndex = CommonUtils.GetMinLineIndexFromTime(minData.tradeDate, minData.tradeTime, timeRange, 60);
				// 补齐上一条到当前索引之间缺失的分钟数据
				while (lastIndex < curIndex) {
					// 添加一个新的或者从quote中新建一个
					MinDataVO minDataVO = new MinDataVO();

					if (lastIndex >= 0) {
						minDataVO.tradeDate = mCommodityData.minLineList.elementAt(lastIndex).tradeDate;
						minDataVO.time = CommonUtils.GetTimeFromTimeIndex(lastIndex + 1, timeRange) * 100;
						minDataVO.curPrice = mCommodityData.minLineList.elementAt(lastIndex).curPrice;
						minDataVO.totalAmount = mCommodityData.minLineList.elementAt(lastIndex).totalAmount;
						minDataVO.totalMoney = mCommodityData.minLineList.elementAt(lastIndex).totalMoney;
						minDataVO.averPrice = mCommodityData.minLineList.elementAt(lastIndex).averPrice;
						minDataVO.reserveCount = mCommodityData.minLineList.elementAt(lastIndex).reserveCount;
					} else {
						minDataVO.time = CommonUtils.GetTimeFromTimeIndex(0, timeRange) * 100;
						if (mCommodityData.quote != null) {
							minDataVO.curPrice = mCommodityData.quote.yesterBalancePrice;
							minDataVO.averPrice = mCommodityData.quote.yesterBalancePrice;
							minDataVO.reserveCount = mCommodityData.quote.reserveCount;
						} else {
							// 没有行情数据，就将该位置的curPrice和averPrice设为0
							// 等行情数据到来后，再把这些缺失的数据用行情数据补齐
							mIsNeedQuote = true;
						}

					}

					mCommodityData.minLineList.addElement(minDataVO);
					lastIndex++;
				}

				// 当前索引正好是列表最后一条时修改该条，否则新添加一条
				MinDataVO newAdded;
				// Once the gap loop has brought the list up to curIndex, the last element is that
				// minute and is overwritten; otherwise a new element is appended.
				if (curIndex == mCommodityData.minLineList.size() - 1) {
					newAdded = mCommodityData.minLineList.lastElement();
				} else {
					newAdded = new MinDataVO();
					mCommodityData.minLineList.addElement(newAdded);
				}
				newAdded.tradeDate = minData.tradeDate;
				newAdded.time = minData.tradeTime;
				newAdded.curPrice = minData.curPrice;
				newAdded.totalAmount = minData.totalAmount;
				newAdded.reserveCount = minData.reserveCount;
				newAdded.averPrice = minData.averPrice;
				lastIndex = curIndex;
			}
			// 如果移除过的话，就需要将下面的分钟数据补回来
			if (removeStartIndex > mCommodityData.minLineList.size() - 1) {
				lastIndex = mCommodityData.minLineList.size() - 1;
				for (int i = lastIndex + 1; i <= removeStartIndex; i++) {
					// 每次都复制最后一条数据，只是时间不同
					MinDataVO minDataVOReset = mCommodityData.minLineList.get(lastIndex).getNewInstance();
					minDataVOReset.time = CommonUtils.GetTimeFromTimeIndex(i, timeRange) * 100;
					mCommodityData.minLineList.add(minDataVOReset);
				}
			}
		}
	}

	/**
	 * Empty or missing bill lists are ignored. Only bills fetched with isJoinCalculate are also
	 * folded into minute points.
	 */
	private void receiveBillData(BillDataResponseVO billDataResponseVO) {
		if (billDataResponseVO == null || billDataResponseVO.billDataList == null || billDataResponseVO.billDataList.size() == 0) {
			return;
		}

		if (mCommodityData.billDataList == null) {
			mCommodityData.billDataList = new Vector<BillDataResponseVO.BillData>();
		}

		addBillData(mCommodityData.billDataList, billDataResponseVO.billDataList);
		if (billDataResponseVO.isJoinCalculate) {
			makeMinLineDataByBill(billDataResponseVO.billDataList);
		}
	}

	/**
	 * Appends only bills numbered above the current last one, comparing against the growing list.
	 * For example, with last num 10, a batch 9,10,11,12 adds 11 and then 12, so overlaps are
	 * skipped as long as the batch is ascending.
	 */
	private void addBillData(Vector<BillDataResponseVO.BillData> orgBillDataList, List<BillDataResponseVO.BillData> newBillDataList) {
		// 如果原来为空，则直接加入新纪录便可。
		if (orgBillDataList.size() == 0) {
			orgBillDataList.addAll(newBillDataList);
		}
		// 如果新纪录中最早的一条比原纪录中最晚的一条还晚,则直接添加
		else if (newBillDataList.get(0).num > orgBillDataList.get(orgBillDataList.size() - 1).num) {
			orgBillDataList.addAll(newBillDataList);
		} else {
			for (int i = 0; i < newBillDataList.size(); i++) {
				if (newBillDataList.get(i).num > orgBillDataList.get(orgBillDataList.size() - 1).num)
					orgBillDataList.add(newBillDataList.get(i));
			}
		}
	}

	// 根据成交流水来创建分钟数据
	private void makeMinLineDataByBill(List<BillDataResponseVO.BillData> billDataList) {
		List<MinDataResponseVO.MinData> minDataList = new ArrayList<MinDataResponseVO.MinData>();
		MinDataResponseVO.MinData minData;
		for (int i = 0; i < billDataList.size(); i++) {
			if (i == 0) {
				minData = new MinDataResponseVO().new MinData();
				minData.tradeDate = billDataList.get(i).tradeDate;
				minData.tradeTime = billDataTimeToMinDataTime(billDataList.get(i).tradeTime);
				minData.curPrice = billDataList.get(i).curPrice;
				minData.totalAmount = billDataList.get(i).totalAmount;
				minData.reserveCount = billDataList.get(i).reserveCount;
				minData.averPrice = billDataList.get(i).balancePrice;
				minDataList.add(minData);
				continue;
			}
			if (minDataList.get(minDataList.size() - 1).tradeTime == billDataTimeToMinDataTime(billDataList.get(i).tradeTime)) {
				// 替换最后一条
				minData = minDataList.get(minDataList.size() - 1);
				minData.tradeDate = billDataList.get(i).tradeDate;
				minData.tradeTime = billDataTimeToMinDataTime(billDataList.get(i).tradeTime);
				minData.curPrice = billDataList.get(i).curPrice;
				minData.totalAmount = billDataList.get(i).totalAmount;
				minData.reserveCount = billDataList.get(i).reserveCount;
				minData.averPrice = billDataList.get(i).balancePrice;
			} else {
				// 新建一条并添加之
				minData = new MinDataResponseVO().new MinData();
				minData.tradeDate = billDataList.get(i).tradeDate;
				minData.tradeTime = billDataTimeToMinDataTime(billDataList.get(i).tradeTime);
				minData.curPrice = billDataList.get(i).curPrice;
				minData.totalAmount = billDataList.get(i).totalAmount;
				minData.reserveCount = billDataList.get(i).reserveCount;
				minData.averPrice = billDataList.get(i).balancePrice;
				minDataList.add(minData);
			}
		}

		// 调用成交流水来创建分钟数据的方法，之后的流程就和当前分钟数据图一样
		dealReceivedMinDataList(minDataList);
	}

	// 将成交流水转换的分钟数据中的时间和分钟数据的时间统一
	// 截去秒数后归入下一分钟
	private int billDataTimeToMinDataTime(int billDataTime) {
		int timeMultiHundred = billDataTime / 100 * 100 + 100;
		int timeMultiHundredAndSeconds = timeMultiHundred / 100;
		int minTime = timeMultiHundredAndSeconds % 100;
		int hour = timeMultiHundredAndSeconds / 100;
		// Minute 59 rolls into the next hour: 95930 gives minute 60, which becomes hour 10 minute
		// 0 and returns 100000.
		if (minTime == 60) {
			minTime = 0;
			hour += 1;
		}
		return (hour * 100 + minTime) * 100;
	}

	private void receiveQuote(QuoteResponseVO quotationResponseEvent) {
		QuoteResponseVO quotation = quotationResponseEvent;
		if (quotation == null || quotation.quote == null) {
			return;
		}
		mCommodityData.quote = quotation.quote;
		// Back-fills only the leading slots whose curPrice and averPrice are both 0, stopping at
		// the first priced slot, with yesterday's balance price and the quote's reserve count.
		if (mIsNeedQuote) {
			// 将数据为0的项设置为相同的price
			int i = 0;
			for (i = 0; i < mCommodityData.minLineList.size(); i++) {
				MinDataVO minDataVO = mCommodityData.minLineList.get(i);
				if (minDataVO.curPrice == 0 && minDataVO.averPrice == 0) {
					minDataVO.curPrice = mCommodityData.quote.yesterBalancePrice;
					minDataVO.averPrice = mCommodityData.quote.yesterBalancePrice;
					minDataVO.reserveCount = mCommodityData.quote.reserveCount;
				} else {
					break;
				}
			}
			mIsNeedQuote = false;
		}

	}

	/**
	 * Records the server date and time, then pads minLineList up to the slot of that time, so the
	 * chart keeps advancing when no trades arrive.
	 */
	private void receiveDateTime(DateTimeResponseVO dateTimeResponseVO) {
		if (mCommodityData.commodityMarketData == null) {
			mCommodityData.commodityMarketData = new CommodityMarketData();
		}
		mCommodityData.commodityMarketData.date = dateTimeResponseVO.date;
		mCommodityData.commodityMarketData.time = dateTimeResponseVO.time;

		// 先判断是否已经有交易时间段和交易属性，如果有的话再进行处理
		if (mCommodityData.commodityProperty == null || mCommodityData.commodityProperty.tradeSecNoList == null
				|| mCommodityData.commodityMarketData.tradeSectionList == null
				|| mCommodityData.commodityMarketData.tradeSectionList.size() == 0) {
			return;
		}

		// 获取一共有多少时间点，用于minLine的画图
		List<TradeSectionResponseVO.TradeSection> timeRange = CommonUtils.GetTimeRange(mCommodityData.commodityMarketData.tradeSectionList,
				mCommodityData.commodityProperty.tradeSecNoList);
		if (timeRange.size() == 0) {
			return;
		}

		int index = CommonUtils.GetMinLineIndexFromTime(dateTimeResponseVO.date, dateTimeResponseVO.time, timeRange, 60);

		// 还没有分钟数据的时候，所有缺失的数据就用行情数据来补。
		if (mCommodityData.minLineList == null) {
			mCommodityData.minLineList = new Vector<MinDataVO>();
		}

		// Padding copies the last minute with each new slot's time. With an empty list every slot
		// is built from the quote's yesterday balance price, and nothing is padded if no quote has
		// arrived yet.
		if (index > mCommodityData.minLineList.size() - 1) {
			int lastIndex = mCommodityData.minLineList.size() - 1;
			for (int i = lastIndex + 1; i <= index; i++) {
				MinDataVO minDataVO;
				if (lastIndex == -1) {
					// 填补所有缺失项，都以行情数据来计算
					if (mCommodityData.quote == null)
						return;
					minDataVO = new MinDataVO();
					minDataVO.averPrice = mCommodityData.quote.yesterBalancePrice;
					minDataVO.curPrice = mCommodityData.quote.yesterBalancePrice;
					minDataVO.reserveCount = mCommodityData.quote.reserveCount;
					minDataVO.time = CommonUtils.GetTimeFromIndex(i, timeRange) * 100;
				} else {
					minDataVO = mCommodityData.minLineList.get(lastIndex).getNewInstance();
					minDataVO.time = CommonUtils.GetTimeFromIndex(i, timeRange) * 100;
				}
				mCommodityData.minLineList.add(minDataVO);
			}
		}
	}

	@Override
	public void refresh() {
		if (mCommodityData.commodityMarketData.tradeSectionList == null || mCommodityData.commodityMarketData.tradeSectionList.size() == 0
				|| mCommodityData.commodityProperty == null) {
			askDataOnce();
		} else {
			mProgressDialog.show();
			mIsFreshRequest = true;

			askDataTimer();
		}
	}

	/**
	 * Runs when the page is shown again. It re-requests everything only if quote, bills or minutes
	 * are missing, and leaves complete data to the regular polling.
	 */
	private void reAskWhenSlide() {
		if (mCommodityData.commodityMarketData.tradeSectionList == null || mCommodityData.commodityMarketData.tradeSectionList.size() == 0
				|| mCommodityData.commodityProperty == null) {
			askDataOnce();
		} else {
			if (mCommodityData.quote == null || mCommodityData.billDataList == null || mCommodityData.minLineList == null) {
				mProgressDialog.show();
				askPaintData();
			}
		}
	}

	@Override
	public double getBuyFirstPrice() {
		// Returns the first buy level's price only when it is positive, and 0 when there is no
		// quote, no levels or a non-positive price.
		if (mCommodityData.quote != null && mCommodityData.quote.bsList != null && mCommodityData.quote.bsList.size() > 0
				&& mCommodityData.quote.bsList.get(0).buyPrice > 0) {
			return mCommodityData.quote.bsList.get(0).buyPrice;
		} else {
			return 0;
		}
	}

	@Override
	public double getSellFirstPrice() {
		// Same rule as the buy side, applied to the first sell level.
		if (mCommodityData.quote != null && mCommodityData.quote.bsList != null && mCommodityData.quote.bsList.size() > 0
				&& mCommodityData.quote.bsList.get(0).sellPrice > 0)
			return mCommodityData.quote.bsList.get(0).sellPrice;
		else
			return 0;
	}

	@Override
	public double getNewestPrice() {
		// A missing quote or a non-positive current price both give 0.0.
		if (mCommodityData.quote != null && mCommodityData.quote.curPrice > 0)
			return mCommodityData.quote.curPrice;
		else
			return 0.0;
	}

	@Override
	public QuoteResponseVO.Quote getCurQuote() {
		if (mCommodityData == null) {
			return null;
		} else {
			return mCommodityData.quote;
		}
	}

	/**
	 * Merges a quote off the UI thread under the data lock; onPostExecute then redraws on the UI
	 * thread with code 1.
	 */
	public class QuoteDealAsyncTask extends AsyncTask<QuoteResponseVO, Void, Void> {

		@Override
		protected Void doInBackground(QuoteResponseVO... params) {
			synchronized (mCommodityData) {
				receiveQuote(params[0]);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (mPaintView == null || mCommodityData == null) {
				return;
			}
			mPaintView.invalidateView(mCommodityData, 1);
		}
	}

	public class BillDataDealAsyncTask extends AsyncTask<BillDataResponseVO, Void, Void> {

		@Override
		protected Void doInBackground(BillDataResponseVO... params) {
			synchronized (mCommodityData) {
				receiveBillData(params[0]);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (mPaintView == null || mCommodityData == null) {
				return;
			}
			// Bills can change both the bill list and, through makeMinLineDataByBill, the minute
			// list, so both codes 2 and 3 are redrawn.
			mPaintView.invalidateView(mCommodityData, 2);
			mPaintView.invalidateView(mCommodityData, 3);
		}
	}

	public class MinDataDealAsyncTask extends AsyncTask<MinDataResponseVO, Void, Void> {

		@Override
		protected Void doInBackground(MinDataResponseVO... params) {
			synchronized (mCommodityData) {
				receiveMinLineData(params[0]);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (mPaintView == null || mCommodityData == null) {
				return;
			}
			mPaintView.invalidateView(mCommodityData, 3);
		}
	}

	/**
	 * Date-time replies may add padded minutes, so the minute chart is redrawn with code 3. The
	 * progress dialog is also dismissed here.
	 */
	public class DateTimeDealAsyncTask extends AsyncTask<DateTimeResponseVO, Void, Void> {

		@Override
		protected Void doInBackground(DateTimeResponseVO... params) {
			synchronized (mCommodityData) {
				receiveDateTime(params[0]);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (mPaintView == null || mCommodityData == null) {
				return;
			}

			mProgressDialog.dismiss();
			mPaintView.invalidateView(mCommodityData, 3);
		}
	}

}
