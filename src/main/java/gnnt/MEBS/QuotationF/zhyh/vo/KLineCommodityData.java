/*
 * Holds everything a K-line chart keeps for one commodity: its identity, market data, properties,
 * latest quote, trade details and the day, month and five-minute bar arrays. The file-number
 * fields record how far back history files have been fetched, and they start at -1 before any
 * fetch. lastUpdateTime records the latest refresh. billDataList is a Vector, so each of its
 * single calls is synchronized.
 */
package gnnt.MEBS.QuotationF.zhyh.vo;

import gnnt.MEBS.QuotationF.zhyh.vo.response.BillDataResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.CommodityPropertyResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.QuoteResponseVO;

import java.util.Vector;

/**
 * K线图的商品数据
 */
public class KLineCommodityData {
	public CommodityInfo commodityInfo;
	public CommodityMarketData commodityMarketData;
	public CommodityPropertyResponseVO.CommodityProperty commodityProperty;
	public QuoteResponseVO.Quote quote;
	/** 成交明细 */
	public Vector<BillDataResponseVO.BillData> billDataList;
	public KLineData[] dayKLine;
	public KLineData[] monthKLine;
	public KLineData[] min5KLine;
	/** 已取到的最早历史文件号，-1为未取 */
	public int preDayKLineFileNo = -1;
	public int preMin5KLineFileNo = -1;
	/** 今天的5分钟线所用的文件号 */
	public short todayMin5KLineFileNo = -1;
	/** 最后一次更新时间 */
	public long lastUpdateTime;
}
