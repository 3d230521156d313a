package gnnt.MEBS.bankinterface.zhyh;

import android.support.v4.app.Fragment;

import gnnt.MEBS.InteractionInterfaces.zhyh.I_FrameworkInterface;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.FunctionKey.E_FundsFunctionKey;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.I_FundsManagement;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.TraderVO;
import gnnt.MEBS.bankinterface.zhyh.fragment.BankWorkFragment;

public class FundsManagement implements I_FundsManagement {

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
	@Override
	public Fragment gotoFundsSafePasswordView(TraderVO tvo) {
		MemoryData.getInstance().setType("changeTradePwd");
		return null;
	}
}
