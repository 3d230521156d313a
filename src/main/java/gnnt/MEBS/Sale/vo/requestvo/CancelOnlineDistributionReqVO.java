/*
 * Request object for the "cancle_online_distribution" protocol, holding user ID, bill ID (in B_I)
 * and session ID as strings. getRepVO creates a new CancelOnlineDistributionRepVO to receive the
 * reply. The session ID is written as decimal text and parsed back on read.
 */
package gnnt.MEBS.Sale.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.vo.responsevo.CancelOnlineDistributionRepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class CancelOnlineDistributionReqVO extends ReqVO
{
  private String U;
  private String B_I;
  private String S_I;

  public void setProtocolName()
  {
    // The literal becomes this request's protocolName exactly as spelled.
    this.protocolName = "cancle_online_distribution";
  }

  public RepVO getRepVO() {
    return new CancelOnlineDistributionRepVO();
  }

  public String getUserID() {
    return this.U;
  }

  public void setUserID(String userId) {
    this.U = userId;
  }

  public String getBillID() {
    return this.B_I;
  }

  public void setBillID(String billId) {
    this.B_I = billId;
  }

  public long getSessionID() {
    return StrConvertTool.strToLong(this.S_I);
  }

  public void setSessionID(long sessionID) {
    this.S_I = String.valueOf(sessionID);
  }
}
