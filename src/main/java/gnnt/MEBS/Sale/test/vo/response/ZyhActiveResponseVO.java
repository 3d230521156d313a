/*
 * Holds the reply to an activation request: one ActiveResult with a return code parsed to a long
 * on each read, a message, and a PIN code.
 */
package gnnt.MEBS.Sale.test.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class ZyhActiveResponseVO extends RepVO
{
	private ActiveResult RESULT;
  
	public ActiveResult getResult() 
	{
		return this.RESULT;
	}
  
	public class ActiveResult 
	{
		private String RETCODE;
		private String MESSAGE;
		private String PINSCODE;
		public ActiveResult() 
		{}

   
    
		public long getRetCode() 
		{
			return StrConvertTool.strToLong(this.RETCODE);
		}
    
		public String getRetMessage() 
	    {
			return this.MESSAGE;
		}
    
		/**
		 * Returns the PINSCODE string unchanged.
		 */
		public String getPinCode() 
		{
			return this.PINSCODE;
		}
	}
}
