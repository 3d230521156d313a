/*
 * HTTP request that asks whether a commodity supports comments. setProtocolName fixes the name to
 * zyh_check_comment, and getRepVO returns a new ZyhCheckCommentResponseVO as the reply type.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.ZyhCheckCommentResponseVO;

/**
 * 询问评论服务器该商品是否支持评论(HTTP)
 */
public class ZyhCheckCommentRequestVO extends ReqVO {
	/**
	 * The upper-case field names stay as they are. They are set only through setMarketID and
	 * setCommodityID.
	 */
	private String MARKETID;
	private String COMMODITYID;

	public void setProtocolName() {
		this.protocolName = "zyh_check_comment";
	}

	public RepVO getRepVO() {
		return new ZyhCheckCommentResponseVO();
	}

	public void setMarketID(String marketID) {
		this.MARKETID = marketID;
	}

	public void setCommodityID(String commodityID) {
		this.COMMODITYID = commodityID;
	}
}
