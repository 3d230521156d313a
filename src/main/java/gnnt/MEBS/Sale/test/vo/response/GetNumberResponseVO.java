/*
 * Holds the reply to a request for a number, with one GetNumberResult that keeps the return code,
 * message and number as strings and converts them through StrConvertTool each time a getter is
 * called.
 */
package gnnt.MEBS.Sale.test.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class GetNumberResponseVO extends RepVO
{
   private GetNumberResult RESULT;

   public GetNumberResult getResult()
	{
		return this.RESULT;
	}
	
	public class GetNumberResult
	{
    
		private String RETCODE;
		
		private String MESSAGE;
		
		private String NUM;
		//获取号码返回值
		public long getRetCode()
		{
		    return StrConvertTool.strToLong(this.RETCODE);
		}
		 // 获取号码对应的返回消息
		public String getRetMessage()
		{
	      return this.MESSAGE;
		}
		
		//获取号码
		public String getNumber()
		{
			// A NUM of exactly "0" counts as no number, so callers get null both when it is absent
			// and when it is zero.
			if ((NUM == null) || (NUM.equals("0"))) 
			{
				return null;
		    }
			return this.NUM;
			}
		
		//获取号码类型
		 public int getNumberType()
		{
			if (this.NUM == null) 
			{
				return -1;
			}
			// Only the first character is parsed, so for "5123" the type is 5.
			return StrConvertTool.strToInt(this.NUM.substring(0, 1));
		}
     //获取号码里的值
		 public long getNumberN()
		 {
			 // Unlike getNumber, a NUM of "0" is not filtered here; -1 marks only a missing value.
			 if (this.NUM == null) {
			   return -1L;
			 }
			 return StrConvertTool.strToLong(this.NUM);
		  }
	}
}
