/*
 * Each constant carries a String.format pattern in info; for example USD with 1234.5 gives
 * "$1,234.50" in an English locale.
 */
package gnnt.MEBS.Sale.vo;

public enum Format
{
  NONE(""), 

  YUAN("%.2f"), 

  YUAN1("%,.2f"), 

  USD("$%,.2f"), 

  DOUBLE2("%.2f"), 

  DOUBLE0("%.0f"), 

  DOUBLE(""), 

  INTEGER("%d"), 

  PERCENT("%.2f%%");

  private final String info;

  public String getInfo() {
    return this.info;
  }

  private Format(String info)
  {
    this.info = info;
  }
}
