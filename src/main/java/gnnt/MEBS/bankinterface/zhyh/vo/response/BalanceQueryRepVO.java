/*
 * Reply holder for the balance query. Its single RESULT element carries the return code, the
 * message and each balance, and getResult exposes it. Only the return code is turned into a
 * number.
 */
package gnnt.MEBS.bankinterface.zhyh.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 余额查询应答，金额按服务器给出的文字显示。
 */
public class BalanceQueryRepVO extends RepVO {

	private BalanceQueryResult RESULT;

	public BalanceQueryResult getResult() {
		return RESULT;
	}

	/**
	 * A non-static inner class, so an instance belongs to an enclosing BalanceQueryRepVO.
	 */
	public class BalanceQueryResult {
		private String RETCODE; // 返回码
		private String MESSAGE; // 错误信息
		private String ABLE_BAL;
		private String C_OUT_BAL;
		private String FROZEN_BAL;
		private String MARKET_BAL;
		private String BANK_BAL;
		private String BANK_ACC;

		public long getRetcode() {
			// Converted on each call by StrConvertTool; how missing text comes out depends on that
			// tool.
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}

		public String getAbleBalance() {
			return ABLE_BAL;
		}

		public String getCOutBalance() {
			return C_OUT_BAL;
		}

		public String getFrozenBalance() {
			return FROZEN_BAL;
		}

		public String getMarketBalance() {
			return MARKET_BAL;
		}

		public String getBankBalance() {
			return BANK_BAL;
		}

		public String getBankAccount() {
			return BANK_ACC;
		}
	}
}
