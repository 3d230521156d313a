/*
 * Models the subscription trade query reply. RESULT has only the return code and message.
 * RESULTLIST wraps REC, one M_IssueInfo per trade with commodity, time, settlement date, order and
 * trade numbers, quantity, price, fee, money and a trade category. Numeric values stay strings and
 * are parsed by StrConvertTool on every getter call.
 */
package gnnt.MEBS.Sale.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 申购成交查询应答
 */
public class IssueTradeQueryRepVO extends RepVO
{
	private IssueTradeQueryRepResult RESULT;
	private IssueTradeQueryResultList RESULTLIST;

	public IssueTradeQueryRepResult getResult()
	{
		return RESULT;
	}

	public IssueTradeQueryResultList getResultList()
	{
		return RESULTLIST;
	}

	public class IssueTradeQueryRepResult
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

	public class IssueTradeQueryResultList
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
		private String TIME; // 成交时间
		private String BALANCE_DATE; // 结算日期
		private String OR_N; // 委托号
		private String TR_N; // 成交号
		private String ISSUE_QTY; // 成交数量
		private String TRADE_PRICE; // 成交价格
		private String ICF; // 手续费
		private String IC; // 货款
		private String SE_CATEGORY; // 成交类别

		public String getCommodityID()
		{
			return CO_I;
		}

		public String getCommodityName()
		{
			return CO_N;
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
		 * Order and trade numbers stay strings, so they are returned exactly as received.
		 */
		public String getOrderNO()
		{
			return OR_N;
		}

		public String getTradeNo()
		{
			return TR_N;
		}

		/**
		 * Quantity parses as double in this reply.
		 */
		public double getIssueQTY()
		{
			return StrConvertTool.strToDouble(ISSUE_QTY);
		}

		public double getTradePrice()
		{
			return StrConvertTool.strToDouble(TRADE_PRICE);
		}

		public double getICF()
		{
			return StrConvertTool.strToDouble(ICF);
		}

		public double getIC()
		{
			return StrConvertTool.strToDouble(IC);
		}

		/**
		 * The category is returned as a raw short code, and this class gives no meaning to its
		 * values.
		 */
		public short getSECategory()
		{
			return StrConvertTool.strToShort(SE_CATEGORY);
		}
	}
}
