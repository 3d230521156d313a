/*
 * Supplies cell text and colors for a scrolling quote table whose row count is set separately from
 * the row data. Each row's quote record is looked up first in mSortList, which holds rows starting
 * at mFirstPosition, and otherwise in mSortCache, which is indexed by absolute row. Columns are
 * chosen by numeric tags. setColumnText reads the matching field, applies the commodity's
 * precision from the commodity table, gives zero and large values their own formats, and then
 * colors the text through setColor. Only setCount and setCommodityTable refresh the table, so
 * callers must notify after the other setters.
 */
package gnnt.MEBS.QuotationF.zhyh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import gnnt.MEBS.QuotationF.zhyh.RHColor;
import gnnt.MEBS.QuotationF.zhyh.utils.CommonUtils;
import gnnt.MEBS.QuotationF.zhyh.vo.CommodityInfo;
import gnnt.MEBS.QuotationF.zhyh.vo.response.CommodityPropertyResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.SortNewResponseVO;
import gnnt.MEBS.TableListView.TableBaseAdapter;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.Hashtable;
import java.util.List;

public class MultiQuoteAdapter extends TableBaseAdapter {
	private int mCount;
	protected int[] mColumnTagArray;

	private List<SortNewResponseVO.Sort> mSortList;
	private SortNewResponseVO.Sort[] mSortCache;
	private Hashtable<CommodityInfo, CommodityPropertyResponseVO.CommodityProperty> mCommodityMap;

	/**
	 * Used as the name while a row's quote or its commodity name has not arrived.
	 */
	private final String mNameDefault = "加载中......";
	private int mFirstPosition = 0;
	private int mLastPosition = 0;

	protected RHColor mRhColor;

	public MultiQuoteAdapter(Context context) {
		super(context);
		mRhColor = new RHColor(0);
	}

	@Override
	public int getCount() {
		return mCount;
	}

	public void setCount(int count) {
		this.mCount = count;
		notifyDataSetChanged();
	}

	@Override
	public int getColumnCount() {
		return mColumnTagArray == null ? 0 : mColumnTagArray.length;
	}

	@Override
	public void setColumnText(TextView tv, int row, int column) {
		// The cell is reset first, so any early return below leaves a "--" placeholder in the
		// normal color instead of a reused cell's old content.
		tv.setText("--");
		tv.setTextColor(mRhColor.clNormal);

		if (mSortList == null || mSortList.isEmpty()) {
			return;
		}

		SortNewResponseVO.Sort sort = null;
		// The visible window is tried first. With mFirstPosition 20, row 23 reads mSortList index
		// 3. Rows outside the window fall back to the cache, and rows found in neither stay as
		// placeholders.
		int index = row - mFirstPosition;
		if (index < mSortList.size() && index >= 0) {
			sort = mSortList.get(index);
		} else if (null != mSortCache && row < mSortCache.length) {
			sort = mSortCache[row];
		}

		if (null == sort) {
			return;
		}

		int columnTag = mColumnTagArray[column];

		// The lookup builds a fresh key, so matching relies on CommodityInfo's equals and
		// hashCode. The map must be set before rows are drawn. A missing commodity or name gives
		// precision 0.
		CommodityPropertyResponseVO.CommodityProperty commodityProperty = mCommodityMap
				.get(new CommodityInfo(sort.marketID, sort.commodityID));
		int precision = (commodityProperty == null || commodityProperty.commodityName == null) ? 0
				: commodityProperty.getPrecision();
		double value = 0.0;

		String unit = "";
		float yesterBalancePrice = sort.yesterBalancePrice;
		StringBuffer sb = new StringBuffer();
		switch (columnTag) {
		case 103: // 最新
			value = sort.curPrice;
			break;
		case 104: // 最新量
			value = sort.curAmount;
			precision = 0;
			break;
		case 105: // 买价
			value = sort.sellPrice;
			break;
		case 106: // 买量
			value = sort.sellAmount;
			precision = 0;
			break;
		case 107: // 卖价
			value = sort.buyPrice;
			break;
		case 108: // 卖量
			value = sort.buyAmount;
			precision = 0;
			break;
		case 109: // 总量
			value = sort.totalAmount;
			precision = 0;
			break;
		case 118: // 总额
			value = sort.totalMoney;
			break;
		case 113: // 均价
			value = sort.balancePrice;
			break;
		case 114: // 开盘价
			value = sort.openPrice;
			break;
		case 117: // 昨收盘
			value = sort.yesterBalancePrice;
			break;
		case 115: // 最高价
			value = sort.highPrice;
			break;
		case 116: // 最低价
			value = sort.lowPrice;
			break;
		case 112: // 持仓量
			value = sort.reserveCount;
			break;
		// Price change. It is zero when either the previous settlement price or the current price
		// is zero, and it gets a leading "+" only when positive.
		case 110: { // 涨跌
			if (yesterBalancePrice == 0 || sort.curPrice == 0) {
				value = 0;
			} else {
				value = sort.curPrice - yesterBalancePrice;
			}
			if (value > 0)
				sb.append("+");
		}
			break;
		// Percentage change against the previous settlement price, always shown with two decimals.
		// A previous price of 10 and a current price of 11 give (11 − 10) / 10 × 100 = 10.
		case 111: { // 涨跌幅
			if (yesterBalancePrice <= 0 || sort.curPrice <= 0)
				value = 0;
			else
				value = (sort.curPrice - yesterBalancePrice)
						/ yesterBalancePrice * 100;
			precision = 2;
		}
			break;
		// Total amount as a percentage of open interest. With no open interest the value stays 0
		// and no unit is set.
		case 121: { // 利用率
			if (sort.reserveCount > 0) {
				value = (double) sort.totalAmount / (double) sort.reserveCount * 100;
				unit = "%";
				precision = 2;
			}
		}
			break;
		case 119: { // 集中度
			value = sort.amountRate;
			precision = 2;
		}
			break;
		case 120: { // 委比(%)
			value = sort.consignRate;
			unit = "%";
			precision = 2;
		}
			break;
		}

		// Zero values mostly show as "--" with the unit dropped. The exceptions are a price change
		// with a live current price, shown as "0", and the consign rate, shown as "0.00" plus "%".
		// The usage-rate column also shows "0.00%" when amountRate and reserveCount are both
		// positive.
		if (columnTag == 111) {
			if (value != -100
					&& (value != 0 || sort.curPrice != 0)) {
				sb.append(CommonUtils.FloatToString(value, precision)).append(
						"%");
			} else {
				sb.append("--");
			}
		} else if (value == 0) {
			if (columnTag == 110 && sort.curPrice > 0) {
				sb.append("0");
			} else if(columnTag == 120) {
				sb.append("0.00");
			} else if(columnTag == 121 && sort.amountRate > 0 && sort.reserveCount > 0) {
				sb.append("0.00");
			} else {
				unit = "";
				sb.append("--");
			}
		} else if (columnTag == 118
				|| columnTag == 109
				|| columnTag == 112) {
			sb.append(StrConvertTool.formatBigNumber(value));
		} else {
			sb.append(CommonUtils.FloatToString(value, precision));
		}
		sb.append(unit);

		tv.setText(sb.toString());
		setColor(tv, value, yesterBalancePrice, columnTag);
	}

	/**
	 * Change columns are colored by sign, and volume, amount and ratio columns get fixed palette
	 * colors. Every other column is colored by comparing its value with the previous settlement
	 * price, so a current price of 11 against 10 uses the rise color. A zero value counts as flat.
	 */
	protected void setColor(TextView view, double value,
			float yesterBalancePrice, int columnTag) {
		switch (columnTag) {
		case 111:
		case 110:
			if (value > 0) {
				view.setTextColor(mRhColor.clIncrease);
			} else if (value == 0) {
				view.setTextColor(mRhColor.clEqual);
			} else {
				view.setTextColor(mRhColor.clDecrease);
			}
			break;
		case 104:
		case 108:
		case 119:
		case 106:
		case 109:
			view.setTextColor(mRhColor.clVolume_list);
			break;
		case 118:
		case 121:
		case 120:
			view.setTextColor(mRhColor.clNumber);
			break;
		case 117:
			view.setTextColor(mRhColor.clEqual);
			break;
		case 112:
			view.setTextColor(mRhColor.clReserve_list);
			break;
		default:
			if (value > yesterBalancePrice) {
				view.setTextColor(mRhColor.clIncrease);
			} else if (value == yesterBalancePrice
					|| value == 0) {
				view.setTextColor(mRhColor.clEqual);
			} else {
				view.setTextColor(mRhColor.clDecrease);
			}
			break;
		}
	}

	@Override
	public int getNameColor() {
		return mRhColor.clProductName;
	}

	@Override
	public int getIdColor() {
		return mRhColor.clCode;
	}

	@Override
	public String getNameText(int row) {
		if (mSortList == null || mSortList.isEmpty()) {
			return mNameDefault;
		}
		int index = row - mFirstPosition;
		SortNewResponseVO.Sort sort = null;

		if (index < mSortList.size() && index >= 0) {
			sort = mSortList.get(index);
		} else if (null != mSortCache && row < mSortCache.length) {
			sort = mSortCache[row];
		}

		if (null == sort) {
			return mNameDefault;
		}

		String commodityID = sort.commodityID;
		String marketID = sort.marketID;

		CommodityInfo commodityInfoInfo = new CommodityInfo(marketID,
				commodityID);

		String result = null;
		// Falls back to the placeholder when the commodity is unknown or its name is empty, so a
		// row never shows a blank name.
		if (mCommodityMap.get(commodityInfoInfo) != null) {
			result = mCommodityMap.get(commodityInfoInfo).commodityName;
		}

		if (TextUtils.isEmpty(result)) {
			return mNameDefault;
		}
		return result;
	}

	/**
	 * Unlike getNameText, returns null rather than a placeholder when no record is found.
	 */
	@Override
	public String getIdText(int row) {
		if (mSortList == null || mSortList.isEmpty()) {
			return null;
		}
		int index = row - mFirstPosition;
		SortNewResponseVO.Sort sort = null;
		if (index < mSortList.size() && index >= 0) {
			sort = mSortList.get(index);
		} else if (null != mSortCache && row < mSortCache.length) {
			sort = mSortCache[row];
		}
		if (null == sort) {
			return null;
		}

		return sort.commodityID;
	}

	public void setColumnTagArrays(int[] columnTagArray) {
		mColumnTagArray = columnTagArray;
	}

	public void setCommodityTable(
			Hashtable<CommodityInfo, CommodityPropertyResponseVO.CommodityProperty> commodityMap) {
		mCommodityMap = commodityMap;
		notifyDataSetChanged();
	}

	/**
	 * Stores the reference only. Pair it with setVisiblePosition so that mFirstPosition matches
	 * the row of the list's first element.
	 */
	public void setSortList(List<SortNewResponseVO.Sort> list) {
		this.mSortList = list;
	}

	public void setSortCache(SortNewResponseVO.Sort[] cache) {
		this.mSortCache = cache;
	}

	/**
	 * Sets the absolute row that mSortList's first element belongs to. Row lookups subtract this
	 * value.
	 */
	public void setVisiblePosition(int first, int last) {
		mFirstPosition = first;
		mLastPosition = last;
	}

	/**
	 * Replaces the palette without a refresh. Until it is called, the palette is style 0 from
	 * construction.
	 */
	public void setRhColor(RHColor mRhColor) {
		this.mRhColor = mRhColor;
	}
}
