/*
 * Groups one trade type's watch-list commodities by market. Each MyCommodityMarket holds a market
 * ID and its commodity IDs in list order.
 */
package gnnt.MEBS.QuotationF.zhyh.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * 一种交易类型的自选商品，按市场分组
 */
public class MyCommodityVO {
	/**
	 * Set only by the constructor and read only through getTradeType.
	 */
	private int tradeType;
	public List<MyCommodityMarket> marketList = new ArrayList<MyCommodityMarket>();

	public MyCommodityVO(int tradeType) {
		this.tradeType = tradeType;
	}

	public int getTradeType() {
		return tradeType;
	}

	public static class MyCommodityMarket {
		public String marketId;
		public List<String> commodityIdList = new ArrayList<String>();
	}
}
