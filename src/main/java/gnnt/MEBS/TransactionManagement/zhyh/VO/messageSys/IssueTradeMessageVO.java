/*
 * Carries one issue-trade message as short uppercase fields, each read through a getter of the
 * same name. Every field is a string except TP, the deal price, which is a double and reads as 0.0
 * if never assigned. CPL, CAT, TF and ACF are public, so they can also be read or changed
 * directly, bypassing their getters.
 */
package gnnt.MEBS.TransactionManagement.zhyh.VO.messageSys;

public class IssueTradeMessageVO {
	private String TN;        // 会员代码
	private String ON;        // 订单编号
	private String TI;        // 成交编号
	private String TY;        // 买卖方向:0-买/1-卖
	private String COI;       // 合同编号
	private String CON;       // 合同号
	private double TP;        // 成交价
	private String TQ;        // 成交数量
	public String CPL;       // 浮动盈亏
	public String CAT;       // 持仓手续费
	public String TF;        // 交易手续费
	public String ACF;       // 交收手续费
	private String TPM;       // 成交保证金
	private String TRF;       // 持仓预留保证金
	private String WF;
	private String IF;        // 交收预留保证金
	private String TT;        // 成交时间:HH:MM:SS
	private String OP;        // 发布价

	public String getTN() {
		return TN;
	}

	public String getON() {
		return ON;
	}

	public String getTI() {
		return TI;
	}

	public String getTY() {
		return TY;
	}

	public String getCOI() {
		return COI;
	}

	public String getCON() {
		return CON;
	}

	public double getTP() {
		return TP;
	}

	public String getTQ() {
		return TQ;
	}

	public String getOP() {
		return OP;
	}

	public String getCPL() {
		return CPL;
	}

	public String getCAT() {
		return CAT;
	}

	public String getTF() {
		return TF;
	}

	public String getACF() {
		return ACF;
	}

	public String getTT() {
		return TT;
	}

	public String getWF() {
		return WF;
	}

	public String getIF() {
		return IF;
	}

	public String getTRF() {
		return TRF;
	}

	public String getTPM() {
		return TPM;
	}
}
