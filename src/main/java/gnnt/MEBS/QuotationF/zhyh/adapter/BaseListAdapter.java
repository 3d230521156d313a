/*
 * Base adapter over a List. Count, items and ids come from mDataList, and subclasses supply the
 * views.
 */
package gnnt.MEBS.QuotationF.zhyh.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 以列表为数据的适配器
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mDataList = new ArrayList<T>();

	public BaseListAdapter(Context context) {
		mContext = context;
	}

	/** 设置数据并刷新 */
	public void setDataList(List<T> list) {
		// Null becomes an empty list. A non-null list is kept by reference, so later changes to it
		// appear on the next refresh.
		mDataList = list == null ? new ArrayList<T>() : list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public T getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
