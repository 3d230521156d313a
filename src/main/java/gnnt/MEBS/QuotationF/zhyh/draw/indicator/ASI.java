/*
 * Computes the ASI series from consecutive K-line bars and draws it as one polyline, with min/max
 * scale labels and a readout at the cursor. getMarkAndDot fills mData[0] with the running sum and
 * sets mPaintMinValue and mPaintMaxValue. getASIPaintData then maps the visible bars begin..end to
 * screen points, so it needs those values to be set first. paint draws the line and, when a cursor
 * index is set, the text built by getDescriptionData. One shared mPaint is used for both drawing
 * and measuring text.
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

import java.util.ArrayList;

/**
 * ASI（震荡升降指标），1为最新交易日数据，-1为上一交易日，依次类推
 * X=(C-C(-1))+(C－O)/2+(C(-1)－O(-1)) A=ABS(HIGH-CLOSE(-1)) B=ABS(LOW-CLOSE(-1))
 * C=ABS(HIGH-LOW(-1)) D=ABS(CLOSE(-1)-OPEN(-1))
 * A最大时 M=A+B/2+D/4；B最大时 M=B+A/2+D/4；C最大时 M=C+D/4
 * R=MAX(A,B) SI=X*50/M*R/3（R为0时沿用上一个SI），ASI为SI的累加
 * */
public class ASI extends IndicatorBase {

	/**
	 * Screen points of the visible bars in order, one per bar except absolute index 0. The list is
	 * rebuilt on each getASIPaintData call, and paintASI joins neighbouring points.
	 */
	private ArrayList<PointPaintUnit> mLinePaintData = new ArrayList<PointPaintUnit>();

	public ASI(Context context, IndicatorParams mIndicatorParams,
			int indicatorTypeId, RHColor color) {
		super(context, mIndicatorParams, indicatorTypeId, color);
		mIndicatorName = "ASI";
		// A single empty label, so the readout shows the ASI value with no prefix and
		// descriptionPaintData needs only two slots.
		mParamNames = new String[] { "" };
		mPrecision = 2;
	}

	@Override
	public void paint(Canvas canvas) {
		super.paint(canvas);
		if (null == mKLineData || 0 == mKLineData.length) {
			return;
		}
		paintASI(canvas);
		if (mCursorIndex != -1) {
			paintDescription(canvas);
		}
	}

	private void paintASI(Canvas canvas) {
		mPaint.setStrokeWidth(DisplayUtil.dip2px(mContext, 0.8f));
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mPaint.setColor(mColor.clIndicator[0]);
		// Segment i joins point i-1 to point i, so n points give n-1 segments and a single point
		// draws nothing.
		for (int i = 0; i < mLinePaintData.size(); i++) {
			if (i == 0) {
				continue;
			}
			canvas.drawLine(mLinePaintData.get(i - 1).x,
					mLinePaintData.get(i - 1).y, mLinePaintData.get(i).x,
					mLinePaintData.get(i).y, mPaint);
		}
		// Returns the shared paint to hairline width, so later text and lines drawn with it start
		// from that width.
		mPaint.setStrokeWidth(0);
	}

	@Override
	public void makePaintData(KLineData[] DatasPiece, Rect rect) {
		super.makePaintData(DatasPiece, rect);
		if (null == mKLineData || mKLineData.length <= 0) {
			return;
		}
		getASIPaintData();
	}

	@Override
	protected void getMarkAndDot(int precision) {
		getASIData();

		mPaintMaxValue = -99999.0F;
		mPaintMinValue = 99999.0F;

		// 得到中轴线上下的最大最小值
		getValueMaxMin(mData[0], 1);

		zeroEmptyRange();
		// Equal bounds would make ky in getASIPaintData divide by zero. Each bound is moved by
		// half its magnitude, e.g. 4 and 4 become 2 and 6. Halving 0 leaves 0, hence the fixed 0 to 2
		// range.
		if (mPaintMaxValue == mPaintMinValue) {
			mPaintMinValue -= Math.abs(mPaintMinValue) / 2;
			mPaintMaxValue += Math.abs(mPaintMaxValue) / 2;
			if (mPaintMinValue == 0 && mPaintMaxValue == 0) {
				mPaintMinValue = 0;
				mPaintMaxValue = 2;
			}
		}

		// 最小值
		TextPaintUnit mKLRectPriceText = new TextPaintUnit();
		// formatBigNumber receives only the magnitude and the minus sign is added here, so -1234
		// is formatted as 1234 with '-' in front.
		if (mPaintMinValue < 0) {
			mKLRectPriceText.text = "-"
					+ StrConvertTool.formatBigNumber(0 - mPaintMinValue);
		} else {
			mKLRectPriceText.text = StrConvertTool
					.formatBigNumber(mPaintMinValue);
		}
		mKLRectPriceText.color = mColor.clNumber;
		// Right-aligns the label so it ends at the left edge of the chart rectangle. The minimum
		// label sits at the bottom, raised by the font's descent.
		mKLRectPriceText.x = mRect.left - mPaint.measureText(mKLRectPriceText.text);
		mKLRectPriceText.y = mRect.bottom - mFontMetrics.bottom;
		mKLRectPriceTexts[0] = mKLRectPriceText;

		// 最大值
		mKLRectPriceText = new TextPaintUnit();
		if (mPaintMaxValue < 0) {
			mKLRectPriceText.text = "-"
					+ StrConvertTool.formatBigNumber(0 - mPaintMaxValue);
		} else {
			mKLRectPriceText.text = StrConvertTool
					.formatBigNumber(mPaintMaxValue);
		}
		mKLRectPriceText.color = mColor.clNumber;
		mKLRectPriceText.x = mRect.left - mPaint.measureText(mKLRectPriceText.text);
		// fontMetrics.top is negative, so the baseline of the maximum label sits below mRect.top
		// by the font height plus the ascent.
		mKLRectPriceText.y = mRect.top + mFontHeight - mFontMetrics.top;
		mKLRectPriceTexts[1] = mKLRectPriceText;
	}

	/**
	 * 获取指标数据
	 */
	private void getASIData() {
		mData = new float[1][];
		mData[0] = new float[mKLineData.length];

		// Bar 0 has no previous bar, so the sum starts at 0 and every later value is relative to
		// it.
		mData[0][0] = 0;
		// R为0时保留上一次的值
		float temp = 0;
		float X, A, B, C, D, R, E;
		float M;
		for (int i = 1; i < mKLineData.length; i++) {
			A = Math.abs(mKLineData[i].highPrice
					- mKLineData[i - 1].closePrice);
			B = Math.abs(mKLineData[i].lowPrice - mKLineData[i - 1].closePrice);
			C = Math.abs(mKLineData[i].highPrice - mKLineData[i - 1].lowPrice);
			D = Math.abs(mKLineData[i - 1].closePrice
					- mKLineData[i - 1].openPrice);
			X = (mKLineData[i].closePrice - mKLineData[i - 1].closePrice)
					+ (mKLineData[i].closePrice - mKLineData[i].openPrice) / 2
					+ (mKLineData[i - 1].closePrice - mKLineData[i - 1].openPrice);
			// The largest of A, B and C picks M. On a tie the later test wins, so C's formula
			// applies whenever C equals the maximum, and B's applies when A and B tie above C.
			M = 0;
			if (A >= B && A >= C) {
				M = A + B / 2 + D / 4;
			}
			if (B >= A && B >= C) {
				M = B + A / 2 + D / 4;
			}
			if (C >= A && C >= B) {
				M = C + D / 4;
			}
			R = Math.max(A, B);
			// When R is nonzero, A or B is positive, so the largest of A, B and C is positive and
			// M is never 0 here. Example: previous bar open 10, close 12, low 9; today open 12,
			// high 15, low 11, close 14. That gives A=3, B=1, C=6, D=2, X=5, M=6.5 and R=3, so
			// temp is 5*50/6.5*3/3 ≈ 38.46.
			if (R != 0) {
				E = X * 50 / M;
				R = E * R;
				temp = R / 3;
			}
			mData[0][i] = mData[0][i - 1] + temp;
		}
	}

	private void getASIPaintData() {
		/* asi */
		mLinePaintData.clear();
		float ratio = mIndicatorParams.getRatio();// 每个蜡烛所占的宽度
		float rectWidth = ratio / 2;// 起始蜡烛的中线在x轴上的偏移
		float x, y;// 每个指标数据所在x轴坐标
		// Pixels per value unit over the height left below one font line. With height 200, font
		// 20, max 100 and min 0, ky is 1.8, and a value of 50 lands 20+90=110 px below mRect.top.
		float ky = (mRect.height() - mFontHeight)
				/ (mPaintMaxValue - mPaintMinValue);
		for (int i = mIndicatorParams.begin; i <= mIndicatorParams.end; i++) {
			// Index 0 gets no point but still advances x, so each later point stays centred on its
			// candle slot i-begin.
			if (0 == i) {// 第一天不画线
				rectWidth += ratio;
				continue;
			}
			PointPaintUnit point = new PointPaintUnit();
			x = rectWidth;
			y = mFontHeight + (mPaintMaxValue - mData[0][i]) * ky;
			x += mRect.left;
			y += mRect.top;
			point.x = x;
			point.y = y;
			mLinePaintData.add(point);
			rectWidth += ratio;
		}
	}

	private TextPaintUnit[] descriptionPaintData = new TextPaintUnit[2];

	@Override
	public void getDescriptionData(int cursorIndex) {
		super.getDescriptionData(cursorIndex);
		if (cursorIndex == -1) {
			return;
		}
		// Items are laid out left to right from 4 px inside the chart, each moving the next one
		// right by its measured width plus mFontWidth2.
		float paintWidth = mRect.left + 4;
		TextPaintUnit descriptionPaintUnit = new TextPaintUnit();
		descriptionPaintUnit.text = mIndicatorName;
		descriptionPaintUnit.color = mColor.clItem;
		descriptionPaintUnit.x = paintWidth;
		descriptionPaintUnit.y = mRect.top - mFontMetrics.top;
		descriptionPaintData[0] = descriptionPaintUnit;
		paintWidth += mPaint.measureText(descriptionPaintUnit.text)
				+ mFontWidth2;
		for (int i = 0; i < mParamNames.length; i++) {
			descriptionPaintUnit = new TextPaintUnit();
			descriptionPaintUnit.text = mParamNames[i]
					+ CommonUtils.FloatToString(mData[i][cursorIndex],
							mPrecision);
			descriptionPaintUnit.color = mColor.clIndicator[i];
			descriptionPaintUnit.x = paintWidth;
			descriptionPaintUnit.y = mRect.top - mFontMetrics.top;
			descriptionPaintData[i + 1] = descriptionPaintUnit;
			paintWidth += mPaint.measureText(descriptionPaintUnit.text)
					+ mFontWidth2;
		}
	}

	private void paintDescription(Canvas canvas) {
		mPaint.setStyle(Paint.Style.FILL);
		float paintNextRectWidth;
		// Relies on getDescriptionData having filled both slots. The first item that would pass
		// mRect.right stops the loop, so every item after it is hidden as well.
		for (int i = 0; i < descriptionPaintData.length; i++) {// 逐条画指标值名称
			// 超出画布右边界时停止绘制
			paintNextRectWidth = descriptionPaintData[i].x
					+ mPaint.measureText(descriptionPaintData[i].text);
			if (paintNextRectWidth > mRect.right) {
				break;
			}
			mPaint.setColor(descriptionPaintData[i].color);
			canvas.drawText(descriptionPaintData[i].text,
					descriptionPaintData[i].x, descriptionPaintData[i].y,
					mPaint);
		}
	}
}
