/*
 * Computes Bollinger-style bands over close prices and draws them as three polylines with a value
 * readout. The middle line comes from getCloseAverage, and the upper and lower lines sit 1.805
 * rolling standard deviations above and below it. getMarkAndDot fills mData and sets the vertical
 * range mPaintMaxValue/mPaintMinValue. The visible bars' high/low prices start that range, and
 * each band is then passed to getValueMaxMin. makePaintData then maps the visible band values to
 * screen points. paint joins those points and, while a cursor index is set, draws the readout that
 * getDescriptionData prepared.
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

/**
 * 布林线的实现类
 */
public class BOLL extends KLine {
    /** 布林线的参数(MID周期) */
    private int[]		mParam				= { 10 };
    /** 布林线三条线的绘制点集合 */
    private PointPaintUnit[][] mPaintData;
    /** 布林线指标的提示信息 */
    private TextPaintUnit[] mDescriptionPaintData	= new TextPaintUnit[4];

    /**
     * Uses two y-axis labels: the minimum at the bottom and the maximum at the top, filled by
     * getMarkAndDot. The display name is built from mParam, so the default period gives
     * "BOLL(10)"; extra parameters would appear comma-separated inside the brackets.
     */
    public BOLL(Context context, IndicatorParams params, int type, RHColor color) {
        super(context, params, type, color);
        setCurrentLineType(2);//获取第二种画线笔
        mRectLeftMarkNum = 2;    // 左边坐标刻度的个数
        mKLRectPriceTexts = new TextPaintUnit[mRectLeftMarkNum];// 为左边描点数组初始化空间
        mIndicatorName = "BOLL";// 指标名称
        mIndicatorName += "(";
        for (int index = 0; index < mParam.length; index++) {
            if (index > 0) {
                mIndicatorName += ",";
            }
            mIndicatorName += mParam[index];
        }
        mIndicatorName += ")";
        // The order of these names fixes band order everywhere: 0 is the middle line, 1 the upper
        // and 2 the lower, matching mData rows and clIndicator colours.
        mParamNames = new String[] { "MID:", "UPPER:", "LOWER:" };// MID:中间线
        // ；UPPER:上轨线；LOWER:下轨线
        mPrecision = 2;// 数字精度
    }

    /**
     * Draws nothing beyond the base class when there are no bars. The readout is drawn only while
     * a cursor index is set, and it relies on getDescriptionData having filled
     * mDescriptionPaintData.
     */
    @Override
    public void paint(Canvas canvas) {
        super.paint(canvas);
        if (mKLineData == null || mKLineData.length == 0) {
            return;
        }
        paintBOLL(canvas);
        if (!(mCursorIndex == -1)) {
            paintDescription(canvas);
        }
    }

    /**
     * Joins each point to the one before it with a straight segment. Slots before the first band
     * value are null, so the line begins at the first bar that has a previous point.
     */
    private void paintBOLL(Canvas canvas) {
        mPaint.setStrokeWidth(DisplayUtil.dip2px(mContext, 0.8f));
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // 循环三条布林线
        for (int i = 0; i < mPaintData.length; i++) {
            // 设置布林线的画笔的颜色
            mPaint.setColor(mColor.clIndicator[i]);
            // 循环三条布林线的每条线上的每个点
            for (int j = 0; j < mPaintData[i].length; j++) {
                // 过滤掉mPaintData[i][j-1]为空的情况，没有上一个点自然就没有直线
                if (j != 0 && (mPaintData[i][j - 1] != null)) {
                    canvas.drawLine(mPaintData[i][j - 1].x, mPaintData[i][j - 1].y, mPaintData[i][j].x, mPaintData[i][j].y,
                            mPaint);
                }
            }
        }
        // Resets the stroke width so later drawing with the shared mPaint is not thickened.
        mPaint.setStrokeWidth(0.0f);
    }

    /**
     * Draws the entries left to right and stops at the first one that would cross the right edge.
     * Because x only grows, every later entry would overflow too.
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
     * Points are built only when bars exist. The mapping reads mData and the value range left by
     * getMarkAndDot, so those must be current first.
     */
    @Override
    public void makePaintData(KLineData[] datas, Rect rect) {
        super.makePaintData(datas, rect);
        if (mKLineData == null || mKLineData.length <= 0) {
            return;
        } else {
            getBOLLPaintData();
        }
    }

    /**
     * Scans bars begin..end, skipping any with a non-positive high price, then hands each band to
     * getValueMaxMin from index 2*period-2 (18 for period 10). With no usable bar the minimum
     * falls back to 99999. Equal bounds are spread by half their value, e.g. 10..10 becomes 5..15.
     */
    @Override
    protected void getMarkAndDot(int mPrecision) {
        // 求布林数据
        getBOLLData();

        // 最大值
        mPaintMaxValue = -99999.0f;
        // 最小值
        mPaintMinValue = Float.MAX_VALUE;
        // 循环起止点之间的K线
        for (int index = mIndicatorParams.begin; index <= mIndicatorParams.end; index++) {
            if (mKLineData[index].highPrice <= 0) {
                continue;
            }
            // 如果最高价大于这个最大值，就替换这个最大值
            if (mKLineData[index].highPrice > mPaintMaxValue) {
                mPaintMaxValue = mKLineData[index].highPrice;
            }
            // 如果最低价小于这个最小值，就替换这个最小值
            if (mKLineData[index].lowPrice < mPaintMinValue) {
                mPaintMinValue = mKLineData[index].lowPrice;
            }
        }
        for (int index = 0; index < 3; index++) {
            getValueMaxMin(mData[index], mParam[0] * 2 - 2);
        }
        if (mPaintMinValue == Float.MAX_VALUE) {
            mPaintMinValue = 99999.0f;
        }
        // 最大最小值相等时拉开范围
        if (mPaintMaxValue == mPaintMinValue) {
            mPaintMinValue = mPaintMinValue - (mPaintMinValue / 2.0f);
            mPaintMaxValue = mPaintMaxValue + (mPaintMaxValue / 2.0f);
        }

        // 左边坐标上的最小值
        TextPaintUnit minValueUnit = new TextPaintUnit();
        minValueUnit.text = CommonUtils.FloatToString(mPaintMinValue, mPrecision);

        minValueUnit.color = mColor.clNumber;
        // Labels are right-aligned against the chart's left edge: x is the left edge minus the
        // text width.
        minValueUnit.x = mRect.left - mPaint.measureText(minValueUnit.text);
        // 绘制的y坐标
        minValueUnit.y = mRect.bottom - mFontMetrics.bottom;
        mKLRectPriceTexts[0] = minValueUnit;
        // 左边坐标上面的最大值
        TextPaintUnit maxValueUnit = new TextPaintUnit();
        maxValueUnit.text = CommonUtils.FloatToString(mPaintMaxValue, mPrecision);
        maxValueUnit.color = mColor.clNumber;
        maxValueUnit.x = mRect.left - mPaint.measureText(maxValueUnit.text);
        // 绘制的y坐标
        maxValueUnit.y = mRect.top + mFontHeight - mFontMetrics.top;
        mKLRectPriceTexts[1] = maxValueUnit;
    }

    /**
     * 计算布林线数据
     */
    private void getBOLLData() {
        // 布林线需要三条线BAND[0],BAND[1],BAND[2]
        mData = new float[3][];
        // 如果数据为null或者没有就不显示
        if (mKLineData == null || mKLineData.length <= 0) {
            return;
        }
        // 周期
        int days = mParam[0];

        // Each band has one value per bar, and bars without a computed value keep 0. With no bars
        // the rows stay null.
        for (int i = 0; i < 3; i++) {
            mData[i] = new float[mKLineData.length];
        }
        // 周期大于数据长度或者周期小于等于0的时候就不画点
        if (days > mKLineData.length || days < 1) {
            return;
        }
        // 第一个有完整标准差的下标
        int startIndex = days + days - 2;
        // startIndex比数据长度小的时候要继续计算点，如果大于就不画
        if (startIndex >= mKLineData.length) {
            // Deviations are summed from index days-1, so the first full window of days deviations
            // ends at days+days-2 (18 for days 10). With 18 or fewer bars, no band is computed.
            return;
        }
        // 中间线
        float[] mid = mData[0];
        // 上轨线
        float[] top = mData[1];
        // 下轨线
        float[] bottom = mData[2];
        // 拿到中间线
        getCloseAverage(days, mid);
        // 移出窗口的偏差平方
        float pianY2 = 0;
        // 窗口内偏差平方和
        float dVTotal = 0;
        // 先累计第一个窗口中除最后一个点外的偏差平方和
        for (int i = days - 1; i < startIndex; i++) {
            // Primes the sum with the days-1 deviations at days-1..startIndex-1 (9..17 for days
            // 10); the main loop adds the last one.
            float dv = mKLineData[i].closePrice - mid[i];
            dVTotal += dv * dv;
        }
        // Sliding window: each step adds the current squared deviation and subtracts pianY2, the
        // one saved by the previous step. pianY2 is 0 on the first step, so the first sum covers
        // bars 9..18 for days 10. Each deviation is taken against the middle value at its own bar.
        for (int i = startIndex; i < mKLineData.length; i++) {
            float dv = mKLineData[i].closePrice - mid[i];
            dVTotal = dVTotal - pianY2 + dv * dv;
            // Root mean of the window times 1.805 gives the half-width. E.g. a sum of 40 over 10
            // bars gives 2, then 3.61; with MID 100, UPPER is 103.61 and LOWER 96.39.
            float dVAvg = (float) Math.sqrt(dVTotal / days);
            dVAvg *= 1.805F;
            top[i] = mid[i] + dVAvg; //上边线
            bottom[i] = mid[i] - dVAvg;//下边线
            // Keeps the oldest deviation still in the window (bar i-days+1) so the next step can
            // drop it.
            float dv2 = mKLineData[i - days + 1].closePrice - mid[i - days + 1];
            pianY2 = dv2 * dv2;
        }
    }

    /**
     * 创建布林线绘制点
     */
    private void getBOLLPaintData() {
        // 点的数据集，先创建长度为指标数据集长度的空间
        mPaintData = new PointPaintUnit[mParamNames.length][];
        // 每根K线的宽度
        float candleLong = mIndicatorParams.getRatio();
        // 总的高度-文字
        float totalHeight = mRect.height() - mFontHeight;
        // 高度和最大最小数据差值之比（可以当成缩放值）要乘上计算的中间轨或上下轨的差值就是点要放大的值
        float valueStep = totalHeight / (mPaintMaxValue - mPaintMinValue);

        // Builds one point array per band, sized to the visible range, where slot k is bar
        // begin+k. x starts half a candle width in and advances one width per bar, so points sit
        // at candle centres. y maps the maximum to one font height below the top and the minimum
        // to the bottom. E.g. range 10..20 over 100 px gives 10 px per unit, so 15 lands 50 px
        // down.
        for (int pointSet = 0; pointSet < mPaintData.length; pointSet++) {
            // 大小是开始下标和结束下标中间的点的个数
            mPaintData[pointSet] = new PointPaintUnit[mIndicatorParams.end - mIndicatorParams.begin + 1];
            // 绘制的x坐标从rect.left+蜡烛宽度/2开始
            float paintIndex = candleLong / 2.0f;

            // 循环起止下标中的点
            for (int index = mIndicatorParams.begin; index <= mIndicatorParams.end; index++) {
                // index小于周期的2倍-2的话数据为0，没有点
                if (index < mParam[0] * 2 - 2) {
                    // Bars before the first band value still advance x, but their slot stays null,
                    // and paintBOLL steps over it.
                    paintIndex += candleLong;
                    continue;
                } else {
                    PointPaintUnit pointUnit = new PointPaintUnit();
                    // 横坐标就是从左边加起来的宽度，起始是k线那个画面的起始点
                    pointUnit.x = mRect.left + paintIndex;
                    // 纵坐标按与最大值的差值缩放
                    pointUnit.y = mRect.top + mFontHeight + (mPaintMaxValue - mData[pointSet][index]) * valueStep;
                    mPaintData[pointSet][index - mIndicatorParams.begin] = pointUnit;
                    paintIndex += candleLong;
                }
            }
        }
    }

    /**
     * Builds the readout for bar index: the name 4 px from the left, then MID, UPPER and LOWER,
     * each placed after the previous text plus mFontWidth2 spacing and coloured like its line. An
     * index of -1 leaves the array unchanged.
     */
    @Override
    public void getDescriptionData(int index) {
        super.getDescriptionData(index);
        // 索引为-1就return
        if (index == -1) {
            return;
        }
        // 横坐标从左边偏移4像素
        float tempLong = mRect.left + 4;
        // 指标名称
        TextPaintUnit descTitle = new TextPaintUnit();
        descTitle.text = mIndicatorName;
        descTitle.color = mColor.clItem;
        descTitle.x = tempLong;
        descTitle.y = mRect.top - mFontMetrics.top;
        mDescriptionPaintData[0] = descTitle;
        // 数字字体宽度加两个空格
        tempLong += mPaint.measureText(descTitle.text) + mFontWidth2;
        for (int indicatorIndex = 0; indicatorIndex < mParamNames.length; indicatorIndex++) {
            TextPaintUnit desc = new TextPaintUnit();
            desc.text = mParamNames[indicatorIndex] + CommonUtils.FloatToString(mData[indicatorIndex][index], mPrecision);
            desc.color = mColor.clIndicator[indicatorIndex];
            desc.x = tempLong;
            desc.y = mRect.top - mFontMetrics.top;
            mDescriptionPaintData[indicatorIndex + 1] = desc;
            tempLong += mPaint.measureText(desc.text) + mFontWidth2;
        }
    }
}
