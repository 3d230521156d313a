/*
 * Wraps the detail reply for one issued commodity. RESULT holds the return code and message
 * alongside the code, name, price, issue size, subscription limits and step, subscription dates,
 * and the largest quantity still open to subscribe. Quantities are parsed as double rather than
 * long, so fractional values pass through unchanged.
 */
package gnnt.MEBS.Sale.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 发行商品详情应答
 */
public class IssueCommodityDetailRepVO extends RepVO
{
	private IssueCommodityDetailRepResult RESULT;

	public IssueCommodityDetailRepResult getResult()
	{
		return RESULT;
	}

	public class IssueCommodityDetailRepResult
	{
		private String RETCODE; // 返回码
		private String MESSAGE;
		private String CO_I; // 商品代码
		private String CO_N; // 商品名称
		private String ISSUE_PRICE; // 发行价格
		private String ISSUE_QTY; // 发行数量
		private String MIN_QUANTITY; // 最小申购数量
		private String MAX_QUANTITY; // 最大申购数量
		private String MIN_CHANGE_QUANTITY; // 最小变动数量
		private String START_DATE; // 申购开始日期
		private String END_DATE; // 申购结束日期
		private String MAX_ABLE_QUANTITY; // 可申购的最大数量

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

		public double getMinQuantity()
		{
			return StrConvertTool.strToDouble(MIN_QUANTITY);
		}

		public double getMaxQuantity()
		{
			return StrConvertTool.strToDouble(MAX_QUANTITY);
		}

		public double getMinChangeQuantity()
		{
			return StrConvertTool.strToDouble(MIN_CHANGE_QUANTITY);
		}

		public String getStartDate()
		{
			// Dates are returned as the raw strings from the reply, unparsed and unchecked.
			return START_DATE;
		}

		public String getEndDate()
		{
			return END_DATE;
		}

		/**
		 * This limit is separate from MAX_QUANTITY. Nothing here takes the smaller of the two, so
		 * a caller checking an amount must apply both.
		 */
		public double getMaxAbleQuantity()
		{
			return StrConvertTool.strToDouble(MAX_ABLE_QUANTITY);
		}
	}
}
