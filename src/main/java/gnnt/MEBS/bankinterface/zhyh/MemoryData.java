package gnnt.MEBS.bankinterface.zhyh;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.IPostRepVOToUI.task.Task;
import gnnt.MEBS.IPostRepVOToUI.threadpool.ThreadPool;
import gnnt.MEBS.IPostRepVOToUI.threadpool.ThreadPoolFactory;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_FrameworkInterface;
import gnnt.MEBS.bankinterface.zhyh.vo.BankVO;
import gnnt.MEBS.gnntUtil.tools.DevicesInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide singleton holding the bank session: the HTTP link built from the url, the trader ID
 * and session ID, the market name, the current funds type and the framework interface.
 * FundsManagement fills it during init, other code reads it through getInstance, and destroy wipes
 * the fields and drops the singleton so the next getInstance starts from a fresh object.
 */
public class MemoryData {
	
	/**
	 * 共享的HTTP链接
	 */
	private HTTPCommunicate httpCommunicate;
	
	private ThreadPool threadPool;
	
	/**
	 * userName
	 */
	private String userID;

	/**
	 * 交易的SessionID
	 */
	private long tradeSessionID;
	
	/**
	 *  银行列表
	 */
	private Map<String,BankVO> BanksMap;
	
	/**
	 * 通讯地址
	 */
	private String url;
	
	/**
	 * Built only once. With 4 cores the first two arguments are 10 and 18, and the work queue
	 * holds at most 5 pending runnables.
	 */
	public void initThreadPool() {
		if (threadPool == null) {
			int cores = DevicesInfo.getNumCores();
			threadPool = ThreadPoolFactory.newDynamicThreadPool(cores * 2 + 2,
					cores * 4 + 2, 100, 2, TimeUnit.MINUTES,
					new ArrayBlockingQueue<Runnable>(5));
		}
	}

	private boolean acceptTaskFlag = true;

	/**
	 * Null tasks are ignored. A task's progress dialog is shown before queuing, and the task
	 * reaches a pool only once initThreadPool has created one.
	 */
	public void addTask(Task r) {
		if (r == null) {
			return;
		}
		if (!acceptTaskFlag) {
			return;
		}

		r.showProgressDialog();

		if (threadPool != null) {
			threadPool.addTask(r);
		}
	}
	
	private String marketName;
	
	public String getMarketName() {
		return marketName;
	}

	public void setMarketName(String marketName) {
		this.marketName = marketName;
	}
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * 具体的资金类型
	 */
	private String type;
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * 框架的通用接口
	 */
	private I_FrameworkInterface i_FrameworkInterface;
	
	
	/**
	 * Replaces any previous link, so running init again points later requests at the new url.
	 */
	public void initHttpCommunicate(String url) {
		httpCommunicate = new HTTPCommunicate(url);
		setUrl(url);
	}

	private MemoryData() {
		BanksMap = new HashMap<String,BankVO>();
	}
	
	private static volatile MemoryData instance;

	public static MemoryData getInstance() {
		if (instance == null)
		{
			synchronized (MemoryData.class)
			{
				if (instance == null)
				{
					instance = new MemoryData();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 获取HTTP链接
	 */
	public HTTPCommunicate getHttpCommunicate() {
		return this.httpCommunicate;
	}
	
	/**
	 * Resets the session fields and nulls the singleton, so the next getInstance builds a fresh
	 * MemoryData; references taken earlier keep pointing at the cleared object.
	 */
	public void destroy(){
		httpCommunicate = null;
		url = null;
		userID = null;
		marketName = null;
		tradeSessionID = 0;
		type = null;
		i_FrameworkInterface = null;
		instance = null;
	}

	public String getUserID() {
		return userID;
	}

	public void setTradeID(String userID) {
		this.userID = userID;
	}

	public long getTradeSessionID() {
		return tradeSessionID;
	}

	public void setTradeSessionID(long tradeSessionID) {
		this.tradeSessionID = tradeSessionID;
	}

	public Map<String,BankVO> getBanksMap() {
		return BanksMap;
	}

	public I_FrameworkInterface getI_FrameworkInterface() {
		return i_FrameworkInterface;
	}

	public void setI_FrameworkInterface(
			I_FrameworkInterface i_FrameworkInterface) {
		this.i_FrameworkInterface = i_FrameworkInterface;
	}
}
