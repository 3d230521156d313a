/*
 * Carries one candlestick's body rectangle, its wick span and its colour, all as float drawing
 * coordinates.
 */
package gnnt.MEBS.QuotationF.zhyh.vo;

/**
 * 绘制一根蜡烛，实体为rect，影线从lineTop到lineBottom
 */
public class CandlePaintUnit {
	public float rectLeft;
	public float rectRight;
	public float rectTop;
	public float rectBottom;
	public float lineTop;
	public float lineBottom;
	public int color;
}
