/*
 * One minute of intraday chart data: price, average price, cumulative volume and money, and open
 * interest, with a method that copies it.
 */
package gnnt.MEBS.QuotationF.zhyh.vo;

/**
 * 分时图的一分钟数据
 */
public class MinDataVO {
	/** 交易日 yyyyMMdd */
	public int tradeDate;
	/** 分钟结束时间 HHmmss */
	public int time;
	public float curPrice;
	/** 均价 */
	public float averPrice;
	/** 当天累计成交量 */
	public long totalAmount;
	/** 当天累计成交金额 */
	public double totalMoney;
	/** 持仓量 */
	public int reserveCount;

	/**
	 * Builds a field-by-field copy, so the caller can change the copy without touching this
	 * instance. All fields are primitives, so the two objects share nothing.
	 */
	public MinDataVO getNewInstance() {
		MinDataVO vo = new MinDataVO();
		vo.tradeDate = tradeDate;
		vo.time = time;
		vo.curPrice = curPrice;
		vo.averPrice = averPrice;
		vo.totalAmount = totalAmount;
		vo.totalMoney = totalMoney;
		vo.reserveCount = reserveCount;
		return vo;
	}
}
