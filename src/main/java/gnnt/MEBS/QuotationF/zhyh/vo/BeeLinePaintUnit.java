/*
 * Holds the two endpoints, the colour and a dashed-or-solid flag for one straight segment to be
 * drawn.
 */
package gnnt.MEBS.QuotationF.zhyh.vo;

/**
 * 绘制一条直线，isDot为虚线
 */
public class BeeLinePaintUnit {
	public float startX;
	public float startY;
	public float endX;
	public float endY;
	public int color;
	public boolean isDot;
}
