/*
 * Request for the sell_commodity_query protocol whose only element is the counter C, written as
 * decimal text and never read back by this class.
 */
package gnnt.MEBS.Sale.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.vo.responsevo.SellCommodityQueryRepVO;

public class SellCommodityQueryReqVO extends ReqVO {
	// counter; the field name is the protocol's element name
	private String C;
	@Override
	protected void setProtocolName() {
		this.protocolName = ProtocolName.sell_commodity_query;
	}

	@Override
	public RepVO getRepVO() {
		return new SellCommodityQueryRepVO();
	}

	public void setCounter(long counter) {
		this.C = String.valueOf(counter);
	}
}
