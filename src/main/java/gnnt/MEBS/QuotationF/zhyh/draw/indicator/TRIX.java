/*
 * Computes two smoothed lines from closing prices and draws them as polylines in an indicator
 * panel, with minimum and maximum labels and a cursor readout. getMarkAndDot builds the series
 * through getTRIXData, then sets the vertical range from the points that are valid.
 * getTRIXPaintData maps the visible slice to points, and paint joins them and draws the text from
 * getDescriptionData. mData[0] and mData[1] are the two lines, and both later steps rely on
 * getMarkAndDot having run on the current data.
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

public class TRIX extends IndicatorBase
{
  /**
   * The first value is the smoothing length used in the first three passes and the second is the
   * length of the final pass. Together they set where each line first has data: 33 and 41 with
   * these values.
   */
  private int[] mParam = { 12, 
    9 };
  private TextPaintUnit[] mDescriptionPaintData;
  private PointPaintUnit[][] mPaintData;
  
  public TRIX(Context context, IndicatorParams params, int buttonCode, RHColor color)
  {
    super(context, params, buttonCode, color);
    
    this.mIndicatorName = "TRIX";
    
    this.mIndicatorName += "(";
    for (int i = 0; i < this.mParam.length; i++)
    {
      if (i > 0) {
        this.mIndicatorName += ",";
      }
      this.mIndicatorName = (this.mIndicatorName + this.mParam[i]);
    }
    this.mIndicatorName += ")";
    
    this.mParamNames = new String[] { "", "" };
    
    // Holds the name plus one value per line.
    this.mDescriptionPaintData = new TextPaintUnit[this.mParamNames.length + 1];
    
    this.mPrecision = 2;
  }
  
  public void paint(Canvas canvas)
  {
    super.paint(canvas);
    if ((this.mKLineData == null) || (this.mKLineData.length == 0)) {
      return;
    }
    paintTRIX(canvas);
    if (this.mCursorIndex != -1) {
      paintDescription(canvas);
    }
  }
  
  private void paintTRIX(Canvas canvas)
  {
    // The stroke width is set for the lines and reset to 0 afterwards, because mPaint is used
    // again for the text.
    this.mPaint.setStrokeWidth(DisplayUtil.dip2px(this.mContext, 0.8F));
    this.mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    for (int i = 0; i < this.mPaintData.length; i++)
    {
      this.mPaint.setColor(this.mColor.clIndicator[i]);
      for (int j = 0; j < this.mPaintData[i].length; j++)
      {
        // A segment is drawn only when the previous point exists. Nulls appear only before a
        // line's first index, so the current point is then set too.
        if ((j != 0) && 
          (this.mPaintData[i][(j - 1)] != null)) {
          canvas.drawLine(this.mPaintData[i][(j - 1)].x, this.mPaintData[i][(j - 1)].y, this.mPaintData[i][j].x, this.mPaintData[i][j].y, this.mPaint);
        }
      }
    }
    this.mPaint.setStrokeWidth(0.0F);
  }
  
  private void paintDescription(Canvas canvas)
  {
    this.mPaint.setStyle(Paint.Style.FILL);
    for (int i = 0; i < this.mDescriptionPaintData.length; i++)
    {
      if (this.mDescriptionPaintData[i].x + this.mPaint
        .measureText(this.mDescriptionPaintData[i].text) > this.mRect.right) {
        break;
      }
      this.mPaint.setColor(this.mDescriptionPaintData[i].color);
      canvas.drawText(this.mDescriptionPaintData[i].text, this.mDescriptionPaintData[i].x,
        this.mDescriptionPaintData[i].y, this.mPaint);
    }
  }
  
  public void makePaintData(KLineData[] klineData, Rect rect)
  {
    super.makePaintData(klineData, rect);
    if ((this.mKLineData == null) || (this.mKLineData.length <= 0)) {
      return;
    }
    getTRIXPaintData();
  }
  
  protected void getMarkAndDot(int decimal)
  {
    getTRIXData();
    
    this.mPaintMaxValue = -99999.0F;
    this.mPaintMinValue = Float.MAX_VALUE;
    
    // Each line counts only from its first valid index: 3 * 12 - 3 = 33 for the first line and 33
    // + 9 - 1 = 41 for the second.
    getValueMaxMin(this.mData[0], this.mParam[0] * 3 - 3);
    getValueMaxMin(this.mData[1], this.mParam[0] * 3 - 3 + this.mParam[1] - 1);
    this.zeroEmptyRange();
    // A flat range is widened by half, so 4 and 4 become 2 and 6. If both are zero, the range is
    // forced to 0..2 so the pixel scale has a non-zero span.
    if (this.mPaintMaxValue == this.mPaintMinValue)
    {
      this.mPaintMinValue -= this.mPaintMinValue / 2.0F;
      this.mPaintMaxValue += this.mPaintMaxValue / 2.0F;
      if ((this.mPaintMinValue == 0.0F) && (this.mPaintMaxValue == 0.0F))
      {
        this.mPaintMinValue = 0.0F;
        this.mPaintMaxValue = 2.0F;
      }
    }
    TextPaintUnit textUnit = new TextPaintUnit();
    textUnit.text = CommonUtils.FloatToString(this.mPaintMinValue, decimal);
    textUnit.color = this.mColor.clNumber;
    textUnit.x = (this.mRect.left - this.mPaint.measureText(textUnit.text));
    textUnit.y = (this.mRect.bottom - this.mFontMetrics.bottom);
    this.mKLRectPriceTexts[0] = textUnit;
    
    textUnit = new TextPaintUnit();
    textUnit.text = CommonUtils.FloatToString(this.mPaintMaxValue, decimal);
    textUnit.color = this.mColor.clNumber;
    textUnit.x = (this.mRect.left - this.mPaint.measureText(textUnit.text));
    textUnit.y = (this.mRect.top + this.mFontHeight - this.mFontMetrics.top);
    this.mKLRectPriceTexts[1] = textUnit;
  }
  
  private void getTRIXData()
  {
    this.mData = new float[2][];
    this.mData[0] = new float[this.mKLineData.length];
    this.mData[1] = new float[this.mKLineData.length];
    
    // The two arrays are used in turn. The EMA goes into mData[0]; getAverage then writes from
    // index 11 into mData[1], from 22 back into mData[0], and with the second parameter from 33
    // into mData[1]. Afterwards mData[1] holds the final pass and mData[0] holds the second one.
    getEXPMA(this.mParam[0], this.mData[0]);
    getAverage(this.mParam[0] - 1, this.mKLineData.length, this.mParam[0], this.mData[0], this.mData[1]);
    getAverage(this.mParam[0] * 2 - 2, this.mKLineData.length, this.mParam[0], this.mData[1], this.mData[0]);
    getAverage(this.mParam[0] * 3 - 3, this.mKLineData.length, this.mParam[1], this.mData[0], this.mData[1]);
  }
  
  private void getEXPMA(int d, float[] avgValue)
  {
    // The weight is 2 / (d + 1), which is about 0.154 for d = 12. The series is seeded with the
    // first close, so a previous value of 10 and a close of 13 give 10.46.
    float w = 2.0F / (d + 1);
    avgValue[0] = this.mKLineData[0].closePrice;
    for (int i = 1; i < this.mKLineData.length; i++) {
      avgValue[i] = ((this.mKLineData[i].closePrice - avgValue[(i - 1)]) * w + avgValue[(i - 1)]);
    }
  }
  
  private void getTRIXPaintData()
  {
    this.mPaintData = new PointPaintUnit[this.mParamNames.length][];
    float ratio = this.mIndicatorParams.getRatio();
    float pxAPrice = (this.mRect.height() - this.mFontHeight) / (this.mPaintMaxValue - this.mPaintMinValue);
    for (int j = 0; j < this.mPaintData.length; j++)
    {
      this.mPaintData[j] = new PointPaintUnit[this.mIndicatorParams.end - this.mIndicatorParams.begin + 1];
      float width = ratio / 2.0F;
      int first = 0;
      // Any line beyond the second would start at index 0.
      if (j == 0)
      {
        first = this.mParam[0] * 3 - 3;
      }
      else if (j == 1)
      {
        first = this.mParam[0] * 3 - 3 + this.mParam[1] - 1;
      }
      else
      {
        first = 0;
      }
      for (int i = this.mIndicatorParams.begin; i <= this.mIndicatorParams.end; i++) {
        // Bars before the line's first index stay null but still advance x by one bar width.
        if (i < first)
        {
          width += ratio;
        }
        else
        {
          PointPaintUnit pointUnit = new PointPaintUnit();
          pointUnit.x = (this.mRect.left + width);
          // mPaintMaxValue maps to just below the font line at the top, and mPaintMinValue maps to
          // the bottom edge.
          pointUnit.y = (this.mRect.top + this.mFontHeight + (this.mPaintMaxValue - this.mData[j][i]) * pxAPrice);
          this.mPaintData[j][(i - this.mIndicatorParams.begin)] = pointUnit;
          
          width += ratio;
        }
      }
    }
  }
  
  public void getDescriptionData(int index)
  {
    super.getDescriptionData(index);
    if (index == -1) {
      return;
    }
    float x = this.mRect.left + 4;
    TextPaintUnit textUnit = new TextPaintUnit();
    textUnit.text = this.mIndicatorName;
    textUnit.color = this.mColor.clItem;
    textUnit.x = x;
    textUnit.y = (this.mRect.top - this.mFontMetrics.top);
    this.mDescriptionPaintData[0] = textUnit;
    
    x += this.mPaint.measureText(textUnit.text) + this.mFontWidth2;
    for (int i = 0; i < this.mParamNames.length; i++)
    {
      textUnit = new TextPaintUnit();
      // Shows both line values at the cursor bar, using mPrecision (2) decimals.
      textUnit.text = (this.mParamNames[i] + CommonUtils.FloatToString(this.mData[i][index], this.mPrecision));
      textUnit.color = this.mColor.clIndicator[i];
      textUnit.x = x;
      textUnit.y = (this.mRect.top - this.mFontMetrics.top);
      this.mDescriptionPaintData[(i + 1)] = textUnit;
      
      x += this.mPaint.measureText(textUnit.text) + this.mFontWidth2;
    }
  }
}
