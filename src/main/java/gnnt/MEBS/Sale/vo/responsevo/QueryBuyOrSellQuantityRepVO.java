/*
 * Holds a buy or sell quantity query reply: a nested result with a message, a return code
 * converted to long, and a quantity parsed as a double on each call, so fractional quantities are
 * kept.
 */
package gnnt.MEBS.Sale.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

	/**
	 * 查询买入或卖出数量应答
	 *
	 */
	public class QueryBuyOrSellQuantityRepVO extends RepVO
	{
		private QueryBuyOrSellQuantityRepResult RESULT;

		public QueryBuyOrSellQuantityRepResult getResult()
		{
			return RESULT;
		}


		public class QueryBuyOrSellQuantityRepResult
		{
			private String RETCODE; // 返回码
			private String MESSAGE;
			private String QUANTITY;
			
			public long getRetcode() 
			{
				return StrConvertTool.strToLong(RETCODE);
			}
			
			public String getRetMessage() 
			{
				return MESSAGE;
			}
			
			public double getQuantity()
			{
				return StrConvertTool.strToDouble(QUANTITY);
			}
		}

	}
