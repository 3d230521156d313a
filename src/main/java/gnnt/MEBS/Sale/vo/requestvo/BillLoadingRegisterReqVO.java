/*
 * Request object for the "bill_loading_register" protocol, holding every registration value as a
 * string field. getRepVO creates a new BillLoadingRegisterRepVO for the reply. The session getter
 * parses its text with the StrConvertTool from gnnt.MEBS.RHVListView.util, unlike the gnntUtil one
 * imported by the sibling request classes. The pick way, consignee, sex, certificate and contact
 * values have setters only.
 */
package gnnt.MEBS.Sale.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.RHVListView.util.StrConvertTool;
import gnnt.MEBS.Sale.vo.responsevo.BillLoadingRegisterRepVO;

public class BillLoadingRegisterReqVO extends ReqVO
{
  private String U;
  private String C_I;
  private String W_I;
  private String D_R;
  private String D_Q;
  private String D_D;
  private String S_I;
  private String P_W;
  private String CONSIGNEE;
  private String SEX;
  private String TYPE;
  private String CERTIFICATE;
  private String SYNADDRESS;
  private String SYNPHONE;

  public void setProtocolName()
  {
    this.protocolName = "bill_loading_register";
  }

  public RepVO getRepVO() {
    return new BillLoadingRegisterRepVO();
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

  public void setCommodityID(String commodityId) {
    this.C_I = commodityId;
  }

  public String getWarehouseID() {
    return this.W_I;
  }

  public void setWarehouseID(String warehouseId) {
    this.W_I = warehouseId;
  }

  public String getDeliveryRecords() {
    return this.D_R;
  }

  public void setDeliveryRecords(String deliveryRecords) {
    this.D_R = deliveryRecords;
  }

  /**
   * The quantity and date are stored as strings without parsing, so no numeric or date check
   * happens here.
   */
  public String getDeliveryQuantity() {
    return this.D_Q;
  }

  public void setDeliveryQuantity(String deliveryQuantity) {
    this.D_Q = deliveryQuantity;
  }

  public String getDeliveryDate() {
    return this.D_D;
  }

  public void setDeliveryDate(String deliveryDate) {
    this.D_D = deliveryDate;
  }

  public long getSessionID() {
    return StrConvertTool.strToLong(this.S_I);
  }

  public void setSessionID(long sessionID) {
    this.S_I = String.valueOf(sessionID);
  }

  /**
   * The int is converted to its decimal text; for example, setPickWay(2) stores "2" in P_W.
   */
  public void setPickWay(int pickway) {
    this.P_W = String.valueOf(pickway);
  }

  public void setConsignee(String consignee) { this.CONSIGNEE = consignee; }

  /**
   * As with setPickWay, this converts the int to decimal text. For example, setSex(1) leaves "1"
   * in SEX.
   */
  public void setSex(int sex)
  {
    this.SEX = String.valueOf(sex);
  }

  /**
   * The certificate type goes into TYPE as decimal text, while setCertificateNum fills CERTIFICATE
   * separately.
   */
  public void setCertificateType(int certificatetype) {
    this.TYPE = String.valueOf(certificatetype);
  }

  public void setSynAddress(String synaddress) {
    this.SYNADDRESS = synaddress;
  }

  public void setSynPhone(String synphone) { this.SYNPHONE = synphone; }

  public void setCertificateNum(String certificatenum)
  {
    this.CERTIFICATE = certificatenum;
  }
}
