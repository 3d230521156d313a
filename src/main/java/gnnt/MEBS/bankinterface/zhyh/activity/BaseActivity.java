/*
 * Base for the module's activities. Each one registers with ActivitysManager in onCreate and
 * unregisters in onDestroy, and responses passed to postRepVOToUI are forwarded to a per-activity
 * handler whose listener a subclass sets.
 */
package gnnt.MEBS.bankinterface.zhyh.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.IPostRepVOToUI;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.IPostRepVOToUI.postUI.PostRepVOToUIHandler;
import gnnt.MEBS.bankinterface.zhyh.ActivitysManager;

public class BaseActivity extends FragmentActivity implements IPostRepVOToUI {

	protected InputMethodManager iManager;

	private PostRepVOToUIHandler postRepVOToUIHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created in onCreate, so postRepVOToUI works only after onCreate has run.
		postRepVOToUIHandler=new PostRepVOToUIHandler();
		// Window features must be requested before any setContentView, so subclasses set their
		// layout after calling super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		iManager = (InputMethodManager) getActivity().getSystemService(
				Activity.INPUT_METHOD_SERVICE);
		ActivitysManager.getInstance().addActivity(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivitysManager.getInstance().removeActivity(this);
	}

	@Override
	public void postRepVOToUI(RepVO repVO) {
		postRepVOToUIHandler.postRepVOToUI(repVO);
	}
	
	protected void setOnReceiveRepVOListener(OnReceiveRepVOListener lisetner) {
		postRepVOToUIHandler.setOnReceiveRepVOListener(lisetner);
	}
	
	@Override
	public Activity getActivity() {
		return this;
	}
	
}
