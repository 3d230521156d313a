/*
 * Computes and draws the ROC panel, which has two lines: a rate of change over 12 bars and its
 * 6-bar moving average (ROCMA). It also draws the value labels. getMarkAndDot fills mData with
 * both series and sets the vertical value range and its two scale labels. makePaintData then turns
 * the visible bars of mData into pixel points, and paint joins those points into lines.
 * getDescriptionData builds the header texts for a cursor bar, and paint draws them only while
 * mCursorIndex is not -1. The point data depends on mData and mPaintMaxValue/mPaintMinValue, so
 * getMarkAndDot must have run on the same bars first.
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
 * ROC指标
 */
public class ROC extends IndicatorBase {

    /**
     * Index 0 is the ROC look-back in bars and index 1 is the length of the average over the ROC;
     * together they also set where each line starts being drawn.
     */
    private int[] mParam = new int[] { 12, 6 };		// 指标参数
    /**
     * Holds one row per line (0 is ROC, 1 is ROCMA) and one slot per visible bar from begin to
     * end; slots before a line's first drawn bar stay null.
     */
    private PointPaintUnit[][] mPaintData;			// 折线图组件参数
    /**
     * Slot 0 holds the indicator name and slots 1 and 2 hold the ROC and ROCMA values, which is
     * why the array is one longer than mParamNames.
     */
    private TextPaintUnit[] mDescriptionPaintData;	// 上方描述的字符组件参数

    public ROC(Context context , IndicatorParams mIndicatorParams , int period , RHColor mColor) {
        super(context , mIndicatorParams , period , mColor);

        mIndicatorName = "ROC";
        // 指标名称
        mIndicatorName += "(";
        // Appends each parameter separated by commas, so {12, 6} yields "ROC(12,6)".
        for (int i = 0 ; i < mParam.length ; i++) {
            if (i > 0) {
                mIndicatorName += ",";
            }
            mIndicatorName += mParam[i];
        }
        mIndicatorName += ")";

        // 上方文字显示
        mParamNames = new String[] { "", "ROCMA:" };
        mDescriptionPaintData = new TextPaintUnit[mParamNames.length + 1];
        // 精度
        this.mPrecision = 2;

    }

    @Override
    public void paint(Canvas canvas) {
        // 绘制边框和分割线
        super.paint(canvas);
        if (mKLineData == null || mKLineData.length == 0) {
            return;
        }
        // 绘制ROC
        paintROC(canvas);

        // 如果有光标，显示光标时刻的值
        if (mCursorIndex != -1) {
            paintDescription(canvas);
        }

    }

    /**
     * 绘制ROC的函数
     */
    private void paintROC(Canvas canvas) {
        mPaint.setStrokeWidth(DisplayUtil.dip2px(mContext, 0.8f));
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // Each row uses clIndicator by its row index, which matches the header text colors chosen
        // in getDescriptionData.
        for (int i = 0; i < mPaintData.length; i++) {
            mPaint.setColor(mColor.clIndicator[i]);
            for (int j = 0; j < mPaintData[i].length; j++) {
                if (j == 0) {
                    continue;
                }
                // A segment from bar j-1 to bar j is drawn only once the previous point exists.
                // Points are filled from the line's first drawn bar onward, so the leading null
                // slots produce no segments.
                if (mPaintData[i][j - 1] == null) {
                    continue;
                }
                canvas.drawLine(mPaintData[i][j - 1].x, mPaintData[i][j - 1].y, mPaintData[i][j].x, mPaintData[i][j].y, mPaint);
            }

        }
        // Resets the stroke width on the shared mPaint so that later drawing is not affected.
        mPaint.setStrokeWidth(0);
    }

    private void paintDescription(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < mDescriptionPaintData.length; i++) {
            // Texts are laid out left to right, so the first text that would cross the right edge
            // stops the loop, and every text after it is dropped too.
            if (mDescriptionPaintData[i].x + mPaint.measureText(mDescriptionPaintData[i].text) > mRect.right) {
                break;
            }
            mPaint.setColor(mDescriptionPaintData[i].color);
            canvas.drawText(mDescriptionPaintData[i].text, mDescriptionPaintData[i].x, mDescriptionPaintData[i].y, mPaint);
        }
    }

    @Override
    public void makePaintData(KLineData[] klineData , Rect rect) {
        super.makePaintData(klineData , rect);
        if (mKLineData == null || mKLineData.length <= 0) {
            return;
        }

        // 计算ROC绘制数据
        getROCPaintData();

    }

    @Override
    protected void getMarkAndDot(int precision) {
        // 计算ROC数据
        getROCData();
        // 获取ROC、ROCMA数据最大值、最小值
        mPaintMaxValue = -99999;
        mPaintMinValue = 99999;
        // The second argument equals the first index each line is drawn from in getROCPaintData:
        // 12 for ROC and 18 for ROCMA.
        getValueMaxMin(mData[0] , mParam[0]);
        getValueMaxMin(mData[1] , mParam[0] + mParam[1]);

        zeroEmptyRange();
        // 如果最大值、最小值相等，最大、最小值各自加减一半
        if (mPaintMaxValue == mPaintMinValue) {
            // Using the absolute value keeps min below max for negative values as well: two values
            // of -4 give min -6 and max -2, and two values of 4 give min 2 and max 6. Without this
            // widening, the scale in getROCPaintData would divide by zero.
            mPaintMinValue = mPaintMinValue - (Math.abs(mPaintMinValue) / 2);
            mPaintMaxValue = mPaintMaxValue + (Math.abs(mPaintMaxValue) / 2);
            // 如果都是0
            if (mPaintMinValue == 0 && mPaintMaxValue == 0) {
                // A flat zero series cannot be widened by halving, so it gets the fixed range 0 to
                // 2.
                mPaintMinValue = 0;
                mPaintMaxValue = 2;
            }
        }

        // 设置两个标示最大值、最小值的字符
        TextPaintUnit tempFrom = new TextPaintUnit();
        tempFrom.text = CommonUtils.FloatToString(mPaintMinValue , precision);
        tempFrom.color = mColor.clNumber;
        // Each label ends at the panel's left edge. The min label sits on the bottom line, and the
        // max label sits one font height below the top, under the header row.
        tempFrom.x = mRect.left - mPaint.measureText(tempFrom.text);
        tempFrom.y = mRect.bottom - mFontMetrics.bottom;
        mKLRectPriceTexts[0] = tempFrom;

        TextPaintUnit tempTo = new TextPaintUnit();
        tempTo.text = CommonUtils.FloatToString(mPaintMaxValue , precision);
        tempTo.color = mColor.clNumber;
        tempTo.x = mRect.left - mPaint.measureText(tempTo.text);
        tempTo.y = mRect.top + mFontHeight - mFontMetrics.top;
        mKLRectPriceTexts[1] = tempTo;

    }

    private void getROCData() {
        mData = new float[2][];
        int n = mParam[0];
        int mb = mParam[1];
        mData[0] = new float[mKLineData.length];
        mData[1] = new float[mKLineData.length];
        // ROC
        if (mKLineData.length < n || n < 1) {
            return;
        }
        mData[0][n - 1] = 0;
        for (int i = n; i < mKLineData.length; i++) {
            // A zero base close would divide by zero, so the previous ROC value is carried forward
            // instead; the seed at n-1 is 0.
            if (mKLineData[i - n].closePrice == 0) {
                mData[0][i] = mData[0][i - 1];
            } else {
                // This is the percent change against the close n bars back: a close of 110 against
                // 100 twelve bars earlier gives 10.
                mData[0][i] = (mKLineData[i].closePrice / mKLineData[i - n].closePrice - 1) * 100;
            }
        }
        // ROCMA
        getAverage(1 , mKLineData.length , mb , mData[0] , mData[1]);
    }

    private void getROCPaintData() {
        mPaintData = new PointPaintUnit[mParamNames.length][];
        float ratio = mIndicatorParams.getRatio();
        // 计算每单位值对应的像素数
        float valuePerPixel = (mRect.height() - mFontHeight) / (mPaintMaxValue - mPaintMinValue);
        for (int i = 0; i < mPaintData.length; i++) {
            mPaintData[i] = new PointPaintUnit[mIndicatorParams.end - mIndicatorParams.begin + 1];
            // Bar centers start half a bar width in and advance by ratio for every bar, skipped
            // bars included, so each line stays aligned with its bars.
            float x_offset = ratio / 2;
            // 该条线开始绘制的位置
            int k = 0;
            if (i == 0) {
                k = mParam[0];
            } else {
                k = mParam[0] + mParam[1];
            }
            for (int j = mIndicatorParams.begin; j <= mIndicatorParams.end; j++) {
                if (j < k) {
                    x_offset = x_offset + ratio;
                    continue;
                }
                PointPaintUnit temp = new PointPaintUnit();
                temp.x = mRect.left + x_offset;
                // A value equal to max maps to top + mFontHeight, and a value equal to min maps to
                // the bottom. For example, a height of 100, a font height of 20 and a range of -10
                // to 10 give 4 px per unit, so 0 lands at top + 60.
                temp.y = mRect.top + mFontHeight + valuePerPixel * (mPaintMaxValue - mData[i][j]);
                mPaintData[i][j - mIndicatorParams.begin] = temp;
                x_offset = x_offset + ratio;
            }
        }

    }

    @Override
    public void getDescriptionData(int index) {
        super.getDescriptionData(index);
        // An index of -1 means there is no cursor, so no header texts are built.
        if (index == -1) {
            return;
        }
        float left = mRect.left + 4;

        // 指标名称
        TextPaintUnit indicatorText = new TextPaintUnit();
        indicatorText.text = mIndicatorName;
        indicatorText.color = mColor.clItem;
        indicatorText.x = left;
        indicatorText.y = mRect.top - mFontMetrics.top;
        mDescriptionPaintData[0] = indicatorText;
        // 计算左侧位置
        left += mPaint.measureText(indicatorText.text) + mFontWidth2;
        // 获取参数值数据
        for (int i = 0; i < mParamNames.length; i++) {
            TextPaintUnit temp = new TextPaintUnit();
            // mParamNames[0] is empty, so the ROC value is shown without a label, while the
            // average gets "ROCMA:". The index must be a valid bar of mData.
            temp.text = mParamNames[i] + CommonUtils.FloatToString(mData[i][index] , mPrecision);
            temp.color = mColor.clIndicator[i];
            temp.x = left;
            temp.y = mRect.top - mFontMetrics.top;
            mDescriptionPaintData[i + 1] = temp;
            // 计算左侧位置
            left += mPaint.measureText(temp.text) + mFontWidth2;
        }

    }

}
