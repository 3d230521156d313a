/*
 * Holds the reply to a pickup application as one nested result giving the message and the return
 * code, parsed to long from its string.
 */
package gnnt.MEBS.Sale.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 提货申请
 */
	public class SubmitLabelledRepVO extends RepVO 
	{
		private SubmitLabelledResult RESULT;

		public SubmitLabelledResult getResult() 
		{
			return RESULT;
		}

		public class SubmitLabelledResult 
		{
			private String RETCODE;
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
