/*
 * Holds the reply to a user logoff: one UserLogoffResult whose return code is parsed to a long
 * when read and whose message is returned as stored.
 */
package gnnt.MEBS.Sale.test.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class UserLogoffRepVO extends RepVO
{
  private UserLogoffResult RESULT;
  
  public class UserLogoffResult
  {
	  private String RETCODE;	
	  private String MESSAGE;
	
	  public UserLogoffResult()
	  {
	  }
	
	  public long getRetCode()
	  {
	    return StrConvertTool.strToLong(this.RETCODE);
	  }
	  
	  public String getRetMessage()
	  {
	    return this.MESSAGE;
	  }
  }
  
  public UserLogoffResult getResult()
  {
    return this.RESULT;
  }

  
}
