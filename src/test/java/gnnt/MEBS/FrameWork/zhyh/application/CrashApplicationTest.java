/*
 * Exercises CrashApplication's push handling through PushAgent under Robolectric. deliver posts a
 * notification or tracks a custom message, and click opens WelcomeActivity, NotificationActivity
 * or nothing. Whether MainService appears in the ActivityManager shadow's running services decides
 * between the start screen and the page itself. The address from a clicked push is kept in
 * app.detailUrl. That field carries the page across a start that has to reach MainActivity first,
 * and across a NotificationActivity recreation. Quotation connections are closed after each test.
 */
package gnnt.MEBS.FrameWork.zhyh.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import gnnt.MEBS.FrameWork.R;
import gnnt.MEBS.FrameWork.zhyh.FwTest;
import gnnt.MEBS.FrameWork.zhyh.activity.MainActivity;
import gnnt.MEBS.FrameWork.zhyh.activity.NotificationActivity;
import gnnt.MEBS.FrameWork.zhyh.activity.WelcomeActivity;
import gnnt.MEBS.FrameWork.zhyh.service.MainService;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CrashApplicationTest {

	@After
	public void tearDown() {
		FwTest.closeQuotes();
	}

	/**
	 * Builds a push message with a fixed title; the tests vary only the display type, the builder
	 * ID and the custom payload, which holds the notice address, an empty string or null.
	 */
	private static UMessage message(String displayType, int builderId, String custom) {
		UMessage msg = new UMessage();
		msg.display_type = displayType;
		msg.builder_id = builderId;
		msg.title = "新品申购";
		msg.custom = custom;
		return msg;
	}

	/** Push: builder 1 gets the custom notification, a click opens the page, a custom message is tracked. */
	@Test
	public void pushMessagesAndClicks() {
		CrashApplication app = (CrashApplication) RuntimeEnvironment.getApplication();
		PushAgent agent = PushAgent.getInstance(app);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		// The notification is read right after deliver without idling the looper, so it must
		// already be posted when deliver returns.
		agent.deliver(message("notification", 1, null));
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		// The app's own layout and small icon show that builder ID 1 took the custom notification
		// path.
		assertEquals(R.layout.notification_view, n.contentView.getLayoutId());
		assertEquals(R.drawable.notification_small_logo, n.icon);

		// an empty payload opens nothing; the app not running opens the start screen
		agent.click(message("notification", 1, ""));
		assertNull(shadowOf(app).getNextStartedActivity());
		agent.click(message("notification", 1, "http://127.0.0.1/notice/1"));
		assertEquals(WelcomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// The address is kept on the application so that it survives the start and can be opened
		// once the main window is reached.
		assertEquals("http://127.0.0.1/notice/1", app.detailUrl);

		// with MainService running the page opens directly
		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		// The running-service list is set through the ActivityManager shadow with a single
		// MainService entry, which is what switches click to the direct path.
		info.service = new ComponentName("gnnt.MEBS.FrameWork1230", MainService.class.getName());
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
		agent.click(message("notification", 1, "http://127.0.0.1/notice/2"));
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(NotificationActivity.class.getName(), intent.getComponent().getClassName());
		// The start comes from the application rather than an activity, so FLAG_ACTIVITY_NEW_TASK
		// has to be set.
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		UMessage custom = message("custom", 0, "{}");
		agent.deliver(custom);
		// The custom message is handled through the main looper, so the looper is idled before
		// checking that UTrack recorded it.
		ShadowLooper.idleMainLooper();
		assertTrue(UTrack.getInstance(app).clicked.contains(custom));
	}

	/** A push opened while the app was not running shows once, when the start reaches the main window. */
	@Test
	public void pushOpenedBeforeTheStartShowsOnceInTheMainWindow() throws Exception {
		FwTest.device();
		CrashApplication app = (CrashApplication) RuntimeEnvironment.getApplication();
		PushAgent.getInstance(app).click(message("notification", 1, "http://127.0.0.1/notice/3"));
		// Without MainService running, the click first goes to the start screen.
		assertEquals(WelcomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		MainActivity main = FwTest.startToMain("P20000001");
		// Reaching the main window then starts NotificationActivity, and the WebView of the page
		// built from that intent loads the stored address.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(NotificationActivity.class.getName(), intent.getComponent().getClassName());
		NotificationActivity page = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
		assertEquals("http://127.0.0.1/notice/3", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

		// shown once: the main window opened again shows nothing
		Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup();
		// A second MainActivity with the same intent starts nothing, so the stored address is
		// opened only once.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** The push page recreated (e.g. after a rotation) shows the same address again. */
	@Test
	public void pushPageRecreatedShowsTheSameAddress() {
		CrashApplication app = (CrashApplication) RuntimeEnvironment.getApplication();
		// The page reads its address from this application field, so setting it opens the page
		// without a push.
		app.detailUrl = "http://127.0.0.1/notice/4";
		ActivityController<NotificationActivity> page = Robolectric.buildActivity(NotificationActivity.class).setup();
		// After recreation the same address loads again, so reading detailUrl the first time does
		// not clear it.
		page.recreate();
		assertEquals("http://127.0.0.1/notice/4",
				shadowOf((WebView) page.get().findViewById(R.id.webView)).getLastLoadedUrl());
	}
}
