package gnnt.MEBS.Sale;

/**
 * 项目的基本配置
 */
public class Config {

	/** 系统时间刷新间隔 */
	public final static int SYSTIMEQUERY_TIMESPACE = 10000;

	/** 行情数据刷新间隔 */
	public static long QUOTATIONQUERY_TIMESPACE = 3000;

	/** 每页的显示个数 */
	public final static int PERPAGECOUNT = 20;

	/** 显示在首页的最大委托数 */
	public final static int MAX_ORDERCOUNT = 5;

	/** 显示在首页的最大成交数 */
	public final static int MAX_TRADECOUNT = 5;

	/** 被踢掉的code值 */
	public final static int KICKED = -103;

	/** 会话无效的code值 */
	public final static int SESSION_FAIL = -1008;

	/** 会话非法的code值 */
	public final static int SESSION_ILLEGAL = -101;

	/** 刷新频率，单位为毫秒 */
	public final static int FRAGMENT_TIMESPACE = 20;
}
