/*
 * Wraps the reply to setting a trading password: one nested result with the message text and a
 * return code string converted to a long on each call.
 */
package gnnt.MEBS.Sale.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

	 /**
	  * 设置交易密码应答
	  */
	 public class SetPasswordRepVO extends RepVO
	 {
		
			private SetPasswordResult RESULT;
			
			public SetPasswordResult getResult()
			{
				return RESULT;
			}
			
			public class SetPasswordResult
			{
				private String RETCODE;	// 返回码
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
