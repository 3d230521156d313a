/*
 * Holds the reply to a reissue confirmation as one nested result exposing the message and the
 * return code, converted from string to long on each call.
 */
package gnnt.MEBS.Sale.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class ReissueCommoditySureRepVO extends RepVO
{
	private ReissueCommoditySureResult RESULT;

	public ReissueCommoditySureResult getResult()
	{
		return RESULT;
	}
	
	public class ReissueCommoditySureResult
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
