/*
 * Reply holder for the funds-record query. RESULT gives the return code, message and a total
 * count. RESULTLIST holds the REC entries, each a FundsRecordsInfo with number, bank, category,
 * amount, status, note and date.
 */
package gnnt.MEBS.bankinterface.zhyh.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 资金流水查询应答；TTLREC 为 REC 的条数。
 */
public class FundsRecordsRepVO extends RepVO {

	private FundsRecordsResult RESULT;
	private FundsRecordsResultList RESULTLIST;

	public FundsRecordsResult getResult() {
		return RESULT;
	}

	public FundsRecordsResultList getResultList() {
		return RESULTLIST;
	}

	public class FundsRecordsResult {
		private String RETCODE; // 返回码
		private String MESSAGE; // 错误信息
		private String TTLREC; // 记录条数

		public long getRetcode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}

		public int getTotalRecords() {
			// Parsed from text on each call; it need not match the size of the REC list that was
			// received.
			return StrConvertTool.strToInt(TTLREC);
		}
	}

	public class FundsRecordsResultList {
		/**
		 * Null when the reply has no records, so check it before iterating.
		 */
		private ArrayList<FundsRecordsInfo> REC;

		public ArrayList<FundsRecordsInfo> getRecords() {
			return REC;
		}
	}

	/**
	 * A static nested class, unlike the other reply parts, so it can be created without an
	 * enclosing reply.
	 */
	public static class FundsRecordsInfo {
		private String R_NU; // 流水号
		private String M_NU; // 市场流水号
		private String T_B; // 银行代码
		private String C_T; // 类别
		private String MO; // 金额
		private String ST; // 状态
		private String NOTE; // 备注
		private String DA; // 日期

		public String getRecordsNumber() {
			return R_NU;
		}

		public String getMarketNumber() {
			return M_NU;
		}

		public String getTBank() {
			return T_B;
		}

		public short getTCategory() {
			// Category becomes a short and status becomes an int; the other fields stay as the
			// server's text.
			return StrConvertTool.strToShort(C_T);
		}

		public String getMoney() {
			return MO;
		}

		public int getStatue() {
			return StrConvertTool.strToInt(ST);
		}

		public String getNote() {
			return NOTE;
		}

		public String getDate() {
			return DA;
		}
	}
}
