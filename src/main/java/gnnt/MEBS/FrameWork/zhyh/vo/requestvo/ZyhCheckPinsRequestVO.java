/*
 * Checks an activation code together with the device ID under protocol zyh_check_pins. The two
 * String fields are sent as the PINSCODE and DEVICEID elements.
 */
package gnnt.MEBS.FrameWork.zhyh.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.test.vo.response.ZyhCheckPinsResponseVO;

/**
 * 激活码校验请求，成功时 RETCODE 为会话号
 */
public class ZyhCheckPinsRequestVO extends ReqVO {
	private String PINSCODE;
	/**
	 * An unset field is still written as an empty element under the default toXmlString.
	 */
	private String DEVICEID;

	@Override
	protected void setProtocolName() {
		protocolName = "zyh_check_pins";
	}

	@Override
	public RepVO getRepVO() {
		return new ZyhCheckPinsResponseVO();
	}

	public void setPinsCode(String pinsCode) {
		this.PINSCODE = pinsCode;
	}

	public void setDeviceID(String deviceID) {
		this.DEVICEID = deviceID;
	}
}
