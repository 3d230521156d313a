/*
 * Request for "get_labelled" that names a commodity, a bill loading ID and a numeric range given
 * by start and end numbers. The range setters take longs and store their decimal text, so
 * setStartNo(1) and setEndNo(20) leave "1" and "20". The matching getters return that text
 * unconverted, and only the session ID is parsed back to a long.
 */
package gnnt.MEBS.Sale.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.vo.responsevo.GetLabelledRepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class GetLabelledReqVO extends ReqVO {

	private String U;
	private String S_I;
	private String C_I;
	private String SN;
	private String EN;
	private String B_I;

	@Override
	public void setProtocolName() {
		this.protocolName = "get_labelled";
	}

	@Override
	public RepVO getRepVO() {
		return new GetLabelledRepVO();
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

	public long getSessionID() {
		return StrConvertTool.strToLong(S_I);
	}

	public void setSessionID(long sessionID) {
		this.S_I = String.valueOf(sessionID);
	}

	/**
	 * Returns a String even though the setter takes a long, and returns null until setStartNo has
	 * been called.
	 */
	public String getStartNo() {
		return SN;
	}

	public void setStartNo(long startNo) {
		this.SN = String.valueOf(startNo);
	}

	public String getEndNo() {
		return EN;
	}

	public void setEndNo(long endNo) {
		this.EN = String.valueOf(endNo);
	}

	public String getBillLoadingID() {
		return B_I;
	}

	public void setBillLoadingID(String billLoadingID) {
		this.B_I = billLoadingID;
	}
	
}
