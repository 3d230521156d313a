/*
 * Request for the query_buy_or_sell_quantity protocol, holding user, commodity, direction, session
 * and price as strings. Unlike most sibling requests, every getter here returns the stored string
 * unchanged, so the numeric setters have string getters.
 */
package gnnt.MEBS.Sale.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.vo.responsevo.QueryBuyOrSellQuantityRepVO;

public class QueryBuyOrSellQuantityReqVO extends ReqVO {
	// field names are the protocol's element names
	private String U;
	private String COMMODITY_ID;
	private String DIRECTION;
	private String S_I;
	private String PRICE;
	
	@Override
	public void setProtocolName() {
		protocolName = ProtocolName.query_buy_or_sell_quantity;	
	}

	@Override
	public RepVO getRepVO() {
		return new QueryBuyOrSellQuantityRepVO();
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
		this.COMMODITY_ID = commodityID;
	}

	public String getDirection() {
		return DIRECTION;
	}

	/**
	 * Stores the short as decimal text, so a direction of 1 becomes "1", and getDirection returns
	 * that text, not a number.
	 */
	public void setDirection(short direction) {
		this.DIRECTION = String.valueOf(direction);
	}

	public String getSessionID() {
		return S_I;
	}

	/**
	 * A session of 123456789 is kept as "123456789", and getSessionID hands back the string
	 * without parsing it.
	 */
	public void setSessionID(long sessionID) {
		this.S_I = String.valueOf(sessionID);
	}

	public String getPrice() {
		return PRICE;
	}

	public void setPrice(String price) {
		this.PRICE = price;
	}  
}
