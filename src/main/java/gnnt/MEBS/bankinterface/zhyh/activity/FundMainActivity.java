/*
 * Screen opened after login that shows the deposit view by placing the fragment FundsManagement
 * returns for InMoney into the b_moni_contain container.
 */
package gnnt.MEBS.bankinterface.zhyh.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import gnnt.MEBS.TradeManagementInterfaces.zhyh.FunctionKey.E_FundsFunctionKey;
import gnnt.MEBS.bankinterface.zhyh.FundsManagement;
import gnnt.zhyh.bankinterface.R;

public class FundMainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b_welcome_layout);

		FundsManagement fs = new FundsManagement();
		// Called before the restore check, so the deposit type is stored in MemoryData even when
		// the activity is recreated.
		Fragment fragment = fs.gotoMainViewByFunctionKey(E_FundsFunctionKey.InMoney);
		// On recreation the fragment manager restores fragments added earlier, so adding one again
		// would put a second copy on screen.
		if (savedInstanceState != null) {
			return;
		}

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.b_moni_contain, fragment, fragment.getClass().getName());
		transaction.commit();
	}
	
}
