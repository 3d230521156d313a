/*
 * Computes and draws the WVAD indicator as one line over a run of K-line bars. getMarkAndDot fills
 * mData with the indicator series, sets the vertical value range and builds the min and max
 * labels. makePaintData turns the visible bars from mIndicatorParams.begin to end into screen
 * points. That step reads both mData and the range, so they must already hold values for the
 * current bars. paint joins the points into a line and, while a bar is selected, draws the text
 * row that getDescriptionData built for that bar.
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
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class WVAD extends IndicatorBase {
	// 参数
	private int[] mParam = new int[] { 6 };
	// 绘图描述
	private TextPaintUnit[] mDescriptionPaintData;
	// 绘图数据
	private PointPaintUnit[][] mPaintData;

	/**
	 * 默认构造函数
	 * 
	 * @param context
	 * @param indicatorParams
	 * @param index
	 * @param color
	 */
	public WVAD(Context context, IndicatorParams indicatorParams, int index,
			RHColor color) {
		super(context, indicatorParams, index, color);

		// 初始化指标名称
		mIndicatorName = "WVAD";
		// The display name is built from mParam, giving "WVAD(6)" for the single default period.
		mIndicatorName += "(";
		for (int i = 0; i < mParam.length; i++) {
			if (i > 0)
				mIndicatorName += ",";
			mIndicatorName += mParam[i];
		}
		mIndicatorName += ")";
		// 初始化描述参数名
		mParamNames = new String[] { "" };
		// 初始化绘图描述
		mDescriptionPaintData = new TextPaintUnit[mParamNames.length + 1];
		// 初始化精度
		mPrecision = 2;
	}

	@Override
	public void paint(Canvas canvas) {
		super.paint(canvas);
		// With no bars, only the base class draws, so the paint arrays are never read before
		// makePaintData has built them.
		if (mKLineData == null || mKLineData.length == 0) {
			return;
		}
		paintWVAD(canvas);
		// The value text is drawn only while a bar is selected, and it relies on
		// getDescriptionData having filled mDescriptionPaintData for that bar.
		if (mCursorIndex != -1) {
			paintDescription(canvas);
		}
	}

	/**
	 * 绘制WVAD
	 * 
	 * @param canvas
	 */
	private void paintWVAD(Canvas canvas) {
		mPaint.setStrokeWidth(DisplayUtil.dip2px(mContext, 0.8f));
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		// Slots before the first computed bar are null. A segment from point j-1 to j is drawn
		// only when the earlier point exists, so the line starts at the first real point.
		for (int i = 0; i < mPaintData.length; i++) {
			mPaint.setColor(mColor.clIndicator[i]);
			for (int j = 0; j < mPaintData[i].length; j++) {
				if (j != 0
						&& mPaintData[i][j - 1] != null) {
					canvas.drawLine(mPaintData[i][j - 1].x,
							mPaintData[i][j - 1].y, mPaintData[i][j].x,
							mPaintData[i][j].y, mPaint);
				}
			}
		}
		// Stroke width goes back to 0 because later text drawing shares this paint.
		mPaint.setStrokeWidth(0);
	}

	/**
	 * 绘制描述
	 * 
	 * @param canvas
	 */
	private void paintDescription(Canvas canvas) { // 绘制描述
		mPaint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < mDescriptionPaintData.length; i++) {
			// Entries run left to right, so the first one that would pass the right edge stops the
			// loop, and every entry after it is dropped as well.
			if (mDescriptionPaintData[i].x
					+ mPaint.measureText(mDescriptionPaintData[i].text) > mRect.right) {
				break;
			}
			mPaint.setColor(mDescriptionPaintData[i].color);
			canvas.drawText(mDescriptionPaintData[i].text,
					mDescriptionPaintData[i].x, mDescriptionPaintData[i].y,
					mPaint);
		}
	}

	@Override
	public void makePaintData(KLineData[] klineData, Rect rect) {
		super.makePaintData(klineData, rect);
		if (mKLineData == null || mKLineData.length <= 0) {
			return;
		}
		getWVADPaintData();
	}

	/**
	 * 获得指标线上最大值，最小值，mark
	 */
	@Override
	protected void getMarkAndDot(int precision) {

		// 获得指标线数据
		getWVADData();

		// 获得各条指标线上最大，最小值
		mPaintMaxValue = -99999f;
		mPaintMinValue = 99999f;
		for (int i = 0; i < mParam.length; i++) {
			getValueMaxMin(mData[i], mParam[i]);
		}
		zeroEmptyRange();
		// A flat series would make the scaling divisor zero, so the range is widened by half its
		// magnitude on each side. For example, 4..4 becomes 2..6 and -4..-4 becomes -6..-2. At 0
		// this widening changes nothing, so the range is set to 0..2.
		if (mPaintMaxValue == mPaintMinValue) {
			mPaintMinValue -= Math.abs(mPaintMinValue) / 2.0f;
			mPaintMaxValue += Math.abs(mPaintMaxValue) / 2.0f;
			if (mPaintMinValue == 0 && mPaintMaxValue == 0) {
				mPaintMinValue = 0;
				mPaintMaxValue = 2;
			}
		}

		// 最小值文字
		TextPaintUnit textUnitMin = new TextPaintUnit();
		// A negative bound is formatted by its magnitude with a leading minus, so formatBigNumber
		// only receives a value of zero or more. Each label is right-aligned to the left edge of
		// the rect by subtracting its text width.
		if (mPaintMinValue < 0) {
			textUnitMin.text = "-"
					+ StrConvertTool.formatBigNumber(0 - mPaintMinValue);
		} else {
			textUnitMin.text = StrConvertTool.formatBigNumber(mPaintMinValue);
		}
		textUnitMin.color = mColor.clNumber;
		textUnitMin.x = mRect.left - mPaint.measureText(textUnitMin.text);
		textUnitMin.y = mRect.bottom - mFontMetrics.bottom;
		mKLRectPriceTexts[0] = textUnitMin;
		// 最大值文字
		TextPaintUnit textUnitMax = new TextPaintUnit();
		if (mPaintMaxValue < 0) {
			textUnitMax.text = "-"
					+ StrConvertTool.formatBigNumber(0 - mPaintMaxValue);
		} else {
			textUnitMax.text = StrConvertTool.formatBigNumber(mPaintMaxValue);
		}
		textUnitMax.color = mColor.clNumber;
		textUnitMax.x = mRect.left - mPaint.measureText(textUnitMax.text);
		// The max label sits one font height below the top, which leaves the top row free for the
		// description text.
		textUnitMax.y = mRect.top + mFontHeight - mFontMetrics.top;
		mKLRectPriceTexts[1] = textUnitMax;
	}

	/**
	 * 计算WVAD 主函数
	 */
	private void getWVADData() {
		mData = new float[1][];
		int ma = mParam[0];
		mData[0] = new float[mKLineData.length];
		float[] a = mData[0];
		// mData[0] is allocated before this check, so a period below 1 or longer than the data
		// leaves an all-zero series rather than null.
		if (ma > mKLineData.length || ma < 1) {
			return;
		}

		// A表达式: A=(CLOSE-OPEN)/(HIGH-LOW)*VOL/1000，HIGH=LOW时A=VOL/1000
		for (int i = 0; i < mKLineData.length; i++) {
			// Example: open 10, close 10.5, high 11, low 9.5 and volume 3000 give
			// 0.5/1.5*3000/1000 = 1.0. A bar whose high equals its low uses volume/1000 alone.
			float p = mKLineData[i].highPrice - mKLineData[i].lowPrice;
			if(p>0.0f){
				a[i] = (mKLineData[i].closePrice - mKLineData[i].openPrice)
						/ (mKLineData[i].highPrice - mKLineData[i].lowPrice)
						* mKLineData[i].totalAmount/1000.0f;
			}else{
				a[i] = mKLineData[i].totalAmount/1000.0f;
			}
		}
		getAverage(0, mKLineData.length, ma, mData[0], mData[0]);
		// WVAD表达式: WVAD=MA(A,N)*N
		for (int i = 0; i < mKLineData.length; i++) {
			// The average is multiplied by the period, so with ma 6 an average of 1.0 becomes 6.0.
			mData[0][i] = mData[0][i] * ma;
		}

	}

	/**
	 * 获取绘图数据
	 */
	private void getWVADPaintData() {

		mPaintData = new PointPaintUnit[mParamNames.length][];

		// 获得K线宽度
		float kLineWidth = mIndicatorParams.getRatio();

		// 计算缩放倍率
		float mM = (mRect.height() - mFontHeight)
				/ (mPaintMaxValue - mPaintMinValue);

		// 计算WVAD轴线各点的坐标
		for (int i = 0; i < mPaintData.length; i++) {
			// Each row covers only the visible bars begin..end, indexed from 0.
			mPaintData[i] = new PointPaintUnit[mIndicatorParams.end
					- mIndicatorParams.begin + 1];
			// x starts half a bar width in so that each point is centred on its bar: visible slot
			// n sits at left + (n + 0.5) * width.
			float beginX = kLineWidth / 2.0f;
			for (int j = mIndicatorParams.begin; j <= mIndicatorParams.end; j++) {
				// Bars below index mParam[i] stay null but still advance x, which keeps later
				// points lined up with their bars.
				if (j < mParam[i]) {
					beginX += kLineWidth;
					continue;
				}
				PointPaintUnit pointUnit = new PointPaintUnit();
				pointUnit.x = mRect.left + beginX;
				// mM is (height - fontHeight)/(max - min), which maps the max to top + fontHeight
				// and the min to the bottom. With height 100, fontHeight 20 and range 2..6, mM is
				// 20, so a value of 4 lands at top + 60.
				pointUnit.y = mRect.top + mFontHeight
						+ (mPaintMaxValue - mData[i][j]) * mM;
				mPaintData[i][j - mIndicatorParams.begin] = pointUnit;
				beginX += kLineWidth;
			}
		}

	}

	/**
	 * 获取描述数据
	 * 
	 * @param index
	 */
	@Override
	public void getDescriptionData(int index) {

		// 获得索引
		super.getDescriptionData(index);
		// With no selected bar, mDescriptionPaintData keeps its previous contents.
		if (index == -1) {
			return;
		}
		// 获得描述开始的位置
		int beginIndex = 0;
		// Text starts 4 pixels inside the left edge, and each item moves x on by its measured
		// width plus the mFontWidth2 gap.
		float beginX = mRect.left + 4;

		// 指标名称
		TextPaintUnit nameUnit = new TextPaintUnit();
		nameUnit.text = mIndicatorName;
		nameUnit.color = mColor.clItem;
		nameUnit.x = beginX;
		nameUnit.y = mRect.top - mFontMetrics.top;
		mDescriptionPaintData[beginIndex] = nameUnit;
		beginIndex++;
		beginX += (mPaint.measureText(nameUnit.text) + mFontWidth2);

		// 各指标线的文字
		for (int i = 0; i < mParamNames.length; i++) {
			TextPaintUnit textUnit = new TextPaintUnit();
			// The only parameter name is empty, so this row shows just the number, formatted with
			// mPrecision decimals.
			textUnit.text = mParamNames[i]
					+ CommonUtils.FloatToString(mData[i][index], mPrecision);
			textUnit.color = mColor.clIndicator[i];
			textUnit.x = beginX;
			textUnit.y = mRect.top - mFontMetrics.top;
			mDescriptionPaintData[beginIndex] = textUnit;
			beginIndex++;
			beginX += (mPaint.measureText(textUnit.text) + mFontWidth2);
		}

	}
}
