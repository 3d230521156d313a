/*
 * Collects one market's identity, type, commodity count, current date and time, and trading
 * sections, together with the date and time of the last full property fetch. The object is filled
 * in piece by piece from several different responses.
 */
package gnnt.MEBS.QuotationF.zhyh.vo;

import gnnt.MEBS.QuotationF.zhyh.vo.response.TradeSectionResponseVO;

import java.util.List;

/**
 * 一个市场的信息，由市场信息、商品属性、交易时间段和市场时间的应答填充
 */
public class MarketDataVO {
	public String marketID;
	public String marketName;
	public int marketType;
	/** 市场的商品数 */
	public int commodityNum;
	/** 市场日期 yyyyMMdd */
	public int date;
	/** 市场时间 HHmmss */
	public int time;
	/** 交易时间段 */
	public List<TradeSectionResponseVO.TradeSection> tradeSectionList;
	/** 最后一次收到整个市场商品属性的日期和时间 */
	public int preGetCommodityPropertyDate;
	public int preGetCommodityPropertyTime;
}
