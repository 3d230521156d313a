/*
 * Models the holding reply. RESULT holds the return code, message and total record count.
 * RESULTLIST wraps REC, one M_HoldingInfo per commodity, with held and frozen quantities, average
 * and latest price, floating profit or loss, and margin. Every value is a string that
 * StrConvertTool parses on each getter call.
 */
package gnnt.MEBS.Sale.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 持仓查询应答
 */
public class HoldingQueryRepVO extends RepVO
{
	private HoldingQueryRepResult RESULT;
	private HoldingQueryResultList RESULTLIST;

	public HoldingQueryRepResult getResult()
	{
		return RESULT;
	}

	public HoldingQueryResultList getResultList()
	{
		return RESULTLIST;
	}

	public class HoldingQueryRepResult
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

	public class HoldingQueryResultList
	{
		private ArrayList<M_HoldingInfo> REC;

		public ArrayList<M_HoldingInfo> getHoldingInfoList()
		{
			return REC;
		}
	}

	public class M_HoldingInfo
	{
		private String CO_I; // 商品代码
		private String SELL_HOLDING; // 卖方持仓数量（持有的货物）
		private String FROZEN_QUANTITY; // 卖出委托冻结的数量
		private String AVG_PRICE; // 持仓均价
		private String NEW_PRICE; // 最新价
		private String NEW_PRICE_LP; // 按最新价计算的浮动盈亏
		private String BAIL; // 保证金

		public String getCommodityID()
		{
			return CO_I;
		}

		public long getSellHolding()
		{
			return StrConvertTool.strToLong(SELL_HOLDING);
		}

		/**
		 * Held and frozen quantities are returned separately. Nothing here subtracts one from the
		 * other, so the caller must work out any amount left to sell.
		 */
		public long getFrozenQuantity()
		{
			return StrConvertTool.strToLong(FROZEN_QUANTITY);
		}

		public double getAvgPrice()
		{
			return StrConvertTool.strToDouble(AVG_PRICE);
		}

		public double getNewPrice()
		{
			return StrConvertTool.strToDouble(NEW_PRICE);
		}

		/**
		 * The floating figure arrives ready-made in the reply. It is not recomputed here from
		 * average price, latest price and quantity.
		 */
		public double getNewPriceLP()
		{
			return StrConvertTool.strToDouble(NEW_PRICE_LP);
		}

		public double getBail()
		{
			return StrConvertTool.strToDouble(BAIL);
		}
	}
}
