/*
 * Draws a three-part detail panel on an Android Canvas: a quote summary grid, a list of recent
 * trades, and five-level order book rows labelled 挂 and 摘. The setQuoteTexts, setBillTexts and
 * setBuySellTexts methods each take a target Rect and response data, and turn them into
 * TextPaintUnit lists that already hold text, colour and baseline position. paintDetailTable then
 * only replays those lists, so a set method must run before its section shows any text, and a
 * section whose rect is still null is skipped. The hit-test methods getEveryBSIndex,
 * getEveryBSRect and getEveryBSPrice read the order book list in groups of three units per row.
 */
package gnnt.MEBS.QuotationF.zhyh.draw.detailtable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import gnnt.MEBS.QuotationF.zhyh.RHColor;
import gnnt.MEBS.QuotationF.zhyh.utils.CommonUtils;
import gnnt.MEBS.QuotationF.zhyh.vo.TextPaintUnit;
import gnnt.MEBS.QuotationF.zhyh.vo.response.BillDataResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.QuoteResponseVO;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 由行情、明细、挂摘盘三部分组成的详细表格
 */
public class DrawOtherDetailTable extends BaseDrawDetailTable {
	private final String TAG = "DrawOtherDetailTable";// log tag
	/**
	 * Holds 18 units in a fixed order, filled by setQuoteTexts: four rows of label, value, label,
	 * value, then a turnover label and value.
	 */
	private ArrayList<TextPaintUnit> mQuoteTexts = new ArrayList<TextPaintUnit>();// 行情部分一组字符
	/**
	 * Holds four units per trade row in the order time, price, amount, arrow; setBillTexts relies
	 * on this stride to copy positions from the row above.
	 */
	private ArrayList<TextPaintUnit> mBillTexts = new ArrayList<TextPaintUnit>();// 明细部分一组字符
	/**
	 * Holds three units per order book row (label, price, amount): all sell levels first, then all
	 * buy levels.
	 */
	private ArrayList<TextPaintUnit> mBuySellTexts = new ArrayList<TextPaintUnit>();// 买卖盘部分一组字符
	/**
	 * Points to the same list object as mBuySellTexts once setBuySellTexts has run; the three
	 * hit-test methods read this list with a stride of three.
	 */
	private ArrayList<TextPaintUnit> mBuySellPartTexts = new ArrayList<TextPaintUnit>();// 买卖盘部分一组部分字符
	private Rect mQuoteRect;// 行情部分字符区域
	private Rect mBillRect;// 明细部分字符显示区域
	private Rect mBuySellRect;// 买卖盘部分字符显示区域
	/**
	 * Supplies the level labels, so at most five levels per side can be labelled.
	 */
	private String[] bsNum = { "①", "②", "③", "④", "⑤" };// 买卖盘档次序号

	public DrawOtherDetailTable(Context context, RHColor color) {
		super(context, color);
		// mHGap is the gap between the left and right halves of the quote grid; getWidth adds it
		// twice.
		if (mIsH) {// 横屏
			mHGap = DisplayUtil.dip2px(context, 1);
		} else {// 竖屏
			mHGap = DisplayUtil.dip2px(context, 1);
		}
	}

	/**
	 * The shared mPaint is switched to an unsmoothed stroke for the border and then put back to
	 * filled, antialiased mode, because the section painters that follow expect that state before
	 * they draw text.
	 */
	@Override
	public void paintDetailTable(Canvas canvas, Rect visibleRect) {
		// 画外边框
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setAntiAlias(false);
		mPaint.setColor(mColor.clDivider);
		canvas.drawRect(visibleRect, mPaint);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAntiAlias(true);
		// 画行情部分
		paintQuote(canvas);
		// 画明细部分
		paintBill(canvas);
		// 画买卖盘部分
		paintBuySell(canvas);
	}

	// 画行情部分
	private void paintQuote(Canvas canvas) {
		// Stays blank until setQuoteTexts has supplied a rect.
		if (mQuoteRect == null) {
			return;
		}
		// 画分割线
		mPaint.setColor(mColor.clDivider);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setAntiAlias(false);
		// Vertical divider along the section's left edge, spanning its full height.
		canvas.drawLine(mQuoteRect.left, mQuoteRect.top, mQuoteRect.left, mQuoteRect.bottom, mPaint);
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		// 画字符
		for (int i = 0; i < mQuoteTexts.size(); i++) {
			mPaint.setColor(mQuoteTexts.get(i).color);
			canvas.drawText(mQuoteTexts.get(i).text, mQuoteTexts.get(i).x, mQuoteTexts.get(i).y, mPaint);
			// 补画最下一条分割线
			if (i == mQuoteTexts.size() - 1) {
				mPaint.setColor(mColor.clDivider);
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setAntiAlias(false);
				canvas.drawLine(mQuoteRect.left, mQuoteTexts.get(i).y + mFontMetrics.bottom, mQuoteRect.right, mQuoteTexts.get(i).y
						+ mFontMetrics.bottom, mPaint);
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setAntiAlias(true);
			}
		}
	}

	// 画明细部分
	private void paintBill(Canvas canvas) {
		if (mBillRect == null) {
			return;
		}
		// 画分割线
		mPaint.setColor(mColor.clDivider);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setAntiAlias(false);
		canvas.drawLine(mBillRect.left, mBillRect.top, mBillRect.left, mBillRect.bottom, mPaint);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAntiAlias(true);
		// 画字符
		if (mBillTexts.size() == 0) {
			return;
		}
		for (int i = 0; i < mBillTexts.size(); i++) {
			mPaint.setColor(mBillTexts.get(i).color);
			canvas.drawText(mBillTexts.get(i).text, mBillTexts.get(i).x, mBillTexts.get(i).y, mPaint);
		}
	}

	// 画买卖盘部分
	private void paintBuySell(Canvas canvas) {
		if (mBuySellRect == null) {
			return;
		}
		// 画分割线
		mPaint.setColor(mColor.clDivider);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setAntiAlias(false);
		// The divider sits five rows below the top. Sell rows end at the vertical centre and buy
		// rows start there, so this line marks the split when the rect is ten rows tall.
		canvas.drawLine(mBuySellRect.left, mBuySellRect.top + mFontHeight * 5, mBuySellRect.right, mBuySellRect.top + mFontHeight
				* 5, mPaint);
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		// 画字符
		for (int i = 0; i < mBuySellTexts.size(); i++) {
			mPaint.setColor(mBuySellTexts.get(i).color);
			canvas.drawText(mBuySellTexts.get(i).text, mBuySellTexts.get(i).x, mBuySellTexts.get(i).y, mPaint);
		}
	}

	@Override
	public int getHeight() {
		// Eight rows of font height plus vertical gap, e.g. a 20px font with a 4px gap gives
		// (20+4)*8 = 192.
		return (mFontHeight + mVGap) * 8;
	}

	@Override
	public int getWidth() {
		// Each width is cast to int before multiplying, so fractions are dropped per glyph. With
		// mFontWidth2=20, mFontWidth1=10 and mHGap=2 the result is 180 + 280 + 4 = 464.
		return (int) mFontWidth2 * 9 + (int) mFontWidth1 * 4 * 7 + mHGap * 2;
	}

	// 计算买卖委托差及比例([0]比例，[1]委托差)
	private float[] computeConsignDiffRate(QuoteResponseVO.Quote quote, int startDepth) {
		// Returns null for a missing quote or an empty level list; callers must handle that before
		// reading the array.
		float[] consignDR = null;
		if (quote == null || quote.bsList == null || quote.bsList.size() <= 0) {
			return consignDR;
		}
		consignDR = new float[2];
		float totalBuyAmountAll = 0;// 买委托量总和
		float totalSellAmountAll = 0;// 卖委托量总和
		// Sums only the first startDepth levels, or fewer if the list is shorter.
		for (int i = 0; i < startDepth && i < quote.bsList.size(); i++) {
			totalBuyAmountAll += quote.bsList.get(i).buyAmount;
			totalSellAmountAll += quote.bsList.get(i).sellAmount;
		}
		// Both totals zero would divide by zero, so both outputs are set to 0 instead.
		if (totalBuyAmountAll == 0 && totalSellAmountAll == 0) {// 除数为0
			consignDR[1] = 0;
			consignDR[0] = 0;
		} else {
			consignDR[1] = totalBuyAmountAll - totalSellAmountAll;
			// Rate is the imbalance as a percent of all volume: buy 300 and sell 100 give a
			// difference of 200 and 200/400*100 = 50.
			consignDR[0] = consignDR[1] / (totalBuyAmountAll + totalSellAmountAll) * (float) 100;
		}
		return consignDR;
	}

	// 根据当前值与比较值计算颜色
	private int getPriceColor(float curValue, float compareValue) {
		int color;
		if (curValue > compareValue) {
			color = mColor.clIncrease;
		} else if (curValue < compareValue) {
			color = mColor.clDecrease;
		} else {
			color = mColor.clEqual;
		}
		return color;
	}

	// 获取箭头0上涨、1下跌、2平盘
	private byte getArrow(BillDataResponseVO.BillData beforeBD, BillDataResponseVO.BillData currentBD) {
		// Defaults to 2 (flat), which is the result when no previous trade is given.
		byte arrow = 2;
		if (beforeBD != null) {// 有前一条明细
			// A previous bid at or below 0.001 is treated as having no bid, and the tick is marked
			// down.
			if (beforeBD.buyPrice <= (float) 0.001) {
				arrow = 1;
			} else {
				if (currentBD.curPrice >= beforeBD.sellPrice) {
					arrow = 0;
				} else if (currentBD.curPrice <= beforeBD.buyPrice) {
					arrow = 1;
				} else {
					// Distances are scaled by 1000 and truncated to int, so differences below
					// 0.001 count as equal. With bid 10.0, ask 10.4 and price 10.1, distanceBuy is
					// about 100 and distanceSell about 300, so the price is nearer the bid and the
					// result is 1 (down).
					int distanceSell = (int) ((beforeBD.sellPrice - currentBD.curPrice) * 1000);
					int distanceBuy = (int) ((currentBD.curPrice - beforeBD.buyPrice) * 1000);
					if (distanceSell < distanceBuy) {// 更靠近卖盘
						arrow = 0;
					} else if (distanceSell > distanceBuy) {// 更靠近买盘
						arrow = 1;
					} else {
						arrow = 2;
					}
				}
			}
		}
		return arrow;
	}

	@Override
	public void setQuoteTexts(Rect rect, QuoteResponseVO.Quote quote, int startDepth, int priceLen) {
		// The rect is stored and used directly for every position below, and the list is rebuilt
		// from scratch on each call.
		mQuoteRect = rect;
		mQuoteTexts.clear();
		TextPaintUnit tempTextUnit;
		// 第1行
		// 最新
		tempTextUnit = new TextPaintUnit();
		tempTextUnit.text = "最新";
		tempTextUnit.color = mColor.clItem;
		tempTextUnit.x = mQuoteRect.left + mSideGap;
		// fontMetrics.top is negative, so subtracting it puts the baseline where the tallest
		// glyph's top meets the row top.
		tempTextUnit.y = mQuoteRect.top - mFontMetrics.top;
		mQuoteTexts.add(tempTextUnit);
		// 最新价
		tempTextUnit = new TextPaintUnit();
		// With a null quote, a non-positive price or no previous settlement, the placeholder
		// defaultStr is shown in the neutral number colour.
		if (quote == null || quote.curPrice <= 0 || quote.yesterBalancePrice <= 0) {// 空数据处理
			tempTextUnit.color = mColor.clNumber;
			tempTextUnit.text = defaultStr;
		} else {
			tempTextUnit.color = getPriceColor(quote.curPrice, quote.yesterBalancePrice);
			tempTextUnit.text = CommonUtils.FloatToString(quote.curPrice, priceLen);
		}
		// Right-aligns the value so it ends half a gap left of the centre line; the right-half
		// label starts half a gap right of it.
		tempTextUnit.x = mQuoteRect.left + mQuoteRect.width() / 2 - mPaint.measureText(tempTextUnit.text) - mHGap / 2;
		tempTextUnit.y = mQuoteRect.top - mFontMetrics.top;
		mQuoteTexts.add(tempTextUnit);
		// 平均
		tempTextUnit = new TextPaintUnit();
		tempTextUnit.text = "平均";
		tempTextUnit.color = mColor.clItem;
		tempTextUnit.x = mQuoteRect.left + mQuoteRect.width() / 2 + mHGap / 2;
		tempTextUnit.y = mQuoteRect.top - mFontMetrics.top;
		mQuoteTexts.add(tempTextUnit);
		// 平均值
		tempTextUnit = new TextPaintUnit();
		if (quote == null || quote.balancePrice <= 0 || quote.yesterBalancePrice <= 0) {// 空数据处理
			tempTextUnit.color = mColor.clNumber;
			tempTextUnit.text = defaultStr;
		} else {
			tempTextUnit.color = getPriceColor(quote.balancePrice, quote.yesterBalancePrice);
			tempTextUnit.text = CommonUtils.FloatToString(quote.balancePrice, priceLen);
		}
		// Right-half values are right-aligned to the rect edge minus the side gap.
		tempTextUnit.x = mQuoteRect.right - mPaint.measureText(tempTextUnit.text) - mSideGap;
		tempTextUnit.y = mQuoteRect.top - mFontMetrics.top;
		mQuoteTexts.add(tempTextUnit);
		// 第2行
		// 开始价
		tempTextUnit = new TextPaintUnit();
		tempTextUnit.text = "开始价";
		tempTextUnit.color = mColor.clItem;
		tempTextUnit.x = mQuoteRect.left + mSideGap;
		tempTextUnit.y = mQuoteRect.top + mFontHeight - mFontMetrics.top;
		mQuoteTexts.add(tempTextUnit);
		// 开始价值
		tempTextUnit = new TextPaintUnit();
		if (quote == null || quote.openPrice <= 0 || quote.yesterBalancePrice <= 0) {// 空数据处理
			tempTextUnit.color = mColor.clNumber;
			tempTextUnit.text = defaultStr;
		} else {
			tempTextUnit.color = getPriceColor(quote.openPrice, quote.yesterBalancePrice);
			tempTextUnit.text = CommonUtils.FloatToString(quote.openPrice, priceLen);
		}
		tempTextUnit.x = mQuoteRect.left + mQuoteRect.width() / 2 - mPaint.measureText(tempTextUnit.text) - mHGap / 2;
		tempTextUnit.y = mQuoteRect.top + mFontHeight - mFontMetrics.top;
		mQuoteTexts.add(tempTextUnit);
		// 最高
		tempTextUnit = new TextPaintUnit();
		tempTextUnit.text = "最高";
		tempTextUnit.color = mColor.clItem;
		tempTextUnit.x = mQuoteRect.left + mQuoteRect.width() / 2 + mHGap / 2;
		tempTextUnit.y = mQuoteRect.top + mFontHeight - mFontMetrics.top;
		mQuoteTexts.add(tempTextUnit);
		// 最高价值
		tempTextUnit = new TextPaintUnit();
		if (quote == null || quote.highPrice <= 0 || quote.yesterBalancePrice <= 0) {// 空数据处理
			tempTextUnit.color = mColor.clNumber;
			tempTextUnit.text = defaultStr;
		} else {
			tempTextUnit.color = getPriceColor(quote.highPrice, quote.yesterBalancePrice);
			tempTextUnit.text = CommonUtils.FloatToString(quote.highPrice, priceLen);
		}
		tempTextUnit.x = mQuoteRect.right - mPaint.measureText(tempTextUnit.text) - mSideGap;
		tempTextUnit.y = mQuoteRect.top + mFontHeight - mFontMetrics.top;
		mQuoteTexts.add(tempTextUnit);
		// 第3行
		// 现量
		tempTextUnit = new TextPaintUnit();
		tempTextUnit.text = "现量";
		tempTextUnit.color = mColor.clItem;
		tempTextUnit.x = mQuoteRect.left + mSideGap;
		tempTextUnit.y = mQuoteRect.top + mFontHeight * 2 - mFontMetrics.top;
		mQuoteTexts.add(tempTextUnit);
		// 现量值
		tempTextUnit = new TextPaintUnit();
		if (quote == null || quote.curAmount <= 0) {// 空数据处理
			tempTextUnit.text = defaultStr;
		} else {
			// Volumes are shown as plain integers with no price formatting, and take the volume
			// colour whether or not data exists.
			tempTextUnit.text = String.valueOf(quote.curAmount);
		}
		tempTextUnit.color = mColor.clVolume;
		tempTextUnit.x = mQuoteRect.left + mQuoteRect.width() / 2 - mPaint.measureText(tempTextUnit.text) - mHGap / 2;
		tempTextUnit.y = mQuoteRect.top + mFontHeight * 2 - mFontMetrics.top;
		mQuoteTexts.add(tempTextUnit);
		// 最低
		tempTextUnit = new TextPaintUnit();
		tempTextUnit.text = "最低";
		tempTextUnit.color = mColor.clItem;
		tempTextUnit.x = mQuoteRect.left + mQuoteRect.width() / 2 + mHGap / 2;
		tempTextUnit.y = mQuoteRect.top + mFontHeight * 2 - mFontMetrics.top;
		mQuoteTexts.add(tempTextUnit);
		// 最低价值
		tempTextUnit = new TextPaintUnit();
		if (quote == null || quote.lowPrice <= 0 || quote.yesterBalancePrice <= 0) {// 空数据处理
			tempTextUnit.color = mColor.clNumber;
			tempTextUnit.text = defaultStr;
		} else {
			tempTextUnit.color = getPriceColor(quote.lowPrice, quote.yesterBalancePrice);
			tempTextUnit.text = CommonUtils.FloatToString(quote.lowPrice, priceLen);
		}
		tempTextUnit.x = mQuoteRect.right - mPaint.measureText(tempTextUnit.text) - mSideGap;
		tempTextUnit.y = mQuoteRect.top + mFontHeight * 2 - mFontMetrics.top;
		mQuoteTexts.add(tempTextUnit);
		// 第4行
		// 总量
		tempTextUnit = new TextPaintUnit();
		tempTextUnit.text = "总量";
		tempTextUnit.color = mColor.clItem;
		tempTextUnit.x = mQuoteRect.left + mSideGap;
		tempTextUnit.y = mQuoteRect.top + mFontHeight * 3 - mFontMetrics.top;
		mQuoteTexts.add(tempTextUnit);
		// 总量值
		tempTextUnit = new TextPaintUnit();
		if (quote == null || quote.totalAmount <= 0) {// 空数据处理
			tempTextUnit.text = defaultStr;
		} else {
			tempTextUnit.text = String.valueOf(quote.totalAmount);
		}
		tempTextUnit.color = mColor.clVolume;
		tempTextUnit.x = mQuoteRect.left + mQuoteRect.width() / 2 - mPaint.measureText(tempTextUnit.text) - mHGap / 2;
		tempTextUnit.y = mQuoteRect.top + mFontHeight * 3 - mFontMetrics.top;
		mQuoteTexts.add(tempTextUnit);
		// 昨结
		tempTextUnit = new TextPaintUnit();
		tempTextUnit.text = "昨结";
		tempTextUnit.color = mColor.clItem;
		tempTextUnit.x = mQuoteRect.left + mQuoteRect.width() / 2 + mHGap / 2;
		tempTextUnit.y = mQuoteRect.top + mFontHeight * 3 - mFontMetrics.top;
		mQuoteTexts.add(tempTextUnit);
		// 昨结值
		tempTextUnit = new TextPaintUnit();
		// Yesterday's settlement is the reference for the other colours, so it is drawn in the
		// neutral number colour itself.
		if (quote == null || quote.yesterBalancePrice <= 0) {// 空数据处理
			tempTextUnit.text = defaultStr;
		} else {
			tempTextUnit.text = CommonUtils.FloatToString(quote.yesterBalancePrice, priceLen);
		}
		tempTextUnit.color = mColor.clNumber;
		tempTextUnit.x = mQuoteRect.right - mPaint.measureText(tempTextUnit.text) - mSideGap;
		tempTextUnit.y = mQuoteRect.top + mFontHeight * 3 - mFontMetrics.top;
		mQuoteTexts.add(tempTextUnit);
		// 第5行
		// 成交额
		tempTextUnit = new TextPaintUnit();
		// The fifth row holds only turnover, so its value is right-aligned across the full width.
		tempTextUnit.text = "成交额";
		tempTextUnit.color = mColor.clItem;
		tempTextUnit.x = mQuoteRect.left + mSideGap;
		tempTextUnit.y = mQuoteRect.top + mFontHeight * 4 - mFontMetrics.top;
		mQuoteTexts.add(tempTextUnit);
		// 成交额值
		tempTextUnit = new TextPaintUnit();
		if (quote == null || quote.totalMoney <= 0) {// 空数据处理
			tempTextUnit.text = defaultStr;
		} else {
			tempTextUnit.text = CommonUtils.FloatToString(quote.totalMoney, priceLen);
		}
		tempTextUnit.color = mColor.clVolume;
		tempTextUnit.x = mQuoteRect.right - mPaint.measureText(tempTextUnit.text) - mSideGap;
		tempTextUnit.y = mQuoteRect.top + mFontHeight * 4 - mFontMetrics.top;
		mQuoteTexts.add(tempTextUnit);
	}

	@Override
	public void setBillTexts(Rect rect, QuoteResponseVO.Quote quote, Vector<BillDataResponseVO.BillData> billDatas, int priceLen) {
		mBillRect = rect;
		mBillTexts.clear();
		// Without a quote there is no reference price for colouring, so the section is left empty
		// even when trades exist.
		if (billDatas == null || billDatas.size() == 0 || quote == null) {
			return;
		}
		int lineNum;// 总行数
		if (mIsH) {// 横屏
			// Landscape fits as many rows as whole font heights fit in the rect; portrait is fixed
			// at five.
			lineNum = mBillRect.height() / mFontHeight;
		} else {// 竖屏
			lineNum = 5;// 一屏显示5条
		}
		int startIndex = 0;// 开始条目索引
		// Only the newest lineNum trades are shown: with 12 trades and lineNum 5, startIndex is 7
		// and rows 7 to 11 are laid out.
		if (billDatas.size() > lineNum) {// 只显示最后lineNum条
			startIndex = billDatas.size() - lineNum;
		}
		int findex = 0;// 下标索引
		TextPaintUnit tempTextUnit;
		// 第1行
		// 时间1
		String tempTime = String.valueOf(billDatas.get(startIndex).tradeTime);
		// tradeTime is treated as an HHMMSS integer whose leading zero is lost, e.g. 93005 becomes
		// "093005" and then "09:30:05".
		while (tempTime.length() < 6) {
			tempTime = "0" + tempTime;
		}
		tempTime = String.format("%s:%s:%s", tempTime.substring(0, 2), tempTime.substring(2, 4), tempTime.substring(4, 6));
		tempTextUnit = new TextPaintUnit();
		tempTextUnit.text = tempTime;
		tempTextUnit.color = mColor.clNumber;
		tempTextUnit.x = mBillRect.left + mSideGap;
		tempTextUnit.y = mBillRect.top - mFontMetrics.top;
		mBillTexts.add(tempTextUnit);
		// 价格1
		tempTextUnit = new TextPaintUnit();
		tempTextUnit.text = CommonUtils.FloatToString(billDatas.get(startIndex).curPrice, priceLen);
		tempTextUnit.color = getPriceColor(billDatas.get(startIndex).curPrice, quote.yesterBalancePrice);
		// Centres the price on a point eight narrow widths past the midpoint of the slack left
		// after reserving 15 narrow widths for the time and amount columns.
		tempTextUnit.x = mBillRect.left + mSideGap + (mBillRect.width() - mFontWidth1 * 8 - mFontWidth1 * 7) / 2 + mFontWidth1
				* 8 - mPaint.measureText(tempTextUnit.text) / 2;
		tempTextUnit.y = mBillRect.top - mFontMetrics.top;
		mBillTexts.add(tempTextUnit);
		// 数量1
		tempTextUnit = new TextPaintUnit();
		// totalAmount is cumulative, so the per-trade amount is the difference from the previous
		// trade; the very first trade has no predecessor and shows its own total.
		if (startIndex == 0) {
			tempTextUnit.text = String.valueOf(billDatas.get(0).totalAmount);
		} else {
			tempTextUnit.text = String.valueOf(billDatas.get(startIndex).totalAmount - billDatas.get(startIndex - 1).totalAmount);
		}
		tempTextUnit.color = mColor.clVolume;
		// Right-aligns the amount while leaving one narrow width for the arrow column.
		tempTextUnit.x = mBillRect.right - mFontWidth1 - mPaint.measureText(tempTextUnit.text) - mSideGap;
		// findex walks the units already in this row to reuse the row's baseline; here it reads
		// the time unit, and for the arrow it reads the price unit.
		tempTextUnit.y = mBillTexts.get(findex++).y;
		mBillTexts.add(tempTextUnit);
		// 箭头1(0上涨，1下跌，2平盘)
		tempTextUnit = new TextPaintUnit();
		// Without an earlier trade there is nothing to compare, so a neutral dash is shown.
		if (startIndex == 0) {// 无前一条明细
			tempTextUnit.text = "-";
			tempTextUnit.color = mColor.clNumber;
		} else {
			byte arrow = getArrow(billDatas.get(startIndex - 1), billDatas.get(startIndex));
			if (arrow == 0) {// 上涨
				tempTextUnit.text = "↑";
				tempTextUnit.color = mColor.clIncrease;
			} else if (arrow == 1) {// 下跌
				tempTextUnit.text = "↓";
				tempTextUnit.color = mColor.clDecrease;
			} else {// 平盘
				tempTextUnit.text = "-";
				tempTextUnit.color = mColor.clEqual;
			}
		}
		tempTextUnit.x = mBillRect.right - mPaint.measureText(tempTextUnit.text) - mSideGap;
		if (!tempTextUnit.text.equals("-")) {// 箭头右移微调
			// Arrow glyphs are nudged 1.25dp right, while dashes keep their exact right alignment.
			tempTextUnit.x += DisplayUtil.dip2px(mContext, 1.25f);
		}
		tempTextUnit.y = mBillTexts.get(findex++).y;
		mBillTexts.add(tempTextUnit);
		// 第n行
		for (int i = startIndex + 1; i < billDatas.size(); i++) {
			tempTime = String.valueOf(billDatas.get(i).tradeTime);
			while (tempTime.length() < 6) {
				tempTime = "0" + tempTime;
			}
			tempTime = String.format("%s:%s:%s", tempTime.substring(0, 2), tempTime.substring(2, 4), tempTime.substring(4, 6));
			// 时间n
			tempTextUnit = new TextPaintUnit();
			tempTextUnit.text = tempTime;
			tempTextUnit.color = mColor.clNumber;
			// Unit size-4 is the same column one row up, so time and price copy its x and move
			// down one font height. The price therefore keeps the first row's x rather than being
			// re-centred.
			tempTextUnit.x = mBillTexts.get(mBillTexts.size() - 4).x;
			tempTextUnit.y = mBillTexts.get(mBillTexts.size() - 4).y + mFontHeight;
			mBillTexts.add(tempTextUnit);
			// 价格n
			tempTextUnit = new TextPaintUnit();
			tempTextUnit.text = CommonUtils.FloatToString(billDatas.get(i).curPrice, priceLen);
			tempTextUnit.color = getPriceColor(billDatas.get(i).curPrice, quote.yesterBalancePrice);
			tempTextUnit.x = mBillTexts.get(mBillTexts.size() - 4).x;
			tempTextUnit.y = mBillTexts.get(mBillTexts.size() - 4).y + mFontHeight;
			mBillTexts.add(tempTextUnit);
			// 数量n
			tempTextUnit = new TextPaintUnit();
			// Row i's own volume is the growth of the cumulative total since trade i-1.
			tempTextUnit.text = String.valueOf(billDatas.get(i).totalAmount - billDatas.get(i - 1).totalAmount);
			tempTextUnit.color = mColor.clVolume;
			tempTextUnit.x = mBillRect.right - mFontWidth1 - mPaint.measureText(tempTextUnit.text) - mSideGap;
			tempTextUnit.y = mBillTexts.get(mBillTexts.size() - 4).y + mFontHeight;
			mBillTexts.add(tempTextUnit);
			// 箭头n(0上涨，1下跌，2平盘)
			tempTextUnit = new TextPaintUnit();
			byte arrow = getArrow(billDatas.get(i - 1), billDatas.get(i));
			if (arrow == 0) {// 上涨
				tempTextUnit.text = "↑";
				tempTextUnit.color = mColor.clIncrease;
			} else if (arrow == 1) {// 下跌
				tempTextUnit.text = "↓";
				tempTextUnit.color = mColor.clDecrease;
			} else {// 平盘
				tempTextUnit.text = "-";
				tempTextUnit.color = mColor.clEqual;
			}
			tempTextUnit.x = mBillRect.right - mPaint.measureText(tempTextUnit.text) - mSideGap;
			if (!tempTextUnit.text.equals("-")) {// 箭头右移微调
				tempTextUnit.x += DisplayUtil.dip2px(mContext, 1.25f);
			}
			// After three units of this row have been added, size-3 is this row's time unit, so
			// the arrow shares its baseline.
			tempTextUnit.y = mBillTexts.get(mBillTexts.size() - 3).y;
			mBillTexts.add(tempTextUnit);
		}
	}

	@Override
	public void setBuySellTexts(Rect rect, QuoteResponseVO.Quote quote, int priceLen, int bsCount) {
		mBuySellRect = rect;
		mBuySellTexts.clear();
		// A null quote leaves the list empty, so hit tests return -1 until data arrives.
		if (quote == null) {
			return;
		}
		TextPaintUnit tempTextUnit;
		// 卖n~卖1
		for (int i = 0; i < bsCount; i++) {
			// Stops at the last available level. When bsList is null the loop runs the full
			// bsCount and every value shows the placeholder.
			if (quote != null && quote.bsList != null) {
				if (i >= quote.bsList.size()) {
					break;
				}
			}
			// 卖n
			tempTextUnit = new TextPaintUnit();
			tempTextUnit.text = "挂" + bsNum[i];
			tempTextUnit.color = mColor.clItem;
			tempTextUnit.x = mBuySellRect.left + mSideGap;
			// Sell levels stack upward from the vertical centre: level 1's text bottom sits on the
			// centre line and each deeper level is one font height higher.
			tempTextUnit.y = mBuySellRect.top + mBuySellRect.height() / 2 - mFontMetrics.bottom - mFontHeight * i;
			mBuySellTexts.add(tempTextUnit);
			// n卖价格
			tempTextUnit = new TextPaintUnit();
			if (quote == null || quote.bsList == null || quote.bsList.size() <= 0 || i >= quote.bsList.size()
					|| quote.bsList.get(i).sellPrice <= 0) {// 空数据处理
				tempTextUnit.color = mColor.clNumber;
				tempTextUnit.text = defaultStr;
			} else {
				tempTextUnit.color = getPriceColor(quote.bsList.get(i).sellPrice, quote.yesterBalancePrice);
				tempTextUnit.text = CommonUtils.FloatToString(quote.bsList.get(i).sellPrice, priceLen);
			}
			// Centres the price in the gap between a two-wide-glyph label column and a
			// six-narrow-glyph amount column.
			tempTextUnit.x = mBuySellRect.left + mSideGap + mFontWidth2 * 2
					+ (mBuySellRect.width() - mFontWidth2 * 2 - mFontWidth1 * 6) / 2 - mPaint.measureText(tempTextUnit.text) / 2;
			// Reuses the baseline of the label just added; the amount below copies it from two
			// units back.
			tempTextUnit.y = mBuySellTexts.get(mBuySellTexts.size() - 1).y;
			mBuySellTexts.add(tempTextUnit);
			// n卖数量
			tempTextUnit = new TextPaintUnit();
			if (quote == null || quote.bsList == null || quote.bsList.size() <= 0 || i >= quote.bsList.size()
					|| quote.bsList.get(i).sellAmount <= 0) {// 空数据处理
				tempTextUnit.text = defaultStr;
			} else {
				tempTextUnit.text = String.valueOf(quote.bsList.get(i).sellAmount);
			}
			tempTextUnit.color = mColor.clVolume;
			tempTextUnit.x = mBuySellRect.right - mPaint.measureText(tempTextUnit.text) - mSideGap;
			tempTextUnit.y = mBuySellTexts.get(mBuySellTexts.size() - 2).y;
			mBuySellTexts.add(tempTextUnit);
		}
		// 买1~买n
		for (int i = 0; i < bsCount; i++) {
			if (quote != null && quote.bsList != null) {
				if (i >= quote.bsList.size()) {
					break;
				}
			}
			// 买n
			tempTextUnit = new TextPaintUnit();
			tempTextUnit.text = "摘" + bsNum[i];
			tempTextUnit.color = mColor.clItem;
			tempTextUnit.x = mBuySellRect.left + mSideGap;
			// Buy levels stack downward from the centre: level 1's text top starts at the centre
			// line, mirroring the sell side.
			tempTextUnit.y = mBuySellRect.top + mBuySellRect.height() / 2 - mFontMetrics.top + mFontHeight * i;
			mBuySellTexts.add(tempTextUnit);
			// n买价格
			tempTextUnit = new TextPaintUnit();
			if (quote == null || quote.bsList == null || quote.bsList.size() <= 0 || i >= quote.bsList.size()
					|| quote.bsList.get(i).buyPrice <= 0) {// 空数据处理
				tempTextUnit.color = mColor.clNumber;
				tempTextUnit.text = defaultStr;
			} else {
				tempTextUnit.color = getPriceColor(quote.bsList.get(i).buyPrice, quote.yesterBalancePrice);
				tempTextUnit.text = CommonUtils.FloatToString(quote.bsList.get(i).buyPrice, priceLen);
			}
			tempTextUnit.x = mBuySellRect.left + mSideGap + mFontWidth2 * 2
					+ (mBuySellRect.width() - mFontWidth2 * 2 - mFontWidth1 * 6) / 2 - mPaint.measureText(tempTextUnit.text) / 2;
			tempTextUnit.y = mBuySellTexts.get(mBuySellTexts.size() - 1).y;
			mBuySellTexts.add(tempTextUnit);
			// n买数量
			tempTextUnit = new TextPaintUnit();
			if (quote == null || quote.bsList == null || quote.bsList.size() <= 0 || i >= quote.bsList.size()
					|| quote.bsList.get(i).buyAmount <= 0) {// 空数据处理
				tempTextUnit.text = defaultStr;
			} else {
				tempTextUnit.text = String.valueOf(quote.bsList.get(i).buyAmount);
			}
			tempTextUnit.color = mColor.clVolume;
			tempTextUnit.x = mBuySellRect.right - mPaint.measureText(tempTextUnit.text) - mSideGap;
			tempTextUnit.y = mBuySellTexts.get(mBuySellTexts.size() - 2).y;
			mBuySellTexts.add(tempTextUnit);
		}
		// 部分买卖盘初始化
		mBuySellPartTexts = mBuySellTexts;
	}

	@Override
	public int getEveryBSIndex(float x, float y) {
		// Returns -1 until setBuySellTexts has given a rect.
		if (mBuySellRect == null) {
			return -1;
		}
		Rect tempRect = new Rect();
		tempRect.left = mBuySellRect.left;
		tempRect.right = mBuySellRect.right;
		// Steps over each row's label unit. Index k below the number of shown levels is sell level
		// k+1; later indexes are buy levels. With five levels each side, the third buy row returns
		// 7.
		for (int i = 0; i < mBuySellPartTexts.size(); i += 3) {
			// 委托行区域
			tempRect.bottom = (int) (mBuySellPartTexts.get(i).y + mFontMetrics.bottom);
			// The row box runs from the text bottom up one font height, the same band used by
			// getEveryBSRect.
			tempRect.top = tempRect.bottom - mFontHeight;
			// Touch coordinates are truncated to int before testing, and the box spans the
			// section's full width.
			if (tempRect.contains((int) x, (int) y)) { // 点击区域是委托行
				return i / 3;
			}
		}
		return -1;
	}

	@Override
	public Rect getEveryBSRect(int index) {
		Rect tempRect = new Rect();
		tempRect.left = mBuySellRect.left;
		tempRect.right = mBuySellRect.right;
		// 委托行区域
		tempRect.bottom = (int) (mBuySellPartTexts.get(index * 3).y + mFontMetrics.bottom);
		tempRect.top = tempRect.bottom - mFontHeight;
		return tempRect;
	}

	@Override
	public String getEveryBSPrice(int index) {
		// Returns the price unit's text as displayed, which can be defaultStr when that level had
		// no positive price.
		return mBuySellPartTexts.get(index * 3 + 1).text;
	}
}
