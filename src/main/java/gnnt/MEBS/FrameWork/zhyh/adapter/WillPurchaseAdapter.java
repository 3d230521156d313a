/*
 * Binds a flat list of purchase-schedule entries to a ListView with three row layouts, chosen by
 * each entry's type field: 0 shows a date heading, 1 shows a market title with a logo loaded
 * through GnntImageLoader, and 2 shows a product row with name, code, price, counts and listing
 * date. setData replaces the list and refreshes the view. getView then inflates or recycles a row,
 * takes its holder from the view tag and fills it from the entry at that position.
 */
package gnnt.MEBS.FrameWork.zhyh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import gnnt.MEBS.FrameWork.R;
import gnnt.MEBS.FrameWork.zhyh.MemoryData;
import gnnt.MEBS.FrameWork.zhyh.fragment.WillPurchaseFragment;
import gnnt.MEBS.Widget.AdjustSizeTextView;
import gnnt.MEBS.gnntUtil.imageloader.GnntImageLoader;
import gnnt.MEBS.gnntUtil.imageloader.ImageLoaderOptions;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;
import java.util.List;

public class WillPurchaseAdapter extends BaseAdapter {
	protected String tag = this.getClass().getName();
	private LayoutInflater inflater;
	/**
	 * Starts empty, so getCount returns 0 before setData is called. setData keeps the caller's
	 * list reference and does not copy it.
	 */
	private List<WillPurchaseFragment.willPurchaseInfoVO> list = new ArrayList<WillPurchaseFragment.willPurchaseInfoVO>();
	private GnntImageLoader mImageLoader;
	private ImageLoaderOptions mOptions;
	/**
	 * Read once in the constructor, so an existing adapter does not see a later change to the
	 * MemoryData URL. It is prefixed directly to each logo path.
	 */
	private String fileServiceUrl;
	/**
	 * Placeholder shown in a product row when its listing date is null or empty, or its issue
	 * price is null.
	 */
	public static final String noData = "--";
	public WillPurchaseAdapter(Context mContext) {
		this.inflater = LayoutInflater.from(mContext);
		this.mImageLoader = GnntImageLoader.getInstance();
		this.mOptions = new ImageLoaderOptions(mContext);
		// Logos are cached on disk in a "zhyhCache" folder under the loader's cache path, and
		// default_logo is set as the default image.
		this.mOptions.setCacheOnDisk(true);
		this.mOptions.setCachePath(ImageLoaderOptions
				.getCachePath(mContext) + "zhyhCache");
		this.mOptions.setDefaultImageRes(R.drawable.default_logo);
		fileServiceUrl = MemoryData.getInstance().getZyhFileServiceURL();
	}

	public void setData(ArrayList<WillPurchaseFragment.willPurchaseInfoVO> lst) {
		list = lst;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list passed to setData counts as empty here.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of row layouts. getItemViewType returns each entry's type, and the
		// ListView uses it to pass getView only recycled views of the same type.
		return 3;
	}
	@Override
	public int getItemViewType(int position) {
		return list.get(position).type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder1 holder1 = null;
		ViewHolder2 holder2 = null;
		ViewHolder3 holder3=null;
		int type = getItemViewType(position);
		View v = convertView;
		// A new row is inflated for its type, and its child views are cached in a holder stored as
		// the view tag. A recycled convertView already carries a holder of the same type, so the
		// tag cast in the else branch matches.
		if (v == null) {
			switch (type) {
			case 0:
				v = inflater.inflate(R.layout.item_willpurchase_date_layout,
						parent, false);
				holder1 = new ViewHolder1();
				holder1.will_purchase_date = (TextView) v
						.findViewById(R.id.tv_will_purchase_date);
				v.setTag(holder1);
				break;
			case 1:
				v = inflater.inflate(R.layout.item_new_purchase_title,
						parent, false);
				holder2 = new ViewHolder2();
				holder2.will_purchase_logo = (ImageView) v
						.findViewById(R.id.iv_will_purchase_logo);
				holder2.will_purchase_market_name = (TextView) v
						.findViewById(R.id.tv_will_purchase_titleName);
				v.setTag(holder2);
				break;
			case 2:
				v = inflater.inflate(R.layout.item_new_purchase_content,
						parent, false);
				holder3 = new ViewHolder3();
				holder3.tvName = (AdjustSizeTextView) v
						.findViewById(R.id.tv_will_purchase_name);
				holder3.tvCode = (AdjustSizeTextView) v
						.findViewById(R.id.tv_will_purchase_code);
				holder3.tvPrice = (AdjustSizeTextView) v
						.findViewById(R.id.tv_will_purchase_price);
				holder3.tvCount = (AdjustSizeTextView) v
						.findViewById(R.id.tv_will_purchase_count);
				holder3.tvStorageCount = (AdjustSizeTextView) v
						.findViewById(R.id.tv_will_purchase_storage_count);
				//上市日期
				holder3.tvListingDate = (AdjustSizeTextView) v
						.findViewById(R.id.tv_purchase_listing_data);
				v.setTag(holder3);
				break;
			default:
				break;
			}
		} else {
			switch (type) {
			case 0:
				holder1 = (ViewHolder1) v.getTag();
				break;
			case 1:
				holder2 = (ViewHolder2) v.getTag();
				break;
			case 2:
				holder3 = (ViewHolder3) v.getTag();
				break;
			default:
				break;
			}
		}
		// Each binding is wrapped in try/catch. If one throws, for example on a missing info
		// object, the stack trace is printed and the row is returned with only the fields set
		// before the failure.
		switch (type) {
		case 0:
			try {
				holder1.will_purchase_date.setText(list.get(
						position).date);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1:
			try {
				holder2.will_purchase_market_name
						.setText(list.get(position).name);
				// The full logo URL is fileServiceUrl joined directly to the entry's logo value,
				// with no separator added.
				mImageLoader.displayImage(
						holder2.will_purchase_logo, fileServiceUrl+
								list.get(position).logo, mOptions);

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2:
			try {
				holder3.tvName
				.setText(list.get(position).info.getShopName());
				holder3.tvCode
                .setText(list.get(position).info.getShopCode());
				// Fields are set in order. If getFXJ() is null, the price shows the placeholder and
				// the count, storage and listing-date fields of the row are still set.
				holder3.tvPrice.setText(list.get(position).info.getFXJ() == null ? noData : StrConvertTool.fmtDouble2(list.get(position).info.getFXJ().doubleValue())+"元");
				holder3.tvCount
                .setText(list.get(position).info.getPurchaseCount()+"");
				holder3.tvStorageCount
                .setText(list.get(position).info.getRKCount()+"");
				
				// TextUtils.isEmpty treats both null and an empty string as missing, so either one
				// shows the placeholder.
				if(TextUtils.isEmpty(list.get(position).info.getSCRQ())){
					holder3.tvListingDate.setText(noData);
				}else{
					holder3.tvListingDate.setText(list.get(position).info.getSCRQ());
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		default:
			break;
		}
		return v;
	}

	/**
	 * There is one holder class per row type. Each holder is kept as its view's tag so recycled
	 * rows skip findViewById.
	 */
	public class ViewHolder1 {
		public TextView will_purchase_date;
	}
	public class ViewHolder2 {
		public ImageView will_purchase_logo;
		public TextView will_purchase_market_name;
	}
	
	public class ViewHolder3{
		public AdjustSizeTextView tvName;
		public AdjustSizeTextView tvCode;
		public AdjustSizeTextView tvPrice;
		public AdjustSizeTextView tvCount;
		public AdjustSizeTextView tvStorageCount;
		public AdjustSizeTextView tvListingDate;
	}
}
