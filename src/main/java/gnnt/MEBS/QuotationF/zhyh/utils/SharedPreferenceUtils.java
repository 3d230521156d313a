/*
 * Wraps one private preference file that holds display settings and the watch list. The watch list
 * is a JSON list with one entry per trade type, each holding markets that carry commodity ID
 * lists. Every query and change parses it afresh with Gson, and every change writes the whole list
 * back. Lookups match only the market and commodity, across all trade types.
 */
package gnnt.MEBS.QuotationF.zhyh.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import gnnt.MEBS.QuotationF.zhyh.R;
import gnnt.MEBS.QuotationF.zhyh.vo.MyCommodityVO;

import java.util.List;

/**
 * 行情设置与自选商品的本地保存
 */
public class SharedPreferenceUtils {
	private static final String PREFERENCE_NAME = "quotation_setting";
	private static final String KEY_COLOR_STYLE = "colorStyle";
	private static final String KEY_ASK_DATA_TIME_SPACE = "askDataForTimeSpace";
	private static final String KEY_MY_COMMODITY = "myCommodity";
	private static final String KEY_MARKET_SORT = "marketSort";
	private static final String KEY_FIRST_GO_MIN_LINE = "isFirstGoMinLine";
	/** 每种交易类型最多的自选商品数 */
	public static final int MAX_MY_COMMODITY = 50;

	private SharedPreferences mPreferences;

	public SharedPreferenceUtils(Context context) {
		mPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/** 颜色方案，默认0 */
	public int getColorStyle() {
		return mPreferences.getInt(KEY_COLOR_STYLE, 0);
	}

	public void setColorStyle(int style) {
		mPreferences.edit().putInt(KEY_COLOR_STYLE, style).commit();
	}

	/**
	 * 询价间隔(毫秒)：小于等于0为服务器推送(默认)，Integer.MAX_VALUE为手动刷新，其他为定时询价的间隔
	 */
	public int getAskDataForTimeSpace() {
		return mPreferences.getInt(KEY_ASK_DATA_TIME_SPACE, 0);
	}

	public void setAskDataForTimeSpace(int askDataForTimeSpace) {
		mPreferences.edit().putInt(KEY_ASK_DATA_TIME_SPACE, askDataForTimeSpace).commit();
	}

	/**
	 * 自选商品，JSON：[{"tradeType":1,"marketList":[{"marketId":"01","commodityIdList":["A"]}]}]
	 */
	public String getMyCommodityString() {
		return mPreferences.getString(KEY_MY_COMMODITY, "");
	}

	public void setMyCommodityString(String myCommodity) {
		mPreferences.edit().putString(KEY_MY_COMMODITY, myCommodity).commit();
	}

	/** 市场显示顺序：行情市场ID以逗号分隔，空为按启动信息的顺序显示全部市场 */
	public String getMarketSortString() {
		return mPreferences.getString(KEY_MARKET_SORT, "");
	}

	public void setMarketSortString(String marketSort) {
		mPreferences.edit().putString(KEY_MARKET_SORT, marketSort).commit();
	}

	/** 本地保存的自选商品，没有时返回null */
	public List<MyCommodityVO> getMyCommodityVOList() {
		String json = getMyCommodityString();
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			return new Gson().fromJson(json, new TypeToken<List<MyCommodityVO>>() {
			}.getType());
		} catch (RuntimeException e) {
			return null;
		}
	}

	public void setMyCommodityVOList(List<MyCommodityVO> list) {
		setMyCommodityString(list == null ? "" : new Gson().toJson(list));
	}

	public boolean isMyCommodity(String marketId, String commodityId) {
		// This matches a commodity in any trade type, because findMarket ignores the trade type.
		return findMarket(getMyCommodityVOList(), marketId, commodityId) != null;
	}

	public void deleteMyCommodity(String marketId, String commodityId) {
		List<MyCommodityVO> list = getMyCommodityVOList();
		MyCommodityVO.MyCommodityMarket market = findMarket(list, marketId, commodityId);
		if (market != null) {
			// A market emptied by this removal stays in the stored list, with no commodity IDs
			// left.
			market.commodityIdList.remove(commodityId);
			setMyCommodityVOList(list);
		}
	}

	/**
	 * 加入自选，加在所属市场的最后
	 *
	 * @return 提示文字的资源ID：成功、已达上限或已在自选中
	 */
	public int addMyCommodity(int tradeType, String marketId, String commodityId) {
		List<MyCommodityVO> list = getMyCommodityVOList();
		// The existence check runs across all trade types, so a commodity already watched under
		// another trade type is reported as existing and is not added twice.
		if (findMarket(list, marketId, commodityId) != null) {
			return R.string.hq_my_commodity_exist;
		}
		if (list == null) {
			list = new java.util.ArrayList<MyCommodityVO>();
		}
		MyCommodityVO vo = null;
		for (MyCommodityVO item : list) {
			if (item.getTradeType() == tradeType) {
				vo = item;
				break;
			}
		}
		if (vo == null) {
			vo = new MyCommodityVO(tradeType);
			list.add(vo);
		}
		// Counts every commodity of this trade type across all of its markets, so MAX_MY_COMMODITY
		// limits each trade type, not each market.
		int count = 0;
		MyCommodityVO.MyCommodityMarket market = null;
		for (MyCommodityVO.MyCommodityMarket item : vo.marketList) {
			count += item.commodityIdList.size();
			if (TextUtils.equals(marketId, item.marketId)) {
				market = item;
			}
		}
		// Example: with 30 IDs in one market and 20 in another market of the same trade type,
		// count is 50 and nothing is written, not even a trade type entry created above.
		if (count >= MAX_MY_COMMODITY) {
			return R.string.hq_my_commodity_add_max;
		}
		if (market == null) {
			market = new MyCommodityVO.MyCommodityMarket();
			market.marketId = marketId;
			vo.marketList.add(market);
		}
		market.commodityIdList.add(commodityId);
		// Storage is written only here. Both early returns leave it unchanged.
		setMyCommodityVOList(list);
		return R.string.hq_my_commodity_add_success;
	}

	/** 自选中含有该商品的市场，没有时返回null */
	private MyCommodityVO.MyCommodityMarket findMarket(List<MyCommodityVO> list, String marketId, String commodityId) {
		if (list == null) {
			return null;
		}
		for (MyCommodityVO vo : list) {
			// Gson leaves a list null when its JSON field is missing, so such entries are skipped
			// instead of failing.
			if (vo.marketList == null) {
				continue;
			}
			for (MyCommodityVO.MyCommodityMarket market : vo.marketList) {
				if (TextUtils.equals(marketId, market.marketId) && market.commodityIdList != null
						&& market.commodityIdList.contains(commodityId)) {
					// Returns the first match in list order.
					return market;
				}
			}
		}
		return null;
	}

	/** 是否首次进入分时界面(显示引导) */
	public boolean getIsFirstGoMinLine() {
		// Defaults to true until setIsFirstGoMinLine stores false.
		return mPreferences.getBoolean(KEY_FIRST_GO_MIN_LINE, true);
	}

	public void setIsFirstGoMinLine(boolean isFirst) {
		mPreferences.edit().putBoolean(KEY_FIRST_GO_MIN_LINE, isFirst).commit();
	}
}
