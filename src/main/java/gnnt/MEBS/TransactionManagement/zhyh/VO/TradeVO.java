/*
 * Holder for the trader logged in through the login mode: the trader code, the display name from
 * the logon reply, and whether the trader has an M6 mode.
 */
package gnnt.MEBS.TransactionManagement.zhyh.VO;

/**
 * 登录的交易员
 */
public class TradeVO {
	/** 交易员代码 */
	private String trade;
	/** 交易员名称 */
	private String name;
	/** 是否支持 M6（资金和系统消息） */
	private boolean supportM6;

	public String getTrade() {
		return trade;
	}

	public void setTrade(String trade) {
		this.trade = trade;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSupportM6() {
		return supportM6;
	}

	public void setSupportM6(boolean supportM6) {
		this.supportM6 = supportM6;
	}
}
