/*
 * Seven constants naming refresh, show and data-change kinds; declaration order fixes their
 * ordinals.
 */
package gnnt.MEBS.Sale.vo;

public enum ERefreshDataType
{
  REFRESH, 

  SHOW, 

  TRADE_DATA_CHANGE, 

  ISSUE_DATA_CHANGE, 

  DELIVERY_DATA_CHANGE, 

  TRANSFER_DATA_CHANGE, 

  BILLLOADING_DATA_CHANGE;
}
