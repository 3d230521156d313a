/*
 * Shared base for chart indicators: it holds the paint and font metrics built at construction, the
 * full bar array, the target rect, and per-line indicator values whose indexes match the bars.
 * makePaintData stores the data and rect and, when the data is non-empty, calls the subclass's
 * getMarkAndDot to compute the values, the value range, the scale texts and the dotted lines.
 * paint then draws the frame, the dotted lines and the scale texts from those arrays. The helpers
 * widen the value range over the visible begin..end window and compute simple moving averages.
 */
package gnnt.MEBS.QuotationF.zhyh.draw.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import gnnt.MEBS.QuotationF.zhyh.RHColor;
import gnnt.MEBS.QuotationF.zhyh.utils.CommonUtils;
import gnnt.MEBS.QuotationF.zhyh.vo.BeeLinePaintUnit;
import gnnt.MEBS.QuotationF.zhyh.vo.KLineData;
import gnnt.MEBS.QuotationF.zhyh.vo.TextPaintUnit;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;

/**
 * 指标基类：保存K线数据和绘图区域，画边框、左侧刻度和虚线，提供求最值和移动平均的方法
 */
public abstract class IndicatorBase {
	public Context mContext;
	public IndicatorParams mIndicatorParams;
	public RHColor mColor;
	public Paint mPaint;
	public Paint.FontMetrics mFontMetrics;
	public int mFontHeight;
	/** 英文字宽 */
	public float mFontWidth1;
	/** 中文字宽 */
	public float mFontWidth2;
	/** 绘图区域 */
	public Rect mRect;
	/** 全部K线数据，画mIndicatorParams.begin到end之间的部分 */
	public KLineData[] mKLineData;
	/** 指标数据，每条线一组，下标与K线相同 */
	public float[][] mData;
	/**
	 * Vertical value range for the visible window; getValueMaxMin only widens it from what it
	 * already holds, so it must be seeded first, and zeroEmptyRange treats a max still below the
	 * min as nothing computed.
	 */
	public float mPaintMaxValue;
	public float mPaintMinValue;
	public String mIndicatorName = "";
	public String[] mParamNames = new String[0];
	/** 数值精度 */
	public int mPrecision;
	/** 十字光标所在的K线下标，-1为没有 */
	public int mCursorIndex = -1;
	/** 左侧刻度个数 */
	public int mRectLeftMarkNum = 2;
	/** 虚线条数 */
	public int mRectDotNum = 1;
	/** 左侧刻度文字 */
	public TextPaintUnit[] mKLRectPriceTexts = new TextPaintUnit[2];
	/** 区域中的虚线 */
	public BeeLinePaintUnit[] mKLRectDotLines = new BeeLinePaintUnit[1];

	/**
	 * @param precision 数值精度，子类可另行设置
	 */
	public IndicatorBase(Context context, IndicatorParams indicatorParams, int precision, RHColor color) {
		mContext = context;
		mIndicatorParams = indicatorParams;
		mPrecision = precision;
		mColor = color;
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setTypeface(Typeface.create("字体", Typeface.NORMAL));
		mPaint.setTextSize(DisplayUtil.sp2px(context, 10));
		mFontMetrics = mPaint.getFontMetrics();
		// Line height is bottom minus the negative top, truncated to int; the widths of "a" and
		// "中" serve as the Latin and Chinese character widths.
		mFontHeight = (int) (mFontMetrics.bottom - mFontMetrics.top);
		mFontWidth1 = mPaint.measureText("a");
		mFontWidth2 = mPaint.measureText("中");
	}

	/**
	 * 画边框、左侧刻度和虚线
	 */
	public void paint(Canvas canvas) {
		// Nothing can be drawn until makePaintData has supplied a rect.
		if (mRect == null) {
			return;
		}
		// A stroke width of 0 draws hairlines, and antialiasing is off for crisp grid lines; it is
		// restored before the text is drawn.
		mPaint.setStrokeWidth(0);
		mPaint.setAntiAlias(false);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(mColor.clGrid);
		canvas.drawRect(mRect, mPaint);
		for (int i = 0; i < mKLRectDotLines.length; i++) {
			BeeLinePaintUnit line = mKLRectDotLines[i];
			// Null entries are skipped, so subclasses may leave unused slots empty.
			if (line != null) {
				CommonUtils.DrawDotLine(canvas, (int) line.startX, (int) line.startY, (int) line.endX, (int) line.endY, mPaint);
			}
		}
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < mKLRectPriceTexts.length; i++) {
			TextPaintUnit text = mKLRectPriceTexts[i];
			if (text != null) {
				mPaint.setColor(text.color);
				canvas.drawText(text.text, text.x, text.y, mPaint);
			}
		}
	}

	/**
	 * 保存数据和区域，有数据时计算指标数据、最值和刻度
	 */
	public void makePaintData(KLineData[] data, Rect rect) {
		mKLineData = data;
		mRect = rect;
		// With null or empty data, getMarkAndDot is skipped and earlier computed values stay as
		// they were.
		if (data != null && data.length > 0) {
			getMarkAndDot(mPrecision);
		}
	}

	/**
	 * 记下十字光标所在的K线下标，子类据此生成描述文字
	 */
	public void getDescriptionData(int cursorIndex) {
		mCursorIndex = cursorIndex;
	}

	/**
	 * 计算指标数据、最大最小值、左侧刻度和虚线
	 */
	protected abstract void getMarkAndDot(int precision);

	/**
	 * 用data在当前屏(begin到end)、下标不小于firstIndex的值扩展mPaintMaxValue和mPaintMinValue
	 */
	protected void getValueMaxMin(float[] data, int firstIndex) {
		if (data == null) {
			return;
		}
		// The scan is clamped to the array's last index and starts at the later of begin and
		// firstIndex, so values before a series becomes defined do not pull the range; e.g. begin
		// 10, firstIndex 19 and end 50 scan 19..50.
		int end = Math.min(mIndicatorParams.end, data.length - 1);
		for (int i = Math.max(mIndicatorParams.begin, firstIndex); i <= end; i++) {
			if (data[i] > mPaintMaxValue) {
				mPaintMaxValue = data[i];
			}
			if (data[i] < mPaintMinValue) {
				mPaintMinValue = data[i];
			}
		}
	}

	/**
	 * 当前屏没有算出任何值时(最大值仍小于最小值)按0处理，之后的放宽使其成为0到2
	 */
	protected void zeroEmptyRange() {
		if (mPaintMaxValue < mPaintMinValue) {
			mPaintMaxValue = 0;
			mPaintMinValue = 0;
		}
	}

	/**
	 * 收盘价的n日均线，不足n条的位置为0
	 */
	protected void getCloseAverage(int n, float[] dst) {
		// Running sum over a sliding window: each step adds the newest close and drops the one n
		// back; e.g. n 3 with closes 10, 11, 12, 13 gives 0, 0, 11, 12.
		double sum = 0;
		// Stops at the shorter of the bar array and dst.
		for (int i = 0; i < mKLineData.length && i < dst.length; i++) {
			sum += mKLineData[i].closePrice;
			if (i >= n) {
				sum -= mKLineData[i - n].closePrice;
			}
			dst[i] = i >= n - 1 ? (float) (sum / n) : 0;
		}
	}

	/**
	 * src从start起有效，dst[i]为src[i-n+1..i]的平均值，i从start+n-1到end-1；src与dst可以是同一数组
	 */
	protected void getAverage(int start, int end, int n, float[] src, float[] dst) {
		// A non-positive window leaves dst unchanged.
		if (n <= 0) {
			return;
		}
		// Averages are read from a copy, so when src and dst are the same array, values already
		// written are not fed into later windows.
		float[] values = src.clone();
		// Positions before start+n-1 are not written; e.g. start 5, n 3 and src values 2, 4, 6 at
		// indexes 5..7 give dst[7] = 4.
		for (int i = start + n - 1; i < end; i++) {
			double sum = 0;
			for (int j = i - n + 1; j <= i; j++) {
				sum += values[j];
			}
			dst[i] = (float) (sum / n);
		}
	}
}
