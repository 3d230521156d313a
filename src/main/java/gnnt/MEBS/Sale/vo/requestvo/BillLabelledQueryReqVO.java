/*
 * Request object for the "bill_labelled_query" protocol, holding user ID, bill ID and session ID
 * as strings. getRepVO returns a new BillLabelledQueryRepVO for the reply. setSessionID writes the
 * long as decimal text, which getSessionID parses back.
 */
package gnnt.MEBS.Sale.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.vo.responsevo.BillLabelledQueryRepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class BillLabelledQueryReqVO extends ReqVO
{
  private String U;
  private String BILL_ID;
  private String S_I;

  public void setProtocolName()
  {
    this.protocolName = "bill_labelled_query";
  }

  public RepVO getRepVO() {
    return new BillLabelledQueryRepVO();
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
   * For example, after setSessionID(77) this reads "77" and returns 77 through
   * StrConvertTool.strToLong.
   */
  public long getSessionID() {
    return StrConvertTool.strToLong(this.S_I);
  }

  public void setSessionID(long sessionID) {
    this.S_I = String.valueOf(sessionID);
  }
}
