package gnnt.MEBS.FrameWork.zhyh;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import gnnt.MEBS.FrameWork.R;
import gnnt.MEBS.FrameWork.zhyh.activity.LoginActivity;
import gnnt.MEBS.FrameWork.zhyh.activity.MainActivity;
import gnnt.MEBS.FrameWork.zhyh.activity.WelcomeActivity;
import standin.StandIns;
import testsupport.Robo;

/**
 * The start command (README "Start the program"): starts the stand-ins, runs the launcher in
 * Robolectric, logs on with the seeded user "demo" and follows the start into the main window,
 * writing a PNG and the visible texts of each screen to target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgramTest {

	@After
	public void tearDown() {
		FwTest.closeQuotes();
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void start() throws Exception {
		StandIns.start();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Robo.snapshot(welcome, "1-welcome");

		LoginActivity login = open(LoginActivity.class, FwTest.nextStarted());
		((EditText) login.findViewById(R.id.et_username)).setText("demo");
		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		Robo.snapshot(login, "2-login");
		login.findViewById(R.id.btn_login).performClick();

		welcome = open(WelcomeActivity.class, FwTest.nextStarted());
		Robo.snapshot(welcome, "3-welcome");

		MainActivity main = open(MainActivity.class, FwTest.nextStarted());
		// let the quotation list fill from the quotation stand-in
		Robo.waitUntil(() -> Robo.visibleTexts(main.getWindow().getDecorView()).contains("普洱茶饼"));
		Robo.snapshot(main, "4-main");
	}
}
