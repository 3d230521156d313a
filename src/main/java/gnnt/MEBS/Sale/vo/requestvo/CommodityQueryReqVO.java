/*
 * Request object for the "query_commodity" protocol, holding user ID, commodity ID and session ID
 * as strings. getRepVO creates a fresh CommodityQueryRepVO each call. setSessionID turns the long
 * into decimal text, and getSessionID parses it back with StrConvertTool.strToLong.
 */
package gnnt.MEBS.Sale.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.vo.responsevo.CommodityQueryRepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class CommodityQueryReqVO extends ReqVO
{
  private String U;
  private String COMMODITY_ID;
  private String S_I;

  public void setProtocolName()
  {
    this.protocolName = "query_commodity";
  }

  public RepVO getRepVO() {
    return new CommodityQueryRepVO();
  }

  public String getUserID() {
    return this.U;
  }

  public void setUserID(String userId) {
    this.U = userId;
  }

  public String getCommodityID() {
    return this.COMMODITY_ID;
  }

  /**
   * COMMODITY_ID takes the value unchanged, including null or empty strings.
   */
  public void setCommodityID(String cOMMODITYID) {
    this.COMMODITY_ID = cOMMODITYID;
  }

  public long getSessionID() {
    return StrConvertTool.strToLong(this.S_I);
  }

  public void setSessionID(long sessionID) {
    this.S_I = String.valueOf(sessionID);
  }
}
