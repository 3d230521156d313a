/*
 * Keeps one process-wide quotation connection: a lazily opened socket to the address in the
 * quotation start info, send, receive and heart threads started with the service, and caches of
 * market, commodity and chart data. Responses enter through handleReceiveResponse, which first
 * applies market info, commodity properties, trade sections, market time and clear-quotation
 * messages to the shared tables. It then posts the response to the handler, so each live
 * registered listener gets it on the handler's thread. Outgoing requests, page changes included,
 * are handed to the send thread. destroy stops the threads and drops the instance, so the next
 * getInstance builds a fresh one.
 */
package gnnt.MEBS.QuotationF.zhyh.service;

import android.os.Handler;

import gnnt.MEBS.InteractionInterfaces.zhyh.vo.QuotationStartInfoVO;
import gnnt.MEBS.QuotationF.zhyh.QuotationManager;
import gnnt.MEBS.QuotationF.zhyh.test.util.QuotationLog;
import gnnt.MEBS.QuotationF.zhyh.utils.TypeConvertUtil;
import gnnt.MEBS.QuotationF.zhyh.vo.BillDetailCommodityData;
import gnnt.MEBS.QuotationF.zhyh.vo.CommodityInfo;
import gnnt.MEBS.QuotationF.zhyh.vo.KLineCommodityData;
import gnnt.MEBS.QuotationF.zhyh.vo.MarketDataVO;
import gnnt.MEBS.QuotationF.zhyh.vo.MinLineCommodityData;
import gnnt.MEBS.QuotationF.zhyh.vo.request.RequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.SetPageRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.ClearResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.CommodityPropertyResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.DateTimeResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.HeartResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.MarketInfoResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.MyCommodityResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.ResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.TradeSectionResponseVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class QuotationConnectionService {
	private static final String TAG = "QuotationService";
	/** 停止发送 */
	public final static int STOP_SEND = -100;
	/**
	 * Page codes sent to the server through setCurPage; STOP_SEND is the value mCurPage holds
	 * before any page is set.
	 */
	public final static int PAGE_MIN_LINE = 1;
	public final static int PAGE_KLINE = 2;
	public final static int PAGE_BILL = 4;
	public final static int PAGE_MY_COMMODITY = 7;// 我的自选
	public final static int PAGE_MULTI_QUOTE = 0;// 多品种行情
	public final static int PAGE_MARKET_SORT = 5;
	/**
	 * Created during construction, so on Android it posts to the Looper of the thread that first
	 * calls getInstance, and listener callbacks run there.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Volatile so the unlocked read in getInstance sees a fully assigned reference.
	 */
	private static volatile QuotationConnectionService sInstance;
	private QuotationManager mQuotationManager;
	
	private SendThread mSendThread;
	private ReceiveThread mReceiveThread;
	private HeartThread mHeartThread;
	private Socket mSocket;
	
	/** 记录不同市场的信息，key为市场ID */
	private Hashtable<String, MarketDataVO> mMarketDataTable = new Hashtable<String, MarketDataVO>();
	/** 记录商品的属性，key为市场ID和商品ID */
	private Hashtable<CommodityInfo, CommodityPropertyResponseVO.CommodityProperty> mCommodityPropertyTable = new Hashtable<CommodityInfo, CommodityPropertyResponseVO.CommodityProperty>();
	/** 保存自选列表，key为市场ID和商品ID */
	private Hashtable<CommodityInfo, MyCommodityResponseVO.MyCommodityQuote> mMyCommodityMap = new Hashtable<CommodityInfo, MyCommodityResponseVO.MyCommodityQuote>();
	private String mCurMarketID;
	/** 分时图数据，key-商品ID */
	private Hashtable<CommodityInfo, MinLineCommodityData> mMinLineCommodityDataTable = new Hashtable<CommodityInfo, MinLineCommodityData>();
	/** K线走势图数据，key-商品ID */
	private Hashtable<CommodityInfo, KLineCommodityData> mKLineCommodityDataTable = new Hashtable<CommodityInfo, KLineCommodityData>();
	/** 最新流水，key-商品ID */
	private Hashtable<CommodityInfo, BillDetailCommodityData> mBillDetailCommodityDataTable = new Hashtable<CommodityInfo, BillDetailCommodityData>();
	/** 记录虚实盘汇率 */
	private int storedVirtualRatio = Integer.MAX_VALUE;
	/**
	 * Held through weak references, so a registered listener that is otherwise unreachable can be
	 * collected; dispatch then skips it.
	 */
	private List<WeakReference<OnQuotationReceiveListener>> mListenerList;

	// 当前页
	private int mCurPage = STOP_SEND;
	
	/**
	 * Private so instances come only from getInstance.
	 */
	private QuotationConnectionService(){
		
	}
	
	/**
	 * 获取 <code>QuotationService</code> 的一个实例
	 */
	public static final QuotationConnectionService getInstance() {
		// The unlocked check keeps later calls lock-free; the second check inside the lock stops
		// two first callers from each building a service and starting its own threads.
		if (null == sInstance) {
			synchronized (QuotationConnectionService.class) {
				if (null == sInstance) {
					sInstance = new QuotationConnectionService();
					sInstance.initManager();
				}
			}
		}
		return sInstance;
	}
	
	/**
	 * getInstance calls this right after construction. It fetches the manager that supplies the
	 * start info and socket address, creates the listener list that registration needs, and starts
	 * the send, receive and heart threads, each given this service.
	 */
	public void initManager() {
		GnntLog.d(TAG, "QuotationService create");
		mQuotationManager = QuotationManager.getInstance();
		
		mListenerList = new ArrayList<WeakReference<OnQuotationReceiveListener>>();
		
		mSendThread = new SendThread(this);
		mSendThread.start();

		mReceiveThread = new ReceiveThread(this);
		mReceiveThread.start();
		
		mHeartThread = new HeartThread(this);
		mHeartThread.start();
	}

	/**
	 * The listener list is cleared and set to null first, so DispatchResponseRunnables still
	 * pending find no list and return. Each thread is stopped in its own try, so a failure in one
	 * still lets the rest stop. Clearing sInstance last makes the next getInstance create a new
	 * service with new threads.
	 */
	public static void destroy() {
		if (null != sInstance) {
			if (null != sInstance.mListenerList) {
				sInstance.mListenerList.clear();
				sInstance.mListenerList = null;
			}
			
			if (null != sInstance.mReceiveThread) {
				try {
					sInstance.mReceiveThread.pleaseStop();
					sInstance.mReceiveThread = null;
				} catch (Exception e) {
					GnntLog.d(TAG, "onDestroy:Close receiveThread:"+e.toString());
				}
			}
			
			if (null != sInstance.mSendThread) {
				try {
					sInstance.mSendThread.pleaseStop();
					sInstance.mSendThread = null;
				} catch (Exception e) {
					GnntLog.d(TAG, "onDestroy:Close sendThread:"+e.toString());
				}
			}
			
			if (null != sInstance.mHeartThread) {
				try {
					sInstance.mHeartThread.pleaseStop();
				} catch (Exception e) {
					GnntLog.d(TAG, "onDestroy:Close heartThread:"+e.toString());
				}
			}
			
			sInstance = null;
		}
		
		GnntLog.d(TAG, "QuotationService destroy");
	}
	
	/**
	 * 处理收到的响应对象
	 * 
	 * @param vo ResponseVO
	 */
	public synchronized void handleReceiveResponse(ResponseVO vo) {
		// Synchronized, so table updates from different responses never interleave; a null
		// response is ignored and not dispatched.
		if (null == vo) return;
		
		// Heartbeats and protocol numbers not listed here change no tables but still reach
		// listeners below.
		switch (vo.getProtocolName()) {
		case 0:// 心跳
			HeartResponseVO heart = (HeartResponseVO) vo;
			GnntLog.d(TAG, heart.toString());
			break;
		case 1:// 市场信息
			MarketInfoResponseVO marketInfoVO = (MarketInfoResponseVO) vo;
			receiveMarketInfo(marketInfoVO);
			break;
		case 3:// 商品属性
			CommodityPropertyResponseVO commodityPropertyVO = (CommodityPropertyResponseVO) vo;
			receiveCommodityProperty(commodityPropertyVO);
			break;
		case 8:// 交易时间段
			TradeSectionResponseVO tradeSectionVO = (TradeSectionResponseVO) vo;
			receiveTradeSection(tradeSectionVO);
			break;
		case 9:// 市场时间
			DateTimeResponseVO dateTimeVO = (DateTimeResponseVO) vo;
			receiveDateTime(dateTimeVO);
			break;
		case 14:// 清行情
			ClearResponseVO clearVO = (ClearResponseVO) vo;
			receiveClear(clearVO);
			break;
		default:
			break;
		}
		// Posting after the switch means listeners run on the handler thread and see the tables
		// already updated for this response.
		mHandler.post(new DispatchResponseRunnable(vo));
	}
	
	/** 处理并保存市场信息 */
	private void receiveMarketInfo(MarketInfoResponseVO marketInfoVO) {
		GnntLog.d(TAG, "--Receive market's info--");
		List<MarketInfoResponseVO.MarketInfo> marketInfoList = marketInfoVO.marketInfoList;
		// The first market-info message inserts every market as sent. Later messages update
		// existing entries in place, so date, time and trade sections stored by other messages are
		// kept.
		if (mMarketDataTable.size() == 0) {
			for (int i = 0; i < marketInfoList.size(); i++) {
				MarketDataVO marketDataVO = new MarketDataVO();
				marketDataVO.marketID = marketInfoList.get(i).marketID;
				marketDataVO.marketName = marketInfoList.get(i).marketName;
				marketDataVO.marketType = marketInfoList.get(i).marketType;
				marketDataVO.commodityNum = marketInfoList.get(i).commodityNum;
				mMarketDataTable.put(marketDataVO.marketID, marketDataVO);
			}
		}else {
			for (int i = 0; i < marketInfoList.size(); i++) {
				MarketDataVO marketDataVO = mMarketDataTable.get(marketInfoList.get(i).marketID);
				if(marketDataVO == null) {
					marketDataVO = new MarketDataVO();
				}
				marketDataVO.marketID = marketInfoList.get(i).marketID;
				marketDataVO.marketName = marketInfoList.get(i).marketName;
				marketDataVO.marketType = marketInfoList.get(i).marketType;
				if(marketInfoList.get(i).commodityNum > 0) {//commodityNum为0的时候不更新
					marketDataVO.commodityNum = marketInfoList.get(i).commodityNum;
				}
				mMarketDataTable.put(marketDataVO.marketID, marketDataVO);
			}
		}
		//按行情市场类型补全框架市场的交易类型
		List<QuotationStartInfoVO.FrameMarketInfo> frameMarketList = new ArrayList<QuotationStartInfoVO.FrameMarketInfo>(mQuotationManager.getQuotationStartInfo().getMarketList());
		if(frameMarketList.size() > 0 && mMarketDataTable != null && mMarketDataTable.size() > 0) {
			Iterator<QuotationStartInfoVO.FrameMarketInfo> iterator = frameMarketList.iterator();
			while (iterator.hasNext()) {
				QuotationStartInfoVO.FrameMarketInfo frameMarketInfo = iterator.next();
				MarketDataVO marketDataVO = mMarketDataTable.get(frameMarketInfo.hqMarketID);
				// Frame markets with no quotation market are dropped from the copy.
				if(marketDataVO == null) {
					iterator.remove();
				}else {
					// Only a tradeType of 0 is filled, by converting the quotation market type;
					// the change is written into the FrameMarketInfo object held by the start
					// info.
					if(frameMarketInfo.tradeType == 0) {
						frameMarketInfo.tradeType = TypeConvertUtil.quotationTypeToTradeType(marketDataVO.marketType);
					}
				}
			}
		}
	}
	/** 处理并保存市场时间 */
	private void receiveDateTime(DateTimeResponseVO dateTimeVO) {
		// A bare entry is created when time arrives before market info, so date and time are kept;
		// later market info fills the rest.
		MarketDataVO marketDataVO = mMarketDataTable.get(dateTimeVO.marketID);
		if (null == marketDataVO) {
			marketDataVO = new MarketDataVO();
			marketDataVO.marketID = dateTimeVO.marketID;
			mMarketDataTable.put(dateTimeVO.marketID, marketDataVO);
		}
		marketDataVO.date = dateTimeVO.date;
		marketDataVO.time = dateTimeVO.time;
	}
	/** 处理并保存商品属性 */
	private void receiveCommodityProperty(CommodityPropertyResponseVO commodityPropertyVO) {
		List<CommodityPropertyResponseVO.CommodityProperty> commodityPropertyList = commodityPropertyVO.commodityPropertyList;
		// An empty batch changes nothing, including the stored fetch date and time.
		if(commodityPropertyList.size() == 0){
			return;
		}
		String marketID = null;
		GnntLog.i(TAG, "getCommodityProperty size="+commodityPropertyList.size());
		for (int i = 0; i < commodityPropertyList.size(); i++) {
			CommodityPropertyResponseVO.CommodityProperty commodityProperty = commodityPropertyList.get(i);
			// The market ID for the whole batch comes from its first property, so the batch is
			// treated as belonging to one market.
			if (marketID == null) marketID = commodityProperty.marketID;

			CommodityInfo info = new CommodityInfo(commodityProperty.marketID, commodityProperty.commodityID);
			mCommodityPropertyTable.put(info, commodityProperty);
		}
		MarketDataVO marketDataVO = mMarketDataTable.get(marketID);
		if (null == marketDataVO) {
			marketDataVO = new MarketDataVO();
			marketDataVO.marketID = marketID;
			mMarketDataTable.put(marketID, marketDataVO);
		}
		//在市场信息中保存最后一次收到商品属性的日期和时间
		if(commodityPropertyList.size() > 1 && commodityPropertyList.size() >= marketDataVO.commodityNum) {
			marketDataVO.preGetCommodityPropertyDate = commodityPropertyVO.date;
			marketDataVO.preGetCommodityPropertyTime = commodityPropertyVO.time;
		}
		
	}
	
	/** 处理并保存交易时间段 */
	private void receiveTradeSection(TradeSectionResponseVO tradeSectionVO) {
		List<TradeSectionResponseVO.TradeSection> tradeSectionList = tradeSectionVO.tradeSetionList;
		// As with market time, a missing market gets a bare entry.
		MarketDataVO marketDataVO = mMarketDataTable.get(tradeSectionVO.marketID);
		if (null == marketDataVO) {
			marketDataVO = new MarketDataVO();
			marketDataVO.marketID = tradeSectionVO.marketID;
			mMarketDataTable.put(tradeSectionVO.marketID, marketDataVO);
		}
		// The list is stored by reference and replaces any earlier sections.
		marketDataVO.tradeSectionList = tradeSectionList;
	}
		
	/** 处理清行情 */
	private void receiveClear(ClearResponseVO clearVO) {
		QuotationLog.writeLogToFile(TAG, "收到切换交易日-"+clearVO.marketID);
		// All three chart caches and every market's trade sections are cleared, whatever market
		// the message names; the ID is used only for the log.
		mMinLineCommodityDataTable.clear();
		mKLineCommodityDataTable.clear();
		mBillDetailCommodityDataTable.clear();
		if(mMarketDataTable != null && mMarketDataTable.size() > 0) {
			Collection<MarketDataVO> marketDataVOs = mMarketDataTable.values();
			Iterator<MarketDataVO> iterator = marketDataVOs.iterator();
			//清除各市场的交易时间段
			while (iterator.hasNext()) {
				MarketDataVO marketDataVO = iterator.next();
				marketDataVO.tradeSectionList = null;
			}
		}
	}
	
	/**
	 * Requests are passed on only while the send thread exists; after destroy they are dropped.
	 */
	public void askForData(RequestVO request) {
		if(mSendThread != null) {
			mSendThread.askForData(request);
		}
	}
	
	/**
	 * Opens the socket lazily with double-checked locking on this service. Returns null when the
	 * manager or start info is missing or connecting fails; errors are only logged.
	 */
	public Socket getSocket() {
		if (mSocket == null) {
			synchronized (this) {
				try {
					if(mSocket == null && mQuotationManager != null) {
						QuotationStartInfoVO startInfoVO = mQuotationManager.getQuotationStartInfo();
						if(startInfoVO != null) {
							mSocket = new Socket();
							mSocket.setSoTimeout(10 * 1000);
							mSocket.connect(new InetSocketAddress(
									startInfoVO.getIp(), 
									startInfoVO.getSocketPort()));
							// After connecting, reads on the socket time out after 60 seconds
							// instead of the 10 set before connect.
							mSocket.setSoTimeout(60 * 1000);
							GnntLog.i(TAG, "connected " + mSocket.toString());
						}
					}
				} catch (UnknownHostException e) {
					GnntLog.e(TAG, e.toString());
				} catch (IOException e) {
					GnntLog.e(TAG, e.toString());
				} catch (Exception e) {
					GnntLog.e(TAG, e.toString());
				}
				// A socket whose connect threw stays assigned but unconnected; this closes and
				// clears it so the next call tries again.
				if (mSocket != null && !mSocket.isConnected()) {
					setSocket(null);
				}
			}
		}
		return mSocket;
	}
	
	/**
	 * Null closes and clears the current socket, so getSocket reconnects on its next call. A
	 * non-null socket replaces the field without closing the old one. Close errors are ignored.
	 */
	public void setSocket(Socket socket) {
		if (socket == null && mSocket != null) {
			try {
				mSocket.close();
			} catch (Exception e) {
			}
		}
		mSocket = socket;
	}
	
	public String getHttpURLPath(){
		return mQuotationManager.getQuotationStartInfo().getHttpURLPath();
	}
	
	public String getCurMarketID() {
		return mCurMarketID;
	}
	
	public void setCurMarketID(String curMarketID) {
		mCurMarketID = curMarketID;
	}
	
	/**
	 * Stores the page, then sends a SetPageRequestVO carrying it, so each call, even with the same
	 * page, sends a request.
	 */
	public void setCurPage(int page) {
		mCurPage = page;
		SetPageRequestVO setPageRequestVO = new SetPageRequestVO();
		setPageRequestVO.curPage = mCurPage;
		GnntLog.i(TAG, "设置当前页" + page);
		askForData(setPageRequestVO);
	}
	
	public int getCurPage() {
		return mCurPage;
	}
	
	/**
	 * Integer.MAX_VALUE until a caller sets a value.
	 */
	public int getStoredVirtualRatio() {
		return storedVirtualRatio;
	}
	
	public void setStoredVirtualRatio(int storedVirtualRatio) {
		this.storedVirtualRatio = storedVirtualRatio;
	}
	
	/**
	 * These getters return the live tables, not copies, so callers' changes go straight into state
	 * the receive path also updates. Hashtable locks each call but not a sequence of calls.
	 */
	public Hashtable<String, MarketDataVO> getMarketDataTable() {
		return mMarketDataTable;
	}
	
	public Hashtable<CommodityInfo, CommodityPropertyResponseVO.CommodityProperty> getCommodityPropertyTable() {
		return mCommodityPropertyTable;
	}
	
	public Hashtable<CommodityInfo, MyCommodityResponseVO.MyCommodityQuote> getMyCommodityMap(){
		return mMyCommodityMap;
	}
	
	/**
	 * Null when the commodity is not cached, was evicted, or after a clear-quotation message.
	 */
	public MinLineCommodityData getMinLineCommodityData(CommodityInfo commodityInfo) {
		return mMinLineCommodityDataTable.get(commodityInfo);
	}
	
	public void putMinLineCommodityData(CommodityInfo commodityInfo, MinLineCommodityData data) {
		if(commodityInfo == null || data == null) {
			return;
		}
		// Unless both lists are non-empty and the last minute point has a positive totalAmount,
		// both lists are set to null; the entry is still cached. Example: three minute points
		// whose last totalAmount is 0 are dropped together with the bill data.
		if(data.minLineList == null || data.billDataList == null ||
				data.minLineList.size() == 0 || data.billDataList.size() == 0
				|| data.minLineList != null && data.minLineList.size() > 0 && data.minLineList.get(data.minLineList.size()-1).totalAmount <= 0 ) {
			data.minLineList = null;
			data.billDataList = null;
		}
		long currentTime = System.currentTimeMillis();
		long earliestTime = currentTime;
		// At 50 entries, the one with the oldest lastUpdateTime is removed before the put, keeping
		// the cache at 50. The check runs even when the key is already cached.
		if (mMinLineCommodityDataTable.size() >= 50) {//若超过最大值就删除时间上次时间早的
			CommodityInfo deleteKey = null;
			Iterator<CommodityInfo> iterator = mMinLineCommodityDataTable.keySet().iterator();
			while (iterator.hasNext()) {
				CommodityInfo commodityInfo2 = iterator.next();
				MinLineCommodityData data2 = mMinLineCommodityDataTable.get(commodityInfo2);
				if (data2.lastUpdateTime < earliestTime) {
					earliestTime = data2.lastUpdateTime;
					deleteKey = commodityInfo2;
				}
			}
			mMinLineCommodityDataTable.remove(deleteKey);
			GnntLog.d(TAG, "remove "+deleteKey.toString());
		}
		// Stamping now puts this entry last in line for eviction.
		data.lastUpdateTime = currentTime;
		mMinLineCommodityDataTable.put(commodityInfo, data);
	}
	
	public KLineCommodityData getKLineCommodityData(CommodityInfo commodityInfo) {
		return mKLineCommodityDataTable.get(commodityInfo);
	}
	
	public void putKLineCommodityData(CommodityInfo commodityInfo, KLineCommodityData data) {
		if(commodityInfo == null || data == null) {
			return;
		}
		long currentTime = System.currentTimeMillis();
		long earliestTime = currentTime;
		// Same 50-entry eviction as the minute-line cache, without the data check.
		if (mKLineCommodityDataTable.size() >= 50) {//若超过最大值就删除时间上次时间早的
			CommodityInfo deleteKey = null;
			Iterator<CommodityInfo> iterator = mKLineCommodityDataTable.keySet().iterator();
			while (iterator.hasNext()) {
				CommodityInfo commodityInfo2 = iterator.next();
				KLineCommodityData data2 = mKLineCommodityDataTable.get(commodityInfo2);
				if (data2.lastUpdateTime < earliestTime) {
					earliestTime = data2.lastUpdateTime;
					deleteKey = commodityInfo2;
				}
			}
			mKLineCommodityDataTable.remove(deleteKey);
			GnntLog.d(TAG, "remove "+deleteKey.toString());
		}
		data.lastUpdateTime = currentTime;
		mKLineCommodityDataTable.put(commodityInfo, data);
	}
	
	public BillDetailCommodityData getBillDetailCommodityData(CommodityInfo commodityInfo) {
		return mBillDetailCommodityDataTable.get(commodityInfo);
	}
	
	public void putBillDetailCommodityData(CommodityInfo commodityInfo, BillDetailCommodityData data) {
		if(commodityInfo == null || data == null) {
			return;
		}
		long currentTime = System.currentTimeMillis();
		long earliestTime = currentTime;
		// Same 50-entry eviction as the minute-line cache, without the data check.
		if (mBillDetailCommodityDataTable.size() >= 50) {//若超过最大值就删除时间上次时间早的
			CommodityInfo deleteKey = null;
			Iterator<CommodityInfo> iterator = mBillDetailCommodityDataTable.keySet().iterator();
			while (iterator.hasNext()) {
				CommodityInfo commodityInfo2 = iterator.next();
				BillDetailCommodityData data2 = mBillDetailCommodityDataTable.get(commodityInfo2);
				if (data2.lastUpdateTime < earliestTime) {
					earliestTime = data2.lastUpdateTime;
					deleteKey = commodityInfo2;
				}
			}
			mBillDetailCommodityDataTable.remove(deleteKey);
			GnntLog.d(TAG, "remove "+deleteKey.toString());
		}
		data.lastUpdateTime = currentTime;
		mBillDetailCommodityDataTable.put(commodityInfo, data);
	}
	
	/**
	 * True from initManager until destroy nulls the send and receive thread references.
	 */
	public boolean isThreadRunning() {
		return mSendThread != null && mReceiveThread != null;
	}

	public void registerQuotationReceiveListener(OnQuotationReceiveListener listener) {
		// A listener already present by equals is not added again, so it is called once per
		// response.
		Iterator<WeakReference<OnQuotationReceiveListener>> iterator = mListenerList.iterator();
		while (iterator.hasNext()) {
			WeakReference<OnQuotationReceiveListener> weakReference = iterator.next();
			if (null != weakReference.get() && weakReference.get().equals(listener)) {
				GnntLog.d(TAG, "Already registered, connection count:" + mListenerList.size());
				return;
			}
		}
		WeakReference<OnQuotationReceiveListener> weakReferenceListener = new WeakReference<QuotationConnectionService.OnQuotationReceiveListener>(listener);
		mListenerList.add(weakReferenceListener);
		GnntLog.d(TAG, "Register listener successful, connection count:" + mListenerList.size());
	}

	/**
	 * Removes the first live entry equal to the listener; null is ignored and a listener not found
	 * is only logged.
	 */
	public void unregisterQuotationReceiveListener(OnQuotationReceiveListener listener) {
		if (null == listener) return;
		WeakReference<OnQuotationReceiveListener> removeWeakReference = null;
		if(null != mListenerList){
			Iterator<WeakReference<OnQuotationReceiveListener>> iterator = mListenerList.iterator();
			while (iterator.hasNext()) {
				WeakReference<OnQuotationReceiveListener> weakReference = iterator.next();
				if (null != weakReference.get() && weakReference.get().equals(listener)) {
					removeWeakReference = weakReference;
					break;
				}
			}
		}
		if (null != removeWeakReference) {
			mListenerList.remove(removeWeakReference);
			GnntLog.d(TAG, "Unregister listener successful, connection count:" + mListenerList.size());
		} else {
			GnntLog.d(TAG, "Unregister listener failed, can't found the listener");
		}
	}
	
	/**
	 * Called on the handler's thread, once per response, after the tables reflect it.
	 */
	public interface OnQuotationReceiveListener {
		void onReceive(ResponseVO responseVO);
	}
	
	/**
	 * Carries one response from the receiving side to the handler's thread.
	 */
	public class DispatchResponseRunnable implements Runnable {
		private ResponseVO responseVO;
		
		public DispatchResponseRunnable(ResponseVO responseVO) {
			this.responseVO = responseVO;
		}
		
		@Override
		public void run() {
			// The list is null after destroy, so responses posted before destroy and run after it
			// are dropped.
			if (null == this.responseVO || null == QuotationConnectionService.this.mListenerList) return;
			GnntLog.d(TAG,"dispatch ResponseVO");
			Iterator<WeakReference<OnQuotationReceiveListener>> iterator = QuotationConnectionService.this.mListenerList.iterator();
			while (iterator.hasNext()) {
				WeakReference<OnQuotationReceiveListener> weakReference = iterator.next();
				if (null != weakReference) {
					// Entries whose listener has been collected are skipped but stay in the list.
					OnQuotationReceiveListener listener = weakReference.get();
					if (listener != null) {
						listener.onReceive(this.responseVO);
					}
				}
			}
		}
		
	}
}
