/*
 * Response to the bill-of-loading fee query. RESULT gives the return code and message, and
 * RESULTLIST holds one record per bill. Dates and firm data stay text, while the status and each
 * fee are parsed by StrConvertTool on every getter call.
 */
package gnnt.MEBS.Sale.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 提货费用查询应答
 */
public class BillLoadingCostQueryRepVO extends RepVO
{
	private BillLoadingCostQueryRepResult RESULT;
	private BillLoadingCostQueryResultList RESULTLIST;

	public BillLoadingCostQueryRepResult getResult()
	{
		return RESULT;
	}

	public BillLoadingCostQueryResultList getResultList()
	{
		return RESULTLIST;
	}

	public class BillLoadingCostQueryRepResult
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

	public class BillLoadingCostQueryResultList
	{
		private ArrayList<BillLoadingCostQueryInfo> REC;

		public ArrayList<BillLoadingCostQueryInfo> getRecords()
		{
			return REC;
		}
	}

	public class BillLoadingCostQueryInfo
	{
		private String BILL_ID; // 提货单号
		private String D_DATE; // 提货日期
		private String REGISTER_DATE; // 申请日期
		private String CHANGE_FIRM_ID; // 过户交易商代码
		private String CHANGE_FIRM_NAME; // 过户交易商名称
		private String BILL_STATUE; // 提货单状态
		private String BILL_LOADING_FEE; // 提货费
		private String INSURANCE_FEES; // 保险费
		private String CUSTODIAN_FEES; // 托管费
		private String STORAGE_CHARGES; // 仓储费

		public String getBillID()
		{
			return BILL_ID;
		}

		public String getDDate()
		{
			return D_DATE;
		}

		public String getRegisterDate()
		{
			return REGISTER_DATE;
		}

		public String getChangeFirmID()
		{
			return CHANGE_FIRM_ID;
		}

		public String getChangeFirmName()
		{
			return CHANGE_FIRM_NAME;
		}

		public short getBillStatue()
		{
			// Returned as a numeric code; no display text is attached in this class.
			return StrConvertTool.strToShort(BILL_STATUE);
		}

		public double getBillLoadingFee()
		{
			// Each fee is parsed separately, and no total is kept here.
			return StrConvertTool.strToDouble(BILL_LOADING_FEE);
		}

		public double getInsuranceFees()
		{
			return StrConvertTool.strToDouble(INSURANCE_FEES);
		}

		public double getCustodianFees()
		{
			return StrConvertTool.strToDouble(CUSTODIAN_FEES);
		}

		public double getStorageCharges()
		{
			return StrConvertTool.strToDouble(STORAGE_CHARGES);
		}
	}
}
