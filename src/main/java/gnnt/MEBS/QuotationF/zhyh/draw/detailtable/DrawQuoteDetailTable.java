/*
 * Lays out and paints a compact detail table for a quote: four rows of price statistics in two
 * columns, a sell-one and a buy-one row, and the two most recent trades. Each of the three set
 * methods takes its target Rect, clears its text list, and precomputes every string with its color
 * and baseline position. paintDetailTable then only draws the outer border, two divider lines and
 * the stored texts, so the set methods must run before painting for anything besides the border to
 * appear. Prices are colored against the previous settlement price, and zero or missing values
 * show the default placeholder string. Buy/sell hit testing reads the stored text positions back
 * in groups of three.
 */
package gnnt.MEBS.QuotationF.zhyh.draw.detailtable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import gnnt.MEBS.QuotationF.zhyh.RHColor;
import gnnt.MEBS.QuotationF.zhyh.utils.CommonUtils;
import gnnt.MEBS.QuotationF.zhyh.vo.TextPaintUnit;
import gnnt.MEBS.QuotationF.zhyh.vo.response.BillDataResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.QuoteResponseVO;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 报价市场(市场类型3、5)的详情表：行情四行，买一卖一两行，最新两笔成交
 */
public class DrawQuoteDetailTable extends BaseDrawDetailTable {
	private ArrayList<TextPaintUnit> mQuoteTexts = new ArrayList<TextPaintUnit>();// 行情部分
	private ArrayList<TextPaintUnit> mBillTexts = new ArrayList<TextPaintUnit>();// 明细部分
	private ArrayList<TextPaintUnit> mBuySellTexts = new ArrayList<TextPaintUnit>();// 买卖盘部分，每档三个字符
	/**
	 * Regions from the last set calls; they are null until set, which paintDetailTable checks
	 * before drawing the dividers.
	 */
	private Rect mQuoteRect;
	private Rect mBillRect;
	private Rect mBuySellRect;

	public DrawQuoteDetailTable(Context context, RHColor color) {
		super(context, color);
		// One dip of horizontal gap, used between the two quote columns and in the width budget.
		mHGap = DisplayUtil.dip2px(context, 1);
	}

	@Override
	public void paintDetailTable(Canvas canvas, Rect rect) {
		// 画外边框
		mPaint.setStyle(Paint.Style.STROKE);
		// Antialiasing is off for the border and dividers so one-pixel lines stay crisp; it is
		// turned back on before text is drawn.
		mPaint.setAntiAlias(false);
		mPaint.setColor(mColor.clDivider);
		canvas.drawRect(rect, mPaint);
		if (mQuoteRect != null) {
			// Vertical divider at the quote area's left edge, then a horizontal divider under the
			// buy/sell area.
			canvas.drawLine(mQuoteRect.left, mQuoteRect.top, mQuoteRect.left, mQuoteRect.bottom, mPaint);
		}
		if (mBuySellRect != null) {
			canvas.drawLine(mBuySellRect.left, mBuySellRect.bottom, mBuySellRect.right, mBuySellRect.bottom, mPaint);
		}
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAntiAlias(true);
		paintTexts(canvas, mQuoteTexts);
		paintTexts(canvas, mBuySellTexts);
		paintTexts(canvas, mBillTexts);
	}

	private void paintTexts(Canvas canvas, ArrayList<TextPaintUnit> texts) {
		for (int i = 0; i < texts.size(); i++) {
			mPaint.setColor(texts.get(i).color);
			canvas.drawText(texts.get(i).text, texts.get(i).x, texts.get(i).y, mPaint);
		}
	}

	@Override
	public int getHeight() {
		// Four text rows, each one font height plus mVGap.
		return (mFontHeight + mVGap) * 4;
	}

	@Override
	public int getWidth() {
		// Width budget of eight Chinese-character widths, 28 Latin-character widths and two
		// horizontal gaps.
		return (int) mFontWidth2 * 8 + (int) mFontWidth1 * 4 * 7 + mHGap * 2;
	}

	/**
	 * 不依赖实例，按默认字体计算高度(行情四行加买卖盘两行)
	 */
	public static int getHeightStatic(Context context) {
		// A throwaway Paint with the same typeface name and 10sp size lets the height be known
		// before any table instance exists; the result is six rows of font height plus mVGap.
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.create("字体", Typeface.NORMAL));
		paint.setTextSize(DisplayUtil.sp2px(context, 10));
		int fontHeight = (int) (paint.getFontMetrics().bottom - paint.getFontMetrics().top);
		return (fontHeight + mVGap) * 6;
	}

	private int getPriceColor(float curValue, float compareValue) {
		// Above the comparison value gives clIncrease, below gives clDecrease, and equal gives
		// clEqual; e.g. 101 against 100 uses the increase color.
		return curValue > compareValue ? mColor.clIncrease : (curValue < compareValue ? mColor.clDecrease : mColor.clEqual);
	}

	private TextPaintUnit addText(ArrayList<TextPaintUnit> texts, String text, int color, float x, float y) {
		TextPaintUnit unit = new TextPaintUnit();
		unit.text = text;
		unit.color = color;
		unit.x = x;
		unit.y = y;
		texts.add(unit);
		return unit;
	}

	/** 一行的左右两组：名称左对齐，数值右对齐 */
	private void addPair(int row, int column, String label, String value, int color) {
		// Subtracting the negative ascent top puts the text's top at the row's top edge; e.g. row
		// 1, font height 14 and top -11 give a baseline at rect.top + 25.
		float y = mQuoteRect.top + mFontHeight * row - mFontMetrics.top;
		// Column 0 starts one side gap in from the left; column 1 starts half the width plus half
		// a gap further right.
		float left = mQuoteRect.left + mSideGap + column * (mQuoteRect.width() / 2 + mHGap / 2);
		// Column 0's values end half a gap before the midline and column 1's end one side gap
		// before the right edge; each value is shifted left by its measured width so it is
		// right-aligned.
		float right = column == 0 ? mQuoteRect.left + mQuoteRect.width() / 2 - mHGap / 2 : mQuoteRect.right - mSideGap;
		addText(mQuoteTexts, label, mColor.clItem, left, y);
		addText(mQuoteTexts, value, color, right - mPaint.measureText(value), y);
	}

	private String price(float value, int precision) {
		// Zero or negative means no price and shows defaultStr; otherwise the value is formatted
		// to precision decimals.
		return value <= 0 ? defaultStr : CommonUtils.FloatToString(value, precision);
	}

	@Override
	public void setQuoteTexts(Rect rect, QuoteResponseVO.Quote quote, int marketType, int precision) {
		mQuoteRect = rect;
		mQuoteTexts.clear();
		// Change and change percent need both a current price and a previous settlement price,
		// which also keeps the percent from dividing by zero; e.g. current 105 and previous 100
		// give a change of 5 and 5.00%.
		boolean hasQuote = quote != null && quote.curPrice > 0 && quote.yesterBalancePrice > 0;
		float yester = quote == null ? 0 : quote.yesterBalancePrice;
		addPair(0, 0, "最新", hasQuote ? price(quote.curPrice, precision) : defaultStr,
				hasQuote ? getPriceColor(quote.curPrice, yester) : mColor.clNumber);
		addPair(0, 1, "涨跌", hasQuote ? CommonUtils.FloatToString(quote.curPrice - yester, precision) : defaultStr,
				hasQuote ? getPriceColor(quote.curPrice, yester) : mColor.clNumber);
		addPair(1, 0, "涨幅", hasQuote ? CommonUtils.FloatToString((quote.curPrice - yester) / yester * 100, 2) + "%" : defaultStr,
				hasQuote ? getPriceColor(quote.curPrice, yester) : mColor.clNumber);
		addPair(1, 1, "均价", quote == null ? defaultStr : price(quote.balancePrice, precision),
				quote == null ? mColor.clNumber : getPriceColor(quote.balancePrice, yester));
		addPair(2, 0, "开盘", quote == null ? defaultStr : price(quote.openPrice, precision),
				quote == null ? mColor.clNumber : getPriceColor(quote.openPrice, yester));
		addPair(2, 1, "最高", quote == null ? defaultStr : price(quote.highPrice, precision),
				quote == null ? mColor.clNumber : getPriceColor(quote.highPrice, yester));
		// The previous settlement is the comparison base, so it is always drawn in the equal
		// color.
		addPair(3, 0, "昨结", quote == null ? defaultStr : price(yester, precision), mColor.clEqual);
		addPair(3, 1, "最低", quote == null ? defaultStr : price(quote.lowPrice, precision),
				quote == null ? mColor.clNumber : getPriceColor(quote.lowPrice, yester));
	}

	@Override
	public void setBuySellTexts(Rect rect, QuoteResponseVO.Quote quote, int precision, int bsCount) {
		mBuySellRect = rect;
		mBuySellTexts.clear();
		// Only the first level of bsList is shown; a null quote or an empty list leaves both rows
		// as placeholders.
		QuoteResponseVO.BSPriceAmount bs = quote == null || quote.bsList.isEmpty() ? null : quote.bsList.get(0);
		float yester = quote == null ? 0 : quote.yesterBalancePrice;
		// 卖一在上，买一在下
		for (int i = 0; i < 2; i++) {
			// Row i's baseline inside the buy/sell rect: i 0 is sell one, i 1 is buy one.
			float y = mBuySellRect.top + mFontHeight * i - mFontMetrics.top;
			float price = bs == null ? 0 : (i == 0 ? bs.sellPrice : bs.buyPrice);
			int amount = bs == null ? 0 : (i == 0 ? bs.sellAmount : bs.buyAmount);
			// Each row appends exactly three units in the order label, price, amount;
			// getEveryBSIndex, getEveryBSRect and getEveryBSPrice index by that layout.
			addText(mBuySellTexts, i == 0 ? "卖一" : "买一", mColor.clItem, mBuySellRect.left + mSideGap, y);
			String priceText = price(price, precision);
			// The price is centered on the rect's midline, and a missing price uses the plain
			// number color.
			addText(mBuySellTexts, priceText, price <= 0 ? mColor.clNumber : getPriceColor(price, yester),
					mBuySellRect.left + mBuySellRect.width() / 2 - mPaint.measureText(priceText) / 2, y);
			// The amount is right-aligned one side gap from the right edge; zero or negative shows
			// defaultStr.
			String amountText = amount <= 0 ? defaultStr : String.valueOf(amount);
			addText(mBuySellTexts, amountText, mColor.clVolume, mBuySellRect.right - mPaint.measureText(amountText) - mSideGap, y);
		}
	}

	@Override
	public void setBillTexts(Rect rect, QuoteResponseVO.Quote quote, Vector<BillDataResponseVO.BillData> billList, int precision) {
		mBillRect = rect;
		mBillTexts.clear();
		// With no trades the bill list stays empty, so nothing is drawn in that area.
		if (billList == null || billList.isEmpty()) {
			return;
		}
		float yester = quote == null ? 0 : quote.yesterBalancePrice;
		// At most the last two trades are shown, the older one first.
		int rows = Math.min(2, billList.size());
		for (int i = 0; i < rows; i++) {
			// Index of the i-th shown trade; e.g. a list of 5 with 2 rows gives indexes 3 and 4.
			int index = billList.size() - rows + i;
			BillDataResponseVO.BillData bill = billList.get(index);
			// totalAmount is cumulative, so a trade's volume is the difference from the previous
			// entry, and the first entry uses its own total; e.g. totals 1200 then 1250 give 50.
			long volume = index == 0 ? bill.totalAmount : bill.totalAmount - billList.get(index - 1).totalAmount;
			float y = mBillRect.top + mFontHeight * i - mFontMetrics.top;
			addText(mBillTexts, CommonUtils.HHMMSSIntToString(bill.tradeTime), mColor.clItem, mBillRect.left + mSideGap, y);
			String priceText = price(bill.curPrice, precision);
			addText(mBillTexts, priceText, getPriceColor(bill.curPrice, yester),
					mBillRect.left + mBillRect.width() / 2 - mPaint.measureText(priceText) / 2, y);
			String amountText = String.valueOf(volume);
			addText(mBillTexts, amountText, mColor.clVolume, mBillRect.right - mPaint.measureText(amountText) - mSideGap, y);
		}
	}

	@Override
	public int getEveryBSIndex(float x, float y) {
		// Before setBuySellTexts has run there are no rows to hit.
		if (mBuySellRect == null) {
			return -1;
		}
		// Steps by three because each row adds three text units; i / 3 is the row index, 0 for
		// sell one and 1 for buy one.
		for (int i = 0; i < mBuySellTexts.size(); i += 3) {
			if (getEveryBSRect(i / 3).contains((int) x, (int) y)) {
				return i / 3;
			}
		}
		return -1;
	}

	@Override
	public Rect getEveryBSRect(int index) {
		Rect rect = new Rect();
		rect.left = mBuySellRect.left;
		rect.right = mBuySellRect.right;
		// The row rectangle spans the full width; its bottom is the label baseline plus the
		// descent, and its top is one font height above that.
		rect.bottom = (int) (mBuySellTexts.get(index * 3).y + mFontMetrics.bottom);
		rect.top = rect.bottom - mFontHeight;
		return rect;
	}

	@Override
	public String getEveryBSPrice(int index) {
		// The second unit of each row is its price text, which is defaultStr when no price was
		// set.
		return mBuySellTexts.get(index * 3 + 1).text;
	}
}
