/*
 * Holds the reply to a logon: one LogonResult with the return code, message and the user's ID,
 * name, phone, mail and PIN code. The return code is parsed to a long when read, and the rest are
 * returned as stored strings.
 */
package gnnt.MEBS.Sale.test.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class ZyhLogonResponseVO extends RepVO
{
  private LogonResult RESULT;
  
  public LogonResult getResult() 
  {
    return this.RESULT;
  }
  
  public class LogonResult 
  {
	  private String RETCODE;
	  private String MESSAGE;
	  private String USERID;
	  private String NAME;
	  private String PHONE;
	  private String MAIL;
	  private String PINSCODE;
	  public LogonResult() 
	  {}
 
    
	  public long getRetCode() 
	  {
		  return StrConvertTool.strToLong(this.RETCODE);
	  }
    
	  public String getRetMessage() 
	  {
		  return this.MESSAGE;
	  }
    
	  public String getUserID() 
	  {
		  return this.USERID;
	  }
    
	  public String getName() 
	  {
		  return this.NAME;
	  }
    
	  public String getPhone() 
	  {
		  return this.PHONE;
	  }
    
	  public String getMail() 
	  {
		  return this.MAIL;
	  }
    
	  public String getPinsCode() 
	  {
		  return this.PINSCODE;
	  }
   
	  /**
	   * This is the only setter in LogonResult; it overwrites PINSCODE, which getPinsCode then
	   * returns.
	   */
	  public void setPinsCode(String pINSCODE) 
	  {
		  this.PINSCODE = pINSCODE;
	  }
  }
}
