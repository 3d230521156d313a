/*
 * Models the issued-commodity list reply. RESULT gives the return code, message and total record
 * count. RESULTLIST wraps REC, one M_IssueInfo per commodity with code, name, issue price, issue
 * size and subscription dates. Values stay strings and are parsed on each getter call.
 */
package gnnt.MEBS.Sale.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 发行商品查询应答
 */
public class IssueCommodityRepVO extends RepVO
{
	private IssueCommodityRepResult RESULT;
	private IssueCommodityResultList RESULTLIST;

	public IssueCommodityRepResult getResult()
	{
		return RESULT;
	}

	public IssueCommodityResultList getResultList()
	{
		return RESULTLIST;
	}

	public class IssueCommodityRepResult
	{
		private String RETCODE; // 返回码
		private String MESSAGE;
		private String TTLREC; // 记录总数

		public long getRetcode()
		{
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage()
		{
			return MESSAGE;
		}

		public int getTotalRecord()
		{
			return StrConvertTool.strToInt(TTLREC);
		}
	}

	public class IssueCommodityResultList
	{
		private ArrayList<M_IssueInfo> REC;

		public ArrayList<M_IssueInfo> getIssueInfoList()
		{
			return REC;
		}
	}

	/**
	 * This M_IssueInfo is a different type from the same-named inner classes of the order and
	 * trade query replies, so code handling several of them must qualify it by its outer class.
	 */
	public class M_IssueInfo
	{
		private String CO_I; // 商品代码
		private String CO_N; // 商品名称
		private String ISSUE_PRICE; // 发行价格
		private String ISSUE_QTY; // 发行数量
		private String START_DATE; // 申购开始日期
		private String END_DATE; // 申购结束日期

		public String getCommodityID()
		{
			return CO_I;
		}

		public String getCommodityName()
		{
			return CO_N;
		}

		public double getIssuePrice()
		{
			return StrConvertTool.strToDouble(ISSUE_PRICE);
		}

		public double getIssueQTY()
		{
			return StrConvertTool.strToDouble(ISSUE_QTY);
		}

		public String getStartDate()
		{
			return START_DATE;
		}

		public String getEndDate()
		{
			return END_DATE;
		}
	}
}
