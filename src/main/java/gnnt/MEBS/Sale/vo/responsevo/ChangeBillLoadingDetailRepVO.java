/*
 * Response with the details of one bill-of-loading transfer, all held in RESULT. Next to the
 * return code and message it carries the bill, warehouse, commodity and transferring firm.
 * Quantity and unit count are parsed to doubles on each call, while the unit itself stays text.
 */
package gnnt.MEBS.Sale.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 提货单过户明细应答
 */
public class ChangeBillLoadingDetailRepVO extends RepVO
{
	private ChangeBillLoadingDetailRepResult RESULT;

	public ChangeBillLoadingDetailRepResult getResult()
	{
		return RESULT;
	}

	public class ChangeBillLoadingDetailRepResult
	{
		private String RETCODE; // 返回码
		private String MESSAGE;
		private String BILL_ID; // 提货单号
		private String W_N; // 仓库名称
		private String CO_I; // 商品代码
		private String CO_N; // 商品名称
		private String F_I; // 出让交易商代码
		private String F_N; // 出让交易商名称
		private String D_Q; // 提货数量
		private String D_R; // 提货单位数
		private String UNIT; // 提货单位

		public long getRetcode()
		{
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage()
		{
			return MESSAGE;
		}

		public String getBillID()
		{
			return BILL_ID;
		}

		public String getWareHouseName()
		{
			return W_N;
		}

		public String getCommodityID()
		{
			return CO_I;
		}

		public String getCommodityName()
		{
			return CO_N;
		}

		public String getFirmID()
		{
			return F_I;
		}

		public String getFirmName()
		{
			return F_N;
		}

		public double getDeliveryQuantity()
		{
			// Shown together with getUnit, for example a quantity of 2.0 beside its unit text.
			return StrConvertTool.strToDouble(D_Q);
		}

		public double getDeliveryRate()
		{
			return StrConvertTool.strToDouble(D_R);
		}

		public String getUnit()
		{
			return UNIT;
		}
	}
}
