/*
 * Lays out and draws a detail panel for an index: a block of quote figures above a list of recent
 * trades. The setQuoteTexts and setBillTexts methods do all the measuring and colouring ahead of
 * time. They store each piece of text with its colour and baseline position in two lists.
 * paintDetailTable then only draws the frame and replays those lists. The set methods must run
 * before painting, or nothing appears beyond the frame. Both the set methods and the painting
 * share mPaint, so every draw step that changes the stroke style or anti-aliasing restores fill
 * style and anti-aliasing afterwards.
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
 * 指数的详情表
 */
public class DrawIndexDetailTable extends BaseDrawDetailTable {
    private final String TAG = "DrawIndexDetailTable";
    /**
     * 文字们
     */
    private ArrayList<TextPaintUnit> mQuoteTexts = new ArrayList<>();
    /**
     * Trade rows, three units per row in the order time, price, volume; the row-building loop in
     * setBillTexts depends on that fixed stride of three.
     */
    private ArrayList<TextPaintUnit> mBillTexts = new ArrayList<>();
    /**
     * Area passed to the last setQuoteTexts call; stays null until then, which paintQuote uses to
     * skip drawing.
     */
    private Rect mQuoteRect;

    public DrawIndexDetailTable(Context context, RHColor colors) {
        super(context, colors);
        // Either way mHGap ends up as one narrow-font width truncated to an int; it is the gap
        // split evenly around the centre line of the quote rows.
        if (mIsH) {
            mHGap = (int) mFontWidth1;
        } else {
            mHGap = (int) mFontWidth1;
        }
    }

    /**
     * Draws the outline with anti-aliasing off so the one-pixel border stays sharp, then switches
     * back to fill and anti-aliasing before any text is drawn.
     */
    @Override
    public void paintDetailTable(Canvas canvas, Rect rect) {
        //画外框
        mPaint.setColor(mColor.clDivider);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(false);
        canvas.drawRect(rect, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);

        //画行情
        paintQuote(canvas);

        //画明细
        paintBill(canvas);
    }

    /**
     * 画行情
     */
    private void paintQuote(Canvas canvas) {
        // A null rect means setQuoteTexts has not run yet, so there are no positions to draw.
        if (mQuoteRect == null) {
            return;
        }
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < mQuoteTexts.size(); i++) {
            mPaint.setColor(mQuoteTexts.get(i).color);
            canvas.drawText(mQuoteTexts.get(i).text, mQuoteTexts.get(i).x, mQuoteTexts.get(i).y, mPaint);
            //划线
            if ((i == mQuoteTexts.size() - 1))//划最后一行的一条线
            {
                mPaint.setColor(mColor.clDivider);
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setAntiAlias(false);
                canvas.drawLine(mQuoteRect.left, mQuoteTexts.get(i).y + mFontMetrics.bottom, mQuoteRect.right, mQuoteTexts.get(i).y + mFontMetrics.bottom, mPaint);
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setAntiAlias(true);
            }
        }

    }

    /**
     * 画明细
     */
    private void paintBill(Canvas canvas) {
        if (mBillTexts.size() == 0) {
            return;
        }
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < mBillTexts.size(); i++) {
            mPaint.setColor(mBillTexts.get(i).color);
            canvas.drawText(mBillTexts.get(i).text, mBillTexts.get(i).x, mBillTexts.get(i).y, mPaint);
        }
    }

    /**
     * 返回相对昨结算的颜色（涨、跌、平）
     */
    public int getPriceColor(float curPrice, float yesterPrice) {
        // Strictly greater gives the rise colour, strictly less the fall colour, and equal gives
        // the flat colour; e.g. 101.5 against 100 picks clIncrease.
        return curPrice > yesterPrice ? mColor.clIncrease : (curPrice < yesterPrice ? mColor.clDecrease : mColor.clEqual);
    }

    /**
     * 高
     */
    @Override
    public int getHeight() {
        // Eight rows, each one font height plus vertical gap.
        return (mFontHeight + mVGap) * 8;
    }

    /**
     * 宽
     */
    @Override
    public int getWidth() {
        return (int) mFontWidth2 * 4 + (int) mFontWidth1 * 18 + mHGap;
    }

    /**
     * 不依赖实例，按默认字体计算高度
     */
    public static int getHeightStatic(Context context) {
        // Builds its own Paint at 10sp so a caller can size the layout before any instance exists;
        // mVGap must therefore be static, since it is read here.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.create("字体", Typeface.NORMAL));
        paint.setTextSize(DisplayUtil.sp2px(context, 10));
        //获得文字的高
        int px_FontHeight = (int) (paint.getFontMetrics().bottom - paint.getFontMetrics().top);
        return (px_FontHeight + mVGap) * 11;
    }

    /**
     * 设置行情区域的字符串
     */
    @Override
    public void setQuoteTexts(Rect rect, QuoteResponseVO.Quote quote, int contractExponent, int digit) {
        // Replaces the previous layout entirely; the list is cleared so repeated calls never pile
        // up duplicate units.
        mQuoteRect = rect;
        mQuoteTexts.clear();

        TextPaintUnit textpu1 = new TextPaintUnit();
        textpu1.text = "最新";
        textpu1.color = mColor.clItem;
        // Every row is four cells: a label at the left edge, its value right-aligned just left of
        // centre, a second label just right of centre, and its value right-aligned to the right
        // edge.
        textpu1.x = rect.left + mSideGap;
        // Subtracting the negative top metric puts the baseline one ascent below rect.top, so
        // glyph tops touch the row top; later rows add mFontHeight per row.
        textpu1.y = rect.top - mFontMetrics.top;
        mQuoteTexts.add(textpu1);

        TextPaintUnit textpu2 = new TextPaintUnit();
        // Values are coloured only when both the price and the previous settlement are positive;
        // otherwise the placeholder defaultStr is shown in the neutral number colour.
        if (quote != null && quote.curPrice > 0 && quote.yesterBalancePrice > 0) {
            textpu2.color = getPriceColor(quote.curPrice, quote.yesterBalancePrice);
            textpu2.text = CommonUtils.FloatToString(quote.curPrice, digit);
        } else {
            textpu2.color = mColor.clNumber;
            textpu2.text = defaultStr;
        }
        // Right-aligns the value against the centre line minus half the gap; e.g. left 0, width
        // 200, gap 10, text 40 wide gives x = 55, so the text ends at 95 and the next label starts
        // at 105.
        textpu2.x = rect.left + rect.width() / 2 - mPaint.measureText(textpu2.text) - mHGap / 2;
        textpu2.y = textpu1.y;
        mQuoteTexts.add(textpu2);

        TextPaintUnit textpu3 = new TextPaintUnit();
        textpu3.text = "平均";
        textpu3.color = mColor.clItem;
        textpu3.x = rect.left + rect.width() / 2 + mHGap / 2;
        textpu3.y = textpu1.y;
        mQuoteTexts.add(textpu3);

        TextPaintUnit textpu4 = new TextPaintUnit();
        if (quote != null && quote.balancePrice > 0 && quote.yesterBalancePrice > 0) {
            textpu4.color = getPriceColor(quote.balancePrice, quote.yesterBalancePrice);
            textpu4.text = CommonUtils.FloatToString(quote.balancePrice, digit);
        } else {
            textpu4.color = mColor.clNumber;
            textpu4.text = defaultStr;
        }
        textpu4.x = rect.right - mPaint.measureText(textpu4.text) - mSideGap;
        textpu4.y = textpu1.y;
        mQuoteTexts.add(textpu4);

        TextPaintUnit textpu5 = new TextPaintUnit();
        textpu5.text = "开始价";
        textpu5.color = mColor.clItem;
        textpu5.x = rect.left + mSideGap;
        textpu5.y = rect.top + mFontHeight - mFontMetrics.top;
        mQuoteTexts.add(textpu5);

        TextPaintUnit textpu6 = new TextPaintUnit();
        if (quote != null && quote.openPrice > 0 && quote.yesterBalancePrice > 0) {
            textpu6.color = getPriceColor(quote.openPrice, quote.yesterBalancePrice);
            textpu6.text = CommonUtils.FloatToString(quote.openPrice, digit);
        } else {
            textpu6.color = mColor.clNumber;
            textpu6.text = defaultStr;
        }
        textpu6.x = rect.left + rect.width() / 2 - mPaint.measureText(textpu6.text) - mHGap / 2;
        textpu6.y = textpu5.y;
        mQuoteTexts.add(textpu6);

        TextPaintUnit textpu7 = new TextPaintUnit();
        textpu7.text = "最高";
        textpu7.color = mColor.clItem;
        textpu7.x = rect.left + rect.width() / 2 + mHGap / 2;
        textpu7.y = textpu5.y;
        mQuoteTexts.add(textpu7);

        TextPaintUnit textpu8 = new TextPaintUnit();
        if (quote != null && quote.highPrice > 0 && quote.yesterBalancePrice > 0) {
            textpu8.color = getPriceColor(quote.highPrice, quote.yesterBalancePrice);
            textpu8.text = CommonUtils.FloatToString(quote.highPrice, digit);
        } else {
            textpu8.color = mColor.clNumber;
            textpu8.text = defaultStr;
        }
        textpu8.x = rect.right - mPaint.measureText(textpu8.text) - mSideGap;
        textpu8.y = textpu5.y;
        mQuoteTexts.add(textpu8);

        TextPaintUnit textpu9 = new TextPaintUnit();
        textpu9.text = "现量";
        textpu9.color = mColor.clItem;
        textpu9.x = rect.left + mSideGap;
        textpu9.y = rect.top + mFontHeight * 2 - mFontMetrics.top;
        mQuoteTexts.add(textpu9);

        TextPaintUnit textpu10 = new TextPaintUnit();
        // Volumes are not compared with the settlement price, so they always use the volume
        // colour, and only a positive amount is printed.
        if (quote != null && quote.curAmount > 0) {
            textpu10.text = String.valueOf(quote.curAmount);
        } else {
            textpu10.text = defaultStr;
        }
        textpu10.color = mColor.clVolume;
        textpu10.x = rect.left + rect.width() / 2 - mPaint.measureText(textpu10.text) - mHGap / 2;
        textpu10.y = textpu9.y;
        mQuoteTexts.add(textpu10);

        TextPaintUnit textpu11 = new TextPaintUnit();
        textpu11.text = "最低";
        textpu11.color = mColor.clItem;
        textpu11.x = rect.left + rect.width() / 2 + mHGap / 2;
        textpu11.y = textpu9.y;
        mQuoteTexts.add(textpu11);

        TextPaintUnit textpu12 = new TextPaintUnit();
        if (quote != null && quote.lowPrice > 0 && quote.yesterBalancePrice > 0) {
            textpu12.color = getPriceColor(quote.lowPrice, quote.yesterBalancePrice);
            textpu12.text = CommonUtils.FloatToString(quote.lowPrice, digit);
        } else {
            textpu12.color = mColor.clNumber;
            textpu12.text = defaultStr;
        }
        textpu12.x = rect.right - mPaint.measureText(textpu12.text) - mSideGap;
        textpu12.y = textpu9.y;
        mQuoteTexts.add(textpu12);

        TextPaintUnit textpu13 = new TextPaintUnit();
        textpu13.text = "总量";
        textpu13.color = mColor.clItem;
        textpu13.x = rect.left + mSideGap;
        textpu13.y = rect.top + mFontHeight * 3 - mFontMetrics.top;
        mQuoteTexts.add(textpu13);

        TextPaintUnit textpu14 = new TextPaintUnit();
        if (quote != null && quote.totalAmount > 0) {
            textpu14.text = String.valueOf(quote.totalAmount);
        } else {
            textpu14.text = defaultStr;
        }
        textpu14.color = mColor.clVolume;
        textpu14.x = rect.left + rect.width() / 2 - mPaint.measureText(textpu14.text) - mHGap / 2;
        textpu14.y = textpu13.y;
        mQuoteTexts.add(textpu14);

        TextPaintUnit textpu15 = new TextPaintUnit();
        textpu15.text = "昨结";
        textpu15.color = mColor.clItem;
        textpu15.x = rect.left + rect.width() / 2 + mHGap / 2;
        textpu15.y = textpu13.y;
        mQuoteTexts.add(textpu15);

        TextPaintUnit textpu16 = new TextPaintUnit();
        // The previous settlement is the reference for every other price colour, so it is drawn in
        // the neutral colour itself.
        if (quote != null && quote.yesterBalancePrice > 0) {
            textpu16.text = CommonUtils.FloatToString(quote.yesterBalancePrice, digit);
        } else {
            textpu16.text = defaultStr;
        }
        textpu16.color = mColor.clNumber;
        textpu16.x = rect.right - mPaint.measureText(textpu16.text) - mSideGap;
        textpu16.y = textpu13.y;
        mQuoteTexts.add(textpu16);

        TextPaintUnit textpu17 = new TextPaintUnit();
        textpu17.text = "成交额";
        textpu17.color = mColor.clItem;
        textpu17.x = rect.left + mSideGap;
        textpu17.y = rect.top + mFontHeight * 4 - mFontMetrics.top;
        mQuoteTexts.add(textpu17);

        // The fifth row has only two cells: turnover is right-aligned to the far edge instead of
        // the centre line, giving 18 units in total.
        TextPaintUnit textpu18 = new TextPaintUnit();
        if (quote != null && quote.totalMoney > 0) {
            textpu18.text = CommonUtils.FloatToString(quote.totalMoney, digit);
        } else {
            textpu18.text = defaultStr;
        }
        textpu18.color = mColor.clVolume;
        textpu18.x = rect.right - mPaint.measureText(textpu18.text) - mSideGap;
        textpu18.y = textpu17.y;
        mQuoteTexts.add(textpu18);

    }

    /**
     * 设置明细区域的字符串
     */
    @Override
    public void setBillTexts(Rect rect, QuoteResponseVO.Quote quote, Vector<BillDataResponseVO.BillData> billData, int digit) {
        // Cleared first so that empty trade data or a missing quote leaves nothing to draw, not
        // stale rows.
        mBillTexts.clear();
        //明细为空时返回，quote为空时返回
        if (billData == null || billData.size() == 0 || quote == null) {
            return;
        }

        //计算明细表一共能容纳几条明细
        int tempBillLineCount;
        // In one orientation the row count is however many whole font heights fit the rect; e.g.
        // height 100 with font height 14 gives 7. In the other it is fixed at 3.
        if (mIsH) {
            tempBillLineCount = (rect.height() / mFontHeight);
        } else {
            tempBillLineCount = 3;
        }
        //如果明细个数大于数组最大容纳的值，则只取数组最大容纳的值，舍弃一些老数据
        int startPosition;
        // Keeps only the newest entries; e.g. 10 trades and 3 rows gives startPosition 7, so
        // entries 7, 8 and 9 are shown.
        if (billData.size() > tempBillLineCount) {
            startPosition = billData.size() - tempBillLineCount;
        } else {
            startPosition = 0;
        }

        //时间
        String tradeTime = String.valueOf(billData.get(startPosition).tradeTime);//不足六位时前面补0
        // Left-pads the numeric time to six digits so it splits into hh:mm:ss; e.g. 93015 becomes
        // "093015" and then "09:30:15".
        while (tradeTime.length() < 6) {
            tradeTime = "0" + tradeTime;
        }
        String time = String.format("%s:%s:%s", tradeTime.substring(0, 2), tradeTime.substring(2, 4), tradeTime.substring(4, 6));
        TextPaintUnit textpu1 = new TextPaintUnit();
        textpu1.text = time;
        textpu1.color = mColor.clNumber;
        textpu1.x = rect.left + mSideGap;
        textpu1.y = rect.top - mFontMetrics.top;
        mBillTexts.add(textpu1);

        //价格
        TextPaintUnit textpu2 = new TextPaintUnit();
        textpu2.text = CommonUtils.FloatToString(billData.get(startPosition).curPrice, digit);
        textpu2.color = getPriceColor(billData.get(startPosition).curPrice, quote.yesterBalancePrice);
        // Centres the price on a point offset into the row; e.g. left 0, side gap 5, width 300,
        // narrow width 10: 5 + 75 + 80 = 160, minus half the text width.
        textpu2.x = rect.left + mSideGap + (rect.width() - mFontWidth1 * 15) / 2 + mFontWidth1 * 8 - mPaint.measureText(textpu2.text) / 2;
        textpu2.y = textpu1.y;
        mBillTexts.add(textpu2);

        //收量
        TextPaintUnit textpu3 = new TextPaintUnit();
        // totalAmount is cumulative, so a row's volume is its difference from the previous entry;
        // the oldest entry in the data has no predecessor and shows its total unchanged.
        if (startPosition == 0) {
            textpu3.text = String.valueOf(billData.get(0).totalAmount);
        } else {
            textpu3.text = String.valueOf(billData.get(startPosition).totalAmount - billData.get(startPosition - 1).totalAmount);
        }
        textpu3.color = mColor.clVolume;
        textpu3.x = rect.right - mPaint.measureText(textpu3.text) - mSideGap;
        textpu3.y = textpu1.y;
        mBillTexts.add(textpu3);

        //画明细
        for (int i = (startPosition + 1); i < billData.size(); i++) {
            //时间
            String tradeTimeTem = String.valueOf(billData.get(i).tradeTime);//不足六位时前面补0
            while (tradeTimeTem.length() < 6) {
                tradeTimeTem = "0" + tradeTimeTem;
            }
            String timeTem = String.format("%s:%s:%s", tradeTimeTem.substring(0, 2), tradeTimeTem.substring(2, 4), tradeTimeTem.substring(4, 6));
            TextPaintUnit textpu4 = new TextPaintUnit();
            textpu4.text = timeTem;
            textpu4.color = mColor.clNumber;
            textpu4.x = mBillTexts.get(mBillTexts.size() - 3).x;
            textpu4.y = mBillTexts.get(mBillTexts.size() - 3).y + mFontHeight;
            mBillTexts.add(textpu4);

            //价格
            TextPaintUnit textpu5 = new TextPaintUnit();
            textpu5.text = CommonUtils.FloatToString(billData.get(i).curPrice, digit);
            textpu5.color = getPriceColor(billData.get(i).curPrice, quote.yesterBalancePrice);
            // Copies the first row's price x instead of re-centering on this text, so later prices
            // share a left edge with the first one.
            textpu5.x = mBillTexts.get(mBillTexts.size() - 3).x;
            textpu5.y = mBillTexts.get(mBillTexts.size() - 3).y + mFontHeight;
            mBillTexts.add(textpu5);

            //收量
            TextPaintUnit textpu6 = new TextPaintUnit();
            // Here i - 1 is always a valid index because the loop starts after startPosition, so
            // the difference needs no special case.
            textpu6.text = String.valueOf(billData.get(i).totalAmount - billData.get(i - 1).totalAmount);
            textpu6.color = mColor.clVolume;
            // Volume x is measured again for each row so that every volume stays right-aligned;
            // only y is taken from the row above.
            textpu6.x = rect.right - mPaint.measureText(textpu6.text) - mSideGap;
            textpu6.y = mBillTexts.get(mBillTexts.size() - 3).y + mFontHeight;
            mBillTexts.add(textpu6);
        }
    }
}
