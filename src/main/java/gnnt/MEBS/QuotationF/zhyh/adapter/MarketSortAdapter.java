/*
 * Lists markets for sorting and selection, each row showing the market name, a logo loaded from
 * the file server and a check box mirroring the item's isChecked flag. Callers toggle single
 * checks with setCheckChanged, select or clear all with setCheckedAll, and move rows with
 * exchange, which reorders mList in place. getCheckedList then collects the checked markets in
 * their current order, so its result reflects both the selection and the chosen order.
 */
package gnnt.MEBS.QuotationF.zhyh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import gnnt.MEBS.InteractionInterfaces.zhyh.vo.QuotationStartInfoVO;
import gnnt.MEBS.QuotationF.zhyh.QuotationManager;
import gnnt.MEBS.QuotationF.zhyh.R;
import gnnt.MEBS.gnntUtil.imageloader.GnntImageLoader;
import gnnt.MEBS.gnntUtil.imageloader.ImageLoaderOptions;

import java.util.ArrayList;
import java.util.List;

public class MarketSortAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<MarketInfoItem> mList = new ArrayList<MarketInfoItem>();
	/**
	 * Reused output buffer. Every getCheckedList call clears and refills this same list, so a
	 * result kept from an earlier call changes too.
	 */
	private List<MarketInfoItem> mCheckedList = new ArrayList<MarketInfoItem>();
	private GnntImageLoader mImageLoader;
	private ImageLoaderOptions mOptions;
	/**
	 * Read once at construction. Each logo URL is this prefix joined directly with the market's
	 * logo path.
	 */
	private String mFileServerUrl;

	public MarketSortAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mImageLoader = GnntImageLoader.getInstance();
		mOptions = ImageLoaderOptions.getDefaultOptions(context);
		mFileServerUrl = QuotationManager.getInstance().getQuotationStartInfo()
				.getFileServerUrl();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public MarketInfoItem getItem(int position) {
		return mList == null || mList.size() == 0 ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = mInflater.inflate(R.layout.hq_item_marketsort, parent,
				false);
		MarketInfoItem marketInfoItem = mList.get(position);
		TextView tvMarkerNamet = (TextView) convertView
				.findViewById(R.id.tv_marketsort_name);
		ImageView imgLogo = (ImageView) convertView
				.findViewById(R.id.img_marketsort_logo);
		CheckBox cbIsCheck = (CheckBox) convertView
				.findViewById(R.id.cb_market_ischeck);
		tvMarkerNamet.setText(marketInfoItem.marketInfo.marketName);
		cbIsCheck.setChecked(marketInfoItem.isChecked);
		mImageLoader.displayImage(imgLogo,
				mFileServerUrl + marketInfoItem.marketInfo.marketLogo, mOptions);
		return convertView;
	}

	/**
	 * Flips the item's flag and updates the check box inside the given row view directly. No
	 * notify is sent, so only that row changes.
	 */
	public void setCheckChanged(View parent, int position) {
		CheckBox cbIsCheck = (CheckBox) parent
				.findViewById(R.id.cb_market_ischeck);
		MarketInfoItem marketInfoItem = mList.get(position);
		marketInfoItem.isChecked = !marketInfoItem.isChecked;
		cbIsCheck.setChecked(marketInfoItem.isChecked);
	}

	public void setCheckedAll(boolean isCheckedAll) {
		for (int i = 0; i < mList.size(); i++) {
			mList.get(i).isChecked = isCheckedAll;
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Moves the start item to the end position. Moving down inserts after the target and then
	 * removes the original: [A,B,C,D] with 0 to 2 becomes [A,B,C,A,D], then [B,C,A,D]. Moving up
	 * inserts at the target, which pushes the original one place right, so StartPosition+1 is
	 * removed: 3 to 1 turns [A,B,C,D] into [A,D,B,C].
	 */
	public void exchange(int StartPosition, int EndPosition) {
		MarketInfoItem startItem = getItem(StartPosition);
		if (StartPosition < EndPosition) {
			this.mList.add(EndPosition + 1, startItem);
			this.mList.remove(StartPosition);
		} else {
			this.mList.add(EndPosition, startItem);
			this.mList.remove(StartPosition + 1);
		}
		this.notifyDataSetChanged();
	}

	public List<MarketInfoItem> getList() {
		return mList;
	}

	/**
	 * Adopts the caller's list object itself, so later exchange and check changes act on that same
	 * list.
	 */
	public void setList(List<MarketInfoItem> list) {
		mList = list;
		this.notifyDataSetChanged();
	}

	public List<MarketInfoItem> getCheckedList() {
		mCheckedList.clear();
		for (int i = 0; i < mList.size(); i++) {
			MarketInfoItem item = mList.get(i);
			if (item.isChecked) {
				mCheckedList.add(item);
			}
		}
		return mCheckedList;
	}

	public static class MarketInfoItem {
		public boolean isChecked;
		public QuotationStartInfoVO.FrameMarketInfo marketInfo;

		@Override
		public String toString() {
			return marketInfo.marketName;
		}
	}
}
