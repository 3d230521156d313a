/*
 * Computes the Commodity Channel Index over a 21-bar window from the K-line data and draws it as
 * one line in the indicator area. It also sets the min and max axis labels and the text shown at a
 * cursor. getMarkAndDot fills mData and the value range. makePaintData then turns row 0 into
 * screen points, which relies on that range already being set. getDescriptionData builds the
 * cursor text, and paint draws the line, plus the text when mCursorIndex is not -1.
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

import java.util.ArrayList;

/**
 * CCI指标 顺势指标，研判股价偏差度的技术指标。
 */
public class CCI extends IndicatorBase
{

	/**
	 * Window length; the first bar with a CCI value is index 20 (n - 1).
	 */
	private int[] mParam = { 21 };// 周期

	// 用于绘制的相关数据════════════════════════════════════════════════════════
	// 折线数据
	private ArrayList<PointPaintUnit> mLinePaintData = new ArrayList<PointPaintUnit>();

	// 描述的游标相关数据════════════════════════════════════════════════════════
	// 存放这个指标描述绘制需要的数据
	private TextPaintUnit[] mDescriptionPaintData = new TextPaintUnit[1 + 1];

	public CCI(Context context, IndicatorParams indicatorParams, int windowHeight, RHColor RHColor)
	{
		super(context, indicatorParams, windowHeight, RHColor);

		// The single empty parameter name puts one unlabeled value after the name in the cursor
		// text, which fills the two-slot description array.
		mIndicatorName = "CCI";
		// 在CCI中没有参数则这个不显示
		mParamNames = new String[] { "" };
		mPrecision = 2;
	}

	@Override
	public void paint(Canvas canvas)
	{
		super.paint(canvas);
		if (mKLineData == null || mKLineData.length == 0)
			return;

		paintCCI(canvas);// 绘制折线

		// 绘制游标时显示的描述
		if (mCursorIndex != -1)
			paintDescription(canvas);
	}
	/**
	 * 绘制CCI的线
	 */
	private void paintCCI(Canvas canvas)
	{
		mPaint.setStrokeWidth(DisplayUtil.dip2px(mContext, 0.8f));
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mPaint.setColor(mColor.clIndicator[0]);
		// k points give k - 1 segments, each joining a point to the one before it.
		for (int j = 0; j < mLinePaintData.size(); j++)
		{
			// 这个地方将上一个点和当前点绘制成一条线
			if (j != 0)
				canvas.drawLine(mLinePaintData.get(j - 1).x, mLinePaintData.get(j - 1).y, mLinePaintData
						.get(j).x, mLinePaintData.get(j).y, mPaint);
		}
		// Resets the shared paint's width so later drawing is not thickened.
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
			// Stops at the first item that would pass the right edge, so all later items are
			// dropped too.
			if (mDescriptionPaintData[i].x + mPaint.measureText(mDescriptionPaintData[i].text) > mRect.right)
				break;
			mPaint.setColor(mDescriptionPaintData[i].color);
			canvas.drawText(mDescriptionPaintData[i].text, mDescriptionPaintData[i].x, mDescriptionPaintData[i].y,
					mPaint);
		}
	}

	@Override
	public void makePaintData(KLineData[] klineDatas, Rect rect)
	{
		super.makePaintData(klineDatas, rect);
		if (mKLineData == null || mKLineData.length <= 0)
			return;
		// 计算折线数据
		getCCIPaintData();
	}

	@Override
	protected void getMarkAndDot(int precision)
	{
		// 获取该指标的计算数据
		getCCIData();

		// Sentinels chosen so the first real value replaces both bounds.
		mPaintMaxValue = -99999;
		mPaintMinValue = 99999;

		// Scans from index n - 1, the first index with a computed CCI.
		getValueMaxMin(mData[0], mParam[0] - 1);

		zeroEmptyRange();
		// A flat series gets widened by half its absolute value each way, e.g. 50..50 becomes
		// 25..75.
		if (mPaintMaxValue == mPaintMinValue)
		{
			mPaintMinValue -= Math.abs(mPaintMinValue) / 2;
			mPaintMaxValue += Math.abs(mPaintMaxValue) / 2;
			// Both zero leaves no span, so a fixed 0..2 range keeps yRatio finite.
			if (mPaintMinValue == 0 && mPaintMaxValue == 0)
			{
				mPaintMinValue = 0;
				mPaintMaxValue = 2;
			}
		}

		TextPaintUnit showPaintData = new TextPaintUnit();
		// 根据小数点精度显示值
		showPaintData.text = CommonUtils.FloatToString(mPaintMinValue, precision);
		showPaintData.color = mColor.clNumber;
		// Right-aligns the label so it ends at the plot's left edge.
		showPaintData.x = mRect.left - mPaint.measureText(showPaintData.text);
		showPaintData.y = mRect.bottom - mFontMetrics.bottom;
		mKLRectPriceTexts[0] = showPaintData;

		TextPaintUnit showPaintMaxData = new TextPaintUnit();
		// 根据小数点精度显示值
		showPaintMaxData.text = CommonUtils.FloatToString(mPaintMaxValue, precision);
		showPaintMaxData.color = mColor.clNumber;
		showPaintMaxData.x = mRect.left - mPaint.measureText(showPaintMaxData.text);
		showPaintMaxData.y = mRect.top + mFontHeight - mFontMetrics.top;
		mKLRectPriceTexts[1] = showPaintMaxData;
	}

	/**
	 * 获取该指标的计算数据 通过CCI 的公式来计算
	 */
	private void getCCIData()
	{
		// Row 1 holds the moving average of the typical price (high+low+close)/3; only row 0 is
		// plotted or shown.
		mData = new float[2][];

		int n = mParam[0];

		mData[0] = new float[mKLineData.length];
		mData[1] = new float[mKLineData.length];

		float[] CCI = mData[0];
		float[] MACCI = mData[1];

		// With too few bars or n < 2, both rows stay all zeros.
		if (n > mKLineData.length || n < 2)
			return;
		double sumMACCI = 0;
		// Primes the sum with the first n - 1 typical prices; each loop pass adds the newest
		// price.
		for (int i = 0; i < n - 1; i++)
		{
			sumMACCI += (mKLineData[i].highPrice + mKLineData[i].lowPrice + mKLineData[i].closePrice) / 3;
		}
		double lastMACCI = 0;
		for (int i = n - 1; i < mKLineData.length; i++)
		{
			sumMACCI -= lastMACCI;
			sumMACCI += (mKLineData[i].highPrice + mKLineData[i].lowPrice + mKLineData[i].closePrice) / 3;
			MACCI[i] = (float) (sumMACCI / n);
			// Remembers the oldest price in the window so the next pass drops it. With n = 3 at i
			// = 2, the window is bars 0..2 and bar 0 is removed next.
			lastMACCI = (mKLineData[i - n + 1].highPrice + mKLineData[i - n + 1].lowPrice + mKLineData[i - n + 1].closePrice) / 3;
		}

		// Seeds the value before the first window so a zero deviation at i = n - 1 carries 0.
		CCI[n - 2] = 0;

		for (int i = n - 1; i < mKLineData.length; i++)
		{
			double MD = 0;
			for (int j = i - n + 1; j <= i; j++)
			{
				MD += Math.abs((mKLineData[j].highPrice + mKLineData[j].lowPrice + mKLineData[j].closePrice) / 3
						- MACCI[i]);
			}
			// A window whose prices all equal its mean would divide by zero, so the previous value
			// is repeated.
			if (MD == 0)
			{
				CCI[i] = CCI[i - 1];
				continue;
			}
			// MD/n is the mean deviation. Example: price 10.3, average 10, mean deviation 0.2
			// gives 0.3 / 0.003 = 100.
			CCI[i] = (float) (((mKLineData[i].highPrice + mKLineData[i].lowPrice + mKLineData[i].closePrice) / 3 - MACCI[i]) / (MD * 0.015 / n));
		}
	}

	/**
	 * 计算该指标的折线值
	 */
	private void getCCIPaintData()
	{
		mLinePaintData.clear();
		float xPoint = 0;
		float ratio = mIndicatorParams.getRatio();
		// Starts at the centre of the first bar slot.
		xPoint = ratio / 2;
		// Example: height 100, font 10, range -100..200 gives 0.3 px per unit, so value 0 lands at
		// top + 10 + 60.
		float yRatio = (mRect.height() - mFontHeight) / (mPaintMaxValue - mPaintMinValue);
		// 按照像素点计算折现的每个点
		for (int i = mIndicatorParams.begin; i <= mIndicatorParams.end; ++i)
		{
			// 仅绘制数据不是空的
			if (i < mParam[0] - 1)
			{
				// Bars without a value still use a slot, which keeps x aligned with the candles.
				xPoint += ratio;
				continue;
			}
			PointPaintUnit point = new PointPaintUnit();
			point.x = mRect.left + xPoint;
			point.y = mRect.top + mFontHeight + (mPaintMaxValue - mData[0][i]) * yRatio;
			mLinePaintData.add(point);
			xPoint += ratio;
		}
	}

	/**
	 * 获取描述数据
	 */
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
		// Subtracting the negative font top puts the glyph tops on the plot's top edge.
		markPaintUnit.y = mRect.top - mFontMetrics.top;
		mDescriptionPaintData[0] = markPaintUnit;
		x += mPaint.measureText(markPaintUnit.text) + mFontWidth2;
		// 显示游标处每条线的值
		for (int i = 0; i < mParamNames.length; i++)
		{
			showPaintData = new TextPaintUnit();
			// Only row 0 is read, since there is one parameter name.
			showPaintData.text = mParamNames[i] + "" + CommonUtils.FloatToString(mData[i][cursorIndex], mPrecision);
			showPaintData.color = mColor.clIndicator[i];
			showPaintData.x = x;
			showPaintData.y = mRect.top - mFontMetrics.top;
			mDescriptionPaintData[i + 1] = showPaintData;
			x += mPaint.measureText(showPaintData.text) + mFontWidth2;
		}
	}

}
