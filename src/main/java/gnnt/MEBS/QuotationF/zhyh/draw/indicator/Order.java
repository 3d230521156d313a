/*
 * Draws one bar per visible K-line item, with its height in proportion to reserveCount. The scale
 * runs from zero to the largest non-negative reserveCount in the begin..end range. getMarkAndDot
 * sets that scale, the zero and midpoint axis labels, and a midline. makePaintData then has
 * getShowOderData turn each visible item into a rectangle in mCurShowOder, colored by whether the
 * item closed below, above or at its open. paint draws those rectangles, filled for falling items
 * and outlined for the others.
 */
package gnnt.MEBS.QuotationF.zhyh.draw.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import gnnt.MEBS.QuotationF.zhyh.RHColor;
import gnnt.MEBS.QuotationF.zhyh.utils.CommonUtils;
import gnnt.MEBS.QuotationF.zhyh.vo.BarChartPaintUnit;
import gnnt.MEBS.QuotationF.zhyh.vo.BeeLinePaintUnit;
import gnnt.MEBS.QuotationF.zhyh.vo.KLineData;
import gnnt.MEBS.QuotationF.zhyh.vo.TextPaintUnit;

import java.util.ArrayList;

public class Order
  extends IndicatorBase
{
  /**
   * Bars for the visible range, rebuilt from scratch on each makePaintData call.
   */
  private ArrayList<BarChartPaintUnit> mCurShowOder = new ArrayList<>();
  
  public Order(Context context, IndicatorParams indicatorParams, int id, RHColor rhColor)
  {
    super(context, indicatorParams, id, rhColor);
    this.mPrecision = 0;
  }
  
  @Override
  public void paint(Canvas canvas)
  {
    super.paint(canvas);
    if ((this.mKLineData == null) || (this.mKLineData.length == 0)) {
      return;
    }
    paintOrder(canvas);
  }
  
  private void paintOrder(Canvas canvas)
  {
    if (this.mCurShowOder.size() == 0) {
      return;
    }
    this.mPaint.setStrokeWidth(0.0F);
    for (int i = 0; i < this.mCurShowOder.size(); i++)
    {
      BarChartPaintUnit pt = this.mCurShowOder.get(i);
      // The style follows the stored color. If two of the K-line colors are equal, the earlier
      // branch decides.
      if (pt.color == this.mColor.clKLineDown)
      {
        this.mPaint.setStyle(Paint.Style.FILL);
        this.mPaint.setColor(this.mColor.clKLineDown);
      }
      else if (pt.color == this.mColor.clKLineUp)
      {
        this.mPaint.setStyle(Paint.Style.STROKE);
        this.mPaint.setColor(this.mColor.clKLineUp);
      }
      else
      {
        this.mPaint.setStyle(Paint.Style.STROKE);
        this.mPaint.setColor(this.mColor.clKLineEqual);
      }
      canvas.drawRect(pt.left, pt.top, pt.right, pt.bottom, this.mPaint);
    }
    this.mPaint.setStrokeWidth(0.0F);
  }
  
  @Override
  public void makePaintData(KLineData[] kLineData, Rect rect)
  {
    super.makePaintData(kLineData, rect);
    if ((this.mKLineData == null) || (this.mKLineData.length == 0)) {
      return;
    }
    getShowOderData();
  }
  
  @Override
  protected void getMarkAndDot(int kLineType)
  {
    this.mPaintMaxValue = 0.0F;
    this.mPaintMinValue = 99999.0F;
    
    float height = this.mRect.height() - this.mFontHeight;
    
    this.mPaintMinValue = 0.0F;
    for (int i = this.mIndicatorParams.begin; i <= this.mIndicatorParams.end; i++) {
      // Negative counts are ignored, so the scale never goes below zero.
      if ((this.mKLineData[i].reserveCount >= 0L) && (this.mKLineData[i].reserveCount > this.mPaintMaxValue)) {
        this.mPaintMaxValue = this.mKLineData[i].reserveCount;
      }
    }
    // All-zero counts would give a zero range, and the pixel scale would then divide by zero, so
    // the top is forced to 2.
    if ((this.mPaintMaxValue == this.mPaintMinValue) && (this.mPaintMaxValue == 0.0F)) {
      this.mPaintMaxValue = 2.0F;
    }
    TextPaintUnit pt = new TextPaintUnit();
    pt.text = "0";
    
    pt.color = this.mColor.clNumber;
    pt.x = (this.mRect.left - this.mFontWidth1);
    
    pt.y = (this.mRect.bottom - this.mFontMetrics.bottom);
    
    this.mKLRectPriceTexts[0] = pt;
    
    pt = new TextPaintUnit();
    // The middle label shows half the range. For example 25000 becomes 2.5 with two decimals plus
    // 万, 3000000 becomes 300 plus 万, and values from 1e8 up are shown in 亿.
    float val = (this.mPaintMaxValue - this.mPaintMinValue) / 2.0F;
    if ((val >= 10000.0F) && (val < 1000000.0F)) {
      pt.text = (CommonUtils.FloatToString(val / 10000.0F, 2) + "万");
    } else if ((val >= 1000000.0F) && (val < 1.0E8F)) {
      pt.text = (CommonUtils.FloatToString(val / 10000.0F, 0) + "万");
    } else if (val >= 1.0E8F) {
      pt.text = (CommonUtils.FloatToString(val / 1.0E8F, 2) + "亿");
    } else {
      pt.text = CommonUtils.FloatToString(val, 0);
    }
    pt.color = this.mColor.clNumber;
    pt.x = (this.mRect.left - this.mPaint.measureText(pt.text));
    
    // Midpoint of the band below the text row, shifted by the font's bottom metric to place the
    // baseline.
    pt.y = (this.mRect.top + this.mFontHeight + height / 2.0F + this.mFontMetrics.bottom);
    
    this.mKLRectPriceTexts[1] = pt;
    
    BeeLinePaintUnit bkpt = new BeeLinePaintUnit();
    bkpt.startX = this.mRect.left;
    bkpt.endX = this.mRect.right;
    
    bkpt.startY = (this.mRect.top + this.mFontHeight + height / 2.0F);
    bkpt.endY = (this.mRect.top + this.mFontHeight + height / 2.0F);
    
    this.mKLRectDotLines[0] = bkpt;
  }
  
  private void getShowOderData()
  {
    this.mCurShowOder.clear();
    float ratio = this.mIndicatorParams.getRatio();
    
    // The half-width is a third of the slot, so a bar covers two thirds of it. A 12 px slot gives
    // a half-width of 4 and an 8 px bar.
    int barToSpace = 3;
    int barWidth = (int)(ratio / barToSpace);
    
    float x = this.mRect.left + ratio / 2.0F;
    // Units per pixel, the inverse of the scale the overlay lines use. With range 0 to 1000 over
    // 180 px, a count of 500 puts the bar top 90 px below the text row.
    float yPixelValue = (this.mPaintMaxValue - this.mPaintMinValue) / (this.mRect.height() - this.mFontHeight);
    for (int i = this.mIndicatorParams.begin; i <= this.mIndicatorParams.end; i++)
    {
      BarChartPaintUnit unit = new BarChartPaintUnit();
      
      unit.left = (x - barWidth);
      unit.right = (x + barWidth);
      
      unit.bottom = this.mRect.bottom;
      
      // The int cast truncates the offset to whole pixels.
      unit.top = (this.mRect.top + this.mFontHeight + (int)((this.mPaintMaxValue - this.mKLineData[i].reserveCount) / yPixelValue));
      if (this.mKLineData[i].openPrice > this.mKLineData[i].closePrice) {
        unit.color = this.mColor.clKLineDown;
      } else if (this.mKLineData[i].openPrice < this.mKLineData[i].closePrice) {
        unit.color = this.mColor.clKLineUp;
      } else {
        unit.color = this.mColor.clKLineEqual;
      }
      this.mCurShowOder.add(unit);
      

      x += ratio;
    }
  }
}
