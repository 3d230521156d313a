/*
 * Holds the names of the on-device cache files and their folder; MemoryData builds per-user,
 * per-market, per-trading-day cache paths from them.
 */
package gnnt.MEBS.Sale;

public class Constants {

	/** 缓存文件的文件名 */
	public static final String TRADEBUFFER_FILENAME = "saleTradeBuffer";

	/** 缓存文件的文件名 */
	public static final String ORDERBUFFER_FILENAME = "saleOrderBuffer";

	public static final String QUOTATION_FILENAME = "saleQuotationBuffer";

	/** 缓存文件的文件夹名 */
	public static final String BUFFER_DIRECTORY = "saleBuffer";

	public static final int MODE_NUMBER = 10;

}
