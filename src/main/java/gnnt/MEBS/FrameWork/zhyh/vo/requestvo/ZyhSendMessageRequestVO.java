/*
 * Asks the server to send an SMS validation code to a phone number under protocol
 * zyh_send_message, with a type and market number.
 */
package gnnt.MEBS.FrameWork.zhyh.vo.requestvo;

import gnnt.MEBS.FrameWork.zhyh.vo.responsevo.ZyhSendMessageResponseVO;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;

/**
 * 发送短信验证码请求（TYPE 1 注册，2 激活）
 */
public class ZyhSendMessageRequestVO extends ReqVO {
	private String PHONE;
	private String TYPE;
	private String MARKETID;

	@Override
	protected void setProtocolName() {
		protocolName = "zyh_send_message";
	}

	@Override
	public RepVO getRepVO() {
		return new ZyhSendMessageResponseVO();
	}

	public void setPhone(String phone) {
		this.PHONE = phone;
	}

	public void setType(int type) {
		// Stored as text because only String fields are serialized; for example, type 2 is sent as
		// <TYPE>2</TYPE>.
		this.TYPE = String.valueOf(type);
	}

	public void setMarketID(int marketID) {
		// Converted to text for the same reason, e.g. 12 is sent as <MARKETID>12</MARKETID>.
		this.MARKETID = String.valueOf(marketID);
	}
}
