/*
 * Computes and draws the VR volume-ratio indicator with a 25-bar window, plus a 5-bar moving
 * average of it. getMarkAndDot computes both series into mData over all bars. It then finds their
 * value range and builds the top and bottom axis labels. makePaintData maps the visible span
 * begin..end onto screen points. paint draws the two polylines and, while the cursor index is not
 * -1, the readout built by getDescriptionData. getVRPaintData reads mData and the range, so
 * getMarkAndDot must have run on the current data first.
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
 * VR
 */
public class VR extends IndicatorBase {
	/** 参数 */
	private int[] mParam = { 25, 5 };
	/** VR的数据绘制单元，第一维代表数据，第二维代表数据索引 */
	private PointPaintUnit[][] mPaintData;
	/** 需要描述的数据绘制单元 */
	private TextPaintUnit[] mDescriptionPaintData;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param param
	 *            指标参数
	 * @param colors
	 *            颜色
	 * 
	 */
	public VR(Context context, IndicatorParams param, int begin,
			RHColor colors) {
		super(context, param, begin, colors);
		mIndicatorName = "VR";
		// The name becomes "VR(25,5)", listing every parameter in order and separated by commas.
		mIndicatorName = mIndicatorName.concat("(");
		for (int i = 0; i < mParam.length; i++) {
			if (i > 0) {
				mIndicatorName = mIndicatorName.concat(",");
			}
			mIndicatorName = mIndicatorName.concat(String.valueOf(mParam[i]));
		}
		mIndicatorName = mIndicatorName.concat(")");
		// The VR value is shown unlabelled after the name and the average is labelled MA; the slot
		// order matches mData.
		mParamNames = new String[] { "", "MA" };
		mDescriptionPaintData = new TextPaintUnit[mParamNames.length + 1];
		mPrecision = 2;// 小数点后保留两位小数
	}

	@Override
	public void paint(Canvas canvas) {
		super.paint(canvas);
		if (mKLineData == null || mKLineData.length == 0) {
			return;
		}
		paintVR(canvas);
		if (mCursorIndex != -1) {
			paintDescription(canvas);
		}
	}

	/**
	 * 绘制VR
	 */
	private void paintVR(Canvas canvas) {
		mPaint.setStrokeWidth(DisplayUtil.dip2px(mContext, 0.8f));
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		for (int i = 0; i < mPaintData.length; i++) {
			mPaint.setColor(mColor.clIndicator[i]);
			for (int j = 0; j < mPaintData[i].length; j++) {
				if (j == 0) {
					continue;
				}
				// Slots before a line's first drawable index stay null, and every slot after the
				// first filled one is filled. A non-null start therefore guarantees a non-null
				// end.
				if (mPaintData[i][j - 1] == null) {
					continue;
				}
				canvas.drawLine(mPaintData[i][j - 1].x,
						mPaintData[i][j - 1].y, mPaintData[i][j].x,
						mPaintData[i][j].y, mPaint);
			}
		}
		// mPaint is shared with the base drawing, so the stroke is reset to a hairline.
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
			// The first text that would pass the right edge stops the loop, so no later text is
			// drawn.
			if (right > mRect.right)
				break;
			mPaint.setColor(mDescriptionPaintData[i].color);
			canvas.drawText(mDescriptionPaintData[i].text,
					mDescriptionPaintData[i].x, mDescriptionPaintData[i].y,
					mPaint);
		}
	}

	@Override
	public void makePaintData(KLineData[] kLineData, Rect rect) {
		super.makePaintData(kLineData, rect);
		if (mKLineData == null || mKLineData.length <= 0) {
			return;
		}
		getVRPaintData();
	}

	/** 计算VR指标的最大值、最小值及背景板的价格信息 */
	@Override
	protected void getMarkAndDot(int precision) {
		// The range below is taken from the series, so they are computed first.
		getVRData();
		// These are sentinels that real values replace; each getValueMaxMin call widens them with
		// one series.
		mPaintMaxValue = -99999;
		mPaintMinValue = 99999;
		getValueMaxMin(mData[0], mParam[0]);
		// The average series is searched from index M1 + M2 - 1, the same start getVRPaintData
		// uses when drawing it.
		getValueMaxMin(mData[1], mParam[0] + mParam[1] - 1);

		zeroEmptyRange();
		// A flat range would divide by zero when scaling, so it is widened by half its value each
		// way. Example: a range of 100 to 100 becomes 50 to 150. A range of 0 to 0 stays 0 and
		// falls to the fixed 0..2 range.
		if (mPaintMaxValue == mPaintMinValue) {
			mPaintMinValue = mPaintMinValue - mPaintMinValue / 2;
			mPaintMaxValue = mPaintMaxValue + mPaintMaxValue / 2;
			// 最大数和最小数都为0，没有画笔高度
			if (mPaintMinValue == 0 && mPaintMaxValue == 0) {
				mPaintMinValue = 0;
				mPaintMaxValue = 2;
			}
		}
		/** 初始化背景板的价格信息 */
		// 背景板的底部的值
		TextPaintUnit minPrice = new TextPaintUnit();
		minPrice.text = CommonUtils.FloatToString(mPaintMinValue, precision);
		minPrice.color = mColor.clNumber;
		// Labels sit left of the plot, right-aligned to mRect.left by subtracting their width.
		minPrice.x = mRect.left - mPaint.measureText(minPrice.text);
		minPrice.y = mRect.bottom - mFontMetrics.bottom;
		mKLRectPriceTexts[0] = minPrice;
		// 背景板的顶部的值
		TextPaintUnit maxPrice = new TextPaintUnit();
		maxPrice.text = CommonUtils.FloatToString(mPaintMaxValue, precision);
		maxPrice.color = mColor.clNumber;
		maxPrice.x = mRect.left - mPaint.measureText(maxPrice.text);
		// The top label sits below the text band, level with the top of the plotted area.
		maxPrice.y = mRect.top + mFontHeight - mFontMetrics.top;
		mKLRectPriceTexts[1] = maxPrice;
	}

	/** 获得VR数据 */
	private void getVRData() {
		// 初始化数据
		mData = new float[2][];
		mData[0] = new float[mKLineData.length];
		mData[1] = new float[mKLineData.length];
		int M1 = mParam[0];
		int M2 = mParam[1];
		float[] VR = mData[0];
		float[] MAVR = mData[1];

		// With fewer bars than M1, both series stay all zero.
		if (mKLineData.length < M1) {
			return;
		}

		/** 1.计算VR指标值 */
		// 初始化前两天的VR值
		// 去掉第一天
		int loopStartIndex = 1;
		float AVS = 0;
		float BVS = 0;
		float CVS = 0;
		// 计算前M1天的AV BV CV
		VR[M1 - 2] = 100;
		// Starts at 1 because each bar is classed against the previous close: up bars add to AVS,
		// down bars to BVS and unchanged bars to CVS. The first window thus covers bars 1..M1-1.
		for (int i = loopStartIndex; i < M1; ++i) {
			if (mKLineData[i].closePrice == mKLineData[i - 1].closePrice) {
				CVS += (float) mKLineData[i].totalAmount;
			} else if (mKLineData[i].closePrice > mKLineData[i - 1].closePrice) {
				AVS += (float) mKLineData[i].totalAmount;
			} else {
				BVS += (float) mKLineData[i].totalAmount;
			}
		}
		float temp = CVS / 2;
		if (temp + BVS == 0) {
			VR[M1 - 1] = VR[M1 - 2];
		} else {
			// VR = (up + half of unchanged) / (down + half of unchanged) * 100. Example: AVS 300,
			// BVS 100 and CVS 100 give 350 / 150 * 100 = 233.33.
			VR[M1 - 1] = ((AVS + CVS / 2) / (temp + BVS)) * 100;
		}
		// From M1 on, each step adds bar i, so VR[i] covers bars i-M1+1..i. It then removes bar
		// i-M1+1 before the next bar is added.
		for (int i = M1; i < mKLineData.length; i++) {
			if (mKLineData[i].closePrice == mKLineData[i - 1].closePrice) {
				CVS += (float) mKLineData[i].totalAmount;
			} else if (mKLineData[i].closePrice > mKLineData[i - 1].closePrice) {
				AVS += (float) mKLineData[i].totalAmount;
			} else {
				BVS += (float) mKLineData[i].totalAmount;
			}
			temp = CVS / 2;
			if (temp + BVS == 0) {
				// 如果分母为0，当天VR等于前一天VR
				VR[i] = VR[i - 1];
			} else {
				VR[i] = ((AVS + CVS / 2) / (temp + BVS)) * 100;
			}
			// 数据向前移动
			if (mKLineData[i - M1 + 1].closePrice == mKLineData[i - M1].closePrice) {
				CVS -= (float) mKLineData[i - M1 + 1].totalAmount;
			} else if (mKLineData[i - M1 + 1].closePrice > mKLineData[i - M1].closePrice) {
				AVS -= (float) mKLineData[i - M1 + 1].totalAmount;
			} else {
				BVS -= (float) mKLineData[i - M1 + 1].totalAmount;
			}
		}

		/** 2.计算VR指标的M2日移动平均线 */
		getAverage(M1, mKLineData.length, M2, VR, MAVR);
	}

	/** 获得VR绘制数据 */
	private void getVRPaintData() {
		// 初始化VR绘制数据
		mPaintData = new PointPaintUnit[mParamNames.length][];

		/** 计算数据点 */
		float ratio = mIndicatorParams.getRatio();
		// Pixels per value unit, taken over the area below the text band.
		float yScale = (mRect.height() - mFontHeight)
				/ (mPaintMaxValue - mPaintMinValue);
		// 按照Param的参数值生成周期的平均线
		for (int i = 0; i < mPaintData.length; i++) {
			mPaintData[i] = new PointPaintUnit[mIndicatorParams.end
					- mIndicatorParams.begin + 1];
			float centerX = ratio / 2;
			int param = 0;
			if (i == 0) {
				param = mParam[0];
			} else if (i == 1) {
				// First drawable index of each line: M1 for VR and M1 + M2 - 1 for its average.
				param = mParam[0] + mParam[1] - 1;
			}
			for (int j = mIndicatorParams.begin; j <= mIndicatorParams.end; j++) {
				// j is an absolute bar index, so only the start of the data is skipped. x still
				// advances so that later points stay aligned with their bars.
				if (j < param) {
					centerX += ratio;
					continue;
				}
				PointPaintUnit point = new PointPaintUnit();
				// 将数据跟绘图点对应
				point.x = mRect.left + centerX;
				point.y = mRect.top + mFontHeight
						+ (mPaintMaxValue - mData[i][j]) * yScale;
				int k = j - mIndicatorParams.begin;
				mPaintData[i][k] = point;
				centerX += ratio;
			}
		}
	}

	@Override
	public void getDescriptionData(int index) {
		super.getDescriptionData(index);
		if (index == -1) {
			/** 当前没有需要显示的指标 */
			return;
		}
		// Texts start 4 px in from the left edge and are spaced by each text's width plus
		// mFontWidth2.
		float startX = mRect.left + 4;
		// 获取指标名称文字绘制信息
		TextPaintUnit indicatorName = new TextPaintUnit();
		indicatorName.text = mIndicatorName;
		indicatorName.color = mColor.clItem;
		indicatorName.x = startX;
		indicatorName.y = mRect.top - mFontMetrics.top;
		mDescriptionPaintData[0] = indicatorName;
		startX += (mPaint.measureText(indicatorName.text) + mFontWidth2);
		for (int i = 0; i < mParamNames.length; i++) {
			TextPaintUnit paintUnit = new TextPaintUnit();
			paintUnit.text = mParamNames[i]
					+ CommonUtils.FloatToString(mData[i][index], mPrecision);
			paintUnit.color = mColor.clIndicator[i];
			paintUnit.x = startX;
			paintUnit.y = mRect.top - mFontMetrics.top;
			mDescriptionPaintData[i + 1] = paintUnit;
			startX += (mPaint.measureText(paintUnit.text) + mFontWidth2);
		}
	}
}
