/*
 * Response listing the warehouses where a firm holds goods. RESULT gives the return code, the
 * message and the reported record total. Each record in RESULTLIST gives the warehouse ID and name
 * as text and two quantities parsed to longs.
 */
package gnnt.MEBS.Sale.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 交易商持仓仓库查询应答
 */
public class FirmHoldingWarehouseQueryRepVO extends RepVO
{
	private FirmHoldingWarehouseQueryRepResult RESULT;
	private FirmHoldingWarehouseQueryResultList RESULTLIST;

	public FirmHoldingWarehouseQueryRepResult getResult()
	{
		return RESULT;
	}

	public FirmHoldingWarehouseQueryResultList getResultList()
	{
		return RESULTLIST;
	}

	public class FirmHoldingWarehouseQueryRepResult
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

	public class FirmHoldingWarehouseQueryResultList
	{
		private ArrayList<FirmHoldingWarehouseQueryInfo> REC;

		public ArrayList<FirmHoldingWarehouseQueryInfo> getRecords()
		{
			return REC;
		}
	}

	public class FirmHoldingWarehouseQueryInfo
	{
		private String WARE_HOUSE_ID; // 仓库代码
		private String WARE_HOUSE_NAME; // 仓库名称
		private String HOLDING; // 持仓数量
		private String WARE_HOUSE_QUANTITY; // 仓库可提数量

		public String getWareHouseID()
		{
			return WARE_HOUSE_ID;
		}

		public String getWareHouseName()
		{
			return WARE_HOUSE_NAME;
		}

		public long getHolding()
		{
			// The holding and the quantity available at the warehouse are separate values, and
			// each is parsed on its own call.
			return StrConvertTool.strToLong(HOLDING);
		}

		public long getWareHouseQuantity()
		{
			return StrConvertTool.strToLong(WARE_HOUSE_QUANTITY);
		}
	}
}
