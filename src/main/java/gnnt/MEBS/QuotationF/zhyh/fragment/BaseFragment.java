/*
 * Keeps the attaching activity as mContext so subclasses can use it for views, resources and
 * starting activities.
 */
package gnnt.MEBS.QuotationF.zhyh.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * 行情页面的父类
 */
public class BaseFragment extends Fragment {
	protected Context mContext;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}
}
