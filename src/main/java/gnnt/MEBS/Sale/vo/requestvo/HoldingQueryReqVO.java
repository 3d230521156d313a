/*
 * Request for "holding_query". It has the same three fields as the holding details request but
 * uses a different protocol name and reply type. The session ID alone is converted between long
 * and text.
 */
package gnnt.MEBS.Sale.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.vo.responsevo.HoldingQueryRepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class HoldingQueryReqVO extends ReqVO {

	private String U;
	private String S_I;
	private String COMMODITY_ID;

	@Override
	public void setProtocolName() {
		this.protocolName = "holding_query";
	}

	@Override
	public RepVO getRepVO() {
		return new HoldingQueryRepVO();
	}

	public String getUserID() {
		return U;
	}

	public void setUserID(String userID) {
		this.U = userID;
	}

	public String getCommodityID() {
		return COMMODITY_ID;
	}

	public void setCommodityID(String commodityID) {
		COMMODITY_ID = commodityID;
	}

	public long getSessionID() {
		return StrConvertTool.strToLong(S_I);
	}

	public void setSessionID(long sessionID) {
		this.S_I = String.valueOf(sessionID);
	}

}
