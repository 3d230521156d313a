/*
 * A serializable pair of a commodity code and a quantity to subscribe.
 */
package gnnt.MEBS.TradeManagementInterfaces.zhyh.vo;

import java.io.Serializable;

/**
 * 申购的商品和数量
 */
public class IssueSubscribeVO implements Serializable {
	private String commodityId;
	private int quantity;

	public String getCommodityId() {
		return commodityId;
	}

	public int getQuantity() {
		return quantity;
	}
}
