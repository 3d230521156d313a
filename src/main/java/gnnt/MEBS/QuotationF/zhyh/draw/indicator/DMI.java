/*
 * Computes and draws the DMI indicator as four lines: +DI and -DI from 7-bar sums of directional
 * movement over true range, ADX as a 6-bar average of DX, and ADXR as the mean of ADX now and 5
 * bars earlier. getMarkAndDot fills mData and the vertical scale bounds, and getDMIPaintData turns
 * the visible bars of the first four arrays into points using those bounds. getDescriptionData
 * lays out the cursor text, and paint draws both. The fifth mData array is scratch space that is
 * neither scaled nor drawn.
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
 * 收集关于DMI动向指标的绘图数据和计算等功能
 */
public class DMI extends IndicatorBase {
	/**
	 * n1 = 7 bars for the TR and DM sums, n2 = 6 bars for averaging DX into ADX, and m = 5 bars of
	 * lag for ADXR. The title shows them as "DMI(7,6,5)".
	 */
	private int[] mParam = { 7, 6, 5 }; // DMI参数
	private PointPaintUnit[][] mPaintData; // 指标线条的绘图数据
	private TextPaintUnit[] mDescriptionPaintData; // 指标说明的绘图数据

	/**
	 * 收集关于DMI动向指标的绘图数据和计算等功能
	 * @param ctx 上下文对象
	 * @param params 指标视图的绘图参数
	 * @param index 数字类型的指标下标位置
	 * @param color 颜色对象
	 */
	public DMI(Context ctx, IndicatorParams params, int index, RHColor color) {
		super(ctx, params, index, color);
		mIndicatorName = "DMI";
		mIndicatorName += "(";
		for (int i = 0; i < mParam.length; i++) {
			if (i > 0) {
				mIndicatorName += ",";
			}
			mIndicatorName += mParam[i];
		}
		mIndicatorName += ")";
		mParamNames = new String[] { "+DI:", "-DI:", "ADX:", "ADXR:" };
		mDescriptionPaintData = new TextPaintUnit[mParamNames.length + 1];
		mPrecision = 2;
	}

	/**
	 * 绘制DMI指标
	 * 
	 * @param canvas 画布
	 */
	@Override
	public void paint(Canvas canvas) {
		super.paint(canvas);
		if (mKLineData == null || mKLineData.length == 0) {
			return;
		}
		paintDMI(canvas);
		if (mCursorIndex != -1) {
			paintDescription(canvas);
		}
	}

	/**
	 * 绘制DMI线条
	 * 
	 * @param canvas 画布
	 */
	private void paintDMI(Canvas canvas) {
		mPaint.setStrokeWidth(DisplayUtil.dip2px(mContext, 0.8f));
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		for (int i = 0; i < mPaintData.length; i++) {
			mPaint.setColor(mColor.clIndicator[i]);
			for (int j = 0; j < mPaintData[i].length; j++) {
				// Only bars from a line's first valid index have points, so segments begin there.
				if (j != 0 && mPaintData[i][j - 1] != null) {
					canvas.drawLine(mPaintData[i][j - 1].x, mPaintData[i][j - 1].y, mPaintData[i][j].x, mPaintData[i][j].y, mPaint);
				}
			}
		}
		mPaint.setStrokeWidth(0);
	}

	/**
	 * 绘制指标说明
	 * 
	 * @param canvas 画布
	 */
	private void paintDescription(Canvas canvas) {
		mPaint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < mDescriptionPaintData.length; i++) {
			// The first item that would pass the right edge ends the row, since items run left to
			// right.
			if (mDescriptionPaintData[i].x + mPaint.measureText(mDescriptionPaintData[i].text) > mRect.right) {
				break;
			}
			mPaint.setColor(mDescriptionPaintData[i].color);
			canvas.drawText(mDescriptionPaintData[i].text, mDescriptionPaintData[i].x, mDescriptionPaintData[i].y, mPaint);
		}
	}

	/**
	 * 制作数据
	 * 
	 * @param kLineData K线数据
	 * @param rect 图形绘制区域
	 */
	@Override
	public void makePaintData(KLineData[] kLineData, Rect rect) {
		super.makePaintData(kLineData, rect);
		if (mKLineData == null || mKLineData.length <= 0) {
			return;
		}
		getDMIPaintData();
	}

	/**
	 * 获取坐标刻度和图形绘制坐标数据
	 * 
	 * @param precision 价格数字的精度
	 */
	@Override
	protected void getMarkAndDot(int precision) {
		/** 获取指标数据 */
		getDMIData();
		/** 获取指标最大值和最小值 */
		mPaintMaxValue = -99999;
		mPaintMinValue = 99999;
		// Each line is scanned from its first meaningful index: 7 for +DI and -DI, 12 for ADX (7 +
		// 6 - 1) and 17 for ADXR (7 + 6 + 5 - 1). mData[4] is not scanned.
		getValueMaxMin(mData[0], mParam[0]);
		getValueMaxMin(mData[1], mParam[0]);
		getValueMaxMin(mData[2], mParam[0] + mParam[1] - 1);
		getValueMaxMin(mData[3], mParam[0] + mParam[1] + mParam[2] - 1);
		zeroEmptyRange();
		/** 获取坐标刻度 */
		if (mPaintMaxValue == mPaintMinValue) {
			mPaintMinValue = mPaintMinValue - mPaintMinValue / 2;
			mPaintMaxValue = mPaintMaxValue + mPaintMaxValue / 2;
			if (mPaintMinValue == 0 && mPaintMaxValue == 0) { // 防止最大值和最小值为0
				mPaintMinValue = 0;
				mPaintMaxValue = 2;
			}
		}
		TextPaintUnit text;
		text = new TextPaintUnit();
		text.text = CommonUtils.FloatToString(mPaintMinValue, precision);
		text.color = mColor.clNumber;
		text.x = mRect.left - mPaint.measureText(text.text);
		text.y = mRect.bottom - mFontMetrics.bottom;
		mKLRectPriceTexts[0] = text;
		text = new TextPaintUnit();
		text.text = CommonUtils.FloatToString(mPaintMaxValue, precision);
		text.color = mColor.clNumber;
		text.x = mRect.left - mPaint.measureText(text.text);
		text.y = mRect.top + mFontHeight - mFontMetrics.top;
		mKLRectPriceTexts[1] = text;
	}

	/**
	 * 计算DMI指标数据
	 */
	private void getDMIData() {
		// -DM and DX share mData[4]. TR and +DM use their own arrays, so ADX and ADXR stay zero
		// before their first valid bar. -DM is fully read before DX is written, so the steps
		// below must keep their order.
		mData = new float[5][];
		int n1 = mParam[0];
		int n2 = mParam[1];
		int m = mParam[2];
		for (int i = 0; i < mData.length; i++) {
			mData[i] = new float[mKLineData.length];
		}
		float[] pdi = mData[0];
		float[] mdi = mData[1];
		float[] TRL = new float[mKLineData.length];
		float[] ADX = mData[2];
		float[] ADXR = mData[3];
		float[] pdm = new float[mKLineData.length];
		float[] mdm = mData[4];
		float[] DX = mData[4];
		// With fewer bars than n1, all four lines remain zero.
		if (mKLineData.length < n1) {
			return;
		}
		/** 计算TR、+DM、-DM */
		for (int i = 1; i < mKLineData.length; i++) {
			TRL[i] = Math.max(Math.abs(mKLineData[i].highPrice - mKLineData[i].lowPrice),
					Math.max(Math.abs(mKLineData[i].highPrice - mKLineData[i - 1].closePrice),
							Math.abs(mKLineData[i].lowPrice - mKLineData[i - 1].closePrice)));
			float HD = (mKLineData[i].highPrice - mKLineData[i - 1].highPrice);
			float LD = (mKLineData[i - 1].lowPrice - mKLineData[i].lowPrice);
			// A fall in the high and a rise in the low are clamped to zero. Only the larger move
			// counts, and a tie leaves both zero, e.g. HD 2 and LD 1 give +DM 2 and -DM 0.
			if (HD <= 0) {
				HD = 0;
			}
			if (LD <= 0) {
				LD = 0;
			}
			pdm[i] = 0;
			mdm[i] = 0;
			if (HD > LD) {
				pdm[i] = HD;
			} else if (HD < LD) {
				mdm[i] = LD;
			}
		}
		/** 计算n天累计TR、+DM、-DM （n=n1）*/
		float sum_n1 = 0;
		float sum_pdm_n1 = 0;
		float sum_mdm_n1 = 0;
		// Pre-sums indices 1 to n1 - 1, so the first pass below completes a window of n1 bars.
		for (int i = 1; i < n1; i++) {
			sum_n1 += TRL[i];
			sum_pdm_n1 += pdm[i];
			sum_mdm_n1 += mdm[i];
		}
		/** 计算+DI、-DI */
		float old_PDI = 0;
		float old_MDI = 0;
		// Sliding window: index i is added, the ratios are computed, then index i - n1 + 1 is
		// removed, e.g. n1 = 7 covers 1..7 at i = 7 and 2..8 at i = 8.
		for (int i = n1; i < mKLineData.length; i++) {
			sum_n1 = sum_n1 + TRL[i];
			sum_pdm_n1 = sum_pdm_n1 + pdm[i];
			sum_mdm_n1 = sum_mdm_n1 + mdm[i];
			pdi[i] = old_PDI;
			mdi[i] = old_MDI;
			// A window with zero total range keeps the previous DI values instead of dividing by
			// zero. Otherwise, e.g., a +DM sum of 3 over a TR sum of 12 gives +DI 25.
			if (sum_n1 != 0) {
				pdi[i] = sum_pdm_n1 / sum_n1 * 100.0f;
				mdi[i] = sum_mdm_n1 / sum_n1 * 100.0f;
			}
			old_PDI = pdi[i];
			old_MDI = mdi[i];
			/** 计算下一n1天累计TR、+DM、-DM */
			sum_n1 = sum_n1 - TRL[i - n1 + 1];
			sum_pdm_n1 = sum_pdm_n1 - pdm[i - n1 + 1];
			sum_mdm_n1 = sum_mdm_n1 - mdm[i - n1 + 1];
		}
		/** 计算DX（有效范围为第n1天开始） */
		for (int i = n1; i < mKLineData.length; i++) {
			// DX is the DI gap relative to the DI sum, e.g. 30 and 10 give 20 / 40 * 100 = 50.
			if ((pdi[i] + mdi[i]) != 0) {
				DX[i] = Math.abs(pdi[i] - mdi[i]) / Math.abs(pdi[i] + mdi[i]) * 100;
			} else {
				DX[i] = 0;
			}
		}
		/** 计算ADX */
		getAverage(n1, mKLineData.length, n2, DX, ADX);
		/** 计算ADXR（有效范围为第n1 + n2 + m天开始） */
		for (int i = n1 + n2 + m - 1; i < mKLineData.length; i++) {
			ADXR[i] = (ADX[i] + ADX[i - m]) / 2;
		}
	}

	/**
	 * 获取DMI指标绘图数据
	 */
	private void getDMIPaintData() {
		// Only the first four mData arrays, one per name, get points.
		mPaintData = new PointPaintUnit[mParamNames.length][];
		float ratio = mIndicatorParams.getRatio();
		// The top mFontHeight pixels are reserved for the text row. mPaintMaxValue maps just below
		// it and mPaintMinValue maps to the bottom edge.
		float yratio = (mRect.height() - mFontHeight) / (mPaintMaxValue - mPaintMinValue);
		for (int i = 0; i < mPaintData.length; i++) {
			mPaintData[i] = new PointPaintUnit[mIndicatorParams.end - mIndicatorParams.begin + 1];
			float x = ratio / 2;
			int start = (i == 0 || i == 1) ? mParam[0] : ((i == 2) ? (mParam[0] + mParam[1] - 1) : (mParam[0] + mParam[1] + mParam[2] - 1)); // 跳过初始无意义点
			for (int j = mIndicatorParams.begin; j <= mIndicatorParams.end; j++) {
				if (j < start) {
					x += ratio;
					continue;
				}
				PointPaintUnit unit = new PointPaintUnit();
				unit.x = mRect.left + x;
				unit.y = mRect.top + mFontHeight + (mPaintMaxValue - mData[i][j]) * yratio;
				mPaintData[i][j - mIndicatorParams.begin] = unit;
				x += ratio;
			}
		}
	}

	/**
	 * 获取指标十字光标说明的绘图数据
	 * 
	 * @param cursorIndex 十字光标位于K线中的坐标
	 */
	@Override
	public void getDescriptionData(int cursorIndex) {
		super.getDescriptionData(cursorIndex);
		if (cursorIndex == -1) {
			return;
		}
		float x = mRect.left + 4;
		TextPaintUnit text;
		// 指标名字
		text = new TextPaintUnit();
		text.text = mIndicatorName;
		text.color = mColor.clItem;
		text.x = x;
		text.y = mRect.top - mFontMetrics.top;
		mDescriptionPaintData[0] = text;
		x += mPaint.measureText(text.text) + mFontWidth2;
		for (int i = 0; i < mParamNames.length; i++) {
			// 指标名字和具体数据
			text = new TextPaintUnit();
			// cursorIndex indexes the full K-line array, not the visible window.
			text.text = mParamNames[i] + CommonUtils.FloatToString(mData[i][cursorIndex], mPrecision);
			text.color = mColor.clIndicator[i];
			text.x = x;
			text.y = mRect.top - mFontMetrics.top;
			mDescriptionPaintData[i + 1] = text;
			x += mPaint.measureText(text.text) + mFontWidth2;
		}
	}
}
