/*
 * Request object for the "commodity_hisprice_query" protocol. Unlike its siblings, it carries no
 * user or session fields and has setters only. The two int setters convert their values to decimal
 * text, and getRepVO builds a new CommodityHistoryPriceQueryRepVO for the reply.
 */
package gnnt.MEBS.Sale.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.vo.responsevo.CommodityHistoryPriceQueryRepVO;

public class CommodityHistoryPriceQueryReqVO extends ReqVO
{
  private String COI;
  private String SD;
  private String BF;
  private String CNT;

  protected void setProtocolName()
  {
    this.protocolName = "commodity_hisprice_query";
  }

  public RepVO getRepVO() {
    return new CommodityHistoryPriceQueryRepVO();
  }

  public void setCommodityID(String commodityID) {
    this.COI = commodityID;
  }

  public void setStartDate(String startDate) {
    this.SD = startDate;
  }

  /**
   * The int is stored as its decimal text; for example, setForwardBackward(-1) leaves "-1" in BF.
   */
  public void setForwardBackward(int forwardbackward) {
    this.BF = String.valueOf(forwardbackward);
  }

  /**
   * setQueryNum(20) stores "20" in CNT, and no range check is applied.
   */
  public void setQueryNum(int queryNum) {
    this.CNT = String.valueOf(queryNum);
  }
}
