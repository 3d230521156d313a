/*
 * Backs a grid of notice types that the user switches on and off. Each row wraps a type record
 * together with its own checked flag. setCheckChanged flips that flag and redraws the grid, and
 * getView styles each row from the flag. getSelectedType collects the checked rows when asked.
 */
package gnnt.MEBS.newsprodamation.zhyh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import gnnt.MEBS.newsprodamation.zhyh.R;
import gnnt.MEBS.newsprodamation.zhyh.VO.response.NoticeTypeResponseVO;

import java.util.ArrayList;
import java.util.List;

public class ProdamationSetTuisongTypeAdapter extends BaseAdapter{
	
	/**
	 * Pairs one notice type with whether it is selected; the flag starts false.
	 */
	public static class NoticeTypeInfoItem{
		private NoticeTypeResponseVO.NoticeTypeInfo info;
		private boolean isChecked;
		/**
		 * @return the info
		 */
		public NoticeTypeResponseVO.NoticeTypeInfo getInfo() {
			return info;
		}
		/**
		 * @param info the info to set
		 */
		public void setInfo(NoticeTypeResponseVO.NoticeTypeInfo info) {
			this.info = info;
		}
		/**
		 * @return the isChecked
		 */
		public boolean isChecked() {
			return isChecked;
		}
		/**
		 * @param isChecked the isChecked to set
		 */
		public void setChecked(boolean isChecked) {
			this.isChecked = isChecked;
		}
		
		
	}
	
	private Context context;
	private ArrayList<NoticeTypeInfoItem> mTypeList = new ArrayList<NoticeTypeInfoItem>();
	private List<NoticeTypeInfoItem> mSelectList;
	
	/**
	 * The caller's list is kept as the same object, so changes made to it show on the next redraw;
	 * mSelectList is created once here and reused by getSelectedType.
	 */
	public ProdamationSetTuisongTypeAdapter(Context context, ArrayList<NoticeTypeInfoItem> data){
		this.context = context;
		mTypeList = data;
		mSelectList = new ArrayList<NoticeTypeInfoItem>();
	}
	
	public void setList(ArrayList<NoticeTypeInfoItem> list){
		this.mTypeList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mTypeList != null ? mTypeList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mTypeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so nothing from a
		// previously drawn row carries over.
		View view = LayoutInflater.from(context).inflate(R.layout.np_prodamation_gridview_item, null);
		NoticeTypeInfoItem item = mTypeList.get(position);
		TextView tvName = (TextView) view.findViewById(R.id.tv_name);
		tvName.setText(item.getInfo().getName());
		tvName.setVisibility(View.VISIBLE);
		// Checked rows get the np_checked background with black text, others the unchecked
		// background and colour; both are set in each branch so a row never mixes the two styles.
		if(item.isChecked){
			tvName.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.np_checked));
			tvName.setTextColor(context.getResources().getColor(R.color.np_black));
		}else{
			tvName.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.np_unchecked));
			tvName.setTextColor(context.getResources().getColor(R.color.np_tuisong_type_unchecked));
		}
		return view;
	}
	
	/**
	 * Scans in list order, e.g. flags true, false, true give items 0 and 2; the same list object
	 * is cleared and returned each time, so a list kept from an earlier call changes on the next
	 * one.
	 */
	public List<NoticeTypeInfoItem> getSelectedType(){
		mSelectList.clear();
		for(int i = 0; i < mTypeList.size(); i++){
			if(mTypeList.get(i).isChecked){
				mSelectList.add(mTypeList.get(i));
			}
		}
		return mSelectList;
	}
	
	/**
	 * Toggles one item and redraws so its style updates; calling it twice on the same position
	 * restores the original state.
	 */
	public void setCheckChanged(int position){
		NoticeTypeInfoItem item = mTypeList.get(position);
		item.setChecked(!item.isChecked());
		notifyDataSetChanged();
	}
	
	
}
