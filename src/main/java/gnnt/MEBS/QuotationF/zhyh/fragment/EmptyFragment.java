/*
 * Shows a page holding only a title: newInstance stores the title in the arguments bundle, and
 * onCreateView reads it back onto the layout's title view.
 */
package gnnt.MEBS.QuotationF.zhyh.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gnnt.MEBS.QuotationF.zhyh.R;

/**
 * 没有行情市场时显示的空页面，只有标题
 */
public class EmptyFragment extends BaseFragment {
	private static final String EXTRA_TITLE = "title";

	public static Fragment newInstance(String title) {
		EmptyFragment fragment = new EmptyFragment();
		Bundle bundle = new Bundle();
		bundle.putString(EXTRA_TITLE, title);
		// The title travels in the arguments, so it is restored when the framework re-creates the
		// fragment without calling newInstance.
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hq_fragment_empty, container, false);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
		tvTitle.setText(getArguments().getString(EXTRA_TITLE));
		return view;
	}
}
