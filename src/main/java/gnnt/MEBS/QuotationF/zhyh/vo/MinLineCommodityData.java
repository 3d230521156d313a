/*
 * Holds what the intraday chart keeps for one commodity: its identity, market data, properties and
 * latest quote, the minute list, the trade details and the time of the last refresh. Both lists
 * are Vectors, so each of their single calls is synchronized.
 */
package gnnt.MEBS.QuotationF.zhyh.vo;

import gnnt.MEBS.QuotationF.zhyh.vo.response.BillDataResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.CommodityPropertyResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.QuoteResponseVO;

import java.util.Vector;

/**
 * 分时图的商品数据
 */
public class MinLineCommodityData {
	public CommodityInfo commodityInfo;
	public CommodityMarketData commodityMarketData;
	public CommodityPropertyResponseVO.CommodityProperty commodityProperty;
	public QuoteResponseVO.Quote quote;
	/** 分钟线 */
	public Vector<MinDataVO> minLineList;
	/** 成交明细 */
	public Vector<BillDataResponseVO.BillData> billDataList;
	/** 最后一次更新时间 */
	public long lastUpdateTime;
}
