/*
 * Receives the market list reply: HTTPCommunicate fills RESULT and RESULTLIST from elements of
 * those names, and each REC element becomes one MarketInfo.
 */
package gnnt.MEBS.FrameWork.zhyh.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 市场列表回应：每个市场的编号、名称和会员开户网址
 */
public class MarketResponseVO extends RepVO {
	private MarketResult RESULT;
	private MarketResultList RESULTLIST;

	public MarketResult getResult() {
		return RESULT;
	}

	public MarketResultList getResultList() {
		return RESULTLIST;
	}

	/**
	 * A non-static inner class, so HTTPCommunicate constructs it with the enclosing response VO as
	 * its outer instance.
	 */
	public class MarketResult {
		private String RETCODE;
		private String MESSAGE;

		public long getRetCode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}
	}

	public class MarketResultList {
		/**
		 * Repeated REC elements are appended in document order.
		 */
		private ArrayList<MarketInfo> REC;

		public ArrayList<MarketInfo> getMarketInfoList() {
			return REC;
		}
	}

	/**
	 * Being static, it needs no outer instance, both when HTTPCommunicate builds it and when Gson
	 * rebuilds the cached list.
	 */
	public static class MarketInfo {
		private String MARKETID;
		private String NAME;
		private String ADDURL;

		public int getMarketID() {
			return StrConvertTool.strToInt(MARKETID);
		}

		public String getName() {
			return NAME;
		}

		public String getAddURL() {
			return ADDURL;
		}
	}
}
