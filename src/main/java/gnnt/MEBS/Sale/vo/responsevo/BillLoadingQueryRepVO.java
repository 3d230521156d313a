/*
 * Response to the bill-of-loading query: RESULT gives the return code and message, and RESULTLIST
 * holds one record per bill. IDs, names and dates stay text. Quantity, weight, status and the
 * chosen-number flag are parsed on each getter call.
 */
package gnnt.MEBS.Sale.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 提货单查询应答
 */
public class BillLoadingQueryRepVO extends RepVO
{
	private BillLoadingQueryRepResult RESULT;
	private BillLoadingQueryResultList RESULTLIST;

	public BillLoadingQueryRepResult getResult()
	{
		return RESULT;
	}

	public BillLoadingQueryResultList getResultList()
	{
		return RESULTLIST;
	}

	public class BillLoadingQueryRepResult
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

	public class BillLoadingQueryResultList
	{
		private ArrayList<BillLoadingQueryInfo> REC;

		public ArrayList<BillLoadingQueryInfo> getRecords()
		{
			return REC;
		}
	}

	public class BillLoadingQueryInfo
	{
		private String BILL_ID; // 提货单号
		private String CO_I; // 商品代码
		private String CO_N; // 商品名称
		private String WAREHOUSE_NAME; // 仓库名称
		private String DELIVERY_DATE; // 提货日期
		private String REGISTER_DATE; // 申请日期
		private String DELIVERY_QUANTITY; // 提货数量
		private String DELIVERY_RATE; // 提货重量
		private String BILL_LOADING_STATUE; // 提货单状态
		private String IS_NOT; // 是否已选号：1 是

		public String getBillLoadingID()
		{
			return BILL_ID;
		}

		public String getCommodityID()
		{
			return CO_I;
		}

		public String getCommodityName()
		{
			return CO_N;
		}

		public String getWarehouseName()
		{
			return WAREHOUSE_NAME;
		}

		public String getDeliveryDate()
		{
			return DELIVERY_DATE;
		}

		public String getRegisterDate()
		{
			return REGISTER_DATE;
		}

		public long getDeliveryQuantity()
		{
			return StrConvertTool.strToLong(DELIVERY_QUANTITY);
		}

		public long getDeliveryRate()
		{
			return StrConvertTool.strToLong(DELIVERY_RATE);
		}

		public short getBillLoadingStatue()
		{
			// The code can be turned into display text with
			// CommodityInfoUtil.getValueByID(BILLLOADING_STATUE, ...).
			return StrConvertTool.strToShort(BILL_LOADING_STATUE);
		}

		public short getIsNot()
		{
			return StrConvertTool.strToShort(IS_NOT);
		}
	}
}
