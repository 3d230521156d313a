/*
 * Mutable commodity key holding market, trade mode and commodity ID as ints and Strings.
 */
package gnnt.MEBS.InteractionInterfaces.zhyh.vo;

/**
 * 商品信息
 */
public class CommodityVO {
	/**
	 * No setter exists, so this stays null for instances built through this class.
	 */
	private String hqMarketId;
	private int marketId;
	private int tradeMode;
	private String commodityId;

	public String getHqMarketId() {
		return hqMarketId;
	}

	public int getMarketId() {
		return marketId;
	}

	public void setMarketId(int marketId) {
		this.marketId = marketId;
	}

	public int getTradeMode() {
		return tradeMode;
	}

	public void setTradeMode(int tradeMode) {
		this.tradeMode = tradeMode;
	}

	public String getCommodityId() {
		return commodityId;
	}

	public void setCommodityId(String commodityId) {
		this.commodityId = commodityId;
	}
}
