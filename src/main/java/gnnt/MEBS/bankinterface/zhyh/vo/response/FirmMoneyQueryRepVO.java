/*
 * Reply holder for the withdrawable-amount query: return code, message and the amount as text.
 */
package gnnt.MEBS.bankinterface.zhyh.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 可出金额查询应答。
 */
public class FirmMoneyQueryRepVO extends RepVO {

	private FirmMoneyQueryResult RESULT;

	public FirmMoneyQueryResult getResult() {
		return RESULT;
	}

	public class FirmMoneyQueryResult {
		private String RETCODE; // 返回码
		private String MESSAGE; // 错误信息
		private String OUT_MONEY;

		public long getRetcode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}

		public String getOutMoney() {
			// Left as the server's text for display; not parsed here.
			return OUT_MONEY;
		}
	}
}
