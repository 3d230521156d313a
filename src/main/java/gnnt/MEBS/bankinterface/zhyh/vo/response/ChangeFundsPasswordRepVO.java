/*
 * Reply holder for a funds-password change; getResult gives the return code and message.
 */
package gnnt.MEBS.bankinterface.zhyh.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 修改资金密码应答。
 */
public class ChangeFundsPasswordRepVO extends RepVO {

	private ChangeFundsPasswordResult RESULT;

	public ChangeFundsPasswordResult getResult() {
		return RESULT;
	}

	public class ChangeFundsPasswordResult {
		private String RETCODE; // 返回码
		private String MESSAGE; // 错误信息

		public long getRetcode() {
			// Converted on each call from the stored text.
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}
	}
}
