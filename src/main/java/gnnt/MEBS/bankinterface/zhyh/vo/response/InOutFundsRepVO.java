/*
 * Reply holder for a deposit or withdrawal; getResult gives the return code and message.
 */
package gnnt.MEBS.bankinterface.zhyh.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 出入金应答。
 */
public class InOutFundsRepVO extends RepVO {

	private InOutFundsResult RESULT;

	public InOutFundsResult getResult() {
		return RESULT;
	}

	public class InOutFundsResult {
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
