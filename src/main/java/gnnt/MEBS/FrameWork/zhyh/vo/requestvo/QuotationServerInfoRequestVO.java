/*
 * Requests the quotation server information under protocol quotation_server_info, identified by
 * activation code and session number.
 */
package gnnt.MEBS.FrameWork.zhyh.vo.requestvo;

import gnnt.MEBS.FrameWork.zhyh.vo.responsevo.QuotationServerInfoResponseVO;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;

/**
 * 行情服务器信息请求
 */
public class QuotationServerInfoRequestVO extends ReqVO {
	/**
	 * Field names are written as element names, so PINSCODE and SESSIONID must keep their
	 * spelling.
	 */
	private String PINSCODE;
	private String SESSIONID;

	@Override
	protected void setProtocolName() {
		protocolName = "quotation_server_info";
	}

	@Override
	public RepVO getRepVO() {
		return new QuotationServerInfoResponseVO();
	}

	public void setPinsCode(String pinsCode) {
		this.PINSCODE = pinsCode;
	}

	public void setSessionID(long sessionID) {
		// Converted to text because only String fields are sent.
		this.SESSIONID = String.valueOf(sessionID);
	}
}
