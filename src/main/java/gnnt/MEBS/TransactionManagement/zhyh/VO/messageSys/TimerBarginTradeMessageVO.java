/*
 * Carries one scheduled-delivery match message. All seventeen fields are private strings read
 * through getters of the same name, with no setters, so prices, quantities and fees arrive as text
 * and need parsing before any arithmetic. Fees are spread over four separate fields, CAT, ACF, TF
 * and TFU, each with its own getter.
 */
package gnnt.MEBS.TransactionManagement.zhyh.VO.messageSys;

/**
 * 定时交收量,匹配成功通知
 */
public class TimerBarginTradeMessageVO {
	private String ON;  // 订单编号
	private String TN;  // 会员代号
	private String TI;  // 成交编号
	private String TQ;  // 成交数量
	private String TP;  // 成交价
	private String OP;  // 申请价
	private String CAT;  // 买交易手续费
	private String ACF;  // 买交收手续费
	private String TF;  // 卖交易手续费
	private String TFU;  // 卖交收手续费
	private String BS;  // 买方向:B-买/S-卖
	private String TT;  // 成交时间
	private String OC;  // 开平标志:O-开/C-平
	private String HN;  // 系统合同号
	private String COI;  // 合同编号
	private String CON;  // 开平关系编号,开平对应这个号目一样
	private String CPL;  // 当前损益

	public String getTN() {
		return TN;
	}

	public String getON() {
		return ON;
	}

	public String getTI() {
		return TI;
	}

	public String getCOI() {
		return COI;
	}

	public String getCON() {
		return CON;
	}

	public String getBS() {
		return BS;
	}

	public String getOC() {
		return OC;
	}

	public String getTP() {
		return TP;
	}

	public String getTQ() {
		return TQ;
	}

	public String getTFU() {
		return TFU;
	}

	public String getTF() {
		return TF;
	}

	public String getACF() {
		return ACF;
	}

	public String getCPL() {
		return CPL;
	}

	public String getCAT() {
		return CAT;
	}

	public String getHN() {
		return HN;
	}

	public String getOP() {
		return OP;
	}

	public String getTT() {
		return TT;
	}

}
