/*
 * Request for the sys_time_query protocol, carrying user and session plus the LAST_ID, TD_CNT and
 * CU_LG elements. Every numeric element is taken as a long, stored as decimal text and converted
 * back with StrConvertTool.strToLong, so the getters return longs while the fields stay strings.
 */
package gnnt.MEBS.Sale.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.vo.responsevo.SysTimeQueryRepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class SysTimeQueryReqVO  extends ReqVO{
	// field names are the protocol's element names
	private String S_I;
	private String U;
	private String LAST_ID;
	private String TD_CNT;
	private String CU_LG;
	
	@Override
	public void setProtocolName() {
		protocolName = ProtocolName.sys_time_query;	
	}

	@Override
	public RepVO getRepVO() {
		return new SysTimeQueryRepVO();
	}
	
	public String getUserID() {
		return U;
	}

	public void setUserID(String userID) {
		this.U = userID;
	}

	public long getLastID() {
		return StrConvertTool.strToLong(LAST_ID);
	}

	public void setLastID(long lastID) {
		this.LAST_ID = String.valueOf(lastID);
	}

	public long getTradeCount() {
		return StrConvertTool.strToLong(TD_CNT);
	}

	public void setTradeCount(long tradeCount) {
		this.TD_CNT = String.valueOf(tradeCount);
	}

	public long getSessionID() {
		return StrConvertTool.strToLong(S_I);
	}

	public void setSessionID(long sessionID) {
		this.S_I = String.valueOf(sessionID);
	}
	
	public long getCurLogon() {
		return StrConvertTool.strToLong(CU_LG);
	}

	/**
	 * The setter is spelled setCurlogon and the getter getCurLogon; both read or write CU_LG.
	 */
	public void setCurlogon(long curlogon) {
		this.CU_LG = String.valueOf(curlogon);
	}
}
