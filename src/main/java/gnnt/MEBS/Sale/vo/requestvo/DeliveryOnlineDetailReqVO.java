/*
 * Request object for the "delivery_online_detail" protocol, carrying user ID, bill ID and session
 * ID as string fields. getRepVO pairs it with a new DeliveryOnlineDetailRepVO. The session ID is
 * stored as decimal text and converted back to a long on read.
 */
package gnnt.MEBS.Sale.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.vo.responsevo.DeliveryOnlineDetailRepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class DeliveryOnlineDetailReqVO extends ReqVO
{
  private String U;
  private String BILL_ID;
  private String S_I;

  public void setProtocolName()
  {
    this.protocolName = "delivery_online_detail";
  }

  public RepVO getRepVO() {
    return new DeliveryOnlineDetailRepVO();
  }

  public String getUserID() {
    return this.U;
  }

  public void setUserID(String userId) {
    this.U = userId;
  }

  public String getBillID() {
    return this.BILL_ID;
  }

  public void setBillID(String bILLID) {
    this.BILL_ID = bILLID;
  }

  /**
   * This parses S_I each time it is called; for example, a stored "42" returns 42.
   */
  public long getSessionID() {
    return StrConvertTool.strToLong(this.S_I);
  }

  public void setSessionID(long sessionID) {
    this.S_I = String.valueOf(sessionID);
  }
}
