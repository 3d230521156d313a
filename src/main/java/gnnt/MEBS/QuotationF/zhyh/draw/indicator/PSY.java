/*
 * Plots the share of rising closes, as a percentage, over 12 and 24 periods as two lines, with a
 * cursor readout. getMarkAndDot computes the series into mData, derives the vertical range and
 * places the min and max axis labels. getPSYPaintData, called from makePaintData, then maps the
 * visible begin..end range to screen points with that range, so it relies on getMarkAndDot having
 * run first. paint draws the lines and, when mCursorIndex is not -1, the readout that
 * getDescriptionData builds.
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

public class PSY
  extends IndicatorBase
{
  private int[] mParam;
  private PointPaintUnit[][] mPaintData;
  private TextPaintUnit[] mDescriptionPaintData;
  
  public PSY(Context context, IndicatorParams indicatorParams, int id, RHColor rhColor)
  {
    super(context, indicatorParams, id, rhColor);
    this.mParam = new int[] { 12, 24 };
    
    this.mIndicatorName = "PSY";
    this.mParamNames = new String[this.mParam.length];
    for (int i = 0; i < this.mParam.length; i++) {
      this.mParamNames[i] = ("PSY" + this.mParam[i] + ":");
    }
    // One label slot for the name plus one per period.
    this.mDescriptionPaintData = new TextPaintUnit[this.mParamNames.length + 1];
    
    this.mPrecision = 2;
  }
  
  @Override
  public void paint(Canvas canvas)
  {
    super.paint(canvas);
    if ((this.mKLineData == null) || (this.mKLineData.length == 0)) {
      return;
    }
    paintPSY(canvas);
    if (this.mCursorIndex != -1) {
      paintDescription(canvas);
    }
  }
  
  private void paintPSY(Canvas canvas)
  {
    this.mPaint.setStrokeWidth(DisplayUtil.dip2px(this.mContext, 0.8F));
    this.mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    for (int i = 0; i < this.mPaintData.length; i++)
    {
      this.mPaint.setColor(this.mColor.clIndicator[i]);
      for (int j = 0; j < this.mPaintData[i].length; j++) {
        // Points before the first full window are null. Once one point is set, every later point
        // is set too, so checking only the earlier point is enough.
        if ((j != 0) && (this.mPaintData[i][(j - 1)] != null)) {
          canvas.drawLine(this.mPaintData[i][(j - 1)].x, this.mPaintData[i][(j - 1)].y, this.mPaintData[i][j].x, this.mPaintData[i][j].y, this.mPaint);
        }
      }
    }
    // Resets the shared paint to hairline width.
    this.mPaint.setStrokeWidth(0.0F);
  }
  
  private void paintDescription(Canvas canvas)
  {
    this.mPaint.setStyle(Paint.Style.FILL);
    for (int i = 0; i < this.mDescriptionPaintData.length; i++)
    {
      // Labels only move right, so the first one that would overrun the right edge stops the rest.
      if (this.mDescriptionPaintData[i].x + this.mPaint.measureText(this.mDescriptionPaintData[i].text) > this.mRect.right) {
        break;
      }
      this.mPaint.setColor(this.mDescriptionPaintData[i].color);
      canvas.drawText(this.mDescriptionPaintData[i].text, this.mDescriptionPaintData[i].x, this.mDescriptionPaintData[i].y, this.mPaint);
    }
  }
  
  @Override
  public void makePaintData(KLineData[] kLineData, Rect rect)
  {
    super.makePaintData(kLineData, rect);
    if ((this.mKLineData == null) || (this.mKLineData.length <= 0)) {
      return;
    }
    getPSYPaintData();
  }
  
  @Override
  protected void getMarkAndDot(int kLineType)
  {
    getPSYData();
    
    this.mPaintMaxValue = -99999.0F;
    this.mPaintMinValue = 99999.0F;
    for (int i = 0; i < this.mParam.length; i++) {
      getValueMaxMin(this.mData[i], this.mParam[i]);
    }
    this.zeroEmptyRange();
    // A flat series would give a zero range, so it is widened by half its value each way. For
    // example 50 gives 25 to 75, and an all-zero series gets 0 to 2.
    if (this.mPaintMaxValue == this.mPaintMinValue)
    {
      this.mPaintMaxValue += this.mPaintMaxValue / 2.0F;
      this.mPaintMinValue -= this.mPaintMinValue / 2.0F;
      if ((this.mPaintMinValue == 0.0F) && (this.mPaintMaxValue == 0.0F))
      {
        this.mPaintMinValue = 0.0F;
        this.mPaintMaxValue = 2.0F;
      }
    }
    TextPaintUnit pt = new TextPaintUnit();
    // The min label sits at the bottom and the max label at the top below the text row. Both are
    // right-aligned to the left edge by their measured width.
    pt.text = CommonUtils.FloatToString(this.mPaintMinValue, kLineType);
    
    pt.color = this.mColor.clNumber;
    pt.x = (this.mRect.left - this.mPaint.measureText(pt.text));
    
    pt.y = (this.mRect.bottom - this.mFontMetrics.bottom);
    
    this.mKLRectPriceTexts[0] = pt;
    
    pt = new TextPaintUnit();
    pt.text = CommonUtils.FloatToString(this.mPaintMaxValue, kLineType);
    pt.color = this.mColor.clNumber;
    pt.x = (this.mRect.left - this.mPaint.measureText(pt.text));
    
    pt.y = (this.mRect.top + this.mFontHeight - this.mFontMetrics.top);
    
    this.mKLRectPriceTexts[1] = pt;
  }
  
  private void getPSYData()
  {
    this.mData = new float[this.mParam.length][];
    for (int i = 0; i < this.mParam.length; i++)
    {
      this.mData[i] = new float[this.mKLineData.length];
      // A period outside 1..length leaves the series all zeros.
      if ((this.mParam[i] <= this.mKLineData.length) && (this.mParam[i] > 0))
      {
        int n = this.mParam[i];
        getPSY(n, this.mData[i]);
      }
    }
  }
  
  // percentage of rising closes within the last n periods
  private void getPSY(int n, float[] data)
  {
    if (data == null) {
      return;
    }
    double upCount = 0.0D;
    // Primes the count with the n-1 comparisons for items 1..n-1. Each later step adds one
    // comparison, so the window holds n.
    for (int i = 1; i < n; i++) {
      if (this.mKLineData[i].closePrice > this.mKLineData[(i - 1)].closePrice) {
        upCount += 1.0D;
      }
    }
    for (int i = n; i < this.mKLineData.length; i++)
    {
      if (this.mKLineData[i].closePrice > this.mKLineData[(i - 1)].closePrice) {
        upCount += 1.0D;
      }
      // For example, 9 rises among 12 comparisons gives 75. Entries before n stay 0, and if n
      // equals the length no entry is computed.
      data[i] = ((float)(upCount / n * 100.0D));
      
      // Removes the oldest comparison, between items j-1 and j, before the window moves on. With n
      // 12, step 12 uses comparisons 1..12 and then drops comparison 1.
      int j = i - n + 1;
      if (this.mKLineData[j].closePrice > this.mKLineData[(j - 1)].closePrice) {
        upCount -= 1.0D;
      }
    }
  }
  
  private void getPSYPaintData()
  {
    this.mPaintData = new PointPaintUnit[this.mParamNames.length][];
    float ratio = this.mIndicatorParams.getRatio();
    // Pixels per unit of value, so larger values are drawn higher.
    float yPixelValue = (this.mRect.height() - this.mFontHeight) / (this.mPaintMaxValue - this.mPaintMinValue);
    for (int i = 0; i < this.mPaintData.length; i++)
    {
      this.mPaintData[i] = new PointPaintUnit[this.mIndicatorParams.end - this.mIndicatorParams.begin + 1];
      
      float x = ratio / 2.0F;
      for (int ii = this.mIndicatorParams.begin; ii <= this.mIndicatorParams.end; ii++)
      {
        // Items before the first full window get no point but still advance x, so later points
        // stay aligned with their bars.
        if (ii < this.mParam[i])
        {
          x += ratio;
        }
        else
        {
          PointPaintUnit pt = new PointPaintUnit();
          
          pt.x = (this.mRect.left + x);
          
          pt.y = (this.mRect.top + this.mFontHeight + (this.mPaintMaxValue - this.mData[i][ii]) * yPixelValue);
          
          this.mPaintData[i][(ii - this.mIndicatorParams.begin)] = pt;
          
          x += ratio;
        }
      }
    }
  }
  
  @Override
  public void getDescriptionData(int cursorIndex)
  {
    super.getDescriptionData(cursorIndex);
    if (cursorIndex == -1) {
      return;
    }
    // Labels start 4 px in and are separated by mFontWidth2. Each value has two decimals, taken
    // from mPrecision.
    float x = this.mRect.left + 4;
    
    TextPaintUnit pt = new TextPaintUnit();
    pt.text = this.mIndicatorName;
    
    pt.color = this.mColor.clItem;
    
    pt.x = x;
    
    pt.y = (this.mRect.top - this.mFontMetrics.top);
    
    this.mDescriptionPaintData[0] = pt;
    
    x += this.mPaint.measureText(pt.text) + this.mFontWidth2;
    for (int i = 0; i < this.mParamNames.length; i++)
    {
      pt = new TextPaintUnit();
      pt.text = (this.mParamNames[i] + CommonUtils.FloatToString(this.mData[i][cursorIndex], this.mPrecision));
      
      pt.color = this.mColor.clIndicator[i];
      
      pt.x = x;
      
      pt.y = (this.mRect.top - this.mFontMetrics.top);
      
      this.mDescriptionPaintData[(i + 1)] = pt;
      
      x += this.mPaint.measureText(pt.text) + this.mFontWidth2;
    }
  }
}
