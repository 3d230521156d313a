/*
 * Overlays simple moving averages of the close for 5, 10, 20, 30 and 60 periods on the KLine
 * panel, with a cursor readout. makePaintData runs the base class first, then getAverageData
 * computes each series with getCloseAverage and maps it to screen points. It uses the
 * mPaintMaxValue/mPaintMinValue already set, without widening them for the averages. paint then
 * skips any segment that touches or leaves the plot band.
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
 * 均线类，在K线指标基础上，进行的均线绘制
 */
public class FIRST_MA extends KLine {
	
	/**
	 * Each value is an averaging period; the order also picks the line colour from clIndicator.
	 */
	private int[] mParam = {5,10,20,30,60};											// 计算参数
	private TextPaintUnit[] mDescriptionPaintData;									// 指标描述信息绘图数据
	private PointPaintUnit[][] mAveragePaintData;									// 均线绘图点数据

	public FIRST_MA(Context context, IndicatorParams params,int precision,RHColor rhcolor) {
		super(context, params,precision,rhcolor);
		// The name carries no parameters, so the readout begins with "MA" followed by "M5:" and
		// the other labels.
		mIndicatorName = "MA";
		mParamNames = new String[mParam.length];
		for(int i=0;i<mParam.length;i++){
			mParamNames[i] = "M" + mParam[i] + ":";
		}
		mDescriptionPaintData = new TextPaintUnit[mParamNames.length + 1];
	}
	
	@Override
	public void paint(Canvas canvas) {
		super.paint(canvas);
		if(mKLineData == null || mKLineData.length == 0){
			return;
		}
		
		paintAverageLine(canvas);										// 画均线
		if(mCursorIndex != -1){
			paintDescription(canvas);									// 画指标描述信息
		}	
	}
	
	/**
	 * 画均线
	 * @param canvas
	 */
	private void paintAverageLine(Canvas canvas){
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mPaint.setStrokeWidth(DisplayUtil.dip2px(mContext, 0.8f));
		for(int i=0;i<mAveragePaintData.length;i++){
			mPaint.setColor(mColor.clIndicator[i]);
			for(int j=0;j<mAveragePaintData[i].length;j++){
				// Segments starting from a hidden point (x == -1) are skipped.
				if(j != 0 && mAveragePaintData[i][j-1].x != -1){
					// The y check drops any segment whose ends touch or fall outside the band
					// between the row below the description and the bottom edge. This happens
					// because the scale is not widened for averages beyond the range. A hidden
					// point's y of -1 also falls above the band whenever top plus font height is
					// at least -1.
					if(mAveragePaintData[i][j-1].y <= mRect.top + mFontHeight || mAveragePaintData[i][j-1].y >= mRect.bottom || mAveragePaintData[i][j].y <= mRect.top + mFontHeight || mAveragePaintData[i][j].y >= mRect.bottom){
						continue;
					}
					canvas.drawLine(mAveragePaintData[i][j-1].x, mAveragePaintData[i][j-1].y, mAveragePaintData[i][j].x, mAveragePaintData[i][j].y, mPaint);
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
			// Stops at the first item that would cross the right edge, dropping every item after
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
		if(mKLineData == null || mKLineData.length == 0){
			return;
		}
		
		getAverageData();											// 获取均线数据
	}
	
	/**
	 * 获取均线数据
	 */
	private void getAverageData(){
		mData = new float[mParam.length][];
		mAveragePaintData = new PointPaintUnit[mParam.length][];
		float offset = mRect.height() - mFontHeight;
		// Example: 200 px of usable height over a range of 10..20 gives 20 px per price unit.
		float ratio = offset / (mPaintMaxValue - mPaintMinValue);						// 像素点是真实数据的倍数
		for(int i=0;i<mParam.length;i++){
			mData[i] = new float[mKLineData.length];
			getCloseAverage(mParam[i], mData[i]);										// 获取收盘价均线数据
			mAveragePaintData[i] = new PointPaintUnit[mIndicatorParams.end - mIndicatorParams.begin + 1];

			float width = mIndicatorParams.getRatio();										// 每条数据占的宽度
			float tempX = width / 2;
			for(int j=mIndicatorParams.begin;j<=mIndicatorParams.end;j++){
				int k = j - mIndicatorParams.begin;
				PointPaintUnit pointPaintUnit = new PointPaintUnit();							// 绘图坐标点
				// Averages of zero or less are marked hidden rather than plotted at the bottom of
				// the scale.
				if(mData[i][j] <= 0){
					pointPaintUnit.x = -1;													// X坐标为-1时，表示不画图像
					pointPaintUnit.y = -1;													
				}else{
					pointPaintUnit.x = mRect.left + tempX;	
					// Example: with top 0, font height 20, max 20 and ratio 20, an average of 15
					// maps to y = 20 + 5 * 20 = 120.
					pointPaintUnit.y = mRect.top + mFontHeight + (mPaintMaxValue - mData[i][j]) * ratio;	
				}
				mAveragePaintData[i][k] = pointPaintUnit;
				// tempX advances for hidden points too, so later points stay centred on their
				// bars.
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
		
		// Readout items run left to right from 4 px in, with a gap of mFontWidth2 after each
		// measured text.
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
			// The value comes from the full series at cursorIndex, not from the visible window.
			textPaintUnit2.text = mParamNames[j] + CommonUtils.FloatToString(mData[j][cursorIndex], mPrecision);
			textPaintUnit2.color = mColor.clIndicator[j];
			textPaintUnit2.x = xOffset;
			textPaintUnit2.y = mRect.top - mFontMetrics.top;
			mDescriptionPaintData[j+1] = textPaintUnit2;
			xOffset = xOffset + mPaint.measureText(textPaintUnit2.text) + mFontWidth2;		
		}
	}
	
}
