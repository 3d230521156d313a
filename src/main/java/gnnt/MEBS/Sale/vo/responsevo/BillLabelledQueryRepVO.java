/*
 * Response listing numbers already chosen for a bill of loading. RESULT carries the return code
 * and message, and RESULTLIST wraps the records, each giving one number as text.
 */
package gnnt.MEBS.Sale.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 提货单已选号码查询应答
 */
public class BillLabelledQueryRepVO extends RepVO
{
	private BillLabelledQueryRepResult RESULT;
	private BillLabelledQueryResultList RESULTLIST;

	public BillLabelledQueryRepResult getResult()
	{
		return RESULT;
	}

	public BillLabelledQueryResultList getResultList()
	{
		return RESULTLIST;
	}

	public class BillLabelledQueryRepResult
	{
		private String RETCODE; // 返回码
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

	public class BillLabelledQueryResultList
	{
		private ArrayList<BillLabelledInfo> REC;

		public ArrayList<BillLabelledInfo> getRecords()
		{
			// Returns the held list itself, so changes made by a caller show up in this response.
			return REC;
		}
	}

	public class BillLabelledInfo
	{
		private String LABELLED; // 号码

		public String getLabelled()
		{
			return LABELLED;
		}
	}
}
