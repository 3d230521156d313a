/*
 * Holds the reply to a request for an activation code: one GetActiveCodeResult with a return code,
 * parsed to a long when read, and a message.
 */
package gnnt.MEBS.Sale.test.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class ZyhGetActiveCodeResponseVO extends RepVO
{
	private GetActiveCodeResult RESULT;
  
	public GetActiveCodeResult getResult() 
	{
		return this.RESULT;
	}
  
	public class GetActiveCodeResult 
	{
		private String RETCODE;
		private String MESSAGE;
    
		public long getRetCode() 
		{
			return StrConvertTool.strToLong(this.RETCODE);
		}
    
		public String getRetMessage() 
		{
			return this.MESSAGE;
		}
	}
}
