/*
 * Request object for the "firm_holding_commodity_query" protocol, carrying only user ID and
 * session ID. getRepVO creates a new FirmHoldingCommodityQueryRepVO.
 */
package gnnt.MEBS.Sale.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.vo.responsevo.FirmHoldingCommodityQueryRepVO;

public class FirmHoldingCommodityQueryReqVO extends ReqVO
{
  private String U;
  private String S_I;

  public void setProtocolName()
  {
    this.protocolName = "firm_holding_commodity_query";
  }

  public RepVO getRepVO() {
    return new FirmHoldingCommodityQueryRepVO();
  }

  public String getUserID() {
    return this.U;
  }

  public void setUserID(String userId) {
    this.U = userId;
  }

  /**
   * This returns the stored decimal text as is rather than a long. For example, setSessionID(9)
   * makes this return "9".
   */
  public String getSessionID() {
    return this.S_I;
  }

  public void setSessionID(long sessionID) {
    this.S_I = String.valueOf(sessionID);
  }
}
