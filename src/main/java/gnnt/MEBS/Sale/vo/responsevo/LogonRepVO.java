/*
 * Wraps the login reply in one nested RESULT object whose string fields are exposed through
 * getters. Only the return code is converted, to a long; the other values are returned as the
 * strings received.
 */
package gnnt.MEBS.Sale.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 登录应答
 * 
 */
	public class LogonRepVO extends RepVO 
	{
		private LogonRepResult RESULT;

		public LogonRepResult getResult()
		{
			return RESULT;
		}
		/**
		 * Non-static inner class, so each instance is tied to an enclosing LogonRepVO.
		 */
		public class LogonRepResult 
		{
			private String RETCODE; // 返回码
			private String MESSAGE;
			private String MODULE_ID;
			private String LAST_TIME;
			private String LAST_IP;
			private String CHG_PWD;
			private String NAME;
			
			public long getRetcode() 
			{
				return StrConvertTool.strToLong(RETCODE);
			}
			
			public String getRetMessage() 
			{
				return MESSAGE;
			}
			
			public String getModuleID() 
			{
				return MODULE_ID;
			}
			
			public String getLastTime() 
			{
				return LAST_TIME;
			}
			
			public String getLastIP() 
			{
				return LAST_IP;
			}
			
			public String getChgPWD() 
			{
				return CHG_PWD;
			}
			
			public String getName() 
			{
				return NAME;
			}
			
		}
	}
