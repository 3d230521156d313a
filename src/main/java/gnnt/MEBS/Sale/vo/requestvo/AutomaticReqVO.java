/*
 * Request object for the "automatic" protocol. setProtocolName fills the inherited protocolName,
 * and getRepVO creates a fresh AutomaticRepVO each call to receive the reply. The private fields
 * hold every request value as a string, including the session ID, which is turned back into a long
 * when read.
 */
package gnnt.MEBS.Sale.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.vo.responsevo.AutomaticRepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class AutomaticReqVO extends ReqVO
{
  private String U;
  private String C_I;
  private String S_I;
  private String D_R;

  public void setProtocolName()
  {
    this.protocolName = "automatic";
  }

  public RepVO getRepVO() {
    return new AutomaticRepVO();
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

  public void setCommodityID(String commodityID) {
    this.C_I = commodityID;
  }

  public long getSessionID() {
    return StrConvertTool.strToLong(this.S_I);
  }

  /**
   * Stores the decimal text of the long. For example, setSessionID(1024) keeps "1024", and
   * getSessionID later parses it with StrConvertTool.strToLong.
   */
  public void setSessionID(long sessionID) {
    this.S_I = String.valueOf(sessionID);
  }

  public String getDeliveryRecords() {
    return this.D_R;
  }

  public void setDeliveryRecords(String deliveryRecords) {
    this.D_R = deliveryRecords;
  }
}
