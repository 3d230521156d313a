/*
 * Holds the reply to a login encryption request, with one UserLoginResult that carries the return
 * code, message and two encryption strings.
 */
package gnnt.MEBS.Sale.test.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class TradeLoginGetEncryptionRepVO extends RepVO
{
  private UserLoginResult RESULT;
  
  public class UserLoginResult
  {
	private String RETCODE;	
	private String ENCRYPTION;	
	private String VALIDATEENCRYPT;	
	private String MESSAGE;
	public long getRetcode()
	{
		return StrConvertTool.strToLong(this.RETCODE);
	}
	public String getMessage()
	{
		return this.MESSAGE;
	}
	public String getRETCODE()
	{
		// Returns RETCODE as the raw string, whereas getRetcode parses it to a long.
		return RETCODE;
	}
	public void setRETCODE(String rETCODE)
	{
		RETCODE = rETCODE;
	}
	/**
	 * The DLJMC accessors read and write the ENCRYPTION field, and the JYJMC accessors read and
	 * write VALIDATEENCRYPT.
	 */
	public String getDLJMC()
	{
		return ENCRYPTION;
	}
	public void setDLJMC(String dLJMC)
	{
		ENCRYPTION = dLJMC;
	}
	public String getJYJMC()
	{
		return VALIDATEENCRYPT;
	}
	public void setJYJMC(String jYJMC)
	{
		VALIDATEENCRYPT = jYJMC;
	}
  }

  
  public UserLoginResult getResult()
  {
    return this.RESULT;
  }
}
