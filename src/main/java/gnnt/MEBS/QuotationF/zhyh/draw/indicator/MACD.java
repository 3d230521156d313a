/*
 * Computes the MACD indicator from closing prices and prepares it for drawing: a DIF line, a DEA
 * line and MACD histogram bars around a zero line. getMarkAndDot fills mData with the three series
 * and derives the value range, the two range labels and the zero line. makePaintData converts the
 * visible part of the series into points and bars using that range, and getDescriptionData builds
 * the header text for the bar under the cursor. paint draws the lines and bars, and draws the
 * header only while a cursor index is set.
 */
package gnnt.MEBS.QuotationF.zhyh.draw.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import gnnt.MEBS.QuotationF.zhyh.RHColor;
import gnnt.MEBS.QuotationF.zhyh.utils.CommonUtils;
import gnnt.MEBS.QuotationF.zhyh.vo.BeeLinePaintUnit;
import gnnt.MEBS.QuotationF.zhyh.vo.KLineData;
import gnnt.MEBS.QuotationF.zhyh.vo.PointPaintUnit;
import gnnt.MEBS.QuotationF.zhyh.vo.TextPaintUnit;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;

/**
 * Title:MACD
 * Description:画指标MACD
 */

public class MACD extends IndicatorBase
{
  /**
   * Periods for the fast average, the slow average and the signal average, in that order.
   */
  private int[] mParam = {12, 26, 9};
  /**
   * mPaintData holds one point array per line (DIF, DEA) indexed by position in the visible range;
   * mPaintData2 holds one histogram bar per visible position; both leave null entries for bars
   * before each series has a value.
   */
  private PointPaintUnit[][] mPaintData;
  private BeeLinePaintUnit[] mPaintData2;
  private TextPaintUnit[] mDescriptionPaintData;

  public MACD(Context context, IndicatorParams indicatorParams, int zoomStatus, RHColor ItemColor)
  {
    super(context, indicatorParams, zoomStatus, ItemColor);
    this.mIndicatorName = "MACD(" + mParam[0] + "," + mParam[1] + "," + mParam[2] + ")";
    this.mParamNames = new String[] {"DIF:", "DEA:", "MACD:"};
    // One entry for the indicator name plus one per series value.
    mDescriptionPaintData = new TextPaintUnit[mParamNames.length+1];
    mPrecision = 2;
  }

  @Override
  public void paint(Canvas canvas)
  {
    super.paint(canvas);

    if(mKLineData == null || mKLineData.length == 0){
      return;
    }

    paintMACD(canvas);
    if (mCursorIndex != -1)
    {
      paintDescription(canvas);
    }
  }

  private void paintMACD(Canvas canvas)
  {
    mPaint.setStrokeWidth(DisplayUtil.dip2px(mContext, 0.8f));
    mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    // Each line gets its colour from clIndicator by series index, the same colour used for its
    // header text.
    for (int j = 0; j < mPaintData.length; j++)
    {
      mPaint.setColor(mColor.clIndicator[j]);
      for (int i = 0; i < mPaintData[j].length; i++)
      {
        // A segment is drawn only when the previous point exists, so the nulls left during the
        // warm-up bars break the line instead of joining it to a missing point.
        if (i != 0 && mPaintData[j][i - 1] != null)
        {
          canvas.drawLine(mPaintData[j][i - 1].x, mPaintData[j][i - 1].y, mPaintData[j][i].x, mPaintData[j][i].y, mPaint);
        }
      }
    }
    for (int i = 0; i < mPaintData2.length; i++)
    {
      if (mPaintData2[i] != null)
      {
        mPaint.setColor(mPaintData2[i].color);
        canvas.drawLine(mPaintData2[i].startX, mPaintData2[i].startY, mPaintData2[i].endX, mPaintData2[i].endY, mPaint);
      }
    }
    mPaint.setStrokeWidth(0);
  }

  private void paintDescription(Canvas canvas)
  {
    mPaint.setStyle(Paint.Style.FILL);
    for (int i = 0; i < mDescriptionPaintData.length; i++)
    {
      // Entries are laid out left to right, so the first one that would cross mRect.right ends
      // drawing and every entry after it is dropped too.
      if (mDescriptionPaintData[i].x + mPaint.measureText(mDescriptionPaintData[i].text) > mRect.right)
      {
        return;
      }
      mPaint.setColor(mDescriptionPaintData[i].color);
      canvas.drawText(mDescriptionPaintData[i].text, mDescriptionPaintData[i].x, mDescriptionPaintData[i].y, mPaint);
    }
  }

  public void makePaintData(KLineData[] datas, Rect rect)
  {
    super.makePaintData(datas, rect);

    if(mKLineData == null || mKLineData.length <= 0){
      return;
    }

    getMACDPaintData();
  }


  protected void getMarkAndDot(final int precision)
  {
    //算出指标线数据
    getMACDData();

    //算出指标最大值和最小值
    mPaintMaxValue = -99999;
    mPaintMinValue = 99999;
    // Each series is scanned from its first real value: DIF from index 25 and DEA and MACD from
    // index 33 with the default periods, so the leading zeros do not pull the range.
    getValueMaxMin(mData[0], mParam[1] - 1);
    getValueMaxMin(mData[1], mParam[1] + mParam[2] - 2);
    getValueMaxMin(mData[2], mParam[1] + mParam[2] - 2);
    zeroEmptyRange();
    // A flat range is widened by half its magnitude on each side (e.g. 4 becomes 2..6); when the
    // value is 0 the widening changes nothing, so 0..2 is used instead.
    if (mPaintMaxValue == mPaintMinValue)
    {
      mPaintMinValue = mPaintMinValue - Math.abs(mPaintMinValue) / 2;
      mPaintMaxValue = mPaintMaxValue + Math.abs(mPaintMaxValue) / 2;
      if (mPaintMinValue == 0 && mPaintMaxValue == 0)
      {
        mPaintMinValue = 0;
        mPaintMaxValue = 2;
      }
    }

    // Only two labels are built here: slot 0 holds the minimum at the bottom, slot 1 the maximum
    // at the top.
    TextPaintUnit textPaintUnit = new TextPaintUnit();
    textPaintUnit.text = CommonUtils.FloatToString(mPaintMinValue, precision);
    textPaintUnit.color = mColor.clNumber;
    textPaintUnit.x = mRect.left - mPaint.measureText(textPaintUnit.text);
    textPaintUnit.y = mRect.bottom - mFontMetrics.bottom;
    this.mKLRectPriceTexts[0] = textPaintUnit;

    TextPaintUnit textPaintUnit2 = new TextPaintUnit();
    textPaintUnit2.text = CommonUtils.FloatToString(mPaintMaxValue, precision);
    textPaintUnit2.color = mColor.clNumber;
    textPaintUnit2.x = mRect.left - mPaint.measureText(textPaintUnit2.text);
    textPaintUnit2.y = mRect.top + mFontHeight - mFontMetrics.top;
    this.mKLRectPriceTexts[1] = textPaintUnit2;

    // Despite its name this holds pixels per unit of value. E.g. range -2..2 over 220 - 20 px
    // gives 50, putting the zero line at mRect.top + 20 + 2 * 50.
    float indicatorValuePerPixel = (float) (mRect.height() - mFontHeight) / (mPaintMaxValue - mPaintMinValue);
    BeeLinePaintUnit beeLinePaintUnit = new BeeLinePaintUnit();
    beeLinePaintUnit.startX = mRect.left ;
    beeLinePaintUnit.endX = mRect.right ;
    beeLinePaintUnit.startY = mRect.top + mFontHeight + (mPaintMaxValue - 0) * indicatorValuePerPixel;
    beeLinePaintUnit.endY = beeLinePaintUnit.startY;
    mKLRectDotLines[0] = beeLinePaintUnit;
  }

  private void getMACDData()
  {
    // Allocates zeroed arrays before validating, so if any period is below 1 or longer than the
    // data, every series stays all zero.
    mData = new float[3][mKLineData.length];
    for (int i = 0; i < 3; i++)
    {
      //如果参数非法，则退出
      if (mParam[i] > mKLineData.length || mParam[i] < 1)
      {
        return;
      }
    }

    float[] diff_ema = mData[0];
    float[] dea_ema = mData[1];
    float[] macd = mData[2];
    float[] term = new float[3];
    float[] actual = new float[3];
    int[] days = new int[3];
    //数据处理的参数
    for (int i = 0; i < 3; i++)
    {
      days[i] = mParam[i];
      // Standard smoothing factor 2 / (N + 1): 0.1538 for 12 and 0.0741 for 26.
      term[i] = 2f / (1 + days[i]);
      actual[i] = 0;
    }

    //DIF
    float diff_temp = 0;
    float value_temp = 0;
    for (int i = 0; i < mKLineData.length; i++)
    {
      float value = mKLineData[i].closePrice;
      // Each average is seeded with the simple mean of its first N closes at index N - 1 and
      // updated exponentially after that; before the seed it reads 0.
      if (i < days[0])
      {
        actual[0] += value;
        if (i == days[0] - 1)
        {
          diff_temp = actual[0] / days[0];
        }
        else
        {
          diff_temp = 0;
        }
      }
      else
      {
        diff_temp += term[0] * (value - diff_temp);
      }

      if (i < days[1])
      {
        actual[1] += value;
        if (i == days[1] - 1)
        {
          value_temp = actual[1] / days[1];
        }
        else
        {
          value_temp = 0;
        }
      }
      else
      {
        value_temp += term[1] * (value - value_temp);
      }

      // DIF exists only once both averages are seeded, i.e. from index 25 with the defaults.
      if (i < days[0] - 1 || i < days[1] - 1)
      {
        diff_ema[i] = 0;
      }
      else
      {
        diff_ema[i] = diff_temp - value_temp;
      }
    }

    //DEA
    float dea_temp = 0;
    for (int i = 0; i < mKLineData.length; i++)
    {
      // DIF is zero before index days[1]-1, so summing the first days[1]+days[2]-1 entries covers
      // exactly the last days[2] DIF values. With defaults that is 25..33, and the seed is set at
      // index 33.
      if (i < days[1] + days[2] - 1)
      {
        actual[2] += diff_ema[i];
        if (i == days[1] + days[2] - 2)
        {
          dea_temp = actual[2] / days[2];
        }
        else
        {
          dea_temp = 0;
        }
      }
      else
      {
        // The literal 0.2 is 2 / (1 + 9), the factor for the default signal period; term[2] is not
        // used here.
        dea_temp = (float) ((double) (diff_ema[i] - dea_ema[i - 1]) * 0.2) + dea_ema[i - 1];
      }

      dea_ema[i] = dea_temp;
      // Before index 33 DEA is still 0, so MACD there equals DIF.
      macd[i] = diff_ema[i] - dea_ema[i];
    }
  }

  private void getMACDPaintData()
  {
    // One point array per line, for DIF and DEA; the MACD series is drawn as bars below.
    mPaintData = new PointPaintUnit[mParamNames.length - 1][];
    final float indicatorItemRatio =  mIndicatorParams.getRatio();
    final float pixelPerValue = (mRect.height() - mFontHeight) / (mPaintMaxValue - mPaintMinValue);
    for (int j = 0; j < mPaintData.length; j++)
    {
      mPaintData[j] = new PointPaintUnit[mIndicatorParams.end - mIndicatorParams.begin + 1];
      // x is an offset from mRect.left and still advances over skipped bars, so every point keeps
      // the horizontal position of its bar slot.
      float x = indicatorItemRatio/2;
      int n = 0;
      // n is the first data index where that series holds a real value: 25 for DIF and 33 for DEA
      // with the default periods.
      if (j == 0)
      {
        n = mParam[1] - 1;
      }
      else if (j == 1)
      {
        n = mParam[1] + mParam[2] - 2;
      }
      for (int i = mIndicatorParams.begin; i <= mIndicatorParams.end; i++)
      {
        if (i < n)
        {
          x += indicatorItemRatio;
          continue;
        }
        PointPaintUnit pointPaintUnit = new PointPaintUnit();
        pointPaintUnit.x = mRect.left + x;
        pointPaintUnit.y = mRect.top + mFontHeight + (mPaintMaxValue - mData[j][i]) * pixelPerValue;
        mPaintData[j][i - mIndicatorParams.begin] = pointPaintUnit;
        x += indicatorItemRatio;
      }
    }
    float x = indicatorItemRatio/2f;
    mPaintData2 = new BeeLinePaintUnit[mIndicatorParams.end - mIndicatorParams.begin + 1];
    // y of value 0; every histogram bar starts here and runs up or down to its MACD value.
    float yZero = mRect.top + mFontHeight + (mPaintMaxValue - 0) * pixelPerValue;
    for (int i = mIndicatorParams.begin; i <= mIndicatorParams.end; i++)
    {
      if (i < mParam[1] + mParam[2] - 2)
      {
        x += indicatorItemRatio;
        continue;
      }
      BeeLinePaintUnit beeLinePaintUnit = new BeeLinePaintUnit();
      beeLinePaintUnit.startX = mRect.left + x;
      beeLinePaintUnit.endX = mRect.left + x;
      beeLinePaintUnit.startY = yZero;
      beeLinePaintUnit.endY = mRect.top + mFontHeight + (mPaintMaxValue - mData[2][i]) * pixelPerValue;
      // Positive bars take the increase colour; zero and negative bars take the decrease colour.
      if (mData[2][i] > 0)
      {
        beeLinePaintUnit.color = mColor.clIncrease;
      }
      else
      {
        beeLinePaintUnit.color = mColor.clDecrease;
      }
      mPaintData2[i - mIndicatorParams.begin] = beeLinePaintUnit;
      x += indicatorItemRatio;
    }
  }

  /**
   * mCursorIndex is used directly as an index into mData, so it is an absolute bar index and mData
   * must already be filled by getMarkAndDot.
   */
  public void getDescriptionData(int mCursorIndex){
    super.getDescriptionData(mCursorIndex);
    if (mCursorIndex == -1)
    {
      return;
    }
    float x = mRect.left + 4;
    TextPaintUnit textPaintUnit = new TextPaintUnit();
    textPaintUnit.text = mIndicatorName;
    textPaintUnit.color = mColor.clItem;
    textPaintUnit.x = x;
    textPaintUnit.y = mRect.top - mFontMetrics.top;
    mDescriptionPaintData[0] = textPaintUnit;
    // Entries are placed one after another, each advanced by its measured text width plus the
    // mFontWidth2 gap.
    x += mPaint.measureText(textPaintUnit.text) + mFontWidth2;
    for (int i = 0; i < mParamNames.length; i++)
    {
      TextPaintUnit textPaintUnit1 = new TextPaintUnit();
      textPaintUnit1.text = mParamNames[i] + CommonUtils.FloatToString(mData[i][mCursorIndex], mPrecision);
      textPaintUnit1.color = mColor.clIndicator[i];
      textPaintUnit1.x = x;
      textPaintUnit1.y = mRect.top - mFontMetrics.top;
      mDescriptionPaintData[i+1] = textPaintUnit1;
      x += mPaint.measureText(textPaintUnit1.text) + mFontWidth2;
    }
  }

}
