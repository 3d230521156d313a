/*
 * Adapter that shows a list of strings and highlights at most one selected row. The index -1 means
 * no selection.
 */
package gnnt.MEBS.Sale.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import gnnt.MEBS.Sale.R;

import java.util.ArrayList;

public class ChooseNoAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<String> mDataList;
    /**
     * Holds -1 or a list index; it is not checked against the list size.
     */
    private int selectItem = -1;

    public ChooseNoAdapter(Context context, ArrayList<String> mDataList) {
        mInflater = LayoutInflater.from(context);
        this.mDataList = mDataList;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public final class ViewHolder
    {
        public TextView titleText;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // Recycled rows reuse the cached ViewHolder, so only new rows are inflated and looked up.
        if (view == null)
        {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.s_item_choose_no, null);
            viewHolder.titleText = (TextView) view
                            .findViewById(R.id.text1);
            view.setTag(viewHolder);
        }
        else
            viewHolder = (ViewHolder) view.getTag();

        viewHolder.titleText.setText(mDataList.get(position));
        // The background is set on every bind, because a recycled row may still carry the
        // highlight from another position.
        if (position == selectItem)
            view.setBackgroundResource(R.color.s_grey2);
        else
            view.setBackgroundResource(R.color.s_transparent);
        return view;
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must trigger a redraw to move the
     * highlight.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    public int getSelectItem() {
        return selectItem;
    }
    
    /**
     * Returns the selected string, or "" when nothing is selected.
     */
    public String getString() {
        if (selectItem != -1) {
            return mDataList.get(selectItem);
        } else {
            return "";
        }
    }
}
