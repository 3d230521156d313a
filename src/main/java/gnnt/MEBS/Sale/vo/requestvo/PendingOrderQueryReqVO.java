/*
 * Request for "my_pending_order_query", filtered by commodity, buy/sell side, a start and end
 * number and a snapshot time. It carries no user or session fields and has setters only. Integer
 * inputs become decimal strings, while the commodity ID and the snapshot time are stored as given.
 */
package gnnt.MEBS.Sale.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.vo.responsevo.PendingOrderQueryRepVO;

public class PendingOrderQueryReqVO extends ReqVO {
	private String COI;
	private String SN;
	private String EN;
	private String BS;
	private String ST;
	@Override
	protected void setProtocolName() {
		this.protocolName = "my_pending_order_query";
	}

	@Override
	public RepVO getRepVO() {
		return new PendingOrderQueryRepVO();
	}

	public void setCommodityID(String commodityID) {
		this.COI = commodityID;
	}

	public void setBuySell(int buySell) {
		this.BS = String.valueOf(buySell);
	}

	/**
	 * The int is stored as text, so setStartNo(1) with setEndNo(50) leaves "1" and "50"; nothing
	 * checks that start is not above end.
	 */
	public void setStartNo(int startNo) {
		this.SN =String.valueOf(startNo);
	}
	
	public void setEndNo(int endNo) {
		this.EN = String.valueOf(endNo);
	}

	public void setSnapshotTime(String snapshotTime) {
		this.ST = snapshotTime;
	}

}
