package gnnt.MEBS.QuotationF.zhyh.vo;

import gnnt.MEBS.QuotationF.zhyh.vo.response.BillDataResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.CommodityPropertyResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.QuoteResponseVO;

import java.util.Vector;

/**
 * 包含商品信息的明细数据
 */
public class BillDetailCommodityData {
	/** 行情数据 */
	public QuoteResponseVO.Quote quote;
	/** 商品基础信息 */
	public CommodityInfo commodityInfo;
	/** 商品属性 */
	public CommodityPropertyResponseVO.CommodityProperty commodityProperty;
	/** 最后一次更新时间 */
	public long lastUpdateTime;
	/** 分笔成交明细当前页数据 */
	public Vector<BillDataResponseVO.BillData> detailPageBillDataList;
}
