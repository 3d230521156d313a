/*
 * Models a pending order query reply as one nested result. It carries commodity code and name, a
 * start and end number range, a change flag, a snapshot count and time, a buy/sell value, a data
 * string and a tag. Numeric fields are stored as strings and reparsed to int or long by their
 * getters on every call.
 */
package gnnt.MEBS.Sale.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class PendingOrderQueryRepVO extends RepVO
{
	private PendingOrderQueryResult RESULT;
	
	
	
	public PendingOrderQueryResult getResult()
	{
		return RESULT;
	}




	public class PendingOrderQueryResult
	{
		private String RETCODE;
		private String MESSAGE;
		private String COI;		//商品代码
		private String CON;		//商品名称
		private String SN;		//起始号
		private String EN;		//结束号
		private String IC;		//是否有改变
		private String T;		//报价快照总个数
		private String ST;		//报价快照时间
		private String BS;
		private String DA;
		private String TAG;
		
		public long getRetcode()
		{
			return StrConvertTool.strToLong(RETCODE);
		}
		
		public String getRetMessage()
		{
			return MESSAGE;
		}
		
		public String getCommodityID()
		{
			return COI;
		}
		
		public String getCommodityName()
		{
			return CON;
		}
		
		public int getStartNO()
		{
			return StrConvertTool.strToInt(SN);
		}
		
		public int getEndNO()
		{
			return StrConvertTool.strToInt(EN);
		}
		
		/**
		 * Returns the change flag as an int rather than a boolean, so callers compare its value
		 * themselves.
		 */
		public int isChange()
		{
			return StrConvertTool.strToInt(IC);
		}
		
		
		public int getTotalRecordNum()
		{
			return StrConvertTool.strToInt(T);
		}
		
		public String getSnapshotTime()
		{
			return ST;
		}
		
		public int getBuySell()
		{
			return StrConvertTool.strToInt(BS);
		}
		
		public String getData()
		{
			return DA;
		}
		
		public String getTag()
		{
			return TAG;
		}
	}
}
