/*
 * Carries an order cancellation reply as a single nested result object exposing the message text
 * and a numeric return code parsed from its string field.
 */
package gnnt.MEBS.Sale.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 委托撤单应答
 *
 */
	public class OrderCancelRepVO extends RepVO
	{
		private OrderRepResult RESULT;

		public OrderRepResult getResult()
		{
			return RESULT;
		}
		public class OrderRepResult 
		{
			private String RETCODE; // 返回码
			private String MESSAGE;
			
			public long getRetcode() 
			{
				return StrConvertTool.strToLong(RETCODE);
			}
			
			public String getRetMessage() 
			{
				return MESSAGE;
			}
		}
		
	}
