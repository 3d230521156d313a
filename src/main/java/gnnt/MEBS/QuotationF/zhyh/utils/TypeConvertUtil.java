/*
 * Maps quotation market types to trade types; for example, 10 gives 1, while 5 is returned
 * unchanged.
 */
package gnnt.MEBS.QuotationF.zhyh.utils;

/**
 * 类型转换
 */
public class TypeConvertUtil {

	/**
	 * 行情市场类型转为交易类型：8、10为1，9、12为4，11为3，其他不变
	 */
	public static int quotationTypeToTradeType(int marketType) {
		switch (marketType) {
		case 8:
		case 10:
			return 1;
		case 9:
		case 12:
			return 4;
		case 11:
			return 3;
		default:
			return marketType;
		}
	}
}
