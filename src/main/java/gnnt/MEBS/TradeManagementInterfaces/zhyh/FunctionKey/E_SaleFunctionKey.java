/*
 * Gives each goods-trading function a fixed int key, which getKey returns.
 */
package gnnt.MEBS.TradeManagementInterfaces.zhyh.FunctionKey;

/**
 * 货物交易功能键：1-5 交易，6-7 摘牌，8-10 发行业务，11-13 提单管理
 */
public enum E_SaleFunctionKey {
	/**
	 * As declared, the keys run 1 to 13 in order. For example, Business_Subscribe returns 8 while
	 * its ordinal is 7.
	 */
	Trade_Buy(1), Trade_Sell(2), Trade_WithDrawOrder(3), Trade_Inventory(4), Trade_Query(5),
	PickBill_AllCommodity(6), PickBill_SelectedCommodity(7),
	Business_Subscribe(8), Business_SPO(9), Business_Query(10),
	BillManagement_Register(11), BillManagement_BillQuery(12), BillManagement_FeeQuery(13);

	private final int key;

	E_SaleFunctionKey(int key) {
		this.key = key;
	}

	public int getKey() {
		return key;
	}
}
