/*
 * Entry point the host framework uses to open the bank funds module. init stores the trader ID,
 * session ID, market name and a new HTTP link in the MemoryData singleton. After that, function
 * keys are turned into a type string left in MemoryData and a BankWorkFragment is handed back, and
 * changeFundPwd sends a password change over the stored link. destory clears that shared state
 * again.
 */
package gnnt.MEBS.bankinterface.zhyh;

import android.content.Context;
import android.support.v4.app.Fragment;

import gnnt.MEBS.InteractionInterfaces.zhyh.I_FrameworkInterface;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.FunctionKey.E_FundsFunctionKey;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.I_FundsManagement;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.I_M6FundsManagement;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.TraderVO;
import gnnt.MEBS.bankinterface.zhyh.fragment.BankWorkFragment;
import gnnt.MEBS.bankinterface.zhyh.vo.request.ChangeFundsPasswordReqVO;
import gnnt.MEBS.bankinterface.zhyh.vo.response.ChangeFundsPasswordRepVO;

public class FundsManagement implements I_FundsManagement, I_M6FundsManagement {

	/**
	 * Refuses a negative session ID, a null url or a null framework interface; any exception, such
	 * as one from a null tvo, also yields false instead of propagating.
	 */
	@Override
	public boolean init(TraderVO tvo, String url, I_FrameworkInterface i_Framework) {
		try {
			if (tvo.getSessionID() < 0) {
				return false;
			}
			if (url == null) {
				return false;
			}
			if (i_Framework == null) {
				return false;
			}

			MemoryData.getInstance().setTradeID(tvo.getTraderId());
			MemoryData.getInstance().setTradeSessionID(tvo.getSessionID());
			MemoryData.getInstance().initHttpCommunicate(url);
			MemoryData.getInstance().setMarketName(tvo.getMarketName());
			MemoryData.getInstance().setI_FrameworkInterface(i_Framework);

			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public Fragment gotoMainViewByFunctionKey(
			E_FundsFunctionKey E_fundFunctionKey) {
		// Maps each supported key to a type code, e.g. QueryFundFlow becomes "water". The returned
		// fragment is the same class for every key, so the stored type is what tells the views
		// apart. A key with no mapping, or null, leaves key null and the method returns null.
		String key = null;
		if(E_FundsFunctionKey.InMoney == E_fundFunctionKey){
			key = "0";
		}
		else if(E_FundsFunctionKey.OutMoney == E_fundFunctionKey){
			key = "1";
		}
		else if(E_FundsFunctionKey.QueryBalance == E_fundFunctionKey){
			key = "2";
		}
		else if(E_FundsFunctionKey.QueryFundFlow == E_fundFunctionKey){
			key = "water";
		}
		else if(E_FundsFunctionKey.ChangePassword == E_fundFunctionKey){
			key = "changeFundPwd";
		}
		
		if(key != null){
			
			MemoryData.getInstance().setType(key);
			
			return new BankWorkFragment();
		}
		

		return null;
	}
	@Override
	public void destory() {
		MemoryData.getInstance().destroy();

	}
	@Override
	public Fragment getQuickInOutMoneyView(TraderVO tvo) {
		return null;
	}
	/**
	 * M6 资金：只修改资金密码，不显示界面，框架接口可为空
	 */
	@Override
	public boolean init(TraderVO tvo, String url, I_FrameworkInterface i_Framework, Context context) {
		// Unlike the three-argument init, this accepts a null framework interface, ignores context
		// and does not catch exceptions.
		if (tvo.getSessionID() < 0 || url == null) {
			return false;
		}
		MemoryData.getInstance().setTradeID(tvo.getTraderId());
		MemoryData.getInstance().setTradeSessionID(tvo.getSessionID());
		MemoryData.getInstance().initHttpCommunicate(url);
		MemoryData.getInstance().setMarketName(tvo.getMarketName());
		return true;
	}

	/**
	 * 在调用的线程上修改资金密码
	 */
	@Override
	public String changeFundPwd(String oldPwd, String newPwd) {
		// Depends on a prior init for the user ID, session ID and HTTP link; returns null when
		// retcode is 0 and the server's message for any other code.
		ChangeFundsPasswordReqVO reqVO = new ChangeFundsPasswordReqVO();
		reqVO.setUserID(MemoryData.getInstance().getUserID());
		reqVO.setSessionID(MemoryData.getInstance().getTradeSessionID());
		reqVO.setOldPassword(oldPwd);
		reqVO.setNewPassword(newPwd);
		ChangeFundsPasswordRepVO repVO = (ChangeFundsPasswordRepVO) MemoryData.getInstance().getHttpCommunicate()
				.getResponseVO(reqVO);
		return repVO.getResult().getRetcode() == 0 ? null : repVO.getResult().getRetMessage();
	}

	@Override
	public Fragment gotoFundsSafePasswordView(TraderVO tvo) {
		// Only records the type and builds no view, so callers always get null.
		MemoryData.getInstance().setType("changeTradePwd");
		return null;
	}
}
