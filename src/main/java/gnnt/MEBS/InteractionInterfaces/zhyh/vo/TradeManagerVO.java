/*
 * Holds no state or behaviour and only groups two empty nested interfaces, IMemberInfo and
 * IMarketInfo.
 */
package gnnt.MEBS.InteractionInterfaces.zhyh.vo;

public class TradeManagerVO {

	public interface IMemberInfo {
	}

	public interface IMarketInfo {
	}
}
