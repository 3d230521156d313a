/*
 * Request object for the "commodity_data_query" protocol, holding user ID, commodity ID and
 * session ID as strings. getRepVO supplies a new CommDataQueryRepVO for the reply. The session ID
 * is written as decimal text and parsed back when read.
 */
package gnnt.MEBS.Sale.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.vo.responsevo.CommDataQueryRepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class CommDataQueryReqVO extends ReqVO
{
  private String U;
  private String COMMODITY_ID;
  private String S_I;

  public void setProtocolName()
  {
    this.protocolName = "commodity_data_query";
  }

  public RepVO getRepVO() {
    return new CommDataQueryRepVO();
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

  public void setCommodityID(String cOMMODITYID) {
    this.COMMODITY_ID = cOMMODITYID;
  }

  public long getSessionID() {
    return StrConvertTool.strToLong(this.S_I);
  }

  /**
   * For example, setSessionID(300) stores "300", which getSessionID parses back to 300.
   */
  public void setSessionID(long sessionID) {
    this.S_I = String.valueOf(sessionID);
  }
}
