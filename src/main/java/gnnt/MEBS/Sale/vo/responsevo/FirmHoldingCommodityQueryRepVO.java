/*
 * Response listing the commodities a firm holds. RESULT gives the return code, the message and the
 * reported record total. Each record in RESULTLIST gives the commodity ID and name, the delivery
 * unit, the earliest delivery date and the minimum delivery quantity.
 */
package gnnt.MEBS.Sale.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 交易商持仓商品查询应答
 */
public class FirmHoldingCommodityQueryRepVO extends RepVO
{
	private FirmHoldingCommodityQueryRepResult RESULT;
	private FirmHoldingCommodityQueryResultList RESULTLIST;

	public FirmHoldingCommodityQueryRepResult getResult()
	{
		return RESULT;
	}

	public FirmHoldingCommodityQueryResultList getResultList()
	{
		return RESULTLIST;
	}

	public class FirmHoldingCommodityQueryRepResult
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

		public int getTotalRecords()
		{
			// The total as sent in the response, not counted from the records.
			return StrConvertTool.strToInt(TTLREC);
		}
	}

	public class FirmHoldingCommodityQueryResultList
	{
		private ArrayList<FirmHoldingCommodityQueryInfo> REC;

		public ArrayList<FirmHoldingCommodityQueryInfo> getRecords()
		{
			return REC;
		}
	}

	public class FirmHoldingCommodityQueryInfo
	{
		private String CO_I; // 商品代码
		private String CO_N; // 商品名称
		private String DELIVERY_UNIT; // 提货单位
		private String START_EARLY_DATE; // 最早提货日期 yyyy-MM-dd
		private String MIN_DELIVERY_UNIT; // 最小提货单位数量

		public String getCommodityID()
		{
			return CO_I;
		}

		public String getCommodityName()
		{
			return CO_N;
		}

		public String getDeliveryUnit()
		{
			return DELIVERY_UNIT;
		}

		public String getStartEarlyDate()
		{
			// Callers must parse this themselves if they need a date.
			return START_EARLY_DATE;
		}

		public int getMinDeliveryUnit()
		{
			// Parsed to an int on every call.
			return StrConvertTool.strToInt(MIN_DELIVERY_UNIT);
		}
	}
}
