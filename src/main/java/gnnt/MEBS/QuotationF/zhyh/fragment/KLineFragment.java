/*
 * Shows a candlestick (K-line) chart for one commodity in a fragment. It builds a KLineView and
 * takes cached KLineCommodityData from QuotationConnectionService; otherwise it requests trade
 * sections, commodity property, quote, tick (bill) data, K-lines and server time. onReceive merges
 * every matching reply into that one shared data object and then redraws. Runnables posted on
 * mHandler repeat the quote/tick and time requests according to mRequestPaintDataMode, and
 * startAsk and stopAsk switch them on and off as the page becomes visible or stops. Older history
 * arrives as gzip files through the DayTask and MinTask loaders and is merged in loaderCallBack,
 * while ticks for minute cycles are folded into 5-minute bars locally.
 */
package gnnt.MEBS.QuotationF.zhyh.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import gnnt.MEBS.QuotationF.zhyh.R;
import gnnt.MEBS.QuotationF.zhyh.draw.paintview.KLineView;
import gnnt.MEBS.QuotationF.zhyh.service.QuotationConnectionService;
import gnnt.MEBS.QuotationF.zhyh.utils.CommonUtils;
import gnnt.MEBS.QuotationF.zhyh.vo.CommodityInfo;
import gnnt.MEBS.QuotationF.zhyh.vo.CommodityMarketData;
import gnnt.MEBS.QuotationF.zhyh.vo.KLineCommodityData;
import gnnt.MEBS.QuotationF.zhyh.vo.KLineData;
import gnnt.MEBS.QuotationF.zhyh.vo.MarketDataVO;
import gnnt.MEBS.QuotationF.zhyh.vo.http.DayLineHttpRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.http.FiveMinLineHttpRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.BillDataRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.CommodityPropertyRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.DateTimeRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.KLineRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.QuoteRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.TradeSectionRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.BillDataResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.ClearResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.CommodityPropertyResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.DateTimeResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.KLineResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.QuoteResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.ResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.TradeSectionResponseVO;
import gnnt.MEBS.Widget.ProgressDialog;
import gnnt.MEBS.gnntUtil.tools.DateUtil;
import gnnt.MEBS.gnntUtil.tools.NetWorkFile;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

/**
 * Relies on inherited state that it does not declare: mHandler, mProgressDialog,
 * mQuotationConnectionService, mAskDataIntervalTime, and the flags mHasResume, mIsCurShowFragment,
 * mIsFirstLook, mHasCacheData, mRequestPaintDataMode and mIsFreshRequest, which together decide
 * what startAsk, stopAsk and refresh send.
 */
public class KLineFragment extends BaseGraphFragment
{
    //////////////////////////////////////////////////////////////////////////////////////////////
    //成员变量
    //////////////////////////////////////////////////////////////////////////////////////////////

    public static final String TAG = "KLineFragment";  //日志标签
    private ImageButton mIbShowOrHide;   //控制K线按钮显示与隐藏的按钮
    private ImageButton mIbZoomUp;  //放大按钮
    private ImageButton mIbZoomDown;  //缩小按钮
    private ImageButton mIbMoveLeft;   //左移按钮
    private ImageButton mIbMoveRight;  //右移按钮
    private LinearLayout mLlControl;  //控制按钮栏布局
    private KLineView mPaintView;   //k线图画布
    /**
     * Starts false, so the first click on the show/hide button takes the "show" branch in
     * mOnClickListener and makes the four zoom and move buttons visible.
     */
    private boolean mIsButtonShow = false;    //控制按钮显示与隐藏的控制开关
    /**
     * Each of these four pressed flags is set true on ACTION_DOWN and false on ACTION_UP or
     * ACTION_CANCEL. The matching repeat runnable reads its flag after every step to decide
     * whether to post itself again.
     */
    private boolean mIsZoomUpBtnPressed = false;  //放大按钮是否被持续的按着
    private boolean mIsZoomDownBtnPressed = false;  //缩小按钮是否被持续的按着
    private boolean mIsMoveLeftBtnPressed = false;  //左移按钮是否被持续的按着
    private boolean mIsMoveRightBtnPressed = false;  //右移按钮是否被持续的按着
    /**
     * At 10 ms, a held move button steps the chart about 100 times a second, while zoom (100 ms)
     * steps about 10 times a second.
     */
    private final int MOVE_BUTTON_TOUCH_TIME_OUT = 10;  //左移、右移按钮连续触发间隔
    private final int ZOOM_BUTTON_TOUCH_TIME_OUT = 100;  //放大缩小按钮连续触发间隔
    /**
     * Single shared state for the chart. onResume takes it from the service cache or creates it,
     * every receive method mutates it in place, the view redraws from it, and onDestroy hands it
     * back to the service. Most methods dereference it without a null check, so they must run
     * after onResume has set it.
     */
    private KLineCommodityData mCommodityData;      //商品数据结构体
    /**
     * 60000 ms, i.e. one system-time request per minute in modes 2 and 3.
     */
    private final long ASK_TIME_INTERVAL_TIME = 60000;  //请求系统时间的时间间隔
    /**
     * Both loader fields are assigned either from LoaderManager.getLoader or inside
     * onCreateLoader. askHistoryKLine casts them to MinTask/DayTask to set the URL and file number
     * before triggering a load.
     */
    private Loader<List<KLineData>> mMinTask;  //5分钟K线请求任务
    private Loader<List<KLineData>> mDayTask;  //日K线请求任务
    private static final int DAY_TASK_FLAG = 0;  //日K线加载器标识
    private static final int MIN_TASK_FLAG = 1;  //5分钟K线加载器标识
    /**
     * Set only by askHistoryKLine. onLoadFinished drops any result that arrives while it is still
     * false, so a loader delivery before the first history request leaves the chart untouched.
     */
    private boolean mIsRequestedHistory = false;  //是否已请求历史数据， false - 不是    true - 是
    /**
     * True only while this fragment waits for a property reply it asked for itself, after a
     * trade-section reply found no cached property. Case 3 in onReceive ignores property packets
     * otherwise, and clears the flag when the matching one arrives.
     */
    private boolean mIsRequestedCommodityProperty = false;   //是否已主动请求商品属性， false - 不是  true - 是
    /**
     * Set when cached data lacks the K-line array for the current cycle. It forces startAsk to
     * call reAskWhenSlide even on the first look, and is cleared there.
     */
    private boolean mIsSpecialHappened = false;
    /**
     * Guards against overlapping history downloads. askHistoryKLine sets it false when it starts a
     * load, and onLoadFinished sets it true again first thing.
     */
    private boolean mIsAskHistoryKLineFinished = true;
    /**
     * Starts at 0, so the first clear packet is always handled. A later one within 60 s of the
     * last handled one is dropped by receiveClear.
     */
    private long mLastReceiveClearTime;   //上次收到清盘时间

    //////////////////////////////////////////////////////////////////////////////////////////////
    //方法
    //////////////////////////////////////////////////////////////////////////////////////////////

    //根据参数得到当前Fragment的一个实例
    public static KLineFragment getInstance(String marketId, String commodityId,
                                            int marketType)
    {
        // The keys written here ("marketId", "commodityId", "marketType") are the ones onResume
        // reads back, so they must stay in step. Passing them through arguments lets the fragment
        // be recreated by the system with the same commodity.
        Bundle bundle = new Bundle();
        bundle.putString("marketId", marketId);
        bundle.putString("commodityId", commodityId);
        bundle.putInt("marketType", marketType);
        KLineFragment klineFragment = new KLineFragment();
        klineFragment.setArguments(bundle);
        return klineFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.hq_fragment_kline, null);
        mLlControl = (LinearLayout) rootView.findViewById(R.id.ll_kline_control);
        mIbShowOrHide = (ImageButton) rootView.findViewById(R.id.ib_control_ib_show_hide);
        mIbZoomUp = (ImageButton) rootView.findViewById(R.id.ib_zoom_up);
        mIbZoomDown = (ImageButton) rootView.findViewById(R.id.ib_zoom_down);
        mIbMoveLeft = (ImageButton) rootView.findViewById(R.id.ib_move_left);
        mIbMoveRight = (ImageButton) rootView.findViewById(R.id.ib_move_right);
        FrameLayout klineLayout = (FrameLayout) rootView.findViewById(R.id.fl_kline);
        // The chart view is created in code with this fragment as its owner, then added to the
        // fl_kline frame at full width and height. Every later draw or zoom goes through
        // mPaintView.
        mPaintView = new KLineView(getActivity(), this);
        mPaintView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        klineLayout.addView(mPaintView);

        //设置监听
        mIbShowOrHide.setOnClickListener(mOnClickListener);  //控制隐藏和显示按钮的监听
        mIbZoomUp.setOnClickListener(mOnClickListener);      //放大按钮的监听
        mIbZoomDown.setOnClickListener(mOnClickListener);    //缩小按钮的监听
        mIbMoveLeft.setOnClickListener(mOnClickListener);    //左移按钮的监听
        mIbMoveRight.setOnClickListener(mOnClickListener);   //右移按钮的监听
        //设置OnTouch监听
        mIbZoomUp.setOnTouchListener(mOnTouchListener);   //放大
        mIbZoomDown.setOnTouchListener(mOnTouchListener);  //缩小
        mIbMoveLeft.setOnTouchListener(mOnTouchListener);  //左移
        mIbMoveRight.setOnTouchListener(mOnTouchListener);   //右移
        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // On later resumes only polling is restarted, and only for the visible page. The setup
        // block below runs once per fragment instance, because mHasResume is set true at the end
        // of the first pass.
        if (mHasResume && mIsCurShowFragment) {
            startAsk();
        }
        if (!mHasResume) {
            //获取服务
            mQuotationConnectionService = QuotationConnectionService.getInstance();
            mQuotationConnectionService.registerQuotationReceiveListener(this);
            //获取观察者对象
            final ViewTreeObserver viewTreeObserver = mPaintView.getViewTreeObserver();
            //初始化数据结构体
            Bundle bundle = this.getArguments();
            CommodityInfo commodityInfo = new CommodityInfo(bundle.getString("marketId"), bundle
                    .getString("commodityId"));
            // Cache lookup by commodity. If nothing is cached, or the cached entry lacks its info
            // or market data, a fresh structure is built with the market type passed in the
            // arguments.
            mCommodityData = mQuotationConnectionService.getKLineCommodityData(commodityInfo);
            if (mCommodityData == null || mCommodityData.commodityInfo == null
                    || mCommodityData.commodityMarketData == null) {   //没有缓存数据，新建数据结构体
                mCommodityData = new KLineCommodityData();
                mCommodityData.commodityInfo = commodityInfo;
                mCommodityData.commodityMarketData = new CommodityMarketData();
                mCommodityData.commodityMarketData.marketType = bundle.getInt("marketType");
            }

            // Without quote, property or trade sections, the cached structure cannot be drawn
            // normally. Sections and property are copied from the service tables, and a single
            // draw with code 0 is scheduled for after the first layout, when the view has a size.
            // The listener removes itself, so it runs once.
            if (mCommodityData.quote == null || mCommodityData.commodityProperty == null
                    || mCommodityData.commodityMarketData.tradeSectionList == null) {
                getPropertySectionFromService();
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
                {
                    @Override
                    public void onGlobalLayout()
                    {
                        mPaintView.invalidateView(mCommodityData, 0);
                        if (viewTreeObserver.isAlive()) {
                            viewTreeObserver.removeGlobalOnLayoutListener(this);
                        }
                    }
                });
            } else {   //有缓存数据就取数据，不请求
                // Cache path. mHasCacheData keeps startAsk from calling askDataOnce, so no full
                // request chain is sent for data already held.
                mHasCacheData = true;
                int curCycle = mPaintView.getCurrentCycle();
                // Picks the K-line array the current cycle needs: cycles 1–2 use dayKLine, cycle 3
                // uses monthKLine, and higher cycles use min5KLine. (&& binds tighter than ||.) If
                // that array is empty, all chart data is cleared and mIsSpecialHappened makes
                // startAsk request it again.
                if (curCycle <= 2
                        && (mCommodityData.dayKLine == null || mCommodityData.dayKLine.length <= 0)
                        || curCycle == 3
                        && (mCommodityData.monthKLine == null || mCommodityData.monthKLine.length <= 0)
                        || curCycle > 3
                        && (mCommodityData.min5KLine == null || mCommodityData.min5KLine.length <= 0)) {
                    mIsSpecialHappened = true;
                    emptyPaintData();
                } else {
                    viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
                    {
                        @Override
                        public void onGlobalLayout()
                        {
                            // After layout: draws the cached data, rebuilds the minute-cycle bars
                            // from the whole cached 5-minute list (mode argument 2), then draws
                            // again so the rebuilt bars appear.
                            mPaintView.invalidateView(mCommodityData, 100);
                            if (mCommodityData.min5KLine != null) {
                                mPaintView.makeMinCycleWhenNotFive(Arrays.asList(mCommodityData.min5KLine),
                                        2, null);
                            }
                            mPaintView.invalidateView(mCommodityData, 100);
                            if (viewTreeObserver.isAlive()) {
                                viewTreeObserver.removeGlobalOnLayoutListener(this);
                            }
                        }
                    });
                }
            }
            if (mIsCurShowFragment) {
                startAsk();
            }

            // getLoader returns loaders that already exist. When none exist, initLoader calls
            // onCreateLoader, which stores the new loaders in these same fields, so the casts
            // below find an instance either way. The loaders receive the progress dialog so that
            // deliverResult can dismiss it.
            mDayTask = getLoaderManager().getLoader(DAY_TASK_FLAG);
            mMinTask = getLoaderManager().getLoader(MIN_TASK_FLAG);
            getLoaderManager().initLoader(DAY_TASK_FLAG, null, loaderCallBack);
            getLoaderManager().initLoader(MIN_TASK_FLAG, null, loaderCallBack);
            ((DayTask) mDayTask).setProgressDialog(mProgressDialog);
            ((MinTask) mMinTask).setProgressDialog(mProgressDialog);
        }
        mHasResume = true;
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Stops the timers (mode 2) or the delayed request and time timer (mode 3) whenever the
        // fragment leaves the foreground; onResume restarts them via startAsk.
        stopAsk();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The dialog and the four repeat runnables are cleared so that nothing posted earlier runs
        // against this fragment after destruction. The data structure is written back to the
        // service so that a new instance for the same commodity can start from cache. The chart's
        // virtual ratio is also stored.
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mHandler.removeCallbacks(
                mZoomUpRunnable);    //移除按钮连续触发的回调
        mHandler.removeCallbacks(mZoomDownRunnable);
        mHandler.removeCallbacks(mMoveLeftRunnable);
        mHandler.removeCallbacks(mMoveRightRunnable);
        if (mQuotationConnectionService != null) {
            mQuotationConnectionService.putKLineCommodityData(mCommodityData.commodityInfo,
                    mCommodityData);
            mQuotationConnectionService.unregisterQuotationReceiveListener(this);
            mQuotationConnectionService.setStoredVirtualRatio(
                    mPaintView.getCurVirtualRatio());   //记录下虚值比例
        }
    }

    @Override
    public void startAsk()
    {
        // Sends the full request chain only on the very first visible start, and only when there
        // was no cache. Later starts rely on reAskWhenSlide, which sends requests just for what is
        // missing.
        if (mIsFirstLook && !mHasCacheData) {
            askDataOnce();
        }
        // Mode 1 posts no timers and only fills gaps. Mode 2 first removes both timers, so calling
        // startAsk twice does not leave two copies of each runnable posted, then starts repeating
        // data and time requests. Mode 3 sends one data request after 1000 ms and starts the
        // repeating time request.
        if (mRequestPaintDataMode == 1) {
            if (!mIsFirstLook || mIsSpecialHappened) {
                reAskWhenSlide();
                mIsSpecialHappened = false;
            }
        } else if (mRequestPaintDataMode == 2) {
            stopCircleAskData();
            stopCircleAskTime();
            if (!mIsFirstLook || mIsSpecialHappened) {
                reAskWhenSlide();
                mIsSpecialHappened = false;
            }
            startCircleAskData(mAskDataIntervalTime);
            startCircleAskTime(ASK_TIME_INTERVAL_TIME);
        } else if (mRequestPaintDataMode == 3) {
            if (!mIsFirstLook || mIsSpecialHappened) {
                reAskWhenSlide();
                mIsSpecialHappened = false;
            }
            mHandler.postDelayed(askDataDelayRunnable, 1000);
            startCircleAskTime(ASK_TIME_INTERVAL_TIME);
        }
        // Cleared after the first call, so from now on every start goes through the reAskWhenSlide
        // branch.
        mIsFirstLook = false;
    }

    @Override
    public void stopAsk()
    {
        // Undoes what startAsk scheduled for the current mode. In mode 3 the service's current
        // page is reset to -100 only if it still holds 2, the value this fragment's requests set,
        // so a value set elsewhere is left alone.
        if (mRequestPaintDataMode == 2) {
            stopCircleAskData();
            stopCircleAskTime();
        } else if (mRequestPaintDataMode == 3) {
            if (mQuotationConnectionService.getCurPage()
                    == 2) {  //设置为非活动页面
                mQuotationConnectionService
                        .setCurPage(-100);
            }
            mHandler.removeCallbacks(askDataDelayRunnable);
            stopCircleAskTime();
        }
    }

    //启动循环请求行情数据
    public void startCircleAskData(long timeInterval)
    {
        // Negative intervals are rejected with a log entry; zero is accepted. The delay given here
        // only sets the first run, because askDataRunnable reposts itself with
        // mAskDataIntervalTime.
        if (timeInterval < 0) {
            Log.e(TAG, "循环请求间隔时间不能小于0");
            return;
        }
        mHandler.postDelayed(askDataRunnable, timeInterval);
    }

    //停止循环请求行情数据
    public void stopCircleAskData()
    {
        mHandler.removeCallbacks(askDataRunnable);
    }

    //启动循环请求系统时间
    public void startCircleAskTime(long timeInterval)
    {
        if (timeInterval < 0) {
            Log.e(TAG, "循环请求间隔时间不能小于0");
            return;
        }
        // As with the data timer, this sets only the first delay; askTimeRunnable reposts itself
        // every ASK_TIME_INTERVAL_TIME.
        mHandler.postDelayed(askTimeRunnable, timeInterval);
    }

    //停止循环请求系统时间
    public void stopCircleAskTime()
    {
        mHandler.removeCallbacks(askTimeRunnable);
    }

    //从缓存中得到商品市场数据、商品属性数据
    private void getPropertySectionFromService()
    {
        // Copies the market's trade sections only when the market table has an entry for this
        // market. The property lookup can yield null, which later makes askDataOnce start with a
        // trade-section request.
        if (mQuotationConnectionService.getMarketDataTable().get(mCommodityData.commodityInfo.marketID)
                != null) {
            MarketDataVO marketDataVO = mQuotationConnectionService.getMarketDataTable()
                    .get(mCommodityData.commodityInfo.marketID);
            mCommodityData.commodityMarketData.tradeSectionList = marketDataVO.tradeSectionList;
        }
        mCommodityData.commodityProperty = mQuotationConnectionService
                .getCommodityPropertyTable().get(mCommodityData.commodityInfo);
    }

    //请求一次数据
    @Override
    public void askDataOnce()
    {
        // Shows the progress dialog; it is dismissed by a fresh quote reply, a K-line reply or
        // loader delivery. With sections or property missing, only a trade-section request is sent
        // here. The chain then continues in onReceive: case 8 stores sections and either asks for
        // the property (case 3) or calls askPaintData directly.
        if (mCommodityData == null) {
            return;
        }
        mProgressDialog.show();
        if (mCommodityData.commodityMarketData.tradeSectionList == null
                || mCommodityData.commodityProperty == null) {
            TradeSectionRequestVO vo = new TradeSectionRequestVO();
            vo.marketID = mCommodityData.commodityInfo.marketID;
            mQuotationConnectionService.askForData(vo);
        } else {
            askPaintData();
        }
    }

    public void askPaintData()
    {
        // Sends four requests in a row: quote with time "0", tick data, K-line for the current
        // cycle, and system time. Their replies are handled independently in onReceive.
        QuoteRequestVO quoteRequestVO = new QuoteRequestVO();   //请求行情
        quoteRequestVO.commodityInfo = mCommodityData.commodityInfo;
        quoteRequestVO.time = "0";
        mQuotationConnectionService.askForData(quoteRequestVO);
        BillDataRequestVO billDataRequestVO = new BillDataRequestVO();  //请求分笔
        billDataRequestVO.commodityInfo = mCommodityData.commodityInfo;
        billDataRequestVO.isJoinCalculate = false;
        // Tick range. With ticks already held, startNum is the last number plus one and endNum is
        // -1; e.g. last num 57 asks from 58. With no ticks, startNum -1 and endNum 20 are sent.
        if (mCommodityData != null && mCommodityData.billDataList != null
                && mCommodityData.billDataList.size() > 0) {
            billDataRequestVO.startNum =
                    mCommodityData.billDataList.get(mCommodityData.billDataList.size() - 1).num + 1;
            billDataRequestVO.endNum = -1L;
        } else {
            billDataRequestVO.startNum = -1L;
            billDataRequestVO.endNum = 20L;
        }
        mQuotationConnectionService.askForData(billDataRequestVO);
        KLineRequestVO kLineRequestVO = new KLineRequestVO();  //请求K线
        kLineRequestVO.commodityInfo = mCommodityData.commodityInfo;
        // K-line type per cycle: 1 and 2 ask type 0 starting at the date of the last dayKLine bar,
        // 3 asks type 2 from the last monthKLine bar, and any other cycle asks type 5 from the
        // last min5KLine bar. An empty array sends startTime 0. receiveKLine dispatches on the
        // same type codes.
        switch (mPaintView.getCurrentCycle()) {
            case 1: //日线
            case 2: //周线
                kLineRequestVO.kLintType = 0;
                if (mCommodityData != null && mCommodityData.dayKLine != null
                        && mCommodityData.dayKLine.length > 0) {
                    kLineRequestVO.startTime =
                            mCommodityData.dayKLine[mCommodityData.dayKLine.length - 1].date;
                } else {
                    kLineRequestVO.startTime = 0L;
                }
                break;
            case 3:  //月线
                kLineRequestVO.kLintType = 2;
                if (mCommodityData != null && mCommodityData.monthKLine != null
                        && mCommodityData.monthKLine.length > 0) {
                    kLineRequestVO.startTime =
                            mCommodityData.monthKLine[mCommodityData.monthKLine.length - 1].date;
                } else {
                    kLineRequestVO.startTime = 0L;
                }
                break;
            default:  //分钟线
                kLineRequestVO.kLintType = 5;
                if (mCommodityData != null && mCommodityData.min5KLine != null
                        && mCommodityData.min5KLine.length > 0) {
                    kLineRequestVO.startTime =
                            mCommodityData.min5KLine[mCommodityData.min5KLine.length - 1].date;
                } else {
                    kLineRequestVO.startTime = 0L;
                }
                break;
        }
        mQuotationConnectionService.askForData(kLineRequestVO);
        DateTimeRequestVO dateTimeRequestVO = new DateTimeRequestVO();  //请求系统时间
        dateTimeRequestVO.marketID = mCommodityData.commodityInfo.marketID;
        mQuotationConnectionService.askForData(dateTimeRequestVO);
        // In mode 3 each paint request marks page 2 as current in the service; stopAsk resets it.
        if (mRequestPaintDataMode == 3) {
            //设置活动页面
            mQuotationConnectionService.setCurPage(2);
        }
    }

    //请求K线数据
    public void askKLineData()
    {
        // Same cycle-to-type and startTime logic as in askPaintData, but sends only the K-line
        // request, with the dialog shown until the reply arrives.
        mProgressDialog.show();
        KLineRequestVO kLineRequestVO = new KLineRequestVO();
        kLineRequestVO.commodityInfo = mCommodityData.commodityInfo;
        switch (mPaintView.getCurrentCycle()) {
            case 1: //日线
            case 2: //周线
                kLineRequestVO.kLintType = 0;
                if (mCommodityData != null && mCommodityData.dayKLine != null
                        && mCommodityData.dayKLine.length > 0) {
                    kLineRequestVO.startTime =
                            mCommodityData.dayKLine[mCommodityData.dayKLine.length - 1].date;
                } else {
                    kLineRequestVO.startTime = 0L;
                }
                break;
            case 3:  //月线
                kLineRequestVO.kLintType = 2;
                if (mCommodityData != null && mCommodityData.monthKLine != null
                        && mCommodityData.monthKLine.length > 0) {
                    kLineRequestVO.startTime =
                            mCommodityData.monthKLine[mCommodityData.monthKLine.length - 1].date;
                } else {
                    kLineRequestVO.startTime = 0L;
                }
                break;
            default:  //分钟线
                kLineRequestVO.kLintType = 5;
                if (mCommodityData != null && mCommodityData.min5KLine != null
                        && mCommodityData.min5KLine.length > 0) {
                    kLineRequestVO.startTime =
                            mCommodityData.min5KLine[mCommodityData.min5KLine.length - 1].date;
                } else {
                    kLineRequestVO.startTime = 0L;
                }
                break;
        }
        mQuotationConnectionService.askForData(kLineRequestVO);
    }

    //定时请求行情数据
    @Override
    public void askDataTimer()
    {
        // Periodic request for new ticks and a quote. For minute cycles 4–7 the request carries
        // isJoinCalculate = true; receiveBillData folds replies with that flag into 5-minute bars
        // only when the cycle is above 3.
        BillDataRequestVO billDataRequestVO = new BillDataRequestVO();  //请求分笔
        billDataRequestVO.commodityInfo = mCommodityData.commodityInfo;
        switch (mPaintView.getCurrentCycle()) {
            case 4:
            case 5:
            case 6:
            case 7:  //分钟线
                billDataRequestVO.isJoinCalculate = true;
                break;
            default:
                billDataRequestVO.isJoinCalculate = false;
                break;
        }
        if (mCommodityData != null && mCommodityData.billDataList != null
                && mCommodityData.billDataList.size() > 0) {
            BillDataResponseVO.BillData billData = mCommodityData.billDataList.get(mCommodityData.billDataList.size() - 1);
            // Mode 3 repeats the last held tick number while other modes ask from the next one;
            // e.g. last num 57 gives 57 versus 58. Repeats are harmless: receiveBillData drops a
            // mode-3 packet whose last number is not above 57, and addBillData skips numbers
            // already held.
            if (mRequestPaintDataMode == 3) {
                billDataRequestVO.startNum = billData.num;
            } else {
                billDataRequestVO.startNum = billData.num + 1;
            }
            billDataRequestVO.endNum = -1L;
        } else {
            billDataRequestVO.startNum = -1L;
            billDataRequestVO.endNum = 20L;
        }
        mQuotationConnectionService.askForData(billDataRequestVO);
        QuoteRequestVO quoteRequestVO = new QuoteRequestVO();   //请求行情
        quoteRequestVO.commodityInfo = mCommodityData.commodityInfo;
        // Sends the last quote's time as yyyyMMddHHmmss, except in mode 3, after refresh
        // (mIsFreshRequest), or when no quote is held; those cases send "0".
        if (mCommodityData != null && mCommodityData.quote != null
                && mRequestPaintDataMode != 3
                && !mIsFreshRequest) {
            quoteRequestVO.time =
                    DateUtil.formatDate(mCommodityData.quote.time, "yyyyMMddHHmmss");
        } else {
            quoteRequestVO.time = "0";
        }
        mQuotationConnectionService.askForData(quoteRequestVO);
        if (mRequestPaintDataMode == 3) {
            //设置活动页面
            mQuotationConnectionService.setCurPage(2);
        }
    }

    //网络接收数据
    @Override
    public void onReceive(ResponseVO responseVO)
    {
        // Market-type updates (protocol 1) and clears (protocol 14) are applied even when the page
        // is not visible, so cached data stays consistent. Every other reply is processed only for
        // the visible page.
        if (responseVO == null) {
            return;
        }
        if (responseVO.getProtocolName() == 1) {
            // Reads the market type from the service's market table. An entry for this market is
            // expected to exist when protocol 1 arrives.
            mCommodityData.commodityMarketData.marketType = QuotationConnectionService
                    .getInstance().getMarketDataTable().get(mCommodityData.commodityInfo.marketID)
                    .marketType;
        }

        if (responseVO.getProtocolName() == 14) {
            receiveClear((ClearResponseVO) responseVO);
        }

        if (!mIsCurShowFragment) {  //不是当前页面
            return;
        }
        switch (responseVO.getProtocolName()) {
            case 1:  //商品状态改变协议
                askDataOnce();
                break;
            case 3:   //商品属性
                // Property replies are acted on only after this fragment asked for one in case 8.
                // A reply is accepted only if its first entry matches both this commodity and this
                // market.
                if (!mIsRequestedCommodityProperty) {
                    break;
                }
                CommodityPropertyResponseVO propertyResponseVO = (CommodityPropertyResponseVO) responseVO;
                if (propertyResponseVO.commodityPropertyList == null
                        || propertyResponseVO.commodityPropertyList.size() == 0) {   //属性列表为空则不处理
                    break;
                }
                if (!propertyResponseVO.commodityPropertyList.get(0).commodityID
                        .equals(mCommodityData.commodityInfo.commodityID) || !propertyResponseVO.commodityPropertyList
                        .get(0).marketID.equals(mCommodityData.commodityInfo.marketID)) {
                    return;
                }
                // The flag is cleared before askPaintData, so further property packets for the
                // same commodity are ignored.
                mIsRequestedCommodityProperty = false;
                mCommodityData.commodityProperty = propertyResponseVO.commodityPropertyList.get(0);
                askPaintData();
                break;
            case 8:  //交易时间
                // Second step of the askDataOnce chain. The trade sections for this market are
                // stored and the property table is checked again. If the property is still absent
                // it is requested (the flag marks that request); otherwise the paint data request
                // goes out at once.
                TradeSectionResponseVO tradeSectionResponseVO = (TradeSectionResponseVO) responseVO;
                if (!tradeSectionResponseVO.marketID
                        .equals(mCommodityData.commodityInfo.marketID)) {
                    return;
                }
                mCommodityData.commodityMarketData.tradeSectionList =
                        tradeSectionResponseVO.tradeSetionList;
                mCommodityData.commodityProperty = mQuotationConnectionService
                        .getCommodityPropertyTable().get(mCommodityData.commodityInfo);
                if (mCommodityData.commodityProperty == null) {
                    Log.d("表中商品属性为空，请求", "ghxa");
                    mIsRequestedCommodityProperty = true;
                    CommodityPropertyRequestVO commodityPropertyRequestVO =
                            new CommodityPropertyRequestVO();
                    commodityPropertyRequestVO.marketID = mCommodityData.commodityInfo.marketID;
                    commodityPropertyRequestVO.commodityID = mCommodityData.commodityInfo.commodityID;
                    mQuotationConnectionService.askForData(commodityPropertyRequestVO);
                } else {
                    Log.d("表中商品属性不为空，不请求商品属性", "ghxa");
                    askPaintData();
                }
                break;
            case 4:  //行情协议
                QuoteResponseVO quoteResponseVO = (QuoteResponseVO) responseVO;
                if (quoteResponseVO.quote == null) {
                    return;
                }
                if (!quoteResponseVO.quote.marketID.equals(mCommodityData.commodityInfo.marketID)
                        || !quoteResponseVO.quote.commodityID.equals(mCommodityData.commodityInfo.commodityID)) {
                    return;
                }
                // The first matching quote after refresh ends the refresh: the dialog closes, and
                // mIsFreshRequest is cleared so later timer requests send the last quote time
                // again.
                if (mIsFreshRequest) {
                    mIsFreshRequest = false;
                    mProgressDialog.dismiss();
                }
                receiveQuote(quoteResponseVO);
                // The quote affects two parts of the view, so it is drawn with codes 1 and 3 in
                // that order.
                mPaintView.invalidateView(mCommodityData, 1);
                mPaintView.invalidateView(mCommodityData, 3);
                break;
            case 9:  //系统时间协议
                DateTimeResponseVO dateTimeResponseVO = (DateTimeResponseVO) responseVO;
                if (!dateTimeResponseVO.marketID.equals(mCommodityData.commodityInfo.marketID)) {
                    return;
                }
                Log.d("收到系统时间", "系统时间:" + dateTimeResponseVO.time + "----");
                receiveDateTime(dateTimeResponseVO);
                mPaintView.invalidateView(mCommodityData, 3);
                break;
            case 7:   //分笔
                BillDataResponseVO billDataResponseVO = (BillDataResponseVO) responseVO;
                if (!billDataResponseVO.marketID.equals(mCommodityData.commodityInfo.marketID)
                        || !billDataResponseVO.commodityID.equals(mCommodityData.commodityInfo.commodityID)) {
                    return;
                }
                Log.d("KlineView_收到分笔数据", "----");
                // The ticks are merged into the shared list (and, for minute cycles, into 5-minute
                // bars) before the redraws with codes 2 and 3 read them.
                receiveBillData(billDataResponseVO);
                mPaintView.invalidateView(mCommodityData, 2);
                mPaintView.invalidateView(mCommodityData, 3);
                break;
            case 21:  //K线
                KLineResponseVO kLineResponseVO = (KLineResponseVO) responseVO;
                if (!kLineResponseVO.commodityInfo.marketID
                        .equals(mCommodityData.commodityInfo.marketID) || !kLineResponseVO.commodityInfo.commodityID
                        .equals(mCommodityData.commodityInfo.commodityID)) {
                    return;
                }
                // A K-line reply closes the dialog opened by askDataOnce, askKLineData or
                // reAskWhenSlide before merging the bars.
                mProgressDialog.dismiss();
                receiveKLine(kLineResponseVO);
                mPaintView.invalidateView(mCommodityData, 3);
                break;
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    //接收行情相关函数
    //////////////////////////////////////////////////////////////////////////////////////////////

    //接收清盘数据包
    private void receiveClear(ClearResponseVO clearResponseVO)
    {
        // Only clears for this market count, and TextUtils.equals tolerates a null market id.
        // Handled clears are throttled: with one at t = 0 s, another at t = 30 s is ignored and
        // one at t = 61 s is processed. Quote and ticks are dropped and redrawn with code 100, and
        // the trade sections are nulled so that askDataOnce restarts from the trade-section
        // request. K-line arrays are kept.
        if (TextUtils.equals(clearResponseVO.marketID, mCommodityData.commodityInfo.marketID)) {
            long curReceiveTime = System.currentTimeMillis();
            if (curReceiveTime - mLastReceiveClearTime < 60 * 1000) { //时间间隔在一分钟内
                return;
            } else {
                mLastReceiveClearTime = curReceiveTime;
            }
            mCommodityData.quote = null;
            mCommodityData.billDataList = null;
            mPaintView.invalidateView(mCommodityData, 100);
            mCommodityData.commodityMarketData.tradeSectionList = null;
            askDataOnce();
        }
    }

    //接收、处理分笔数据
    private void receiveBillData(BillDataResponseVO billDataResponseVO)
    {
        // Empty packets are ignored. In mode 3, a packet whose last tick number is not above the
        // last held number carries nothing new and is dropped before any state changes.
        if (billDataResponseVO == null || billDataResponseVO.billDataList == null
                || billDataResponseVO.billDataList.size() == 0) {
            return;
        }
        Log.d("收到分笔数据", billDataResponseVO.billDataList.size() + "条ghxa");
        if (mRequestPaintDataMode == 3
                && mCommodityData.billDataList != null && mCommodityData.billDataList
                .size() > 0) {  //并且上次的编号大于等于现在收到的编号，那么这个数据包就不用处理了
            int endNo =
                    mCommodityData.billDataList.get(mCommodityData.billDataList.size() - 1).num;
            if (billDataResponseVO.billDataList.get(billDataResponseVO.billDataList.size() - 1).num
                    <= endNo) {
                Log.d("收到分笔数据", "是服务端莫名推送，不用处理ghxa");
                return;
            }
        }
        if (mCommodityData.billDataList == null) {
            mCommodityData.billDataList = new Vector<>();
        }
        //如果包含参与计算的标志
        if (billDataResponseVO.isJoinCalculate && mPaintView.getCurrentCycle() > 3) {
            BillDataResponseVO.BillData lastBill = null;
            if (mCommodityData.billDataList.size() > 0) {
                lastBill =
                        mCommodityData.billDataList.get(mCommodityData.billDataList.size() - 1);
            }
            makeMin5KLineByBill(mCommodityData, billDataResponseVO.billDataList, lastBill);
        }
        addBillData(mCommodityData.billDataList, billDataResponseVO.billDataList);
    }

    //添加分笔数据。处理重复
    private void addBillData(Vector<BillDataResponseVO.BillData> billDataList,
                             List<BillDataResponseVO.BillData> newBillDataList)
    {
        // Three cases. An empty store takes everything, and a packet starting above the last held
        // number is appended whole. Otherwise each new tick is appended only if its number exceeds
        // the current last number, which grows as ticks are added: held ..57 plus new 55–60
        // appends 58, 59, 60. The caller guarantees a non-empty new list.
        if (billDataList.size() == 0) {
            billDataList.addAll(newBillDataList);
            return;
        }
        if (newBillDataList.get(0).num > billDataList.get(billDataList.size() - 1).num) {  //新的比老的大
            billDataList.addAll(newBillDataList);
            return;
        }
        //处理新老分笔的衔接问题，当新老数据有重复的时候，老数据显示优先
        for (int i = 0; i < newBillDataList.size(); i++) {
            if (newBillDataList.get(i).num > billDataList.get(billDataList.size() - 1).num) {
                billDataList.add(newBillDataList.get(i));
            }
        }
    }

    //从分笔数据中计算出自选时间的5分钟K线
    private void makeMin5KLineByBill(KLineCommodityData commodityData,
                                     List<BillDataResponseVO.BillData> billDataList, BillDataResponseVO.BillData lastBill)
    {
        // Bars cannot be built without the quote (for the base price), the ticks, the trade
        // sections and the commodity's section numbers, so any one of them missing means no
        // change.
        if (commodityData == null || commodityData.quote == null || billDataList == null
                || billDataList.size() == 0
                || commodityData.commodityMarketData.tradeSectionList == null
                || commodityData.commodityProperty == null
                || commodityData.commodityProperty.tradeSecNoList == null) {
            //如果有一项为空，则不能做出5分钟K线
            return;
        }
        int oldSize = 0;    //记录原长度
        KLineData lastKLine = null;
        if (commodityData.min5KLine != null) {
            oldSize = commodityData.min5KLine.length;
        }
        // Snapshot of the previous last bar's date and totals, taken before any tick changes it.
        // It is handed to makeMinCycleWhenNotFive together with the changed tail.
        if (oldSize != 0) {   //原K线长度不为0才copy
            lastKLine = new KLineData();
            lastKLine.date = commodityData.min5KLine[oldSize - 1].date;
            lastKLine.totalAmount = commodityData.min5KLine[oldSize - 1].totalAmount;
            lastKLine.totalMoney = commodityData.min5KLine[oldSize - 1].totalMoney;
        }
        //得到最新的时间,并且补齐当前时间
        CommodityMarketData marketData = commodityData.commodityMarketData;
        // Pads the 5-minute list up to the market's current date and time using yesterday's
        // balance price and today's file number, merging any added bars in through CopyKLineData.
        // receiveDateTime keeps that date and time current.
        List<KLineData> missingList =
                CommonUtils.AddMin5KLineToCurTime(commodityData, commodityData.min5KLine,
                        marketData.date, marketData.time, commodityData.quote.yesterBalancePrice,
                        mCommodityData.todayMin5KLineFileNo);
        if (missingList != null && missingList.size() > 0) {
            commodityData.min5KLine =
                    CommonUtils.CopyKLineData(missingList, commodityData.min5KLine);
        }
        //商品属性
        CommodityPropertyResponseVO.CommodityProperty property = commodityData.commodityProperty;
        //得到交易时间分段
        List<TradeSectionResponseVO.TradeSection> timeSectionList =
                CommonUtils.GetTimeRange(commodityData.commodityMarketData.tradeSectionList,
                        property.tradeSecNoList);
        //上次K线的最新数据
        KLineData curKLine = null;
        // Tick totals are cumulative, so each tick adds only its difference from the previous
        // tick: totals 1000 then 1030 add 30 to the bar. The baseline starts from lastBill, or
        // from 0 when there is none, in which case the first tick's whole total counts.
        double lastMoney = 0.0;
        long lastAmount = 0;
        if (lastBill != null) {
            lastMoney = lastBill.totalMoney;
            lastAmount = lastBill.totalAmount;
        }
        KLineData[] min5KLine = commodityData.min5KLine;
        if (min5KLine != null && min5KLine.length > 0) {
            curKLine = min5KLine[min5KLine.length - 1];
        }
        long curTime;
        for (int i = 0; i < billDataList.size(); i++) {
            BillDataResponseVO.BillData billData = billDataList.get(i);
            // Because of the continue, a zero-price tick adds nothing to any bar and does not move
            // the volume/money baseline either.
            if (billData.curPrice <= 0) {
                continue;   //当前成交价为0，则此分笔不做处理
            }
            //K线时间
            curTime =
                    (billData.tradeDate * 10000L) + CommonUtils.GetCurrent5MinTime(billData.tradeDate,
                            billData.tradeTime, timeSectionList);
            // A later key opens a new bar, growing the array by one through a full copy. The same
            // key updates the newest bar. An earlier key changes no bar, but that tick's totals
            // still become the baseline for the next one.
            if (curKLine == null || curTime > curKLine.date) {  //与最新的5分钟K线记录时间不同的新时间
                if (curKLine == null) {   //如果最新的K线为空，表示目前没有一条5分钟K线，就新建第一条
                    curKLine = new KLineData();
                    commodityData.min5KLine = new KLineData[]{curKLine};
                } else {
                    //建立新的5分钟K线，并且把原来最新的5分钟K线对象赋值给新创建的
                    int oldLength = commodityData.min5KLine.length;
                    KLineData[] kLineDatas = new KLineData[oldLength + 1];
                    for (int j = 0; j < oldLength; j++) {
                        kLineDatas[j] = commodityData.min5KLine[j];
                    }
                    curKLine = new KLineData();
                    kLineDatas[oldLength] = curKLine;
                    commodityData.min5KLine = kLineDatas;
                }
                //新建一个K线节点，则把此节点需要的值设置
                curKLine.date = curTime;
                curKLine.openPrice = billData.curPrice;
                curKLine.highPrice = billData.curPrice;
                curKLine.lowPrice = billData.curPrice;
                curKLine.closePrice = billData.curPrice;
                curKLine.reserveCount = billData.reserveCount;
                // A brand-new bar starts with all four prices at this tick's price, and its volume
                // and money are the difference from the previous tick.
                curKLine.totalAmount += billData.totalAmount - lastAmount;
                curKLine.totalMoney += billData.totalMoney - lastMoney;
                curKLine.tradeDayFlag = mCommodityData.todayMin5KLineFileNo;
            } else if (curTime == curKLine.date) { //与最新K线相同的时间
                // A bar with no volume yet, such as a padded one, must take open, high and low
                // from its first real tick rather than keep its placeholder prices.
                if (curKLine.totalAmount == 0) {
                    //如果此节点没有成交量，说明这是第一次给此节点添加成交量，则需要把开、高、低设置为最新成交价
                    curKLine.openPrice = billData.curPrice;
                    curKLine.highPrice = billData.curPrice;
                    curKLine.lowPrice = billData.curPrice;
                }
                if (billData.curPrice > curKLine.highPrice) {
                    curKLine.highPrice = billData.curPrice;
                }
                if (billData.curPrice < curKLine.lowPrice) {
                    curKLine.lowPrice = billData.curPrice;
                }
                curKLine.closePrice = billData.curPrice;
                curKLine.reserveCount = billData.reserveCount;
                curKLine.totalAmount += billData.totalAmount - lastAmount;
                curKLine.totalMoney += billData.totalMoney - lastMoney;
            }
            lastMoney = billData.totalMoney;
            lastAmount = billData.totalAmount;

            //成交均价
            if (property != null && property.unit != 0.0f) {
                curKLine.balancePrice =
                        (float) (curKLine.totalMoney / curKLine.totalAmount / property.unit);
            } else {
                curKLine.balancePrice = (float) (curKLine.totalMoney / curKLine.totalAmount);
            }
        }
        int newSize = 0;    //新的数据长度
        if (commodityData.min5KLine != null) {
            newSize = commodityData.min5KLine.length;
        }
        if (commodityData.min5KLine == null || newSize <= 0) {      //更新后的K线为空，就不用绘制了
            return;
        }
        // Redraw starts at the old last bar, since ticks may have changed it: with 100 bars before
        // and 102 after, subList(99, 102) passes three bars (mode 1) plus the snapshot.
        int flagPos = 0;
        if (oldSize <= 0) {  //原始K线为空
            flagPos = oldSize;
        } else {  //如果长度大于0，把上一条不完整的K也要添加进来
            flagPos = oldSize - 1;
        }
        mPaintView.makeMinCycleWhenNotFive(Arrays.asList(commodityData.min5KLine)
                .subList(flagPos, newSize), 1, lastKLine);
    }

    //接收、处理行情数据包
    private void receiveQuote(QuoteResponseVO quoteResponseVO)
    {
        if (quoteResponseVO == null || quoteResponseVO.quote == null) {
            return;
        }
        // The quote is replaced whole, not merged; onReceive has already checked that it belongs
        // to this commodity.
        mCommodityData.quote = quoteResponseVO.quote;
    }

    //接收、处理K线图数据
    private void receiveKLine(KLineResponseVO kLineResponseVO)
    {
        // Dispatches on the type codes that the requests use: 5 for 5-minute, 0 for day, 2 for
        // month.
        switch (kLineResponseVO.kLineType) {
            case 5:   //收到5分钟K线
                int flagPos;    //起始位置
                int oldSize = 0;    //记录原长度
                if (mCommodityData.min5KLine != null) {
                    oldSize = mCommodityData.min5KLine.length;
                }
                KLineData lastKLine = null;
                if (oldSize != 0) {   //原K线长度不为0才copy
                    lastKLine = new KLineData();
                    lastKLine.date = mCommodityData.min5KLine[oldSize - 1].date;
                    lastKLine.totalAmount = mCommodityData.min5KLine[oldSize - 1].totalAmount;
                    lastKLine.totalMoney = mCommodityData.min5KLine[oldSize - 1].totalMoney;
                }
                mCommodityData.min5KLine = CommonUtils
                        .CopyKLineData(kLineResponseVO.kLineDataList, mCommodityData.min5KLine);
                int newSize = 0;    //新的数据长度
                if (mCommodityData.min5KLine != null) {
                    newSize = mCommodityData.min5KLine.length;
                }
                // As in makeMin5KLineByBill, the redraw passes the old last bar onward (flagPos =
                // oldSize - 1), or the whole list when nothing was held, together with the
                // snapshot of the old last bar.
                if (mCommodityData.min5KLine != null && newSize > 0) {      //更新后的K线不为空才绘制
                    if (oldSize <= 0) {  //原始K线为空
                        flagPos = oldSize;
                    } else {  //如果长度大于0，把上一条不完整的K也要添加进来
                        flagPos = oldSize - 1;
                    }
                    mPaintView.makeMinCycleWhenNotFive(Arrays.asList(mCommodityData.min5KLine)
                            .subList(flagPos, newSize), 1, lastKLine);
                }
                // A null result becomes an empty array, so the length checks in onResume and
                // reAskWhenSlide see "empty" rather than failing.
                if (mCommodityData.min5KLine == null) {   //防止空指针异常
                    mCommodityData.min5KLine = new KLineData[0];
                }
                // File numbers are taken only on the first reply (-1 still set). Today's number is
                // the previous one plus one: preFileNO 41 makes today 42, and 42 is stamped on
                // bars built from ticks. askHistoryKLine and onLoadFinished then count
                // preMin5KLineFileNo downward.
                if (mCommodityData.preMin5KLineFileNo == -1) {
                    mCommodityData.preMin5KLineFileNo = kLineResponseVO.preFileNO;
                }
                if (mCommodityData.todayMin5KLineFileNo == -1) {  //初次进入，设置今日5分钟K线文件号
                    mCommodityData.todayMin5KLineFileNo = (short) (kLineResponseVO.preFileNO + 1);
                }
                break;
            case 0:   //日K线
                mCommodityData.dayKLine = CommonUtils
                        .CopyKLineData(kLineResponseVO.kLineDataList, mCommodityData.dayKLine);
                if (mCommodityData.dayKLine == null) {
                    mCommodityData.dayKLine = new KLineData[0];
                }
                // Only the day file number is recorded; month replies carry none, so
                // askHistoryKLine offers no history for cycle 3.
                if (mCommodityData.preDayKLineFileNo == -1) {
                    mCommodityData.preDayKLineFileNo = kLineResponseVO.preFileNO;
                }
                break;
            case 2:  //月K线
                mCommodityData.monthKLine = CommonUtils
                        .CopyKLineData(kLineResponseVO.kLineDataList, mCommodityData.monthKLine);
                if (mCommodityData.monthKLine == null) {
                    mCommodityData.monthKLine = new KLineData[0];
                }
                break;
        }
    }

    //接收、处理系统时间包
    private void receiveDateTime(DateTimeResponseVO dateTimeResponseVO)
    {
        Log.d("收到系统时间", dateTimeResponseVO.time + "-ghxa");
        // The stored market date and time are what makeMin5KLineByBill pads the 5-minute bars up
        // to.
        CommodityMarketData marketData = mCommodityData.commodityMarketData;
        if (marketData == null) {
            marketData = new CommodityMarketData();
        }
        marketData.date = dateTimeResponseVO.date;
        marketData.time = dateTimeResponseVO.time;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    //请求文件号历史数据
    //////////////////////////////////////////////////////////////////////////////////////////////

    //请求历史K线数据
    public boolean askHistoryKLine()
    {
        // Returns true only when a download was started. Cycles 1–2 load day files and cycles 4–7
        // load 5-minute files; month, an unfinished previous load, or a file number of 0 or less
        // all return false.
        if (!mIsAskHistoryKLineFinished) {  //上一次的异步请求任务没有完成，再次请求，不弹出对话框，提高用户体验
            return false;
        }
        if (mCommodityData == null) {
            return false;
        }
        int curCycle = mPaintView.getCurrentCycle();
        String curURL = "";
        if (1 == curCycle
                || 2 == curCycle) {  //日线、周线取日线数据
            if (mCommodityData.preDayKLineFileNo > 0) {
                mIsAskHistoryKLineFinished = false;
                mIsRequestedHistory = true;
                mProgressDialog.show();
                // URL is the service's HTTP base path followed by marketID/commodityID/day/N.zip.
                // With preDayKLineFileNo 41 it ends in "/day/41.zip"; after a successful load the
                // number drops to 40 for the next request.
                curURL = mQuotationConnectionService.getHttpURLPath() + mCommodityData.commodityInfo.marketID
                        .trim() + "/" + mCommodityData.commodityInfo.commodityID.trim() + "/day/"
                        + mCommodityData.preDayKLineFileNo + ".zip";
                ((DayTask) mDayTask).setCurURL(curURL);
                ((DayTask) mDayTask).setCurFileNo(mCommodityData.preDayKLineFileNo);
                // onContentChanged makes the started loader reload with the URL and file number
                // just set; the result arrives in loaderCallBack.onLoadFinished.
                mDayTask.onContentChanged();
                return true;
            }
        } else if ((4 == curCycle)
                || (5 == curCycle)
                || (6 == curCycle)
                || (7 == curCycle)) {   //5、15、30、1小时线都是取5分钟线数据
            if (mCommodityData.preMin5KLineFileNo > 0) {
                mIsAskHistoryKLineFinished = false;
                mIsRequestedHistory = true;
                mProgressDialog.show();
                // Same scheme for 5-minute history, under "/5min/" with preMin5KLineFileNo.
                curURL = mQuotationConnectionService.getHttpURLPath() + mCommodityData.commodityInfo.marketID
                        .trim() + "/" + mCommodityData.commodityInfo.commodityID.trim() + "/5min/"
                        + mCommodityData.preMin5KLineFileNo + ".zip";
                ((MinTask) mMinTask).setCurURL(curURL);
                ((MinTask) mMinTask).setCurFileNo(mCommodityData.preMin5KLineFileNo);
                mMinTask.onContentChanged();
                return true;
            }
        }
        return false;

    }

    //根据网路地址获取历史流水
    public static List<KLineData> getHistoryData(Context context, String path, int lineLogoFile)
            throws MalformedURLException, NullPointerException, IOException
    {
        InputStream inputStream;
        try {
            // Runs on the loader's worker thread. If the stream cannot be opened and the exception
            // message equals the code checked here, a one-item list whose date is -100 is returned
            // as a marker, which onLoadFinished recognises and ignores. Any other failure leads to
            // an empty list, which onLoadFinished treats as a missing file.
            inputStream = NetWorkFile.getNetWorkCacheFileInputStream(context, path);
        } catch (Exception ex) {
            if ("10086".equals(ex.getMessage())) {   //出错提示码，返回一条日期为-100的标记数据
                List<KLineData> kDataList = new ArrayList<>();
                KLineData kLineData = new KLineData();
                kLineData.date = -100;
                kDataList.add(kLineData);
                return kDataList;
            }
            inputStream = null;
        }
        if (inputStream == null) {
            return new ArrayList<>();
        }
        GZIPInputStream gzip = null;
        try {
            // An empty stream also means no data. Its cached copy is deleted so that a later
            // request for the same URL downloads it afresh instead of reading the empty file
            // again.
            if (inputStream.available() == 0) {  //流是空的，删除对应的缓存文件
                File historyCacheFile = NetWorkFile.getCacheHistoryFileByUrl(context, path);
                if (historyCacheFile != null && historyCacheFile.exists()) {
                    historyCacheFile.delete();
                }
                return new ArrayList<>();
            }
            gzip = new GZIPInputStream(inputStream);
            DataInputStream dis = new DataInputStream(gzip);
            List<KLineData> quoteDatas = new ArrayList<>();
            // Record layout after the leading int count: long date, five floats, long volume,
            // double money and long reserve count, 52 bytes per bar. Every bar is tagged with the
            // file number it came from.
            int listSize = dis.readInt();
            for (int i = 0; i < listSize; i++) {
                KLineData kLineData = new KLineData();
                kLineData.date = dis.readLong();
                kLineData.openPrice = dis.readFloat();
                kLineData.highPrice = dis.readFloat();
                kLineData.lowPrice = dis.readFloat();
                kLineData.closePrice = dis.readFloat();
                kLineData.balancePrice = dis.readFloat();
                kLineData.totalAmount = dis.readLong();
                kLineData.totalMoney = dis.readDouble();
                kLineData.reserveCount = dis.readLong();
                kLineData.tradeDayFlag = lineLogoFile;
                quoteDatas.add(kLineData);
            }
            return quoteDatas;
        } finally {
            // Closing the GZIPInputStream also closes the wrapped stream, so only one close is
            // needed on each path.
            if (gzip != null) {
                gzip.close();
            } else {
                inputStream.close();
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    //其他方法函数
    //////////////////////////////////////////////////////////////////////////////////////////////
    //刷新
    @Override
    public void refresh()
    {
        // If sections or property are missing, the full request chain is restarted. Otherwise the
        // dialog is shown and one timer request is sent with mIsFreshRequest set, so the quote is
        // asked with time "0"; the matching quote reply then closes the dialog.
        if (mCommodityData.commodityMarketData.tradeSectionList == null
                || mCommodityData.commodityProperty == null) {
            askDataOnce();
        } else {
            mProgressDialog.show();
            mIsFreshRequest = true;
            askDataTimer();
        }
    }

    //切换回本页面后补充请求缺失的数据
    private void reAskWhenSlide()
    {
        // Sends requests only for what is missing. Missing sections or property restart the full
        // chain. Otherwise a missing quote, missing ticks, or an empty K-line array for the
        // current cycle (same cycle mapping as in onResume) triggers askPaintData with the dialog
        // shown.
        int curCycle = mPaintView.getCurrentCycle();
        if (mCommodityData.commodityMarketData.tradeSectionList == null
                || mCommodityData.commodityProperty == null) {
            askDataOnce();
        } else if (mCommodityData.quote == null
                || mCommodityData.billDataList == null
                || (curCycle <= 2
                && (mCommodityData.dayKLine == null || mCommodityData.dayKLine.length <= 0))
                || (curCycle == 3 && (mCommodityData.monthKLine == null || mCommodityData.monthKLine.length <= 0))
                || (curCycle > 3
                && (mCommodityData.min5KLine == null || mCommodityData.min5KLine.length <= 0))) {
            mProgressDialog.show();
            askPaintData();
        }
    }

    //缓存失败，隐藏图表数据
    private void emptyPaintData()
    {
        // Property and trade sections are kept, so the following reAskWhenSlide goes straight to
        // askPaintData, whose K-line requests then start from startTime 0.
        mCommodityData.quote = null;
        mCommodityData.billDataList = null;
        mCommodityData.dayKLine = null;
        mCommodityData.monthKLine = null;
        mCommodityData.min5KLine = null;
    }

    //获取存储的虚值
    public int getStoredVirtualRatio()
    {
        // The ratio comes from the service, where onDestroy stores the chart's current value, so a
        // new instance can restore it.
        return mQuotationConnectionService.getStoredVirtualRatio();
    }

    //获取买一价
    @Override
    public double getBuyFirstPrice()
    {
        // Takes the first level of the bid/ask list and returns 0 when there is no quote, no
        // levels, or a non-positive price. getSellFirstPrice below does the same with the ask
        // side.
        double buyFirstPrice = 0;
        if (mCommodityData.quote != null
                && mCommodityData.quote.bsList != null
                && mCommodityData.quote.bsList.size() > 0
                && mCommodityData.quote.bsList.get(0).buyPrice > 0) {
            buyFirstPrice = mCommodityData.quote.bsList.get(0).buyPrice;
        }
        return buyFirstPrice;
    }

    //获取卖一价
    @Override
    public double getSellFirstPrice()
    {
        double sellFirstPrice = 0;
        if (mCommodityData.quote != null
                && mCommodityData.quote.bsList != null
                && mCommodityData.quote.bsList.size() > 0
                && mCommodityData.quote.bsList.get(0).sellPrice > 0) {
            sellFirstPrice = mCommodityData.quote.bsList.get(0).sellPrice;
        }
        return sellFirstPrice;
    }

    //获取最新价
    @Override
    public double getNewestPrice()
    {
        double newestPrice = 0;
        // Returns 0 rather than a non-positive price, and also when no quote is held.
        if (mCommodityData.quote != null && mCommodityData.quote.curPrice > 0) {
            newestPrice = mCommodityData.quote.curPrice;
        }
        return newestPrice;
    }

    //获取当前行情
    @Override
    public QuoteResponseVO.Quote getCurQuote()
    {
        if (mCommodityData == null) {
            return null;
        }
        return mCommodityData.quote;
    }

    //设置控制按钮栏的位置并显示
    public void setControlIbPosition(int margin, int itemHeight, int dividerHeight)
    {
        // Width comes from the margin argument, the left margin from dividerHeight and the top
        // margin from itemHeight, and the bar becomes visible.
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(margin, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(dividerHeight, itemHeight, 0, 0);
        mLlControl.setLayoutParams(layoutParams);
        mLlControl.setVisibility(View.VISIBLE);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    //请求历史文件号K线数据后处理数据
    //////////////////////////////////////////////////////////////////////////////////////////////

    private LoaderManager.LoaderCallbacks<List<KLineData>> loaderCallBack
            = new LoaderManager.LoaderCallbacks<List<KLineData>>()
    {
        @Override
        public Loader<List<KLineData>> onCreateLoader(int id, Bundle args)
        {
            // Creates the loader for the id passed by initLoader and stores it in mDayTask or
            // mMinTask, the fields askHistoryKLine reconfigures. The application context is passed
            // in, so the loaders do not hold the activity.
            CommodityInfo item = mCommodityData.commodityInfo;
            if (id == DAY_TASK_FLAG) {
                DayLineHttpRequestVO dayLineHttpRequestVO = new DayLineHttpRequestVO();
                dayLineHttpRequestVO.marketID = item.marketID;
                dayLineHttpRequestVO.commodityID = item.commodityID;
                mDayTask = new DayTask(getActivity().getApplicationContext(),
                        dayLineHttpRequestVO);
                return mDayTask;
            } else if (id == MIN_TASK_FLAG) {
                FiveMinLineHttpRequestVO fiveMinLineHttpRequestVO =
                        new FiveMinLineHttpRequestVO();
                fiveMinLineHttpRequestVO.marketID = item.marketID;
                fiveMinLineHttpRequestVO.commodityID = item.commodityID;
                mMinTask = new MinTask(getActivity().getApplicationContext(),
                        fiveMinLineHttpRequestVO);
                return mMinTask;
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<List<KLineData>> loader, List<KLineData> data)
        {
            // Reset first, so that askHistoryKLine below, or a later call, can start another load.
            mIsAskHistoryKLineFinished = true;
            if (data != null && data.size() == 1 && data.get(0).date == -100) {  //是服务端出错提示码
                return;
            }
            // An empty result means the file was missing or unreadable. The file number is stepped
            // back one and the next file is requested at once (missing 41 leads to 40). The chain
            // continues until a file loads or the number reaches 0, where askHistoryKLine returns
            // false.
            if (data != null && data.size() == 0) {  //文件号不存在，则文件号依次往前推，继续请求
                if (loader instanceof DayTask) {  //日K线
                    mCommodityData.preDayKLineFileNo -= 1;
                } else if (loader instanceof MinTask) {  //5分钟K线
                    mCommodityData.preMin5KLineFileNo -= 1;
                }
                askHistoryKLine();
                return;
            }
            // A null result comes from an exception in loadInBackground; nothing changes and the
            // user can retry.
            if (data == null) {   //加载失败
                return;
            }
            if (!mIsRequestedHistory) {  //没有请求过历史数据
                return;
            }

            // Day history is merged with the held bars through CopyKLineData, and the file number
            // steps back for the next request.
            if (loader == mDayTask) {  //日K线
                mCommodityData.dayKLine = CommonUtils.CopyKLineData(data, mCommodityData.dayKLine);
                mCommodityData.preDayKLineFileNo -= 1;
            } else if (loader == mMinTask) {   //5分钟K线，进行参与生成K线的计算，然后进行绘制，类似于分笔数据的处理
                // If the first held 5-minute bar already has volume, nothing changes. Otherwise
                // every held bar with zero volume and zero reserve count takes all its prices and
                // its reserve count from the close of the newest downloaded bar, so empty bars
                // continue from the last known price.
                KLineData[] kLineDatas = mCommodityData.min5KLine;
                if (kLineDatas != null && kLineDatas.length > 0) {
                    for (int i = 0; i < kLineDatas.length; i++) {
                        if (kLineDatas[0].totalAmount > 0) {  //第一条已有成交量则结束
                            break;
                        }
                        if (kLineDatas[i].totalAmount == 0 && kLineDatas[i].reserveCount == 0) {
                            KLineData newKLine = data.get(data.size() - 1);
                            KLineData firstKLine = kLineDatas[i];
                            firstKLine.balancePrice = newKLine.closePrice;
                            firstKLine.closePrice = newKLine.closePrice;
                            firstKLine.lowPrice = newKLine.closePrice;
                            firstKLine.highPrice = newKLine.closePrice;
                            firstKLine.openPrice = newKLine.closePrice;
                            firstKLine.reserveCount = newKLine.reserveCount;
                        }
                    }
                }
                mCommodityData.min5KLine =
                        CommonUtils.CopyKLineData(data, mCommodityData.min5KLine);
                mCommodityData.preMin5KLineFileNo -= 1;
                int length = mCommodityData.min5KLine.length;
                // Fills in any bar whose average price is not positive: money divided by volume if
                // the bar has volume, else the previous bar's average, else (for the first bar)
                // its own close. E.g. volume 0 after a bar averaging 12.5 gives 12.5.
                for (int i = 0; i < length; i++) {
                    if (!(mCommodityData.min5KLine[i].balancePrice > 0)) {
                        if (mCommodityData.min5KLine[i].totalAmount > 0) {
                            mCommodityData.min5KLine[i].balancePrice =
                                    (float) (mCommodityData.min5KLine[i].totalMoney
                                            / mCommodityData.min5KLine[i].totalAmount);
                        } else if (i > 0) {
                            mCommodityData.min5KLine[i].balancePrice =
                                    mCommodityData.min5KLine[i - 1].balancePrice;
                        } else {
                            mCommodityData.min5KLine[i].balancePrice =
                                    mCommodityData.min5KLine[i].closePrice;
                        }
                    }
                }
                // Only the downloaded bars go to the view (mode 0), since the bars already held
                // were turned into minute cycles when they arrived.
                mPaintView.makeMinCycleWhenNotFive(data, 0, null);
            }
            mPaintView.invalidateView(mCommodityData, 3);
        }

        @Override
        public void onLoaderReset(Loader<List<KLineData>> loader)
        {

        }
    };


    //////////////////////////////////////////////////////////////////////////////////////////////
    //异步任务
    //////////////////////////////////////////////////////////////////////////////////////////////

    public static class DayTask extends AsyncTaskLoader<List<KLineData>>
    {

        /**
         * Dialog passed in from onResume; it is dismissed after each delivered result.
         */
        private ProgressDialog progressDialog;
        private DayLineHttpRequestVO dayLineHttpRequestVO;
        private Context context;
        /**
         * URL and file number are set by askHistoryKLine before each load and read by
         * loadInBackground.
         */
        private String URL;
        private int curFileNo;

        public DayTask(Context context,
                       DayLineHttpRequestVO dayLineHttpRequestVO)
        {
            super(context);
            this.context = context;
            // Copies the ids into its own request object instead of keeping the caller's.
            this.dayLineHttpRequestVO = new DayLineHttpRequestVO();
            this.dayLineHttpRequestVO.marketID = dayLineHttpRequestVO.marketID;
            this.dayLineHttpRequestVO.commodityID = dayLineHttpRequestVO.commodityID;
        }

        public void setProgressDialog(ProgressDialog progressDialog)
        {
            this.progressDialog = progressDialog;
        }

        public void setCurURL(String curURL)
        {
            this.URL = new String(curURL);
        }

        public void setCurFileNo(int curFileNo)
        {
            this.curFileNo = curFileNo;
        }

        /**
         * Any listed exception ends in null, which onLoadFinished treats as a failed load.
         */
        @Override
        public List<KLineData> loadInBackground()
        {
            try {
                return getHistoryData(context, URL, curFileNo);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Passes the result on and then closes the dialog, whatever the result was.
         */
        @Override
        public void deliverResult(List<KLineData> data)
        {
            super.deliverResult(data);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

    }

    /**
     * Same shape as DayTask, used for the 5-minute history files; askHistoryKLine and
     * onLoadFinished tell the two apart by type and identity.
     */
    public static class MinTask extends AsyncTaskLoader<List<KLineData>>
    {
        private ProgressDialog progressDialog;
        private FiveMinLineHttpRequestVO fiveMinLineHttpRequestVO;
        private Context context;
        private String URL;
        private int curFileNo;

        public MinTask(Context context,
                       FiveMinLineHttpRequestVO fiveMinLineHttpRequestVO)
        {
            super(context);
            this.context = context;
            // Copies the ids into its own request object instead of keeping the caller's.
            this.fiveMinLineHttpRequestVO = new FiveMinLineHttpRequestVO();
            this.fiveMinLineHttpRequestVO.marketID = fiveMinLineHttpRequestVO.marketID;
            this.fiveMinLineHttpRequestVO.commodityID = fiveMinLineHttpRequestVO.commodityID;
        }

        public void setProgressDialog(ProgressDialog progressDialog)
        {
            this.progressDialog = progressDialog;
        }

        public void setCurURL(String curURL)
        {
            this.URL = new String(curURL);
        }

        public void setCurFileNo(int curFileNo)
        {
            this.curFileNo = curFileNo;
        }

        /**
         * Any listed exception ends in null, which onLoadFinished treats as a failed load.
         */
        @Override
        public List<KLineData> loadInBackground()
        {
            try {
                return getHistoryData(context, URL, curFileNo);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Passes the result on and then closes the dialog, whatever the result was.
         */
        @Override
        public void deliverResult(List<KLineData> data)
        {
            super.deliverResult(data);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    //Runnable
    //////////////////////////////////////////////////////////////////////////////////////////////

    //模式3延迟一次请求行情数据的线程
    private Runnable askDataDelayRunnable = new Runnable()
    {
        // One-shot run used by mode 3; startAsk posts it after 1000 ms and stopAsk removes it.
        @Override
        public void run()
        {
            askDataTimer();
        }
    };

    //定期请求数据的线程
    private Runnable askDataRunnable = new Runnable()
    {
        // Reposts itself after each run, so the data requests continue until stopCircleAskData or
        // stopAsk removes the callback.
        @Override
        public void run()
        {
            askDataTimer();
            mHandler.postDelayed(askDataRunnable, mAskDataIntervalTime);
        }
    };

    //定时请求系统时间的线程
    private Runnable askTimeRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            //请求系统时间
            DateTimeRequestVO dateTimeRequestVO = new DateTimeRequestVO();
            dateTimeRequestVO.marketID = mCommodityData.commodityInfo.marketID;
            mQuotationConnectionService.askForData(dateTimeRequestVO);
            mHandler.postDelayed(askTimeRunnable, ASK_TIME_INTERVAL_TIME);
        }
    };


    //////////////////////////////////////////////////////////////////////////////////////////////
    //Event监听器
    //////////////////////////////////////////////////////////////////////////////////////////////

    //用户点击事件监听器
    private View.OnClickListener mOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int id = v.getId();
            // Toggles the four control buttons between VISIBLE and GONE and swaps the toggle's
            // icon to match.
            if (id == R.id.ib_control_ib_show_hide) {  //显示或隐藏控制按钮
                if (!mIsButtonShow) {    //未显示状态，也就是隐藏状态，单击后需要进行显示
                    ((ImageButton) v).setImageResource(R.drawable.hq_ic_hide_button);
                    mIsButtonShow = true;
                    mIbZoomUp.setVisibility(View.VISIBLE);
                    mIbZoomDown.setVisibility(View.VISIBLE);
                    mIbMoveLeft.setVisibility(View.VISIBLE);
                    mIbMoveRight.setVisibility(View.VISIBLE);
                } else {   //显示状态，也就是现在需要进行隐藏
                    ((ImageButton) v).setImageResource(R.drawable.hq_ic_show_button);
                    mIsButtonShow = false;
                    mIbZoomUp.setVisibility(View.GONE);
                    mIbZoomDown.setVisibility(View.GONE);
                    mIbMoveLeft.setVisibility(View.GONE);
                    mIbMoveRight.setVisibility(View.GONE);
                }
            } else if (id == R.id.ib_zoom_up) { //放大K线
                // A click performs one step and removes any pending repeat. On a quick tap that
                // released before the press delay, this is the only step; after a long hold it is
                // one final step.
                mPaintView.kLineZoomUp();
                mHandler.removeCallbacks(mZoomUpRunnable);
            } else if (id == R.id.ib_zoom_down) { //缩小K线
                mPaintView.kLineZoomDown();
                mHandler.removeCallbacks(mZoomDownRunnable);
            } else if (id == R.id.ib_move_left) { //K线左移
                mPaintView.kLineMoveLeft();
                mHandler.removeCallbacks(mMoveLeftRunnable);
            } else if (id == R.id.ib_move_right) { //K线右移
                mPaintView.kLineMoveRight();
                mHandler.removeCallbacks(mMoveRightRunnable);
            }
        }
    };

    //放大、缩小、左移、右移按钮的触摸监听器
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener()
    {

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            int action = event.getAction();
            int id = v.getId();
            // The repeat starts only after the system's pressed-state duration, so a short tap
            // never reaches the runnable and is left to the click handler.
            if (action == MotionEvent.ACTION_DOWN) { //按下操作
                if (id == R.id.ib_zoom_up) { //放大按钮
                    mIsZoomUpBtnPressed = true;
                    mHandler.postDelayed(mZoomUpRunnable,
                            ViewConfiguration.getPressedStateDuration());
                } else if (id == R.id.ib_zoom_down) { //缩小按钮
                    mIsZoomDownBtnPressed = true;
                    mHandler.postDelayed(mZoomDownRunnable,
                            ViewConfiguration.getPressedStateDuration());
                } else if (id == R.id.ib_move_left) { //左移按钮
                    mIsMoveLeftBtnPressed = true;
                    mHandler.postDelayed(mMoveLeftRunnable,
                            ViewConfiguration.getPressedStateDuration());
                } else if (id == R.id.ib_move_right) { //右移按钮
                    mIsMoveRightBtnPressed = true;
                    mHandler.postDelayed(mMoveRightRunnable,
                            ViewConfiguration.getPressedStateDuration());
                }
            } else if (action == MotionEvent.ACTION_UP) {   //抬起操作
                if (id == R.id.ib_zoom_up) { //放大按钮
                    mIsZoomUpBtnPressed = false;
                } else if (id == R.id.ib_zoom_down) { //缩小按钮
                    mIsZoomDownBtnPressed = false;
                } else if (id == R.id.ib_move_left) { //左移按钮
                    mIsMoveLeftBtnPressed = false;
                } else if (id == R.id.ib_move_right) { //右移按钮
                    mIsMoveRightBtnPressed = false;
                }
            } else if (action == MotionEvent.ACTION_CANCEL) {   //取消操作，停止连续触发
                if (id == R.id.ib_zoom_up) { //放大按钮
                    mIsZoomUpBtnPressed = false;
                    mHandler.removeCallbacks(mZoomUpRunnable);
                } else if (id == R.id.ib_zoom_down) { //缩小按钮
                    mIsZoomDownBtnPressed = false;
                    mHandler.removeCallbacks(mZoomDownRunnable);
                } else if (id == R.id.ib_move_left) { //左移按钮
                    mIsMoveLeftBtnPressed = false;
                    mHandler.removeCallbacks(mMoveLeftRunnable);
                } else if (id == R.id.ib_move_right) { //右移按钮
                    mIsMoveRightBtnPressed = false;
                    mHandler.removeCallbacks(mMoveRightRunnable);
                }
            }
            // Returning false lets the button's own handling continue, so pressed state and the
            // click still happen.
            return false;
        }

    };


    //放大按钮
    private Runnable mZoomUpRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Steps once, then reposts every 100 ms while the button is held: about 10 zoom steps
            // per second of holding.
            mPaintView.kLineZoomUp();
            if (mIsZoomUpBtnPressed) {
                mHandler.postDelayed(mZoomUpRunnable, ZOOM_BUTTON_TOUCH_TIME_OUT);
            }
        }
    };

    //缩小按钮
    private Runnable mZoomDownRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Same as the zoom-up repeat, stepping the zoom out every 100 ms while its flag stays
            // true.
            mPaintView.kLineZoomDown();
            if (mIsZoomDownBtnPressed) {
                mHandler.postDelayed(mZoomDownRunnable, ZOOM_BUTTON_TOUCH_TIME_OUT);
            }
        }
    };

    //左移按钮
    private Runnable mMoveLeftRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Move repeats use the 10 ms interval, about 100 steps per second while held, until
            // the flag is cleared.
            mPaintView.kLineMoveLeft();
            if (mIsMoveLeftBtnPressed) {
                mHandler.postDelayed(mMoveLeftRunnable, MOVE_BUTTON_TOUCH_TIME_OUT);
            }
        }
    };

    //右移按钮
    private Runnable mMoveRightRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Same as the left-move repeat, stepping right every 10 ms while its flag stays true.
            mPaintView.kLineMoveRight();
            if (mIsMoveRightBtnPressed) {
                mHandler.postDelayed(mMoveRightRunnable, MOVE_BUTTON_TOUCH_TIME_OUT);
            }
        }
    };

}
