/*
 * Models the subscription-order query reply. RESULT has only the return code and message, with no
 * record count, and RESULTLIST wraps REC, one M_IssueInfo per order. Each order gives the
 * commodity, order number, time, settlement date, the range of allocated numbers, quantity, price,
 * frozen and refunded money and fees, and a state code. Values stay strings, and numeric getters
 * parse them through StrConvertTool on each call.
 */
package gnnt.MEBS.Sale.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 申购委托查询应答
 */
public class IssueOrderQueryRepVO extends RepVO
{
	private IssueOrderQueryRepResult RESULT;
	private IssueOrderQueryResultList RESULTLIST;

	public IssueOrderQueryRepResult getResult()
	{
		return RESULT;
	}

	public IssueOrderQueryResultList getResultList()
	{
		return RESULTLIST;
	}

	public class IssueOrderQueryRepResult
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

	public class IssueOrderQueryResultList
	{
		private ArrayList<M_IssueInfo> REC;

		public ArrayList<M_IssueInfo> getIssueInfoList()
		{
			return REC;
		}
	}

	public class M_IssueInfo
	{
		private String CO_I; // 商品代码
		private String CO_N; // 商品名称
		private String OR_N; // 委托号
		private String TIME; // 委托时间
		private String BALANCE_DATE; // 结算日期
		private String START_NUMBER; // 起始配号
		private String END_NUMBER; // 结束配号
		private String ISSUE_QTY; // 申购数量
		private String ISSUE_PRICE; // 发行价格
		private String IC; // 冻结货款
		private String BACK_IC; // 退还货款
		private String ICF; // 冻结手续费
		private String BACK_ICF; // 退还手续费
		private String STA; // 委托状态

		public String getCommodityID()
		{
			return CO_I;
		}

		public String getCommodityName()
		{
			return CO_N;
		}

		public String getOrderNO()
		{
			return OR_N;
		}

		public String getTime()
		{
			return TIME;
		}

		public String getBalanceDate()
		{
			return BALANCE_DATE;
		}

		/**
		 * Allocation numbers stay strings, so leading zeros are kept as received.
		 */
		public String getStartNumber()
		{
			return START_NUMBER;
		}

		public String getEndNumber()
		{
			return END_NUMBER;
		}

		/**
		 * Quantity parses to long here, whereas the trade query reply parses its quantity as
		 * double.
		 */
		public long getIssueQTY()
		{
			return StrConvertTool.strToLong(ISSUE_QTY);
		}

		public double getIssuePrice()
		{
			return StrConvertTool.strToDouble(ISSUE_PRICE);
		}

		public double getIC()
		{
			return StrConvertTool.strToDouble(IC);
		}

		/**
		 * Frozen and refunded amounts are separate values, and no net figure is computed here.
		 */
		public double getBackIC()
		{
			return StrConvertTool.strToDouble(BACK_IC);
		}

		public double getICF()
		{
			return StrConvertTool.strToDouble(ICF);
		}

		public double getBackICF()
		{
			return StrConvertTool.strToDouble(BACK_ICF);
		}

		public short getState()
		{
			return StrConvertTool.strToShort(STA);
		}
	}
}
