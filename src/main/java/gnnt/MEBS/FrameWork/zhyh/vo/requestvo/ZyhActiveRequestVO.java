/*
 * Activates this device with a phone number and SMS validation code under protocol zyh_active. The
 * three String fields become the PHONE, VALIDATECODE and DEVICEID elements of the request.
 */
package gnnt.MEBS.FrameWork.zhyh.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.test.vo.response.ZyhActiveResponseVO;

/**
 * 用短信验证码激活本设备，返回激活码
 */
public class ZyhActiveRequestVO extends ReqVO {
	private String PHONE;
	private String VALIDATECODE;
	/**
	 * Its value is the element text, sent as an empty element while unset under the default
	 * toXmlString.
	 */
	private String DEVICEID;

	@Override
	protected void setProtocolName() {
		protocolName = "zyh_active";
	}

	@Override
	public RepVO getRepVO() {
		return new ZyhActiveResponseVO();
	}

	public void setPhone(String phone) {
		this.PHONE = phone;
	}

	public void setValidateCode(String validateCode) {
		this.VALIDATECODE = validateCode;
	}

	public void setDeviceID(String deviceID) {
		this.DEVICEID = deviceID;
	}
}
