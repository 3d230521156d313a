/*
 * Wraps one private SharedPreferences file with three keys: the activation code, the device ID and
 * the market list, which is stored as Gson JSON. Every setter writes with commit, which writes
 * synchronously before returning.
 */
package gnnt.MEBS.FrameWork.zhyh.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import gnnt.MEBS.FrameWork.zhyh.vo.responsevo.MarketResponseVO;

import java.util.List;

/**
 * 框架保存在本机的数据：激活码（下次启动自动登录）、设备号和市场列表
 */
public class SharedPreferenceUtils {
	private static final String FILE_NAME = "zyh_framework";
	private static final String KEY_PINS_CODE = "pinsCode";
	private static final String KEY_DEVICE_ID = "deviceID";
	private static final String KEY_MARKET_LIST = "marketList";

	private SharedPreferences sp;

	public SharedPreferenceUtils(Context context) {
		sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public String getPinsCode() {
		// Returns null until setPinsCode has stored a value.
		return sp.getString(KEY_PINS_CODE, null);
	}

	public void setPinsCode(String pinsCode) {
		sp.edit().putString(KEY_PINS_CODE, pinsCode).commit();
	}

	public String getDeviceID() {
		return sp.getString(KEY_DEVICE_ID, null);
	}

	public void setDeviceID(String deviceID) {
		sp.edit().putString(KEY_DEVICE_ID, deviceID).commit();
	}

	public List<MarketResponseVO.MarketInfo> getMarketList() {
		String json = sp.getString(KEY_MARKET_LIST, null);
		if (json == null) {
			return null;
		}
		// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
		// MarketInfo objects rather than maps.
		return new Gson().fromJson(json, new TypeToken<List<MarketResponseVO.MarketInfo>>() {
		}.getType());
	}

	public void setMarketList(List<MarketResponseVO.MarketInfo> marketList) {
		// A null list is stored as the JSON text null; getMarketList then reads a non-null string,
		// and Gson turns it back into null.
		sp.edit().putString(KEY_MARKET_LIST, new Gson().toJson(marketList)).commit();
	}
}
