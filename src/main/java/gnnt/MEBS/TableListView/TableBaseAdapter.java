/*
 * Fills TableListView rows from abstract callbacks. A subclass supplies the column count, each
 * cell's text, and each row's name, code and colours. getView pushes these into a RowView, reusing
 * the recycled view only when it is one. The stored horizontal offset is applied to every bound
 * row so that newly shown rows line up with the scrolled table.
 */
package gnnt.MEBS.TableListView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * TableListView 的适配器：每行是一个 RowView（表头名称、代码和若干列），
 * 绑定时按当前的水平偏移滚动列内容。
 */
public abstract class TableBaseAdapter extends BaseAdapter {

	protected Context mContext;

	/** 列内容的水平偏移 */
	private int mScrollX;

	public TableBaseAdapter(Context context) {
		mContext = context;
	}

	/** 列数 */
	public abstract int getColumnCount();

	/** 设置第 row 行第 column 列的文字 */
	public abstract void setColumnText(TextView tv, int row, int column);

	/** 行头名称 */
	public abstract String getNameText(int row);

	/** 行头代码 */
	public abstract String getIdText(int row);

	public abstract int getNameColor();

	public abstract int getIdColor();

	/** 之后绑定的行按此偏移滚动（已显示的行由 TableListView 滚动） */
	public void setScrollX(int scrollX) {
		mScrollX = scrollX;
	}

	@Override
	public Object getItem(int position) {
		// Rows are built from the text callbacks, not from item objects, and getCount is still
		// left for subclasses to supply.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RowView row;
		if (convertView instanceof RowView) {
			row = (RowView) convertView;
		} else {
			row = new RowView(mContext);
		}
		int columnCount = getColumnCount();
		row.setColumnCount(columnCount);
		row.setHeadText(getNameText(position), getIdText(position));
		row.setNameColor(getNameColor());
		row.setIdColor(getIdColor());
		for (int i = 0; i < columnCount; i++) {
			setColumnText(row.getColumnTextView(i), position, i);
		}
		row.scrollContentTo(mScrollX);
		return row;
	}
}
