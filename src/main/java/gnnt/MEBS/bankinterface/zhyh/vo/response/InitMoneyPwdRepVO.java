/*
 * Reply holder for the funds-password check; callers compare getHasPassword() with 1 to decide
 * whether to ask for a first password.
 */
package gnnt.MEBS.bankinterface.zhyh.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 是否需要设置资金密码的应答：HAS_P 为 1 表示尚未设置资金密码。
 */
public class InitMoneyPwdRepVO extends RepVO {

	private InitMoneyPwdResult RESULT;

	public InitMoneyPwdResult getResult() {
		return RESULT;
	}

	public class InitMoneyPwdResult {
		private String RETCODE; // 返回码
		private String MESSAGE; // 错误信息
		private String HAS_P; // 1：尚未设置资金密码

		public long getRetcode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}

		public int getHasPassword() {
			// Parsed from text on each call by StrConvertTool.
			return StrConvertTool.strToInt(HAS_P);
		}
	}
}
