/*
 * Request object for the "bill_loading_query" protocol, holding the user, bill, bill status and
 * session values as strings. getRepVO pairs it with a new BillLoadingQueryRepVO. The session ID is
 * kept as decimal text and parsed back with StrConvertTool.strToLong on read.
 */
package gnnt.MEBS.Sale.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.vo.responsevo.BillLoadingQueryRepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class BillLoadingQueryReqVO extends ReqVO
{
  private String U;
  private String BILL_ID;
  private String B_S;
  private String S_I;

  public void setProtocolName()
  {
    this.protocolName = "bill_loading_query";
  }

  public RepVO getRepVO() {
    return new BillLoadingQueryRepVO();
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
   * Returns the raw B_S text exactly as setBillStatue stored it.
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

  /**
   * For example, passing 5 stores "5", and getSessionID returns 5.
   */
  public void setSessionID(long sessionID) {
    this.S_I = String.valueOf(sessionID);
  }
}
