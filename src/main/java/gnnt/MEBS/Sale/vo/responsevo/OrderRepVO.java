/*
 * Represents an order placement reply through one nested result that exposes the message as text
 * and the return code as a long converted from its string.
 */
package gnnt.MEBS.Sale.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 委托应答
 *
 */
	public class OrderRepVO extends RepVO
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
