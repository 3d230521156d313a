/*
 * One vertex of a polyline, given as x and y drawing coordinates.
 */
package gnnt.MEBS.QuotationF.zhyh.vo;

/**
 * 折线上的一个点
 */
public class PointPaintUnit {
	public float x;
	public float y;
}
