/*
 * Receives the registration reply: RESULT holds the return code, message and the activation code.
 */
package gnnt.MEBS.FrameWork.zhyh.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 平台注册回应：成功时带本设备的激活码
 */
public class ZyhRegisterResponseVO extends RepVO {
	private RegisterResult RESULT;

	public RegisterResult getResult() {
		return RESULT;
	}

	public class RegisterResult {
		private String RETCODE;
		private String MESSAGE;
		/**
		 * Filled only when the response contains a PINSCODE element.
		 */
		private String PINSCODE;

		public long getRetCode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}

		public String getPinsCode() {
			return PINSCODE;
		}
	}
}
