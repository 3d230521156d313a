/*
 * Holds one trade mode of a logged-in trader: its id, display name, icon URL, the name and URL of
 * the trade server found for it, and whether login uses it. The connection to that server is built
 * from url on first request and then reused, so url must be set before getHttpCommunicateMode is
 * first called.
 */
package gnnt.MEBS.TransactionManagement.zhyh.VO;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;

/**
 * 交易模式及其服务器地址（"10" 现货发售，"6" M6 资金和系统消息）
 */
public class TradeModeVO {
	private String tradeModeId;
	private String name;
	private String icoUrl;
	/** 服务器名称 */
	private String serverName;
	private String url;
	/** 是否交易员登录所用的模式 */
	private boolean startLogin;
	private HTTPCommunicate httpCommunicateMode;

	public String getTradeModeId() {
		return tradeModeId;
	}

	public void setTradeModeId(String tradeModeId) {
		this.tradeModeId = tradeModeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcoUrl() {
		return icoUrl;
	}

	public void setIcoUrl(String icoUrl) {
		this.icoUrl = icoUrl;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isStartLogin() {
		return startLogin;
	}

	public void setStartLogin(boolean startLogin) {
		this.startLogin = startLogin;
	}

	/** 本模式服务器的通讯（第一次使用时建立） */
	public synchronized HTTPCommunicate getHttpCommunicateMode() {
		// Synchronized lazy creation, so concurrent first callers share one HTTPCommunicate; a
		// later setUrl does not replace one already created.
		if (httpCommunicateMode == null) {
			httpCommunicateMode = new HTTPCommunicate(url);
		}
		return httpCommunicateMode;
	}
}
