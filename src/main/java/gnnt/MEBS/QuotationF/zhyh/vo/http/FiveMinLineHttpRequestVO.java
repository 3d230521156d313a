/*
 * Holds just the market and commodity IDs for a five-minute history request; it keeps no
 * file-number field.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.http;

/**
 * 5分钟K线历史文件的请求参数(文件地址由市场ID、商品ID和文件号组成)
 */
public class FiveMinLineHttpRequestVO {
	public String marketID;
	public String commodityID;
}
