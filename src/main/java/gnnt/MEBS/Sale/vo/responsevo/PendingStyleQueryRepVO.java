/*
 * Models a reply describing trading features. The flags for direct buying, batch pickup, quotation
 * presence and trading mode become booleans by comparing their converted int with 1. The personal
 * centre and delivery URLs are returned as plain strings.
 */
package gnnt.MEBS.Sale.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class PendingStyleQueryRepVO extends RepVO
{
	private PendingStyleQueryResult RESULT;

	public PendingStyleQueryResult getResult()
	{
		return RESULT;
	}
	
	public class PendingStyleQueryResult
	{
		private String RETCODE;
		private String MESSAGE;
		private String BPS; //是否支持直接买入
		private String PZD; //是否支持	批量提货
		private String HCQ; //是否有报价，默认是1
		private String SHC; //商户个人中心的URL地址
		private String TS; //是否南方交易模式 0-否  1-是
		private String DLVR; //提货URL地址

		public long getRetcode()
		{
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage()
		{
			return MESSAGE;
		}
		
		
		
		/**
		 * @return 是否支持买入
		 */
		public boolean isSupportBuy()
		{
			return StrConvertTool.strToInt(BPS) == 1;
		}
		
		/**
		 * @return 是否支持批量提货
		 */
		public boolean isSupportBatchPicking()
		{
			return StrConvertTool.strToInt(PZD) == 1;
		}
		
		/**
		 * @return 是否有报价
		 */
		public boolean isHaveQuotation()
		{
			// Passes 1 as the second argument to strToInt, in line with the field note that this
			// flag is 1 by default. Any converted value other than 1 gives false.
			return StrConvertTool.strToInt(HCQ, 1) == 1;
		}
		
		/**
		 * @return 商户个人中心的URL地址
		 */
		public String getStoreURL()
		{
			return SHC;
		}
		
		/**
		 * @return 交易模式
		 */
		public boolean isNanFangMode()
		{
			return StrConvertTool.strToInt(TS, 0) == 1;
		}
		
		/**
		 * @return 提货URL地址
		 */
		public String getDeliveryURL()
		{
			return DLVR;
		}
	}

	
}
