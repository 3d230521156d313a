/*
 * Mutable start-up bundle for the quotation module, holding the server address and port, the
 * market list, trade types and URLs. CommoditySearchActivity walks the market list to request
 * commodity properties. QuotationCommentActivity builds its page address from getHuibaUrl.
 */
package gnnt.MEBS.InteractionInterfaces.zhyh.vo;

import java.util.List;

/**
 * 行情模块启动信息：行情服务器地址、市场列表和各种网址
 */
public class QuotationStartInfoVO {
	private String ip;
	private int socketPort;
	/**
	 * Each entry's hqMarketID is the key used for property requests and market data lookups.
	 */
	private List<FrameMarketInfo> marketList;
	/** 行情交易类型（已转换后的值） */
	private int[] tradeTypes;
	private boolean singleMarket;
	/**
	 * Has a getter but no setter, and nothing in this class assigns it, so callers such as
	 * CommoditySearchActivity check it for null.
	 */
	private ChangeInfo changeInfo;
	private QuotationShareVO quotationShareVO;
	/** 评论服务器地址 */
	private String huibaUrl;
	/** K线历史文件地址 */
	private String httpURLPath;
	/** 文件服务器地址（市场图标） */
	private String fileServerUrl;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getSocketPort() {
		return socketPort;
	}

	public void setSocketPort(int socketPort) {
		this.socketPort = socketPort;
	}

	public List<FrameMarketInfo> getMarketList() {
		return marketList;
	}

	public void setMarketList(List<FrameMarketInfo> marketList) {
		this.marketList = marketList;
	}

	/**
	 * Returns the stored array itself, so changes a caller makes to it show up in this object.
	 */
	public int[] getTradeTypes() {
		return tradeTypes;
	}

	public void setTradeTypes(int[] tradeTypes) {
		this.tradeTypes = tradeTypes;
	}

	public boolean isSingleMarket() {
		return singleMarket;
	}

	public void setSingleMarket(boolean singleMarket) {
		this.singleMarket = singleMarket;
	}

	public ChangeInfo getChangeInfo() {
		return changeInfo;
	}

	public QuotationShareVO getQuotationShareVO() {
		return quotationShareVO;
	}

	public void setQuotationShareVO(QuotationShareVO quotationShareVO) {
		this.quotationShareVO = quotationShareVO;
	}

	public String getHuibaUrl() {
		return huibaUrl;
	}

	public void setHuibaUrl(String huibaUrl) {
		this.huibaUrl = huibaUrl;
	}

	public String getHttpURLPath() {
		return httpURLPath;
	}

	public void setHttpURLPath(String httpURLPath) {
		this.httpURLPath = httpURLPath;
	}

	public String getFileServerUrl() {
		return fileServerUrl;
	}

	public void setFileServerUrl(String fileServerUrl) {
		this.fileServerUrl = fileServerUrl;
	}

	/**
	 * 框架的市场信息
	 */
	public static class FrameMarketInfo {
		/**
		 * marketID is an int, while hqMarketID is the String form used for the quotation server.
		 */
		public int marketID;
		/** 行情服务器的市场id */
		public String hqMarketID;
		/** 行情交易类型，init 时由框架交易类型转换 */
		public int tradeType;
		/** 框架交易类型 */
		public int frameworkTradeType;
		public String marketName;
		public String marketLogo;
	}

	/**
	 * 界面定制信息，0 或 null 表示默认
	 */
	public static class ChangeInfo {
		/**
		 * CommoditySearchActivity applies titleBg as the title background only when it is
		 * non-zero.
		 */
		public int buyIcon;
		public String buyStr;
		public int sellIcon;
		public String sellStr;
		public String titleStr;
		public int titleBg;
	}
}
