/*
 * Holds one trader's funds figures (available funds, equity, market value, floating profit or
 * loss, holding margin) plus a success flag.
 */
package gnnt.MEBS.TradeManagementInterfaces.zhyh.vo;

/**
 * 交易商资金信息
 */
public class FundVO {
	/** 可用资金 */
	private double realfunds;
	/** 交易商权益 */
	private double capital;
	/** 市场价值 */
	private double marketValue;
	/** 浮动盈亏 */
	private double floatPL;
	/** 持仓保证金 */
	private double holdfunds;
	/**
	 * Starts true, so a freshly built FundVO reads as successful until setIsSuccess(false) is
	 * called.
	 */
	private boolean isSuccess = true;

	public double getCapital() {
		return capital;
	}

	public double getMarketValue() {
		return marketValue;
	}

	public double getFloatPL() {
		return floatPL;
	}

	public boolean isSuccess() {
		return isSuccess;
	}

	public void setRealfunds(double realfunds) {
		this.realfunds = realfunds;
	}

	public void setCapital(double capital) {
		this.capital = capital;
	}

	public void setMarketValue(double marketValue) {
		this.marketValue = marketValue;
	}

	public void setFloatPL(double floatPL) {
		this.floatPL = floatPL;
	}

	public void setHoldfunds(double holdfunds) {
		this.holdfunds = holdfunds;
	}

	public void setIsSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}
}
