/*
 * Request for "holding_details_query". It keeps a user ID, a session ID and a commodity ID in
 * string fields, and getRepVO returns a new HoldingDetailRepVO to receive the reply.
 */
package gnnt.MEBS.Sale.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.vo.responsevo.HoldingDetailRepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class HoldingDetailReqVO extends ReqVO {

	private String U;

	private String S_I;

	private String COMMODITY_ID;

	@Override
	public void setProtocolName() {
		this.protocolName = "holding_details_query";
	}

	@Override
	public RepVO getRepVO() {
		return new HoldingDetailRepVO();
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

	/**
	 * The assignment needs no "this." because the parameter name differs from the field
	 * COMMODITY_ID.
	 */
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
