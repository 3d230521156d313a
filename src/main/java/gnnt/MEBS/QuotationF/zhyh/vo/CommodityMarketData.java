/*
 * Bundles a commodity's market type, trading sections and the market's current date and time for
 * chart drawing. marketType stays at -1 until it is filled in.
 */
package gnnt.MEBS.QuotationF.zhyh.vo;

import gnnt.MEBS.QuotationF.zhyh.vo.response.TradeSectionResponseVO;

import java.util.List;

/**
 * 画图用的商品所属市场数据
 */
public class CommodityMarketData {
	/** 市场类型，-1为未知 */
	public int marketType = -1;
	public List<TradeSectionResponseVO.TradeSection> tradeSectionList;
	/** 市场日期 yyyyMMdd */
	public int date;
	/** 市场时间 HHmmss */
	public int time;
}
