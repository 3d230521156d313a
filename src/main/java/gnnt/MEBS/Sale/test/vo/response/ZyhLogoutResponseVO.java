/*
 * Holds the reply to a logout: one LogoutResult whose return code is parsed to a long on each read
 * and whose message is returned as stored.
 */
package gnnt.MEBS.Sale.test.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class ZyhLogoutResponseVO extends RepVO
{
  private LogoutResult RESULT;

  public LogoutResult getResult() 
  {
    return this.RESULT;
  }

  public class LogoutResult 
  {
    private String RETCODE;
    private String MESSAGE;
    public LogoutResult() 
    {}

    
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
