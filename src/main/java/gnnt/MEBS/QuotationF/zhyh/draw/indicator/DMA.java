/*
 * Computes and draws the DMA indicator as two lines in an indicator panel: DMA, the short (10-bar)
 * closing average minus the long (50-bar) one, and AMA, a 10-bar average of DMA. getMarkAndDot
 * fills mData and the scale bounds, getDMAPaintData turns the visible bars into points using those
 * bounds, getDescriptionData lays out the cursor text row, and paint draws the lines plus that
 * row. getMarkAndDot therefore has to run before the points are built.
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
 * 收集关于DMA动态平均线指标的绘图数据和计算等功能
 */
public class DMA extends IndicatorBase {
	/**
	 * Short and long periods. The title, the first valid index of each line and the AMA window all
	 * come from these two values.
	 */
	private int[] mParam = { 10, 50 }; // DMA参数
	private PointPaintUnit[][] mPaintData; // 指标线条的绘图数据
	/**
	 * Slot 0 holds the title and each later slot one label with its value, hence
	 * mParamNames.length + 1.
	 */
	private TextPaintUnit[] mDescriptionPaintData; // 指标说明的绘图数据

	/**
	 * 收集关于DMA动态平均线指标的绘图数据和计算等功能
	 * @param ctx 上下文对象
	 * @param params 指标视图的绘图参数
	 * @param index 数字类型的指标下标位置
	 * @param color 颜色对象
	 */
	public DMA(Context ctx, IndicatorParams params, int index, RHColor color) {
		super(ctx, params, index, color);
		mIndicatorName = "DMA";
		mIndicatorName += "(";
		// Builds the title from the parameters, e.g. {10, 50} gives "DMA(10,50)".
		for (int i = 0; i < mParam.length; i++) {
			if (i > 0) {
				mIndicatorName += ",";
			}
			mIndicatorName += mParam[i];
		}
		mIndicatorName += ")";
		mParamNames = new String[] { "DMA:", "AMA:" };
		mDescriptionPaintData = new TextPaintUnit[mParamNames.length + 1];
		// Decimal places for the cursor values; the scale labels use the precision passed to
		// getMarkAndDot instead.
		mPrecision = 2;
	}

	/**
	 * 绘制DMA指标
	 * 
	 * @param canvas 画布
	 */
	@Override
	public void paint(Canvas canvas) {
		super.paint(canvas);
		if (mKLineData == null || mKLineData.length == 0) {
			return;
		}
		paintDMA(canvas);
		if (mCursorIndex != -1) {
			paintDescription(canvas);
		}
	}

	/**
	 * 绘制DMA线条
	 * 
	 * @param canvas 画布
	 */
	private void paintDMA(Canvas canvas) {
		mPaint.setStrokeWidth(DisplayUtil.dip2px(mContext, 0.8f));
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		for (int i = 0; i < mPaintData.length; i++) {
			mPaint.setColor(mColor.clIndicator[i]);
			for (int j = 0; j < mPaintData[i].length; j++) {
				// Slots before a line's first valid bar are null, and every slot after it is
				// filled, so a segment is drawn exactly when the previous point exists.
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
			// Items run left to right, so the first one that would pass the right edge ends the
			// row.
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
		getDMAPaintData();
	}

	/**
	 * 获取坐标刻度和图形绘制坐标数据
	 * 
	 * @param precision 价格数字的精度
	 */
	@Override
	protected void getMarkAndDot(int precision) {
		/** 获取指标数据 */
		getDMAData();
		/** 获取指标最大值和最小值 */
		mPaintMaxValue = -99999;
		mPaintMinValue = 99999;
		for (int i = 0; i < mData.length; i++) {
			// The second argument is each line's first meaningful index: 49 for DMA (first bar
			// with a 50-bar average) and 58 for AMA (49 + 10 - 1), the same starts used when
			// drawing.
			getValueMaxMin(mData[i], (i == 0) ? (mParam[1] - 1) : (mParam[0] + mParam[1] - 2));
		}
		zeroEmptyRange();
		/** 获取坐标刻度 */
		if (mPaintMaxValue == mPaintMinValue) {
			mPaintMinValue = mPaintMinValue - Math.abs(mPaintMinValue) / 2;
			mPaintMaxValue = mPaintMaxValue + Math.abs(mPaintMaxValue) / 2;
			if (mPaintMinValue == 0 && mPaintMaxValue == 0) { // 防止最大值和最小值为0
				mPaintMinValue = 0;
				mPaintMaxValue = 2;
			}
		}
		TextPaintUnit text;
		text = new TextPaintUnit();
		text.text = CommonUtils.FloatToString(mPaintMinValue, precision);
		text.color = mColor.clNumber;
		// Labels end at the panel's left edge, the minimum at the bottom and the maximum just
		// under the text row kept at the top.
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
	 * 计算DMA指标数据
	 */
	private void getDMAData() {
		mData = new float[2][];
		int shortPeriod = mParam[0];
		int longPeriod = mParam[1];
		for (int i = 0; i < mData.length; i++) {
			mData[i] = new float[mKLineData.length];
		}
		// With fewer bars than the long period both lines stay all zero, as allocated.
		if (mKLineData.length < Math.max(shortPeriod, longPeriod)) {
			return;
		}
		float[] DMA = mData[0];
		float[] AMA = mData[1];
		/** 计算短期收盘均价 */
		getCloseAverage(mParam[0], DMA);
		/** 计算长期收盘均价 */
		getCloseAverage(mParam[1], AMA);
		/** 计算DMA = 短期均价 - 长期均价 */
		for (int i = mParam[1] - 1; i < mKLineData.length; i++) {
			DMA[i] = DMA[i] - AMA[i];
		}
		/** 计算AMA */
		getAverage(mParam[1] - 1, mKLineData.length, mParam[0], DMA, AMA);
	}

	/**
	 * 获取DMA指标绘图数据
	 */
	private void getDMAPaintData() {
		mPaintData = new PointPaintUnit[mParamNames.length][];
		float ratio = mIndicatorParams.getRatio();
		// The top mFontHeight pixels are kept for the text row; e.g. height 200, font 20, range 0
		// to 10 gives 18 per unit, so 5 lands at top + 110.
		float yratio = (mRect.height() - mFontHeight) / (mPaintMaxValue - mPaintMinValue);
		for (int i = 0; i < mPaintData.length; i++) {
			mPaintData[i] = new PointPaintUnit[mIndicatorParams.end - mIndicatorParams.begin + 1];
			// Points sit at bar centres, and skipped bars still advance x so points stay aligned,
			// e.g. ratio 10 gives left + 5, then left + 15.
			float x = ratio / 2;
			int start = (i == 0) ? (mParam[1] - 1) : (mParam[0] + mParam[1] - 2); // 跳过初始无意义点
			for (int j = mIndicatorParams.begin; j <= mIndicatorParams.end; j++) {
				if (mData[i] == null || j < start) {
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
