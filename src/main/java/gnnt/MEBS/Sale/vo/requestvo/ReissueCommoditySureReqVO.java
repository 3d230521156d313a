/*
 * Request for the reissue_commodity_sure protocol, holding user, commodity, reissue date, quantity
 * and session as strings. Quantity and session are taken as longs, written with String.valueOf,
 * and read back through StrConvertTool.strToLong, while user, commodity and date pass through as
 * text.
 */
package gnnt.MEBS.Sale.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.vo.responsevo.ReissueCommoditySureRepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class ReissueCommoditySureReqVO extends ReqVO {
	// field names are the protocol's element names
	private String S_I;
	private String U;
	private String C_I;
	private String R_D;
	private String QUANTITY;
	
	@Override
	public void setProtocolName() {
		protocolName = ProtocolName.reissue_commodity_sure;	
	}

	@Override
	public RepVO getRepVO() {
		return new ReissueCommoditySureRepVO();
	}

	public String getUserID() {
		return U;
	}

	public void setUserID(String userID) {
		this.U = userID;
	}

	public String getCommodityID() {
		return C_I;
	}

	public void setCommodityID(String commodityID) {
		this.C_I = commodityID;
	}

	public String getReissueDate() {
		return R_D;
	}

	/**
	 * The setter is named after the element R_D while the getter is getReissueDate, so there is no
	 * setReissueDate to call.
	 */
	public void setR_D(String reissueDate) {
		this.R_D = reissueDate;
	}

	public long getQuantity() {
		return StrConvertTool.strToLong(QUANTITY);
	}

	public void setQuantity(long quantity) {
		this.QUANTITY = String.valueOf(quantity);
	}

	public long getSessionID() {
		return StrConvertTool.strToLong(S_I);
	}

	public void setSessionID(long sessionID) {
		this.S_I = String.valueOf(sessionID);
	}	
}
