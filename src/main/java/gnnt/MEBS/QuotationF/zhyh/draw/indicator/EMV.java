/*
 * Draws the EMV indicator as two lines in its own panel and shows a cursor readout. makePaintData
 * runs the base class first, then getEMVPaintData turns mData into screen points. getEMVPaintData
 * relies on getMarkAndDot having already filled mData and the value range through getEMVData.
 * paint draws the cached points. getDescriptionData builds the readout texts that paintDescription
 * later draws, so it must run for the current cursor before paint.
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

/**
 * 简易波动指标
 */
public class EMV extends IndicatorBase{
	
	/**
	 * The first value (n = 14) is how many bars back EMV compares against, and the second (m = 9)
	 * is the averaging window. Together they fix where each line starts: EMV at index 14, EMVMA at
	 * 14 + 9 - 1 = 22.
	 */
	private int[] mParam = {14,9};													// 计算参数
	private TextPaintUnit[] mDescriptionPaintData;									// 指标描述信息绘图数据
	private PointPaintUnit[][] mPaintData;					// EMV绘图点数据
	
	/**
	 * Builds the display name from mParam, giving "EMV(14,9)" with the defaults.
	 */
	public EMV(Context context,IndicatorParams params,int precision,RHColor rhcolor){
		super(context,params,precision,rhcolor);
		mIndicatorName = "EMV";
		mIndicatorName += "(";
		for(int i=0;i<mParam.length;i++){
			if(i > 0){
				mIndicatorName += ",";
			}
			mIndicatorName += mParam[i];
		}
		mIndicatorName += ")";
		
		// The EMV series gets an empty label, so its cursor value shows bare. The description
		// array has one extra slot at index 0 for the name.
		mParamNames = new String[]{"","EMVMA:"};
		mDescriptionPaintData = new TextPaintUnit[mParamNames.length + 1];
		// Cursor readouts always use two decimals, whatever precision the caller passed.
		mPrecision = 2;
	}
	
	@Override
	public void paint(Canvas canvas) {
		super.paint(canvas);
		if(mKLineData == null || mKLineData.length == 0){
			return;
		}
		
		paintEMV(canvas);									// 画EMV均线
		// mCursorIndex of -1 means no cursor, and then mDescriptionPaintData may never have been
		// filled.
		if(mCursorIndex != -1){
			paintDescription(canvas);						// 画指标描述信息
		}		
	}
	
	/**
	 * 画EMV均线
	 * @param canvas
	 */
	private void paintEMV(Canvas canvas){
		mPaint.setStrokeWidth(DisplayUtil.dip2px(mContext, 0.8f));
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		for(int i=0;i<mPaintData.length;i++){
			mPaint.setColor(mColor.clIndicator[i]);
			for(int j=0;j<mPaintData[i].length;j++){
				// Points before a line's start index stay null, so a line begins at its first
				// computed point and each segment joins the previous point to the current one.
				if(j != 0 && mPaintData[i][j-1] != null){
					canvas.drawLine(mPaintData[i][j-1].x, mPaintData[i][j-1].y, mPaintData[i][j].x, mPaintData[i][j].y, mPaint);
				}
			}
		}
		// mPaint is shared, so the stroke width is reset for whatever draws next.
		mPaint.setStrokeWidth(0);
	}

	/**
	 * 画指标描述信息
	 * @param canvas
	 */
	private void paintDescription(Canvas canvas){
		mPaint.setStyle(Paint.Style.FILL);
		for(int i=0;i<mDescriptionPaintData.length;i++){
			// Drawing stops at the first item that would cross the right edge, so every item after
			// it is dropped too, even a shorter one.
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
		
		// This needs mData, mPaintMaxValue and mPaintMinValue to already hold the current series
		// and range.
		getEMVPaintData();									// 获取EMV绘图数据
	}

	@Override
	protected void getMarkAndDot(int precision) {
		getEMVData();
		
		// 获取最值
		mPaintMaxValue = -99999;
		mPaintMinValue = 99999;
		// The EMV line is scanned from index n and EMVMA from n + m - 1, which is where each line
		// is first plotted. EMVMA is only scanned under the same bounds check that getEMVData uses
		// before averaging.
		getValueMaxMin(mData[0],mParam[0]);
		if(mParam[1] > 0 && mParam[1] <= mKLineData.length){
			getValueMaxMin(mData[1],mParam[0] + mParam[1] -1);
		}
		zeroEmptyRange();
		// 当最大值和最小值相等时，对最大值和最小值重新赋值
		if(mPaintMaxValue == mPaintMinValue){
			mPaintMinValue = mPaintMinValue - Math.abs(mPaintMinValue) / 2;
			mPaintMaxValue = mPaintMaxValue + Math.abs(mPaintMaxValue) / 2;
			if(mPaintMinValue == 0 && mPaintMaxValue == 0){
				mPaintMinValue = 0;
				mPaintMaxValue = 2;			
			}
		}
		
		TextPaintUnit textPaintUnit1 = new TextPaintUnit();
		// Negative bounds are shown as a minus sign plus the formatted absolute value, so -1500
		// becomes "-" + formatBigNumber(1500).
		if(mPaintMinValue < 0){
			textPaintUnit1.text = "-" + StrConvertTool.formatBigNumber(0-mPaintMinValue);
		}else{
			textPaintUnit1.text = StrConvertTool.formatBigNumber(mPaintMinValue);
		}
		textPaintUnit1.color = mColor.clNumber;
		// The label's right edge sits at mRect.left, and the minimum label rests on the panel's
		// bottom line.
		textPaintUnit1.x = mRect.left - mPaint.measureText(textPaintUnit1.text);
		textPaintUnit1.y = mRect.bottom - mFontMetrics.bottom;
		mKLRectPriceTexts[0] = textPaintUnit1;
		
		
		TextPaintUnit textPaintUnit2 = new TextPaintUnit();
		if(mPaintMaxValue < 0){
			textPaintUnit2.text = "-" + StrConvertTool.formatBigNumber(0-mPaintMaxValue);
		}else{
			textPaintUnit2.text = StrConvertTool.formatBigNumber(mPaintMaxValue);
		}
		textPaintUnit2.color = mColor.clNumber;
		textPaintUnit2.x = mRect.left - mPaint.measureText(textPaintUnit2.text);
		// The maximum label goes one font height below the top, under the description row.
		textPaintUnit2.y = mRect.top + mFontHeight - mFontMetrics.top;
		mKLRectPriceTexts[1] = textPaintUnit2;
	}
	
	/**
	 * 获取EMV数据
	 * EMV = ((HIGH + LOW) - (HIGH[N] + LOW[N])) / 2 * (HIGH - LOW)，HIGH[N]、LOW[N]为N周期前的值
	 * EMVMA = MA(EMV,M)
	 */
	private void getEMVData(){
		// Both arrays cover the whole series and start at zero. If n is outside 1..length, both
		// lines stay all zero.
		mData = new float[2][];
		int n = mParam[0];						// 间隔周期
		int m = mParam[1];						// 移动平均
		mData[0] = new float[mKLineData.length];
		mData[1] = new float[mKLineData.length];
		if(n <= mKLineData.length && n >= 1){
			float[] em = mData[0];
			float[] emavg = mData[1];
			// Indexes below n have no bar n periods earlier and stay 0.
			em[n-1] = 0;
			for(int i=n;i<mKLineData.length;i++){
				em[i] = 0;
				// Bars with no totalAmount keep 0. Example: with high 12 and low 10, against an
				// n-back high of 11 and low of 9, the value is (22 - 20) / 2 * (12 - 10) = 2.
				if(mKLineData[i].totalAmount > 0){
					em[i] = (mKLineData[i].highPrice + mKLineData[i].lowPrice - mKLineData[i-n].highPrice - mKLineData[i-n].lowPrice) / 2 * (mKLineData[i].highPrice - mKLineData[i].lowPrice);
				}
			}
			if(m <= mKLineData.length && m > 0){
				// Averages em into emavg starting at index n over a window of m, only when m fits
				// within the series.
				getAverage(n,mKLineData.length,m,em,emavg);
			}
		}
	}
	
	/**
	 * 获取EMV绘图数据
	 */
	private void getEMVPaintData(){
		mPaintData = new PointPaintUnit[mParamNames.length][];								// EMV绘图数据
		
		float width = mIndicatorParams.getRatio();											// 每条数据占的宽度
		float offset = mRect.height() - mFontHeight;
		// Example: a panel 220 px high with a 20 px font leaves 200 px for the data. A range of
		// 0..2 then gives 100 px per unit.
		float ratio = offset / (mPaintMaxValue - mPaintMinValue);							// 像素点是真实数据的倍数
		
		for(int i=0;i<mPaintData.length;i++){
			// There is one slot per visible bar, stored at j - begin, so slot 0 is the leftmost
			// bar on screen.
			mPaintData[i] = new PointPaintUnit[mIndicatorParams.end - mIndicatorParams.begin + 1];
			float tempX = width / 2;
			int start = 0;

			if(i == 0){
				start = mParam[0];	
			}else{
				start = mParam[0] + mParam[1] -1;
			}
			for(int j=mIndicatorParams.begin;j<=mIndicatorParams.end;j++){
				// Skipped bars still move tempX forward, so later points stay centred on their
				// bars.
				if(j < start){
					tempX = tempX + width;
				}else{
					PointPaintUnit pointPaintUnit = new PointPaintUnit();							// 绘图坐标点
					pointPaintUnit.x = mRect.left + tempX;	
					// Higher values map higher on screen. With top 0, font height 20, max 2 and
					// ratio 100, a value of 1.5 lands at y = 20 + 0.5 * 100 = 70.
					pointPaintUnit.y = mRect.top + mFontHeight + (mPaintMaxValue - mData[i][j]) * ratio;	
					mPaintData[i][j-mIndicatorParams.begin] = pointPaintUnit;
					tempX = tempX + width;
				}
			}
		}
	}

	@Override
	public void getDescriptionData(int cursorIndex) {
		super.getDescriptionData(cursorIndex);
		if(cursorIndex == -1){
			return;
		}
		
		// Readout items are laid out left to right from 4 px inside the panel, with a gap of
		// mFontWidth2 after each measured text.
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
			// cursorIndex indexes the full series in mData, not the visible window.
			textPaintUnit2.text = mParamNames[j] + CommonUtils.FloatToString(mData[j][cursorIndex], mPrecision);
			textPaintUnit2.color = mColor.clIndicator[j];
			textPaintUnit2.x = xOffset;
			textPaintUnit2.y = mRect.top - mFontMetrics.top;
			mDescriptionPaintData[j+1] = textPaintUnit2;
			xOffset = xOffset + mPaint.measureText(textPaintUnit2.text) + mFontWidth2;		
		}
	}

}
