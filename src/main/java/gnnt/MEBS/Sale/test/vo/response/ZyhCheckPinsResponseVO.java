/*
 * Holds the reply to a PIN check: one CheckPinsResult with the return code, message and the user's
 * ID, name, phone, mail and source. The return code and source are parsed to numbers on each read,
 * and the other getters return the stored strings.
 */
package gnnt.MEBS.Sale.test.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class ZyhCheckPinsResponseVO extends RepVO
{
  private CheckPinsResult RESULT;

  public CheckPinsResult getResult() 
  {
    return this.RESULT;
  }

  public class CheckPinsResult 
  {
    private String SOURCE;
    private String MAIL;
    private String PHONE;
    private String NAME;
    private String USERID;
    private String MESSAGE;
    private String RETCODE;

    public CheckPinsResult() 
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

    public int getSource() 
    {
      // SOURCE is parsed to an int through StrConvertTool on every call, unlike the string getters
      // above.
      return StrConvertTool.strToInt(this.SOURCE);
    }

    public String toString() 
    {
      // Prints the raw field strings, so RETCODE and SOURCE appear as stored rather than parsed,
      // and any field that is not set prints as null.
      return "CheckPinsResult [RETCODE=" + this.RETCODE + ", MESSAGE=" + this.MESSAGE + ", USERID=" + this.USERID + ", NAME=" + this.NAME + ", PHONE=" + this.PHONE + ", MAIL=" + 
        this.MAIL + ", SOURCE=" + this.SOURCE + "]";
    }
  }
}
