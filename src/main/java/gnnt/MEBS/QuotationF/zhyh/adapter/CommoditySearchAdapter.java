/*
 * Binds commodity search results to list rows, showing each commodity's name, code and market
 * name, plus an add button whose icon shows whether the commodity is already in a caller-supplied
 * set. Market names come from the market table held by the shared connection service and are
 * looked up by the row's market ID. Taps on the add button reach the listener registered through
 * setOnItemAddClickListener as row positions. The adapter never changes the set itself.
 */
package gnnt.MEBS.QuotationF.zhyh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import gnnt.MEBS.QuotationF.zhyh.R;
import gnnt.MEBS.QuotationF.zhyh.service.QuotationConnectionService;
import gnnt.MEBS.QuotationF.zhyh.vo.MarketDataVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.CommodityPropertyResponseVO;

import java.util.Hashtable;
import java.util.Set;

public class CommoditySearchAdapter extends BaseListAdapter<CommodityPropertyResponseVO.CommodityProperty> {
	private LayoutInflater mInflater;
	/**
	 * Taken once at construction. Rows whose market ID is not in this table show an empty market
	 * name.
	 */
	private Hashtable<String, MarketDataVO> mMarketTable;

	private OnSearchItemAddClickListener onItemAddClickListener;
	/**
	 * Membership is tested with the element type's equals and hashCode. While this is null, every
	 * row shows the plain add icon. Replacing the set does not refresh the list, so callers must
	 * notify afterwards.
	 */
	private Set<CommodityPropertyResponseVO.CommodityProperty> mMyCommoditySet;

	public CommoditySearchAdapter(Context context) {
		super(context);
		mInflater = LayoutInflater.from(context);
		QuotationConnectionService connectionService = QuotationConnectionService
				.getInstance();
		mMarketTable = connectionService.getMarketDataTable();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are inflated and cached only for new rows. Recycled rows reuse the holder
		// stored in the view's tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.hq_item_commodity_search,
					parent, false);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_commodity_search_name);
			holder.tvCommodityID = (TextView) convertView
					.findViewById(R.id.tv_commodity_search_code);
			holder.tvMarketName = (TextView) convertView
					.findViewById(R.id.tv_commodity_search_market);
			holder.imgBtnAdd = (ImageButton) convertView
					.findViewById(R.id.imgBtn_commodity_search_add);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CommodityPropertyResponseVO.CommodityProperty property = mDataList.get(position);
		holder.tvName.setText(property.commodityName);
		holder.tvCommodityID.setText(property.commodityID);
		MarketDataVO marketDataVO = mMarketTable.get(property.marketID);
		if (marketDataVO != null) {
			holder.tvMarketName.setText(marketDataVO.marketName);
		} else {
			holder.tvMarketName.setText("");
		}

		if (null != mMyCommoditySet && mMyCommoditySet.contains(property)) {
			holder.imgBtnAdd.setImageResource(R.drawable.hq_ic_search_added);
		} else {
			holder.imgBtnAdd.setImageResource(R.drawable.hq_ic_search_add);
		}

		// A new listener is set on every bind so that a recycled row reports its current position,
		// not the position it was first created for.
		holder.imgBtnAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != onItemAddClickListener) {
					onItemAddClickListener.onItemAddClick(position);
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView tvName;
		TextView tvCommodityID;
		TextView tvMarketName;
		ImageButton imgBtnAdd;
	}

	public interface OnSearchItemAddClickListener {
		void onItemAddClick(int position);
	}

	public void setOnItemAddClickListener(
			OnSearchItemAddClickListener listener) {
		this.onItemAddClickListener = listener;
	}

	public void setMyCommoditySet(Set<CommodityPropertyResponseVO.CommodityProperty> commoditySet) {
		mMyCommoditySet = commoditySet;
	}
}
