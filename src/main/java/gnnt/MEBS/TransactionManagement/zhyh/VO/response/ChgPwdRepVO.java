/*
 * Reply to change_password, whose RESULT holds the return code and message as strings. getRetcode
 * converts the code with StrConvertTool.strToLong on every call.
 */
package gnnt.MEBS.TransactionManagement.zhyh.VO.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 修改交易密码应答
 */
public class ChgPwdRepVO extends RepVO {
	private ChgPwdResult RESULT;

	public ChgPwdResult getResult() {
		return RESULT;
	}

	public class ChgPwdResult {
		private String RETCODE;
		private String MESSAGE;

		public long getRetcode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}
	}
}
