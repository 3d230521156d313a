/*
 * Wraps the reply to an online distribution submitted without a confirmation step as one nested
 * result with a message and a long return code parsed from string.
 */
package gnnt.MEBS.Sale.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 *  在线配货(不需要确认)应答
 * 
 */
	public class SubmitOnlineDistributionRepVO extends RepVO
	{
		private SubmitOnlineDistributionResult RESULT;

		public SubmitOnlineDistributionResult getResult()
		{
			return RESULT;
		}
		public class SubmitOnlineDistributionResult 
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
