/*
 * Computes the AR and BR ratios over a sliding window of mParam[0] bars (26 by default) and draws
 * them as two polylines with a value readout. AR compares summed high-minus-open with
 * open-minus-low. BR compares summed high-minus-previous-close with previous-close-minus-low,
 * counting only positive parts. getMarkAndDot fills mData and the vertical range, and
 * makePaintData maps the visible values to points. paint joins those points and draws the readout
 * that getDescriptionData set up for the cursor bar.
 */
package gnnt.MEBS.QuotationF.zhyh.draw.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import gnnt.MEBS.QuotationF.zhyh.RHColor;
import gnnt.MEBS.QuotationF.zhyh.utils.CommonUtils;
import gnnt.MEBS.QuotationF.zhyh.vo.KLineData;
import gnnt.MEBS.QuotationF.zhyh.vo.PointPaintUnit;
import gnnt.MEBS.QuotationF.zhyh.vo.TextPaintUnit;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;

public class BRAR extends IndicatorBase {
    /** BR AR 周期天数 */
    private int[]		 mParam					= { 26 };

    /** BRAR所画各条线的绘制点集合 */
    private PointPaintUnit[][] mPaintData;

    /**
     * Holds the title plus one entry each for AR and BR.
     */
    private TextPaintUnit[] mDescriptionPaintData	= new TextPaintUnit[3];

    /**
     * Builds the name from mParam, "BRAR(26)" by default. AR is index 0 and BR index 1 in
     * mParamNames, mData and the colour list.
     */
    public BRAR(Context context, IndicatorParams params, int type, RHColor color) {
        super(context, params, type, color);
        mIndicatorName = "BRAR";
        mIndicatorName += "(";
        for (int index = 0; index < mParam.length; index++) {
            if (index > 0) {
                mIndicatorName += ",";
            }
            mIndicatorName += mParam[index];
        }
        mIndicatorName += ")";
        mParamNames = new String[] { "AR:", "BR:" };
        mPrecision = 2;
    }

    /**
     * Draws nothing beyond the base class without bars. The readout appears only while a cursor
     * index is set, and it relies on getDescriptionData having run.
     */
    @Override
    public void paint(Canvas canvas) {
        super.paint(canvas);
        if (mKLineData == null || mKLineData.length == 0) {
            return;
        }
        paintBRAR(canvas);
        if (!(mCursorIndex == -1)) {
            paintDescription(canvas);
        }
    }

    /**
     * 绘制BRAR
     */
    private void paintBRAR(Canvas canvas) {
        mPaint.setStrokeWidth(DisplayUtil.dip2px(mContext, 0.8f));
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        //遍历BR和AR两条线，用线段直接相连
        for (int type = 0; type < mPaintData.length; type++) {
            mPaint.setColor(mColor.clIndicator[type]);
            for (int i = 0; i < mPaintData[type].length; i++) {
                // Points before the first computed value are null, so segments start at the first
                // bar that has a previous point.
                if (i != 0 && (mPaintData[type][i - 1] != null)) {
                    canvas.drawLine(mPaintData[type][i - 1].x, mPaintData[type][i - 1].y, mPaintData[type][i].x, mPaintData[type][i].y,
                            mPaint);
                }
            }
        }
        // Restores a zero stroke width on the shared paint.
        mPaint.setStrokeWidth(0.0f);
    }

    /**
     * Stops at the first entry that would cross the right edge, since each later entry starts
     * further right.
     */
    private void paintDescription(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        for (int index = 0; index < mDescriptionPaintData.length; index++) {
            if (mDescriptionPaintData[index].x + mPaint.measureText(mDescriptionPaintData[index].text) > mRect.right) {
                break;
            }
            mPaint.setColor(mDescriptionPaintData[index].color);
            canvas.drawText(mDescriptionPaintData[index].text, mDescriptionPaintData[index].x,
                    mDescriptionPaintData[index].y, mPaint);
        }
    }

    /**
     * The points depend on mData and the range from getMarkAndDot, so those must be current first.
     */
    @Override
    public void makePaintData(KLineData[] datas, Rect rect) {
        super.makePaintData(datas, rect);
        if (mKLineData == null || mKLineData.length <= 0) {
            return;
        } else {
            getBRARPaintData();
        }
    }

    /**
     * Starts from an inverted range (max -99999, min 99999) and hands each line to getValueMaxMin
     * from index mParam[0], the first index holding a value; zeroEmptyRange then adjusts the
     * result. Equal bounds are spread by half, e.g. 100 becomes 50..150, and 0..0 becomes 0..2.
     */
    @Override
    protected void getMarkAndDot(int mPrecision) {
        getBRARData();
        // 最大值
        mPaintMaxValue = -99999.0f;
        // 最小值
        mPaintMinValue = 99999.0f;
        // 求各条线的最大最小值
        for (int index = 0; index < mData.length; index++) {
            getValueMaxMin(mData[index], mParam[0]);
        }
        zeroEmptyRange();
        // 最大最小值相等时拉开范围
        if (mPaintMaxValue == mPaintMinValue) {
            mPaintMinValue = mPaintMinValue - (mPaintMinValue / 2.0f);
            mPaintMaxValue = mPaintMaxValue + (mPaintMaxValue / 2.0f);
            // 当最大和最小值都是0的时候的情况
            if (mPaintMinValue == 0 && mPaintMaxValue == 0) {
                mPaintMinValue = 0;
                mPaintMaxValue = 2;
            }
        }

        // 左边坐标上的最小值
        TextPaintUnit minValueUnit = new TextPaintUnit();
        minValueUnit.text = CommonUtils.FloatToString(mPaintMinValue, mPrecision);
        minValueUnit.color = mColor.clNumber;
        // Right-aligns the label against the chart's left edge. The maximum label below sits one
        // font height under the top row.
        minValueUnit.x = mRect.left - mPaint.measureText(minValueUnit.text);
        minValueUnit.y = mRect.bottom - mFontMetrics.bottom;
        mKLRectPriceTexts[0] = minValueUnit;
        // 左边坐标上面的最大值
        TextPaintUnit maxValueUnit = new TextPaintUnit();
        maxValueUnit.text = CommonUtils.FloatToString(mPaintMaxValue, mPrecision);
        maxValueUnit.color = mColor.clNumber;
        maxValueUnit.x = mRect.left - mPaint.measureText(maxValueUnit.text);
        maxValueUnit.y = mRect.top + mFontHeight - mFontMetrics.top;
        mKLRectPriceTexts[1] = maxValueUnit;
    }

    /**
     * 计算BRAR数据
     */
    private void getBRARData() {
        // BR和AR两根线
        mData = new float[2][];
        // Both rows span all bars; indexes before mParam[0] stay 0 because getAR and getBR start
        // writing at n.
        mData[0] = new float[mKLineData.length];
        mData[1] = new float[mKLineData.length];
        getAR(mParam[0], mData[0]);
        getBR(mParam[0], mData[1]);
    }

    /**
     * AR: N日内（最高价－开盘价）之和/N日内（开盘价－最低价）之和 ×100
     */
    private void getAR(int n, float[] ar) {
        // With fewer than n bars AR stays all zero; with exactly n the main loop does not run
        // either.
        if (mKLineData.length < n) {
            return;
        }
        // （最高价－开盘价）之和
        float re2_t = 0;
        // （开盘价－最低价）之和
        float re2_b = 0;

        // Primes the sums with bars 1..n-1. Bar 0 is never counted, so the first window, at i = n,
        // covers bars 1..n.
        for (int i = 1; i < n; i++) {
            re2_t += mKLineData[i].highPrice - mKLineData[i].openPrice;
            re2_b += mKLineData[i].openPrice - mKLineData[i].lowPrice;
        }
        // 上一个ar值
        float ar_1 = 0;
        // 循环周期开始
        for (int i = n; i < mKLineData.length; i++) {
            // 加入当前K线后的分子和分母
            float top = re2_t + (mKLineData[i].highPrice - mKLineData[i].openPrice);
            float bottom = re2_b + (mKLineData[i].openPrice - mKLineData[i].lowPrice);
            // 分母为0时沿用上一个值
            ar[i] = ar_1;
            if (bottom != 0) {
                ar[i] = top / bottom * 100;
            }
            ar_1 = ar[i];

            // Drops bar i-n+1 so the sums hold n-1 bars before the next bar joins.
            re2_t = top - (mKLineData[i - n + 1].highPrice - mKLineData[i - n + 1].openPrice);
            re2_b = bottom - (mKLineData[i - n + 1].openPrice - mKLineData[i - n + 1].lowPrice);
        }
    }

    /**
     * BR：N日内（最高价－昨日收盘价）之和/N日内（昨日收盘价－最低价）之和×100。
     */
    private void getBR(int n, float[] br) {
        // Uses the same windowing as getAR, but each bar is measured against the previous close,
        // so bar 0 serves only as bar 1's previous close.
        if (mKLineData.length < n) {
            return;
        }
        // （最高价－昨日收盘价）之和
        float re3_t = 0;
        // （昨日收盘价－最低价）之和
        float re3_b = 0;
        for (int i = 1; i < n; i++) {
            float t = mKLineData[i].highPrice - mKLineData[i - 1].closePrice;
            // Clamps negative parts to 0, e.g. high 10 after a close of 12 adds nothing to the top
            // sum.
            if (t <= 0) t = 0;
            re3_t += t;
            float b = mKLineData[i - 1].closePrice - mKLineData[i].lowPrice;
            if (b <= 0) b = 0;
            re3_b += b;
        }

        float br_1 = 0;
        // Since n_1 is n-1, the dropped term is bar i-n+1 with its previous close, matching the
        // term added when that bar entered.
        int n_1 = n - 1;
        for (int i = n; i < mKLineData.length; i++) {
            float t = mKLineData[i].highPrice - mKLineData[i - 1].closePrice;
            if (t <= 0) t = 0;
            float top = re3_t + t;

            float b = mKLineData[i - 1].closePrice - mKLineData[i].lowPrice;
            if (b <= 0) b = 0;
            float bottom = re3_b + b;

            br[i] = br_1;
            // A zero denominator repeats the previous BR value.
            if (bottom != 0) br[i] = top / bottom * 100;
            br_1 = br[i];

            float t_1 = mKLineData[i - n_1].highPrice - mKLineData[i - n_1 - 1].closePrice;
            if (t_1 <= 0) t_1 = 0;
            re3_t = top - t_1;

            float b_1 = mKLineData[i - n_1 - 1].closePrice - mKLineData[i - n_1].lowPrice;
            if (b_1 <= 0) b_1 = 0;
            re3_b = bottom - b_1;
        }
    }

    /**
     * 创建BRAR绘制点
     */
    private void getBRARPaintData() {
        // 点的数据集，先创建长度为指标数据集长度的空间
        mPaintData = new PointPaintUnit[mParamNames.length][];
        // 每根K线的宽度
        float candleLong = mIndicatorParams.getRatio();
        // 总的高度-文字
        float totalHeight = mRect.height() - mFontHeight;
        // 高度和最大最小数据差值之比（可以当成缩放值）
        float valueStep = totalHeight / (mPaintMaxValue - mPaintMinValue);
        for (int pointSet = 0; pointSet < mPaintData.length; pointSet++) {
            // Builds one array per line, sized to the visible bars. x starts half a candle in and
            // advances one width per bar. y maps the maximum to one font height below the top and
            // the minimum to the bottom.
            mPaintData[pointSet] = new PointPaintUnit[mIndicatorParams.end - mIndicatorParams.begin + 1];
            float paintIndex = candleLong / 2.0f;
            for (int index = mIndicatorParams.begin; index <= mIndicatorParams.end; index++) {
                if (index < mParam[0]) {
                    // Bars before index mParam[0] have no value: they only advance x and leave a
                    // null slot.
                    paintIndex += candleLong;
                    continue;
                } else {
                    PointPaintUnit pointUnit = new PointPaintUnit();
                    pointUnit.x = mRect.left + paintIndex;
                    pointUnit.y = mRect.top + mFontHeight + (mPaintMaxValue - mData[pointSet][index]) * valueStep;
                    mPaintData[pointSet][index - mIndicatorParams.begin] = pointUnit;
                    paintIndex += candleLong;
                }
            }
        }
    }

    /**
     * Lays out the title 4 px from the left, then AR and BR, each after the previous text plus
     * mFontWidth2 and coloured like its line. An index of -1 leaves the array unchanged.
     */
    @Override
    public void getDescriptionData(int index) {
        super.getDescriptionData(index);
        if (index == -1) {
            return;
        }
        float tempLong = mRect.left + 4;
        TextPaintUnit descTitle = new TextPaintUnit();
        descTitle.text = mIndicatorName;
        descTitle.color = mColor.clItem;
        descTitle.x = tempLong;
        descTitle.y = mRect.top - mFontMetrics.top;
        mDescriptionPaintData[0] = descTitle;
        tempLong += mPaint.measureText(descTitle.text) + mFontWidth2;
        for (int i = 0; i < mParamNames.length; i++) {
            TextPaintUnit desc = new TextPaintUnit();
            desc.text = mParamNames[i] + CommonUtils.FloatToString(mData[i][index], mPrecision);
            desc.color = mColor.clIndicator[i];
            desc.x = tempLong;
            desc.y = mRect.top - mFontMetrics.top;
            mDescriptionPaintData[i + 1] = desc;
            tempLong += mPaint.measureText(desc.text) + mFontWidth2;
        }
    }
}
