/*
 * Process-wide singleton holding the state of a logged-in sale session: identity, HTTP client,
 * thread pool, commodity maps, order and trade lists, and the current activity and fragment.
 * Callers set the user, session, market and activity, call initHttpCommunicate and initThreadPool,
 * and then call initData. initData queries the server's trading day and, depending on mode,
 * reloads commodities and restores the trade and order lists from cache files. Background work
 * goes through addTask, and refreshDataChangeTime asks the current fragment to refresh on the UI
 * thread. storageAndEmptying writes the caches and drops per-screen state; exit also clears the
 * login identity, stops the pool and discards the singleton.
 */
package gnnt.MEBS.Sale;

import android.app.Activity;
import android.text.TextUtils;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.IPostRepVOToUI.task.Task;
import gnnt.MEBS.IPostRepVOToUI.threadpool.ThreadPool;
import gnnt.MEBS.IPostRepVOToUI.threadpool.ThreadPoolFactory;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_FrameworkInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_TradeManagementInterface;
import gnnt.MEBS.Sale.fragment.BaseFragment;
import gnnt.MEBS.Sale.util.OrderSerialization;
import gnnt.MEBS.Sale.util.SharedPreferenceUtils;
import gnnt.MEBS.Sale.util.TradeSerialization;
import gnnt.MEBS.Sale.vo.ERefreshDataType;
import gnnt.MEBS.Sale.vo.requestvo.CommodityQueryReqVO;
import gnnt.MEBS.Sale.vo.requestvo.SysTimeQueryReqVO;
import gnnt.MEBS.Sale.vo.responsevo.CommodityQueryRepVO;
import gnnt.MEBS.Sale.vo.responsevo.OrderQueryRepVO;
import gnnt.MEBS.Sale.vo.responsevo.SellCommodityQueryRepVO;
import gnnt.MEBS.Sale.vo.responsevo.SysTimeQueryRepVO;
import gnnt.MEBS.Sale.vo.responsevo.TradeQueryRepVO;
import gnnt.MEBS.gnntUtil.tools.DevicesInfo;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.Path;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public class MemoryData {

	/**
	 * When false, addTask drops tasks without showing progress; storageAndEmptying sets it back to
	 * true.
	 */
	private boolean mAcceptTaskFlag = true;

	private I_FrameworkInterface mFrameworkInterface;
	private HTTPCommunicate mHttpCommunicate;

	/**
	 * Keyed by commodity ID and refilled by initCommodityData, which locks on HashMap.class while
	 * it clears and fills the map.
	 */
	private HashMap<String, CommodityQueryRepVO.M_CommodityInfo> mCommodityMap;
	/**
	 * Keyed by commodity ID; getSelfSelectionList keeps only saved IDs found here, and initData
	 * empties it when the market or trading day changed.
	 */
	private HashMap<String, SellCommodityQueryRepVO.SellCommodityInfo> mSellCommodityMap;
	private List<OrderQueryRepVO.M_OrderInfo> mOrderInfoList;
	private List<TradeQueryRepVO.M_TradeInfo> mTradeInfoList;

	/**
	 * Loaded lazily from preferences by getSelfSelectionList and written back by saveSelfSelection
	 * as a semicolon-joined string.
	 */
	private List<String> mSelfSelectionList;

	private String mTraderID, mTraderName;// 交易商的ID和名称
	private String mUserID;// 当前登录用户的ID
	private long mSessionID;// 当前会话ID
	private String mCurTradeDay;
	/**
	 * Restored from preferences only when the cached order list is non-empty; otherwise initData
	 * resets it to 0.
	 */
	private long mOrderLastUpdateTime;

	/**
	 * volatile so the double-checked creation in getInstance publishes a fully built object to
	 * other threads.
	 */
	private static volatile MemoryData sInstance;

	/**
	 * Per data type, holds the wall-clock milliseconds of the last refresh request made by
	 * refreshDataChangeTime.
	 */
	private HashMap<ERefreshDataType, Long> mPreDataChangeTimeMap;// 同步委托表数据用
	private String mCommodityID;// 买入界面使用
	private int mMarketID;
	private String mMarketName;

	private String mCommodityIDForSell;// 卖出界面使用

	private BaseFragment mCurFragment;
	private boolean mInitIsFinish;

	private Activity mActivity;

	private SharedPreferenceUtils mSharedPreferenceUtils;// 用来存储登录成功后的设置

	private ThreadPool mThreadPool;// 线程池管理

	/**
	 * Set back to 0 whenever initData empties the sell commodity map, and on exit.
	 */
	private long mCounter = 0;

	/**
	 * Loaded from preferences in initData and written back by saveData.
	 */
	private long mLastBroadcastID;

	/**
	 * Created with the object, so getConfigHasMap never returns null; exit empties it.
	 */
	private HashMap<String, boolean[]> mConfigHasMap = new HashMap<String, boolean[]>();

	private boolean mIsSupportBuy = true;
	private boolean mIsSupportBatchPicking;
	private boolean mIsNanFangMode;
	private boolean mIsHaveQuotation = true;

	private MemoryData() {
	}

	/**
	 * The first, unsynchronized check keeps later calls lock-free; the second check, made under
	 * the class lock, keeps two racing threads from both creating an instance.
	 */
	public static MemoryData getInstance() {
		if (sInstance == null) {
			synchronized (MemoryData.class) {
				if (sInstance == null) {
					sInstance = new MemoryData();
				}
			}
		}
		return sInstance;
	}

	public void initHttpCommunicate(String ip) {
		mHttpCommunicate = new HTTPCommunicate(ip);
		mHttpCommunicate.setIncludeNullTag(false);
	}

	public void initThreadPool() {
		// Only the first call builds a pool; later calls keep it until exit.
		if (mThreadPool == null) {
			int cpuCount = DevicesInfo.getNumCores();
			// With 4 cores the first two size arguments are 4*2+2 = 10 and 4*4+2 = 18; the queue
			// holds up to 1,000,000 pending tasks.
			mThreadPool = ThreadPoolFactory.newDynamicThreadPool(cpuCount * 2 + 2, cpuCount * 4 + 2, 100, 2L,
					TimeUnit.MINUTES, new ArrayBlockingQueue<Runnable>(1000000));
		}
	}

	public void addTask(Task task) {
		if (task == null)
			return;

		if (mAcceptTaskFlag == false)
			return;

		// The progress dialog is shown before queuing even when no pool exists, so initThreadPool
		// must run first or the task is never executed.
		task.showProgressDialog();

		if (mThreadPool != null)
			mThreadPool.addTask(task);
	}

	/**
	 * @return true：初始化成功；false：出错
	 */
	public boolean initData(int mode) throws Exception {
		// 是否已登录成功
		if (this.getUserID() == null || this.getUserID().length() == 0) {
			// Login must be complete: a null or empty user ID, or a session ID of 0 or less,
			// throws before any network call.
			throw new IllegalArgumentException("userID is null");
		} else if (this.getSessionID() <= 0) {
			throw new IllegalArgumentException("sessionID is null");
		}
		// Preferences are built from mActivity, so setActivity must come first; initCommodityData
		// and saveData use this instance later.
		mSharedPreferenceUtils = new SharedPreferenceUtils(mActivity);

		this.mLastBroadcastID = mSharedPreferenceUtils.getLastBroadcastID();

		// 查询系统时间，获得所有需要的信息
		SysTimeQueryReqVO sysTimeQueryReqVO = new SysTimeQueryReqVO();
		sysTimeQueryReqVO.setUserID(this.getUserID());
		sysTimeQueryReqVO.setSessionID(this.getSessionID());
		sysTimeQueryReqVO.setCurlogon(1L);
		SysTimeQueryRepVO sysTimeQueryRepVO = (SysTimeQueryRepVO) mHttpCommunicate.getResponseVO(sysTimeQueryReqVO);
		// A missing result returns false with no dialog, while a non-zero retcode shows one.
		if (sysTimeQueryRepVO.getResult() == null) {
			return false;
		}
		if (sysTimeQueryRepVO.getResult().getRetcode() == 0L) {
			// This trading day ends every cache file name and is compared with the saved one to
			// decide what to reload.
			mCurTradeDay = sysTimeQueryRepVO.getResult().getTradeDay();

			// Mode thresholds nest: mode 5 or lower runs every step, 6 and 7 skip the order list,
			// 8 to 10 only load commodities, and above 10 only the trading day is recorded.
			if (mode <= 7) {
				if (mSellCommodityMap == null) {
					mSellCommodityMap = new HashMap<String, SellCommodityQueryRepVO.SellCommodityInfo>();
				}

				String preTradeDay = mSharedPreferenceUtils.getLastTradeDay();
				String preMarketName = mSharedPreferenceUtils.getLastMarketName();
				// The map is emptied when it is already empty, when the market name differs from
				// the saved one, or when the saved trading day differs from today's.
				if (mSellCommodityMap.size() == 0 || !mMarketName.equals(preMarketName)
						|| !preTradeDay.equals(mCurTradeDay)) {
					mSellCommodityMap.clear();
					mCounter = 0;
				}
			}

			if (mode <= 10) {
				// A failed commodity query ends initialization with false before any cache file is
				// deleted or read.
				if (initCommodityData(false) == false) {
					return false;
				}
			}

			if (mode <= 7) {
				// 删除非当前交易日的缓存文件（行情缓存除外），并从文件中读取成交表的数据
				File directory = new File(
						Path.getExternalStorageDirectory() + Constants.BUFFER_DIRECTORY + "/" + mMarketID + "/");
				// listFiles returns null when the folder is missing or unreadable, and the cleanup
				// loop is then skipped.
				if (directory.listFiles() != null) {
					File[] files = directory.listFiles();

					for (File file : files) {
						// Files whose names do not end with the current trading day are deleted,
						// except quotation caches, which are kept across days.
						if (!file.getName().endsWith(MemoryData.getInstance().getCurTradeDay())
								&& !file.getName().contains(Constants.QUOTATION_FILENAME)) {
							file.delete();
						}
					}
				}

				// The list is always rebuilt, so a missing cache file leaves it empty rather than
				// null.
				mTradeInfoList = new ArrayList<TradeQueryRepVO.M_TradeInfo>();
				TradeSerialization tradeSerialization = new TradeSerialization();
				List<TradeQueryRepVO.M_TradeInfo> tradeInfoList = tradeSerialization
						.readTradeBuffer(mUserID + "_" + mMarketID + Constants.TRADEBUFFER_FILENAME + mCurTradeDay);
				if (tradeInfoList != null && tradeInfoList.size() > 0) {
					for (TradeQueryRepVO.M_TradeInfo tradeInfo : tradeInfoList) {
						mTradeInfoList.add(tradeInfo);
					}
				}
			}

			if (mode <= 5) {
				// The order list comes from the same naming scheme with saleOrderBuffer, and only
				// when mode is 5 or lower.
				mOrderInfoList = new ArrayList<OrderQueryRepVO.M_OrderInfo>();
				OrderSerialization orderSerialization = new OrderSerialization();
				List<OrderQueryRepVO.M_OrderInfo> orderInfoList = orderSerialization
						.readTradeBuffer(mUserID + "_" + mMarketID + Constants.ORDERBUFFER_FILENAME + mCurTradeDay);
				if (orderInfoList != null && orderInfoList.size() > 0) {
					for (OrderQueryRepVO.M_OrderInfo orderInfo : orderInfoList) {
						mOrderInfoList.add(orderInfo);
					}
					// 从文件中读取委托表的最后一次更新时间
					mOrderLastUpdateTime = mSharedPreferenceUtils.getOrderLastUpdateTime();
				} else {
					mOrderLastUpdateTime = 0L;
				}
			}

			return true;
		} else {
			showFailDialog(sysTimeQueryRepVO.getResult().getRetcode(), sysTimeQueryRepVO.getResult().getRetMessage());
			return false;
		}
	}

	private void showFailDialog(final long retCode, final String retMessage) {
		// The kicked, session-invalid and session-illegal codes go to the relogin path; any other
		// code gets a plain confirm dialog on the UI thread.
		if (retCode == Config.KICKED || retCode == Config.SESSION_FAIL || retCode == Config.SESSION_ILLEGAL) {
			showReLoginDialog((int) retCode, retMessage);

		} else {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DialogTool.createConfirmDialog(mActivity,
							mActivity.getString(R.string.s_confirm_dialog_title), retMessage,
							mActivity.getString(R.string.s_ok), "", null, null, -1).show();
				}
			});
		}
	}

	/**
	 * A query runs only when the map is empty, the market or trading day changed, or isForce is
	 * set. A negative retcode shows a dialog and returns false, so initData fails too.
	 */
	public boolean initCommodityData(boolean isForce) throws Exception {
		if (mCommodityMap == null) {
			mCommodityMap = new HashMap<String, CommodityQueryRepVO.M_CommodityInfo>();
		}

		// Reads preferences, so initData must have created mSharedPreferenceUtils before this
		// runs.
		String preTradeDay = mSharedPreferenceUtils.getLastTradeDay();
		String preMarketName = mSharedPreferenceUtils.getLastMarketName();
		if (mCommodityMap.size() == 0 || !mMarketName.equals(preMarketName) || !preTradeDay.equals(mCurTradeDay)
				|| isForce) {

			CommodityQueryReqVO commodityQueryReqVO = new CommodityQueryReqVO();
			commodityQueryReqVO.setUserID(getUserID());
			commodityQueryReqVO.setSessionID(getSessionID());
			CommodityQueryRepVO commodityQueryRepVO = (CommodityQueryRepVO) mHttpCommunicate
					.getResponseVO(commodityQueryReqVO);
			synchronized (mCommodityMap.getClass()) {
				// The map is cleared before the result is checked, so a response without a result
				// leaves it empty and the method still returns true.
				mCommodityMap.clear();// 清空合约列表
				if (commodityQueryRepVO.getResult() != null && commodityQueryRepVO.getResult().getRetcode() >= 0L) {
					if (commodityQueryRepVO.getResult().getTotalRecords() > 0) {
						for (int i = 0; i < commodityQueryRepVO.getResultList().getCommodityList().size(); i++) {
							CommodityQueryRepVO.M_CommodityInfo commodityInfo = commodityQueryRepVO
									.getResultList().getCommodityList().get(i);
							mCommodityMap.put(commodityInfo.getCommodityID(), commodityInfo);
						}
					}

					// The market name and trading day are saved only after a successful query,
					// letting later calls skip the query until either one changes.
					mSharedPreferenceUtils.setLastMarketName(mMarketName);
					mSharedPreferenceUtils.setLastTradeDay(mCurTradeDay);
				} else if (commodityQueryRepVO.getResult() != null) {
					showFailDialog(commodityQueryRepVO.getResult().getRetcode(),
							commodityQueryRepVO.getResult().getRetMessage());
					return false;
				}
			}
		}
		return true;
	}

	private void showReLoginDialog(final int retCode, final String message) {
		// Without an activity nothing is shown.
		if (mActivity == null)
			return;
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Without a framework interface a simple message dialog is shown; otherwise the
				// framework's trade management shows its own relogin dialog, and nothing is shown
				// if it supplies none.
				if (mFrameworkInterface == null) {
					DialogTool.createMessageDialog(mActivity,
							mActivity.getString(R.string.s_confirm_dialog_title), message,
							mActivity.getString(R.string.s_ok), null, -1).show();
				} else {
					I_TradeManagementInterface tradeManagementInterface = mFrameworkInterface
							.getTradeManagementInterfaceDao();
					if (tradeManagementInterface != null) {
						tradeManagementInterface.displayReLoginDialog(retCode, message);
					}
				}
			}
		});
	}

	public void saveData() {
		if (mActivity == null) {
			return;
		}
		// Only lists with more than 5 entries are written, so a list of 6 is saved and a list of 5
		// is not; the broadcast ID is saved whenever an activity is set.
		if (mTradeInfoList != null && mTradeInfoList.size() > 5) {
			// 将交易商成交表的数据存入文件
			TradeSerialization tradeSerialization = new TradeSerialization();
			tradeSerialization.writeTradeBuffer(mTradeInfoList,
					mUserID + "_" + mMarketID + Constants.TRADEBUFFER_FILENAME + mCurTradeDay);
		}

		if (mOrderInfoList != null && mOrderInfoList.size() > 5) {
			// 将交易商委托表的数据存入文件
			OrderSerialization orderSerialization = new OrderSerialization();
			orderSerialization.writeTradeBuffer(mOrderInfoList,
					mUserID + "_" + mMarketID + Constants.ORDERBUFFER_FILENAME + mCurTradeDay);

			// 将委托表的最后一次更新时间存入文件
			mSharedPreferenceUtils.setOrderLastUpdateTime(mOrderLastUpdateTime);
		}

		mSharedPreferenceUtils.setLastBroadcastID(mLastBroadcastID);
	}

	public HTTPCommunicate getHttpCommunicate() {
		return mHttpCommunicate;
	}

	public String getUserID() {
		return mUserID;
	}

	public void setUserID(String mUserID) {
		this.mUserID = mUserID;
	}

	public long getSessionID() {
		return mSessionID;
	}

	public void setSessionID(long mSessionID) {
		this.mSessionID = mSessionID;
	}

	public int getMarketID() {
		return mMarketID;
	}

	public void setMarketID(int mMarketID) {
		this.mMarketID = mMarketID;
	}

	public HashMap<String, CommodityQueryRepVO.M_CommodityInfo> getCommodityMap() {
		// The lock covers only the return of the map itself, not a copy.
		synchronized (mCommodityMap.getClass()) {
			return mCommodityMap;
		}
	}

	public HashMap<String, SellCommodityQueryRepVO.SellCommodityInfo> getSellCommodityMap() {
		if (mSellCommodityMap == null) {
			mSellCommodityMap = new HashMap<String, SellCommodityQueryRepVO.SellCommodityInfo>();
		}
		return mSellCommodityMap;
	}

	/**
	 * The first call builds the list from the saved string, keeping only IDs present in the sell
	 * commodity map: "A;B;" with only A known gives [A]; later calls return the same list until
	 * storageAndEmptying sets it to null.
	 */
	public List<String> getSelfSelectionList() {
		if (mSelfSelectionList == null) {
			mSelfSelectionList = new ArrayList<String>();

			String selectedCommodity = mSharedPreferenceUtils.getSelectedCommodity();
			if (!TextUtils.isEmpty(selectedCommodity)) {
				String[] selectArray = selectedCommodity.split(";");

				if (selectedCommodity != null && selectedCommodity.length() > 0) {
					for (String commodityID : selectArray) {
						SellCommodityQueryRepVO.SellCommodityInfo sellCommodityInfo = mSellCommodityMap
								.get(commodityID);
						if (sellCommodityInfo != null) {
							mSelfSelectionList.add(commodityID);
						}
					}
				}
			}
		}
		return mSelfSelectionList;
	}

	/**
	 * Each ID is followed by a semicolon, so [A, B] is saved as "A;B;"; if the list was never
	 * loaded, the saved value stays as it is.
	 */
	public void saveSelfSelection() {
		if (mSelfSelectionList != null) {
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < mSelfSelectionList.size(); i++) {
				buffer.append(mSelfSelectionList.get(i));
				buffer.append(";");
			}

			mSharedPreferenceUtils.setSelectedCommodity(buffer.toString());
		}
	}

	public List<OrderQueryRepVO.M_OrderInfo> getOrderInfoList() {
		return mOrderInfoList;
	}

	public List<TradeQueryRepVO.M_TradeInfo> getTradeInfoList() {
		return mTradeInfoList;
	}

	public String getCurTradeDay() {
		return mCurTradeDay;
	}

	public long getOrderLastUpdateTime() {
		return mOrderLastUpdateTime;
	}

	public void setOrderLastUpdateTime(long mOrderLastUpdateTime) {
		this.mOrderLastUpdateTime = mOrderLastUpdateTime;
	}

	public long getLastBroadcastID() {
		return mLastBroadcastID;
	}

	public void setLastBroadcastID(long mLastBroadcastID) {
		this.mLastBroadcastID = mLastBroadcastID;
	}

	public HashMap<ERefreshDataType, Long> getPreDataChangeTimeMap() {
		if (mPreDataChangeTimeMap == null) {
			mPreDataChangeTimeMap = new HashMap<ERefreshDataType, Long>();
		}
		return mPreDataChangeTimeMap;
	}

	public void refreshDataChangeTime(final ERefreshDataType refreshDataType) {
		if (mPreDataChangeTimeMap == null) {
			mPreDataChangeTimeMap = new HashMap<ERefreshDataType, Long>();
		}

		// The time is stamped and the refresh is posted only while both a fragment and an activity
		// are set; otherwise only the map is created.
		if (mCurFragment != null && mActivity != null) {
			mPreDataChangeTimeMap.put(refreshDataType, System.currentTimeMillis());
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// storageAndEmptying may have cleared the fragment before this runs.
					if (mCurFragment != null) {
						mCurFragment.executeRefresh(refreshDataType);
					}
				}
			});
		}
	}

	public String getCommodityID() {
		return mCommodityID;
	}

	public void setCommodityID(String commodityID) {
		this.mCommodityID = commodityID;
	}

	/**
	 * 清空数据
	 */
	public void clearData() {
		// The lists are emptied in place, so any caller still holding a reference sees them empty.
		if (mTradeInfoList != null && mTradeInfoList.size() > 0) {
			mTradeInfoList.clear();
		}
		if (mOrderInfoList != null && mOrderInfoList.size() > 0) {
			mOrderInfoList.clear();
		}
		if (mSelfSelectionList != null && mSelfSelectionList.size() > 0) {
			mSelfSelectionList.clear();
		}
		if (mPreDataChangeTimeMap != null && mPreDataChangeTimeMap.size() > 0) {
			mPreDataChangeTimeMap.clear();
		}
	}

	/**
	 * 存储并清空数据
	 */
	public synchronized void storageAndEmptying() {

		// 存储数据
		saveData();
		// 清空数据
		clearData();

		// saveData and clearData must run before these fields are nulled, since saveData builds
		// file names from the trading day and user and market IDs and writes through the
		// preferences.
		mCurTradeDay = null;
		mAcceptTaskFlag = true;
		mTradeInfoList = null;
		mOrderInfoList = null;
		mSelfSelectionList = null;
		mPreDataChangeTimeMap = null;
		mCommodityIDForSell = null;
		// Once the fragment is null, refresh runnables already posted skip their work.
		mCurFragment = null;
		mInitIsFinish = false;
		mActivity = null;
		mSharedPreferenceUtils = null;
	}

	public void exit() {

		// Runs first so caches are written while the user and market IDs are still set.
		storageAndEmptying();

		// The market ID becomes -1, not 0.
		mMarketID = -1;
		mMarketName = null;
		mUserID = null;
		mSessionID = 0;
		mTraderID = null;
		mTraderName = null;
		mHttpCommunicate = null;
		mFrameworkInterface = null;
		mCounter = 0;

		if (mCommodityMap != null && mCommodityMap.size() > 0)
			mCommodityMap.clear();

		if (mSellCommodityMap != null && mSellCommodityMap.size() > 0)
			mSellCommodityMap.clear();

		if (mConfigHasMap != null && mConfigHasMap.size() > 0)
			mConfigHasMap.clear();

		if (mThreadPool != null)
			mThreadPool.exit();

		// With sInstance null, the next getInstance builds a fresh object whose pool, flags and
		// maps start from their defaults.
		sInstance = null;
	}

	/**
	 * Passing false makes addTask drop every new task until this is set back to true or
	 * storageAndEmptying runs.
	 */
	public void setAcceptTaskFlag(boolean mAcceptTaskFlag) {
		this.mAcceptTaskFlag = mAcceptTaskFlag;
	}

	public String getCommodityIDForSell() {
		return mCommodityIDForSell;
	}

	public void setCommodityIDForSell(String commodityIDForSell) {
		this.mCommodityIDForSell = commodityIDForSell;
	}

	public BaseFragment getCurFragment() {
		return mCurFragment;
	}

	public void setCurFragment(BaseFragment curFragment) {
		this.mCurFragment = curFragment;
	}

	public boolean initIsFinish() {
		return mInitIsFinish;
	}

	public void setInitIsFinish(boolean initIsFinish) {
		this.mInitIsFinish = initIsFinish;
	}

	public Activity getActivity() {
		return mActivity;
	}

	/**
	 * Needed by initData and by every dialog; storageAndEmptying sets it back to null.
	 */
	public void setActivity(Activity activity) {
		this.mActivity = activity;
	}

	public String getMarketName() {
		return mMarketName;
	}

	public void setMarketName(String marketName) {
		this.mMarketName = marketName;
	}

	public I_FrameworkInterface getFrameworkInterface() {
		return mFrameworkInterface;
	}

	public void setFrameworkInterface(I_FrameworkInterface frameworkInterface) {
		this.mFrameworkInterface = frameworkInterface;
	}

	public String getTraderID() {
		return mTraderID;
	}

	public void setTraderID(String traderID) {
		this.mTraderID = traderID;
	}

	public String getTraderName() {
		return mTraderName;
	}

	public void setTraderName(String traderName) {
		this.mTraderName = traderName;
	}

	public long getCounter() {
		return mCounter;
	}

	public void setCounter(long counter) {
		this.mCounter = counter;
	}

	/**
	 * Returns the live map; callers put their own entries in it, and exit clears them.
	 */
	public HashMap<String, boolean[]> getConfigHasMap() {
		return mConfigHasMap;
	}

	/**
	 * Buying and quotations default to true; batch picking and NanFang mode default to false.
	 */
	public boolean isSupportBuy() {
		return mIsSupportBuy;
	}

	public void setIsSupportBuy(boolean isSupportBuy) {
		this.mIsSupportBuy = isSupportBuy;
	}

	public boolean isSupportBatchPicking() {
		return mIsSupportBatchPicking;
	}

	public void setIsSupportBatchPicking(boolean isSupportBatchPicking) {
		this.mIsSupportBatchPicking = isSupportBatchPicking;
	}

	public boolean isNanFangMode() {
		return mIsNanFangMode;
	}

	public void setIsNanFangMode(boolean isNanFangMode) {
		this.mIsNanFangMode = isNanFangMode;
	}

	public boolean isHaveQuotation() {
		return mIsHaveQuotation;
	}

	public void setIsHaveQuotation(boolean isHaveQuotation) {
		this.mIsHaveQuotation = isHaveQuotation;
	}

}
