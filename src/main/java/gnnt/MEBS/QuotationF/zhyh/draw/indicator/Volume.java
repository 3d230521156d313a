/*
 * Draws traded amount per visible bar as a bar chart scaled from zero to the largest amount in the
 * visible span. getMarkAndDot sets that range and builds the bottom and middle axis labels plus a
 * dashed midline. makePaintData turns each bar in begin..end into a rectangle, coloured by whether
 * it closed below, above or at its open. paint draws those rectangles from mCurShowVol, which
 * every makePaintData call rebuilds. VOL_MA calls this paint first and then draws its lines on
 * top.
 */
package gnnt.MEBS.QuotationF.zhyh.draw.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import gnnt.MEBS.QuotationF.zhyh.RHColor;
import gnnt.MEBS.QuotationF.zhyh.utils.CommonUtils;
import gnnt.MEBS.QuotationF.zhyh.vo.BarChartPaintUnit;
import gnnt.MEBS.QuotationF.zhyh.vo.BeeLinePaintUnit;
import gnnt.MEBS.QuotationF.zhyh.vo.KLineData;
import gnnt.MEBS.QuotationF.zhyh.vo.TextPaintUnit;

import java.util.ArrayList;

/**
 * 成交量
 */
public class Volume extends IndicatorBase {
	/** 成交量绘制数据 */
	private ArrayList<BarChartPaintUnit> mCurShowVol = new ArrayList<BarChartPaintUnit>();

	/**
	 * 成交量指标
	 * 
	 * @param context
	 *            上下文
	 * @param param
	 *            指标参数
	 * @param colors
	 *            颜色
	 */
	public Volume(Context context, IndicatorParams param, int begin,
			RHColor colors) {
		super(context, param, begin, colors);
		mPrecision = 0;
	}

	@Override
	public void paint(Canvas canvas) {
		super.paint(canvas);
		if (mKLineData == null || mKLineData.length == 0) {
			return;
		}
		paintVol(canvas);
	}

	/** 画成交量 */
	private void paintVol(Canvas canvas) {
		if (mCurShowVol.size() == 0) {
			return;
		}
		mPaint.setStrokeWidth(0);
		for (int i = 0; i < mCurShowVol.size(); i++) {
			BarChartPaintUnit bar = mCurShowVol.get(i);
			// Falling bars are filled, while rising and unchanged bars are outlined. The match is
			// by colour value, so if two palette colours are equal the first branch wins.
			if (bar.color == mColor.clKLineDown) {
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(mColor.clKLineDown);
			} else if (bar.color == mColor.clKLineUp) {
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setColor(mColor.clKLineUp);
			} else {
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setColor(mColor.clKLineEqual);
			}
			canvas.drawRect(bar.left, bar.top, bar.right, bar.bottom, mPaint);
		}
		mPaint.setStrokeWidth(0);
	}

	@Override
	public void makePaintData(KLineData[] kLineData, Rect rect) {
		super.makePaintData(kLineData, rect);
		if (mKLineData == null || mKLineData.length == 0) {
			return;
		}
		getShowVolData();
	}

	@Override
	protected void getMarkAndDot(int precision) {
		/** 初始化Y轴的最大值和最小值 */
		mPaintMaxValue = 0;
		mPaintMinValue = 99999;
		float displayHeight = mRect.height() - mFontHeight;
		// 找到最大值
		mPaintMinValue = 0;// 成交量的最小值必须用0
		// Only the visible span counts, so the scale changes as the view scrolls.
		for (int i = mIndicatorParams.begin; i <= mIndicatorParams.end; i++) {
			if (mKLineData[i].totalAmount >= 0
					&& mKLineData[i].totalAmount > mPaintMaxValue) {
				mPaintMaxValue = mKLineData[i].totalAmount;
			}
		}
		// 如果当前区间最大值和最小值相等并且为0
		if (mPaintMaxValue == mPaintMinValue && mPaintMaxValue == 0) {
			mPaintMaxValue = 2;
		}

	
		/** 初始化背景板的价格信息 */
		// 背景板的底部的值
		TextPaintUnit minPrice = new TextPaintUnit();
		minPrice.text = "0";
		minPrice.color = mColor.clNumber;
		minPrice.x = mRect.left - mFontWidth1;
		minPrice.y = mRect.bottom - mFontMetrics.bottom;
		mKLRectPriceTexts[0] = minPrice;
		// 背景板的中间的值
		TextPaintUnit middlePrice = new TextPaintUnit();
		// With the floor at 0, this is half the peak, the value at the dashed midline.
		float middleVol = (mPaintMaxValue - mPaintMinValue) / 2;
		// Large values are shortened by dividing by 10^4 or 10^8 and adding a unit suffix.
		// Example: a peak of 3,000,000 gives 1,500,000, shown as 150 in 10^4 units. A peak of
		// 50,000 gives 25,000, shown as 2.5 in 10^4 units with two decimals.
		if (middleVol >= 10000 && middleVol < 1000000) {
			middlePrice.text = CommonUtils.FloatToString(middleVol / 10000,
					2) + "万";
		} else if (middleVol >= 1000000 && middleVol < 100000000) {
			middlePrice.text = CommonUtils.FloatToString(middleVol / 10000,
					0) + "万";
		} else if (middleVol >= 100000000) {
			middlePrice.text = CommonUtils.FloatToString(middleVol / 100000000,
					2) + "亿";
		} else {
			middlePrice.text = CommonUtils.FloatToString(middleVol, 0);
		}
		middlePrice.color = mColor.clNumber;
		middlePrice.x = mRect.left - mPaint.measureText(middlePrice.text);
		// Places the label's baseline just below the midline, offset by the font's bottom metric.
		middlePrice.y = mRect.top + mFontHeight + displayHeight / 2
				+ mFontMetrics.bottom;
		mKLRectPriceTexts[1] = middlePrice;
		/** 调整背景板的虚线 */
		BeeLinePaintUnit dotLine = new BeeLinePaintUnit();
		dotLine.startX = mRect.left;
		dotLine.endX = mRect.right;
		// The midline halves the plot area below the text band.
		dotLine.startY = mRect.top + mFontHeight + displayHeight / 2;
		dotLine.endY = mRect.top + mFontHeight + displayHeight / 2;
		mKLRectDotLines[0] = dotLine;

	}

	/**
	 * 计算当前k线成交量绘图数据
	 */
	private void getShowVolData() {
		mCurShowVol.clear();

		/** 计算数据点 */
		float ratio = mIndicatorParams.getRatio();
		// 中心点位置
		float centerX = mRect.left + ratio / 2;
		// Value units per pixel, the inverse of the scale the line indicators use, so amounts are
		// divided by it.
		float yScale = (mPaintMaxValue - mPaintMinValue)
				/ ( mRect.height() - mFontHeight);
		// Each bar extends ratio/3 px, truncated, on either side of the slot centre. Example:
		// ratio 10 gives a barWidth of 3 and a 6 px bar.
		int barWidth = (int) (ratio / 3);

		for (int i = mIndicatorParams.begin; i <= mIndicatorParams.end; i++) {
			BarChartPaintUnit bar = new BarChartPaintUnit();
			bar.left = centerX - barWidth;
			bar.right = centerX + barWidth;
			bar.bottom = mRect.bottom;
			// The top rises with volume, and a bar equal to the peak reaches mRect.top +
			// mFontHeight; the cast truncates the offset to whole pixels. Example: a drawable
			// height of 180 and a peak of 1000 give about 5.56 per pixel, so an amount of 500 ends
			// 90 px below the band.
			bar.top = mRect.top + mFontHeight
					+ (int) ((mPaintMaxValue - mKLineData[i].totalAmount)
							/ yScale);
			if (mKLineData[i].openPrice > mKLineData[i].closePrice) {
				bar.color = mColor.clKLineDown;
			} else if (mKLineData[i].openPrice < mKLineData[i].closePrice) {
				bar.color = mColor.clKLineUp;
			} else {
				bar.color = mColor.clKLineEqual;
			}
			mCurShowVol.add(bar);
			centerX += ratio;
		}
	}
}
