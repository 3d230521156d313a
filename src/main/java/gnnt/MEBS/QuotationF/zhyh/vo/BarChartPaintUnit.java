/*
 * Holds the edges of one bar's rectangle and its colour as public fields.
 */
package gnnt.MEBS.QuotationF.zhyh.vo;

/**
 * 绘制一根柱子
 */
public class BarChartPaintUnit {
	public float left;
	public float top;
	public float right;
	public float bottom;
	public int color;
}
