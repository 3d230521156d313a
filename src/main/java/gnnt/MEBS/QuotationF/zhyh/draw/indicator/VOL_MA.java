/*
 * Draws the volume panel with two moving averages of traded amount, over 5 and 10 bars, on top of
 * the bars that Volume draws, plus a cursor readout. makePaintData first lets Volume build its
 * bars. It then computes each average over all bars and maps the visible span begin..end into
 * screen points. paint draws the bars, then the average segments, and draws the readout only while
 * mCursorIndex is not -1. The readout texts come from getDescriptionData, so that method must have
 * run for the current cursor before painting. The averages share mData, mRect and the value range
 * with the base class.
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
 * 成交量指标
 */
public class VOL_MA extends Volume {
	/** 参数 分别是5日 10日 */
	private int[] mParam = { 5, 10 };
	/** 均线的数据绘制单元 */
	private PointPaintUnit[][] mAveragePaintData;
	/**
	 * Holds the readout texts: slot 0 is the indicator name and each later slot holds one average,
	 * so it has one entry more than mParam. mParam is declared above, so its initializer has
	 * already run when this size is taken.
	 */
	private TextPaintUnit[] mDescriptionPaintData = new TextPaintUnit[mParam.length + 1];

	/**
	 * 
	 * @param context
	 *            上下文
	 * @param param
	 *            指标参数
	 * @param colors
	 *            颜色
	 */
	public VOL_MA(Context context, IndicatorParams param, int begin,
			RHColor colors) {
		super(context, param, begin, colors);
		mIndicatorName = "VOL";
		// Labels become "M5:" and "M10:", one per period, and precede each average value in the
		// readout.
		mParamNames = new String[mParam.length];
		for (int i = 0; i < mParam.length; i++) {
			mParamNames[i] = "M" + mParam[i] + ":";
		}
		mPrecision = 0;
	}

	@Override
	public void makePaintData(KLineData[] kLineData, Rect rect) {
		super.makePaintData(kLineData, rect);
		if (mKLineData == null || mKLineData.length == 0) {
			return;
		}
		// The average points are scaled with mRect and the value range, so this must come after
		// the base call has stored the new data.
		getAverageData();
	}

	@Override
	public void paint(Canvas canvas) {
		super.paint(canvas);
		if (mKLineData == null || mKLineData.length == 0) {
			return;
		}
		// Lines are drawn after the bars so they sit on top of them.
		paintAverageLine(canvas);
		if (mCursorIndex != -1) {
			paintDescription(canvas);
		}
	}

	/**
	 * 绘制均线
	 */
	private void paintAverageLine(Canvas canvas) {
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mPaint.setStrokeWidth(DisplayUtil.dip2px(mContext, 0.8f));
		for (int i = 0; i < mAveragePaintData.length; i++) {
			mPaint.setColor(mColor.clIndicator[i]);
			for (int j = 0; j < mAveragePaintData[i].length; j++) {
				// A segment joins point j-1 to point j, so the first point only serves as a start.
				if (j == 0) {
					continue;
				}
				// An x of -1 marks a bar with no average yet: the first period-1 bars, or every
				// bar when the period exceeds the data length. No line starts from such a point.
				if (mAveragePaintData[i][j - 1].x == -1)
					continue;
				// Averages include bars outside the visible span, so they can exceed
				// mPaintMaxValue and land in the text band at the top; such segments are dropped.
				// Example: with a visible peak of 100, an average of 150 maps above mRect.top +
				// mFontHeight and is skipped.
				if (mAveragePaintData[i][j - 1].y <= mRect.top
						+ mFontHeight)
					continue;
				if (mAveragePaintData[i][j - 1].y >= mRect.bottom)
					continue;
				if (mAveragePaintData[i][j].y <= mRect.top
						+ mFontHeight)
					continue;
				if (mAveragePaintData[i][j].y >= mRect.bottom)
					continue;
				canvas.drawLine(mAveragePaintData[i][j - 1].x,
						mAveragePaintData[i][j - 1].y,
						mAveragePaintData[i][j].x, mAveragePaintData[i][j].y,
						mPaint);
			}
		}
		// mPaint is shared with the base drawing, so the stroke is reset to a hairline after use.
		mPaint.setStrokeWidth(0);
	}
	

	/**
	 * 绘制当前点数据
	 */
	private void paintDescription(Canvas canvas) {
		mPaint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < mDescriptionPaintData.length; i++) {
			// 越界判断
			float right = mDescriptionPaintData[i].x
					+ mPaint.measureText(mDescriptionPaintData[i].text);
			// Texts are laid out left to right, so the first one that overflows the right edge
			// ends the loop and nothing after it is drawn.
			if (right > mRect.right)
				break;
			mPaint.setColor(mDescriptionPaintData[i].color);
			canvas.drawText(mDescriptionPaintData[i].text,
					mDescriptionPaintData[i].x, mDescriptionPaintData[i].y,
					mPaint);
		}
	}

	/** 生成均线数据 */
	private void getAverageData() {
		mData = new float[mParam.length][];
		mAveragePaintData = new PointPaintUnit[mParam.length][];
		// 数据的点跟坐标点的比例值
		float yScale = (mRect.height() - mFontHeight)
				/ ( mPaintMaxValue- mPaintMinValue);
		for (int i = 0; i < mParam.length; i++) {
			// 每个参数的数据
			mData[i] = new float[mKLineData.length];
			// 根据行情数据获得平均成交量
			getAverageVolume(mParam[i], mData[i]);
			// One point per visible bar; k = j - begin, so slot 0 is the bar at begin.
			mAveragePaintData[i] = new PointPaintUnit[mIndicatorParams.end
					- mIndicatorParams.begin + 1];
			float ratio = mIndicatorParams.getRatio();
			// x starts at the centre of the first slot and steps by one slot width, matching the
			// bar centres Volume computes. Example: ratio 8 gives centres 4, 12 and 20 past
			// mRect.left.
			float centerX = ratio / 2;
			for (int j = mIndicatorParams.begin; j <= mIndicatorParams.end; j++) {
				int k = j - mIndicatorParams.begin;
				PointPaintUnit point = new PointPaintUnit();
				// getAverageVolume leaves entries it does not fill at their default 0, so zero
				// means no average and gets the -1 sentinel.
				if (mData[i][j] <= 0) {
					point.x = -1;
					point.y = -1;
				} else {
					// 将数据跟绘图点对应
					point.x = mRect.left + centerX;
					// Higher volume maps higher up: the range top lands at mRect.top + mFontHeight
					// and the range bottom at mRect.bottom.
					point.y = mRect.top + mFontHeight
							+ (mPaintMaxValue - mData[i][j])
							* yScale;
				}
				mAveragePaintData[i][k] = point;
				centerX += ratio;
			}

		}
	}

	/**
	 * 根据行情数据获得平均成交量
	 * 
	 * @param param
	 *            算法中的参数值
	 * @param data
	 *            存储数据的数组
	 */
	private void getAverageVolume(int param, float[] data) {
		// Too few bars for one full window, or a period below 1, leaves every entry at 0, which
		// getAverageData treats as no data.
		if (param > mKLineData.length) {
			return;
		}
		if (param < 1)
			return;
		/** 参数运算的初值 */
		float temp = 0;
		// A double keeps more precision across the many add and subtract steps of the sliding sum.
		double total = 0;
		// Pre-sums the first param-1 amounts so the first pass of the next loop completes a full
		// window.
		for (int i = 0; i < param - 1; i++) {
			total += mKLineData[i].totalAmount;
		}
		for (int i = param - 1; i < mKLineData.length; i++) {
			// Sliding sum: add the newest bar and drop temp, the bar that has left the window.
			// Example with param 5: at i=4 the total is a0..a4 and temp becomes a0; at i=5 the
			// total becomes a1..a5.
			total = total - temp + mKLineData[i].totalAmount;
			data[i] = (float) (total / param);
			temp = mKLineData[i - param + 1].totalAmount;
		}
	}

	@Override
	public void getDescriptionData(int index) {
		super.getDescriptionData(index);
		if (index == -1) {
			/** 当前没有需要显示的指标 */
			return;
		}
		// Texts start 4 px in from the left edge, and each one begins after the previous text's
		// width plus the mFontWidth2 gap.
		float startX = mRect.left + 4;
		// 获取指标名称文字绘制信息
		TextPaintUnit indicatorName = new TextPaintUnit();
		indicatorName.text = mIndicatorName;
		indicatorName.color = mColor.clItem;
		indicatorName.x = startX;
		// Offsets the baseline down from mRect.top by the font's top metric.
		indicatorName.y = mRect.top - mFontMetrics.top;
		mDescriptionPaintData[0] = indicatorName;
		startX += (mPaint.measureText(indicatorName.text) + mFontWidth2);
		for (int i = 0; i < mParamNames.length; i++) {
			TextPaintUnit paintUnit = new TextPaintUnit();
			paintUnit.text = mParamNames[i]
					+ CommonUtils.FloatToString(mData[i][index], 0);
			paintUnit.color = mColor.clIndicator[i];
			paintUnit.x = startX;
			paintUnit.y = mRect.top - mFontMetrics.top;
			mDescriptionPaintData[i + 1] = paintUnit;
			startX += (mPaint.measureText(paintUnit.text) + mFontWidth2);
		}
	}
}
