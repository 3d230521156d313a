/*
 * Base for these screens: onCreate gives each one a PostRepVOToUIHandler and an
 * InputMethodManager. postRepVOToUI passes replies to that handler, which hands them to the
 * listener a subclass registers with setOnReceiveRepVOListener. Both calls need onCreate to have
 * run first.
 */
package gnnt.MEBS.bankinterface.zhyh.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.inputmethod.InputMethodManager;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.IPostRepVOToUI;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.IPostRepVOToUI.postUI.PostRepVOToUIHandler;

/**
 * 此类扩展了子界面必须拥有的功能
 * 
 */

public class BaseFragment extends Fragment implements IPostRepVOToUI {
	/**
	 * Null until onCreate runs; setOnReceiveRepVOListener and postRepVOToUI both dereference it.
	 */
	private PostRepVOToUIHandler postRepVOToUIHandler;
	protected InputMethodManager iManager;

	/**
	 * 设置当前界面接收数据的监听
	 * 
	 * @param l
	 *            接收数据的监听
	 */
	protected void setOnReceiveRepVOListener(final OnReceiveRepVOListener l) {
		postRepVOToUIHandler.setOnReceiveRepVOListener(l);
	}

	@Override
	public void postRepVOToUI(RepVO repVO) {
		postRepVOToUIHandler.postRepVOToUI(repVO);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		postRepVOToUIHandler = new PostRepVOToUIHandler();
		// This needs the fragment to be attached, because getActivity() is used here.
		iManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * 关闭输入法
	 */
	protected void hideInputMethod() {
		// getCurrentFocus() returns null when no view has focus; the resulting exception is caught
		// and logged, and the keyboard is left as it is.
		try {
			if (iManager.isActive()) {
				iManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
