package gnnt.MEBS.TradeManagementInterfaces.zhyh.vo;

/**
 * 进入货物交易页面的商品
 */
public class IssueTradeVO {
	private String commodityId;

	public String getCommodityId() {
		return commodityId;
	}

	public void setCommodityId(String commodityId) {
		this.commodityId = commodityId;
	}
}
