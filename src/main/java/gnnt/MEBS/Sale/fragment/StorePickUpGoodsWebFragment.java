/*
 * Shows the self-pickup web page by reusing the delivery web page, taking its address from the URL
 * argument and setting its own title.
 */
package gnnt.MEBS.Sale.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gnnt.MEBS.Sale.R;

/**
 * 自提货物网页，与提货管理网页一样显示，网址来自挂单方式查询
 */
public class StorePickUpGoodsWebFragment extends DeliveryWebFragment
{
	public static Fragment newInstance(String url)
	{
		Bundle bundle = new Bundle();
		bundle.putString("URL", url);
		StorePickUpGoodsWebFragment fragment = new StorePickUpGoodsWebFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The parent builds the whole view; only the title text is then replaced.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		((TextView) view.findViewById(R.id.tv_title)).setText(R.string.s_title_store_pick_up);
		return view;
	}
}
