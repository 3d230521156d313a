/*
 * Caches a row view and its child views so a recycled list row skips repeated findViewById calls.
 * The holder is stored as the row's tag, and get uses that tag to find it again from a
 * convertView.
 */
package gnnt.MEBS.Sale.adapter;

import android.content.Context;
import android.text.Layout;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 列表行的控件缓存
 */
public class ViewHolder
{
	private SparseArray<View> mViews = new SparseArray<View>();
	private View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId)
	{
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// get reads this tag back, so any convertView passed to get must have been created by this
		// class.
		mConvertView.setTag(this);
	}

	/**
	 * 复用 convertView 的 ViewHolder，没有时新建
	 */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId)
	{
		if (convertView == null)
		{
			return new ViewHolder(context, parent, layoutId);
		}
		return (ViewHolder) convertView.getTag();
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V getView(int viewId)
	{
		// Each ID is searched in the row once; later calls come from the cache.
		View view = mViews.get(viewId);
		if (view == null)
		{
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (V) view;
	}

	public View getConvertView()
	{
		return mConvertView;
	}

	public ViewHolder setText(int viewId, String text)
	{
		TextView textView = getView(viewId);
		textView.setText(text);
		return this;
	}

	/**
	 * 文字显示不全时，点击以提示框显示全部文字
	 */
	public ViewHolder setToastWhenTooLong(int viewId, final Context context)
	{
		final TextView textView = getView(viewId);
		textView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The layout is null until the view has been laid out, and only an ellipsis on the
				// last line counts as cut-off text.
				Layout layout = textView.getLayout();
				if (layout != null && layout.getLineCount() > 0
						&& layout.getEllipsisCount(layout.getLineCount() - 1) > 0)
				{
					Toast.makeText(context, textView.getText(), Toast.LENGTH_SHORT).show();
				}
				else
				{
					// 文字完整时，点击交给所在行处理
					mConvertView.performClick();
				}
			}
		});
		return this;
	}
}
