/*
 * Reply holder for the contracted-bank query. RESULT carries the return code and message, and
 * RESULTLIST holds a REC list with one FirmBanksQueryInfo per bank. Callers turn these entries
 * into the name list and name map of BankVO.
 */
package gnnt.MEBS.bankinterface.zhyh.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 交易商已签约银行的查询应答；ASK_FP/ASK_BP 为 0 表示该银行要求输入资金密码/银行密码。
 */
public class FirmBanksQueryRepVO extends RepVO {

	private FirmBanksQueryResult RESULT;
	/**
	 * Stays null unless the reply fills it, so check it before reading REC.
	 */
	private FirmBanksQueryResultList RESULTLIST;

	public FirmBanksQueryResult getResult() {
		return RESULT;
	}

	public FirmBanksQueryResultList getResultList() {
		return RESULTLIST;
	}

	public class FirmBanksQueryResult {
		private String RETCODE; // 返回码
		private String MESSAGE; // 错误信息

		public long getRetcode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}
	}

	public class FirmBanksQueryResultList {
		/**
		 * Also null when the reply holds no records.
		 */
		private ArrayList<FirmBanksQueryInfo> REC;

		public ArrayList<FirmBanksQueryInfo> getREC() {
			return REC;
		}
	}

	/**
	 * A non-static inner class, so building one locally needs an enclosing reply object. Its
	 * setters let an entry be built or changed outside the parser.
	 */
	public class FirmBanksQueryInfo {
		private String BANK_ID; // 银行代码
		private String BANK_NAME; // 银行名称
		private String ASK_FP; // 是否需要资金密码
		private String ASK_BP; // 是否需要银行密码

		public String getBankID() {
			return BANK_ID;
		}

		public void setBankID(String bankID) {
			this.BANK_ID = bankID;
		}

		public String getBankName() {
			return BANK_NAME;
		}

		public void setBankName(String bankName) {
			this.BANK_NAME = bankName;
		}

		public short getAskFundsPwd() {
			// Parsed from the stored text on each call; by the rule above, 0 means the funds
			// password is asked for.
			return StrConvertTool.strToShort(ASK_FP);
		}

		public void setAskFundsPwd(String askFundsPwd) {
			this.ASK_FP = askFundsPwd;
		}

		public short getAskBankPwd() {
			// Same rule as for the funds password: 0 means the bank password is asked for.
			return StrConvertTool.strToShort(ASK_BP);
		}

		public void setAskBankPwd(String askBankPwd) {
			this.ASK_BP = askBankPwd;
		}
	}
}
