/*
 * Holds the reply to a user login: one UserLoginResult with the return code, message and account
 * details such as module ID, last login time and IP, name and a random key. Only the return code
 * is converted, parsed to a long on each call, and every other getter returns its stored string
 * unchanged.
 */
package gnnt.MEBS.Sale.test.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class UserLoginRepVO extends RepVO
{
  private UserLoginResult RESULT;
  
  public class UserLoginResult
  {
	  private String RETCODE;
	
	  private String MESSAGE;
	
	  private String HAS_P;
	
	  private String U;
	
	  private String MODULE_ID;
	
	  private String LAST_TIME;
	
	  private String LAST_IP;
	
	  private String CHG_PWD;
	
	  private String NAME;
	
	  private String RANDOM_KEY;
	
	  public UserLoginResult()
	  {
	  }
	
	  public long getRetcode()
	  {
	    return StrConvertTool.strToLong(this.RETCODE);
	  }
	
	  public String getMessage()
	  {
	    return this.MESSAGE;
	  }
	
	  public String getModuleID()
	  {
	    return this.MODULE_ID;
	  }
	
	  public String getLastTime()
	  {
	    return this.LAST_TIME;
	  }
	
	  public String getLastIP()
	  {
	    return this.LAST_IP;
	  }
	
	  /**
	   * Returns CHG_PWD as a raw string; this getter does not check its value.
	   */
	  public String getChangePwd()
	  {
	    return this.CHG_PWD;
	  }
	
	  public String getName()
	  {
	    return this.NAME;
	  }
	
	  public String getHasPwd()
	  {
	    // HAS_P comes back as its raw string, not as a boolean.
	    return this.HAS_P;
	  }
	
	  /**
	   * The trader ID is read from the field U.
	   */
	  public String getTraderId()
	  {
	    return this.U;
	  }
	
	  public String getRandomKey()
	  {
	    return this.RANDOM_KEY;
	  }
  }
  
  public UserLoginResult getResult()
  {
    return this.RESULT;
  }
}
