/*
 * Returns the telephony device ID when it can be read and is non-empty. Otherwise it returns a
 * random UUID that is stored through SharedPreferenceUtils on first use and reused on every later
 * call.
 */
package gnnt.MEBS.FrameWork.zhyh.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 读取本机设备号：优先用手机的设备号，没有时生成一个并保存，之后一直使用它
 */
public class ReadDeviceID {

	public static String getReadDeviceID(Context context) {
		String deviceID = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Any exception here, for example without phone-state permission, leaves deviceID null
			// and falls through to the stored ID, as does a null or empty result.
			deviceID = tm.getDeviceId();
		} catch (Exception e) {
			// 没有读取权限时使用保存的设备号
		}
		if (!TextUtils.isEmpty(deviceID)) {
			return deviceID;
		}
		SharedPreferenceUtils spUtils = new SharedPreferenceUtils(context);
		deviceID = spUtils.getDeviceID();
		if (TextUtils.isEmpty(deviceID)) {
			// Generated only when nothing is stored, so the same value is returned across launches
			// for as long as the preference file keeps it.
			deviceID = UUID.randomUUID().toString();
			spUtils.setDeviceID(deviceID);
		}
		return deviceID;
	}
}
