/*
 * Stores the trade module's local settings in one private preferences file, each value behind a
 * getter and setter pair keyed by a constant. Every setter commits at once, so the value is
 * written before the setter returns. Getters fall back to 0, an empty string or true when nothing
 * has been saved.
 */
package gnnt.MEBS.Sale.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 货物交易模块的本地设置（登录成功后使用）
 */
public class SharedPreferenceUtils
{
	/**
	 * Renaming this file name or any key below leaves earlier saved values unreachable.
	 */
	private static final String FILE_NAME = "gnnt_sale_setting";

	private static final String LAST_BROADCAST_ID = "lastBroadcastID";
	private static final String LAST_TRADE_DAY = "lastTradeDay";
	private static final String LAST_MARKET_NAME = "lastMarketName";
	private static final String ORDER_LAST_UPDATE_TIME = "orderLastUpdateTime";
	private static final String SELECTED_COMMODITY = "selectedCommodity";
	private static final String COMMODITY_GUIDE = "commodityGuide";
	private static final String LAST_COMMODITY_CODE = "lastCommodityCode";

	private SharedPreferences mPreferences;

	public SharedPreferenceUtils(Context context)
	{
		mPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public long getLastBroadcastID()
	{
		// 0 means no broadcast ID has been saved yet.
		return mPreferences.getLong(LAST_BROADCAST_ID, 0);
	}

	public void setLastBroadcastID(long lastBroadcastID)
	{
		// commit writes synchronously; its success flag is ignored here and in every setter below.
		mPreferences.edit().putLong(LAST_BROADCAST_ID, lastBroadcastID).commit();
	}

	/**
	 * 上次的交易日，没有时为空串
	 */
	public String getLastTradeDay()
	{
		// An empty string means no earlier trade day has been stored.
		return mPreferences.getString(LAST_TRADE_DAY, "");
	}

	public void setLastTradeDay(String lastTradeDay)
	{
		mPreferences.edit().putString(LAST_TRADE_DAY, lastTradeDay).commit();
	}

	public String getLastMarketName()
	{
		return mPreferences.getString(LAST_MARKET_NAME, "");
	}

	public void setLastMarketName(String lastMarketName)
	{
		mPreferences.edit().putString(LAST_MARKET_NAME, lastMarketName).commit();
	}

	public long getOrderLastUpdateTime()
	{
		// 0 means no order update time has been saved yet.
		return mPreferences.getLong(ORDER_LAST_UPDATE_TIME, 0);
	}

	public void setOrderLastUpdateTime(long orderLastUpdateTime)
	{
		mPreferences.edit().putLong(ORDER_LAST_UPDATE_TIME, orderLastUpdateTime).commit();
	}

	/**
	 * 自选商品代码，以";"分隔
	 */
	public String getSelectedCommodity()
	{
		return mPreferences.getString(SELECTED_COMMODITY, "");
	}

	public void setSelectedCommodity(String selectedCommodity)
	{
		mPreferences.edit().putString(SELECTED_COMMODITY, selectedCommodity).commit();
	}

	/**
	 * 是否显示商品查询的引导图，默认显示
	 */
	public boolean isCommodityGuide()
	{
		return mPreferences.getBoolean(COMMODITY_GUIDE, true);
	}

	public void setCommodityGuide(boolean commodityGuide)
	{
		mPreferences.edit().putBoolean(COMMODITY_GUIDE, commodityGuide).commit();
	}

	public String getLastCommodityCode()
	{
		// An empty string means no commodity code has been saved yet.
		return mPreferences.getString(LAST_COMMODITY_CODE, "");
	}

	public void setLastCommodityCode(String lastCommodityCode)
	{
		mPreferences.edit().putString(LAST_COMMODITY_CODE, lastCommodityCode).commit();
	}
}
