/*
 * Stores the last bank name under a key the caller chooses, in a private preferences file named
 * last_bank. Reads give null when nothing is stored. Writes use commit, which blocks until the
 * data is on disk.
 */
package gnnt.MEBS.bankinterface.zhyh.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存各界面上次选择的银行名称。
 */
public class SharedPreferencesUtils {

	private static final String FILE_NAME = "last_bank";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 上次选择的银行名称，没有时返回 null
	 */
	public static String queryLastBank(Context context, String key) {
		return getPreferences(context).getString(key, null);
	}

	public static void saveLastBank(Context context, String key, String bankName) {
		// The boolean result of commit is ignored, so a failed write goes unnoticed.
		getPreferences(context).edit().putString(key, bankName).commit();
	}

	public static void deleteBank(Context context, String key) {
		// 界面已脱离 Activity 时 context 为 null
		if (context == null) {
			return;
		}
		// Removes only this key; other screens' saved banks stay.
		getPreferences(context).edit().remove(key).commit();
	}
}
