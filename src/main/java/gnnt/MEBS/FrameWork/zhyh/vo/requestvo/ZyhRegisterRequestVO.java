/*
 * Registers a platform user under protocol zyh_register with user, contact, validation code,
 * market and device data. Each String field becomes an element with the same name in the request.
 */
package gnnt.MEBS.FrameWork.zhyh.vo.requestvo;

import gnnt.MEBS.FrameWork.zhyh.vo.responsevo.ZyhRegisterResponseVO;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;

/**
 * 平台注册请求
 */
public class ZyhRegisterRequestVO extends ReqVO {
	private String USERID;
	private String PASSWORD;
	private String PHONE;
	private String NAME;
	private String MAIL;
	private String VALIDATECODE;
	private String MARKETID;
	/**
	 * Field names are the XML element names, so renaming any of these fields changes the request.
	 */
	private String DEVICEID;

	@Override
	protected void setProtocolName() {
		protocolName = "zyh_register";
	}

	@Override
	public RepVO getRepVO() {
		return new ZyhRegisterResponseVO();
	}

	public void setUserID(String userID) {
		this.USERID = userID;
	}

	public void setPassword(String password) {
		this.PASSWORD = password;
	}

	public void setPhone(String phone) {
		this.PHONE = phone;
	}

	public void setName(String name) {
		this.NAME = name;
	}

	public void setMail(String mail) {
		this.MAIL = mail;
	}

	public void setValidateCode(String validateCode) {
		this.VALIDATECODE = validateCode;
	}

	public void setMarketID(int marketID) {
		// Kept as text because toXmlString sends only String fields; the same applies to every
		// numeric input of these request VOs.
		this.MARKETID = String.valueOf(marketID);
	}

	public void setDeviceID(String deviceID) {
		this.DEVICEID = deviceID;
	}
}
