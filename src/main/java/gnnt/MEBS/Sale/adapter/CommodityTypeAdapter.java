/*
 * Adapter that shows each string of a fixed array as one row of the commodity type popup.
 */
package gnnt.MEBS.Sale.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import gnnt.MEBS.Sale.R;

/**
 * 商品类型选择Adapter
 * 
 */
public class CommodityTypeAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private String[] mArray;

	public CommodityTypeAdapter(Activity activity, String[] array2d) {
		mInflater = activity.getLayoutInflater();
		mArray = array2d;
	}

	@Override
	public int getCount() {
		return mArray.length;
	}

	@Override
	public Object getItem(int position) {
		return mArray[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Only new rows are inflated. The text view is looked up on every bind, since no holder is
		// cached.
		if (view == null) {
			view = mInflater.inflate(
					R.layout.s_item_popupwindow_commodity_type, null);
		}
		((TextView) view.findViewById(R.id.txtType))
				.setText(mArray[position]);

		return view;
	}
}
