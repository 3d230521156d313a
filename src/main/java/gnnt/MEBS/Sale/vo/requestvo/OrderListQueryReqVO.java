/*
 * Request for "order_list_query". It has only setters, so values flow one way into string fields
 * and are never read back through this class. Each numeric input is turned into decimal text with
 * String.valueOf. The market ID, price, quantity and buy/sell flag arrive as int, double, int and
 * short, and the other values are stored as given.
 */
package gnnt.MEBS.Sale.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.vo.responsevo.OrderListQueryRepVO;

public class OrderListQueryReqVO extends ReqVO {

	private String USER_ID;
	private String SESSION_ID;
	private String TRADER_ID;
	private String CUSTOMER_ID;
	private String MARKET_ID;
	private String CI;
	private String P;
	private String C;
	private String BS;

	@Override
	protected void setProtocolName() {
		this.protocolName = "order_list_query";
	}

	@Override
	public RepVO getRepVO() {
		return new OrderListQueryRepVO();
	}


	public void setUserID(String userID) {
		this.USER_ID = userID;
	}

	public void setSessionID(long sessionID) {
		this.SESSION_ID = String.valueOf(sessionID);
	}

	public void setTraderID(String traderID) {
		this.TRADER_ID = traderID;
	}

	public void setCustomerID(String customerID) {
		this.CUSTOMER_ID = customerID;
	}

	/**
	 * The int is stored as text, so a market ID of 3 becomes "3".
	 */
	public void setMarketID(int marketID) {
		this.MARKET_ID = String.valueOf(marketID);
	}

	public void setCommodityID(String commodityID) {
		this.CI = commodityID;
	}

	/**
	 * String.valueOf on a double always yields a decimal point, so setPrice(10) stores "10.0" and
	 * setPrice(12.5) stores "12.5".
	 */
	public void setPrice(double price) {
		this.P = String.valueOf(price);
	}

	public void setQuantity(int quantity) {
		this.C = String.valueOf(quantity);
	}

	/**
	 * A short of 1 is stored as "1"; no range check limits the value.
	 */
	public void setBuySell(short buySell) {
		this.BS = String.valueOf(buySell);
	}

}
