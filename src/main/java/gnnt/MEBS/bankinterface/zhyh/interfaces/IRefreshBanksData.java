package gnnt.MEBS.bankinterface.zhyh.interfaces;

/**
 * 选择银行的观察者：一个界面选了银行，其它界面同步选中同一家银行。
 */
public interface IRefreshBanksData {

	/**
	 * 选中名称为 bankName 的银行
	 */
	void updateSelectBank(String bankName);

	/**
	 * 界面的操作类型（"0"：入金，"1"：出金）
	 */
	String operType();
}
