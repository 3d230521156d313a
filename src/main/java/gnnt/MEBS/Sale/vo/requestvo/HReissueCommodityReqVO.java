/*
 * Request for "h_reissue_commodity", bounded by a start date and an end date. The dates are taken
 * and returned as the caller's strings, with no parsing or format check here. The session ID is
 * converted to text on write and back to a long on read, and getRepVO pairs the request with a new
 * HReissueCommodityRepVO.
 */
package gnnt.MEBS.Sale.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.vo.responsevo.HReissueCommodityRepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class HReissueCommodityReqVO extends ReqVO
{
  private String U;
  
  private String S_I;
  private String S_D;
  private String E_D;
  
  @Override
  public void setProtocolName()
  {
    this.protocolName = "h_reissue_commodity";
  }
  
  @Override
  public RepVO getRepVO()
  {
    return new HReissueCommodityRepVO();
  }
  
  public String getUserID()
  {
    return this.U;
  }
  
  public void setUserID(String userID)
  {
    this.U = userID;
  }
  
  public String getStartDate()
  {
    return this.S_D;
  }
  
  /**
   * Nothing here checks that the start date is not after the end date; both strings go through as
   * given.
   */
  public void setStartDate(String startDate)
  {
    this.S_D = startDate;
  }
  
  public String getEndDate()
  {
    return this.E_D;
  }
  
  public void setEndDate(String endDate)
  {
    this.E_D = endDate;
  }
  
  public long getSessionID()
  {
    return StrConvertTool.strToLong(this.S_I);
  }
  
  public void setSessionID(long sessionID)
  {
    this.S_I = String.valueOf(sessionID);
  }
}
