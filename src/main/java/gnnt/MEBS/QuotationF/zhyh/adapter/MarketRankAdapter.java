/*
 * Feeds an expandable list of market ranking tables. Each group is a ranking title given as a
 * string resource ID, and its children are ranked commodities held in a SparseArray keyed by group
 * position. Each child shows the name, code, current price, a ranking value and the market name,
 * colored from an RHColor palette chosen by the saved color style. The text format of the value
 * depends on which ranking the item came from (its groupNameRes), while its color depends on the
 * group position. Data passed to setData is read directly on each bind, and the adapter does not
 * refresh itself.
 */
package gnnt.MEBS.QuotationF.zhyh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import gnnt.MEBS.QuotationF.zhyh.R;
import gnnt.MEBS.QuotationF.zhyh.RHColor;
import gnnt.MEBS.QuotationF.zhyh.service.QuotationConnectionService;
import gnnt.MEBS.QuotationF.zhyh.utils.CommonUtils;
import gnnt.MEBS.QuotationF.zhyh.utils.SharedPreferenceUtils;
import gnnt.MEBS.QuotationF.zhyh.vo.response.MarketRankResponseVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.List;

public class MarketRankAdapter extends BaseExpandableListAdapter {
	private LayoutInflater mInflater;
	/**
	 * Maps a group position to its item list. A null array or a missing key counts as a group with
	 * no children.
	 */
	private SparseArray<List<MarketRankItem>> mArray;
	/**
	 * String resource IDs, one per group. Their length fixes the group count even when mArray
	 * holds no list for a group.
	 */
	private int[] mGroupTitles;

	public QuotationConnectionService mConnectionService;

	protected RHColor mRhColor;

	public MarketRankAdapter(Context context, int[] groupTitles) {
		mInflater = LayoutInflater.from(context);
		mConnectionService = QuotationConnectionService.getInstance();
		SharedPreferenceUtils prefs = new SharedPreferenceUtils(context);
		int index = prefs.getColorStyle();
		// The palette is picked by the stored color style index, so ranking colors follow the
		// user's chosen style until setRhColor replaces it.
		mRhColor = new RHColor(index);
		this.mGroupTitles = groupTitles;
	}

	@Override
	public int getGroupCount() {
		return mGroupTitles.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return (null != mArray && null != mArray.get(groupPosition)) ? mArray
				.get(groupPosition).size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Stores the reference without notifying. Callers must call notifyDataSetChanged so that
	 * getChildrenCount and the child views pick up the new lists.
	 */
	public void setData(SparseArray<List<MarketRankItem>> array) {
		this.mArray = array;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.hq_item_market_rank_group,
					parent, false);
		}
		TextView tvGroup = (TextView) convertView
				.findViewById(R.id.tv_market_rank_group);

		ImageView imgRank = (ImageView) convertView
				.findViewById(R.id.img_market_rank_indicator);

		// The indicator switches between the open and closed icons to match the group's expansion
		// state.
		if (isExpanded) {
			imgRank.setImageResource(R.drawable.ic_marketrank_indicatoro_open);
		} else {
			imgRank.setImageResource(R.drawable.ic_marketrank_indicator);
		}

		tvGroup.setText(mGroupTitles[groupPosition]);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// The index is checked against the group's list before reading it. Child positions come
		// from getChildrenCount, which reads the same list.
		MarketRankItem item = null;
		if (null != mArray && null != mArray.get(groupPosition)) {
			if (childPosition < mArray.get(groupPosition).size()) {
				item = mArray.get(groupPosition).get(childPosition);
			}
		}

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.hq_item_market_rank,
					parent, false);
		}

		MarketRankResponseVO.MarketRank marketSort = item.marketSort;

		TextView tvName = (TextView) convertView
				.findViewById(R.id.tv_market_rank_name);
		TextView tvCode = (TextView) convertView
				.findViewById(R.id.tv_market_rank_code);
		TextView tvPrice = (TextView) convertView
				.findViewById(R.id.tv_market_rank_price);
		TextView tvValue = (TextView) convertView
				.findViewById(R.id.tv_market_rank_value);
		TextView tvMarket = (TextView) convertView
				.findViewById(R.id.tv_market_rank_market);

		tvName.setText(item.marketSort.commodityName);
		tvCode.setText(marketSort.commodityID);

		tvPrice.setText(CommonUtils.FloatToString(marketSort.curPrice,
				item.precision));
		tvValue.setText(getValueText(item.groupNameRes, marketSort,
				item.precision));
		String marketName = item.marketName;
		tvMarket.setText(TextUtils.isEmpty(marketName) ? "--" : marketName);

		tvName.setTextColor(mRhColor.clProductName);
		tvMarket.setTextColor(mRhColor.clProductName);
		tvCode.setTextColor(mRhColor.clCode);
		convertView.setBackgroundColor(mRhColor.clBackGround);

		// Status 0, 1 and 2 map to the rise, fall and flat colors. Any other status sets no color,
		// so the price keeps whatever color the reused view already had.
		if (marketSort.status == 0)
			tvPrice.setTextColor(mRhColor.clIncrease);
		else if (marketSort.status == 1)
			tvPrice.setTextColor(mRhColor.clDecrease);
		else if (marketSort.status == 2)
			tvPrice.setTextColor(mRhColor.clEqual);

		// the first six groups color the value by rise/fall status
		switch (groupPosition) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			if (marketSort.status == 0)
				tvValue.setTextColor(mRhColor.clIncrease);
			else if (marketSort.status == 1)
				tvValue.setTextColor(mRhColor.clDecrease);
			else if (marketSort.status == 2)
				tvValue.setTextColor(mRhColor.clEqual);
			break;
		// Groups from position 6 onward always use the flat color, whatever the status.
		default:
			tvValue.setTextColor(mRhColor.clEqual);
		}

		return convertView;
	}

	/**
	 * Chooses the value format by ranking resource ID. The rise, fall, swing, minute rise and
	 * minute fall rankings and both consign-rate rankings get two decimals plus a percent sign.
	 * Volume ratio gets two decimals without one, and money uses the big-number formatter. Any
	 * other ranking yields an empty string.
	 */
	private String getValueText(int groupNameRes, MarketRankResponseVO.MarketRank sort, int precision) {
		String valueText = "";
		if (groupNameRes == R.string.hq_UpRateList
				|| groupNameRes == R.string.hq_DownRateList
				|| groupNameRes == R.string.hq_SwingList
				|| groupNameRes == R.string.hq_MinUpRateList
				|| groupNameRes == R.string.hq_MinDownRateList) {
			String symbol = "";
			if (sort.status == 0) {
				symbol += "+";
			} else if (sort.status == 1) {
				symbol += "+";
			}
			valueText = CommonUtils.FloatToString(sort.value, 2) + "%";
		} else if (groupNameRes == R.string.hq_VolRateList) {
			valueText = CommonUtils.FloatToString(sort.value, 2);
		} else if (groupNameRes == R.string.hq_ConsignRateDesc
				|| groupNameRes == R.string.hq_ConsignRateAsce) {
			valueText = CommonUtils.FloatToString(sort.value, 2) + "%";
		} else if (groupNameRes == R.string.hq_MoneyList) {
			valueText = StrConvertTool.formatBigNumber(sort.value);
		}
		return valueText;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public void setRhColor(RHColor mRhColor) {
		this.mRhColor = mRhColor;
	}

	/**
	 * One ranked row. It holds the ranking record and the resource ID of the ranking it came from,
	 * which drives getValueText. It also holds the market's display name, shown as "--" when
	 * blank, and the precision used for the current price.
	 */
	public static class MarketRankItem {
		public MarketRankResponseVO.MarketRank marketSort;
		public int groupNameRes;
		public String marketName;
		public int precision;
	}
}
