/*
 * Stores a string-to-string map as a single JSON string in a private preference file, and reads it
 * back with Gson. Writing null stores an empty string, which the reader reports as null. JSON that
 * cannot be parsed is also reported as null.
 */
package gnnt.MEBS.QuotationF.zhyh.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * 自选商品名称的本地缓存，key为"市场ID-商品ID"
 */
public class MyCommodityNameUtil {
	private static final String PREFERENCE_NAME = "quotation_name_cache";
	private static final String KEY_NAME_CACHE = "nameCache";

	/** 没有缓存时返回null */
	public static Map<String, String> getNameCacheMap(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		String json = preferences.getString(KEY_NAME_CACHE, "");
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			return new Gson().fromJson(json, new TypeToken<Map<String, String>>() {
			}.getType());
		} catch (RuntimeException e) {
			return null;
		}
	}

	public static void setNameCacheMap(Context context, Map<String, String> nameCache) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		// commit writes synchronously, so a read made right after this returns the new map.
		preferences.edit().putString(KEY_NAME_CACHE, nameCache == null ? "" : new Gson().toJson(nameCache)).commit();
	}
}
