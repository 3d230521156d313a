/*
 * Request object for the "bill_loading_cost_query" protocol. It holds the user, bill, start and
 * end register dates, bill status and session as strings. getRepVO supplies a new
 * BillLoadingCostQueryRepVO for the answer. The date and status setters keep their text unchanged,
 * and only the session ID is converted between long and string.
 */
package gnnt.MEBS.Sale.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.vo.responsevo.BillLoadingCostQueryRepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class BillLoadingCostQueryReqVO extends ReqVO
{
  private String U;
  private String B_I;
  private String S_O_D;
  private String E_O_D;
  private String B_S;
  private String S_I;

  public void setProtocolName()
  {
    this.protocolName = "bill_loading_cost_query";
  }

  public RepVO getRepVO() {
    return new BillLoadingCostQueryRepVO();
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

  /**
   * The start and end register dates are held in S_O_D and E_O_D as plain strings. The code does
   * no date parsing, and it does not check that the start falls before the end.
   */
  public String getStartRegisterDate() {
    return this.S_O_D;
  }

  public void setStartRegisterDate(String startRegisterDate) {
    this.S_O_D = startRegisterDate;
  }

  public String getEndRegisterDate() {
    return this.E_O_D;
  }

  public void setEndRegisterDate(String endRegisterDate) {
    this.E_O_D = endRegisterDate;
  }

  /**
   * This getter and its setter read and write B_S directly, so any status text passes through
   * untouched.
   */
  public String getBillStatue() {
    return this.B_S;
  }

  public void setBillStatue(String billStatus) {
    this.B_S = billStatus;
  }

  public long getSessionID() {
    return StrConvertTool.strToLong(this.S_I);
  }

  public void setSessionID(long sessionID) {
    this.S_I = String.valueOf(sessionID);
  }
}
