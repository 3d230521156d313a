/*
 * Receives the SMS sending reply, whose RESULT carries only a return code and message.
 */
package gnnt.MEBS.FrameWork.zhyh.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 发送短信验证码回应
 */
public class ZyhSendMessageResponseVO extends RepVO {
	private SendMessageResult RESULT;

	public SendMessageResult getResult() {
		return RESULT;
	}

	public class SendMessageResult {
		private String RETCODE;
		private String MESSAGE;

		public long getRetCode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}
	}
}
