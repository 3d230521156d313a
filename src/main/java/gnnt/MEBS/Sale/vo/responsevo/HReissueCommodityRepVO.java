/*
 * Models the re-financing history reply as a header and a record list. RESULT holds the return
 * code, message and total record count. RESULTLIST wraps REC, where each HReissueCommodityInfo is
 * one row with quantities, prices, money, fees, three dates and an operation type. All values are
 * kept as raw strings, and the numeric getters reparse them through StrConvertTool on every call.
 * The nested classes are inner rather than static, so each instance is bound to an enclosing
 * HReissueCommodityRepVO.
 */
package gnnt.MEBS.Sale.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 历史再融资查询应答
 */
public class HReissueCommodityRepVO extends RepVO
{
	private HReissueCommodityRepResult RESULT;
	private HReissueCommodityResultList RESULTLIST;

	public HReissueCommodityRepResult getResult()
	{
		return RESULT;
	}

	public HReissueCommodityResultList getResultList()
	{
		return RESULTLIST;
	}

	public class HReissueCommodityRepResult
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
		 * The total is parsed as int, and nothing here checks it against the size of the REC list.
		 */
		public int getTotalRecord()
		{
			return StrConvertTool.strToInt(TTLREC);
		}
	}

	public class HReissueCommodityResultList
	{
		private ArrayList<HReissueCommodityInfo> REC;

		/**
		 * Hands out the list field itself, so a caller that sorts or edits it changes what later
		 * callers see.
		 */
		public ArrayList<HReissueCommodityInfo> getHReissueCommodityInfoList()
		{
			return REC;
		}
	}

	public class HReissueCommodityInfo
	{
		private String CO_I; // 商品代码
		private String RE_A; // 可再融资数量
		private String RE_P; // 再融资委托价格
		private String P_RE_Q; // 预约再融资数量
		private String RE_Q; // 再融资的委托数量
		private String P_RE_M; // 预约再融资货款
		private String RE_M; // 再融资货款
		private String P_RE_FEES; // 预约再融资手续费
		private String RE_FEES; // 再融资手续费
		private String RE_DATE; // 再融资注册日期
		private String RE_IS_DATE; // 再融资发行日期
		private String RE_LI_DATE; // 再融资上市日期
		private String RE_T; // 操作类型，0 预约再融资，1 再融资

		public String getCommodityID()
		{
			return CO_I;
		}

		public double getReissueQuantity()
		{
			return StrConvertTool.strToDouble(RE_A);
		}

		public double getReissuePrice()
		{
			return StrConvertTool.strToDouble(RE_P);
		}

		public double getAdvanceReissueQuantity()
		{
			return StrConvertTool.strToDouble(P_RE_Q);
		}

		public double getReissueQTY()
		{
			return StrConvertTool.strToDouble(RE_Q);
		}

		public double getAdvanceReissueMoney()
		{
			return StrConvertTool.strToDouble(P_RE_M);
		}

		public double getReissueMoney()
		{
			return StrConvertTool.strToDouble(RE_M);
		}

		public double getAdvanceReissueFees()
		{
			return StrConvertTool.strToDouble(P_RE_FEES);
		}

		public double getReissueFees()
		{
			return StrConvertTool.strToDouble(RE_FEES);
		}

		public String getRegisterDate()
		{
			return RE_DATE;
		}

		public String getReissueDate()
		{
			return RE_IS_DATE;
		}

		public String getListedDate()
		{
			return RE_LI_DATE;
		}

		public short getReissueType()
		{
			return StrConvertTool.strToShort(RE_T);
		}
	}
}
