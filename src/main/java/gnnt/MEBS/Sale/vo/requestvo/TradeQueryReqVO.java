/*
 * Request for the query_trade protocol, holding user, a last-trade ID, a record count and session.
 * The numeric getters convert the stored text with StrConvertTool, using strToInt for RECCNT and
 * strToLong for the other two.
 */
package gnnt.MEBS.Sale.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.vo.responsevo.TradeQueryRepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class TradeQueryReqVO extends ReqVO {
	// field names are the protocol's element names
	private String U;
	private String LAST_TRADE_ID;
	private String RECCNT;
	private String S_I;

	@Override
	public void setProtocolName() {
		protocolName = ProtocolName.query_trade;
	}

	@Override
	public RepVO getRepVO() {
		return new TradeQueryRepVO();
	}

	public String getUserID() {
		return U;
	}

	public void setUserID(String userID) {
		this.U = userID;
	}

	public long getLastTradeID() {
		return StrConvertTool.strToLong(LAST_TRADE_ID);
	}

	/**
	 * Takes the ID as a string and stores it unchanged, while getLastTradeID parses it to a long.
	 * For example, "100" reads back as 100, and the caller controls the exact stored text.
	 */
	public void setLastTradeID(String lastTradeID) {
		this.LAST_TRADE_ID = lastTradeID;
	}

	public int getRecordCount() {
		return StrConvertTool.strToInt(RECCNT);
	}

	public void setRecordCount(int recordCount) {
		this.RECCNT = String.valueOf(recordCount);
	}

	public long getSessionID() {
		return  StrConvertTool.strToLong(S_I);
	}

	public void setSessionID( long sessionID) {
		this.S_I = String.valueOf(sessionID);
	}
}
