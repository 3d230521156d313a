/*
 * Carries a trader's identity into the trading modules: trader id, market id and name, numeric
 * session id, and the id and name for display. TradeMangerExtVO.getTraderVO builds one per trade
 * mode, using the mode as the market and the same trader id for both id fields.
 */
package gnnt.MEBS.TradeManagementInterfaces.zhyh.vo;

/**
 * 交易员信息（交易员登录后交给各交易模块）
 */
public class TraderVO {
	private String traderId;
	private String marketId;
	private String marketName;
	/**
	 * The session id is a long, which TradeMangerExtVO fills by parsing its string session id.
	 */
	private long sessionID;
	private String traderIDForDisplay;
	private String traderNameForDisplay;

	public String getTraderId() {
		return traderId;
	}

	public void setTraderId(String traderId) {
		this.traderId = traderId;
	}

	public String getMarketId() {
		return marketId;
	}

	public void setMarketId(String marketId) {
		this.marketId = marketId;
	}

	public String getMarketName() {
		return marketName;
	}

	public void setMarketName(String marketName) {
		this.marketName = marketName;
	}

	public long getSessionID() {
		return sessionID;
	}

	public void setSessionID(long sessionID) {
		this.sessionID = sessionID;
	}

	public String getTraderIDForDisplay() {
		return traderIDForDisplay;
	}

	public void setTraderIDForDisplay(String traderIDForDisplay) {
		this.traderIDForDisplay = traderIDForDisplay;
	}

	public String getTraderNameForDisplay() {
		return traderNameForDisplay;
	}

	public void setTraderNameForDisplay(String traderNameForDisplay) {
		this.traderNameForDisplay = traderNameForDisplay;
	}
}
