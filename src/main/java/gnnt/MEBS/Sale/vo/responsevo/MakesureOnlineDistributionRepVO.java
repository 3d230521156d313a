/*
 * Holds the reply to an online distribution confirmation as one nested result with a message
 * string and a return code, which getRetcode converts to a long on each call.
 */
package gnnt.MEBS.Sale.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 在线配货确认应答
 */
	public class MakesureOnlineDistributionRepVO extends RepVO
	{
		private MakesureOnlineDistributionResult RESULT;

		public MakesureOnlineDistributionResult getResult()
		{
			return RESULT;
		}
		public class MakesureOnlineDistributionResult 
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
