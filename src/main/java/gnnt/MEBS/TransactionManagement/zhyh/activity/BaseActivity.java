/*
 * Routes server replies to the UI: each instance owns a PostRepVOToUIHandler created in onCreate,
 * postRepVOToUI hands every reply to it, and subclasses register the receiving listener through
 * setOnReceiveRepVOListener. onDestroy detaches that listener before the activity is destroyed. It
 * also offers hiding of the soft keyboard.
 */
package gnnt.MEBS.TransactionManagement.zhyh.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.IPostRepVOToUI;
import gnnt.MEBS.IPostRepVOToUI.postUI.PostRepVOToUIHandler;
import gnnt.MEBS.TransactionManagement.zhyh.interfaces.OnReceiveRepVOListener;

/**
 * 交易管理模块 Activity 基类
 */
public class BaseActivity extends FragmentActivity implements IPostRepVOToUI {
	protected String tag = getClass().getName();

	private PostRepVOToUIHandler postRepVOToUIHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		postRepVOToUIHandler = new PostRepVOToUIHandler();
	}

	@Override
	protected void onDestroy() {
		postRepVOToUIHandler.setOnReceiveRepVOListener(null);
		super.onDestroy();
	}

	@Override
	public void postRepVOToUI(RepVO repVO) {
		postRepVOToUIHandler.postRepVOToUI(repVO);
	}

	/**
	 * Usable only after onCreate, because the handler is created there.
	 */
	protected void setOnReceiveRepVOListener(OnReceiveRepVOListener listener) {
		postRepVOToUIHandler.setOnReceiveRepVOListener(listener);
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	/**
	 * 关闭软键盘
	 */
	protected void closeSoftInputKeyboard() {
		View view = getCurrentFocus();
		// With no focused view there is no window token to pass, so the keyboard is left as it is.
		if (view != null) {
			InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
