/*
 * Hands out the module object for each trade mode. The funds and sale getters build a new object
 * on every call. Every other mode gets the one shared do-nothing callback, so callers can send a
 * data change to any mode without a null check.
 */
package gnnt.MEBS.TransactionManagement.zhyh.tradeModeManager;

import gnnt.MEBS.Sale.SaleManager;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.I_M6FundsManagement;
import gnnt.MEBS.bankinterface.zhyh.FundsManagement;

/**
 * M6 各交易模式的模块管理器。本应用含资金（银行）和现货发售（Sale）模块，
 * 其余模式在本应用中没有模块，数据变化时无须刷新。
 */
public class TradeModeManagerM6 {

	/** 数据变化时刷新界面的模块 */
	public interface TradeDataChange {
		/**
		 * Called with the id of the trader whose data changed.
		 */
		void tradeDataChange(String traderId);
	}

	/** 本应用中没有模块的交易模式 */
	private static final TradeDataChange NO_MODULE = new TradeDataChange() {
		@Override
		public void tradeDataChange(String traderId) {
		}
	};

	public I_M6FundsManagement fundsManagement() {
		// Nothing is cached here; two calls give two separate instances.
		return new FundsManagement();
	}

	public SaleManager saleManager() {
		return new SaleManager();
	}

	public TradeDataChange issueManager() {
		return NO_MODULE;
	}

	public TradeDataChange reactTrade() {
		return NO_MODULE;
	}

	public TradeDataChange quoteManager() {
		return NO_MODULE;
	}

	public TradeDataChange directSellManager() {
		return NO_MODULE;
	}

	public TradeDataChange timebargainManager() {
		return NO_MODULE;
	}
}
