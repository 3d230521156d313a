/*
 * Records which optional features a goods-trading server offers; I_SaleTrade.getSaleStyle returns
 * this object and TradeMangerExtVO stores it. All three flags start false, so a feature that was
 * never set reads as unsupported.
 */
package gnnt.MEBS.TradeManagementInterfaces.zhyh.vo;

/**
 * 货物交易服务器支持的功能
 */
public class SaleStyleVO {
	private boolean supportBuyPendingOrder;
	private boolean supportStorePickUpGoods;
	private boolean billManagementWeb;

	public void setSupportBuyPendingOrder(boolean supportBuyPendingOrder) {
		this.supportBuyPendingOrder = supportBuyPendingOrder;
	}

	public boolean isSupportStorePickUpGoods() {
		return supportStorePickUpGoods;
	}

	public void setSupportStorePickUpGoods(boolean supportStorePickUpGoods) {
		this.supportStorePickUpGoods = supportStorePickUpGoods;
	}

	public boolean isBillManagementWeb() {
		return billManagementWeb;
	}

	public void setBillManagementWeb(boolean billManagementWeb) {
		this.billManagementWeb = billManagementWeb;
	}
}
