/*
 * Chooses the view a commodity detail page starts on; search results open MINLINE.
 */
package gnnt.MEBS.InteractionInterfaces.zhyh.FunctionKey;

/**
 * 商品详情页：分时、K线、成交明细
 */
public enum E_KLineOrMin {
	MINLINE, KLINE, BILLDATAIL
}
