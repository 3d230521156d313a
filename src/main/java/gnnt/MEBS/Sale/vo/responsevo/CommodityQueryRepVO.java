/*
 * Response to the commodity query. RESULT gives the return code, the message and the reported
 * record total, and RESULTLIST wraps the commodity rows. Rows of this type fill the commodity map
 * in MemoryData, which CommodityInfoUtil reads for names and sorted lists. Each row keeps raw text
 * and parses prices, fees, quantities and codes on every getter call.
 */
package gnnt.MEBS.Sale.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 商品查询应答
 */
public class CommodityQueryRepVO extends RepVO
{
	private CommodityQueryRepResult RESULT;
	private CommodityQueryResultList RESULTLIST;

	public CommodityQueryRepResult getResult()
	{
		return RESULT;
	}

	public CommodityQueryResultList getResultList()
	{
		return RESULTLIST;
	}

	public class CommodityQueryRepResult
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

		/**
		 * The total as sent in the response, not counted from the list.
		 */
		public int getTotalRecords()
		{
			return StrConvertTool.strToInt(TTLREC);
		}
	}

	public class CommodityQueryResultList
	{
		private ArrayList<M_CommodityInfo> REC;

		public ArrayList<M_CommodityInfo> getCommodityList()
		{
			return REC;
		}
	}

	/**
	 * A non-static inner class, so creating one needs an enclosing CommodityQueryRepVO.
	 */
	public class M_CommodityInfo
	{
		private String CO_I; // 商品代码
		private String CO_N; // 商品名称
		private String PREV_CLEAR; // 昨结算价
		private String CTRT_SIZE; // 交易单位
		private String COMM_TYPE; // 手续费类型：1 按成交金额的百分比，2 按数量
		private String SPREAD; // 最小变动价位
		private String SPREAD_UP; // 涨幅上限
		private String SPREAD_DOWN; // 跌幅下限
		private String BILL_REGISTER_FEES; // 仓单注册费
		private String BILL_UN_REGISTER_FEES; // 仓单注销费
		private String QUANTITY; // 发行数量
		private String OQUANTITY; // 流通数量
		private String BOPEN_COMM; // 买入手续费
		private String SELL_CHANGE_BAIL; // 卖出保证金
		private String STATUS; // 商品状态
		private String DELIVERY_DATE; // 交收日期
		private String ISSUE_SERVICE_FEES; // 发行服务费

		public String getCommodityID()
		{
			return CO_I;
		}

		public String getCommodityName()
		{
			return CO_N;
		}

		public double getPrevClear()
		{
			return StrConvertTool.strToDouble(PREV_CLEAR);
		}

		public double getCtrtSize()
		{
			return StrConvertTool.strToDouble(CTRT_SIZE);
		}

		public short getCommType()
		{
			// The code can be shown as text through CommodityInfoUtil.getValueByID(COMM_TYPE,
			// ...).
			return StrConvertTool.strToShort(COMM_TYPE);
		}

		public double getSpread()
		{
			return StrConvertTool.strToDouble(SPREAD);
		}

		public double getSpreadUp()
		{
			return StrConvertTool.strToDouble(SPREAD_UP);
		}

		public double getSpreadDown()
		{
			return StrConvertTool.strToDouble(SPREAD_DOWN);
		}

		public double getBillRegisterFees()
		{
			return StrConvertTool.strToDouble(BILL_REGISTER_FEES);
		}

		public double getBillUnRegisterFees()
		{
			return StrConvertTool.strToDouble(BILL_UN_REGISTER_FEES);
		}

		public long getQuantity()
		{
			return StrConvertTool.strToLong(QUANTITY);
		}

		public long getOQuantity()
		{
			return StrConvertTool.strToLong(OQUANTITY);
		}

		public double getBOpenComm()
		{
			return StrConvertTool.strToDouble(BOPEN_COMM);
		}

		public double getSellChangeBail()
		{
			return StrConvertTool.strToDouble(SELL_CHANGE_BAIL);
		}

		public short getStatus()
		{
			// Can be shown as text through the COMMODITY_STATUE table in CommodityInfoUtil.
			return StrConvertTool.strToShort(STATUS);
		}

		/**
		 * Returned as text and not parsed into a date.
		 */
		public String getDeliveryDate()
		{
			return DELIVERY_DATE;
		}

		public double getIssueServiceFees()
		{
			return StrConvertTool.strToDouble(ISSUE_SERVICE_FEES);
		}
	}
}
