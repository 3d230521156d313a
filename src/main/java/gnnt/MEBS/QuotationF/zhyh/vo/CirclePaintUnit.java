/*
 * Holds the centre, radius and colour of one circle to be drawn.
 */
package gnnt.MEBS.QuotationF.zhyh.vo;

/**
 * 绘制一个圆
 */
public class CirclePaintUnit {
	public float x;
	public float y;
	public float radius;
	public int color;
}
