/*
 * Shows a list of markets, each with a name, a logo and a checkbox, and tracks which ones the user
 * has checked. The market record and its checked flag travel together in MarketInfoItem; getView
 * reads both, and setCheckChanged flips the flag. Logos are fetched through a shared image loader,
 * using the file service base URL read once when the adapter is built.
 */
package gnnt.MEBS.newsprodamation.zhyh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import gnnt.MEBS.InteractionInterfaces.zhyh.vo.NewsNoticeVO;
import gnnt.MEBS.gnntUtil.imageloader.GnntImageLoader;
import gnnt.MEBS.gnntUtil.imageloader.ImageLoaderOptions;
import gnnt.MEBS.newsprodamation.zhyh.NPMemoryData;
import gnnt.MEBS.newsprodamation.zhyh.R;

import java.util.ArrayList;

public class ProdamationTuiSongMarketAdapter extends BaseAdapter {

	/**
	 * Pairs a market with its selection flag, false by default; toString gives the market name, so
	 * the item prints as its name wherever it is turned into text.
	 */
	public static class MarketInfoItem{
		private NewsNoticeVO.MarketInfo marketInfo;
		private boolean isChecked = false;
		
		/**
		 * @return the marketInfo
		 */
		public NewsNoticeVO.MarketInfo getMarketInfo() {
			return marketInfo;
		}
		/**
		 * @param marketInfo the marketInfo to set
		 */
		public void setMarketInfo(NewsNoticeVO.MarketInfo marketInfo) {
			this.marketInfo = marketInfo;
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
		@Override
		public String toString() {
			return marketInfo.getName();
		}
		
	}

	private Context context;
	private ArrayList<MarketInfoItem> mList;
	private GnntImageLoader mImageLoader;
	private ImageLoaderOptions mOptions;
	private String mFileServiceUrl;
	
	/**
	 * The file service URL is read once here, so a later change to it is not seen by this adapter;
	 * the image options are built once and shared by every row, with a default logo and a cache
	 * folder made by appending zhyhCache to the loader's cache path.
	 */
	public ProdamationTuiSongMarketAdapter(Context context, ArrayList<MarketInfoItem> list){
		super();
		this.mList = list;
		this.context = context;
		mFileServiceUrl = NPMemoryData.getInstance().getFileServiceURL();
		mImageLoader = GnntImageLoader.getInstance();
		mOptions = new ImageLoaderOptions(context);
		mOptions.setDefaultImageRes(R.drawable.np_default_marketlogo);
		mOptions.setCachePath(ImageLoaderOptions.getCachePath(context) + "zhyhCache");
	}
	
	public void setList(ArrayList<MarketInfoItem> list){
		this.mList = list;
		notifyDataSetChanged();
	}
	
	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}
	
	

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Only flips the flag; unlike setList it does not call notifyDataSetChanged, so the checkbox
	 * shows the new state only once the row is drawn again.
	 */
	public void setCheckChanged(int position){
		MarketInfoItem item = mList.get(position);
		item.setChecked(!item.isChecked());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so name, logo and checkbox are all set again for each position;
		// leaving one out would show a previous market's value.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.np_item_prodamation_market, parent, false);
		}
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_market_name);
		ImageView imgLogo = (ImageView) convertView.findViewById(R.id.img_market_logo);
		CheckBox cbSelect = (CheckBox) convertView.findViewById(R.id.cb_market_check);
		MarketInfoItem item = mList.get(position);
		tvName.setText(item.getMarketInfo().getName());
		// Plain concatenation, with no separator inserted between the base URL and the logo path.
		String url = mFileServiceUrl + item.marketInfo.getLogo();
		mImageLoader.displayImage(imgLogo, url, mOptions);
		cbSelect.setChecked(item.isChecked);
		return convertView;
	}
	
	
	

}
