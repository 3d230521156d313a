/*
 * Request for "pendingstyle_query" with no fields of its own: it only names the protocol and
 * supplies a new PendingStyleQueryRepVO for the reply.
 */
package gnnt.MEBS.Sale.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.vo.responsevo.PendingStyleQueryRepVO;

public class PendingStyleQueryReqVO extends ReqVO {
	
	@Override
	protected void setProtocolName() {
		this.protocolName = "pendingstyle_query";
	}

	@Override
	public RepVO getRepVO() {
		return new PendingStyleQueryRepVO();
	}


}
