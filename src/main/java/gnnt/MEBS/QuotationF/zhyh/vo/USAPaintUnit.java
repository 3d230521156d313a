/*
 * Holds three segments for one OHLC bar: set 1 is the open tick, set 2 is the close tick and set 3
 * is the high-low vertical line.
 */
package gnnt.MEBS.QuotationF.zhyh.vo;

/**
 * 绘制一根美国线：开盘横线1，收盘横线2，最高最低竖线3
 */
public class USAPaintUnit {
	public float startX1;
	public float startY1;
	public float endX1;
	public float endY1;
	public float startX2;
	public float startY2;
	public float endX2;
	public float endY2;
	public float startX3;
	public float startY3;
	public float endX3;
	public float endY3;
}
