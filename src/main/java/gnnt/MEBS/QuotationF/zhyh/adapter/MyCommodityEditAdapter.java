/*
 * Backs a drag-sort edit list of the user's watch list, where each entry of the supplied quote
 * list becomes either a market header row or a commodity row. Market rows show the market name and
 * a sticky button that reports the row position to the registered edit listener. Commodity rows
 * look up their display name in the property table by market ID and commodity ID, and show a
 * delete button that asks the enclosing DragSortListView to remove the row. The list, table and
 * listener are set from outside and read only when rows are bound; the setters do not call
 * notifyDataSetChanged.
 */
package gnnt.MEBS.QuotationF.zhyh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;

import gnnt.MEBS.QuotationF.zhyh.R;
import gnnt.MEBS.QuotationF.zhyh.RHColor;
import gnnt.MEBS.QuotationF.zhyh.utils.SharedPreferenceUtils;
import gnnt.MEBS.QuotationF.zhyh.vo.CommodityInfo;
import gnnt.MEBS.QuotationF.zhyh.vo.response.CommodityPropertyResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.MyCommodityResponseVO;

import java.util.Hashtable;
import java.util.List;

/**
 * 自选编辑列表：市场名称行(可置顶)和商品行(拖动把手、名称、代码、删除按钮)
 */
public class MyCommodityEditAdapter extends BaseAdapter {
	/**
	 * View type values returned by getItemViewType; they must stay within 0 to
	 * getViewTypeCount()-1 for ListView view recycling to work.
	 */
	public static final int TYPE_MARKET = 0;
	public static final int TYPE_COMMODITY = 1;

	private LayoutInflater mInflater;
	private List<MyCommodityResponseVO.MyCommodityQuote> mMyCommodityList;
	/**
	 * Lookups build a new CommodityInfo from the quote's market and commodity IDs, so they depend
	 * on CommodityInfo's equals and hashCode as used by Hashtable.
	 */
	private Hashtable<CommodityInfo, CommodityPropertyResponseVO.CommodityProperty> mCommodityTable;
	private OnMyCommodityEditListener mOnMyCommodityEditListener;
	private RHColor mRhColor;

	public MyCommodityEditAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		// Colors are read from the saved style once, so a later style change is not seen by this
		// adapter instance.
		mRhColor = new RHColor(new SharedPreferenceUtils(context).getColorStyle());
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before setMyCommodityList is
		// called.
		return mMyCommodityList == null ? 0 : mMyCommodityList.size();
	}

	@Override
	public Object getItem(int position) {
		return mMyCommodityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the ID, so IDs are not stable across drags or deletions.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two layouts, market and commodity, so ListView keeps separate recycle pools and a
		// recycled convertView always has the layout its type expects.
		return 2;
	}

	/** 市场名称行为0(不能拖动)，其他位置(包括列表外的位置)为1 */
	@Override
	public int getItemViewType(int position) {
		if (mMyCommodityList != null && position >= 0 && position < mMyCommodityList.size()
				&& mMyCommodityList.get(position).isMarketLine) {
			return TYPE_MARKET;
		}
		return TYPE_COMMODITY;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		MyCommodityResponseVO.MyCommodityQuote quote = mMyCommodityList.get(position);
		if (getItemViewType(position) == TYPE_MARKET) {
			// Inflate only when no recycled view is given; the type split guarantees a recycled
			// view here is a market row.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.hq_item_my_commodity_edit_market, parent, false);
			}
			TextView tvMarket = (TextView) convertView.findViewById(R.id.tv_edit_market_name);
			tvMarket.setText(TextUtils.isEmpty(quote.marketName) ? "--" : quote.marketName);
			tvMarket.setTextColor(mRhColor.clMarketName);
			convertView.setBackgroundColor(mRhColor.clMarketBackground);
			// The listener is set again on every bind, so the captured position matches the row's
			// current position after recycling.
			convertView.findViewById(R.id.tv_edit_market_sticky).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mOnMyCommodityEditListener != null) {
						mOnMyCommodityEditListener.onMarketSticky(position);
					}
				}
			});
			return convertView;
		}

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.hq_item_my_commodity_edit, parent, false);
		}
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_edit_commodity_name);
		TextView tvCode = (TextView) convertView.findViewById(R.id.tv_edit_commodity_code);
		// A missing table or a missing entry leaves the name as the loading text until the table
		// is set and the list is drawn again.
		CommodityPropertyResponseVO.CommodityProperty property = mCommodityTable == null ? null
				: mCommodityTable.get(new CommodityInfo(quote.marketID, quote.commodityID));
		tvName.setText(property == null ? "加载中......" : property.commodityName);
		tvCode.setText(quote.commodityID);
		tvName.setTextColor(mRhColor.clProductName);
		tvCode.setTextColor(mRhColor.clCode);
		convertView.setBackgroundColor(mRhColor.clBackGround);
		// Re-bound on every call, like the sticky button, so a recycled row removes its current
		// position.
		convertView.findViewById(R.id.imgBtn_edit_delete).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 由列表移除该行，列表再回调删除监听
				((DragSortListView) parent).removeItem(position);
			}
		});
		return convertView;
	}

	public void setMyCommodityList(List<MyCommodityResponseVO.MyCommodityQuote> list) {
		mMyCommodityList = list;
	}

	public void setCommodityTable(Hashtable<CommodityInfo, CommodityPropertyResponseVO.CommodityProperty> table) {
		mCommodityTable = table;
	}

	public void setOnMyCommodityEditListener(OnMyCommodityEditListener listener) {
		mOnMyCommodityEditListener = listener;
	}

	/**
	 * Receives the list position of the market row whose sticky button was tapped.
	 */
	public interface OnMyCommodityEditListener {
		void onMarketSticky(int pos);
	}
}
