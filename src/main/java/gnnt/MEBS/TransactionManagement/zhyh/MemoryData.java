/*
 * Keeps the trading-management module's shared state in one lazily created singleton. It holds the
 * Activity showing trade pages, the logged-in traders keyed by trade tag, the current trader's
 * tag, and a trade page waiting for login.
 */
package gnnt.MEBS.TransactionManagement.zhyh;

import android.app.Activity;

import gnnt.MEBS.FrameWork.zhyh.dao.I_FrameworkInterfaceDao;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_FrameworkInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.TradeVO;
import gnnt.MEBS.TransactionManagement.zhyh.VO.TradeMangerExtVO;

import java.util.HashMap;
import java.util.Map;

/**
 * 交易管理模块的内存数据：登录的交易员和当前交易员
 */
public class MemoryData {
	private static MemoryData instance;

	/** 显示交易页面的界面 */
	private Activity context;
	/** 已登录的交易员，键为交易标识 */
	private Map<String, TradeMangerExtVO> loginTradesMap = new HashMap<String, TradeMangerExtVO>();
	/** 当前交易员的交易标识，null 表示未选定 */
	private String currentTradeTag;
	/** 登录后要进入的商品交易页面（行情进入交易时尚未登录） */
	private TradeVO pendingTradeVO;

	private MemoryData() {
	}

	/**
	 * The method is synchronized, so concurrent first calls still get one instance. The fields
	 * themselves are read and written without locking.
	 */
	public static synchronized MemoryData getInstance() {
		if (instance == null) {
			instance = new MemoryData();
		}
		return instance;
	}

	public Activity getContext() {
		return context;
	}

	public void setContext(Activity context) {
		this.context = context;
	}

	public I_FrameworkInterface getI_FrameworkInterface() {
		return I_FrameworkInterfaceDao.getInstance();
	}

	/**
	 * Returns the map itself, and callers add and remove logins on it directly because this class
	 * has no method for that.
	 */
	public Map<String, TradeMangerExtVO> getLoginTradesMap() {
		return loginTradesMap;
	}

	public String getCurrentTradeTag() {
		return currentTradeTag;
	}

	public void setCurrentTradeTag(String currentTradeTag) {
		this.currentTradeTag = currentTradeTag;
	}

	/** 当前交易员，未选定时为 null */
	public TradeMangerExtVO getCurrentTrade() {
		// A tag with no entry in the map also yields null, for example after that login has been
		// removed.
		return currentTradeTag == null ? null : loginTradesMap.get(currentTradeTag);
	}

	public TradeVO getPendingTradeVO() {
		return pendingTradeVO;
	}

	public void setPendingTradeVO(TradeVO pendingTradeVO) {
		this.pendingTradeVO = pendingTradeVO;
	}
}
