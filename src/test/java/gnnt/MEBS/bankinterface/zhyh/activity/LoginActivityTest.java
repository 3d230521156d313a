/*
 * Logs in through LoginActivity against the bank address in the bank.url system property, then
 * opens FundMainActivity with the Intent the login started. logIn() types the user and password,
 * presses login and waits until the activity finishes or a toast appears, returning the next
 * started Intent or null. A second test points bank.url at a local HttpServer that answers with an
 * empty bank_login reply and restores the property afterwards.
 */
package gnnt.MEBS.bankinterface.zhyh.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import gnnt.zhyh.bankinterface.R;
import standin.StandIns;
import testsupport.Robo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bank's own start: LoginActivity, then FundMainActivity on the session it got. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	/**
	 * Kept so close() can take the funds screen through pause, stop and destroy.
	 */
	private ActivityController<FundMainActivity> funds;

	@Before
	public void start() throws Exception {
		StandIns.start();
	}

	/** Closes the funds screen, so nothing of it runs on in the next test. */
	@After
	public void close() {
		if (funds != null)
			funds.pause().stop().destroy();
	}

	private static Intent logIn(String user, String password) {
		// Clears earlier toasts so the wait and the caller see only this attempt's toast.
		ShadowToast.reset();
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.b_edt_user_name)).setText(user);
		((EditText) login.findViewById(R.id.b_edt_password)).setText(password);
		login.findViewById(R.id.b_btn_login).performClick();
		// The wait's result is ignored; a failed login shows up as a null Intent.
		Robo.waitUntil(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
		return shadowOf(login).getNextStartedActivity();
	}

	@Test
	public void loginOpensTheFundsScreenOnItsSession() {
		// A wrong password starts no activity and shows the wrong-credentials toast.
		assertEquals(null, logIn("1001", "bad"));
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());

		Intent next = logIn("1001", "111111");
		assertEquals(FundMainActivity.class.getName(), next.getComponent().getClassName());
		// The Intent from the login is passed on unchanged, so the screen runs with what the login
		// put in it.
		funds = Robolectric.buildActivity(FundMainActivity.class, next).setup();
		FundMainActivity main = funds.get();
		// the pages are rebuilt when the bank lists arrive: the spinner is the one shown then
		assertTrue(Robo.waitUntil(() -> ((Spinner) main.findViewById(R.id.b_spn_in_bank)).getCount() == 3));
		// The title shows the user id that logged in.
		assertEquals("1001", ((TextView) main.findViewById(R.id.b_tv_title_content_note)).getText().toString());
	}

	/** A reply the login cannot read closes the wait and says the exchange failed. */
	@Test
	public void unreadableReplyEndsTheWait() throws Exception {
		// Port 0 asks for any free port on the loopback address; the real one is read back from
		// getAddress().
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// Every path gets the same 200 reply with an empty REP element.
		server.createContext("/", ex -> {
			byte[] out = "<GNNT><REP name=\"bank_login\"></REP></GNNT>".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		});
		server.start();
		String url = System.getProperty("bank.url");
		try {
			// The path /bank is kept while the host and port lead to this server.
			System.setProperty("bank.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/bank");
			assertEquals(null, logIn("1001", "111111"));
			assertEquals("通讯失败，请稍后重试", ShadowToast.getTextOfLatestToast());
			// The latest dialog, the wait, must no longer be showing after the failure.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			// Restored in finally so later tests reach the usual bank address.
			System.setProperty("bank.url", url);
			server.stop(0);
		}
	}
}
