package gnnt.MEBS.QuotationF.zhyh;

/**
 * 类描述：请求数据的类型
 *
 */
public class ProtocolName {
	/** 心跳packCode = 0 */
	public static final byte HEART = 0;

	/** 市场信息packCode = 1 */
	public static final byte MARKETINFO = 1;

	/** 商品属性信息packCode = 3 */
	public static final byte COMMODITY_PROPERTY = 3;

	/** 分笔packCode = 4 */
	public static final byte QUOTE = 4;

	/** 行情排名packCode = 5 */
	public static final byte SORT = 5;

	/** 历史/当天分笔packCode = 6 */
	public static final byte MIN_DATA = 6;

	/** 历史 K 线packCode = 7 */
	public static final byte BILL_DATA = 7;

	/** 交易节packCode = 8 */
	public static final byte TRADE_SECTION = 8;

	/** 请求服务器时间packCode = 9 */
	public static final byte DATETIME = 9;

	/** http请求 历史K线packCode = 100 */
	public static final byte HTTP_DAY_LINE = 100;

	/** http请求 5分钟分笔packCode = 101 */
	public static final byte HTTP_5MIN_LINE = 101;

	/** 市场首页packCode = 10 废弃 */
	@Deprecated
	public static final byte MARKET_SORT = 10;

	/** 更改分时历史分钟线时间间隔packCode = 12 */
	public static final byte MINLINE_INTERVAL = 12;

	/** 切换当前请求的历史报价的int[]的index packCode = 13 */
	public static final byte SET_CURRENT_PAGE = 13;

	/** 重置旧数据packCode = 14 */
	public static final byte CLEAR = 14;

	/** 交易行业字典包packCode = 15 */
	public static final byte INDUSTRY_DICT = 15;

	/** 交易区域字典包packCode = 16 */
	public static final byte REGION_DICT = 16;

	/** 用户自选合约列表packCode = 19 */
	public static final byte MY_COMMODITY = 19;

	/** K线packCode = 21 */
	public static final byte KLine = 21;

	/** 获取行情服务名称包packCode = 22 */
	public static final byte GET_SERVICE_NAME = 22;

	/** 行情排名包packCode = 27 */
	public static final byte MARKET_RANK = 27;

	/** 行情排名包packCode = 26 */
	public static final byte SORT_NEW = 26;
}
