package gnnt.MEBS.FrameWork.zhyh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import gnnt.MEBS.FrameWork.zhyh.activity.MainActivity;
import gnnt.MEBS.FrameWork.zhyh.activity.WelcomeActivity;
import gnnt.MEBS.FrameWork.zhyh.util.SharedPreferenceUtils;
import gnnt.MEBS.QuotationF.zhyh.QuotationManager;
import standin.StandIns;
import testsupport.Robo;

/** Helpers of the FrameWork tests: one device, the stand-ins, the start. */
public final class FwTest {
	/** The device of the tests (the seed's pins codes bind to it on their first check). */
	public static final String DEVICE = "358240051111110";

	private FwTest() {
	}

	/** Starts the stand-ins and gives this device its id. */
	public static void device() throws Exception {
		StandIns.start();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE);
	}

	/** Closes the quotation connection that the main window opened, so no quote arrives after the test. */
	public static void closeQuotes() {
		QuotationManager.getInstance().destory();
	}

	/** The next activity that the app starts, waited for. */
	public static Intent nextStarted() {
		final Intent[] next = new Intent[1];
		Robo.waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Starts with a stored pins code and follows the start to MainActivity. */
	public static MainActivity startToMain(String pinsCode) {
		new SharedPreferenceUtils(RuntimeEnvironment.getApplication()).setPinsCode(pinsCode);
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		Intent intent = nextStarted();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}
}
