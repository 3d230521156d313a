/*
 * Computes the KDJ stochastic indicator from the bars' high, low and close prices and draws its K,
 * D and J lines in a panel, with min and max scale labels and a readout at the cursor.
 * getMarkAndDot fills mData and the value range. getKDJPaintData, reached through makePaintData,
 * turns the visible slice begin..end into points, so it depends on those values already being set.
 * getDescriptionData builds the readout texts, and paint draws them only while mCursorIndex is not
 * -1.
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

public class KDJ extends IndicatorBase {
    private PointPaintUnit[][] mPaintData;          //画点数据
    private TextPaintUnit[] mDescriptionPaintData;  //指标描述信息作图数据
    /**
     * The first value is the RSV window length n; the second and third smooth K and D. Bars before
     * index n get no plotted point.
     */
    private int[] m_iParam = {9, 3, 3};     //参数

    public KDJ(Context context, IndicatorParams mIndicatorParams, int viewType, RHColor mColor) {
        super(context, mIndicatorParams, viewType, mColor);
        mIndicatorName = "KDJ("
                + m_iParam[0] + "," + m_iParam[1] + ","
                + m_iParam[2] + ")";

        mParamNames = new String[]{"K:", "D:", "J:"};
        // One slot holds the indicator name and one more holds each of the three line values, so
        // there are 4 slots.
        mDescriptionPaintData = new TextPaintUnit[mParamNames.length + 1];
        mPrecision = 2;
    }

    @Override
    public void paint(Canvas canvas) {
        super.paint(canvas);
        if (mKLineData == null || mKLineData.length == 0) {
            return;
        }

        //画指标图形
        paintKDJ(canvas);

        if (mCursorIndex != -1) {
            //画指标描述信息
            paintDescription(canvas);
        }
    }

    /**
     * 画指标图形
     */
    private void paintKDJ(Canvas canvas) {
        mPaint.setStrokeWidth(DisplayUtil.dip2px(mContext, 0.8f));
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        for (int i = 0; i < mPaintData.length; i++) {
            mPaint.setColor(mColor.clIndicator[i]);
            for (int j = 0; j < mPaintData[i].length; j++) {
                // A segment is drawn only when the previous point exists. This skips j = 0 and the
                // null points before the RSV period, and once one point exists every later one
                // does too.
                if (j != 0 && mPaintData[i][j - 1] != null) {
                    canvas.drawLine(mPaintData[i][j - 1].x, mPaintData[i][j - 1].y,
                            mPaintData[i][j].x, mPaintData[i][j].y, mPaint);
                }
            }
        }
        // Resets the shared paint's width so that later text drawing is not stroked at 0.8 dp.
        mPaint.setStrokeWidth(0);
    }

    /**
     * 画指标描述信息
     */
    private void paintDescription(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < mDescriptionPaintData.length; i++) {
            // Labels run left to right, so the first one that would overflow the right edge ends
            // the loop.
            if (mDescriptionPaintData[i].x + mPaint.measureText(mDescriptionPaintData[i].text) > mRect.right) {
                break;
            }
            mPaint.setColor(mDescriptionPaintData[i].color);
            canvas.drawText(mDescriptionPaintData[i].text, mDescriptionPaintData[i].x, mDescriptionPaintData[i].y, mPaint);
        }
    }

    @Override
    public void makePaintData(KLineData[] mKLineData, Rect mRect) {
        super.makePaintData(mKLineData, mRect);
        if (this.mKLineData == null || this.mKLineData.length <= 0) {
            return;
        }
        getKDJPaintData();
    }

    /**
     * 计算指标数据的极大值和极小值，以及表左侧的刻度信息
     */
    @Override
    protected void getMarkAndDot(int mPrecision) {
        getKDJData();

        //计算极大值和极小值
        mPaintMaxValue = -99999f;
        mPaintMinValue = 99999f;
        for (int i = 0; i < 3; i++) {
            getValueMaxMin(mData[i], m_iParam[0]);
        }

        zeroEmptyRange();
        // A flat range is widened around its value, for example all 60 becomes 30..90. An all-zero
        // series falls through to 0..2 so the later division by the range is not by zero.
        if (mPaintMaxValue == mPaintMinValue) {
            mPaintMinValue = mPaintMinValue - mPaintMinValue / 2;
            mPaintMaxValue = mPaintMaxValue + mPaintMaxValue / 2;
            if (mPaintMinValue == 0 && mPaintMaxValue == 0) {
                mPaintMinValue = 0;
                mPaintMaxValue = 2;
            }
        }

        //面板左下角的刻度信息
        TextPaintUnit mText = new TextPaintUnit();
        mText.text = CommonUtils.FloatToString(mPaintMinValue, mPrecision);
        mText.color = mColor.clNumber;
        // The label is right-aligned so that it ends at the panel's left edge.
        mText.x = mRect.left - mPaint.measureText(mText.text);
        mText.y = mRect.bottom - mFontMetrics.bottom;                   //这样写，文本能在点上方对齐，即文本在坐标轴上方居中
        mKLRectPriceTexts[0] = mText;

        //面板左上角的刻度信息
        mText = new TextPaintUnit();
        mText.text = CommonUtils.FloatToString(mPaintMaxValue, mPrecision);
        mText.color = mColor.clNumber;
        mText.x = mRect.left - mPaint.measureText(mText.text);
        mText.y = mRect.top + mFontHeight - mFontMetrics.top;           //这样写，文本能在点下方对齐，即文本在坐标轴上方居中
        mKLRectPriceTexts[1] = mText;
    }

    /**
     * 获得KDJ指标数据
     */
    private void getKDJData() {
        // New arrays start at zero, so the early return below leaves every K, D and J value at 0.
        mData = new float[3][this.mKLineData.length];
        int n = m_iParam[0];
        int m1 = m_iParam[1];
        int m2 = m_iParam[2];
        int count = this.mKLineData.length;

        float[] arK = mData[0];
        float[] arD = mData[1];
        float[] arJ = mData[2];

        //周期不合法时指标数据全部为0
        if (n > count || n < 1) {
            return;
        }
        // A non-positive smoothing value falls back to 3, which keeps the divisions in the K and D
        // formulas away from zero.
        m1 = (m1 > 0) ? m1 : 3;
        m2 = (m2 > 0) ? m2 : 3;

        float fCurHigh = this.mKLineData[n - 1].highPrice;
        float fCurLow = this.mKLineData[n - 1].lowPrice;

        // Scans bars 0..n-1 (0..8 for n = 9) to get the first window's high and low.
        for (int i = n - 1; i >= 0; i--) {
            if (fCurHigh < this.mKLineData[i].highPrice)
                fCurHigh = this.mKLineData[i].highPrice;
            if (fCurLow > this.mKLineData[i].lowPrice)
                fCurLow = this.mKLineData[i].lowPrice;
        }

        float fRSV;
        // A window with no spread has no defined RSV, so it uses the neutral value 50.
        if (fCurHigh <= fCurLow) {
            fRSV = 50;
        } else {
            fRSV = (this.mKLineData[n - 1].closePrice - fCurLow)
                    / (fCurHigh - fCurLow) * 100;
        }
        // The first full window seeds K, D and J with that RSV; the earlier bars are then zeroed.
        arJ[n - 1] = fRSV;
        arD[n - 1] = fRSV;
        arK[n - 1] = fRSV;
        for (int i = 0; i < n - 1; i++) {
            arK[i] = 0;
            arD[i] = 0;
            arJ[i] = 0;
        }
        float fLastRSV = fRSV;
        for (int i = n; i < count; i++) {
            fCurHigh = this.mKLineData[i].highPrice;
            fCurLow = this.mKLineData[i].lowPrice;

            // Together with bar i itself, the window covers the n bars from i-n+1 to i. For
            // example, i = 9 and n = 9 gives bars 1..9.
            for (int j = i - 1; j > i - n; j--) {
                if (fCurHigh < this.mKLineData[j].highPrice)
                    fCurHigh = this.mKLineData[j].highPrice;
                if (fCurLow > this.mKLineData[j].lowPrice)
                    fCurLow = this.mKLineData[j].lowPrice;
            }
            // A flat window reuses the last real RSV instead of dividing by zero.
            if (fCurHigh <= fCurLow) {
                fRSV = fLastRSV;
            } else {
                float fNewRSV = (this.mKLineData[i].closePrice - fCurLow)
                        / (fCurHigh - fCurLow) * 100;
                fLastRSV = fNewRSV;
                fRSV = fNewRSV;
            }
            // This is an exponential smoothing step. With m1 = 3, a prior K of 50 and an RSV of
            // 80, K = 33.33 + 26.67 = 60. D then becomes 33.33 + 20 = 53.33, and J = 180 - 106.67
            // = 73.33.
            arK[i] = (arK[i - 1] * (m1 - 1)) / m1 + fRSV / m1;
            arD[i] = (arD[i - 1] * (m2 - 1)) / m2 + arK[i] / m2;

            arJ[i] = 3 * arK[i] - 2 * arD[i];
        }
    }

    /**
     * 获得KDJ画点数据
     */
    private void getKDJPaintData() {
        mPaintData = new PointPaintUnit[mParamNames.length][];

        float ratio = mIndicatorParams.getRatio();
        float hValue = mPaintMaxValue - mPaintMinValue;
        float y = 0;
        // Gives pixels per value unit, with mFontHeight reserved at the top for the readout line.
        // For example, a height of 200, a font of 20 and a range of 0..100 give 1.8.
        float kz = (mRect.height() - mFontHeight) / hValue;

        for (int i = 0; i < mPaintData.length; i++) {
            mPaintData[i] = new PointPaintUnit[mIndicatorParams.end - mIndicatorParams.begin + 1];
            // Points sit at the centre of each bar: with ratio 12, x goes 6, 18, 30 and so on.
            float x = ratio / 2;
            for (int j = mIndicatorParams.begin; j <= mIndicatorParams.end; j++) {
                // Bars before the RSV period stay null, but x still advances so later points keep
                // their columns.
                if (j < m_iParam[0]) {
                    x = x + ratio;
                    continue;
                }

                PointPaintUnit mPOINT = new PointPaintUnit();
                // The distance below the maximum, so the max maps to top + mFontHeight and the min
                // maps to the bottom; a value of 50 in the example above lands at top + 20 + 90.
                y = mPaintMaxValue - mData[i][j];
                mPOINT.x = mRect.left + x;
                mPOINT.y = mRect.top + mFontHeight + y * kz;
                // Stored relative to begin, so index 0 is the first visible bar.
                mPaintData[i][j - mIndicatorParams.begin] = mPOINT;
                x = x + ratio;
            }
        }
    }

    /**
     * 获得指标描述左上角文本信息
     */
    @Override
    public void getDescriptionData(int mCursorIndex) {
        super.getDescriptionData(mCursorIndex);
        if (mCursorIndex == -1) {
            return;
        }

        // The readout starts 4 px inside the panel.
        float xb = mRect.left + 4;
        TextPaintUnit mText = new TextPaintUnit();
        mText.text = mIndicatorName;
        mText.color = mColor.clItem;
        mText.x = xb;
        mText.y = mRect.top - mFontMetrics.top;
        mDescriptionPaintData[0] = mText;

        // Each label starts after the previous label's width plus the gap mFontWidth2.
        xb += mPaint.measureText(mText.text) + mFontWidth2;
        for (int i = 0; i < mParamNames.length; i++) {
            mText = new TextPaintUnit();
            // Shows each line's value at the cursor bar with mPrecision decimals.
            mText.text = mParamNames[i] + CommonUtils.FloatToString(mData[i][mCursorIndex], mPrecision);
            mText.color = mColor.clIndicator[i];
            mText.x = xb;
            mText.y = mRect.top - mFontMetrics.top;
            mDescriptionPaintData[i + 1] = mText;

            xb += mPaint.measureText(mText.text) + mFontWidth2;
        }
    }
}
