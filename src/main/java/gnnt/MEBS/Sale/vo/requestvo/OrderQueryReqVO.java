/*
 * Request for "my_order_query" that carries an update time with the user and session IDs. Both the
 * session ID and the update time are longs stored as decimal text and parsed back through
 * StrConvertTool.strToLong. getRepVO returns a new OrderQueryRepVO.
 */
package gnnt.MEBS.Sale.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.vo.responsevo.OrderQueryRepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 订单查询
 */
public class OrderQueryReqVO extends ReqVO {

	private String U;

	private String S_I;

	private String UT;

	@Override
	public void setProtocolName() {
		this.protocolName = "my_order_query";
	}

	@Override
	public RepVO getRepVO() {
		return new OrderQueryRepVO();
	}

	public String getUserID() {
		return U;
	}

	public void setUserID(String userID) {
		this.U =  userID;
	}

	public long getSessionID() {
		return StrConvertTool.strToLong(S_I);
	}

	public void setSessionID(long sessionID) {
		this.S_I =  String.valueOf(sessionID);
	}

	public long getUpdateTime() {
		return StrConvertTool.strToLong(UT);
	}

	/**
	 * A time of 1700 is stored as "1700", and getUpdateTime converts it back with the same helper
	 * used for the session ID.
	 */
	public void setUpdateTime(long updateTime) {
		this.UT = String.valueOf(updateTime);
	}

}
