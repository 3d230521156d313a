/*
 * Turns the visible range of price bars into screen geometry and draws it in one of three styles:
 * candlesticks, open-high-low-close tick bars, or a line through closing prices. getMarkAndDot
 * scans bars mIndicatorParams.begin..end to find the value range, then builds the left-side price
 * labels and the horizontal grid lines. makePaintData then maps every visible bar to pixel
 * coordinates using that range and stores the result in the list for the current style. paint
 * later replays only that list, so the style set through setCurrentLineType must already be in
 * place when the range and the lists are computed.
 */
package gnnt.MEBS.QuotationF.zhyh.draw.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import gnnt.MEBS.QuotationF.zhyh.RHColor;
import gnnt.MEBS.QuotationF.zhyh.utils.CommonUtils;
import gnnt.MEBS.QuotationF.zhyh.vo.BeeLinePaintUnit;
import gnnt.MEBS.QuotationF.zhyh.vo.CandlePaintUnit;
import gnnt.MEBS.QuotationF.zhyh.vo.KLineData;
import gnnt.MEBS.QuotationF.zhyh.vo.PointPaintUnit;
import gnnt.MEBS.QuotationF.zhyh.vo.TextPaintUnit;
import gnnt.MEBS.QuotationF.zhyh.vo.USAPaintUnit;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;

import java.util.ArrayList;

/**
 * Title:KLine
 * Description:画K线
 */

public class KLine extends IndicatorBase {

    /**
     * Values accepted by setCurrentLineType; mCurLineType starts at 0, which matches none of them,
     * so paint draws no bars until a type is set.
     */
    public static final int LINE_TYPE_K = 1;            //K线画法
    public static final int LINE_TYPE_USA = 2;          //美国线
    public static final int LINE_TYPE_POLY = 3;         //折线

    /**
     * One prepared list per style; getCurShowKLineData clears and refills only the list that
     * matches mCurLineType, so the other two keep whatever they held before.
     */
    private ArrayList<CandlePaintUnit> mCurShowKLine = new ArrayList<CandlePaintUnit>();
    private ArrayList<USAPaintUnit> mCurShowUSA = new ArrayList<USAPaintUnit>();
    private ArrayList<PointPaintUnit> mCurShowPoly = new ArrayList<PointPaintUnit>();

    private int mCurLineType;//当前线型K线|美国线|折线



    /**
     * Four price labels (bottom, two middle, top) and two dotted grid lines between them; both
     * arrays are sized here and refilled by getMarkAndDot on every recalculation.
     */
    public KLine(Context context, IndicatorParams indicatorParams, int zoomStatus, RHColor itemColor) {
        super(context, indicatorParams, zoomStatus, itemColor);
        mRectLeftMarkNum = 4;
        mRectDotNum = mRectLeftMarkNum - 2;
        this.mKLRectPriceTexts = new TextPaintUnit[mRectLeftMarkNum];
        this.mKLRectDotLines = new BeeLinePaintUnit[mRectDotNum];
    }

    @Override
    public void paint(Canvas canvas) {
        super.paint(canvas);

        if (mKLineData == null || mKLineData.length == 0) {

            return;
        }

        if (mCurLineType == LINE_TYPE_K) {
            paintKLine(canvas);
        } else if (mCurLineType == LINE_TYPE_USA) {
            paintUSALine(canvas);
        } else if (mCurLineType == LINE_TYPE_POLY) {
            paintPolyLine(canvas);
        }
    }

    private void paintKLine(Canvas canvas) {
        // Bails out when nothing was prepared, when the value range is flat, or when no height is
        // left under the reserved top text row, because the stored coordinates were derived from
        // that range and height.
        if (mCurShowKLine.size() == 0 || mPaintMaxValue - mPaintMinValue == 0 || mRect.height() - mFontHeight <= 0) {
            return;
        }
        mPaint.setStrokeWidth(0);
        for (int i = 0; i < mCurShowKLine.size(); i++) {
            CandlePaintUnit candlePaintUnit = mCurShowKLine.get(i);
            mPaint.setColor(candlePaintUnit.color);
            // Centre of the body; the two wicks are drawn on this x.
            float middleX = (candlePaintUnit.rectLeft + candlePaintUnit.rectRight)/2;
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            // Upper wick runs from the body top up to the high, lower wick from the body bottom
            // down to the low; pixel y grows downward, so higher prices have smaller y.
            canvas.drawLine(middleX, candlePaintUnit.rectTop, middleX, candlePaintUnit.lineTop, mPaint);
            canvas.drawLine(middleX, candlePaintUnit.rectBottom, middleX, candlePaintUnit.lineBottom, mPaint);

            // The colour chosen in getCurShowKLineData encodes the bar kind. Equal open and close
            // draws a flat line, because rectTop equals rectBottom. A falling bar gets a filled
            // body and a rising bar a hollow outline.
            if (candlePaintUnit.color == mColor.clKLineEqual) {
                mPaint.setStyle(Paint.Style.STROKE);
                canvas.drawLine(candlePaintUnit.rectLeft, candlePaintUnit.rectTop, candlePaintUnit.rectRight, candlePaintUnit.rectBottom, mPaint);
            } else if (candlePaintUnit.color == mColor.clKLineDown) {
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(candlePaintUnit.rectLeft, candlePaintUnit.rectTop, candlePaintUnit.rectRight, candlePaintUnit.rectBottom, mPaint);
            } else {
                mPaint.setStyle(Paint.Style.STROKE);
                canvas.drawRect(candlePaintUnit.rectLeft, candlePaintUnit.rectTop, candlePaintUnit.rectRight, candlePaintUnit.rectBottom, mPaint);
            }
        }
        mPaint.setStrokeWidth(0);
    }

    private void paintUSALine(Canvas canvas) {
        if (mCurShowUSA.size() == 0 || mPaintMaxValue - mPaintMinValue == 0 || mRect.height() - mFontHeight <= 0) {
            return;
        }
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Stroke width is converted from density-independent units so tick thickness looks the
        // same on every screen density; it is reset to 0 after the loop.
        mPaint.setStrokeWidth(DisplayUtil.dip2px(mContext, 0.8f));
        mPaint.setColor(mColor.clUSALine);
        for (int i = 0; i < mCurShowUSA.size(); i++) {
            USAPaintUnit usaPaintUnit = mCurShowUSA.get(i);
            canvas.drawLine(usaPaintUnit.startX1, usaPaintUnit.startY1, usaPaintUnit.endX1, usaPaintUnit.endY1, mPaint);
            canvas.drawLine(usaPaintUnit.startX2, usaPaintUnit.startY2, usaPaintUnit.endX2, usaPaintUnit.endY2, mPaint);
            canvas.drawLine(usaPaintUnit.startX3, usaPaintUnit.startY3, usaPaintUnit.endX3, usaPaintUnit.endY3, mPaint);
        }
        mPaint.setStrokeWidth(0);
    }

    private void paintPolyLine(Canvas canvas) {
        if (mCurShowPoly.size() == 0 || mPaintMaxValue - mPaintMinValue == 0 || mRect.height() - mFontHeight <= 0) {
            return;
        }
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeWidth(DisplayUtil.dip2px(mContext, 0.9f));
        mPaint.setColor(mColor.clPolyLine);
        for (int i = 0; i < mCurShowPoly.size(); i++) {
            // Each segment joins the previous close to the current one, so index 0 only serves as
            // a start point and a range with fewer than two points draws nothing.
            if (i == 0) {
                continue;
            }
            PointPaintUnit startPoint = mCurShowPoly.get(i - 1);
            PointPaintUnit endPoint = mCurShowPoly.get(i);
            canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, mPaint);
        }
        mPaint.setStrokeWidth(0);
    }

    @Override
    public void makePaintData(KLineData[] datas, Rect rect) {
        // The base class prepares the shared data first; the early return leaves the prepared
        // lists from the previous call untouched when there is no data.
        super.makePaintData(datas, rect);

        if (mKLineData == null || mKLineData.length == 0) {
            return;
        }

        getCurShowKLineData();
    }

    @Override
    protected void getMarkAndDot(int precision) {
        // Max starts at 0 and min at Float.MAX_VALUE so the first usable bar replaces both. Bars
        // whose high (candles, tick bars) or close (line) is not positive are treated as empty and
        // ignored.
        float value;
        mPaintMaxValue = 0;
        mPaintMinValue = Float.MAX_VALUE;
        float rectHeight = mRect.height() - mFontHeight;
        for (int i = mIndicatorParams.begin; i <= mIndicatorParams.end; i++) {
            if (mCurLineType == LINE_TYPE_K || mCurLineType == LINE_TYPE_USA) {
                if (mKLineData[i].highPrice <= 0) {
                    continue;
                }
                if (mKLineData[i].highPrice > mPaintMaxValue) {
                    value = mKLineData[i].highPrice;
                    mPaintMaxValue = value;
                }
                if (mKLineData[i].lowPrice < mPaintMinValue) {
                    value = mKLineData[i].lowPrice;
                    mPaintMinValue = value;
                }
            } else if (mCurLineType == LINE_TYPE_POLY) {
                if (mKLineData[i].closePrice <= 0) {
                    continue;
                }
                if (mKLineData[i].closePrice > mPaintMaxValue) {
                    value = mKLineData[i].closePrice;
                    mPaintMaxValue = value;
                }
                if (mKLineData[i].closePrice < mPaintMinValue) {
                    value = mKLineData[i].closePrice;
                    mPaintMinValue = value;
                }
            }
        }
        // Min still at Float.MAX_VALUE means every visible bar was skipped; min is then set to
        // 99999 while max stays 0.
        if (mPaintMinValue == Float.MAX_VALUE) {
            mPaintMinValue = 99999;
        }
        // A flat range is widened by half its value on each side, e.g. all prices 100 gives a
        // range of 50..150, so later divisions by max minus min never hit zero.
        if (mPaintMaxValue == mPaintMinValue) {
            mPaintMinValue = mPaintMinValue - mPaintMinValue / 2;
            mPaintMaxValue = mPaintMaxValue + mPaintMaxValue / 2;
        }

        // Slot 0 is the minimum, right-aligned to end at mRect.left and raised by the font's
        // bottom metric so its descenders stay inside the rectangle.
        TextPaintUnit textPaintUnit = new TextPaintUnit();
        textPaintUnit.text = CommonUtils.FloatToString(mPaintMinValue, precision);
        textPaintUnit.color = mColor.clNumber;
        textPaintUnit.x = mRect.left - mPaint.measureText(textPaintUnit.text);
        textPaintUnit.y = mRect.bottom - mFontMetrics.bottom;
        mKLRectPriceTexts[0] = textPaintUnit;

        TextPaintUnit textPaintUnit2 = new TextPaintUnit();
        textPaintUnit2.text = CommonUtils.FloatToString(mPaintMaxValue, precision);
        textPaintUnit2.color = mColor.clNumber;
        textPaintUnit2.x = mRect.left - mPaint.measureText(textPaintUnit2.text);
        // The top label sits just under the reserved text row, matching where the maximum price is
        // plotted.
        textPaintUnit2.y = mRect.top + mFontHeight - mFontMetrics.top;
        mKLRectPriceTexts[mKLRectPriceTexts.length - 1] = textPaintUnit2;

        // Middle labels are evenly spaced in value and in height. E.g. range 50..150, rectHeight
        // 300 and font height 20 give a step of 33.33 in price and (300 - 80) / 3 + 20 = 93.33 px,
        // so label 1 reads 83.33 at 93.33 px above the bottom label.
        final float priceInterval = (mPaintMaxValue - mPaintMinValue) / (mRectLeftMarkNum - 1);
        final float rectPerHeight = (rectHeight - mRectLeftMarkNum * mFontHeight) / (mRectLeftMarkNum - 1) + mFontHeight;
        for (int i = 1; i < mKLRectPriceTexts.length - 1; i++) {
            TextPaintUnit priceTextUnit = new TextPaintUnit();
            priceTextUnit.color = mColor.clNumber;
            priceTextUnit.text = CommonUtils.FloatToString(mPaintMinValue + i * priceInterval, precision);
            priceTextUnit.x = mRect.left - mPaint.measureText(priceTextUnit.text);
            priceTextUnit.y = mRect.bottom - mFontMetrics.bottom - i * rectPerHeight;
            mKLRectPriceTexts[i] = priceTextUnit;
        }

        // Two grid lines split the plot height into thirds: with rectHeight 300 they sit 100 and
        // 200 px above mRect.bottom.
        for (int i = 0; i < mKLRectDotLines.length; i++) {
            BeeLinePaintUnit dotLine = new BeeLinePaintUnit();
            dotLine.startX = mRect.left;
            dotLine.endX = mRect.right;
            dotLine.startY = mRect.bottom - (i + 1) * rectHeight / (mKLRectDotLines.length + 1);
            dotLine.endY = mRect.bottom - (i + 1) * rectHeight / (mKLRectDotLines.length + 1);
            mKLRectDotLines[i] = dotLine;
        }
    }


    /**
     * Needs mPaintMaxValue and mPaintMinValue already computed by getMarkAndDot for the same line
     * type and visible range; it writes one entry per bar from begin to end into the list for the
     * current type.
     */
    private void getCurShowKLineData() {
        final float indicatorItemRatio = mIndicatorParams.getRatio();
        int dataBegin = mIndicatorParams.begin;
        int dataEnd = mIndicatorParams.end;
        // Truncated to whole pixels; a slot width of 9 gives 3, so bodies and ticks span 6 px of
        // each 9 px slot and leave a gap between bars.
        final int halfItemWidth = (int) (indicatorItemRatio / 3f);
        // x starts at the centre of the first slot and advances by one slot width per bar.
        float x = mRect.left + indicatorItemRatio / 2;
        // Value covered by one pixel of plot height. E.g. range 50..150 over 220 - 20 = 200 px
        // gives 0.5.
        final float perPixelValue = (mPaintMaxValue - mPaintMinValue) / (mRect.height() - mFontHeight);
        if (mCurLineType == LINE_TYPE_K) {
            mCurShowKLine.clear();
            for (int i = dataBegin; i <= dataEnd; i++) {
                // Price to pixel: distance below the maximum divided by value per pixel, offset
                // past the top text row. With the numbers above, price 100 lands 100 px under
                // mRect.top + 20. The cast truncates toward zero.
                int openY = mRect.top + mFontHeight + (int) ((mPaintMaxValue - mKLineData[i].openPrice) / perPixelValue);
                int highY = mRect.top + mFontHeight + (int) ((mPaintMaxValue - mKLineData[i].highPrice) / perPixelValue);
                int lowY = mRect.top + mFontHeight + (int) ((mPaintMaxValue - mKLineData[i].lowPrice) / perPixelValue);
                int closeY = mRect.top + mFontHeight + (int) ((mPaintMaxValue - mKLineData[i].closePrice) / perPixelValue);
                CandlePaintUnit candlePaintUnit = new CandlePaintUnit();
                candlePaintUnit.rectLeft = x - halfItemWidth;
                candlePaintUnit.rectRight = x + halfItemWidth;
                candlePaintUnit.lineTop = highY;
                candlePaintUnit.lineBottom = lowY;
                // The body always runs from the smaller y (higher price) to the larger. A falling
                // bar has its top at open, a rising bar its top at close, and equal open and close
                // collapses the body to one line.
                if (mKLineData[i].openPrice == mKLineData[i].closePrice) {
                    candlePaintUnit.rectTop = candlePaintUnit.rectBottom = openY;
                    candlePaintUnit.color = mColor.clKLineEqual;
                } else if (mKLineData[i].openPrice > mKLineData[i].closePrice) {
                    candlePaintUnit.rectTop = openY;
                    candlePaintUnit.rectBottom = closeY;
                    candlePaintUnit.color = mColor.clKLineDown;
                } else {
                    candlePaintUnit.rectTop = closeY;
                    candlePaintUnit.rectBottom = openY;
                    candlePaintUnit.color = mColor.clKLineUp;
                }
                mCurShowKLine.add(candlePaintUnit);
                x += indicatorItemRatio;
            }
        } else if (mCurLineType == LINE_TYPE_USA) {
            mCurShowUSA.clear();
            for (int i = dataBegin; i <= dataEnd; i++) {
                int openY = mRect.top + mFontHeight + (int) ((mPaintMaxValue - mKLineData[i].openPrice) / perPixelValue);
                int highY = mRect.top + mFontHeight + (int) ((mPaintMaxValue - mKLineData[i].highPrice) / perPixelValue);
                int lowY = mRect.top + mFontHeight + (int) ((mPaintMaxValue - mKLineData[i].lowPrice) / perPixelValue);
                int closeY = mRect.top + mFontHeight + (int) ((mPaintMaxValue - mKLineData[i].closePrice) / perPixelValue);
                USAPaintUnit usaPaintUnit = new USAPaintUnit();
                // Tick-bar geometry: a left tick at open ending at the centre, a right tick at
                // close starting at the centre, and a vertical stroke from high to low.
                usaPaintUnit.startX1 = x - halfItemWidth;
                usaPaintUnit.endX1 = x;
                usaPaintUnit.startY1 = usaPaintUnit.endY1 = openY;
                usaPaintUnit.startX2 = x;
                usaPaintUnit.endX2 = x + halfItemWidth;
                usaPaintUnit.startY2 = usaPaintUnit.endY2 = closeY;
                usaPaintUnit.startX3 = usaPaintUnit.endX3 = x;
                usaPaintUnit.startY3 = highY;
                usaPaintUnit.endY3 = lowY;
                mCurShowUSA.add(usaPaintUnit);
                x += indicatorItemRatio;
            }
        } else if (mCurLineType == LINE_TYPE_POLY) {
            mCurShowPoly.clear();
            for (int i = dataBegin; i <= dataEnd; i++) {
                // Only closing prices are plotted; paintPolyLine joins the points in order.
                int closeY = mRect.top + mFontHeight + (int) ((mPaintMaxValue - mKLineData[i].closePrice) / perPixelValue);
                PointPaintUnit pointPaintUnit = new PointPaintUnit();
                pointPaintUnit.x = x;
                pointPaintUnit.y = closeY;
                mCurShowPoly.add(pointPaintUnit);
                x += indicatorItemRatio;
            }
        }
    }

    /**
     * Only stores the type; the stored range and prepared list change only when getMarkAndDot and
     * makePaintData run again.
     */
    public void setCurrentLineType(int lineType) {
        this.mCurLineType = lineType;
    }
}
