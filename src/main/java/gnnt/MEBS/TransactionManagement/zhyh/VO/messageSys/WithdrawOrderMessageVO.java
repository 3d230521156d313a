/*
 * Holds one order-withdrawal message and exposes its fields through getters.
 */
package gnnt.MEBS.TransactionManagement.zhyh.VO.messageSys;

/**
 * 订单撤销消息;
 */
public class WithdrawOrderMessageVO {
	private String ON;    // 订单编号
	private String WR;    // 撤单结果:1-成功/2-失败
	private String WT;    // 撤单时间
	private String OQ;    // 未成交数量

	public String getON() {
		return ON;
	}

	public String getOQ() {
		return OQ;
	}

	/**
	 * Maps 1 and 2 to success and failure text; any other code, null included, is returned as it
	 * is.
	 */
	public String getResult() {
		if ("1".equals(WR)) {
			return "撤单成功";
		} else if ("2".equals(WR)) {
			return "撤单失败";
		}
		return WR;
	}

	public String getWT() {
		return WT;
	}
}
