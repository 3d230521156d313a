/*
 * One K-line bar with its date, open, high, low and close prices, balance price, volume, money and
 * open interest, plus the number of the history file it belongs to.
 */
package gnnt.MEBS.QuotationF.zhyh.vo;

/**
 * 一根K线，与K线应答和历史K线文件中的52字节记录一致
 */
public class KLineData {
	/** 日期 yyyyMMddHHmm，5分钟线为该线最后一分钟 */
	public long date;
	public float openPrice;
	public float highPrice;
	public float lowPrice;
	public float closePrice;
	/** 结算价(均价) */
	public float balancePrice;
	public long totalAmount;
	public double totalMoney;
	public long reserveCount;
	/** 所属历史文件号 */
	public int tradeDayFlag;
}
