/*
 * Base for drawing a quote detail block straight onto a Canvas. The constructor records the screen
 * orientation and builds one anti-aliased 10sp Paint. It then measures a Latin and a CJK character
 * width, the font height and a side gap from that paint for subclasses to lay out with. Subclasses
 * report their size, fill their texts from a Quote or from trade-by-trade bill data, and paint
 * into a Rect. Buy/sell text filling and touch lookup of buy/sell entries default to doing
 * nothing, returning 0 or null.
 */
package gnnt.MEBS.QuotationF.zhyh.draw.detailtable;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import gnnt.MEBS.QuotationF.zhyh.RHColor;
import gnnt.MEBS.QuotationF.zhyh.vo.response.BillDataResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.QuoteResponseVO;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;

import java.util.Vector;

/**
 * 画笔基类
 */
public abstract class BaseDrawDetailTable {
    public int mHGap;
    public boolean mIsH = false;
    public Context mContext;
    public RHColor mColor;
    public String defaultStr = "--"; // 默认文本
    public Paint mPaint;		// 画其他的笔

    /**
     * Static, so one value is shared by all instances and subclasses.
     */
    public static int mVGap; // 模块间行间隔
    public float mFontWidth2;	// 中文字宽
    public float mFontWidth1;	// 英文字宽
    public float mSideGap;
    public Paint.FontMetrics mFontMetrics;
    public int mFontHeight;

    public BaseDrawDetailTable(Context context, RHColor color) {
        mContext = context;
        mColor = color;
        // The orientation is read once at construction, so mIsH does not follow a later rotation
        // unless a new instance is made.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            mIsH = true;
        else
            mIsH = false;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(DisplayUtil.dip2px(mContext, 0.8f));
        mPaint.setTypeface(Typeface.create("字体", Typeface.NORMAL));
        mPaint.setTextSize(DisplayUtil.sp2px(mContext, 10.0f));
        // Measured after setTextSize, so the widths and metrics reflect the 10sp size; moving
        // these lines above it would give the default size.
        mFontWidth1 = mPaint.measureText("a");
        mFontWidth2 = mPaint.measureText("中");
        mFontMetrics = mPaint.getFontMetrics();
        // top is negative, so a top of -12 and a bottom of 3 give a height of 15 pixels.
        mFontHeight = (int) (mFontMetrics.bottom - mFontMetrics.top);
        mSideGap = mFontMetrics.bottom;
    }

    /**
     * 填充买卖量的数据，闪烁使用
     */
    public void setBuySellTexts(Rect rt, QuoteResponseVO.Quote mQuoteVO, int colTag, int nLeft) {

    }

    /**
     * 图片宽度
     */
    public abstract int getWidth();

    /**
     * 图片高度
     */
    public abstract int getHeight();

    /**
     * 填充显示文本
     */
    public abstract void setQuoteTexts(Rect rt, QuoteResponseVO.Quote mQuoteVO, int colTag, int nLeft);

    /**
     * 设置逐笔成交的文本
     */
    public abstract void setBillTexts(Rect rt, QuoteResponseVO.Quote mQuoteVO, Vector<BillDataResponseVO.BillData> mBillVector, int nLeft);

    /**
     * 绘制模块
     */
    public abstract void paintDetailTable(Canvas canvas, Rect rt);

    /**
     * By default every point maps to index 0, and the two methods below return null, until a
     * subclass overrides them.
     */
    public int getEveryBSIndex(float x, float y) {
        return 0;
    }

    public String getEveryBSPrice(int i) {
        return null;
    }

    public Rect getEveryBSRect(int i) {
        return null;
    }


}
