/*
 * Request object for the "bill_loading_cancel" protocol, holding user ID, bill ID (in B_ID) and
 * session ID as string fields. getRepVO builds a fresh BillLoadingCancelRepVO each call. The
 * session ID is converted from long to string when set and back when read.
 */
package gnnt.MEBS.Sale.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.vo.responsevo.BillLoadingCancelRepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class BillLoadingCancelReqVO extends ReqVO
{
  private String U;
  private String B_ID;
  private String S_I;

  public void setProtocolName()
  {
    this.protocolName = "bill_loading_cancel";
  }

  public RepVO getRepVO() {
    return new BillLoadingCancelRepVO();
  }

  public String getUserID() {
    return this.U;
  }

  public void setUserID(String userId) {
    this.U = userId;
  }

  public String getBillID() {
    return this.B_ID;
  }

  /**
   * This stores the ID as given, with no trimming or check for null or empty values.
   */
  public void setBillID(String billId) {
    this.B_ID = billId;
  }

  public long getSessionID() {
    return StrConvertTool.strToLong(this.S_I);
  }

  public void setSessionID(long sessionID) {
    this.S_I = String.valueOf(sessionID);
  }
}
