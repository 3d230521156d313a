/*
 * Draws exponential moving averages of the close for 5, 20 and 50 periods on top of the KLine
 * panel, with a cursor readout. getMarkAndDot computes all three series over the whole data set.
 * It then sets a shared range covering both the visible bars' highs and lows and the averages.
 * makePaintData builds the line points afterwards. getDescriptionData prepares the readout texts
 * that paintDescription draws when a cursor is set.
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

/**
 * 指数平滑移动平均线
 */
public class EXPMA extends KLine{
	
	/**
	 * Each value is one EXPMA period; the order also picks the line colour from clIndicator.
	 */
	private int[] mParam = {5,20,50};												// 计算参数
	private PointPaintUnit[][] mPaintData;											// EXPMA绘图数据
	private TextPaintUnit[] mDescriptionPaintData;									// 指标描述信息绘图数据

	public EXPMA(Context context, IndicatorParams params,int precision,RHColor rhcolor) {
		super(context, params,precision,rhcolor);
		setCurrentLineType(1);
		
		// Two axis labels are used: slot 0 holds the minimum and slot 1 the maximum.
		mRectLeftMarkNum = 2;
		mKLRectPriceTexts = new TextPaintUnit[mRectLeftMarkNum];
		
		mIndicatorName = "EXPMA";
		// Labels read like "M5:", "M20:" and "M50:".
		mParamNames = new String[mParam.length];
		for(int i=0;i<mParam.length;i++){
			mParamNames[i] = "M" + mParam[i] + ":";
		}
		mDescriptionPaintData = new TextPaintUnit[mParamNames.length+1];
	}
	
	@Override
	public void paint(Canvas canvas) {
		// super.paint runs first, so the average lines are drawn over whatever the KLine panel
		// draws.
		super.paint(canvas);
		if(mKLineData == null || mKLineData.length == 0){
			return;
		}
		
		paintEXPMA(canvas);							// 画EXPMA均线
		if(mCursorIndex != -1){
			paintDescription(canvas);				// 画指标描述信息
		}			
	}
	
	/**
	 * 画EXPMA均线
	 * @param canvas
	 */
	private void paintEXPMA(Canvas canvas){
		mPaint.setStrokeWidth(DisplayUtil.dip2px(mContext, 0.8f));
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		for(int i=0;i<mPaintData.length;i++){
			mPaint.setColor(mColor.clIndicator[i]);
			for(int j=0;j<mPaintData[i].length;j++){
				// Every visible bar gets a point here, so the null check is only about the first
				// segment.
				if(j != 0 && mPaintData[i][j-1] != null){
					canvas.drawLine(mPaintData[i][j-1].x, mPaintData[i][j-1].y, mPaintData[i][j].x, mPaintData[i][j].y, mPaint);
				}
			}
		}
		// mPaint is shared, so the stroke width is reset for later drawing.
		mPaint.setStrokeWidth(0);
	}
	
	/**
	 * 画指标描述信息
	 * @param canvas
	 */
	private void paintDescription(Canvas canvas){
		mPaint.setStyle(Paint.Style.FILL);
		for(int i=0;i<mDescriptionPaintData.length;i++){
			// Stops at the first item wider than the remaining space, and drops every item after
			// it.
			if(mDescriptionPaintData[i].x + mPaint.measureText(mDescriptionPaintData[i].text) > mRect.right){
				break;
			}
			mPaint.setColor(mDescriptionPaintData[i].color);
			canvas.drawText(mDescriptionPaintData[i].text, mDescriptionPaintData[i].x, mDescriptionPaintData[i].y, mPaint);
		}
	}
	@Override
	public void makePaintData(KLineData[] kLineData, Rect drawRect) {
		super.makePaintData(kLineData, drawRect);
		if(mKLineData == null || mKLineData.length <= 0){
			return;
		}
		
		// This uses the range and mData from getMarkAndDot, so that must have run for the same
		// data.
		getEXPMAPaintData();							// 获取EXPMA绘图数据
	}
	
	@Override
	protected void getMarkAndDot(int precision) {
		getEXPMAData();
		// 获取最值		
		mPaintMaxValue = -99999;
		// The minimum starts at Float.MAX_VALUE so any real low replaces it.
		mPaintMinValue = Float.MAX_VALUE;
		for(int j=mIndicatorParams.begin;j<=mIndicatorParams.end;j++){
			// Bars whose high is zero or less are left out of the range, so empty bars do not pull
			// the scale down to 0.
			if(mKLineData[j].highPrice <= 0){
				continue;
			}
			if(mKLineData[j].highPrice > mPaintMaxValue){
				mPaintMaxValue = mKLineData[j].highPrice;
			}
			if(mKLineData[j].lowPrice < mPaintMinValue){
				mPaintMinValue = mKLineData[j].lowPrice;
			}
		}
		for(int k=0;k<mParam.length;k++){
			// Each average series is folded into the same range, so every line and the bars share
			// one vertical scale.
			getValueMaxMin(mData[k],0);
		}
		// 当最大值和最小值相等时，对最大值和最小值重新赋值
		if(mPaintMaxValue == mPaintMinValue){
			// A flat range is widened by half its value on each side, so 10..10 becomes 5..15.
			mPaintMinValue = mPaintMinValue - mPaintMinValue / 2;
			mPaintMaxValue = mPaintMaxValue + mPaintMaxValue / 2;
		}
		
		TextPaintUnit textPaintUnit1 = new TextPaintUnit();
		// Unlike the cursor readout, which uses mPrecision, these labels use the precision passed
		// in.
		textPaintUnit1.text = CommonUtils.FloatToString(mPaintMinValue, precision);
		textPaintUnit1.color = mColor.clNumber;
		textPaintUnit1.x = mRect.left - mPaint.measureText(textPaintUnit1.text);
		textPaintUnit1.y = mRect.bottom - mFontMetrics.bottom;
		mKLRectPriceTexts[0] = textPaintUnit1;
		
		TextPaintUnit textPaintUnit2 = new TextPaintUnit();
		textPaintUnit2.text = CommonUtils.FloatToString(mPaintMaxValue, precision);
		textPaintUnit2.color = mColor.clNumber;
		textPaintUnit2.x = mRect.left - mPaint.measureText(textPaintUnit2.text);
		textPaintUnit2.y = mRect.top + mFontHeight - mFontMetrics.top;
		mKLRectPriceTexts[1] = textPaintUnit2;
		
	}
	private void getEXPMAData() {
		mData = new float[mParam.length][];
		for (int i = 0; i < mParam.length; i++) {
			mData[i] = new float[mKLineData.length];
			getEXPMA(mParam[i],mData[i]);
		}
	}
	private void getEXPMA(int day,float[] result) {
		// The smoothing weight is 2 / (day + 1), which is 1/3 for 5 periods.
		float dFactor = 2.0f/(day+1);
		// The series is seeded with the first close and needs at least one bar. Example with day
		// 5: closes 10 then 13 give 10, then (13 - 10) / 3 + 10 = 11.
		result[0] = mKLineData[0].closePrice;
		// The recursion runs over the whole series, so the values at the left edge of the screen
		// depend on earlier, off-screen bars.
		for (int j = 1; j < mKLineData.length; j++) {
			result[j] = (mKLineData[j].closePrice - result[j - 1])*dFactor + result[j - 1]; 
		}		
	}
	
	/**
	 * 获取EXPMA绘图数据
	 */
	private void getEXPMAPaintData(){
		mPaintData = new PointPaintUnit[mParamNames.length][];								// EXPMA绘图数据
		
		float width = mIndicatorParams.getRatio();											// 每条数据占的宽度
		float offset = mRect.height() - mFontHeight;
		// Pixels per price unit. Example: 200 px of usable height over a range of 5..15 gives 20
		// px per unit.
		float ratio = offset / (mPaintMaxValue - mPaintMinValue);							// 像素点是真实数据的倍数
		
		for(int i=0;i<mPaintData.length;i++){
			mPaintData[i] = new PointPaintUnit[mIndicatorParams.end - mIndicatorParams.begin + 1];
			float tempX = width / 2;
			
			for(int j=mIndicatorParams.begin;j<=mIndicatorParams.end;j++){
				PointPaintUnit pointPaintUnit = new PointPaintUnit();							// 绘图坐标点
				pointPaintUnit.x = mRect.left + tempX;	
				// Example: with top 0, font height 20, max 15 and ratio 20, a value of 12 maps to
				// y = 20 + 3 * 20 = 80.
				pointPaintUnit.y = mRect.top + mFontHeight + (mPaintMaxValue - mData[i][j]) * ratio;	
				mPaintData[i][j-mIndicatorParams.begin] = pointPaintUnit;
				tempX = tempX + width;
			}
		}
	}

	@Override
	public void getDescriptionData(int cursorIndex) {
		super.getDescriptionData(cursorIndex);
		if(cursorIndex == -1){
			return;
		}
		
		// Readout items are placed left to right from 4 px in, with a gap of mFontWidth2 after
		// each measured text.
		float xOffset = mRect.left + 4;
		TextPaintUnit textPaintUnit1 = new TextPaintUnit();												// 指标名称
		textPaintUnit1.text = mIndicatorName;
		textPaintUnit1.color = mColor.clItem;
		textPaintUnit1.x = xOffset;
		textPaintUnit1.y = mRect.top - mFontMetrics.top;
		mDescriptionPaintData[0] = textPaintUnit1;
		xOffset = xOffset + mPaint.measureText(textPaintUnit1.text) + mFontWidth2;			
		
		for(int j=0;j<mParamNames.length;j++){
			TextPaintUnit textPaintUnit2 = new TextPaintUnit();												// 指标参数
			// cursorIndex indexes the full series, not the visible window.
			textPaintUnit2.text = mParamNames[j] + CommonUtils.FloatToString(mData[j][cursorIndex], mPrecision);
			textPaintUnit2.color = mColor.clIndicator[j];
			textPaintUnit2.x = xOffset;
			textPaintUnit2.y = mRect.top - mFontMetrics.top;
			mDescriptionPaintData[j+1] = textPaintUnit2;
			xOffset = xOffset + mPaint.measureText(textPaintUnit2.text) + mFontWidth2;		
		}
	}
	
}
