/*
 * Computes the CR indicator over a 26-bar window and three moving averages of it (10, 20 and 40
 * bars), then draws them as four lines with axis labels and cursor text. getMarkAndDot computes
 * the four rows of mData and a value range across all of them. makePaintData then maps each row to
 * screen points, and those points depend on that range. paint draws the lines and, when
 * mCursorIndex is not -1, the labelled values built by getDescriptionData.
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
 * CR指标 中间意愿指标，由前一周期的中间价与当前最高价、最低价的关系计算。
 */
public class CR extends IndicatorBase
{

	// 计算CR要使用到的数据的周期：第0个为CR的周期，剩下的是移动平均线的周期
	private int[] mParam = { 26, 10, 20, 40 };

	// 用于绘制的相关数据════════════════════════════════════════════════════════
	// 折线数据
	private PointPaintUnit[][] mPaintData;

	// 描述的游标相关数据════════════════════════════════════════════════════════
	// 存放这个指标描述绘制需要的数据
	private TextPaintUnit[] mDescriptionPaintData;

	// 构造函数
	public CR(Context context, IndicatorParams indicatorParams, int windowHeight, RHColor RHColor)
	{
		super(context, indicatorParams, windowHeight, RHColor);

		// 方式：CR(N,M1,M2,M3)
		mIndicatorName = "CR";
		// Builds the title "CR(26,10,20,40)" from mParam.
		mIndicatorName += "(";
		for (int i = 0; i < mParam.length; i++)
		{
			if (i > 0)
				mIndicatorName += ",";
			mIndicatorName += mParam[i];
		}
		mIndicatorName += ")";

		// 四条折线都需要用到相关的数据
		mParamNames = new String[] { "CR:", "a:", "b:", "c:" };
		// Holds one slot for the title plus one per line.
		mDescriptionPaintData = new TextPaintUnit[mParamNames.length + 1];

		mPrecision = 2;
	}

	@Override
	public void paint(Canvas canvas)
	{
		super.paint(canvas);
		if (mKLineData == null || mKLineData.length == 0)
			return;

		paintCR(canvas);// 绘制折线

		// 绘制游标时显示的描述
		if (mCursorIndex != -1)
			paintDescription(canvas);
	}

	/**
	 * 绘制CR的线
	 */
	private void paintCR(Canvas canvas)
	{
		mPaint.setStrokeWidth(DisplayUtil.dip2px(mContext, 0.8f));
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);

		// Each row is drawn in the indicator colour of the same index.
		for (int i = 0; i < mPaintData.length; i++)
		{
			mPaint.setColor(mColor.clIndicator[i]);
			// Slots before a line's first value stay null, and a segment is drawn only when the
			// earlier point exists. After that, every slot is filled.
			for (int j = 0; j < mPaintData[i].length; j++)
			{
				// 这个地方将上一个点和当前点绘制成一条线
				if (j != 0 && mPaintData[i][j - 1] != null)
					canvas.drawLine(mPaintData[i][j - 1].x, mPaintData[i][j - 1].y, mPaintData[i][j].x,
							mPaintData[i][j].y, mPaint);
			}
		}
		// Resets the shared paint's width for later drawing.
		mPaint.setStrokeWidth(0);
	}

	/**
	 * 绘制描述信息
	 */
	private void paintDescription(Canvas canvas)
	{
		mPaint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < mDescriptionPaintData.length; i++)
		{
			// Drawing stops at the first item that would pass the right edge.
			if (mDescriptionPaintData[i].x + mPaint.measureText(mDescriptionPaintData[i].text) > mRect.right)
				break;
			mPaint.setColor(mDescriptionPaintData[i].color);
			canvas.drawText(mDescriptionPaintData[i].text, mDescriptionPaintData[i].x, mDescriptionPaintData[i].y,
					mPaint);
		}

	}

	// 用来准备要显示的数据
	@Override
	public void makePaintData(KLineData[] klineDatas, Rect rect)
	{
		super.makePaintData(klineDatas, rect);
		if (mKLineData == null || mKLineData.length <= 0)
			return;
		// Uses mData and the value range that getMarkAndDot set.
		getCRPaintData();
	}

	@Override
	protected void getMarkAndDot(int precision)
	{
		getCRData();

		// Sentinels that the first real value replaces.
		mPaintMaxValue = -99999;
		mPaintMinValue = 99999;

		// Each row is scanned from its first computed index: CR from 26, and the averages from 26
		// + m - 1, i.e. 35, 45 and 65.
		for (int i = 0; i < mData.length; i++)
		{
			if (i == 0)
				getValueMaxMin(mData[i], mParam[i]);
			else
				getValueMaxMin(mData[i], mParam[0] + mParam[i] - 1);
		}

		zeroEmptyRange();
		if (mPaintMaxValue == mPaintMinValue)
		{
			// A flat range is widened by half its value, e.g. 100..100 becomes 50..150.
			mPaintMinValue -= mPaintMinValue / 2;
			mPaintMaxValue += mPaintMaxValue / 2;
			if (mPaintMinValue == 0 && mPaintMaxValue == 0)
			{
				mPaintMinValue = 0;
				mPaintMaxValue = 2;
			}
		}

		TextPaintUnit showPaintData = new TextPaintUnit();
		showPaintData.text = CommonUtils.FloatToString(mPaintMinValue, precision);// 根据小数点精度显示值
		showPaintData.color = mColor.clNumber;
		showPaintData.x = mRect.left - mPaint.measureText(showPaintData.text);
		showPaintData.y = mRect.bottom - mFontMetrics.bottom;
		mKLRectPriceTexts[0] = showPaintData;

		TextPaintUnit showPaintMaxData = new TextPaintUnit();
		showPaintMaxData.text = CommonUtils.FloatToString(mPaintMaxValue, precision);// 根据小数点精度显示值
		showPaintMaxData.color = mColor.clNumber;
		showPaintMaxData.x = mRect.left - mPaint.measureText(showPaintMaxData.text);
		showPaintMaxData.y = mRect.top + mFontHeight - mFontMetrics.top;
		mKLRectPriceTexts[1] = showPaintMaxData;

	}

	// 获取CR的数据
	private void getCRData()
	{
		// Rows: CR, then its 10, 20 and 40 bar averages.
		mData = new float[4][];

		int cr = mParam[0];
		for (int i = 0; i < 4; i++)
			mData[i] = new float[mKLineData.length];

		// 获取CR的数据
		getCR(cr, mData[0]);
		// 用CR得到的数据来计算三条平均移动线的数据
		getAverage(mParam[0], mKLineData.length, mParam[1], mData[0], mData[1]);
		// Each average is taken over row 0, passing 26 as the index where CR values begin.
		getAverage(mParam[0], mKLineData.length, mParam[2], mData[0], mData[2]);
		getAverage(mParam[0], mKLineData.length, mParam[3], mData[0], mData[3]);

	}

	// 计算cr的值
	private void getCR(int n, float[] cr)
	{
		// With fewer than n bars, the CR row stays all zeros.
		if (mKLineData.length < n)
			return;

		float hight = 0;
		float low = 0;

		// Primes the sums with bars 1..n-1, each measured against the previous bar's midpoint.
		// Example: previous high 12 and low 8 give midpoint 10. A bar with high 11 and low 9.5
		// adds 1 up and 0.5 down.
		for (int i = 1; i < n; i++)
		{
			float integral = (mKLineData[i - 1].highPrice + mKLineData[i - 1].lowPrice) / 2;
			hight += ((mKLineData[i].highPrice - integral) > 0 ? (mKLineData[i].highPrice - integral) : 0);
			low += ((integral - mKLineData[i].lowPrice) > 0 ? (integral - mKLineData[i].lowPrice) : 0);
		}
		float lastCR = 0;
		for (int i = n; i < mKLineData.length; i++)
		{
			float integral = (mKLineData[i - 1].highPrice + mKLineData[i - 1].lowPrice) / 2;
			hight += (mKLineData[i].highPrice - integral > 0 ? (mKLineData[i].highPrice - integral) : 0);
			low += (integral - mKLineData[i].lowPrice > 0 ? (integral - mKLineData[i].lowPrice) : 0);
			// If the downward sum is zero, the previous CR is repeated to avoid dividing by zero.
			cr[i] = lastCR;
			if (low != 0)
			{
				// Example: up 30 and down 20 give 150.
				cr[i] = hight / low * 100;
			}
			lastCR = cr[i];
			// Removes the oldest bar's terms, so the sums hold n bars when the next bar is added.
			// At i = n, bar 1 is removed.
			int pointer = i - n + 1;
			float integral2 = (mKLineData[pointer - 1].highPrice + mKLineData[pointer - 1].lowPrice) / 2;
			hight -= (mKLineData[pointer].highPrice - integral2 > 0 ? (mKLineData[pointer].highPrice - integral2) : 0);
			low -= (integral2 - mKLineData[pointer].lowPrice > 0 ? (integral2 - mKLineData[pointer].lowPrice) : 0);
		}

	}

	// 测量CR的折现的位置
	private void getCRPaintData()
	{
		mPaintData = new PointPaintUnit[mParamNames.length][];
		float ratio = mIndicatorParams.getRatio();
		float yRatio = (mRect.height() - mFontHeight) / (mPaintMaxValue - mPaintMinValue);
		for (int i = 0; i < mPaintData.length; i++)
		{
			// Each row covers only the visible bars, and slots are indexed from begin.
			mPaintData[i] = new PointPaintUnit[mIndicatorParams.end - mIndicatorParams.begin + 1];
			float xPoint = ratio / 2;
			// A line's first value is at 26 for CR, or at 26 + m - 1 for an average.
			int start = (i == 0) ? mParam[i] : (mParam[0] + mParam[i]) - 1;
			// 按照像素点计算折现的每个点
			for (int j = mIndicatorParams.begin; j <= mIndicatorParams.end; ++j)
			{
				if (j < start)
				{
					xPoint += ratio;
					continue;
				}
				PointPaintUnit point = new PointPaintUnit();
				point.x = mRect.left + xPoint;
				// Maps the top of the range to one font row below the plot top, and the bottom of
				// the range to the plot bottom.
				point.y = mRect.top + mFontHeight + (mPaintMaxValue - mData[i][j]) * yRatio;
				mPaintData[i][j - mIndicatorParams.begin] = point;
				xPoint += ratio;
			}

		}

	}

	// 获得文字显示的数据
	@Override
	public void getDescriptionData(int cursorIndex)
	{
		super.getDescriptionData(cursorIndex);
		if (cursorIndex == -1)
			return;

		// 文字显示
		float x = mRect.left + 4;
		TextPaintUnit showPaintData;
		TextPaintUnit markPaintUnit;
		// 指标名称
		markPaintUnit = new TextPaintUnit();
		markPaintUnit.text = mIndicatorName;
		markPaintUnit.color = mColor.clItem;
		markPaintUnit.x = x;
		markPaintUnit.y = mRect.top - mFontMetrics.top;
		mDescriptionPaintData[0] = markPaintUnit;
		x += mPaint.measureText(markPaintUnit.text) + mFontWidth2;
		// 显示游标处每条线的值
		for (int i = 0; i < mParamNames.length; i++)
		{
			showPaintData = new TextPaintUnit();
			// Each value is prefixed by its label and shown in its line's colour.
			showPaintData.text = mParamNames[i] + "" + CommonUtils.FloatToString(mData[i][cursorIndex], mPrecision);
			showPaintData.color = mColor.clIndicator[i];
			showPaintData.x = x;
			showPaintData.y = mRect.top - mFontMetrics.top;
			mDescriptionPaintData[i + 1] = showPaintData;
			x += mPaint.measureText(showPaintData.text) + mFontWidth2;
		}
	}
}
