/*
 * Hosts the fund screens as child fragments in b_ll_bank_container and prepares the shared
 * MemoryData state they read. When MemoryData's type is "changeFundPwd" it opens a FundPwdFragment
 * with type 0. Otherwise it seeds three BankVO lists under keys "0", "1" and "2", each starting
 * with a prompt entry, then adds FundMainFragment tagged "FrameWorkMainFragment". Destroying this
 * fragment clears both MemoryData and Subject.
 */
package gnnt.MEBS.bankinterface.zhyh.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import gnnt.MEBS.bankinterface.zhyh.MemoryData;
import gnnt.MEBS.bankinterface.zhyh.util.Subject;
import gnnt.MEBS.bankinterface.zhyh.vo.BankVO;
import gnnt.zhyh.bankinterface.R;

/**
 * 功能：资金操作界面
 * 
 */

public class BankWorkFragment extends BaseFragment {

	/**
	 * Set in onCreateView, so fragmentSwitch can only run after the view has been created.
	 */
	private FragmentManager fragmentManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.framework_fund_main, null);
		fragmentManager = getChildFragmentManager();
		MemoryData memoryData = MemoryData.getInstance();
		// The pool is started before any child fragment is added.
		memoryData.initThreadPool();
		String changeFundPwd = memoryData.getType();
		// getType() must not be null here, since equals is called on it.
		if (changeFundPwd.equals("changeFundPwd")) {// 修改资金密码时
			// a restored or rebuilt screen keeps its password screen (change or set)
			if (fragmentManager.findFragmentById(R.id.b_ll_bank_container) == null) {
				FundPwdFragment mFundPwdFragment = new FundPwdFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("type", 0);
				mFundPwdFragment.setArguments(bundle);// 传当前fragment类型参数
				fragmentSwitch(mFundPwdFragment, "changeFundPwdFragment", true);
			}
		} else {// 资金系统主界面
			
			// Each list begins with a prompt entry that BalanceQueryFragment treats as position 0,
			// meaning no bank chosen. Any lists already stored under these keys are replaced each
			// time the view is created.
			BankVO banksVO = new BankVO();
			banksVO.getListBanksName().add("请选择银行");
			BankVO banksVO1 = new BankVO();
			banksVO1.getListBanksName().add("请选择银行");
			BankVO banksVO2 = new BankVO();
			banksVO2.getListBanksName().add("请选择银行");
			//避免异常，把它set到memory中
			MemoryData.getInstance().getBanksMap().put("0", banksVO);
			MemoryData.getInstance().getBanksMap().put("1", banksVO1);
			MemoryData.getInstance().getBanksMap().put("2", banksVO2);
			// The tag check keeps a restored child manager from getting a second main screen when
			// the view is created again.
			if (fragmentManager.findFragmentByTag("FrameWorkMainFragment") == null) {
				FragmentTransaction ft = fragmentManager.beginTransaction();
				FundMainFragment mainFragment = new FundMainFragment();//资金主界面
				Bundle bundle = new Bundle();
				bundle.putString("type", MemoryData.getInstance().getType());
				mainFragment.setArguments(bundle);
				ft.add(R.id.b_ll_bank_container, mainFragment, "FrameWorkMainFragment");
				ft.show(mainFragment);
				ft.addToBackStack(null);
				ft.commit();
			}
		}
		return view;
	}

	/**
	 * 
	 * 功能：切换子界面
	 * 
	 * @param fragment
	 * @param tag
	 * @param addToBackStack
	 */
	public void fragmentSwitch(Fragment fragment, String tag, Boolean addToBackStack)
	{
		// Uses add rather than replace, so earlier children stay in the container underneath; with
		// addToBackStack true, Back removes this one again.
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.add(R.id.b_ll_bank_container, fragment, tag);
		ft.show(fragment);
		if (addToBackStack)
			ft.addToBackStack(null);
		ft.commit();
	}

	/**
	 * 界面销毁时把当前在内存中的数据清空
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Shared data is cleared only after super.onDestroy, and child screens can no longer rely
		// on it once this host is gone.
		MemoryData.getInstance().destroy();
		Subject.getInstance().destroy();
	}
}
