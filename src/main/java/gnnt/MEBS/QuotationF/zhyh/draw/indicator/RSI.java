/*
 * Computes and draws the RSI panel. It has three lines, over 6, 12 and 24 bars, and each line is
 * the share of upward close movement within a sliding window, scaled from 0 to 100. getMarkAndDot
 * builds the three series in mData and sets the value range and scale labels. makePaintData
 * converts the visible bars into points, and paint joins those points into lines.
 * getDescriptionData lays out a header with the name and each line's value at the cursor bar, and
 * paint draws that header only while mCursorIndex is not -1. The point data depends on
 * getMarkAndDot having run first.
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
 * RSI相对强弱指标
 */
public class RSI extends IndicatorBase {
	
	/**
	 * These are the window lengths of the three lines; each line's first value sits at bar
	 * mParam[i] - 1.
	 */
	private int[] mParam = new int[] { 6, 12, 24 };// 指标参数
	private PointPaintUnit[][] mPaintData;	// 折线图组件参数
	private TextPaintUnit[] mDescriptionPaintData;	// 上方描述的字符组件参数
	
	public RSI(Context context, IndicatorParams mIndicatorParams, int period, RHColor mColor) {
		super(context , mIndicatorParams, period, mColor);
		
		// 指标名称
		mIndicatorName = "RSI(" + mParam[0] + "," + mParam[1] + "," + mParam[2] + ")";
		// 上方文字显示
		mParamNames = new String[] { "RSI1:", "RSI2:", "RSI3:" };
		// Slot 0 holds the name, followed by one slot per line.
		mDescriptionPaintData = new TextPaintUnit[mParamNames.length + 1];
		// 精度
		mPrecision = 2;
	}

	@Override
	public void paint(Canvas canvas) {
		// 绘制边框和分割线
		super.paint(canvas);
		if (mKLineData == null || mKLineData.length == 0) {
			return;
		}

		// 绘制RSI
		paintRSI(canvas);

		// 如果有光标，显示光标时刻的值
		if (mCursorIndex != -1) {
			paintDescription(canvas);
		}
	}
	
	/**
	 * 绘制RSI
	 */
	private void paintRSI(Canvas canvas) {
		mPaint.setStrokeWidth(DisplayUtil.dip2px(mContext , 0.8f));
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		for (int i = 0; i < mPaintData.length; i++) {
			mPaint.setColor(mColor.clIndicator[i]);
			for (int j = 0; j < mPaintData[i].length; j++) {
				if (j == 0) {
					continue;
				}
				// A segment is drawn only when its left point exists. Points are null only before
				// a line's first drawn bar, so that stretch stays blank.
				if (mPaintData[i][j - 1] == null) {
					continue;
				}
				canvas.drawLine(mPaintData[i][j - 1].x, mPaintData[i][j - 1].y, mPaintData[i][j].x, mPaintData[i][j].y, mPaint);
			}
		}
		mPaint.setStrokeWidth(0);
	}
	
	private void paintDescription(Canvas canvas) {
		mPaint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < mDescriptionPaintData.length; i++) {
			// The first text that would overflow the right edge ends the loop, which drops that
			// text and all later ones.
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
		
		// 计算RSI绘制数据
		getRSIPaintData();
	}
	
	@Override
	protected void getMarkAndDot(int precision) {
		// 计算RSI
		getRSIData();
		// 获取RSI数据最大值、最小值
		mPaintMaxValue = -99999;
		mPaintMinValue = 99999;
		for (int i = 0; i < mParam.length; i++) {
			// The offset mParam[i] - 1 matches the first index drawn for that line in
			// getRSIPaintData.
			getValueMaxMin(mData[i], mParam[i] - 1);
		}

		zeroEmptyRange();
		// 如果最大值、最小值相等，最大、最小值各自加减一半
		if (mPaintMaxValue == mPaintMinValue) {
			// Halves without taking the absolute value: two values of 50 give a range of 25 to 75.
			// A flat 0 cannot widen this way, so it falls through to the 0 to 2 range below.
			mPaintMinValue = mPaintMinValue - (mPaintMinValue / 2);
			mPaintMaxValue = mPaintMaxValue + (mPaintMaxValue / 2);
			// 如果都是0
			if (mPaintMinValue == 0 && mPaintMaxValue == 0) {
				mPaintMinValue = 0;
				mPaintMaxValue = 2;
			}
		}

		// 设置两个标示最大值、最小值的字符
		TextPaintUnit tempFrom = new TextPaintUnit();
		tempFrom.text = CommonUtils.FloatToString(mPaintMinValue , precision);
		tempFrom.color = mColor.clNumber;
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
	
	private void getRSIData() {
		// All three series start as zeros, and a window longer than the data leaves its series
		// that way.
		mData = new float[3][mKLineData.length];
		for (int i = 0; i < 3; i++) {
			getRSI(mParam[i] , mData[i]);
		}
	}
	
	private void getRSI(int range , float[] rsi) {
		if (range > mKLineData.length || range < 1) {
			return;
		}
		// a: 上涨幅度之和，b: 下跌幅度之和
		float a = 0, b = 0;
		// Seeds the first window from the range - 1 close changes up to bar range - 1; a flat
		// close counts as a fall of zero.
		for (int i = 1; i < range; i++) {
			if (mKLineData[i].closePrice > mKLineData[i - 1].closePrice) {
				a += mKLineData[i].closePrice - mKLineData[i - 1].closePrice;
			} else {
				b += mKLineData[i - 1].closePrice - mKLineData[i].closePrice;
			}
		}
		// No movement gives the neutral value 50. Otherwise the result is rises over total
		// movement: for example, rises of 3 and falls of 1 give 75.
		if (a + b == 0) {
			rsi[range - 1] = 50;
		} else {
			rsi[range - 1] = a / (a + b) * 100;
		}

		// 移出窗口的涨跌幅度
		float post_a = 0, post_b = 0;
		for (int i = range; i < mKLineData.length; i++) {
			a -= post_a;
			b -= post_b;
			if (mKLineData[i].closePrice > mKLineData[i - 1].closePrice) {
				a += mKLineData[i].closePrice - mKLineData[i - 1].closePrice;
			} else {
				b += mKLineData[i - 1].closePrice - mKLineData[i].closePrice;
			}
			// When the window has no movement, the previous value is repeated.
			if (a + b == 0) {
				rsi[i] = rsi[i - 1];
			} else {
				rsi[i] = a / (a + b) * 100;
			}
			// Records the change from bar i-range to bar i-range+1, which is the oldest change
			// still in the window, so it can be removed before bar i+1 is added.
			if (mKLineData[i - range + 1].closePrice > mKLineData[i - range].closePrice) {
				post_a = mKLineData[i - range + 1].closePrice - mKLineData[i - range].closePrice;
				post_b = 0;
			} else {
				post_a = 0;
				post_b = mKLineData[i - range].closePrice - mKLineData[i - range + 1].closePrice;
			}
		}
	}
	
	private void getRSIPaintData() {
		mPaintData = new PointPaintUnit[mParamNames.length][];
		float ratio = mIndicatorParams.getRatio();
		// 计算每单位值对应的像素数
		float valuePerPixel = (mRect.height() - mFontHeight) / (mPaintMaxValue - mPaintMinValue);
		for (int i = 0; i < mPaintData.length; i++) {
			mPaintData[i] = new PointPaintUnit[mIndicatorParams.end - mIndicatorParams.begin + 1];
			// X positions start half a bar width in and advance by ratio for every bar, whether it
			// is skipped or not.
			float x_offset = ratio / 2;
			for (int j = mIndicatorParams.begin; j <= mIndicatorParams.end; j++) {
				// Bars before the line's first computed value keep a null point.
				if (j < (mParam[i]-1)) {
					x_offset = x_offset + ratio;
					continue;
				}
				PointPaintUnit temp = new PointPaintUnit();
				temp.x = mRect.left + x_offset;
				// Max maps to top + mFontHeight and min maps to the bottom edge. For example, a
				// range of 0 to 100 over 80 usable pixels puts 50 at top + mFontHeight + 40.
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
			// Shows the value at the cursor bar in the same color as its line; the index must lie
			// within mData.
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
