/*
 * Request for "order_submit" that describes one order: side, commodity, price, quantity, pending
 * number and order type. Numeric values are stored as decimal text and most are parsed back by
 * typed getters through StrConvertTool. The pending number and the order type have setters only,
 * so this class never reads them back.
 */
package gnnt.MEBS.Sale.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.vo.responsevo.OrderRepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class OrderReqVO extends ReqVO {

	private String U;

	private String S_I;

	private String BUY_SELL;

	private String COMMODITY_ID;

	private String PRICE;

	private String QTY;

	private String PN;
	private String OPT;

	@Override
	public void setProtocolName() {
		this.protocolName = "order_submit";
	}

	@Override
	public RepVO getRepVO() {
		return new OrderRepVO();
	}


	public String getUserID() {
		return U;
	}

	public void setUserID(String userID) {
		this.U = userID;
	}

	/**
	 * Converts BUY_SELL back with strToShort, which mirrors setBuySell; "1" written by
	 * setBuySell(1) comes back as 1.
	 */
	public short getBuySell() {
		return StrConvertTool.strToShort(BUY_SELL);
	}

	public void setBuySell(short buySell) {
		BUY_SELL = String.valueOf(buySell);
	}
	

	public String getCommodityID() {
		return COMMODITY_ID;
	}

	public void setCommodityID(String commodityID) {
		COMMODITY_ID = commodityID;
	}

	/**
	 * Parses the text written by setPrice, so setPrice(3.0) stores "3.0" and this returns 3.0
	 * through strToDouble.
	 */
	public double getPrice() {
		return StrConvertTool.strToDouble(PRICE);
	}

	public void setPrice(double price) {
		PRICE = String.valueOf(price);
	}

	/**
	 * Reads QTY as a long, which matches setQuantity's long parameter; setQuantity(5) stores "5".
	 */
	public long getQuantity() {
		return StrConvertTool.strToLong(QTY);
	}

	public void setQuantity(long qty) {
		QTY = String.valueOf(qty);
	}

	public long getSessionID() {
		return StrConvertTool.strToLong(S_I);
	}

	public void setSessionID(long sessionID) {
		this.S_I = String.valueOf(sessionID);
	}

	public void setPendingNo(String pendingNo) {
		this.PN = pendingNo;
	}

	/**
	 * The int order type is kept as text, so 2 becomes "2".
	 */
	public void setOrderType(int orderType) {
		OPT = String.valueOf(orderType);
	}

}
