/*
 * Computes a stop-and-reverse series over the K-line bars and draws it as one colored dot per bar
 * on the price chart, with minimum and maximum labels on the left. getMarkAndDot fills mData with
 * the SAR values and direction flags and fixes the vertical range. getSARPaintData turns the
 * visible slice into circles. paint draws those circles and, when a cursor is set, the name and
 * SAR value built by getDescriptionData. getSARPaintData reads the range and mData, so it must run
 * after getMarkAndDot on the same data.
 */
package gnnt.MEBS.QuotationF.zhyh.draw.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import gnnt.MEBS.QuotationF.zhyh.RHColor;
import gnnt.MEBS.QuotationF.zhyh.utils.CommonUtils;
import gnnt.MEBS.QuotationF.zhyh.vo.CirclePaintUnit;
import gnnt.MEBS.QuotationF.zhyh.vo.KLineData;
import gnnt.MEBS.QuotationF.zhyh.vo.TextPaintUnit;

public class SAR extends KLine
{
  private final int SAR_UP = 0;
  private final int SAR_DOWN = 1;
  private final int SAR_C_UP = 16;
  private final int SAR_C_DOWN = 17;
  
  /**
   * Window length d: the first SAR value sits at index d - 1, and each reversal restarts from the
   * extreme of the last d bars.
   */
  private int[] mParam = { 5 };
  private TextPaintUnit[] mDescriptionPaintData;
  private CirclePaintUnit[] mPaintData;
  
  public SAR(Context context, IndicatorParams params, int buttonCode, RHColor color)
  {
    super(context, params, buttonCode, color);
    
    setCurrentLineType(1);
    
    // Two axis labels, minimum then maximum, both filled in getMarkAndDot.
    this.mRectLeftMarkNum = 2;
    this.mKLRectPriceTexts = new TextPaintUnit[this.mRectLeftMarkNum];
    
    this.mIndicatorName = ("SAR(" + this.mParam[0] + ")");
    this.mParamNames = new String[] { "" };
    
    // Slot 0 holds the indicator name and slot 1 holds the SAR value at the cursor.
    this.mDescriptionPaintData = new TextPaintUnit[2];
  }
  
  public void paint(Canvas canvas)
  {
    super.paint(canvas);
    if ((this.mKLineData == null) || (this.mKLineData.length == 0)) {
      return;
    }
    paintSAR(canvas);
    if (this.mCursorIndex != -1) {
      paintDescription(canvas);
    }
  }
  
  private void paintSAR(Canvas canvas)
  {
    this.mPaint.setStyle(Paint.Style.FILL);
    // Entries are null for bars before index d - 1, which have no SAR value, so those bars are
    // skipped.
    for (int i = 0; i < this.mPaintData.length; i++) {
      if (this.mPaintData[i] != null)
      {
        this.mPaint.setColor(this.mPaintData[i].color);
        canvas.drawCircle(this.mPaintData[i].x, this.mPaintData[i].y, this.mPaintData[i].radius, this.mPaint);
      }
    }
  }
  
  private void paintDescription(Canvas canvas)
  {
    this.mPaint.setStyle(Paint.Style.FILL);
    for (int i = 0; i < this.mDescriptionPaintData.length; i++)
    {
      // Stops at the first text that would run past the right edge, so later entries are dropped
      // as well; every slot must already have been filled by getDescriptionData.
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
    // getSARPaintData reads mData and the paint range, which getMarkAndDot sets.
    getSARPaintData();
  }
  
  protected void getMarkAndDot(int decimal)
  {
    getSARData();
    
    // The range starts from the visible bars' highs and lows, skipping bars whose high is not
    // positive. It is then widened by the SAR values from index d - 1 on.
    this.mPaintMaxValue = -99999.0F;
    this.mPaintMinValue = Float.MAX_VALUE;
    for (int i = this.mIndicatorParams.begin; i <= this.mIndicatorParams.end; i++)
    {
      if (this.mKLineData[i].highPrice > 0.0F)
      {
        if (this.mKLineData[i].highPrice > this.mPaintMaxValue) {
          this.mPaintMaxValue = this.mKLineData[i].highPrice;
        }
        if (this.mKLineData[i].lowPrice < this.mPaintMinValue) {
          this.mPaintMinValue = this.mKLineData[i].lowPrice;
        }
      }
    }
    getValueMaxMin(this.mData[0], this.mParam[0] - 1);
    // No usable bar was found, so the minimum was never set.
    if (this.mPaintMinValue == Float.MAX_VALUE)
    {
      this.mPaintMinValue = 99999.0F;
    }
    // A flat range is widened by half on each side, so 10 and 10 become 5 and 15. This keeps
    // pxAPrice below from dividing by zero.
    if (this.mPaintMaxValue == this.mPaintMinValue)
    {
      this.mPaintMinValue -= this.mPaintMinValue / 2.0F;
      this.mPaintMaxValue += this.mPaintMaxValue / 2.0F;
    }
    float pxAPrice = (this.mRect.height() - this.mFontHeight) / (this.mPaintMaxValue - this.mPaintMinValue);
    
    // Pads both ends by the dot radius (ratio / 3 pixels) converted to price units, so dots at the
    // extremes are not cut off.
    this.mPaintMaxValue += this.mIndicatorParams.getRatio() / 3.0F / pxAPrice;
    this.mPaintMinValue -= this.mIndicatorParams.getRatio() / 3.0F / pxAPrice;
    
    TextPaintUnit textUnit = new TextPaintUnit();
    textUnit.text = CommonUtils.FloatToString(this.mPaintMinValue, decimal);
    textUnit.color = this.mColor.clNumber;
    // Labels are right-aligned against the chart's left edge, with the minimum at the bottom and
    // the maximum at the top.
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
  
  private void getSARData()
  {
    int d = this.mParam[0];
    
    this.mData = new float[2][];
    for (int i = 0; i < 2; i++) {
      this.mData[i] = new float[this.mKLineData.length];
    }
    float[] sarValue = this.mData[0];
    // flag values: 0 up, 1 down, 16 turned up, 17 turned down
    float[] sarFlag = this.mData[1];
    
    // With fewer than d bars, or d below 3, both arrays stay all zero.
    if ((d > this.mKLineData.length) || (d < 3)) {
      return;
    }
    // The first flag, at d - 1, comes from the last three closes. A fall after a fall or a flat
    // pair is down, and a fall after a rise is turned down; rises mirror this. If the last two
    // closes are equal, the earlier pair decides, and three equal closes count as turned up.
    if (this.mKLineData[(d - 1)].closePrice < this.mKLineData[(d - 2)].closePrice) {
      if (this.mKLineData[(d - 2)].closePrice <= this.mKLineData[(d - 3)].closePrice) {
        sarFlag[(d - 1)] = 1.0F;
      } else {
        sarFlag[(d - 1)] = 17.0F;
      }
    } else if (this.mKLineData[(d - 1)].closePrice > this.mKLineData[(d - 2)].closePrice) {
      if (this.mKLineData[(d - 2)].closePrice >= this.mKLineData[(d - 3)].closePrice) {
        sarFlag[(d - 1)] = 0.0F;
      } else {
        sarFlag[(d - 1)] = 16.0F;
      }
    } else if (this.mKLineData[(d - 2)].closePrice < this.mKLineData[(d - 3)].closePrice) {
      sarFlag[(d - 1)] = 1.0F;
    } else if (this.mKLineData[(d - 2)].closePrice > this.mKLineData[(d - 3)].closePrice) {
      sarFlag[(d - 1)] = 0.0F;
    } else {
      sarFlag[(d - 1)] = 16.0F;
    }
    // A down start puts SAR at the highest high of the first d bars, and an up start puts it at
    // the lowest low.
    if ((sarFlag[(d - 1)] == 1.0F) || (sarFlag[(d - 1)] == 17.0F))
    {
      sarValue[(d - 1)] = -1.0E36F;
      for (int i = d - 1; i >= 0; i--) {
        sarValue[(d - 1)] = Math.max(sarValue[(d - 1)], this.mKLineData[i].highPrice);
      }
    }
    else
    {
      sarValue[(d - 1)] = 1.0E36F;
      for (int i = d - 1; i >= 0; i--) {
        sarValue[(d - 1)] = Math.min(sarValue[(d - 1)], this.mKLineData[i].lowPrice);
      }
    }
    // Both directions share this acceleration factor. It resets to 0.02 on each reversal and
    // otherwise grows by 0.02 per bar until it reaches about 0.2.
    float af = 0.02F;
    for (int i = d - 1 + 1; i < this.mKLineData.length; i++) {
      if ((sarFlag[(i - 1)] == 0.0F) || (sarFlag[(i - 1)] == 16.0F)) {
        // An up trend ends when the close falls below the previous SAR. The new SAR is then the
        // highest high of bars i down to i - d + 1.
        if (this.mKLineData[i].closePrice < sarValue[(i - 1)])
        {
          sarValue[i] = -1.0E36F;
          for (int j = i; j > i - d; j--) {
            sarValue[i] = Math.max(sarValue[i], this.mKLineData[j].highPrice);
          }
          sarFlag[i] = 17.0F;
          af = 0.02F;
        }
        else
        {
          // Moves SAR toward the previous bar's high by af of the gap: SAR 10, high 12 and af 0.02
          // give 10.04. af is raised only after it has been used.
          sarValue[i] = (sarValue[(i - 1)] + (this.mKLineData[(i - 1)].highPrice - sarValue[(i - 1)]) * af);
          if (af < 0.2F) {
            af += 0.02F;
          }
          sarFlag[i] = 0.0F;
        }
      } else if (this.mKLineData[i].closePrice > sarValue[(i - 1)])
      {
        sarValue[i] = 1.0E36F;
        for (int j = i; j > i - d; j--) {
          sarValue[i] = Math.min(sarValue[i], this.mKLineData[j].lowPrice);
        }
        sarFlag[i] = 16.0F;
        af = 0.02F;
      }
      else
      {
        sarValue[i] = (sarValue[(i - 1)] + (this.mKLineData[(i - 1)].lowPrice - sarValue[(i - 1)]) * af);
        if (af < 0.2F) {
          af += 0.02F;
        }
        sarFlag[i] = 1.0F;
      }
    }
  }
  
  private void getSARPaintData()
  {
    // One slot per visible bar, with bar i stored at i - begin.
    this.mPaintData = new CirclePaintUnit[this.mIndicatorParams.end - this.mIndicatorParams.begin + 1];
    float ratio = this.mIndicatorParams.getRatio();
    float pxAPrice = (this.mRect.height() - this.mFontHeight) / (this.mPaintMaxValue - this.mPaintMinValue);
    // x starts at the centre of the first bar and moves one bar width (ratio) per bar, skipped
    // bars included, so the dots stay aligned with their candles.
    float width = ratio / 2.0F;
    for (int i = this.mIndicatorParams.begin; i <= this.mIndicatorParams.end; i++) {
      if (i < this.mParam[0] - 1)
      {
        width += ratio;
      }
      else
      {
        CirclePaintUnit circleUnit = new CirclePaintUnit();
        circleUnit.x = (this.mRect.left + width);
        // mPaintMaxValue maps to just below the font line at the top, and mPaintMinValue maps to
        // the bottom edge.
        circleUnit.y = (this.mRect.top + this.mFontHeight + (this.mPaintMaxValue - this.mData[0][i]) * pxAPrice);
        circleUnit.radius = (ratio / 3.0F);
        // Reversal bars, flagged 16 or 17, get the neutral color.
        if (this.mData[1][i] == 1.0F) {
          circleUnit.color = this.mColor.clDecrease;
        } else if (this.mData[1][i] == 0.0F) {
          circleUnit.color = this.mColor.clIncrease;
        } else {
          circleUnit.color = this.mColor.clEqual;
        }
        this.mPaintData[(i - this.mIndicatorParams.begin)] = circleUnit;
        
        width += ratio;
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
      // Only mData[0], the SAR value, is shown because mParamNames has a single entry.
      textUnit.text = (this.mParamNames[i] + CommonUtils.FloatToString(this.mData[i][index], this.mPrecision));
      textUnit.color = this.mColor.clIndicator[i];
      textUnit.x = x;
      textUnit.y = (this.mRect.top - this.mFontMetrics.top);
      this.mDescriptionPaintData[(i + 1)] = textUnit;
      
      x += this.mPaint.measureText(textUnit.text) + this.mFontWidth2;
    }
  }
}
