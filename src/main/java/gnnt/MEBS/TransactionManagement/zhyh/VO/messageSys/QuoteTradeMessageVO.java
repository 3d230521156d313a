/*
 * Carries one single-quote trade message as short uppercase fields, each read through a getter of
 * the same name, with no setters. Every value is kept as a string, prices, quantities and fees
 * included, so callers must parse them before doing arithmetic. TRT is the only public field, so
 * unlike the others it can also be changed directly.
 */
package gnnt.MEBS.TransactionManagement.zhyh.VO.messageSys;

/**
 * 单次报价成交消息通知
 */
public class QuoteTradeMessageVO {
	private String TN;    // 会员代码
	private String ON;    // 订单编号
	private String TT;    // 成交时间:HH:MM:SS
	private String BS;    // 买卖类型:S-卖/B-买
	private String OC;    // 操作类型:O-开仓/C-平仓
	private String COI;   // 合同编号
	private String CON;   // 合同号
	private String TP;    // 成交价
	private String OP;   // 预约发布价
	private String TQ;    // 成交数量
	private String CPL;   // 平仓损益
	private String TF;    // 交易手续费
	private String HP;    // 持仓均价
	public String TRT;   // 税类型:0-不计税/1-按下单结算价计税/2-按成交结算价计税/3-按锁定价计税/4-按成交均价计税
	private String OT;    // 计价方式
	private String HN;    // 手数合同代码
	private String OI;    // 订单申请号

	public String getTN() {
		return TN;
	}

	public String getON() {
		return ON;
	}

	public String getTT() {
		return TT;
	}

	public String getBS() {
		return BS;
	}

	public String getOC() {
		return OC;
	}

	public String getCOI() {
		return COI;
	}

	public String getCON() {
		return CON;
	}

	public String getTP() {
		return TP;
	}

	public String getOP() {
		return OP;
	}

	public String getTQ() {
		return TQ;
	}

	public String getCPL() {
		return CPL;
	}

	public String getTF() {
		return TF;
	}

	public String getHP() {
		return HP;
	}

	public String getOT() {
		return OT;
	}

	public String getHN() {
		return HN;
	}

	public String getTRT() {
		return TRT;
	}

	public String getOI() {
		return OI;
	}
}
