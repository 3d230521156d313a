/*
 * Models the holding-detail reply. RESULT carries the return code and message, and RESULTLIST
 * wraps REC, a list of M_HoldingDetailInfo rows with commodity code, quantity held, cost price and
 * margin. The rows are Comparable so the list can be ordered by code. Numbers stay strings until a
 * getter parses them.
 */
package gnnt.MEBS.Sale.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 持仓明细查询应答：每笔买入形成的一条持仓明细（全部卖出后持有数量为0）
 */
public class HoldingDetailRepVO extends RepVO
{
	private HoldingDetailRepResult RESULT;
	private HoldingDetailInfoResultList RESULTLIST;

	public HoldingDetailRepResult getResult()
	{
		return RESULT;
	}

	public HoldingDetailInfoResultList getResultList()
	{
		return RESULTLIST;
	}

	public class HoldingDetailRepResult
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
	}

	public class HoldingDetailInfoResultList
	{
		private ArrayList<M_HoldingDetailInfo> REC;

		public ArrayList<M_HoldingDetailInfo> getHoldingDetailInfoList()
		{
			return REC;
		}
	}

	/**
	 * 按商品代码排序，同一商品保持应答中的顺序
	 */
	public class M_HoldingDetailInfo implements Comparable<M_HoldingDetailInfo>
	{
		private String CO_I; // 商品代码
		private String HOLDING_SUM; // 持有数量
		private String PRICE; // 成本价
		private String BAIL; // 保证金

		public String getCommodityID()
		{
			return CO_I;
		}

		public long getHoldingSum()
		{
			return StrConvertTool.strToLong(HOLDING_SUM);
		}

		public double getPrice()
		{
			return StrConvertTool.strToDouble(PRICE);
		}

		public double getBail()
		{
			return StrConvertTool.strToDouble(BAIL);
		}

		@Override
		public int compareTo(M_HoldingDetailInfo another)
		{
			// String.valueOf turns a null code into the text "null", so a missing code sorts as
			// that word instead of throwing. For example, "A01" against "B02" gives a negative
			// result.
			return String.valueOf(CO_I).compareTo(String.valueOf(another.CO_I));
		}
	}
}
