/*
 * Response with a firm's fund figures, all held in RESULT beside the return code and message. The
 * firm ID and name stay text, the category becomes a short, and every amount becomes a double.
 * Each getter parses its stored text on every call. Nothing here adds the figures up or checks
 * them against each other.
 */
package gnnt.MEBS.Sale.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 交易商资金信息应答
 */
public class FirmInfoRepVO extends RepVO
{
	private FirmInfoRepResult RESULT;

	public FirmInfoRepResult getResult()
	{
		return RESULT;
	}

	public class FirmInfoRepResult
	{
		private String RETCODE; // 返回码
		private String MESSAGE;
		private String FIRM_ID; // 交易商代码
		private String FIRM_NAME; // 交易商名称
		private String TRADE_CATEGORY; // 交易商类别
		private String REAL_FUND; // 可用资金
		private String JYSQY; // 交易商权益
		private String MV; // 市值
		private String INIT_FUND; // 期初资金
		private String IN_FUND; // 入金
		private String OUT_FUND; // 出金
		private String SELL_HK; // 卖货款
		private String BUY_HK; // 买货款
		private String ORDER_FROZEN_FUND; // 委托冻结资金
		private String OTHER_FROZEN_FUND; // 其他冻结资金
		private String ISSUE_SERVICE_FEES; // 发行服务费
		private String CURRENT_FEE; // 当日手续费
		private String BILL_REGISTER_FEES; // 仓单注册费
		private String BILL_UN_REGISTER_FEES; // 仓单注销费
		private String BILL_CHANGE_FEES; // 仓单转让费
		private String BILL_PEISONG_FEES; // 配送费
		private String OTHER_FEES; // 其他费用
		private String OTHER_CHANGE; // 其他变动
		private String DQUANTITY; // 当日可取资金

		public long getRetcode()
		{
			// The return code is parsed from text on each call, while the message is passed
			// through unchanged.
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage()
		{
			return MESSAGE;
		}

		public String getFirmID()
		{
			return FIRM_ID;
		}

		public String getFirmName()
		{
			return FIRM_NAME;
		}

		public short getTradeCategory()
		{
			// Returned as a numeric code, with no display text attached here.
			return StrConvertTool.strToShort(TRADE_CATEGORY);
		}

		public double getRealFund()
		{
			// Amounts come back as doubles, so rounding and formatting for display are left to
			// callers.
			return StrConvertTool.strToDouble(REAL_FUND);
		}

		public double getJYSQY()
		{
			return StrConvertTool.strToDouble(JYSQY);
		}

		public double getMV()
		{
			return StrConvertTool.strToDouble(MV);
		}

		public double getInitFund()
		{
			return StrConvertTool.strToDouble(INIT_FUND);
		}

		public double getInFund()
		{
			return StrConvertTool.strToDouble(IN_FUND);
		}

		public double getOutFund()
		{
			return StrConvertTool.strToDouble(OUT_FUND);
		}

		public double getSellHK()
		{
			return StrConvertTool.strToDouble(SELL_HK);
		}

		public double getBuyHK()
		{
			return StrConvertTool.strToDouble(BUY_HK);
		}

		public double getOrderFrozenFund()
		{
			return StrConvertTool.strToDouble(ORDER_FROZEN_FUND);
		}

		public double getOtherFrozenFund()
		{
			return StrConvertTool.strToDouble(OTHER_FROZEN_FUND);
		}

		public double getIssueServiceFees()
		{
			return StrConvertTool.strToDouble(ISSUE_SERVICE_FEES);
		}

		/**
		 * Only the current day's fee is parsed here; the other fee getters below each read their
		 * own field.
		 */
		public double getCurrentFee()
		{
			return StrConvertTool.strToDouble(CURRENT_FEE);
		}

		public double getBillRegisterFees()
		{
			return StrConvertTool.strToDouble(BILL_REGISTER_FEES);
		}

		public double getBillUnRegisterFees()
		{
			return StrConvertTool.strToDouble(BILL_UN_REGISTER_FEES);
		}

		public double getBillChangeFees()
		{
			return StrConvertTool.strToDouble(BILL_CHANGE_FEES);
		}

		public double getBillPeisongFees()
		{
			return StrConvertTool.strToDouble(BILL_PEISONG_FEES);
		}

		public double getOtherFees()
		{
			return StrConvertTool.strToDouble(OTHER_FEES);
		}

		public double getOtherChange()
		{
			return StrConvertTool.strToDouble(OTHER_CHANGE);
		}

		public double getDQuantity()
		{
			return StrConvertTool.strToDouble(DQUANTITY);
		}
	}
}
