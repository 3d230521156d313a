/*
 * Overlays two moving averages of each bar's reserveCount, over 5 and 10 periods, on the bars
 * drawn by Order, and builds a cursor readout for them. makePaintData first lets Order build its
 * bars. Then getAverageData fills mData with the averages and turns the visible begin..end range
 * into screen points, using the range already held in mPaintMaxValue and mPaintMinValue. paint
 * draws Order's bars, then the average lines, then the readout from getDescriptionData, but only
 * while mCursorIndex is not -1.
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

public class ORDER_MA
  extends Order
{
  /**
   * Averaging periods. Each entry gets one line, one readout label and the clIndicator color at
   * the same index.
   */
  private int[] mParam = { 5, 10 };
  private PointPaintUnit[][] mAveragePaintData;
  private TextPaintUnit[] mDescriptionPaintData;
  
  public ORDER_MA(Context context, IndicatorParams indicatorParams, int id, RHColor color)
  {
    super(context, indicatorParams, id, color);
    // One label slot for the indicator name plus one per period.
    this.mDescriptionPaintData = new TextPaintUnit[this.mParam.length + 1];
    
    this.mIndicatorName = "ORDER";
    this.mParamNames = new String[this.mParam.length];
    for (int i = 0; i < this.mParam.length; i++) {
      this.mParamNames[i] = ("M" + this.mParam[i] + ":");
    }
    this.mPrecision = 0;
  }
  
  @Override
  public void makePaintData(KLineData[] kLineData, Rect rect)
  {
    super.makePaintData(kLineData, rect);
    if ((this.mKLineData == null) || (this.mKLineData.length == 0)) {
      return;
    }
    getAverageData();
  }
  
  @Override
  public void paint(Canvas canvas)
  {
    super.paint(canvas);
    if ((this.mKLineData == null) || (this.mKLineData.length == 0)) {
      return;
    }
    paintAverageLine(canvas);
    if (this.mCursorIndex != -1) {
      paintDescription(canvas);
    }
  }
  
  private void paintAverageLine(Canvas canvas)
  {
    this.mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    this.mPaint.setStrokeWidth(DisplayUtil.dip2px(this.mContext, 0.8F));
    // A segment joins point j-1 to point j. It is skipped when the earlier point carries the -1
    // marker or when either end falls outside the band below the text row, so lines break where no
    // average exists.
    for (int i = 0; i < this.mAveragePaintData.length; i++)
    {
      this.mPaint.setColor(this.mColor.clIndicator[i]);
      for (int j = 0; j < this.mAveragePaintData[i].length; j++) {
        if (j != 0) {
          // only connect points that both lie inside the drawing area
          if ((this.mAveragePaintData[i][(j - 1)].x != -1.0F) && (this.mAveragePaintData[i][(j - 1)].y > this.mRect.top + this.mFontHeight) && (this.mAveragePaintData[i][(j - 1)].y < this.mRect.bottom) && (this.mAveragePaintData[i][j].y > this.mRect.top + this.mFontHeight) && (this.mAveragePaintData[i][j].y < this.mRect.bottom)) {
            canvas.drawLine(this.mAveragePaintData[i][(j - 1)].x, this.mAveragePaintData[i][(j - 1)].y, this.mAveragePaintData[i][j].x, this.mAveragePaintData[i][j].y, this.mPaint);
          }
        }
      }
    }
    // Resets the shared paint to hairline width for the drawing that follows.
    this.mPaint.setStrokeWidth(0.0F);
  }
  
  private void paintDescription(Canvas canvas)
  {
    this.mPaint.setStyle(Paint.Style.FILL);
    for (int i = 0; i < this.mDescriptionPaintData.length; i++)
    {
      // Labels are laid out left to right with growing x, so the first label that would overrun
      // the right edge ends the loop for all the rest.
      if (this.mDescriptionPaintData[i].x + this.mPaint.measureText(this.mDescriptionPaintData[i].text) > this.mRect.right) {
        break;
      }
      this.mPaint.setColor(this.mDescriptionPaintData[i].color);
      canvas.drawText(this.mDescriptionPaintData[i].text, this.mDescriptionPaintData[i].x, this.mDescriptionPaintData[i].y, this.mPaint);
    }
  }
  
  private void getAverageData()
  {
    this.mData = new float[this.mParam.length][];
    this.mAveragePaintData = new PointPaintUnit[this.mParam.length][];
    // Pixels per unit of value. With height 200, font height 20 and range 0 to 1000 it is 0.18, so
    // a value of 500 lands 90 px below the text row.
    float yPixelValue = (this.mRect.height() - this.mFontHeight) / (this.mPaintMaxValue - this.mPaintMinValue);
    for (int i = 0; i < this.mParam.length; i++)
    {
      this.mData[i] = new float[this.mKLineData.length];
      getAverageVolume(this.mParam[i], this.mData[i]);
      
      this.mAveragePaintData[i] = new PointPaintUnit[this.mIndicatorParams.end - this.mIndicatorParams.begin + 1];
      float ratio = this.mIndicatorParams.getRatio();
      
      // Starts at half a slot so each point sits at the centre of its bar.
      float x = ratio / 2.0F;
      int ii = this.mIndicatorParams.begin;
      while (ii <= this.mIndicatorParams.end)
      {
        int j = ii - this.mIndicatorParams.begin;
        PointPaintUnit pointPaintUnit = new PointPaintUnit();
        // Values not above zero get x and y of -1. This includes the leading entries that
        // getAverageVolume leaves at 0.
        if (this.mData[i][ii] <= 0.0F)
        {
          // marks a point without an average value
          pointPaintUnit.x = (pointPaintUnit.y = -1.0F);
        }
        else
        {
          pointPaintUnit.x = (this.mRect.left + x);
          
          pointPaintUnit.y = (this.mRect.top + this.mFontHeight + (this.mPaintMaxValue - this.mData[i][ii]) * yPixelValue);
        }
        this.mAveragePaintData[i][j] = pointPaintUnit;
        
        x += ratio;ii++;
      }
    }
  }
  
  // moving average of reserveCount over param periods
  private void getAverageVolume(int param, float[] data)
  {
    // A period outside 1..length leaves data all zeros, which getAverageData then marks as having
    // no value.
    if ((param > this.mKLineData.length) || (param < 1)) {
      return;
    }
    float preData = 0.0F;
    double sum = 0.0D;
    // Primes the sum with the first param-1 values. Each later step adds one value and removes the
    // value that fell out of the window.
    for (int i = 0; i < param - 1; i++) {
      sum += this.mKLineData[i].reserveCount;
    }
    for (int i = param - 1; i < this.mKLineData.length; i++)
    {
      sum -= preData;
      sum += this.mKLineData[i].reserveCount;
      data[i] = ((float)(sum / param));
      
      // Keeps the oldest value of the current window so the next step can subtract it. With param
      // 5, step i=4 averages items 0..4 and keeps item 0; step i=5 drops item 0 and adds item 5.
      preData = this.mKLineData[(i - param + 1)].reserveCount;
    }
  }
  
  @Override
  public void getDescriptionData(int cursorIndex)
  {
    super.getDescriptionData(cursorIndex);
    if (cursorIndex == -1) {
      return;
    }
    // Labels start 4 px inside the left edge, and each is followed by a gap of mFontWidth2.
    float x = this.mRect.left + 4;
    
    TextPaintUnit pt = new TextPaintUnit();
    pt.text = this.mIndicatorName;
    
    pt.color = this.mColor.clItem;
    
    pt.x = x;
    
    // Subtracting the font's top metric sets the baseline so the top of the text meets the top of
    // the area.
    pt.y = (this.mRect.top - this.mFontMetrics.top);
    
    this.mDescriptionPaintData[0] = pt;
    
    x += this.mPaint.measureText(pt.text) + this.mFontWidth2;
    for (int i = 0; i < this.mParamNames.length; i++)
    {
      pt = new TextPaintUnit();
      // cursorIndex indexes mData directly, so it must lie within the K-line array. Values are
      // shown without decimals.
      pt.text = (this.mParamNames[i] + CommonUtils.FloatToString(this.mData[i][cursorIndex], 0));
      
      pt.color = this.mColor.clIndicator[i];
      
      pt.x = x;
      
      pt.y = (this.mRect.top - this.mFontMetrics.top);
      
      this.mDescriptionPaintData[(i + 1)] = pt;
      
      x += this.mPaint.measureText(pt.text) + this.mFontWidth2;
    }
  }
}
