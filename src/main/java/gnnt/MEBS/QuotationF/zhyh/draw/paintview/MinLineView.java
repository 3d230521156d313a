/*
 * Draws a one-day minute chart for a single commodity. The chart has a title row, a detail table
 * (quote, trade bill list and buy/sell book), a price main chart with a minute line and an average
 * line, and a sub chart with per-minute volume bars and a reserve-count line. A cross cursor with
 * a value label can be laid over it. invalidateView is the entry point: it stores the data and
 * lays out the rectangles once through getEveryRect. Depending on the update type, it then
 * rebuilds the grid and time labels, the axis marks and the trace points into paint-unit lists.
 * drawCache paints those lists onto the cache canvas, and onDraw only copies that canvas to the
 * screen. X mapping needs mTotalMinNum from getGridAndTimeData, and Y mapping needs the price and
 * volume ranges from getBothSidesMark, so both must run before getTraceData. Touch handlers show,
 * toggle or drag the cursor, and a press on the buy/sell book selects a price that is handed to
 * mActivity on release.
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

import gnnt.MEBS.QuotationF.zhyh.R;
import gnnt.MEBS.QuotationF.zhyh.draw.detailtable.BaseDrawDetailTable;
import gnnt.MEBS.QuotationF.zhyh.draw.detailtable.DrawIndexDetailTable;
import gnnt.MEBS.QuotationF.zhyh.draw.detailtable.DrawOtherDetailTable;
import gnnt.MEBS.QuotationF.zhyh.draw.detailtable.DrawQuoteDetailTable;
import gnnt.MEBS.QuotationF.zhyh.utils.CommonUtils;
import gnnt.MEBS.QuotationF.zhyh.vo.BeeLinePaintUnit;
import gnnt.MEBS.QuotationF.zhyh.vo.MinDataVO;
import gnnt.MEBS.QuotationF.zhyh.vo.MinLineCommodityData;
import gnnt.MEBS.QuotationF.zhyh.vo.PointPaintUnit;
import gnnt.MEBS.QuotationF.zhyh.vo.TextPaintUnit;
import gnnt.MEBS.QuotationF.zhyh.vo.response.TradeSectionResponseVO;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The layout rectangles stay null until invalidateView finds a commodity property, and every
 * drawing path checks them before using them.
 */
public class MinLineView extends BaseView {
    private final String TAG = "MinLineView";

    private boolean mIsNeedQuote = false;
    private Rect mMainRect;// 大框
    private Rect mTitleRect;// 标题显示区域
    private Rect mDetailTableRect;// 详细表显示区域
    private Rect mLabelRect;// 十字光标的标签说明显示区域
    private Rect mMinLineRect;// 分时线的主图
    private Rect mVolumeRect;// 成交量的副图
    private Rect mQuoteRect;// 行情
    private Rect mBillRect;// 成交明细
    private Rect mBuySellRect;// 买卖盘

    private BaseDrawDetailTable mDrawDetailTable;// 详细表对象

    /**
     * Touch coordinates are stored by the tap, long-press and scroll handlers; only the X value is
     * turned into a minute index.
     */
    private int mTouchX = -1;
    private int mTouchY = -1;
    private int mCursorX = -1;// 十字线的X坐标
    private int mCursorY = -1;// 十字线的Y坐标
    /**
     * It can fall outside the data range when set from a touch; paintCursorAndLabel clamps it to
     * [0, size-1] before drawing.
     */
    private int mCursorXToIndex;// 十字线的X坐标对应到的分钟线的索引

    /**
     * getMaxMinPrice sets this pair first, and getBothSidesMark then replaces it with a range
     * centred on the benchmark price; getYFromPrice maps Y with the final values.
     */
    private float mMinPrice;
    private float mMaxPrice;
    /**
     * The largest per-minute volume, taken as the difference between consecutive cumulative
     * totals; it is the top of the volume scale.
     */
    private long mMaxVolume = 0;
    /**
     * The reserve range is padded in getBothSidesMark so that the reserve line never fills the sub
     * chart edge to edge.
     */
    private int mMaxReserveCount = 0;
    private int mMinReserveCount = 0;
    /**
     * The number of decimals used to format prices; it stays 0 until a commodity property is
     * present.
     */
    private int mPrecision;

    /**
     * While true, drawCache also draws the cross cursor and the label box.
     */
    private boolean mIsCursorShow = false;
    /**
     * Set by onLongPress and cleared on ACTION_UP; while set, ACTION_MOVE drags the cursor.
     */
    private boolean mIsLongPress = false;

    private MinLineCommodityData mCommodityData;

    private ArrayList<TextPaintUnit> mTexts = new ArrayList<TextPaintUnit>();// 左右列表显示的字符串文字
    private ArrayList<TextPaintUnit> mTimeTexts = new ArrayList<TextPaintUnit>();// 底部时间字符串文字
    private ArrayList<BeeLinePaintUnit> mGridLines = new ArrayList<BeeLinePaintUnit>();// 网格线
    private ArrayList<PointPaintUnit> mMinLinePoints = new ArrayList<PointPaintUnit>();// 分时线上的点
    private ArrayList<PointPaintUnit> mAverageLinePoints = new ArrayList<PointPaintUnit>();// 均线上的点，均价
    private ArrayList<PointPaintUnit> mReserveLinePoints = new ArrayList<PointPaintUnit>();// 持仓线上的点
    private ArrayList<BeeLinePaintUnit> mVolumeLines = new ArrayList<BeeLinePaintUnit>();// 成交量竖线
    /**
     * When this is 0 there are no usable trade sections, and getXFromTimeIndex returns 0 for every
     * index.
     */
    private int mTotalMinNum;// 交易时段的总分钟数
    private List<TradeSectionResponseVO.TradeSection> mCommodityTradeSectionList;// 当前品种的交易时段列表
    private int mMinLineRows;// 分时线主图的网格行数
    private int mOderRows;// 分时线副图的网格行数
    /**
     * True only between an ACTION_DOWN on a buy/sell row and the matching ACTION_UP; drawCache
     * draws mHighLightRect only while it is set.
     */
    private boolean mIsDownOnBSDataRect = false;
    private Rect mHighLightRect = new Rect();
    private String mSelectPrice = "--";// 用于接收当前选择到的买卖盘价格

    private Paint mTitlePaint;// 即时的单独paint
    private Paint.FontMetrics mTitleFontMetrics;// 即时的单独paint
    private int mTitleFontHeight;// 即时的单独paint，商品名称标题的字体高度

    private Paint mPaint;
    private Paint.FontMetrics mFontMetrics;
    private int mFontHeight;
    /**
     * The width of "a" is the unit for label-column and right-margin widths.
     */
    private int mFontWidth1;// 此处沿用，将 a 的宽度作为表格中一个空格的宽度
    /**
     * The width of one CJK character is used with mFontWidth1 to size the quote box in the
     * landscape layout.
     */
    private int mFontWidth2;// 此处沿用，将 中文的宽度作为表格中一个空格的宽度

    /**
     * invalidateView also accepts type 100, which refreshes everything, and type 0, which
     * refreshes only the detail-table texts; -1 refreshes no data and just redraws.
     */
    public static final int QUOTE_DATA = 0x01;// 行情数据变化，更新详细表
    public static final int BILL_DATA = 0x02;// 成交明细数据变化，更新详细表和坐标文字
    public static final int MIN_LINE_DATA = 0x03;// 分钟线数据变化，更新坐标文字和分时线

    public MinLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds the two paints and measures their fonts once; mPaint is reset to 10sp after drawings
     * that change its size, and mTitlePaint is shrunk in paintTitle.
     */
    public MinLineView(Context context, Fragment fragment) {
        super(context, fragment);

        mTitlePaint = new Paint();
        mTitlePaint.setAntiAlias(true);// 开启抗锯齿
        mTitlePaint.setTypeface(Typeface.create("字体", Typeface.NORMAL));// 设置字体类型
        mTitlePaint.setTextSize(DisplayUtil.sp2px(context, 16));// 设置字体大小
        mTitleFontMetrics = mTitlePaint.getFontMetrics();// 获得paint的FontMetrics的测量数据对象
        // FontMetrics.top is negative, so bottom - top gives the full line height in pixels.
        mTitleFontHeight = (int) (mTitleFontMetrics.bottom - mTitleFontMetrics.top);// 标题的字体高度

        mPaint = new Paint();
        mPaint.setAntiAlias(true);// 开启抗锯齿
        mPaint.setStrokeWidth(DisplayUtil.dip2px(context, 0.8f));
        mPaint.setTypeface(Typeface.create("字体", Typeface.NORMAL));// 设置字体类型
        mPaint.setTextSize(DisplayUtil.sp2px(context, 10));// 设置字体大小为10sp
        mFontMetrics = mPaint.getFontMetrics();// 获得paint的FontMetrics的测量数据对象
        mFontHeight = (int) (mFontMetrics.bottom - mFontMetrics.top);
        // Both widths are truncated to whole pixels and are used as column units in getEveryRect.
        mFontWidth1 = (int) mPaint.measureText("a");
        mFontWidth2 = (int) mPaint.measureText("中");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // All real drawing happens in drawCache; this method only copies the cached bitmap.
        super.onDraw(canvas);
        // Until invalidateView has laid out every rectangle, nothing is copied.
        if ((mMainRect == null) || (mTitleRect == null) || (mDetailTableRect == null) || (mMinLineRect == null) || (mVolumeRect == null) || (mLabelRect == null)) {
            return;
        }

        canvas.drawBitmap(mCacheBitmap, 0, 0, mPaint);
    }

    /**
     * 获取各个画线的矩形
     */
    private void getEveryRect() {
        // invalidateView calls this only while some rectangle is null, so the layout built here is
        // kept on later updates.
        mMainRect = new Rect(0, 0, getWidth(), getHeight());
        // Returning here leaves only mMainRect set, so the second null check in invalidateView
        // stops drawing.
        if (mCommodityData.commodityProperty == null) {
            return;
        }
        // 状态为2或3时按指数处理
        boolean isIndex = mCommodityData.commodityProperty.status == 2 || mCommodityData.commodityProperty.status == 3;
        // Ten font rows fit the five name/value pairs that paintLabel draws for market types other
        // than 3 and 5; market types 3 and 5 get eight rows.
        int labelHeight;// 十字光标标签区域的高度
        if (isIndex) {
            labelHeight = mFontHeight * 10;
            mDrawDetailTable = new DrawIndexDetailTable(mContext, mColor);// 指数的详细表对象
        } else if (mCommodityData.commodityMarketData.marketType != 3 && mCommodityData.commodityMarketData.marketType != 5) {
            labelHeight = mFontHeight * 10;
            mDrawDetailTable = new DrawOtherDetailTable(mContext, mColor);// 其它市场的详细表对象
        } else {
            labelHeight = mFontHeight * 8;
            mDrawDetailTable = new DrawQuoteDetailTable(mContext, mColor);// 行情的详细表对象
        }
        // In this branch the detail table is a column on the right, as wide as the table reports
        // and inset 1dp from the edge, running from below the title to the bottom.
        if (mIsH) {
            mTitleRect = new Rect(mMainRect.right - mDrawDetailTable.getWidth() - DisplayUtil.dip2px(mContext, 1), mMainRect.top, mMainRect.right - DisplayUtil.dip2px(mContext, 1), mMainRect.top + mTitleFontHeight);
            mDetailTableRect = new Rect(mTitleRect.left, mTitleRect.bottom, mTitleRect.right, mMainRect.bottom);
            if (!isIndex) {
                if (mCommodityData.commodityMarketData.marketType != 3 && mCommodityData.commodityMarketData.marketType != 5) {
                    // The quote box sits at the right of the column and is 16 "a" widths plus 4
                    // CJK widths across and five rows high; the bill list fills the space below
                    // it, and the buy/sell book takes the left part for ten rows.
                    mQuoteRect = new Rect(mTitleRect.right - mFontWidth1 * 16 - mFontWidth2 * 4, mTitleRect.bottom, mTitleRect.right, mTitleRect.bottom + mFontHeight * 5);
                    mBillRect = new Rect(mQuoteRect.left, mQuoteRect.bottom, mQuoteRect.right, mMainRect.bottom);
                    mBuySellRect = new Rect(mTitleRect.left, mTitleRect.bottom, mQuoteRect.left, mTitleRect.bottom + mFontHeight * 10);
                } else {
                    // For market types 3 and 5 the boxes are stacked over the full column width: a
                    // four-row quote box, a two-row buy/sell box, and the bill list down to the
                    // bottom.
                    mQuoteRect = new Rect(mTitleRect.left, mTitleRect.bottom, mTitleRect.right, mTitleRect.bottom + mFontHeight * 4);
                    mBuySellRect = new Rect(mQuoteRect.left, mQuoteRect.bottom, mQuoteRect.right, mQuoteRect.bottom + mFontHeight * 2);
                    mBillRect = new Rect(mBuySellRect.left, mBuySellRect.bottom, mBuySellRect.right, mMainRect.bottom);
                }
            } else {
                // The index layout has no buy/sell box, so onTouchEvent finds mBuySellRect null
                // unless an earlier layout set it.
                mQuoteRect = new Rect(mTitleRect.left, mTitleRect.bottom, mTitleRect.right, mTitleRect.bottom + mFontHeight * 5);
                mBillRect = new Rect(mQuoteRect.left, mQuoteRect.bottom, mQuoteRect.right, mMainRect.bottom);
            }
            // 十字光标标签区域
            mLabelRect = new Rect(mMainRect.left, mMainRect.top + mFontHeight, mMainRect.left + mFontWidth1 * 9, mMainRect.top + mFontHeight + labelHeight);
            // Three font rows are kept back (the gap above the main chart, the gap between the
            // charts and the time row below), and the rest is split 7:3; for example, 1000 px with
            // 20 px rows gives 940, so main 658 and volume 282.
            int mainHeight = (mMainRect.bottom - mMainRect.top - mFontHeight * 3) * 7 / 10;// 主图的高度
            int volumeHeight = (mMainRect.bottom - mMainRect.top - mFontHeight * 3) * 3 / 10;// 副图的高度
            // 主图区域
            mMinLineRect = new Rect(mLabelRect.right, mMainRect.top + mFontHeight, mDetailTableRect.left - mFontWidth1 * 7, mMainRect.top + mFontHeight + mainHeight);
            // 副图区域
            mVolumeRect = new Rect(mLabelRect.right, mMinLineRect.bottom + mFontHeight, mDetailTableRect.left - mFontWidth1 * 7, mMinLineRect.bottom + mFontHeight + volumeHeight);
        } else {
            // 标题区域，DisplayUtil.dip2px(mContext, 27)
            mTitleRect = new Rect(mMainRect.left + DisplayUtil.dip2px(mContext, 2), mMainRect.top, mMainRect.right - DisplayUtil.dip2px(mContext, 2), mMainRect.top + DisplayUtil.dip2px(mContext, 27));
            if (!isIndex) {
                // Two extra font rows are added below the table's own height in the non-index
                // layout.
                mDetailTableRect = new Rect(mTitleRect.left, mTitleRect.bottom, mTitleRect.right, mTitleRect.bottom + mDrawDetailTable.getHeight() + mFontHeight * 2);
                if (mCommodityData.commodityMarketData.marketType != 3 && mCommodityData.commodityMarketData.marketType != 5) {
                    // The quote box starts at half the title width and runs to the right; the
                    // buy/sell book takes the left half.
                    mQuoteRect = new Rect((mTitleRect.right - mTitleRect.left) / 2, mTitleRect.bottom, mTitleRect.right, mTitleRect.bottom + mFontHeight * 5);
                    mBillRect = new Rect(mQuoteRect.left, mQuoteRect.bottom, mQuoteRect.right, mQuoteRect.bottom + mFontHeight * 5);
                    mBuySellRect = new Rect(mTitleRect.left, mTitleRect.bottom, mQuoteRect.left, mTitleRect.bottom + mFontHeight * 10);
                } else {
                    mQuoteRect = new Rect((mTitleRect.right - mTitleRect.left) / 2, mTitleRect.bottom, mTitleRect.right, mTitleRect.bottom + mFontHeight * 4);
                    mBuySellRect = new Rect(mTitleRect.left, mTitleRect.bottom, mQuoteRect.left, mTitleRect.bottom + mFontHeight * 2);
                    mBillRect = new Rect(mBuySellRect.left, mBuySellRect.bottom, mBuySellRect.right, mBuySellRect.bottom + mFontHeight * 2);
                }
            } else {
                // The index table uses only its own height, so the charts start higher.
                mDetailTableRect = new Rect(mTitleRect.left, mTitleRect.bottom, mTitleRect.right, mTitleRect.bottom + mDrawDetailTable.getHeight());
                mQuoteRect = new Rect(mTitleRect.left, mTitleRect.bottom, mTitleRect.right, mTitleRect.bottom + mFontHeight * 5);
                mBillRect = new Rect(mQuoteRect.left, mQuoteRect.bottom, mQuoteRect.right, mQuoteRect.bottom + mFontHeight * 3);
            }
            // 十字光标标签区域
            mLabelRect = new Rect(mMainRect.left, mDetailTableRect.bottom + mFontHeight, mMainRect.left + mFontWidth1 * 9, mDetailTableRect.bottom + mFontHeight + labelHeight);
            // The same 7:3 split as the landscape layout, taken from the height left below the
            // detail table.
            int mainHeight = (mMainRect.bottom - mDetailTableRect.bottom - mFontHeight * 3) * 7 / 10;// 主图的高度
            int volumeHeight = (mMainRect.bottom - mDetailTableRect.bottom - mFontHeight * 3) * 3 / 10;// 副图的高度
            // 主图区域
            mMinLineRect = new Rect(mLabelRect.right, mDetailTableRect.bottom + mFontHeight, mMainRect.right - mFontWidth1 * 7, mDetailTableRect.bottom + mFontHeight + mainHeight);
            // 副图区域
            mVolumeRect = new Rect(mLabelRect.right, mMinLineRect.bottom + mFontHeight, mMainRect.right - mFontWidth1 * 7, mMinLineRect.bottom + mFontHeight + volumeHeight);
        }
    }

    /**
     * 绘制滑动区域底色
     */
    private void paintSlideAreaBack(Canvas canvas) {
        // Fills the title and detail-table area with the sliding-area colour using the title
        // paint; paintTitle sets its own colour afterwards.
        mTitlePaint.setColor(mColor.clSlidingAreaBackGround);
        canvas.drawRect(mTitleRect, mTitlePaint);
        canvas.drawRect(mDetailTableRect, mTitlePaint);
    }

    /**
     * 画商品的标题行方法
     */
    private void paintTitle(Canvas canvas) {
        if (mCommodityData == null) {
            return;
        }

        // Shows "--" in place of the name when no commodity property has arrived; the code is read
        // from commodityInfo unconditionally.
        String productName = "--";
        if (mCommodityData.commodityProperty != null) {
            productName = mCommodityData.commodityProperty.commodityName;
        }
        String productCode = mCommodityData.commodityInfo.commodityID;
        String totalStr = productName + productCode;
        // 计算并根据显示区域的宽度设置标题字符的大小
        float textSize = mTitlePaint.getTextSize();
        // Shrinks the title font one unit at a time until name and code together fit the title
        // width; the size is never restored, so later redraws start from the shrunken size.
        while (mTitlePaint.measureText(totalStr) > mTitleRect.width()) {
            textSize -= 1;
            mTitlePaint.setTextSize(textSize);
        }
        // 将字符调整到中线显示
        mTitleFontMetrics = mTitlePaint.getFontMetrics();
        mTitleFontHeight = (int) (mTitleFontMetrics.bottom - mTitleFontMetrics.top);
        // Centres the font box vertically, with integer halving; for example, a 60 px rect, 40 px
        // font height and bottom 8 give a baseline of 40 + 10 - 8 = 42.
        float titleY = mTitleFontHeight + (mTitleRect.height() - mTitleFontHeight) / 2 - mTitleFontMetrics.bottom;
        // 在左中间显示商品名称，右中间显示商品ID
        mTitlePaint.setColor(mColor.clProductName);
        // The name is left-aligned and the code right-aligned on the same baseline.
        canvas.drawText(productName, mTitleRect.left, titleY, mTitlePaint);
        canvas.drawText(productCode, mTitleRect.right - mTitlePaint.measureText(productCode), titleY, mTitlePaint);
    }

    /**
     * 调用详细表对象进行画详细表的方法
     */
    private void paintDetailTable(Canvas canvas) {
        mDrawDetailTable.paintDetailTable(canvas, mDetailTableRect);
    }

    /**
     * 画网格的方法
     */
    private void paintGrid(Canvas canvas) {
        // Anti-aliasing is turned off so one-pixel grid lines stay sharp, and it is switched back
        // on before the text is drawn.
        mPaint.setStyle(Paint.Style.STROKE);// 网格绘制为空心的矩形和其它线条，标记文字需要填充
        mPaint.setAntiAlias(false);
        // 画网格线
        for (int i = 0; i < mGridLines.size(); i++) {
            BeeLinePaintUnit gridLine = mGridLines.get(i);
            mPaint.setColor(gridLine.color);
            // Dotted lines mark the regular time ticks, and solid lines mark the chart edges and
            // the trade-section boundaries.
            if (gridLine.isDot) {
                CommonUtils.DrawDotLine(canvas, (int) gridLine.startX, (int) gridLine.startY, (int) gridLine.endX, (int) gridLine.endY, mPaint);
            } else {
                canvas.drawLine(gridLine.startX, gridLine.startY, gridLine.endX, gridLine.endY, mPaint);
            }
        }
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);// 网格绘制为空心的矩形和其它线条，标记文字需要填充
        // 画左右两边的文字数据
        for (int i = 0; i < mTexts.size(); i++) {
            TextPaintUnit text = mTexts.get(i);
            mPaint.setColor(text.color);
            // Only the right-hand reserve labels carry their own size; a size of zero means the
            // current size is used.
            if (text.textSize > 0.0001) {
                mPaint.setTextSize(text.textSize);
            }
            canvas.drawText(text.text, text.x, text.y, mPaint);
            // Resets to the constructor's 10sp after each text, so a shrunken reserve label does
            // not affect the next one.
            mPaint.setTextSize(DisplayUtil.sp2px(mContext, 10));
        }
        // 画底部时间文字数据
        for (int i = 0; i < mTimeTexts.size(); i++) {
            TextPaintUnit timeText = mTimeTexts.get(i);
            mPaint.setColor(timeText.color);
            canvas.drawText(timeText.text, timeText.x, timeText.y, mPaint);
        }
    }

    /**
     * 画买卖盘点击块背景方法
     */
    private void paintHighLight(Canvas canvas) {
        // Drawn before the detail table, so the pressed row's text stays visible on top of the
        // highlight.
        mPaint.setStyle(Paint.Style.FILL);// 实心线条
        mPaint.setColor(mColor.clHighlight);
        canvas.drawRect(mHighLightRect, mPaint);
    }

    /**
     * 画主图，副图的动态数据线方法
     */
    private void paintTrace(Canvas canvas) {
        mPaint.setStyle(Paint.Style.STROKE);
        // A stroke width of 0 draws hairlines one pixel wide at any scale.
        mPaint.setStrokeWidth(0);// 线宽设为0，画最细的线
        mPaint.setColor(mColor.clMinLine);
        for (int i = 0; i < mMinLinePoints.size(); i++) {
            // The first segment starts at yesterday's balance price at the X of minute 0, and it
            // is skipped when there is no quote or that price is 0.
            if (0 == i) {
                if (mCommodityData.quote != null && mCommodityData.quote.yesterBalancePrice != 0) {
                    canvas.drawLine(getXFromMinLineIndex(0), getYFromPrice(mCommodityData.quote.yesterBalancePrice), mMinLinePoints.get(i).x, mMinLinePoints.get(i).y, mPaint);
                }
            } else {
                canvas.drawLine(mMinLinePoints.get(i - 1).x, mMinLinePoints.get(i - 1).y, mMinLinePoints.get(i).x, mMinLinePoints.get(i).y, mPaint);
            }
        }

        //均线
        mPaint.setColor(mColor.clAverage);
        // Points are joined pairwise from index 1; the list is empty for status 2 or 3, so no
        // average line appears then.
        for (int i = 0; i < mAverageLinePoints.size(); i++) {
            if (0 != i) {
                canvas.drawLine(mAverageLinePoints.get(i - 1).x, mAverageLinePoints.get(i - 1).y, mAverageLinePoints.get(i).x, mAverageLinePoints.get(i).y, mPaint);
            }
        }
        mPaint.setColor(mColor.clReserve);// 画持仓线(现货量线)
        for (int i = 0; i < mReserveLinePoints.size(); i++) {
            if (0 != i) {
                canvas.drawLine(mReserveLinePoints.get(i - 1).x, mReserveLinePoints.get(i - 1).y, mReserveLinePoints.get(i).x, mReserveLinePoints.get(i).y, mPaint);
            }
        }
        mPaint.setColor(mColor.clVolume);
        // Each volume bar is a vertical line built by getTraceData from the sub chart bottom up to
        // the scaled volume.
        for (int i = 0; i < mVolumeLines.size(); i++) {
            canvas.drawLine(mVolumeLines.get(i).startX, mVolumeLines.get(i).startY, mVolumeLines.get(i).endX, mVolumeLines.get(i).endY, mPaint);
        }
        // Restores the fill style and the 0.8dp stroke set in the constructor, since later
        // drawings share this paint.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(DisplayUtil.dip2px(mContext, 0.8f));
    }

    /**
     * 画十字线和动态文字标签说明方法
     */
    private void paintCursorAndLabel(Canvas canvas) {
        if (mMinLineRect == null || mVolumeRect == null) {
            return;
        }
        // With no minute data there is nothing to point at, so neither cursor nor label is drawn.
        if (mCommodityData.minLineList == null || mCommodityData.minLineList.size() == 0) {
            return;
        }
        // Clamping snaps the cursor to real data: a touch that maps to index 200 with only 120
        // entries shows minute 119, and a negative index from a touch left of the chart shows
        // minute 0.
        if (mCursorXToIndex > mCommodityData.minLineList.size() - 1) {
            mCursorXToIndex = mCommodityData.minLineList.size() - 1;
        }
        if (mCursorXToIndex < 0) {
            mCursorXToIndex = 0;
        }
        // 根据时间索引定位图标的Y坐标
        mCursorY = getYFromPrice(mCommodityData.minLineList.get(mCursorXToIndex).curPrice);
        // 根据时间索引定位图标的X坐标
        mCursorX = getXFromMinLineIndex(mCursorXToIndex);
        paintCursor(mCursorX, mCursorY, canvas);
        paintLabel(canvas);
    }

    /**
     * 画十字线方法
     */
    private void paintCursor(int x, int y, Canvas canvas) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(false);
        mPaint.setColor(mColor.clCursor);
        // 竖线贯穿主图和副图，横线只在主图内
        canvas.drawLine(x, mMinLineRect.top + 1, x, mVolumeRect.top + mVolumeRect.height() - 1, mPaint);
        canvas.drawLine(mMinLineRect.left + 1, y, mMinLineRect.right - 1, y, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
    }

    /**
     * 画十字线的文字标签说明方法
     */
    private void paintLabel(Canvas canvas) {
        int startX = 0;
        int startY = 0;
        int valueX = 0;
        int valueY = 0;
        String sValue = "";//转字符串后再计算宽度画字符串

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mColor.clBackGround);
        // Clears the label box first, so grid lines and traces drawn earlier do not show through
        // the text.
        canvas.drawRect(mLabelRect.left, mLabelRect.top, mLabelRect.right, mLabelRect.bottom, mPaint);
        mPaint.setColor(mColor.clCursor);
        mPaint.setStyle(Paint.Style.STROKE);// 画空心矩形
        mPaint.setAntiAlias(false);
        canvas.drawRect(mLabelRect.left + 2, mLabelRect.top, mLabelRect.right, mLabelRect.bottom, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);

        // 画时间说明文字标签
        startX = mLabelRect.left + 3;
        // FontMetrics.top is negative, so subtracting it places the first baseline one full ascent
        // below the box top.
        startY = mLabelRect.top + 1 - (int) mFontMetrics.top;
        mPaint.setColor(mColor.clItem);
        canvas.drawText(mContext.getString(R.string.hq_Time), startX, startY, mPaint);
        // Each item takes two rows: its name, then its right-aligned value one font height lower.
        valueY = startY + mFontHeight;// 画完标签的项后，开始画值
        // The result is treated as an HHMMSS number: 93000 pads to "093000", becomes "09:30:00"
        // and is cut to "09:30".
        String timeStr = String.valueOf(CommonUtils.GetTimeFromMinLineIndex(mCursorXToIndex, mCommodityTradeSectionList, 60));
        while (timeStr.length() < 6) {// 补齐为6位时分秒时间
            timeStr = "0" + timeStr;
        }
        // 提取时和分并加上:获取到xx:xx:xx形式的时间
        timeStr = timeStr.substring(0, 2) + ":" + timeStr.substring(2, 4) + ":" + timeStr.substring(4);
        // 将时间截取到时分，如23:15:55变成23:15
        timeStr = timeStr.substring(0, 5);
        // Values are right-aligned one pixel inside the label box.
        valueX = mLabelRect.right - (int) mPaint.measureText(timeStr) - 1;
        mPaint.setColor(mColor.clEqual);
        canvas.drawText(timeStr, valueX, valueY, mPaint);

        // 画价格说明文字标签
        startX = mLabelRect.left + 1;
        startY = valueY + mFontHeight;
        mPaint.setColor(mColor.clItem);
        canvas.drawText(mContext.getString(R.string.hq_Price), startX, startY, mPaint);
        valueY = startY + mFontHeight;// 仍然需要画值的坐标
        // 判断光标X坐标获取到的数据是否为空，为空，则不显示；不为空，则根据昨结算价判断颜色显示
        int cusorIndex = mCursorXToIndex;
        // The index is checked again here, because paintLabel reads mCursorXToIndex directly.
        if ((mCommodityData.minLineList != null) && (cusorIndex >= 0) && (cusorIndex <= mCommodityData.minLineList.size() - 1)) {
            MinDataVO minData = mCommodityData.minLineList.elementAt(cusorIndex);
            // The price is shown only when a quote exists, coloured up, down or equal against
            // yesterday's balance price.
            if ((minData != null) && (mCommodityData.quote != null)) {
                sValue = CommonUtils.FloatToString(minData.curPrice, mPrecision);
                if (mCommodityData.quote != null) {
                    if (minData.curPrice > mCommodityData.quote.yesterBalancePrice) {
                        mPaint.setColor(mColor.clIncrease);
                    } else if (minData.curPrice < mCommodityData.quote.yesterBalancePrice) {
                        mPaint.setColor(mColor.clDecrease);
                    } else {
                        mPaint.setColor(mColor.clEqual);
                    }
                }
                canvas.drawText(sValue, mLabelRect.right - (int) mPaint.measureText(sValue) - 1, valueY, mPaint);
            }
            // 市场类型不为3和5时显示均价、瞬间量和持仓
            if ((mCommodityData.commodityMarketData != null) && (mCommodityData.commodityMarketData.marketType != 3) && (mCommodityData.commodityMarketData != null)
                    && (mCommodityData.commodityMarketData.marketType != 5)) {
                // 画均价说明文字标签
                startX = mLabelRect.left + 1;
                startY = valueY + mFontHeight;
                mPaint.setColor(mColor.clItem);
                canvas.drawText(mContext.getString(R.string.hq_Balance), startX, startY, mPaint);
                valueY = startY + mFontHeight;// 仍然需要画值的坐标
                if ((minData != null) && (mCommodityData.quote != null)) {
                    sValue = CommonUtils.FloatToString(minData.averPrice, mPrecision);
                    if (minData.averPrice > mCommodityData.quote.yesterBalancePrice) {
                        mPaint.setColor(mColor.clIncrease);
                    } else if (minData.averPrice < mCommodityData.quote.yesterBalancePrice) {
                        mPaint.setColor(mColor.clDecrease);
                    } else {
                        mPaint.setColor(mColor.clEqual);
                    }
                    canvas.drawText(sValue, mLabelRect.right - (int) mPaint.measureText(sValue) - 1, valueY, mPaint);
                }

                // 画瞬间量说明文字标签
                startX = mLabelRect.left + 1;
                startY = valueY + mFontHeight;
                mPaint.setColor(mColor.clItem);
                canvas.drawText(mContext.getString(R.string.hq_Volume), startX, startY, mPaint);
                valueY = startY + mFontHeight;// 仍然需要画值的坐标
                if (minData != null) {
                    // Totals are cumulative, so one minute's volume is the difference from the
                    // previous minute; for example, totals 500 then 650 give 150, and minute 0
                    // shows its own total.
                    float momentVolume = minData.totalAmount;
                    if (cusorIndex != 0) {
                        momentVolume = minData.totalAmount - mCommodityData.minLineList.elementAt(cusorIndex - 1).totalAmount;
                    }
                    sValue = StrConvertTool.formatBigNumber((double) momentVolume);
                    mPaint.setColor(mColor.clVolume);
                    canvas.drawText(sValue, mLabelRect.right - (int) mPaint.measureText(sValue) - 1, valueY, mPaint);
                }

                startX = mLabelRect.left + 1;
                startY = valueY + mFontHeight;
                mPaint.setColor(mColor.clItem);
                // Market types 2 and 4 use a different caption string for the reserve value.
                if ((mCommodityData.commodityMarketData.marketType == 2) || (mCommodityData.commodityMarketData.marketType == 4)) {
                    canvas.drawText(mContext.getString(R.string.hq_ReverseCount_issue), startX, startY, mPaint);
                } else {
                    canvas.drawText(mContext.getString(R.string.hq_Order), startX, startY, mPaint);
                }
                valueY = startY + mFontHeight;// 仍然需要画值的坐标
                if (minData != null) {
                    sValue = String.valueOf(StrConvertTool.formatBigNumber(minData.reserveCount));
                    mPaint.setColor(mColor.clReserve);
                    canvas.drawText(sValue, mLabelRect.right - (int) mPaint.measureText(sValue) - 1, valueY, mPaint);
                }
            }
        }
    }

    /**
     * 根据交易时段数据为网格和底部时间说明创建画图数据,包括创建网格数据方法和底部时间说明数据方法
     */
    private void getGridAndTimeData() {
        // Clearing both lists also tells invalidateView that the grid must be rebuilt, since it
        // checks whether they are empty.
        mGridLines.clear();
        mTimeTexts.clear();
        mTotalMinNum = 0;
        if (mCommodityData == null) {
            return;
        }
        // 计算显示网格的行数
        mMinLineRows = mMinLineRect.height() / mFontHeight * 2 / 3;
        if (mMinLineRows % 2 == 1) {
            mMinLineRows++;
        }
        // With zero rows no grid is built, and getBothSidesMark then returns early as well.
        if (mMinLineRows <= 0) {
            return;
        }

        // 为主图的网格准备数据,横线数据
        for (int i = 0; i <= mMinLineRows; i++) {
            BeeLinePaintUnit gridLine = new BeeLinePaintUnit();
            gridLine.startX = mMinLineRect.left;
            gridLine.startY = mMinLineRect.top + mMinLineRect.height() * i / mMinLineRows;
            gridLine.endX = mMinLineRect.left + mMinLineRect.width();
            gridLine.endY = mMinLineRect.top + mMinLineRect.height() * i / mMinLineRows;
            gridLine.color = mColor.clGrid;
            gridLine.isDot = false;
            mGridLines.add(gridLine);
        }

        // 计算显示副图网格的行数
        mOderRows = mVolumeRect.height() / mFontHeight * 2 / 3;
        if (mOderRows < 1) {
            mOderRows = 1;
        }
        for (int i = 0; i <= mOderRows; i++) {
            BeeLinePaintUnit gridLine = new BeeLinePaintUnit();
            gridLine.startX = mVolumeRect.left;
            gridLine.startY = mVolumeRect.top + mVolumeRect.height() * i / mOderRows;
            gridLine.endX = mVolumeRect.left + mVolumeRect.width();
            gridLine.endY = mVolumeRect.top + mVolumeRect.height() * i / mOderRows;
            gridLine.color = mColor.clGrid;
            gridLine.isDot = false;
            mGridLines.add(gridLine);
        }

        // 首先将所有的交易时段信息放到一个列表中，综合处理后，再按顺序画竖线
        if (mCommodityData.commodityMarketData.tradeSectionList == null || mCommodityData.commodityProperty.tradeSecNoList == null) {
            return;
        }

        // mTotalMinNum was reset to 0 above, so the total minute count is recomputed on every
        // rebuild.
        mCommodityTradeSectionList = CommonUtils.GetTimeRange(mCommodityData.commodityMarketData.tradeSectionList, mCommodityData.commodityProperty.tradeSecNoList);
        if ((mTotalMinNum == 0) && (mCommodityTradeSectionList != null)) {
            mTotalMinNum = CommonUtils.GetTotalMinute(mCommodityTradeSectionList);
        }
        // When there are no sections, mTotalMinNum is 0 and getXFromTimeIndex returns 0 without
        // using the -1 index.
        int maxX = getXFromTimeIndex(mTotalMinNum - 1);
        if ((mCommodityTradeSectionList == null) || (mCommodityTradeSectionList.size() == 0)) {
            return;
        }

        // Holds the minute offsets where sections meet, starting at 0; for example, if the end
        // indexes come back as 119 and 209, the array is {0, 120, 210}.
        int[] sectionEndIndex = new int[mCommodityTradeSectionList.size() + 1];
        sectionEndIndex[0] = 0;
        for (int i = 0; i < mCommodityTradeSectionList.size(); i++) {
            int secEnd = CommonUtils.GetTimeIndexFromTime(mCommodityTradeSectionList.get(i).endDate, mCommodityTradeSectionList.get(i).endTime, mCommodityTradeSectionList);
            sectionEndIndex[i + 1] = secEnd + 1;
        }

        boolean isTimeShow;// 判断是否在画底部时间

        int lastTimeTipsPos = 0;
        // Walks the minute offsets in steps of 30 and finishes on the total; boundaries are tested
        // only at the offsets visited. When fewer than 10 minutes remain, it jumps straight to the
        // total, so with a total of 215 the walk goes 0, 30, …, 180, then 215.
        for (int i = 0; i <= mTotalMinNum;) {
            if ((i > 0) && (mTotalMinNum - i < 10)) {
                i = mTotalMinNum;
            }
            isTimeShow = false;
            // Uses the X of the last minute before offset i, so a boundary line sits on the final
            // minute of the section that is ending.
            int curX = getXFromTimeIndex(i > 0 ? i - 1 : i);
            String secDateStr = "";
            boolean isSectionDivide = false;
            for (int j = 0; j < sectionEndIndex.length; j++) {
                if (i == sectionEndIndex[j]) {
                    // Only inner boundaries record the next section's start time; offset 0 and the
                    // last section end carry no second time.
                    if ((j > 0) && (j < mCommodityTradeSectionList.size())) {
                        String sTime = mCommodityTradeSectionList.get(j).beginTime + "";
                        while (sTime.length() < 4)
                            sTime = "0" + sTime;

                        secDateStr = sTime.substring(0, 2) + ":" + sTime.substring(2, 4);
                    }
                    isSectionDivide = true;
                }
            }
            // Section boundaries always get a solid line and a label.
            if (isSectionDivide) {
                isTimeShow = true;// 是各个交易时段的分界处
                // 主图的网格竖线
                BeeLinePaintUnit gridLine = new BeeLinePaintUnit();
                gridLine.startX = curX;
                gridLine.startY = mMinLineRect.top;
                gridLine.endX = curX;
                gridLine.endY = mMinLineRect.top + mMinLineRect.height();
                gridLine.color = mColor.clGrid;
                gridLine.isDot = false;
                mGridLines.add(gridLine);
                // 副图的网格竖线
                BeeLinePaintUnit gridLine2 = new BeeLinePaintUnit();
                gridLine2.startX = curX;
                gridLine2.startY = mVolumeRect.top;
                gridLine2.endX = curX;
                gridLine2.endY = mVolumeRect.top + mVolumeRect.height();
                gridLine2.color = mColor.clGrid;
                gridLine2.isDot = false;
                mGridLines.add(gridLine2);
            } else if (((curX - lastTimeTipsPos) > (mPaint.measureText("09:30") * 1.2))// 与上一个时间的间距需大于文字宽度的1.2倍
                    && (maxX - curX > mPaint.measureText("09:30"))) {// 与右边界过近时不画
                isTimeShow = true;// 按照文字宽度计算,判断时间是否可以显示
                // 主图的网格竖线
                BeeLinePaintUnit gridLine = new BeeLinePaintUnit();
                gridLine.startX = curX;
                gridLine.startY = mMinLineRect.top;
                gridLine.endX = curX;
                gridLine.endY = mMinLineRect.top + mMinLineRect.height();
                gridLine.color = mColor.clGrid;
                gridLine.isDot = true;
                mGridLines.add(gridLine);
                // 副图的网格竖线
                BeeLinePaintUnit gridLine2 = new BeeLinePaintUnit();
                gridLine2.startX = curX;
                gridLine2.startY = mVolumeRect.top;
                gridLine2.endX = curX;
                gridLine2.endY = mVolumeRect.top + mVolumeRect.height();
                gridLine2.color = mColor.clGrid;
                gridLine2.isDot = true;
                mGridLines.add(gridLine2);
            }
            // 底部时间文字说明
            if (isTimeShow) {
                String sTime = null;
                // Offset 0 shows the first section's start and the total shows the last section's
                // end; other offsets show the time of minute i-1.
                if (i == 0) {
                    sTime = "" + mCommodityTradeSectionList.get(0).beginTime;
                } else if (i == mTotalMinNum) {
                    sTime = "" + mCommodityTradeSectionList.get(mCommodityTradeSectionList.size() - 1).endTime;
                } else {
                    sTime = CommonUtils.GetTimeFromTimeIndex(i - 1, mCommodityTradeSectionList) + "";
                }
                // Times are HHMM numbers padded to four digits, so 930 becomes "09:30".
                while (sTime.length() < 4) {
                    sTime = "0" + sTime;
                }
                sTime = sTime.substring(0, 2) + ":" + sTime.substring(2, 4);
                // At an inner boundary where the next section starts at a different time, both are
                // shown, as in "10:15/10:30".
                if ((secDateStr.length() > 0) && (!sTime.equals(secDateStr))) {
                    sTime = sTime + "/" + secDateStr;
                }
                // 判断是否与上一个时间文字重叠
                boolean isDraw = true;
                if (mTimeTexts.size() > 0) {
                    int textWidth = (int) mPaint.measureText(sTime);
                    TextPaintUnit temp = mTimeTexts.get(mTimeTexts.size() - 1);
                    int tempWidth = (int) mPaint.measureText(temp.text);
                    // When the previous label's right edge overlaps this label's left edge, a
                    // plain tick label is dropped, while a boundary label replaces the previous
                    // one.
                    if (((temp.x + tempWidth) > (curX - textWidth / 2)) && (!isSectionDivide)) {
                        isDraw = false;
                    } else if (((temp.x + tempWidth) > (curX - textWidth / 2)) && isSectionDivide) {
                        mTimeTexts.remove(mTimeTexts.size() - 1);
                    }
                } else {
                    isDraw = true;
                }
                if (isDraw) {
                    // Labels are centred on their line, with the baseline placed one ascent below
                    // the sub chart bottom.
                    int startY = mVolumeRect.bottom;
                    TextPaintUnit text = new TextPaintUnit();
                    text.text = sTime;
                    text.color = mColor.clNumber;
                    text.x = curX - mPaint.measureText(sTime) / 2;
                    text.y = startY - mFontMetrics.top;
                    mTimeTexts.add(text);
                }
                // The tick position is updated even when the label was dropped for overlap.
                lastTimeTipsPos = curX;
            }

            if (i >= mTotalMinNum) {
                break;
            }
            i += 30;
            if (i > mTotalMinNum) {
                i = mTotalMinNum;
            }
        }
    }

    /**
     * 按照分钟线的索引计算X坐标 分钟线转换到的X坐标
     */
    private int getXFromMinLineIndex(int minLineIndex) {
        // Minute-line indexes share the time-index scale, so each minute maps to the same X as its
        // time slot.
        return getXFromTimeIndex(minLineIndex);
    }

    /**
     * 画图的坐标和文字创建方法
     */
    private void getBothSidesMark() {
        // Needs the price, quote and rows from getGridAndTimeData; it rebuilds every axis text and
        // can add one benchmark grid line.
        mTexts.clear();
        if (mCommodityData == null || mCommodityData.quote == null) {
            return;
        }

        int priceLabelX;// 价格标签显示X坐标

        if (mMinLineRows <= 0) {
            return;
        }

        // 计算最高最低价,最大最小反向量
        getMaxMinPrice(mCommodityData);
        // 最大反向量
        mMaxReserveCount = 0;
        // 最小反向量
        mMinReserveCount = 0;
        mMaxVolume = 0;
        if (mCommodityData.minLineList != null) {
            // A reserve count of 0 is treated as "unset" for the minimum, so zero entries are
            // effectively ignored unless all entries are zero.
            for (int i = 0; i < mCommodityData.minLineList.size(); i++) {
                MinDataVO minLineObj = mCommodityData.minLineList.elementAt(i);
                float vol = i == 0 ? minLineObj.totalAmount : minLineObj.totalAmount - mCommodityData.minLineList.elementAt(i - 1).totalAmount;
                if (mMaxVolume < vol) {
                    mMaxVolume = (long) vol;
                }
                if (mMaxReserveCount < minLineObj.reserveCount) {
                    mMaxReserveCount = minLineObj.reserveCount;
                }
                if ((mMinReserveCount == 0) || (mMinReserveCount > minLineObj.reserveCount)) {
                    mMinReserveCount = minLineObj.reserveCount;
                }
            }
        }
        // 计算精度。精度为小数点位数，如：精度为1的小数点后有一个0；精度为0表示没有小数点
        if (mCommodityData.commodityProperty != null) {
            mPrecision = mCommodityData.commodityProperty.getPrecision();
        }
        // 按精度将价格差放大为整数，并调整为网格行数的倍数
        float diffValue = mMaxPrice - mMinPrice;
        float diffValuePrice = 1f;
        for (int i = 0; i < mPrecision; i++) {
            diffValue = diffValue * 10;
            diffValuePrice = (diffValuePrice / 10);
        }
        int diff = (int) (diffValue + 1 - diffValuePrice);
        float diffPrice = diff % mMinLineRows > 0 ? (diff / mMinLineRows + 1) * mMinLineRows : diff;
        for (int i = 0; i < mPrecision; i++) {
            diffPrice = diffPrice / 10;
        }

        float scaleBenchMark;// 涨跌颜色和百分比的基准价
        // The benchmark is the open price when the quote time is exactly 09:00:00 with a current
        // price above 0.01; otherwise it is yesterday's balance. The range is centred on it, so a
        // benchmark of 102.0 with a 6.0 range gives 99.0..105.0.
        Date smallDate = mCommodityData.quote.time;

        if ((smallDate.getHours() * 10000) + (smallDate.getMinutes() * 100) + smallDate.getSeconds() == 90000
                && mCommodityData.quote.curPrice > 0.01f) {
            mMaxPrice = mCommodityData.quote.openPrice + diffPrice / 2;
            mMinPrice = mCommodityData.quote.openPrice - diffPrice / 2;
            scaleBenchMark = mCommodityData.quote.openPrice;
        } else {
            mMaxPrice = mCommodityData.quote.yesterBalancePrice + diffPrice / 2;
            mMinPrice = mCommodityData.quote.yesterBalancePrice - diffPrice / 2;
            scaleBenchMark = mCommodityData.quote.yesterBalancePrice;
        }

        for (int i = 0; i <= mMinLineRows; i++) {
            // 左边的价格数据坐标文字
            TextPaintUnit leftNumber = new TextPaintUnit();
            // Row 0 is the top line with the highest price, and each row steps down by range/rows.
            float price = mMaxPrice - (mMaxPrice - mMinPrice) * i / mMinLineRows;
            if (price > scaleBenchMark) {//有涨显示涨
                leftNumber.color = mColor.clIncrease;
            } else if (price < scaleBenchMark) {//有跌颜色
                leftNumber.color = mColor.clDecrease;
            } else {//等于基准价
                // The benchmark row gets an extra solid line one pixel lower to mark it, unless
                // the range is empty.
                if (mMaxPrice > mMinPrice) {
                    BeeLinePaintUnit gridLine = new BeeLinePaintUnit();
                    gridLine.startX = mMinLineRect.left;
                    gridLine.startY = mMinLineRect.top + mMinLineRect.height() * i / mMinLineRows + 1;
                    gridLine.endX = mMinLineRect.left + mMinLineRect.width();
                    gridLine.endY = mMinLineRect.top + mMinLineRect.height() * i / mMinLineRows + 1;
                    gridLine.color = mColor.clGrid;
                    gridLine.isDot = false;
                    mGridLines.add(gridLine);
                }
                leftNumber.color = mColor.clEqual;
            }
            String sNum1 = CommonUtils.FloatToString(price, mPrecision);
            // Price labels are right-aligned one pixel left of the main chart, with their baseline
            // on the grid line.
            priceLabelX = mMinLineRect.left - (int) mPaint.measureText(sNum1) - 1;
            leftNumber.text = sNum1;
            leftNumber.x = priceLabelX;
            leftNumber.y = mMinLineRect.top + mMinLineRect.height() * i / mMinLineRows;
            mTexts.add(leftNumber);

            // 右边的百分比数据坐标文字
            TextPaintUnit rightNumber = new TextPaintUnit();
            rightNumber.color = leftNumber.color;
            // Shows the absolute percentage against the benchmark, so 104.0 against 102.0 reads
            // 1.96%; the direction is shown only by colour, and values of 100 or more lose their
            // last digit.
            float value = 0;
            if (0 != scaleBenchMark) {
                value = (price - scaleBenchMark) * 100 / scaleBenchMark;
            }
            if (value < 0) {
                value = -value;
            }
            String sNum2 = CommonUtils.FloatToString(value, 2);
            if (value >= 100) {
                sNum2 = sNum2.substring(0, sNum2.length() - 1);
            }
            rightNumber.text = sNum2 + "%";
            // 对于百分比的画图处理
            rightNumber.x = mMinLineRect.left + mMinLineRect.width() + 2;
            rightNumber.y = leftNumber.y;
            mTexts.add(rightNumber);
        }

        // Equal extremes above 0 are widened, for example 500 with three rows becomes 499..502;
        // otherwise each side grows by a tenth of the spread, at least 1, so 1000..1200 becomes
        // 980..1220.
        if (mMaxReserveCount == mMinReserveCount) {
            // 最大最小值相同时扩大区间，避免所有点的Y坐标相同
            if (mMinReserveCount > 0) {
                mMaxReserveCount = mMaxReserveCount + mOderRows - 1;
                mMinReserveCount = mMinReserveCount - 1;
            }
        } else {
            int diffCount = (int) ((mMaxReserveCount - mMinReserveCount) * 0.1);// 上下各扩大差值的十分之一
            if (diffCount <= 0) {
                diffCount = 1;
            }
            mMaxReserveCount = mMaxReserveCount + diffCount;
            mMinReserveCount = mMinReserveCount - diffCount;
        }
        // 左边成交量坐标信息
        for (int i = 0; i < mOderRows; i++) {
            String sNum = StrConvertTool.formatBigNumber(mMaxVolume - mMaxVolume * i / mOderRows);
            int startX = mVolumeRect.left - (int) mPaint.measureText(sNum);
            int startY = mVolumeRect.top + mVolumeRect.height() * i / mOderRows;
            TextPaintUnit leftNumber = new TextPaintUnit();
            leftNumber.color = mColor.clVolume;
            leftNumber.text = sNum;
            leftNumber.x = startX;
            leftNumber.y = startY;
            mTexts.add(leftNumber);
        }
        // 右侧持仓量文字按可用宽度缩小字号，画完后恢复原字号
        float textSize = mPaint.getTextSize();
        int maxWidthIndex;
        if (mIsH) {
            maxWidthIndex = mTitleRect.left;
        } else {
            maxWidthIndex = mMainRect.right;
        }
        // The size only shrinks across the loop, so later labels keep the smallest size reached,
        // and each unit records its own size for paintGrid.
        float rightTextSize = textSize;
        // 右边成交持仓量
        for (int i = 0; i <= mOderRows; i++) {
            long temp = (long) (mMaxReserveCount - (mMaxReserveCount - mMinReserveCount) * i / mOderRows);
            String sNum = StrConvertTool.formatBigNumberThanHundredMillion(temp);
            priceLabelX = mVolumeRect.left + mVolumeRect.width() + 1;
            int startY = mVolumeRect.top + mVolumeRect.height() * i / mOderRows;

            // 对右侧数字进行缩小调整
            while (mPaint.measureText(sNum) > (maxWidthIndex - priceLabelX)) {
                rightTextSize -= 1;
                mPaint.setTextSize(rightTextSize);
            }

            TextPaintUnit rightNumber = new TextPaintUnit();
            rightNumber.color = mColor.clReserve;
            rightNumber.text = sNum;
            rightNumber.x = priceLabelX;
            rightNumber.y = startY;
            rightNumber.textSize = rightTextSize;// 重置文字的字号到接下来要画的文字项对象中
            mTexts.add(rightNumber);
        }
        // Restores the paint size, since the labels carry their size in their own units.
        mPaint.setTextSize(textSize);
    }

    /**
     * 计算分时线、均价线、成交量和持仓线的画图数据
     */
    private void getTraceData() {// 点
        // Rebuilds the point lists from scratch, and clears them even when it then returns early
        // with no data.
        mMinLinePoints.clear();
        mAverageLinePoints.clear();
        mReserveLinePoints.clear();
        mVolumeLines.clear();

        if (mCommodityData == null || mCommodityData.quote == null || mCommodityData.minLineList == null || mCommodityData.minLineList.size() == 0) {
            return;
        }

        // A near-zero yesterday's balance leaves the chart without traces, since it is the
        // fallback price for empty minutes.
        if (mCommodityData.quote.yesterBalancePrice < 0.001f) {
            return;
        }
        // 查看当前品种的交易时段对象
        if (mCommodityTradeSectionList == null) {
            return;
        }

        int oldX = 0;// 最新分钟线的X坐标
        int oldY = 0;// 价格

        // invalidateView already holds this lock, and Java monitors are reentrant, so locking
        // again here does not block.
        synchronized (mCommodityData) {
            // The starting Y matches the benchmark chosen in getBothSidesMark and serves as the Y
            // for any leading minutes outside the day's range.
            if (mCommodityData.quote.time.getHours() * 10000 + mCommodityData.quote.time.getMinutes() * 100 + mCommodityData.quote.time.getSeconds() == 90000) {
                oldY = getYFromPrice(mCommodityData.quote.openPrice);
            } else {
                oldY = getYFromPrice(mCommodityData.quote.yesterBalancePrice);
            }
            int averageY = oldY;
            int lastReserveY = 0;// 上一个持仓量点的Y坐标
            for (int i = 0; i < mCommodityData.minLineList.size(); i++) {
                MinDataVO minLineObj = mCommodityData.minLineList.elementAt(i);
                // 初始化分时柱状线数据
                if (minLineObj.curPrice == 0) {
                    minLineObj.averPrice = minLineObj.curPrice = mCommodityData.quote.yesterBalancePrice;
                }
                oldX = getXFromMinLineIndex(i);
                // A price outside the quote's low/high keeps the previous Y, so such minutes draw
                // flat.
                if ((minLineObj.curPrice < mCommodityData.quote.lowPrice) || (minLineObj.curPrice > mCommodityData.quote.highPrice)) {
                    // 超出最高最低价范围时沿用上一个点的Y坐标
                } else {
                    oldY = getYFromPrice(minLineObj.curPrice);
                }
                PointPaintUnit minLineUnit = new PointPaintUnit();
                minLineUnit.x = oldX;
                minLineUnit.y = oldY;
                mMinLinePoints.add(minLineUnit);
                if ((2 != mCommodityData.commodityProperty.status) && (3 != mCommodityData.commodityProperty.status)) {// 状态为2或3时不画均价线
                    // 处理均线的数据
                    if ((minLineObj.averPrice < mCommodityData.quote.lowPrice) || (minLineObj.averPrice > mCommodityData.quote.highPrice)) {
                        // 超出最高最低价范围时沿用上一个点的Y坐标
                    } else {
                        averageY = getYFromPrice(minLineObj.averPrice);
                    }
                    PointPaintUnit averageUnit = new PointPaintUnit();
                    averageUnit.x = oldX;
                    averageUnit.y = averageY;
                    mAverageLinePoints.add(averageUnit);
                }

                // 处理成交量数据，取与上一分钟累计量的差值
                float volume = i == 0 ? minLineObj.totalAmount : minLineObj.totalAmount - mCommodityData.minLineList.elementAt(i - 1).totalAmount;
                if (volume > 0) {
                    int yVolume = getYFromVolume((long) volume);
                    BeeLinePaintUnit gridLine2 = new BeeLinePaintUnit();
                    gridLine2.startX = oldX;
                    gridLine2.startY = mVolumeRect.bottom - 1;
                    gridLine2.endX = oldX;
                    gridLine2.endY = yVolume;
                    mVolumeLines.add(gridLine2);
                }

                // 处理持仓量(反向量)的数据
                int yReverse = getYFromReserve(minLineObj.reserveCount);
                if ((minLineObj.reserveCount > 0) && (lastReserveY > 0)) {
                    PointPaintUnit reserveUnit = new PointPaintUnit();
                    reserveUnit.x = oldX;
                    reserveUnit.y = yReverse;
                    mReserveLinePoints.add(reserveUnit);
                }
                lastReserveY = yReverse;
            }
        }
    }

    /**
     * 按照时间索引值计算X坐标
     */
    private int getXFromTimeIndex(int timeIndex) {
        // Maps linearly so that minute 0 is the left edge and the last minute is the right edge;
        // indexes past the end are clamped. For example, width 600 and 241 minutes put minute 120
        // at left + 300.
        if (mTotalMinNum <= 0) {
            return 0;
        }
        if (timeIndex >= mTotalMinNum) {
            timeIndex = mTotalMinNum - 1;
        }
        // timeIndex超过数组长度后都按最大值画
        if (mTotalMinNum == 1) {
            return mMinLineRect.left + timeIndex * mMinLineRect.width();
        } else {
            return mMinLineRect.left + timeIndex * mMinLineRect.width() / (mTotalMinNum - 1);
        }
    }

    /**
     * 根据商品精度计算正真的最高价最低价
     */
    private void getMaxMinPrice(MinLineCommodityData commodityData) {
        // The range is first widened to include yesterday's balance price; getBothSidesMark uses
        // the result only as the spread to round.
        if (commodityData.quote == null) {
            return;
        }

        mMaxPrice = 0;
        mMinPrice = 0;

        // 取最高价最低价
        if (commodityData.quote.highPrice < commodityData.quote.yesterBalancePrice) {
            mMaxPrice = commodityData.quote.yesterBalancePrice;
        } else {
            mMaxPrice = commodityData.quote.highPrice;
        }
        // A near-zero maximum stops here, leaving the minimum at 0.
        if (mMaxPrice < 0.001f) {
            return;
        }
        if (commodityData.quote.lowPrice > commodityData.quote.yesterBalancePrice) {
            mMinPrice = commodityData.quote.yesterBalancePrice;
        } else {
            mMinPrice = commodityData.quote.lowPrice;
        }

        // Sets a minimum half-range: a fixed 0.0055 at precision 3, otherwise 0.1% of yesterday's
        // balance, so a balance of 2000 gives 2.
        float diff = 0;
        if ((commodityData.commodityProperty != null) && (commodityData.commodityProperty.getPrecision() == 3)) {
            diff = (float) 0.0055;// 精度为3时使用固定的最小上下幅度
        } else {
            diff = commodityData.quote.yesterBalancePrice / 1000;
        }

        // With no high or low yet, the range runs from 0 to twice yesterday's balance price.
        if ((commodityData.quote.highPrice == 0) && (commodityData.quote.lowPrice == 0)) {// 最高价和最低价均为0
            mMinPrice = 0;
            mMaxPrice = commodityData.quote.yesterBalancePrice * 2;
        } else {
            float balanceHighDiff = commodityData.quote.highPrice - commodityData.quote.yesterBalancePrice;
            float balanceLowDiff = 0;
            if (balanceHighDiff >= diff) {
                mMaxPrice = commodityData.quote.highPrice;// 上界
                balanceHighDiff = commodityData.quote.highPrice - commodityData.quote.yesterBalancePrice;
            } else {
                mMaxPrice = commodityData.quote.yesterBalancePrice + diff;
                balanceHighDiff = 0;
            }
            if (commodityData.quote.yesterBalancePrice - commodityData.quote.lowPrice >= diff) {
                mMinPrice = commodityData.quote.lowPrice; // 下界
                balanceLowDiff = commodityData.quote.yesterBalancePrice - commodityData.quote.lowPrice;
            } else {
                mMinPrice = commodityData.quote.yesterBalancePrice - diff; // 下界
            }
            // 以昨结算价为中心，按较大的幅度对称上下界
            if (balanceHighDiff > balanceLowDiff) {
                mMinPrice = commodityData.quote.yesterBalancePrice - balanceHighDiff;
            }
            if (balanceHighDiff < balanceLowDiff) {
                mMaxPrice = commodityData.quote.yesterBalancePrice + balanceLowDiff;
            }
        }
    }

    /**
     * 计算Y坐标
     */
    private int getYFromPrice(float finalPrice) {
        int whereY = 0;
        // 最大最小价格一致时画在底部
        if (mMaxPrice == mMinPrice) {
            whereY = mMinLineRect.top + mMinLineRect.height() - 1;
        } else {
            // Linear with truncation, measured from the bottom; top 100, height 300 and range
            // 99..105 put 102 at Y 250. Prices outside the range map outside the rectangle.
            int abs = (int) ((finalPrice - mMinPrice) * mMinLineRect.height() / (mMaxPrice - mMinPrice));
            whereY = mMinLineRect.top + mMinLineRect.height() - abs;
        }
        return whereY;
    }

    /**
     * 计算成交量Y坐标
     */
    private int getYFromVolume(long volume) {
        int whereY = 0;
        if (mMaxVolume <= 0) {
            // 最大成交量为0时画在底部
            whereY = mVolumeRect.top + mVolumeRect.height() - 1;
        } else {
            // Scales to height-1 from one pixel above the bottom, so the maximum volume reaches
            // the top edge; height 101, max 900 and volume 450 give top + 50.
            whereY = mVolumeRect.top + mVolumeRect.height() - 1 - (int) ((double) (volume) * (double) (mVolumeRect.height() - 1) / (double) (mMaxVolume));
        }
        return whereY;
    }

    /**
     * 计算反向量Y坐标
     */
    private int getYFromReserve(int reserveCount) {
        int whereY = 0;
        // A reserve of zero, or no positive maximum, sits on the bottom row.
        if ((mMaxReserveCount <= 0) || (reserveCount == 0)) {
            whereY = mVolumeRect.top + mVolumeRect.height() - 1;
        } else {
            // Measured from the padded minimum, so the padding keeps the line off the sub chart
            // edges.
            whereY = mVolumeRect.top + mVolumeRect.height() - 1 - (int) ((double) (reserveCount - mMinReserveCount) * (double) (mVolumeRect.height() - 1) / (double) (mMaxReserveCount - mMinReserveCount));
        }
        return whereY;
    }

    /**
     * 根据X坐标查找分钟线索引
     */
    private int getMinLineIndexFromX(int x) {
        // Inverts getXFromTimeIndex, adding 1 after truncation and clamping to the last minute;
        // with width 600 and 241 minutes, X = left + 301 gives 120 + 1 = 121. An X left of the
        // chart can give a negative result, which paintCursorAndLabel clamps.
        if (mTotalMinNum == 0) {
            return 0;
        }
        if ((x - mMinLineRect.left) == 0) {
            return 0;
        } else {
            if (((x - mMinLineRect.left) * (mTotalMinNum - 1) / mMinLineRect.width() + 1) <= (mTotalMinNum - 1)) {
                return (x - mMinLineRect.left) * (mTotalMinNum - 1) / mMinLineRect.width() + 1;
            } else {
                return mTotalMinNum - 1;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press inside the buy/sell book asks the table which row was hit, and -1 means
                // no row; the row is highlighted and its price is kept until release.
                if (mBuySellRect != null) {
                    if (mBuySellRect.contains((int) (motionEvent.getX()), (int) (motionEvent.getY()))) {
                        int index = mDrawDetailTable.getEveryBSIndex(motionEvent.getX(), motionEvent.getY());
                        if (index != -1) {
                            mIsDownOnBSDataRect = true;
                            mHighLightRect = mDrawDetailTable.getEveryBSRect(index);
                            mSelectPrice = mDrawDetailTable.getEveryBSPrice(index);//将当前选择的买卖盘数据的价格取出来
                            drawCache();//手指按下的高亮边框显示
                            invalidate();
                        }
                    }
                }
                break;
            // Movement drags the cursor only after a long press has started.
            case MotionEvent.ACTION_MOVE:
                // 如果当前有长按操作，则移动十字线
                if (mIsLongPress) {
                    scroll(motionEvent);
                }
                break;
            // Release ends long-press mode and, when a buy/sell row was pressed, hands its price
            // to the activity and removes the highlight.
            case MotionEvent.ACTION_UP:
                mIsLongPress = false;
                if (mIsDownOnBSDataRect) {
                    mIsDownOnBSDataRect = false;
                    mActivity.setPriceForFlashBS(mSelectPrice);//将选择的价格传递出去
                    drawCache();
                    invalidate();
                }
                break;
            default:
                break;
        }
        // Every event is still passed to the superclass, whatever was handled above.
        return super.onTouchEvent(motionEvent);
    }

    /**
     * 点击图形区域时切换十字线的显示
     */
    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        if ((mDetailTableRect == null) || (mTitleRect == null)) {
            return false;
        }
        // Taps on the title or detail-table area go to the superclass without touching the cursor.
        if (!mIsH) // 竖屏点击详细表区域不处理
        {
            if (((int) event.getY()) <= mDetailTableRect.bottom) {
                return super.onSingleTapUp(event);
            }
        } else {
            if (((int) event.getX()) >= mDetailTableRect.left) {// 横屏时详细表在右侧，只需要判断X轴
                return super.onSingleTapUp(event);
            }
        }
        // A tap toggles the cursor; showing it places it at the minute under the tap X.
        if (!mIsCursorShow) {
            mIsCursorShow = true;
            mTouchX = (int) (event.getX());
            mTouchY = (int) (event.getY());
            mCursorXToIndex = getMinLineIndexFromX(mTouchX);
        } else {
            mIsCursorShow = false;
        }
        // Type -1 refreshes no data; it only redraws the cached image with the new cursor state.
        invalidateView(mCommodityData, -1);
        return super.onSingleTapUp(event);
    }

    private void scroll(MotionEvent e) {
        // Movements reported at a negative X are ignored, leaving the cursor where it was.
        if ((e.getX() < 0)) {
            return;
        }
        // Both branches move the cursor to the finger; the else branch also turns it on.
        if (mIsCursorShow) {
            mTouchX = (int) (e.getX());
            mTouchY = (int) (e.getY());
        } else {
            mIsCursorShow = true;
            mTouchX = (int) (e.getX());
            mTouchY = (int) (e.getY());
        }
        mCursorXToIndex = getMinLineIndexFromX(mTouchX);
        invalidateView(mCommodityData, -1);
    }

    @Override
    public void onLongPress(MotionEvent event) {
        if ((mDetailTableRect == null) || (mTitleRect == null)) {
            return;
        }
        // Long presses on the detail-table area are ignored, the same as in onSingleTapUp.
        if (!mIsH) // 竖屏长按详细表区域不处理
        {
            if (((int) event.getY()) <= mDetailTableRect.bottom) {
                return;
            }
        } else {
            if (((int) event.getX()) >= mDetailTableRect.left) {// 横屏时详细表在右侧，只需要判断X轴
                return;
            }
        }
        // Entering long-press mode lets ACTION_MOVE drag the cursor until ACTION_UP.
        mIsLongPress = true;
        mIsCursorShow = true;
        mTouchX = (int) (event.getX());
        mTouchY = (int) (event.getY());
        mCursorXToIndex = getMinLineIndexFromX(mTouchX);
        invalidateView(mCommodityData, -1);
    }

    /**
     * Emptying these lists makes the next invalidateView rebuild the grid and time labels, since
     * it rebuilds them only when one is empty.
     */
    public void clearTimeAndMark() {
        mGridLines.clear();
        mTimeTexts.clear();
        mTotalMinNum = 0;
    }

    /**
     * Returns before storing the data when there is no cache canvas; for market type -1 the data
     * is stored but nothing is computed or drawn.
     */
    public synchronized void invalidateView(MinLineCommodityData data, int type) {
        if (mCacheCanvas == null) {
            return;
        }
        mCommodityData = data;
        if (mCommodityData.commodityMarketData.marketType == -1) {
            return;
        }

        // Holds the commodity data lock while reading it, so the layout and paint units come from
        // one consistent state.
        synchronized (mCommodityData) {// 计算画图数据时锁住商品数据
            if (mMainRect == null || mTitleRect == null || mDetailTableRect == null || mMinLineRect == null || mVolumeRect == null || mLabelRect == null) {
                getEveryRect();
                if (mMainRect == null || mTitleRect == null || mDetailTableRect == null || mMinLineRect == null || mVolumeRect == null || mLabelRect == null) {
                    return;
                }
            }

            // Market types 3 and 5 show one buy/sell level, and others show five.
            int bPCount = 5;// 1, 5
            if (mCommodityData.commodityMarketData.marketType == 3 || mCommodityData.commodityMarketData.marketType == 5) {
                bPCount = 1;
            }

            // The detail-table texts are refreshed for the quote, bill, 100 and 0 types.
            if (type == QUOTE_DATA || type == BILL_DATA || type == 100 || type == 0) {
                mDrawDetailTable.setQuoteTexts(mQuoteRect, mCommodityData.quote,
                        mCommodityData.commodityMarketData.marketType, mCommodityData.commodityProperty.getPrecision());
                mDrawDetailTable.setBillTexts(mBillRect, mCommodityData.quote,
                        mCommodityData.billDataList, mCommodityData.commodityProperty.getPrecision());
                mDrawDetailTable.setBuySellTexts(mBuySellRect, mCommodityData.quote, mCommodityData.commodityProperty.getPrecision(), bPCount);
            }

            // 网格和底部时间数据为空时重新计算
            if (mGridLines.size() <= 0 || mTimeTexts.size() <= 0) {
                getGridAndTimeData();
            }

            // Axis marks must run before getTraceData, since they set the price, volume and
            // reserve ranges that its Y mapping uses.
            if (type == MIN_LINE_DATA || type == BILL_DATA || type == 100) {
                getBothSidesMark();
            }

            if (type == MIN_LINE_DATA || type == 100) {
                getTraceData();
            }
        }

        // Drawing happens outside the data lock, and postInvalidate lets this method be called off
        // the UI thread.
        drawCache();
        postInvalidate();
    }

    private void drawCache() {
        if ((mMainRect == null) || (mTitleRect == null) || (mDetailTableRect == null) || (mMinLineRect == null) || (mVolumeRect == null) || (mLabelRect == null) || (mCacheCanvas == null)) {
            return;
        }

        // Layers are painted back to front: background, shaded header, title, press highlight
        // under the detail table, grid and labels, traces, then the cursor and label on top.
        mPaint.setStyle(Paint.Style.FILL);// 实心线条
        mPaint.setColor(mColor.clBackGround);
        mCacheCanvas.drawRect(mMainRect, mPaint);
        paintSlideAreaBack(mCacheCanvas);
        paintTitle(mCacheCanvas);
        if (mIsDownOnBSDataRect) {
            paintHighLight(mCacheCanvas);// 画点击效果
        }
        paintDetailTable(mCacheCanvas);
        paintGrid(mCacheCanvas);
        paintTrace(mCacheCanvas);
        if (mIsCursorShow) {
            paintCursorAndLabel(mCacheCanvas);
        }
    }
}
