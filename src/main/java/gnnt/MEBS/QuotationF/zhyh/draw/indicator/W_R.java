/*
 * Computes and draws two W%R lines, with periods 14 and 6, over a run of K-line bars.
 * getMarkAndDot fills one mData series per period, sets a single vertical range that covers both
 * series, and builds the min and max labels. makePaintData turns the visible bars from
 * mIndicatorParams.begin to end into screen points using that range, so the range must be computed
 * first. paint joins each series into a line in its own colour and, while a bar is selected, draws
 * the value row that getDescriptionData built.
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

public class W_R extends IndicatorBase {
	// 参数
	private int[] mParam = new int[] { 14, 6 };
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
	public W_R(Context context, IndicatorParams indicatorParams, int index,
			RHColor color) {
		super(context, indicatorParams, index, color);

		// 初始化指标名称
		mIndicatorName = "W%R";
		mIndicatorName += "(";
		// The name becomes "W%R(14,6)", and the value labels become "WR1:" and "WR2:", one per
		// period in mParam order.
		for (int i = 0; i < mParam.length; i++) {
			if (i > 0)
				mIndicatorName += ",";
			mIndicatorName += mParam[i];
		}
		mIndicatorName += ")";
		// 初始化描述参数名
		mParamNames = new String[mParam.length];
		for (int i = 0; i < mParam.length; i++) {
			mParamNames[i] = "WR" + (i + 1) + ":";
		}
		// 初始化绘图描述
		mDescriptionPaintData = new TextPaintUnit[mParamNames.length + 1];
		// 初始化精度
		mPrecision = 2;
	}

	@Override
	public void paint(Canvas canvas) {
		super.paint(canvas);
		// Without bars the paint arrays may not exist, so only the base class draws.
		if (mKLineData == null || mKLineData.length == 0) {
			return;
		}
		paintW_R(canvas);
		// This depends on getDescriptionData having already filled the description entries for the
		// selected bar.
		if (mCursorIndex != -1) {
			paintDescription(canvas);
		}
	}

	/**
	 * 绘制W_R
	 * 
	 * @param canvas
	 */
	private void paintW_R(Canvas canvas) {
		mPaint.setStrokeWidth(DisplayUtil.dip2px(mContext, 0.8f));
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		// Each series uses the indicator colour at its own index. Its leading null slots are
		// skipped by drawing only segments whose start point exists.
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
			// Drawing stops at the first entry that would overflow the right edge, which also
			// drops every entry after it.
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
		// The points read mData and the paint range, which need to be current for these bars.
		getW_RPaintData();
	}

	/**
	 * 获得指标线上最大值，最小值，mark
	 */
	@Override
	protected void getMarkAndDot(int precision) {

		// 获得指标线数据
		getW_RData();

		// 获得各条指标线上最大，最小值
		mPaintMaxValue = -99999f;
		mPaintMinValue = 99999f;
		// Each series is scanned with its own period, so one range covers both lines.
		for (int i = 0; i < mParam.length; i++) {
			getValueMaxMin(mData[i], mParam[i]);
		}
		zeroEmptyRange();
		// A flat range is widened by half its magnitude on each side, so -25..-25 becomes
		// -37.5..-12.5. When both bounds are 0 the range falls back to 0..2.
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
		// These labels use fixed decimals from the precision argument and are right-aligned
		// against the left edge of the rect.
		textUnitMin.text = CommonUtils
				.FloatToString(mPaintMinValue, precision);
		textUnitMin.color = mColor.clNumber;
		textUnitMin.x = mRect.left - mPaint.measureText(textUnitMin.text);
		textUnitMin.y = mRect.bottom - mFontMetrics.bottom;
		mKLRectPriceTexts[0] = textUnitMin;
		// 最大值文字
		TextPaintUnit textUnitMax = new TextPaintUnit();
		textUnitMax.text = CommonUtils
				.FloatToString(mPaintMaxValue, precision);
		textUnitMax.color = mColor.clNumber;
		textUnitMax.x = mRect.left - mPaint.measureText(textUnitMax.text);
		textUnitMax.y = mRect.top + mFontHeight - mFontMetrics.top;
		mKLRectPriceTexts[1] = textUnitMax;
	}

	/**
	 * 计算W_R 主函数
	 */
	private void getW_RData() {
		// Each period gets its own array the full length of the data. Bars before index period-1
		// keep the default value 0.
		mData = new float[mParam.length][];
		for (int i = 0; i < mParam.length; i++) {
			mData[i] = new float[mKLineData.length];
			getW_R(mParam[i], mData[i]);
		}
	}

	private void getW_R(int param, float[] w_r) {
		// A period below 1 or longer than the data leaves that series all zeros.
		if (param > mKLineData.length || param < 1) {
			return;
		}

		// W%R表达式: -(HIGH(N)-CLOSE)/(HIGH(N)-LOW(N))*100
		// 含义：当天的收盘价，距离N日（包括当日）内最高价的百分比。
		for (int j = param - 1; j < mKLineData.length; j++) {
			float highPrice = mKLineData[j].highPrice;
			float lowPrice = mKLineData[j].lowPrice;
			// The window is the param bars ending at j, because k runs from j-1 down to j-param+1.
			// Example: param 3 at j=2 covers bars 0..2, and high 12, low 8, close 11 give
			// -(12-11)/4*100 = -25. Results run from -100, a close at the low, to 0, a close at
			// the high.
			for (int k = j - 1; k > j - param; k--) {
				highPrice = Math.max(highPrice, mKLineData[k].highPrice);
				lowPrice = Math.min(lowPrice, mKLineData[k].lowPrice);
			}
			float temp = highPrice - lowPrice;
			// A zero range would divide by zero. At the first computed bar the value is set to -50;
			// otherwise the previous bar's value is repeated.
			if (temp == 0) {
				// 分母为0的情况需要使用前一天的数据
				if (j == param - 1) {
					w_r[j] = -50;
				} else {
					w_r[j] = w_r[j - 1];
				}
			} else {
				w_r[j] = -(highPrice - mKLineData[j].closePrice) / temp * 100;
			}
		}

	}

	/**
	 * 获取绘图数据
	 */
	private void getW_RPaintData() {

		// There is one point row per label, so two rows here.
		mPaintData = new PointPaintUnit[mParamNames.length][];

		// 获得K线宽度
		float kLineWidth = mIndicatorParams.getRatio();

		// 计算缩放倍率
		float mM = (mRect.height() - mFontHeight)
				/ (mPaintMaxValue - mPaintMinValue);

		// 计算W%R轴线各点的坐标
		for (int i = 0; i < mPaintData.length; i++) {
			// Each row holds only the visible bars begin..end, indexed from 0.
			mPaintData[i] = new PointPaintUnit[mIndicatorParams.end
					- mIndicatorParams.begin + 1];
			// Points are centred on their bars: visible slot n sits at left + (n + 0.5) * width.
			float beginX = kLineWidth / 2.0f;
			for (int j = mIndicatorParams.begin; j <= mIndicatorParams.end; j++) {
				// The first line gets points from bar 14 on and the second from bar 6 on. Earlier
				// slots stay null but still move x forward.
				if (j < mParam[i]) {
					beginX += kLineWidth;
					continue;
				}
				PointPaintUnit pointUnit = new PointPaintUnit();
				pointUnit.x = mRect.left + beginX;
				// The value maxes out at top + fontHeight and mins out at the bottom, because mM
				// spreads (height - fontHeight) across max - min.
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
		// Without a selected bar, the previous description entries are left as they were.
		if (index == -1) {
			return;
		}
		// 获得描述开始的位置
		int beginIndex = 0;
		// Items start 4 pixels inside the left edge, and each one moves the next along by its
		// measured width plus mFontWidth2.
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
			// Each value follows its label, for example "WR1:" and then the value at the bar
			// index, formatted with mPrecision decimals.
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
