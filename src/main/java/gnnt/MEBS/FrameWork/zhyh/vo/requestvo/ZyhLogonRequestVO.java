/*
 * Logs on with user ID, password and device ID under protocol zyh_logon. Each of the three String
 * fields is written as an element of the same name.
 */
package gnnt.MEBS.FrameWork.zhyh.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.test.vo.response.ZyhLogonResponseVO;

/**
 * 平台登录请求，成功时返回本设备的激活码
 */
public class ZyhLogonRequestVO extends ReqVO {
	private String USERID;
	private String PASSWORD;
	/**
	 * Field names are the element names, so they must match what the server expects.
	 */
	private String DEVICEID;

	@Override
	protected void setProtocolName() {
		protocolName = "zyh_logon";
	}

	@Override
	public RepVO getRepVO() {
		return new ZyhLogonResponseVO();
	}

	public void setUserID(String userID) {
		this.USERID = userID;
	}

	public void setPassword(String password) {
		this.PASSWORD = password;
	}

	public void setDeviceID(String deviceID) {
		this.DEVICEID = deviceID;
	}
}
