/*
 * Holds one fund-management message and turns its coded type and result fields into Chinese labels
 * for display.
 */
package gnnt.MEBS.TransactionManagement.zhyh.VO.messageSys;

/**
 * 资金管理块消息
 */
public class FundManageMessageVO {
	private String TP;    // 交易类型:0-入金/1-出金/2-签约/3-解约/4-改约
	private String BID;    // 银行账号
	private String BN;    // 银行名称
	private String MY;    // 转账金额
	private String RT;    // 转账结果:1-成功/-1-失败

	public String getBankId() {
		return BID;
	}

	public String getBandNm() {
		return BN;
	}

	public String getType() {
		return TP;
	}

	/**
	 * Codes 0 to 4 map to labels; any other value, null included, is returned unchanged, so
	 * callers may still get a raw code.
	 */
	public String getTypeNm() {
		if ("0".equals(TP)) {
			return "入金";
		} else if ("1".equals(TP)) {
			return "出金";
		} else if ("2".equals(TP)) {
			return "签约";
		} else if ("3".equals(TP)) {
			return "解约";
		} else if ("4".equals(TP)) {
			return "改约";
		}
		return TP;
	}

	/**
	 * Only "1" and "-1" are translated; other values pass through as they are.
	 */
	public String getResult() {
		if ("-1".equals(RT)) {
			return "失败";
		} else if ("1".equals(RT)) {
			return "成功";
		}
		return RT;
	}

	public String getInOutMoney() {
		return MY;
	}
}
