/*
 * Request object for the "firm_holding_warehouse_query" protocol, holding user ID, commodity ID
 * (in C_I) and session ID as strings. getRepVO returns a new FirmHoldingWarehouseQueryRepVO each
 * call.
 */
package gnnt.MEBS.Sale.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.vo.responsevo.FirmHoldingWarehouseQueryRepVO;

public class FirmHoldingWarehouseQueryReqVO extends ReqVO
{
  private String U;
  private String C_I;
  private String S_I;

  public void setProtocolName()
  {
    this.protocolName = "firm_holding_warehouse_query";
  }

  public RepVO getRepVO() {
    return new FirmHoldingWarehouseQueryRepVO();
  }

  public String getUserID() {
    return this.U;
  }

  public void setUserID(String userId) {
    this.U = userId;
  }

  public String getCommodityID() {
    return this.C_I;
  }

  public void setCommodityID(String commodityId) {
    this.C_I = commodityId;
  }

  /**
   * This hands back the raw session text, not a parsed long. For example, setSessionID(15) makes
   * it return "15".
   */
  public String getSessionID() {
    return this.S_I;
  }

  public void setSessionID(long sessionID) {
    this.S_I = String.valueOf(sessionID);
  }
}
