/*
 * Draws an On-Balance-Volume indicator panel: a running volume total that rises on up-closes and
 * falls on down-closes, plus its moving average. getMarkAndDot builds both series in mData and
 * sets the value range and the min/max labels. makePaintData turns the visible bars into line
 * points, and getDescriptionData lays out the cursor readout. paint then draws the lines, and the
 * readout only when a cursor index is set.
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
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class OBV extends IndicatorBase
{
  /**
   * Row 0 is the OBV line and row 1 the average; each row holds one point per visible bar, with
   * null for average bars skipped before the period.
   */
  private PointPaintUnit[][] mPaintData;//最终的绘图数据，等实际参数均算好后才能得到 
  /**
   * MA period; also the count of leading bars whose average point is skipped.
   */
  private int[] mParam = new int[] { 12 };//参数
  /**
   * Slot 0 is the indicator name and slots 1 and 2 are the two line readouts, so the size must
   * match mParamNames.length + 1.
   */
  private TextPaintUnit[] mDescriptionPaintData = new TextPaintUnit[3];
  
  public OBV(Context context, IndicatorParams ip, int cursorIndex, RHColor color)
  {
    super(context, ip, cursorIndex, color); 
    
  	mIndicatorName = "OBV";
    
		// The OBV value gets an empty label and the average gets "MA12:", in the same order as the
		// mData rows.
		mParamNames = new String[]{"", "MA" + mParam[0] + ":"};
		mPrecision = 2;
  }
  //系统自动调用
  public void paint(Canvas canvas)
  {
    super.paint(canvas);
    
    if(mKLineData == null || mKLineData.length == 0)
      return;
		
		paintOBV(canvas);
		
		//------------------------------------------------------------
		if (mCursorIndex != -1)
		{
			paintDescription(canvas);
		}
  
  }
  
  private void paintOBV(Canvas canvas)
  {
  	//画线条
	 	mPaint.setStrokeWidth(DisplayUtil.dip2px(mContext, 0.8f));
	 	mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
	 	
	 	for(int i = 0; i < mPaintData.length; i++)
 		{
	 		mPaint.setColor(mColor.clIndicator[i]);
	 		
  		for(int j = 0; j < mPaintData[i].length; j++)
  		{
  			// A segment is drawn only when the previous point exists, so the unset leading average
  			// points leave a gap instead of a line to the origin.
  			if(j == 0 || mPaintData[i][j-1] == null)
  				continue;
  			
  			canvas.drawLine(mPaintData[i][j-1].x, mPaintData[i][j-1].y, 
  											mPaintData[i][j].x, mPaintData[i][j].y, mPaint);
  		}
 		}
 		
 		// Resets the stroke width so later text drawing with the shared paint is not affected.
 		mPaint.setStrokeWidth(0);
  }
  
  private void paintDescription(Canvas canvas)
  {
    mPaint.setStyle(Paint.Style.FILL);
  	for(int i = 0; i < mDescriptionPaintData.length; i++)
  	{
  		// Stops at the first text that would cross the right edge, so later entries are dropped
  		// too.
  		if(mDescriptionPaintData[i].x + mPaint.measureText(mDescriptionPaintData[i].text) > mRect.right)
  			return;
  		
  		mPaint.setColor(mDescriptionPaintData[i].color);
  		canvas.drawText(mDescriptionPaintData[i].text, mDescriptionPaintData[i].x, 
  										mDescriptionPaintData[i].y, mPaint);
  	}
  }
  
  ///以下函数计算所有绘图需要的数据
  
  //系统自动调用，主图数据修改后调用，以便算出零时的技术指标数据（因为光标坐标不对）
  public void makePaintData(KLineData[] kd, Rect rect)
  {
    super.makePaintData(kd, rect);
    
      if(mKLineData == null || mKLineData.length <= 0)
        return;

      // Relies on mData and the min/max value range being filled before this call.
      getOBVPaintData();
  }
  
  //求出指标数据和最大最小值，并设置mRect两侧的值
  protected void getMarkAndDot(int fristIndex)
  {
  	getOBVData();
  	
  	mPaintMaxValue = -99999;
  	mPaintMinValue = 99999;
    getValueMaxMin(mData[0], 0);
    // The average row is passed with the MA period as the second argument, unlike the OBV row.
    getValueMaxMin(mData[1], mParam[0]);
    
    // A flat series is widened by half its magnitude on each side, e.g. 100..100 becomes 50..150;
    // an all-zero series gets a fixed 0..2 range to avoid dividing by zero later.
    if(mPaintMaxValue == mPaintMinValue)
    {
      mPaintMinValue -= Math.abs(mPaintMinValue)/2;
      mPaintMaxValue += Math.abs(mPaintMaxValue)/2;
      if(mPaintMinValue == 0 && mPaintMaxValue == 0)
      {
        mPaintMinValue = 0;
        mPaintMaxValue = 2;
      }
    }
    //---标称-----------------------------------------------------
  	TextPaintUnit ppu;

  	ppu = new TextPaintUnit();		
  	// Negative values are formatted as the absolute value with a "-" prefix.
  	if(mPaintMinValue < 0)
  	  ppu.text = "-" + StrConvertTool.formatBigNumber(0 - mPaintMinValue);
  	else
  	  ppu.text = StrConvertTool.formatBigNumber(mPaintMinValue);
		ppu.color = mColor.clNumber;
		// Right-aligns the label so it ends at the panel's left edge.
		ppu.x = mRect.left - mPaint.measureText(ppu.text);
		ppu.y = mRect.bottom - mFontMetrics.bottom;
		mKLRectPriceTexts[0] = ppu;

  	ppu = new TextPaintUnit();
  	if(mPaintMaxValue < 0)
  	  ppu.text = "-" + StrConvertTool.formatBigNumber(0 - mPaintMaxValue);
  	else
  	  ppu.text = StrConvertTool.formatBigNumber(mPaintMaxValue);
		ppu.color = mColor.clNumber;
		ppu.x = mRect.left - mPaint.measureText(ppu.text);
		ppu.y = mRect.top + mFontHeight - mFontMetrics.top;
		mKLRectPriceTexts[1] = ppu;

  }
  
  private void getOBVData()
  {
    mData = new float[2][];
    int MAParam = mParam[0];
    
    mData[0] = new float[mKLineData.length];
    mData[1] = new float[mKLineData.length];
    
    //第一天计算
    mData[0][0] = 0;
		for( int i = 1; i < mKLineData.length; i++)
		{
			if(mKLineData[i].closePrice > mKLineData[i - 1].closePrice)
			{
				// Volume is divided by 1000 before accumulating; the first bar stays at 0 because
				// it has no previous close.
				mData[0][i] = mData[0][i - 1] + mKLineData[i].totalAmount/1000L;
			}
			else if(mKLineData[i].closePrice < mKLineData[i - 1].closePrice)
			{
				mData[0][i] = mData[0][i - 1] - mKLineData[i].totalAmount/1000L;
			}
			else
			{
				mData[0][i] = mData[0][i - 1];
			}
			
		}
		
		//求平均线
    getAverage(1, mKLineData.length, MAParam, mData[0], mData[1]);
  }
  
  private void getOBVPaintData()
  {
		//画线
		mPaintData = new PointPaintUnit[mParamNames.length][];
		float ratio = mIndicatorParams.getRatio();//K线的宽度
		 
    // Maps values into the area below the text row. For example, a height of 200, a font height of
    // 20 and a range of 0..90 give 2 px per unit, so the value 45 lands at top+20+90.
    float ratio2 = (float)(mRect.height()-mFontHeight)/(mPaintMaxValue - mPaintMinValue);//值转化成像素的比例
		float tempX;
    for(int i = 0; i < mPaintData.length; i++)
    {
	    mPaintData[i] = new PointPaintUnit[mIndicatorParams.end-mIndicatorParams.begin+1];
	    
	    //第一个点离左边界有半个K线的宽
	    tempX = ratio/2;
	    for(int j = mIndicatorParams.begin; j <= mIndicatorParams.end; j++)
	    {
        // The average line skips its first mParam[0] bars, but x still advances so later points
        // stay aligned with their bars.
        if(i != 0 && j < mParam[i-1])
        {
          tempX += ratio;
          continue;
        }
	      PointPaintUnit ppu = new PointPaintUnit();
	      ppu.x = mRect.left + tempX;
	      ppu.y = mRect.top + mFontHeight + (mPaintMaxValue - mData[i][j])*ratio2;
	      mPaintData[i][j - mIndicatorParams.begin] = ppu;
	      tempX += ratio;
	    }
    }
  }

  public void getDescriptionData(int cursorIndex)
  {
    super.getDescriptionData(cursorIndex);
    
  	if(cursorIndex == -1)
  		return;
  	
  	//第一行
  	float posx = mRect.left + 4;
  	TextPaintUnit ppu = new TextPaintUnit();		
		ppu.text = mIndicatorName;	
		ppu.color = mColor.clItem;
		ppu.x = posx;			
		ppu.y = mRect.top - mFontMetrics.top;	
		mDescriptionPaintData[0] = ppu;		
		posx += mPaint.measureText(ppu.text) + mFontWidth2;
  	
  	for(int i = 0; i < mParamNames.length; i++)
  	{
  		ppu = new TextPaintUnit();
  		
			// Shows each series value at the cursor bar with mPrecision decimals, placed left to
			// right with an mFontWidth2 gap.
			ppu.text = mParamNames[i] + CommonUtils.FloatToString(mData[i][cursorIndex], mPrecision);
			ppu.color = mColor.clIndicator[i];
			ppu.x = posx;			
			ppu.y = mRect.top - mFontMetrics.top;	
			mDescriptionPaintData[i + 1] = ppu;				
			posx += mPaint.measureText(ppu.text) + mFontWidth2;
  	}
  }

}
