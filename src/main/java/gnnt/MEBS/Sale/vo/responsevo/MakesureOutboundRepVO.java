/*
 * Holds the reply to an outbound confirmation: a nested result whose return code string is
 * converted to a long on each call and whose message is returned unchanged.
 */
package gnnt.MEBS.Sale.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 确认出库应答
 *
 */
	public class MakesureOutboundRepVO extends RepVO
	{
		private MakesureOutboundResult RESULT;

		public MakesureOutboundResult getResult()
		{
			return RESULT;
		}
		public class MakesureOutboundResult 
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
