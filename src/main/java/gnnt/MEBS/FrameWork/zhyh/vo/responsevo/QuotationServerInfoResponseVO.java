/*
 * Receives the quotation server list: RESULT carries the return code and message, and each REC
 * under RESULTLIST becomes a QuotationServerInfo with its nested MARKET entries. All values arrive
 * as text and are converted in the getters.
 */
package gnnt.MEBS.FrameWork.zhyh.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 行情服务器信息回应：每条记录是一台行情服务器（地址、端口、各网址）和它的市场
 */
public class QuotationServerInfoResponseVO extends RepVO {
	private QuotationServerInfoResult RESULT;
	private QuotationServerInfoResultList RESULTLIST;

	public QuotationServerInfoResult getResult() {
		return RESULT;
	}

	public QuotationServerInfoResultList getResultList() {
		return RESULTLIST;
	}

	/**
	 * Non-static, so it is constructed with the enclosing response VO found on HTTPCommunicate's
	 * owner chain.
	 */
	public class QuotationServerInfoResult {
		private String RETCODE;
		private String MESSAGE;

		public long getRetCode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}
	}

	public class QuotationServerInfoResultList {
		/**
		 * One entry per REC element, in response order; QuotationServerDealUtil uses only the
		 * first.
		 */
		private ArrayList<QuotationServerInfo> REC;

		public ArrayList<QuotationServerInfo> getQuotationServerInfoList() {
			return REC;
		}
	}

	/**
	 * Static, so it is created without an outer instance.
	 */
	public static class QuotationServerInfo {
		/** 行情服务器地址和端口 */
		private String IP;
		private String PORT;
		/** K线历史文件地址 */
		private String HTTPURL;
		/** 文件服务器地址（图标） */
		private String FILEURL;
		/**
		 * QuotationServerDealUtil copies this into MemoryData rather than into the start info.
		 */
		private String F10URL;
		/** 评论服务器地址 */
		private String HUIBAURL;
		/** 行情分享网址（后面直接接 marketID=..&commodityID=..） */
		private String SHAREURL;
		/**
		 * Each repeated MARKET child adds one Market; if there are none, the list is set to empty
		 * after parsing.
		 */
		private ArrayList<Market> MARKET;

		public String getIp() {
			return IP;
		}

		public int getPort() {
			// Falls back to -1 through the second argument of strToInt.
			return StrConvertTool.strToInt(PORT, -1);
		}

		public String getHttpUrl() {
			return HTTPURL;
		}

		public String getFileUrl() {
			return FILEURL;
		}

		public String getF10Url() {
			return F10URL;
		}

		public String getHuibaUrl() {
			return HUIBAURL;
		}

		public String getShareUrl() {
			return SHAREURL;
		}

		public ArrayList<Market> getMarketList() {
			return MARKET;
		}
	}

	/**
	 * 行情服务器上的一个市场
	 */
	public static class Market {
		/**
		 * Platform market number, converted by getMarketID.
		 */
		private String MARKETID;
		/** 行情服务器的市场编号 */
		private String HQMARKETID;
		/** 框架交易类型 */
		private String TRADETYPE;
		private String NAME;
		private String LOGO;

		public int getMarketID() {
			return StrConvertTool.strToInt(MARKETID);
		}

		public String getHqMarketID() {
			return HQMARKETID;
		}

		public int getTradeType() {
			return StrConvertTool.strToInt(TRADETYPE);
		}

		public String getName() {
			return NAME;
		}

		public String getLogo() {
			return LOGO;
		}
	}
}
