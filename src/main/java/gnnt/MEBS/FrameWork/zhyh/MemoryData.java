/*
 * Process-wide store for framework state shared between screens. The startup screen fills in the
 * market ID, the logged-on user and the quotation servers. The main screen registers itself and
 * the fetched market list. Other screens read these values later through the single instance. The
 * market list is the only value that is also written to and read back from shared preferences, so
 * it survives a restart. All other fields live only as long as the process.
 */
package gnnt.MEBS.FrameWork.zhyh;

import android.app.Activity;
import android.content.Context;

import gnnt.MEBS.FrameWork.zhyh.util.LogonUserInfo;
import gnnt.MEBS.FrameWork.zhyh.util.SharedPreferenceUtils;
import gnnt.MEBS.FrameWork.zhyh.vo.responsevo.MarketResponseVO;
import gnnt.MEBS.FrameWork.zhyh.vo.responsevo.QuotationServerInfoResponseVO;

import java.util.List;

/**
 * 框架的内存数据
 */
public class MemoryData {
	/**
	 * Created lazily by getInstance and never replaced, so every caller sees the same fields.
	 */
	private static MemoryData instance;

	/** 本客户端所属市场，大于0表示支持电子交易（会员注册为该市场的开户页面） */
	private int marketID;
	/** 主界面 */
	private Activity activity;
	/**
	 * Set by WelcomeActivity after the activation code checks out. MainActivity and
	 * WillPurchaseFragment read its session ID, so it must be set before either is shown.
	 */
	private LogonUserInfo logonUserInfo;
	/** 用户来源（激活码校验返回） */
	private int fromType;
	private String f10Url;
	private String secret;
	/** 平台文件服务器地址（市场图标） */
	private String zyhFileServiceURL;
	private List<MarketResponseVO.MarketInfo> allMarketInfo;
	private List<QuotationServerInfoResponseVO.QuotationServerInfo> quotationServerInfoList;

	private MemoryData() {
	}

	/**
	 * Synchronized so two threads calling it first at the same time cannot create two instances.
	 */
	public static synchronized MemoryData getInstance() {
		if (instance == null) {
			instance = new MemoryData();
		}
		return instance;
	}

	public int getMarketID() {
		return marketID;
	}

	public void setMarketID(int marketID) {
		this.marketID = marketID;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public LogonUserInfo getLogonUserInfo() {
		return logonUserInfo;
	}

	public void setLogonUserInfo(LogonUserInfo logonUserInfo) {
		this.logonUserInfo = logonUserInfo;
	}

	public void setFromType(int fromType) {
		this.fromType = fromType;
	}

	public String getF10Url() {
		return f10Url;
	}

	public void setF10Url(String f10Url) {
		this.f10Url = f10Url;
	}

	public String getSecret() {
		return secret;
	}

	public String getZyhFileServiceURL() {
		return zyhFileServiceURL;
	}

	public void setZyhFileServiceURL(String zyhFileServiceURL) {
		this.zyhFileServiceURL = zyhFileServiceURL;
	}

	/**
	 * 所有市场，登录后从平台取得；内存中没有时读本机保存的上一次列表，都没有时为 null
	 */
	public List<MarketResponseVO.MarketInfo> getAllMarketInfo(Context context) {
		// Loads from preferences only while the field is null, so after the first successful read
		// later calls skip storage. If preferences hold nothing, the field stays null and the next
		// call tries again.
		if (allMarketInfo == null) {
			allMarketInfo = new SharedPreferenceUtils(context).getMarketList();
		}
		return allMarketInfo;
	}

	public void setAllMarketInfo(Context context, List<MarketResponseVO.MarketInfo> allMarketInfo) {
		this.allMarketInfo = allMarketInfo;
		// Saves the list as well as keeping it in memory, so the next start can show the last list
		// before the platform answers.
		new SharedPreferenceUtils(context).setMarketList(allMarketInfo);
	}

	public List<QuotationServerInfoResponseVO.QuotationServerInfo> getQuotationServerInfoList() {
		return quotationServerInfoList;
	}

	public void setQuotationServerInfoList(List<QuotationServerInfoResponseVO.QuotationServerInfo> quotationServerInfoList) {
		this.quotationServerInfoList = quotationServerInfoList;
	}
}
