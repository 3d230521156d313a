/*
 * Base for the framework's screens. Each instance gets its own PostRepVOToUIHandler, so a subclass
 * only registers a listener to receive the responses its tasks post back. It also adds itself to
 * ActivitysManager while alive and removes itself when destroyed.
 */
package gnnt.MEBS.FrameWork.zhyh.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import gnnt.MEBS.FrameWork.zhyh.util.ActivitysManager;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.IPostRepVOToUI;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.IPostRepVOToUI.postUI.PostRepVOToUIHandler;

/**
 * 框架界面的基类：通讯回应在 UI 线程交给监听器，并登记到 ActivitysManager
 */
public class BaseActivity extends FragmentActivity implements IPostRepVOToUI {
	protected String tag = getClass().getName();

	private PostRepVOToUIHandler postRepVOToUIHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created in onCreate, so subclasses may call setOnReceiveRepVOListener only after
		// super.onCreate; before that the handler is still null.
		postRepVOToUIHandler = new PostRepVOToUIHandler();
		// A window feature has to be requested before any content view is set, which holds because
		// subclasses call setContentView after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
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

	protected void setOnReceiveRepVOListener(OnReceiveRepVOListener listener) {
		postRepVOToUIHandler.setOnReceiveRepVOListener(listener);
	}

	/**
	 * Lets task code that only holds an IPostRepVOToUI reach the Activity behind it.
	 */
	@Override
	public Activity getActivity() {
		return this;
	}
}
