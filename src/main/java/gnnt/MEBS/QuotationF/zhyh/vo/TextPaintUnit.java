/*
 * Holds a text string with its colour, its position and an optional size for drawing.
 */
package gnnt.MEBS.QuotationF.zhyh.vo;

/**
 * 绘制一段文字
 */
public class TextPaintUnit {
	public String text;
	public int color;
	public float x;
	public float y;
	/** 文字大小，0为使用画笔原有大小 */
	public float textSize;
}
