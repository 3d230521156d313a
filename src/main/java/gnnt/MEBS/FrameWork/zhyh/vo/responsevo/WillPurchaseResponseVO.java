/*
 * Receives the upcoming subscription list: each REC element under RESULTLIST becomes one
 * WillPurchaseInfo, and numeric values stay as text until their getters convert them.
 */
package gnnt.MEBS.FrameWork.zhyh.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 新品申购预告回应：每条记录是一个市场在某申购日的一个商品
 */
public class WillPurchaseResponseVO extends RepVO {
	private WillPurchaseResult RESULT;
	private WillPurchaseResultList RESULTLIST;

	public WillPurchaseResult getResult() {
		return RESULT;
	}

	public WillPurchaseResultList getResultList() {
		return RESULTLIST;
	}

	public class WillPurchaseResult {
		private String RETCODE;
		private String MESSAGE;

		public long getRetCode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}
	}

	public class WillPurchaseResultList {
		private ArrayList<WillPurchaseInfo> REC;

		public ArrayList<WillPurchaseInfo> getWillPurchaseList() {
			return REC;
		}
	}

	/**
	 * Static, so it needs no outer instance when built from a REC element.
	 */
	public static class WillPurchaseInfo {
		/** 申购日期 */
		private String SGRQ;
		private String MARKETNAME;
		private String LOGO;
		private String SHOPNAME;
		private String SHOPCODE;
		/** 发行价 */
		private String FXJ;
		/** 申购数量 */
		private String PURCHASECOUNT;
		/** 入库数量 */
		private String RKCOUNT;
		/** 上市日期 */
		private String SCRQ;

		public String getSGRQ() {
			return SGRQ;
		}

		public String getMarketName() {
			return MARKETNAME;
		}

		public String getLogo() {
			return LOGO;
		}

		public String getShopName() {
			return SHOPNAME;
		}

		public String getShopCode() {
			return SHOPCODE;
		}

		public Double getFXJ() {
			// Returns null without converting when FXJ was absent, so a missing issue price stays
			// distinguishable from any converted value.
			return FXJ == null ? null : StrConvertTool.strToDouble(FXJ);
		}

		public long getPurchaseCount() {
			return StrConvertTool.strToLong(PURCHASECOUNT);
		}

		public long getRKCount() {
			return StrConvertTool.strToLong(RKCOUNT);
		}

		public String getSCRQ() {
			return SCRQ;
		}
	}
}
