/*
 * Draws a candlestick chart into an off-screen bitmap, which onDraw copies to the screen.
 * invalidateView receives the commodity data and, depending on the update type, folds the live
 * quote into today's daily bar and this month's bar, picks the bar array for the selected cycle,
 * and recomputes the visible window and the current main and sub indicators. drawCache then paints
 * the title, cycle bar, both indicators, the dates and the optional crosshair. Week bars are
 * rebuilt from daily bars on each computation, while 15-, 30- and 60-minute bars live in lists
 * that the fragment feeds from 5-minute bars through makeMinCycleWhenNotFive. Zoom, pan and touch
 * handlers change the zoom level, right offset, indicator choice or cursor and then call redraw,
 * which reuses the same window calculation and may ask the fragment for older bars once the first
 * bar is on screen.
 */
package gnnt.MEBS.QuotationF.zhyh.draw.paintview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.MotionEvent;

import gnnt.MEBS.QuotationF.zhyh.draw.indicator.ASI;
import gnnt.MEBS.QuotationF.zhyh.draw.indicator.BIAS;
import gnnt.MEBS.QuotationF.zhyh.draw.indicator.BOLL;
import gnnt.MEBS.QuotationF.zhyh.draw.indicator.BRAR;
import gnnt.MEBS.QuotationF.zhyh.draw.indicator.CCI;
import gnnt.MEBS.QuotationF.zhyh.draw.indicator.CR;
import gnnt.MEBS.QuotationF.zhyh.draw.indicator.DMA;
import gnnt.MEBS.QuotationF.zhyh.draw.indicator.DMI;
import gnnt.MEBS.QuotationF.zhyh.draw.indicator.EMV;
import gnnt.MEBS.QuotationF.zhyh.draw.indicator.EXPMA;
import gnnt.MEBS.QuotationF.zhyh.draw.indicator.FIRST_MA;
import gnnt.MEBS.QuotationF.zhyh.draw.indicator.IndicatorBase;
import gnnt.MEBS.QuotationF.zhyh.draw.indicator.IndicatorParams;
import gnnt.MEBS.QuotationF.zhyh.draw.indicator.KDJ;
import gnnt.MEBS.QuotationF.zhyh.draw.indicator.KLine;
import gnnt.MEBS.QuotationF.zhyh.draw.indicator.MACD;
import gnnt.MEBS.QuotationF.zhyh.draw.indicator.OBV;
import gnnt.MEBS.QuotationF.zhyh.draw.indicator.ORDER_MA;
import gnnt.MEBS.QuotationF.zhyh.draw.indicator.PSY;
import gnnt.MEBS.QuotationF.zhyh.draw.indicator.ROC;
import gnnt.MEBS.QuotationF.zhyh.draw.indicator.RSI;
import gnnt.MEBS.QuotationF.zhyh.draw.indicator.SAR;
import gnnt.MEBS.QuotationF.zhyh.draw.indicator.TRIX;
import gnnt.MEBS.QuotationF.zhyh.draw.indicator.VOL_MA;
import gnnt.MEBS.QuotationF.zhyh.draw.indicator.VR;
import gnnt.MEBS.QuotationF.zhyh.draw.indicator.WVAD;
import gnnt.MEBS.QuotationF.zhyh.draw.indicator.W_R;
import gnnt.MEBS.QuotationF.zhyh.fragment.KLineFragment;
import gnnt.MEBS.QuotationF.zhyh.utils.CommonUtils;
import gnnt.MEBS.QuotationF.zhyh.vo.KLineCommodityData;
import gnnt.MEBS.QuotationF.zhyh.vo.KLineData;
import gnnt.MEBS.QuotationF.zhyh.vo.response.QuoteResponseVO;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * K线图：标题、周期选择、主图(K线和均线类指标)、日期、副图(成交量等指标)和十字光标。
 * 点击周期切换周期，点击主图标题行切换主图指标，点击副图切换副图指标，点击或长按拖动主图显示十字光标；
 * 缩放和左右移动由K线页的按钮调用，移到最早一根K线时向K线页请求历史数据
 */
public class KLineView extends BaseView {
    private final String TAG = "KLineView";

    /** 周期：日线、周线、月线、5分钟、15分钟、30分钟、60分钟 */
    public static final int CYCLE_DAY = 1;
    public static final int CYCLE_WEEK = 2;
    public static final int CYCLE_MONTH = 3;
    public static final int CYCLE_MIN5 = 4;
    public static final int CYCLE_MIN15 = 5;
    public static final int CYCLE_MIN30 = 6;
    public static final int CYCLE_MIN60 = 7;
    /**
     * The order must match the cycle constants: entry i is cycle i+1, which paintCycle and
     * onSingleTapUp rely on.
     */
    private static final String[] CYCLE_NAMES = {"日线", "周线", "月线", "5分", "15分", "30分", "60分"};
    /** 十字光标标签的各行 */
    private static final String[] LABEL_NAMES = {"时间", "开盘", "最高", "最低", "收盘", "成交量"};
    /** 虚拟比率(缩放级别)的范围 */
    private static final int MIN_VIRTUAL_RATIO = 1;
    /**
     * kLineZoomUp and kLineZoomDown stop at these bounds.
     */
    private static final int MAX_VIRTUAL_RATIO = 40;

    private KLineFragment mKLineFragment;
    private KLineCommodityData mCommodityData;
    private int mCurrentCycle = CYCLE_DAY;

    /**
     * Shared by every indicator instance, so they all use the same begin/end window and bar width.
     */
    private IndicatorParams mIndicatorParams;
    private KLine[] mMainIndicators;// 主图指标
    private IndicatorBase[] mSubIndicators;// 副图指标
    /**
     * Indexes into mMainIndicators and mSubIndicators, advanced by taps and wrapped with modulo.
     */
    private int mMainIndex = 0;
    private int mSubIndex = 0;

    /** 由5分钟线合成的15、30、60分钟线 */
    private ArrayList<KLineData> mMin15KLine = new ArrayList<KLineData>();
    private ArrayList<KLineData> mMin30KLine = new ArrayList<KLineData>();
    private ArrayList<KLineData> mMin60KLine = new ArrayList<KLineData>();
    /** 当前周期显示的K线 */
    private KLineData[] mShowKLine = new KLineData[0];
    /** 屏幕右侧未显示的K线条数，0为显示到最新一根 */
    private int mRightOffset = 0;
    /** 上次请求历史数据时显示的K线条数，条数变了才再次请求 */
    private int mAskedHistoryLength = -1;

    private boolean mIsCursorShow = false;
    private boolean mIsLongPress = false;
    private int mCursorIndex = -1;// 十字光标所在的K线下标
    /**
     * Set once the zoom/move button bar has been positioned, so it is placed only on the first
     * draw that has rects.
     */
    private boolean mIsControlShown = false;

    private Rect mMainRect;// 大框
    private Rect mTitleRect;// 标题
    private Rect mCycleRect;// 周期选择
    private Rect mKLineRect;// 主图
    private Rect mDateRect;// 日期
    private Rect mIndicatorRect;// 副图

    private Paint mTitlePaint;
    private Paint.FontMetrics mTitleFontMetrics;
    private int mTitleFontHeight;
    private Paint mPaint;
    private Paint.FontMetrics mFontMetrics;
    private int mFontHeight;
    private int mFontWidth1;

    /**
     * The fragment and the paints are not set here; only the fragment constructor sets them.
     */
    public KLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KLineView(Context context, Fragment fragment) {
        super(context, fragment);
        // The cast assumes the host is a KLineFragment, which is used for history requests, the
        // stored zoom level and placing the controls.
        mKLineFragment = (KLineFragment) fragment;

        mTitlePaint = new Paint();
        mTitlePaint.setAntiAlias(true);
        mTitlePaint.setTypeface(Typeface.create("字体", Typeface.NORMAL));
        mTitlePaint.setTextSize(DisplayUtil.sp2px(context, 16));
        mTitleFontMetrics = mTitlePaint.getFontMetrics();
        // The title font is 16sp and body text is 10sp; each height is bottom minus the negative
        // top.
        mTitleFontHeight = (int) (mTitleFontMetrics.bottom - mTitleFontMetrics.top);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTypeface(Typeface.create("字体", Typeface.NORMAL));
        mPaint.setTextSize(DisplayUtil.sp2px(context, 10));
        mFontMetrics = mPaint.getFontMetrics();
        mFontHeight = (int) (mFontMetrics.bottom - mFontMetrics.top);
        // The width of "a", truncated to int, is the unit for side margins and the cursor label
        // width.
        mFontWidth1 = (int) mPaint.measureText("a");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before the rects or the cache bitmap exist there is nothing prepared to show.
        if (mKLineRect == null || mCacheBitmap == null) {
            return;
        }
        // All drawing happens in drawCache on the cache bitmap; onDraw only copies it.
        canvas.drawBitmap(mCacheBitmap, 0, 0, mPaint);
    }

    /**
     * @return 当前周期，1日线 2周线 3月线 4、5、6、7为5、15、30、60分钟线
     */
    public int getCurrentCycle() {
        return mCurrentCycle;
    }

    /**
     * @return 当前的虚拟比率(缩放级别)，还未画过时为已保存的值
     */
    public int getCurVirtualRatio() {
        // Before the rects are built, the fragment's stored value is returned, so the saved zoom
        // level is reported until the first layout.
        if (mIndicatorParams == null) {
            return mKLineFragment.getStoredVirtualRatio();
        }
        return mIndicatorParams.getVirtualRatio();
    }

    /**
     * 获取各个区域，并按主图宽度建立指标参数和指标对象
     */
    private void getEveryRect() {
        // From the top: title (27dip), cycle bar (two text rows), main chart, date row (one text
        // row), sub chart, then a bottom margin of one text row.
        mMainRect = new Rect(0, 0, getWidth(), getHeight());
        // A left margin of nine Latin widths for scale labels and a right margin of two.
        int left = mFontWidth1 * 9;// 左边留出刻度文字的宽度
        int right = mMainRect.right - mFontWidth1 * 2;
        mTitleRect = new Rect(mMainRect.left + DisplayUtil.dip2px(mContext, 2), mMainRect.top,
                mMainRect.right - DisplayUtil.dip2px(mContext, 2), mMainRect.top + DisplayUtil.dip2px(mContext, 27));
        mCycleRect = new Rect(mTitleRect.left, mTitleRect.bottom, mTitleRect.right, mTitleRect.bottom + mFontHeight * 2);
        // 去掉日期行和底部留白后，主图与副图按 2:1 分
        int chartHeight = mMainRect.bottom - mCycleRect.bottom - mFontHeight * 2;
        mKLineRect = new Rect(left, mCycleRect.bottom, right, mCycleRect.bottom + chartHeight * 2 / 3);
        mDateRect = new Rect(left, mKLineRect.bottom, right, mKLineRect.bottom + mFontHeight);
        mIndicatorRect = new Rect(left, mDateRect.bottom, right, mMainRect.bottom - mFontHeight);

        // The params depend on the main chart width, so they are created only once the view has a
        // size.
        mIndicatorParams = new IndicatorParams(mKLineRect.width());
        int storedRatio = mKLineFragment.getStoredVirtualRatio();
        // Integer.MAX_VALUE from the fragment means no stored zoom, so the default screen count is
        // computed instead.
        if (storedRatio != Integer.MAX_VALUE) {
            mIndicatorParams.setNewVirtualRatio(storedRatio);
        } else {
            mIndicatorParams.calculateCurScreenCount();
        }
        // Main indicators start at precision 2, which makeIndicatorData replaces with the
        // commodity's precision when known; the first two sub indicators use precision 0.
        FIRST_MA ma = new FIRST_MA(mContext, mIndicatorParams, 2, mColor);
        ma.setCurrentLineType(KLine.LINE_TYPE_K);
        mMainIndicators = new KLine[]{ma, new EXPMA(mContext, mIndicatorParams, 2, mColor),
                new BOLL(mContext, mIndicatorParams, 2, mColor), new SAR(mContext, mIndicatorParams, 2, mColor)};
        mSubIndicators = new IndicatorBase[]{new VOL_MA(mContext, mIndicatorParams, 0, mColor),
                new ORDER_MA(mContext, mIndicatorParams, 0, mColor), new MACD(mContext, mIndicatorParams, 2, mColor),
                new KDJ(mContext, mIndicatorParams, 2, mColor), new RSI(mContext, mIndicatorParams, 2, mColor),
                new BIAS(mContext, mIndicatorParams, 2, mColor), new BRAR(mContext, mIndicatorParams, 2, mColor),
                new CCI(mContext, mIndicatorParams, 2, mColor), new CR(mContext, mIndicatorParams, 2, mColor),
                new DMA(mContext, mIndicatorParams, 2, mColor), new DMI(mContext, mIndicatorParams, 2, mColor),
                new EMV(mContext, mIndicatorParams, 2, mColor), new OBV(mContext, mIndicatorParams, 2, mColor),
                new PSY(mContext, mIndicatorParams, 2, mColor), new ROC(mContext, mIndicatorParams, 2, mColor),
                new TRIX(mContext, mIndicatorParams, 2, mColor), new VR(mContext, mIndicatorParams, 2, mColor),
                new WVAD(mContext, mIndicatorParams, 2, mColor), new W_R(mContext, mIndicatorParams, 2, mColor),
                new ASI(mContext, mIndicatorParams, 2, mColor)};
    }

    /**
     * @param data K线页的商品数据
     * @param type 0首次画空图 1行情 2分笔 3K线数据 100全部
     */
    public synchronized void invalidateView(KLineCommodityData data, int type) {
        // The data is kept even before the cache canvas exists, so later calls can use it; without
        // a canvas nothing is computed or drawn.
        mCommodityData = data;
        if (mCacheCanvas == null) {
            return;
        }
        // The data object is locked while the rects, today's bar and the shown array are rebuilt
        // from it.
        synchronized (mCommodityData) {
            // Rects and indicators are built lazily on the first call that has a canvas.
            if (mKLineRect == null) {
                getEveryRect();
            }
            // Only quote updates (1) and full updates (100) merge the quote into day and month
            // bars; type 3 recomputes without merging, and types 0 and 2 only redraw.
            if (type == 1 || type == 100) {
                updateTodayKLine();
            }
            if (type == 1 || type == 3 || type == 100) {
                makeShowData();
            }
        }
        if (!mIsControlShown) {
            // 缩放、移动按钮栏放在主图底部
            mIsControlShown = true;
            mKLineFragment.setControlIbPosition(mKLineRect.width(),
                    mKLineRect.bottom - DisplayUtil.dip2px(mContext, 34), mKLineRect.left);
        }
        // drawCache paints into the bitmap; postInvalidate schedules onDraw on the UI thread, so
        // this method can be called from another thread.
        drawCache();
        postInvalidate();
    }

    /**
     * 用最新行情更新今天的日线(没有今天的日线时添加一根)和本月月线的高低收
     */
    private void updateTodayKLine() {
        QuoteResponseVO.Quote quote = mCommodityData.quote;
        // Without a positive current price there is no live data to merge.
        if (quote == null || quote.curPrice <= 0) {
            return;
        }
        KLineData[] dayKLine = mCommodityData.dayKLine;
        // tradeDate is yyyyMMdd; multiplying by 10000 gives the same day as yyyyMMddHHmm with time
        // 0000, the form bar dates use.
        long today = quote.tradeDate * 10000L;
        // The merge runs only when the last daily bar is not later than today; a later last bar
        // leaves the daily data untouched.
        if (dayKLine != null && dayKLine.length > 0 && dayKLine[dayKLine.length - 1].date <= today) {
            KLineData last = dayKLine[dayKLine.length - 1];
            // An earlier last bar means today has no bar yet, so one is appended with tradeDayFlag
            // one more than the previous bar's, and dayKLine is replaced by the longer copy.
            if (last.date < today) {
                last = new KLineData();
                last.date = today;
                last.tradeDayFlag = dayKLine[dayKLine.length - 1].tradeDayFlag + 1;
                KLineData[] newDayKLine = new KLineData[dayKLine.length + 1];
                System.arraycopy(dayKLine, 0, newDayKLine, 0, dayKLine.length);
                newDayKLine[dayKLine.length] = last;
                mCommodityData.dayKLine = newDayKLine;
            }
            // Every field of today's bar is overwritten from the quote.
            last.openPrice = quote.openPrice;
            last.highPrice = quote.highPrice;
            last.lowPrice = quote.lowPrice;
            last.closePrice = quote.curPrice;
            last.balancePrice = quote.balancePrice;
            last.totalAmount = quote.totalAmount;
            last.totalMoney = quote.totalMoney;
            last.reserveCount = quote.reserveCount;
        }
        KLineData[] monthKLine = mCommodityData.monthKLine;
        // month bar date / 1000000 and tradeDate / 100 both give yyyyMM; they must match for the
        // quote to belong to the last month bar.
        if (monthKLine != null && monthKLine.length > 0
                && monthKLine[monthKLine.length - 1].date / 1000000 == quote.tradeDate / 100) {
            KLineData month = monthKLine[monthKLine.length - 1];
            month.highPrice = Math.max(month.highPrice, quote.highPrice);
            // A zero or negative low is treated as unset, so the quote's low replaces it instead
            // of winning the min.
            month.lowPrice = month.lowPrice > 0 ? Math.min(month.lowPrice, quote.lowPrice) : quote.lowPrice;
            month.closePrice = quote.curPrice;
        }
    }

    /**
     * 取当前周期的K线并计算显示范围和指标
     */
    private void makeShowData() {
        KLineData[] data;
        // Week bars are rebuilt from daily bars on each call; the 15-, 30- and 60-minute lists are
        // copied into new arrays.
        switch (mCurrentCycle) {
            case CYCLE_DAY:
                data = mCommodityData.dayKLine;
                break;
            case CYCLE_WEEK:
                data = getWeekKLine(mCommodityData.dayKLine, getCommodityUnit());
                break;
            case CYCLE_MONTH:
                data = mCommodityData.monthKLine;
                break;
            case CYCLE_MIN5:
                data = mCommodityData.min5KLine;
                break;
            case CYCLE_MIN15:
                data = mMin15KLine.toArray(new KLineData[0]);
                break;
            case CYCLE_MIN30:
                data = mMin30KLine.toArray(new KLineData[0]);
                break;
            default:
                data = mMin60KLine.toArray(new KLineData[0]);
                break;
        }
        // A missing array becomes empty, so later code can use its length without null checks.
        mShowKLine = data == null ? new KLineData[0] : data;
        makeIndicatorData();
        // 最早一根K线已显示时请求更早的历史数据
        if (mIndicatorParams.begin == 0 && mShowKLine.length != mAskedHistoryLength
                && mKLineFragment.askHistoryKLine()) {
            // The length is remembered only when the fragment accepted the request, so the same
            // length does not ask again, while a length change after history arrives can ask once
            // more.
            mAskedHistoryLength = mShowKLine.length;
        }
    }

    /**
     * 按缩放级别和右侧偏移计算显示范围，再计算主图、副图指标
     */
    private void makeIndicatorData() {
        if (mIndicatorParams == null) {
            return;
        }
        int length = mShowKLine.length;
        // The screen count follows the current zoom level; the floor of 1 keeps the window from
        // being empty.
        mIndicatorParams.calculateCurScreenCount();
        int screenCount = Math.max(1, mIndicatorParams.screenCount);
        mIndicatorParams.endPos = length - 1;
        // maxPos is the largest right offset that still fills a screen; e.g. 200 bars with 60 per
        // screen give 140.
        mIndicatorParams.maxPos = Math.max(0, length - screenCount);
        // Clamps the offset after a zoom or data change has shrunk maxPos.
        if (mRightOffset > mIndicatorParams.maxPos) {
            mRightOffset = mIndicatorParams.maxPos;
        }
        // end counts back from the newest bar by the offset, and begin is screenCount-1 before it,
        // floored at 0; e.g. 200 bars, offset 10 and 60 per screen give end 189 and begin 130.
        mIndicatorParams.end = Math.max(0, length - 1 - mRightOffset);
        mIndicatorParams.begin = Math.max(0, mIndicatorParams.end - screenCount + 1);
        // The cursor is pulled into the visible window, so panning never leaves it pointing off
        // screen.
        if (mCursorIndex < mIndicatorParams.begin) {
            mCursorIndex = mIndicatorParams.begin;
        }
        if (mCursorIndex > mIndicatorParams.end) {
            mCursorIndex = mIndicatorParams.end;
        }

        KLine main = mMainIndicators[mMainIndex];
        IndicatorBase sub = mSubIndicators[mSubIndex];
        // Main chart values use the commodity's own precision when its property is known;
        // otherwise the last set precision stays.
        if (mCommodityData != null && mCommodityData.commodityProperty != null) {
            main.mPrecision = mCommodityData.commodityProperty.getPrecision();
        }
        // Both indicators share mShowKLine and mIndicatorParams, so they compute over the same
        // window.
        main.makePaintData(mShowKLine, mKLineRect);
        sub.makePaintData(mShowKLine, mIndicatorRect);
        if (length > 0) {
            // 没有十字光标时显示最新一根K线的指标值
            int index = mIsCursorShow ? mCursorIndex : mIndicatorParams.end;
            main.getDescriptionData(index);
            sub.getDescriptionData(index);
        }
    }

    /**
     * 由日线合成周线(周一至周日为一周)
     */
    public static KLineData[] getWeekKLine(KLineData[] dayKLine) {
        // Uses unit 1, so the weekly average price is total money over total amount with no unit
        // scaling.
        return getWeekKLine(dayKLine, 1);
    }

    /**
     * 商品的交易单位，没有时为1
     */
    private float getCommodityUnit() {
        // A zero unit falls back to 1 so the average price division stays defined.
        if (mCommodityData != null && mCommodityData.commodityProperty != null
                && mCommodityData.commodityProperty.unit != 0) {
            return mCommodityData.commodityProperty.unit;
        }
        return 1;
    }

    /**
     * 由日线合成周线(周一至周日为一周)，unit为交易单位
     */
    private static KLineData[] getWeekKLine(KLineData[] dayKLine, float unit) {
        // A null daily array passes through as null, which makeShowData turns into an empty array.
        if (dayKLine == null) {
            return null;
        }
        List<KLineData> list = new ArrayList<KLineData>();
        for (int i = 0; i < dayKLine.length; i++) {
            // Daily bars must be in date order: each is merged into the last week bar, or starts a
            // new one when its week key differs.
            addToCycle(list, dayKLine[i], CYCLE_WEEK, unit);
        }
        return list.toArray(new KLineData[0]);
    }

    /**
     * 由5分钟线合成15、30、60分钟线
     *
     * @param bars      5分钟线
     * @param mode      0 为更早的历史数据，加在前面；1 为更新尾部，bars的第一根是更新前的最后一根；2 为全部重建
     * @param lastKLine mode为1时更新前最后一根5分钟线的日期、成交量和成交额，没有时为null
     */
    public synchronized void makeMinCycleWhenNotFive(List<KLineData> bars, int mode, KLineData lastKLine) {
        float unit = 1;
        if (mCommodityData != null && mCommodityData.commodityProperty != null
                && mCommodityData.commodityProperty.unit != 0) {
            unit = mCommodityData.commodityProperty.unit;
        }
        int[] cycles = {CYCLE_MIN15, CYCLE_MIN30, CYCLE_MIN60};
        // All three derived lists are updated the same way, each with its own cycle key.
        ArrayList[] lists = {mMin15KLine, mMin30KLine, mMin60KLine};
        for (int i = 0; i < cycles.length; i++) {
            @SuppressWarnings("unchecked")
            List<KLineData> list = lists[i];
            // Mode 2 empties the list and then falls through to the append loop below, rebuilding
            // it from bars.
            if (mode == 2) {
                list.clear();
            }
            if (mode == 0) {
                // Older bars are aggregated into a separate list first so they can be prepended as
                // one block.
                List<KLineData> older = new ArrayList<KLineData>();
                for (KLineData bar : bars) {
                    addToCycle(older, bar, cycles[i], unit);
                }
                // 历史数据的最后一根与已有的第一根同属一个周期时合为一根
                if (older.size() > 0 && list.size() > 0 && getCycleKey(older.get(older.size() - 1).date, cycles[i])
                        == getCycleKey(list.get(0).date, cycles[i])) {
                    // The boundary bar is removed from the existing list and merged onto the older
                    // list's last bar; since merging takes the later bar's close and date, the
                    // combined bar keeps the newer close.
                    addToCycle(older, list.remove(0), cycles[i], unit);
                }
                // Prepend the aggregated older bars in front of the existing ones.
                list.addAll(0, older);
            } else {
                // 先去掉更新前最后一根5分钟线的量和额，下面用它更新后的数据重新加入
                if (mode == 1 && lastKLine != null && list.size() > 0
                        && getCycleKey(list.get(list.size() - 1).date, cycles[i]) == getCycleKey(lastKLine.date, cycles[i])) {
                    // E.g. a 15-minute bar holding 300 whose old last 5-minute bar held 100 drops
                    // to 200, and re-adding the refreshed 5-minute bar of 130 below brings it to
                    // 330.
                    KLineData last = list.get(list.size() - 1);
                    last.totalAmount -= lastKLine.totalAmount;
                    last.totalMoney -= lastKLine.totalMoney;
                }
                // Mode 2 rebuilds from all bars; mode 1 merges the update bars into the tail,
                // starting with the refreshed last bar.
                for (KLineData bar : bars) {
                    addToCycle(list, bar, cycles[i], unit);
                }
            }
        }
    }

    /**
     * 把一根K线并入合成周期的最后一根，不属同一周期时新建一根
     */
    private static void addToCycle(List<KLineData> list, KLineData bar, int cycle, float unit) {
        KLineData last = list.size() > 0 ? list.get(list.size() - 1) : null;
        // For an empty list or a new cycle a copy is added, so later merges never change the
        // source daily or 5-minute bar.
        if (last == null || getCycleKey(last.date, cycle) != getCycleKey(bar.date, cycle)) {
            KLineData copy = new KLineData();
            copy.date = bar.date;
            copy.openPrice = bar.openPrice;
            copy.highPrice = bar.highPrice;
            copy.lowPrice = bar.lowPrice;
            copy.closePrice = bar.closePrice;
            copy.balancePrice = bar.balancePrice;
            copy.totalAmount = bar.totalAmount;
            copy.totalMoney = bar.totalMoney;
            copy.reserveCount = bar.reserveCount;
            copy.tradeDayFlag = bar.tradeDayFlag;
            list.add(copy);
            return;
        }
        // High and low widen to cover the merged bar; the open stays that of the cycle's first
        // bar.
        if (bar.highPrice > last.highPrice) {
            last.highPrice = bar.highPrice;
        }
        if (bar.lowPrice < last.lowPrice) {
            last.lowPrice = bar.lowPrice;
        }
        // Close, reserveCount, tradeDayFlag and date come from the newest bar, so a merged bar is
        // dated by its last component.
        last.closePrice = bar.closePrice;
        last.totalAmount += bar.totalAmount;
        last.totalMoney += bar.totalMoney;
        last.reserveCount = bar.reserveCount;
        last.tradeDayFlag = bar.tradeDayFlag;
        last.date = bar.date;
        // The average price is total money over total amount divided by unit; e.g. money 50000,
        // amount 10 and unit 10 give 500. With no amount, the incoming bar's average is kept.
        if (last.totalAmount > 0) {
            last.balancePrice = (float) (last.totalMoney / last.totalAmount / unit);
        } else {
            last.balancePrice = bar.balancePrice;
        }
    }

    /**
     * 一根K线所属合成周期的标识：周线为所在周周一的日期，分钟线为所在周期结束时刻(按整点对齐)
     *
     * @param date yyyyMMddHHmm
     */
    private static long getCycleKey(long date, int cycle) {
        // date / 10000 drops HHmm, leaving yyyyMMdd.
        int day = (int) (date / 10000);
        if (cycle == CYCLE_WEEK) {
            // A GMT calendar with cleared fields makes the result depend only on the given date,
            // not on the device zone or the current time.
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            cal.clear();
            // Calendar months are zero-based, hence the minus one; the next step goes back
            // (DAY_OF_WEEK + 5) % 7 days, which is 0 for Monday and 6 for Sunday.
            cal.set(day / 10000, day / 100 % 100 - 1, day % 100);
            // 周一为一周的开始
            cal.add(Calendar.DAY_OF_MONTH, -((cal.get(Calendar.DAY_OF_WEEK) + 5) % 7));
            // The key is that Monday as yyyyMMdd, which can fall in the previous month or year.
            return cal.get(Calendar.YEAR) * 10000L + (cal.get(Calendar.MONTH) + 1) * 100 + cal.get(Calendar.DAY_OF_MONTH);
        }
        // 15 or 30 minutes for those cycles; any other cycle is treated as 60.
        int minutes = cycle == CYCLE_MIN15 ? 15 : (cycle == CYCLE_MIN30 ? 30 : 60);
        // HHmm converted to minutes since midnight.
        int minuteOfDay = (int) (date % 10000 / 100 * 60 + date % 100);
        // Rounds up to the cycle boundary, so bars stamped 09:35 and 09:45 both belong to the
        // 15-minute cycle ending 09:45; e.g. minute 575 with 15 gives 585.
        int end = (minuteOfDay + minutes - 1) / minutes * minutes;
        // Back to yyyyMMddHHmm; a cycle ending at minute 1440 becomes hour 24 of the same day.
        return day * 10000L + end / 60 * 100 + end % 60;
    }

    /**
     * 放大：每根K线变宽，显示的条数变少
     */
    public void kLineZoomUp() {
        if (mIndicatorParams == null || mIndicatorParams.getVirtualRatio() >= MAX_VIRTUAL_RATIO) {
            return;
        }
        mIndicatorParams.setNewVirtualRatio(mIndicatorParams.getVirtualRatio() + 1);
        // Zooming in shows fewer bars, so it never asks for history.
        redraw(false);
    }

    /**
     * 缩小：每根K线变窄，显示的条数变多
     */
    public void kLineZoomDown() {
        if (mIndicatorParams == null || mIndicatorParams.getVirtualRatio() <= MIN_VIRTUAL_RATIO) {
            return;
        }
        mIndicatorParams.setNewVirtualRatio(mIndicatorParams.getVirtualRatio() - 1);
        // Zooming out shows more bars and can bring the first bar into view, so it may ask for
        // history.
        redraw(true);
    }

    /**
     * 左移：显示更早的一根K线
     */
    public void kLineMoveLeft() {
        if (mIndicatorParams == null) {
            return;
        }
        // The offset cannot pass maxPos; at the limit the redraw still runs and may still ask for
        // history.
        if (mRightOffset < mIndicatorParams.maxPos) {
            mRightOffset++;
        }
        redraw(true);
    }

    /**
     * 右移：显示更新的一根K线
     */
    public void kLineMoveRight() {
        if (mIndicatorParams == null) {
            return;
        }
        // At offset 0 the newest bar is already shown, and the redraw runs unchanged.
        if (mRightOffset > 0) {
            mRightOffset--;
        }
        redraw(false);
    }

    /**
     * 重新计算并重画；askHistory为true且已显示到最早一根时请求历史数据
     */
    private synchronized void redraw(boolean askHistory) {
        // There is nothing to compute before invalidateView has supplied data.
        if (mCommodityData == null) {
            return;
        }
        synchronized (mCommodityData) {
            makeIndicatorData();
        }
        if (askHistory && mIndicatorParams.begin == 0 && mShowKLine.length != mAskedHistoryLength
                && mKLineFragment.askHistoryKLine()) {
            mAskedHistoryLength = mShowKLine.length;
        }
        drawCache();
        // Unlike invalidateView this uses invalidate, so it is meant for the UI thread, where the
        // touch and button handlers run.
        invalidate();
    }

    /**
     * 切换周期，并请求该周期的K线
     */
    private void setCurrentCycle(int cycle) {
        if (cycle == mCurrentCycle) {
            return;
        }
        mCurrentCycle = cycle;
        // A new cycle starts at the newest bar, resets the history marker so a request can be made
        // again, and hides the cursor.
        mRightOffset = 0;
        mAskedHistoryLength = -1;
        mIsCursorShow = false;
        // Redraws with the current data for the new cycle, then asks the fragment for that cycle's
        // bars.
        invalidateView(mCommodityData, 3);
        mKLineFragment.askKLineData();
    }

    /**
     * 根据X坐标得到K线下标
     */
    private int getIndexFromX(float x) {
        // getRatio is the bar width in pixels; e.g. begin 130, ratio 5 and x 52 pixels past the
        // left edge give 140, then the result is clamped to the visible window.
        int index = mIndicatorParams.begin + (int) ((x - mKLineRect.left) / mIndicatorParams.getRatio());
        return Math.max(mIndicatorParams.begin, Math.min(index, mIndicatorParams.end));
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        if (mKLineRect == null || mCommodityData == null) {
            return false;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (mCycleRect.contains(x, y)) {
            // The bar is split into equal slots: offset * 7 / width, plus one for the 1-based
            // cycle; e.g. width 700 and a tap 250 in give slot 2, the month cycle.
            setCurrentCycle((x - mCycleRect.left) * CYCLE_NAMES.length / mCycleRect.width() + 1);
        } else if (mIndicatorRect.contains(x, y)) {
            // 点击副图换下一个指标
            mSubIndex = (mSubIndex + 1) % mSubIndicators.length;
            redraw(false);
        } else if (mKLineRect.contains(x, y)) {
            // The top text row of the main chart acts as its title row.
            if (y < mKLineRect.top + mFontHeight) {
                // 点击主图标题行换下一个主图指标
                mMainIndex = (mMainIndex + 1) % mMainIndicators.length;
            } else if (!mIsCursorShow && mShowKLine.length > 0) {
                // The first tap in the chart shows the cursor at the tapped bar; a tap while it is
                // shown hides it.
                mIsCursorShow = true;
                mCursorIndex = getIndexFromX(x);
            } else {
                mIsCursorShow = false;
            }
            redraw(false);
        }
        return super.onSingleTapUp(event);
    }

    @Override
    public void onLongPress(MotionEvent event) {
        if (mKLineRect == null || mShowKLine.length == 0) {
            return;
        }
        // Accepted anywhere from the main chart top to the sub chart bottom, including the date
        // row.
        if (event.getY() >= mKLineRect.top && event.getY() <= mIndicatorRect.bottom) {
            // 长按显示十字光标，之后拖动移动光标
            mIsLongPress = true;
            mIsCursorShow = true;
            mCursorIndex = getIndexFromX(event.getX());
            redraw(false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Moves follow the finger only after a long press has started the drag; up or
                // cancel ends the drag but leaves the cursor shown.
                if (mIsLongPress && mShowKLine.length > 0) {
                    mCursorIndex = getIndexFromX(motionEvent.getX());
                    redraw(false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsLongPress = false;
                break;
            default:
                break;
        }
        return super.onTouchEvent(motionEvent);
    }

    private void drawCache() {
        if (mKLineRect == null || mCacheCanvas == null) {
            return;
        }
        // The whole bitmap is cleared to the background first; the title, cycle bar, indicators
        // and dates are layered on, and the cursor is drawn last so it sits on top.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mColor.clBackGround);
        mCacheCanvas.drawRect(mMainRect, mPaint);
        paintTitle(mCacheCanvas);
        paintCycle(mCacheCanvas);
        mMainIndicators[mMainIndex].paint(mCacheCanvas);
        mSubIndicators[mSubIndex].paint(mCacheCanvas);
        paintDate(mCacheCanvas);
        if (mIsCursorShow && mShowKLine.length > 0) {
            paintCursorAndLabel(mCacheCanvas);
        }
    }

    /**
     * 标题：左边商品名称，右边商品代码
     */
    private void paintTitle(Canvas canvas) {
        mTitlePaint.setColor(mColor.clSlidingAreaBackGround);
        canvas.drawRect(mTitleRect, mTitlePaint);
        String productName = "--";
        if (mCommodityData.commodityProperty != null) {
            productName = mCommodityData.commodityProperty.commodityName;
        }
        String productCode = mCommodityData.commodityInfo.commodityID;
        // Centers the title vertically: baseline = top + font height + half the spare height -
        // descent.
        float titleY = mTitleRect.top + mTitleFontHeight + (mTitleRect.height() - mTitleFontHeight) / 2 - mTitleFontMetrics.bottom;
        mTitlePaint.setColor(mColor.clProductName);
        canvas.drawText(productName, mTitleRect.left, titleY, mTitlePaint);
        canvas.drawText(productCode, mTitleRect.right - mTitlePaint.measureText(productCode), titleY, mTitlePaint);
    }

    /**
     * 周期选择行，当前周期高亮
     */
    private void paintCycle(Canvas canvas) {
        // A float slot width makes the seven slots add up exactly to the bar width.
        float itemWidth = (float) mCycleRect.width() / CYCLE_NAMES.length;
        float textY = mCycleRect.top + (mCycleRect.height() + mFontHeight) / 2 - mFontMetrics.bottom;
        for (int i = 0; i < CYCLE_NAMES.length; i++) {
            float left = mCycleRect.left + i * itemWidth;
            // i is 0-based while cycles are 1-based.
            if (i + 1 == mCurrentCycle) {
                mPaint.setColor(mColor.clHighlight);
                canvas.drawRect(left, mCycleRect.top, left + itemWidth, mCycleRect.bottom, mPaint);
            }
            mPaint.setColor(mColor.clTitle);
            canvas.drawText(CYCLE_NAMES[i], left + (itemWidth - mPaint.measureText(CYCLE_NAMES[i])) / 2, textY, mPaint);
        }
    }

    /**
     * 主图下方显示屏幕最左和最右一根K线的日期
     */
    private void paintDate(Canvas canvas) {
        if (mShowKLine.length == 0) {
            return;
        }
        mPaint.setColor(mColor.clNumber);
        float y = mDateRect.top - mFontMetrics.top;
        String begin = formatDate(mShowKLine[mIndicatorParams.begin].date);
        String end = formatDate(mShowKLine[mIndicatorParams.end].date);
        canvas.drawText(begin, mDateRect.left, y, mPaint);
        // When a single bar is visible its date is drawn only once.
        if (mIndicatorParams.end != mIndicatorParams.begin) {
            canvas.drawText(end, mDateRect.right - mPaint.measureText(end), y, mPaint);
        }
    }

    /**
     * yyyyMMddHHmm 转为显示的日期：日、周、月线为年月日，分钟线为月日时分
     */
    private String formatDate(long date) {
        String str = String.valueOf(date);
        // Left-pads to 12 digits so the substring offsets hold even for shorter values.
        while (str.length() < 12) {
            str = "0" + str;
        }
        // Day, week and month cycles (1 to 3) show year-month-day; minute cycles show month-day
        // hour:minute.
        if (mCurrentCycle <= CYCLE_MONTH) {
            return str.substring(0, 4) + "-" + str.substring(4, 6) + "-" + str.substring(6, 8);
        }
        return str.substring(4, 6) + "-" + str.substring(6, 8) + " " + str.substring(8, 10) + ":" + str.substring(10, 12);
    }

    /**
     * 十字光标：竖线穿过主图和副图，横线在收盘价处；光标所在K线的数值显示在光标另一侧
     */
    private void paintCursorAndLabel(Canvas canvas) {
        KLineData data = mShowKLine[mCursorIndex];
        KLine main = mMainIndicators[mMainIndex];
        float ratio = mIndicatorParams.getRatio();
        // Center of the cursor bar; e.g. begin 130, cursor 140 and ratio 5 give left + 52.5.
        float x = mKLineRect.left + (mCursorIndex - mIndicatorParams.begin) * ratio + ratio / 2;
        float y = mKLineRect.top + mFontHeight;
        // The close maps linearly from the max (one text row below the top) to the min (the
        // bottom); a flat range keeps the line on the top row.
        if (main.mPaintMaxValue > main.mPaintMinValue) {
            y += (main.mPaintMaxValue - data.closePrice) * (mKLineRect.height() - mFontHeight)
                    / (main.mPaintMaxValue - main.mPaintMinValue);
        }
        mPaint.setAntiAlias(false);
        mPaint.setColor(mColor.clCursor);
        canvas.drawLine(x, mKLineRect.top + 1, x, mIndicatorRect.bottom - 1, mPaint);
        canvas.drawLine(mKLineRect.left + 1, y, mKLineRect.right - 1, y, mPaint);
        mPaint.setAntiAlias(true);

        int precision = main.mPrecision;
        String[] values = {formatDate(data.date), CommonUtils.FloatToString(data.openPrice, precision),
                CommonUtils.FloatToString(data.highPrice, precision), CommonUtils.FloatToString(data.lowPrice, precision),
                CommonUtils.FloatToString(data.closePrice, precision), StrConvertTool.formatBigNumber(data.totalAmount)};
        int labelWidth = mFontWidth1 * 20;
        // The label goes on the side opposite the cursor: a cursor in the left half puts it at the
        // right edge.
        int labelLeft = x < mKLineRect.centerX() ? mKLineRect.right - labelWidth : mKLineRect.left;
        // Six rows tall starting one text row below the top, plus 2 pixels.
        Rect label = new Rect(labelLeft, mKLineRect.top + mFontHeight, labelLeft + labelWidth,
                mKLineRect.top + mFontHeight * (LABEL_NAMES.length + 1) + 2);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mColor.clBackGround);
        canvas.drawRect(label, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mColor.clCursor);
        canvas.drawRect(label, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < LABEL_NAMES.length; i++) {
            float textY = label.top + 1 - mFontMetrics.top + i * mFontHeight;
            mPaint.setColor(mColor.clItem);
            canvas.drawText(LABEL_NAMES[i], label.left + 3, textY, mPaint);
            // Index 5 is the volume row, drawn in the volume color.
            mPaint.setColor(i == 5 ? mColor.clVolume : mColor.clEqual);
            canvas.drawText(values[i], label.right - 3 - mPaint.measureText(values[i]), textY, mPaint);
        }
    }
}
