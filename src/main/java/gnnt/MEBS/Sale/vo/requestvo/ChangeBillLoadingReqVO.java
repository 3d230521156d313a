/*
 * Request object for the "change_bill_loading" protocol, with the same user, bill, password and
 * session fields as the detail variant but a different protocol name and response type. getRepVO
 * creates a new ChangeBillLoadingRepVO. The session ID is held as decimal text.
 */
package gnnt.MEBS.Sale.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.vo.responsevo.ChangeBillLoadingRepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class ChangeBillLoadingReqVO extends ReqVO
{
  private String U;
  private String BILL_ID;
  private String PASSWORD;
  private String S_I;

  public void setProtocolName()
  {
    this.protocolName = "change_bill_loading";
  }

  public RepVO getRepVO() {
    return new ChangeBillLoadingRepVO();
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

  public String getPassword() {
    return this.PASSWORD;
  }

  /**
   * This stores the password as given, and getPassword hands back the same string.
   */
  public void setPassword(String pASSWORD) {
    this.PASSWORD = pASSWORD;
  }

  public long getSessionID() {
    return StrConvertTool.strToLong(this.S_I);
  }

  public void setSessionID(long sessionID) {
    this.S_I = String.valueOf(sessionID);
  }
}
