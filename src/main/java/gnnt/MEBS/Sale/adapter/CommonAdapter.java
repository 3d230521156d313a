/*
 * Base list adapter where getView gets a recycled or newly inflated ViewHolder for the row layout
 * and passes it, with the item at that position, to the subclass's convert. Rows come from
 * mDataList, which setDataList replaces with the caller's list itself, so later changes to that
 * list show after the next notify. Subclasses can make rows expandable through
 * setClickToShowExtraInfo, which shares one unfoldedPos across all rows, and can format cells with
 * getFormatResult.
 */
package gnnt.MEBS.Sale.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import gnnt.MEBS.Sale.R;
import gnnt.MEBS.Sale.vo.Format;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表的通用适配器，子类在 convert 中填充每一行
 */
public abstract class CommonAdapter<T> extends BaseAdapter
{
	protected Context mContext;
	protected List<T> mDataList = new ArrayList<T>();
	protected int mLayoutId;
	/** 展开显示详细信息的行，-1 表示没有 */
	protected int unfoldedPos = -1;

	public CommonAdapter(Context context, int layoutId)
	{
		mContext = context;
		mLayoutId = layoutId;
	}

	public abstract void convert(ViewHolder holder, T item, int position);

	/**
	 * 使用传入的列表（不复制）
	 */
	public void setDataList(List<T> list)
	{
		// A null list becomes an empty one, so getCount never meets null.
		mDataList = list == null ? new ArrayList<T>() : list;
		notifyDataSetChanged();
	}

	public void clearDataList()
	{
		mDataList = new ArrayList<T>();
		notifyDataSetChanged();
	}

	public void setUnfoldedPos(int unfoldedPos)
	{
		// This does not call notifyDataSetChanged, so the new row shows expanded only on the next
		// redraw.
		this.unfoldedPos = unfoldedPos;
	}

	@Override
	public int getCount()
	{
		return mDataList.size();
	}

	@Override
	public T getItem(int position)
	{
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId);
		convert(holder, getItem(position), position);
		return holder.getConvertView();
	}

	/**
	 * 点击行展开或收起详细信息，同时只展开一行
	 */
	protected void setClickToShowExtraInfo(final int position, View convertView, LinearLayout extraInfo,
			ImageView prompt)
	{
		// This runs on every bind because a recycled row view may still show the state of the row
		// it held before.
		if (position == unfoldedPos)
		{
			extraInfo.setVisibility(View.VISIBLE);
			prompt.setImageResource(R.drawable.s_fold);
		}
		else
		{
			extraInfo.setVisibility(View.GONE);
			prompt.setImageResource(R.drawable.s_unfold);
		}
		convertView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Clicking the open row closes it (-1), and clicking another row moves the single
				// open row there: with row 2 open, clicking row 5 opens 5 and closes 2.
				unfoldedPos = unfoldedPos == position ? -1 : position;
				notifyDataSetChanged();
			}
		});
	}

	/**
	 * 按格式显示数值；NONE 和 DOUBLE 原样显示，空值显示 "--"
	 */
	protected String getFormatResult(Object value, Format format)
	{
		if (value == null || TextUtils.isEmpty(value.toString()))
		{
			return "--";
		}
		if (format == Format.NONE || format == Format.DOUBLE)
		{
			return String.valueOf(value);
		}
		// format.getInfo() is used as the String.format pattern.
		return String.format(format.getInfo(), value);
	}
}
