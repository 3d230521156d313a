package gnnt.MEBS.Sale.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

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
}
