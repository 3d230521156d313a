/*
 * Describes the commodity handed to the goods-trading page: its code, name, side and default
 * price.
 */
package gnnt.MEBS.TradeManagementInterfaces.zhyh.vo;

/**
 * 进入货物交易页面的商品
 */
public class IssueTradeVO {
	private String commodityId;
	private String commodityName;
	/** 1 买 2 卖 */
	private int buyOrSell;
	/**
	 * buyOrSell starts at 0, which is neither 1 nor 2, until it is set, and defaultPrice likewise
	 * starts at 0.0.
	 */
	private double defaultPrice;

	public String getCommodityId() {
		return commodityId;
	}

	public void setCommodityId(String commodityId) {
		this.commodityId = commodityId;
	}

	public String getCommodityName() {
		return commodityName;
	}

	public void setCommodityName(String commodityName) {
		this.commodityName = commodityName;
	}

	public int getBuyOrSell() {
		return buyOrSell;
	}

	public void setBuyOrSell(int buyOrSell) {
		this.buyOrSell = buyOrSell;
	}

	public double getDefaultPrice() {
		return defaultPrice;
	}

	public void setDefaultPrice(double defaultPrice) {
		this.defaultPrice = defaultPrice;
	}
}
