/*
 * Selects which view gotoMainViewByFunctionKey in I_FundsManagement returns.
 */
package gnnt.MEBS.TradeManagementInterfaces.zhyh.FunctionKey;

/**
 * 银行资金功能键
 */
public enum E_FundsFunctionKey {
	InMoney, OutMoney, QueryBalance, QueryFundFlow, ChangePassword
}
