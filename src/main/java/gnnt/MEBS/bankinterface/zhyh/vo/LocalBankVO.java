/*
 * Plain record for a cached bank: an id, a name and two int flags for whether the funds password
 * and the bank password are asked for.
 */
package gnnt.MEBS.bankinterface.zhyh.vo;

/**
 * 本地缓存的银行信息（以 JSON 存入 SharedPreferences）。
 */
public class LocalBankVO {

	/**
	 * No validation; every field starts at null or 0 until set.
	 */
	private String bankId;
	private String bankNm;
	private int askfp; // 是否需要资金密码
	private int askbp; // 是否需要银行密码

	public String getBankId() {
		return bankId;
	}

	public void setBankId(String bankId) {
		this.bankId = bankId;
	}

	public String getBankNm() {
		return bankNm;
	}

	public void setBankNm(String bankNm) {
		this.bankNm = bankNm;
	}

	public int getAskfp() {
		return askfp;
	}

	public void setAskFundPwd(int askfp) {
		this.askfp = askfp;
	}

	public int getAskbp() {
		return askbp;
	}

	public void setAskBankPwd(int askbp) {
		this.askbp = askbp;
	}
}
