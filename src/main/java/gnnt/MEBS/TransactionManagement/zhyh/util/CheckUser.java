/*
 * Decides, without network or UI, whether a trader may use a trade mode. The trader object must be
 * among the values of the login map held by MemoryData, and the mode must be in that trader's mode
 * list.
 */
package gnnt.MEBS.TransactionManagement.zhyh.util;

import android.app.Activity;

import gnnt.MEBS.TransactionManagement.zhyh.MemoryData;
import gnnt.MEBS.TransactionManagement.zhyh.VO.TradeMangerExtVO;
import gnnt.MEBS.TransactionManagement.zhyh.VO.TradeModeVO;

/**
 * 检查交易员在某交易模式上是否已登录。交易员登录的会话在其所有交易模式上有效，
 * 所以交易员仍在登录中、且该模式是他的交易模式时即可使用该模式的通讯；
 * 检查本身不显示界面，结果为 null 时由调用者处理。
 */
public class CheckUser {

	public CheckUser(Activity activity) {
		// Passes showDialog true and background false; the three-argument constructor ignores
		// both.
		this(activity, true, false);
	}

	/**
	 * 参数为调用者的界面和界面选项；检查不访问网络、不显示界面，用不到它们
	 */
	public CheckUser(Activity activity, boolean showDialog, boolean background) {
	}

	/**
	 * @return 可以使用的交易模式，交易员已退出或模式不属于他时为 null
	 */
	public TradeModeVO checkUser(TradeModeVO tradeModeVO, TradeMangerExtVO tradeMangerExtVO) {
		// Missing input is reported the same way as a trader who is not logged in.
		if (tradeModeVO == null || tradeMangerExtVO == null) {
			return null;
		}
		// Searches the map's values, not its keys, comparing by equals; the mode list is also
		// searched by equals.
		if (!MemoryData.getInstance().getLoginTradesMap().containsValue(tradeMangerExtVO)
				|| !tradeMangerExtVO.getModeList().contains(tradeModeVO)) {
			return null;
		}
		// Returns the very object that was passed in, not a copy.
		return tradeModeVO;
	}
}
