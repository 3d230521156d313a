/*
 * Mutable bean for handing a quote over to trading. It holds direction, mode, market and commodity
 * identifiers, name and default price. Identifiers are Strings here, while CommodityVO keeps
 * marketId as an int.
 */
package gnnt.MEBS.InteractionInterfaces.zhyh.vo;

/**
 * 行情进入交易时的交易信息
 */
public class TradeVO {
	/** 1 买 2 卖 */
	private int buyOrSell;
	/** 框架交易类型 */
	private String mode;
	private String hqMarketId;
	private String commodityId;
	private String commodityName;
	private String marketId;
	/**
	 * Primitive double, so an unset price reads as 0.0.
	 */
	private double defaultPrice;

	public int getBuyOrSell() {
		return buyOrSell;
	}

	/**
	 * The setter accepts any int; only 1 and 2 carry the documented meaning.
	 */
	public void setBuyOrSell(int buyOrSell) {
		this.buyOrSell = buyOrSell;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getHqMarketId() {
		return hqMarketId;
	}

	public void setHqMarketId(String hqMarketId) {
		this.hqMarketId = hqMarketId;
	}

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

	public String getMarketId() {
		return marketId;
	}

	public void setMarketId(String marketId) {
		this.marketId = marketId;
	}

	public double getDefaultPrice() {
		return defaultPrice;
	}

	public void setDefaultPrice(double defaultPrice) {
		this.defaultPrice = defaultPrice;
	}
}
