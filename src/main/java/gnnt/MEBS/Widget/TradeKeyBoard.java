package gnnt.MEBS.Widget;

/**
 * 交易键盘（框架接口 getTradeKeyboard 的返回类型）
 */
public class TradeKeyBoard {
}
