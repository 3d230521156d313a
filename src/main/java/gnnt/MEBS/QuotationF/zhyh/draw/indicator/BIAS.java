/*
 * Computes two bias-ratio series, the percentage by which each close sits above or below its
 * average over 6 and over 12 bars, and draws them as two coloured polylines with a scale and a
 * cursor readout. getMarkAndDot builds mData and one min/max pair shared by both series.
 * getBIASPaintData then maps the visible bars begin..end to points, one array per period, and
 * leaves null slots where a period has no value yet. paintBIAS joins neighbouring points, and
 * paint adds the readout from getDescriptionData when a cursor index is set. Both lines use one
 * vertical scale, so their heights can be compared directly.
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
 * @category 乖离率指标（BIAS），计算公式：xBIAS=（当日收盘价-Nx日内收盘价的平均）/Nx日移动平均×100
 * 默认参数（6，12），参数可重新设定 BIAS（6）=（收盘-6日内收盘平均值）/6日内收盘平均值 BIAS（12）=（收盘-12日内收盘平均值）/12日内收盘平均值
 */
public class BIAS extends IndicatorBase {

    /**
     * Row k holds the points for period mParam[k], indexed by bar minus begin. Slots before that
     * period's first valid bar stay null.
     */
    private PointPaintUnit[][] mPaintData;
    private int[] mParam = { 6, 12 };
    /**
     * One slot for the name plus one per period.
     */
    private TextPaintUnit[] mDescriptionPaintData = new TextPaintUnit[mParam.length + 1];

    public BIAS(Context context, IndicatorParams mIndicatorParams,
            int indicatorTypeId, RHColor color) {
        super(context, mIndicatorParams, indicatorTypeId, color);
        mIndicatorName = "BIAS";
        // Builds the title from the periods, giving BIAS(6,12).
        mIndicatorName += "(";
        for (int i = 0; i < mParam.length; i++) {
            if (i > 0) {
                mIndicatorName += ",";
            }
            mIndicatorName += mParam[i];
        }
        mIndicatorName += ")";
        mParamNames = new String[mParam.length];
        for (int i = 0; i < mParam.length; i++) {
            // Labels are numbered by position, BIAS1: and BIAS2:, not by period.
            mParamNames[i] = "BIAS" + (i + 1) + ":";
        }
        mPrecision = 2;
    }

    @Override
    public void paint(Canvas canvas) {
        super.paint(canvas);
        if (null == mKLineData || 0 == mKLineData.length) {
            return;
        }
        paintBIAS(canvas);
        if (mCursorIndex != -1) {
            paintDescription(canvas);
        }
    }

    private void paintBIAS(Canvas canvas) {
        mPaint.setStrokeWidth(DisplayUtil.dip2px(mContext, 0.8f));
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        for (int i = 0; i < mPaintData.length; i++) {
            mPaint.setColor(mColor.clIndicator[i]);
            for (int j = 0; j < mPaintData[i].length; j++) {
                if (j == 0) {
                    continue;
                }
                // Nulls form only a prefix of each row. Once the previous point exists the current
                // one does too, so testing j-1 alone is enough to avoid drawing from a missing
                // point.
                if (mPaintData[i][j - 1] == null) {
                    continue;
                }
                canvas.drawLine(mPaintData[i][j - 1].x,
                        mPaintData[i][j - 1].y, mPaintData[i][j].x,
                        mPaintData[i][j].y, mPaint);
            }
        }
        // Returns the shared paint to hairline width for later text and drawing.
        mPaint.setStrokeWidth(0);
    }

    @Override
    public void makePaintData(KLineData[] DatasPiece, Rect rect) {
        super.makePaintData(DatasPiece, rect);
        if (null == mKLineData || mKLineData.length <= 0) {
            return;
        }
        getBIASPaintData();
    }

    @Override
    protected void getMarkAndDot(int precision) {
        getBIASData();

        mPaintMaxValue = -99999.0F;
        mPaintMinValue = 99999.0F;

        for (int i = 0; i < mData.length; i++) {
            // The start index equals the first index getBIAS fills: 5 for period 6 and 11 for
            // period 12.
            getValueMaxMin(mData[i], mParam[i] - 1);
        }
        zeroEmptyRange();
        // Equal bounds would make ky divide by zero. Each bound is moved outward by half its size,
        // e.g. 4 and 4 become 2 and 6. Halving 0 leaves 0, hence the fixed 0 to 2 range.
        if (mPaintMaxValue == mPaintMinValue) {
            mPaintMinValue -= Math.abs(mPaintMinValue) / 2;
            mPaintMaxValue += Math.abs(mPaintMaxValue) / 2;
            if (mPaintMinValue == 0 && mPaintMaxValue == 0) {
                mPaintMinValue = 0;
                mPaintMaxValue = 2;
            }
        }

        // 最小值
        TextPaintUnit mKLRectPriceText = new TextPaintUnit();
        // Scale labels use the caller's precision, while the cursor readout uses mPrecision.
        mKLRectPriceText.text = CommonUtils.FloatToString(mPaintMinValue,
                precision);
        mKLRectPriceText.color = mColor.clNumber;
        mKLRectPriceText.x = mRect.left - mPaint.measureText(mKLRectPriceText.text);
        mKLRectPriceText.y = mRect.bottom - mFontMetrics.bottom;
        mKLRectPriceTexts[0] = mKLRectPriceText;

        // 最大值
        mKLRectPriceText = new TextPaintUnit();
        mKLRectPriceText.text = CommonUtils.FloatToString(mPaintMaxValue,
                precision);
        mKLRectPriceText.color = mColor.clNumber;
        mKLRectPriceText.x = mRect.left - mPaint.measureText(mKLRectPriceText.text);
        mKLRectPriceText.y = mRect.top + mFontHeight - mFontMetrics.top;
        mKLRectPriceTexts[1] = mKLRectPriceText;
    }

    /**
     * 获取指标数据
     */
    private void getBIASData() {
        mData = new float[mParam.length][];
        for (int i = 0; i < 2; i++) {
            mData[i] = new float[mKLineData.length];
            // A period longer than the data, or not positive, leaves its row as the all-zero fresh
            // array.
            if (mParam[i] <= mKLineData.length && mParam[i] > 0) {
                getBIAS(mParam[i], mData[i]);
            }
        }
    }

    private void getBIAS(int P, float[] BIAS) {
        if (null == BIAS) {
            return;
        }

        // Fills BIAS with values that the loop below reads as the P-bar close average, from index
        // P-1 on.
        getCloseAverage(P, BIAS);

        // 前P-1个不画
        BIAS[P - 2] = 0.0F;

        // Converts each average in place into a percentage. BIAS[P-2] was zeroed above so that a
        // zero average at P-1 copies 0. Example: a close of 10.5 over a 6-bar average of 10 gives
        // (10.5-10)/10*100 = 5.
        for (int i = P - 1; i < mKLineData.length; i++) {
            if (BIAS[i] != 0) {
                BIAS[i] = (mKLineData[i].closePrice - BIAS[i]) / BIAS[i] * 100;
            } else {
                // The array is overwritten in place, so BIAS[i-1] is already a ratio. A zero
                // average therefore repeats the previous bias instead of dividing by zero.
                BIAS[i] = BIAS[i - 1];
            }
        }
    }

    private void getBIASPaintData() {
        mPaintData = new PointPaintUnit[mParam.length][];
        /* BIAS */
        float ratio = mIndicatorParams.getRatio();// 每个蜡烛所占的宽度
        float x, y;// 每个指标数据所在x轴坐标
        // Pixels per value unit below a one-font-line header. The max maps to
        // mRect.top+mFontHeight and the min to mRect.bottom. With height 220, font 20 and a range
        // of -5 to 5, ky is 20 and a bias of 0 sits 120 px below the top.
        float ky = (mRect.height() - mFontHeight)
                / (mPaintMaxValue - mPaintMinValue);
        for (int k = 0; k < mPaintData.length; k++) {
            mPaintData[k] = new PointPaintUnit[mIndicatorParams.end
                    - mIndicatorParams.begin + 1];
            // Each series restarts at the centre of the first visible candle, so both rows share x
            // positions.
            float rectWidth = ratio / 2;// 起始蜡烛的中线在x轴上的偏移

            for (int i = mIndicatorParams.begin; i <= mIndicatorParams.end; i++) {
                // The test uses the absolute bar index, so nulls appear only when the visible
                // range starts before bar mParam[k]-1.
                if (i < mParam[k] - 1) {
                    // 前mParam[k]-1个不画
                    rectWidth += ratio;
                    continue;
                }
                PointPaintUnit point = new PointPaintUnit();
                x = rectWidth;
                y = mFontHeight + (mPaintMaxValue - mData[k][i]) * ky;
                x += mRect.left;
                y += mRect.top;
                point.x = x;
                point.y = y;
                mPaintData[k][i - mIndicatorParams.begin] = point;
                rectWidth += ratio;
            }
        }
    }

    @Override
    public void getDescriptionData(int cursorIndex) {
        super.getDescriptionData(cursorIndex);
        if (cursorIndex == -1) {
            return;
        }
        // Readout items are laid out left to right from 4 px inside the chart, each moving the
        // next one right by its text width plus mFontWidth2. Each value text is the label followed
        // by the cursor bar's bias at mPrecision decimals.
        float paintWidth = mRect.left + 4;
        TextPaintUnit descriptionPaintUnit = new TextPaintUnit();
        descriptionPaintUnit.text = mIndicatorName;
        descriptionPaintUnit.color = mColor.clItem;
        descriptionPaintUnit.x = paintWidth;
        descriptionPaintUnit.y = mRect.top - mFontMetrics.top;
        mDescriptionPaintData[0] = descriptionPaintUnit;
        paintWidth += mPaint.measureText(descriptionPaintUnit.text)
                + mFontWidth2;
        for (int i = 0; i < mParamNames.length; i++) {
            descriptionPaintUnit = new TextPaintUnit();
            descriptionPaintUnit.text = mParamNames[i]
                    + CommonUtils.FloatToString(mData[i][cursorIndex],
                            mPrecision);
            descriptionPaintUnit.color = mColor.clIndicator[i];
            descriptionPaintUnit.x = paintWidth;
            descriptionPaintUnit.y = mRect.top - mFontMetrics.top;
            mDescriptionPaintData[i + 1] = descriptionPaintUnit;
            paintWidth += mPaint.measureText(descriptionPaintUnit.text)
                    + mFontWidth2;
        }
    }

    private void paintDescription(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        float paintNextRectWidth;
        // Expects all three slots to be filled by getDescriptionData. Drawing stops at the first
        // item whose end passes mRect.right, which hides that item and all items after it.
        for (int i = 0; i < mDescriptionPaintData.length; i++) {// 逐条画指标值名称
            // 超出画布右边界时停止绘制
            paintNextRectWidth = mDescriptionPaintData[i].x
                    + mPaint.measureText(mDescriptionPaintData[i].text);
            if (paintNextRectWidth > mRect.right) {
                break;
            }
            mPaint.setColor(mDescriptionPaintData[i].color);
            canvas.drawText(mDescriptionPaintData[i].text,
                    mDescriptionPaintData[i].x, mDescriptionPaintData[i].y,
                    mPaint);
        }
    }
}
