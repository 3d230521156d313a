/*
 * Drives the app's start sequence under Robolectric, with FwTest.device run before each test and
 * quotation connections closed after it. Each test stores a pins code through
 * SharedPreferenceUtils, or uses FwTest.startToMain, then starts WelcomeActivity or LoginActivity.
 * It then checks where control lands: MainActivity with a filled QuotationManager,
 * ActivateActivity with a toast, an init-failure dialog whose OK finishes the activity, or a
 * dialog showing the server's message. Outcomes depend on how the servers answer each stored code,
 * so the codes used here are not interchangeable.
 */
package gnnt.MEBS.FrameWork.zhyh.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import gnnt.MEBS.FrameWork.R;
import gnnt.MEBS.FrameWork.zhyh.FwTest;
import gnnt.MEBS.FrameWork.zhyh.MemoryData;
import gnnt.MEBS.FrameWork.zhyh.util.SharedPreferenceUtils;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.QuotationStartInfoVO;
import gnnt.MEBS.QuotationF.zhyh.QuotationManager;
import standin.StandIns;
import testsupport.Robo;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@After
	public void tearDown() {
		// Runs after every test, so a quotation connection opened during the start does not
		// outlive the test that opened it.
		FwTest.closeQuotes();
	}

	@Before
	public void setUp() throws Exception {
		// Runs before each test; an exception from it fails the test before any activity is built.
		FwTest.device();
	}

	/** A stored pins code: pins check, quotation-server info, QuotationManager initialised, MainActivity. */
	@Test
	public void storedPinsCodeStartsIntoMainWindow() {
		MainActivity main = FwTest.startToMain("P20000001");
		// A session ID above zero shows that the platform logon succeeded during the start.
		assertTrue(MemoryData.getInstance().getLogonUserInfo().getSessionID() > 0);
		QuotationStartInfoVO info = QuotationManager.getInstance().getQuotationStartInfo();
		// The address and port come from the quotation start info, so they must match the StandIns
		// quote server running for the tests.
		assertEquals("127.0.0.1", info.getIp());
		assertEquals(StandIns.quote.getPort(), info.getSocketPort());
		assertEquals(4, info.getMarketList().size());
		assertEquals("01", info.getMarketList().get(0).hqMarketID);
		// framework trade types 10, 9, 11, 8 remapped to quotation types
		assertEquals(1, info.getMarketList().get(0).tradeType);
		// Each market entry keeps both its remapped quotation type and the framework type it came
		// from.
		assertEquals(10, info.getMarketList().get(0).frameworkTradeType);
		// getTradeTypes is compared as an ordered array, so both the set of types and their order
		// matter; four markets give three entries here.
		assertArrayEquals(new int[] { 1, 4, 3 }, info.getTradeTypes());
		assertTrue(main.rdBtnTrade != null && MemoryData.getInstance().getActivity() == main);
	}

	/** A pins code the platform does not know: the server's message and the activation screen. */
	@Test
	public void failedPinsCheckOpensActivation() {
		// The code is stored before the activity is built because WelcomeActivity reads it during
		// setup.
		new SharedPreferenceUtils(RuntimeEnvironment.getApplication()).setPinsCode("P99999999");
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		// A rejected pins check leads to ActivateActivity rather than to the logon or the main
		// window.
		assertEquals(ActivateActivity.class.getName(), FwTest.nextStarted().getComponent().getClassName());
		// The toast joins the app's active_error text and the server's message with no separator
		// between them.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.active_error) + "激活码无效",
				ShadowToast.getTextOfLatestToast());
	}

	/** No quotation server for the user: the init-failure dialog, whose OK closes the app. */
	@Test
	public void failedQuotationInitExits() {
		new SharedPreferenceUtils(RuntimeEnvironment.getApplication()).setPinsCode("P20000002");
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// The quotation init finishes asynchronously, so the test polls for the dialog instead of
		// asserting straight after setup.
		assertTrue(Robo.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(welcome.getString(R.string.init_fail), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The OK click posts its work to the main looper; idling the looper runs that work before
		// isFinishing is checked.
		ShadowLooper.idleMainLooper();
		assertTrue(welcome.isFinishing());
	}

	/** A wrong password at the platform logon shows the server's message. */
	@Test
	public void logonWithWrongPasswordShowsServerMessage() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_username)).setText("demo");
		((EditText) login.findViewById(R.id.et_password)).setText("654321");
		// The logon reply arrives asynchronously, so the dialog is waited for below before its
		// message is read.
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(Robo.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		assertEquals("用户名或密码错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** The main window recreated (e.g. after a rotation) keeps one page per tab and shows only the chosen tab's. */
	@Test
	public void recreatedMainWindowShowsOnePage() {
		new SharedPreferenceUtils(RuntimeEnvironment.getApplication()).setPinsCode("P20000001");
		// The start is run by hand instead of through startToMain so that the MainActivity intent
		// can be given to an ActivityController, which is needed to recreate the activity.
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, FwTest.nextStarted())
				.setup();
		// recreate destroys and rebuilds the activity; pages restored by the fragment manager must
		// not stay visible beside newly added ones.
		controller.recreate();
		assertEquals(1, shownPages(controller.get()));
		// Switching tab after recreation must hide the previous tab's page, leaving exactly one
		// shown.
		controller.get().findViewById(R.id.rdBtnMarketSort).performClick();
		assertEquals(1, shownPages(controller.get()));
	}

	/**
	 * Counts fragments that are added and not hidden, skipping null entries in the manager's list;
	 * three added tab pages with two hidden give 1.
	 */
	private static int shownPages(MainActivity main) {
		int shown = 0;
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f != null && f.isAdded() && !f.isHidden())
				shown++;
		return shown;
	}
}
