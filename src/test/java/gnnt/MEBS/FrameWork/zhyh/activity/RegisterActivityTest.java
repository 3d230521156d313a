package gnnt.MEBS.FrameWork.zhyh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import gnnt.MEBS.FrameWork.R;
import gnnt.MEBS.FrameWork.zhyh.FwTest;
import gnnt.MEBS.FrameWork.zhyh.MemoryData;
import gnnt.MEBS.FrameWork.zhyh.util.SharedPreferenceUtils;
import standin.StandIns;
import testsupport.Robo;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	@After
	public void tearDown() {
		FwTest.closeQuotes();
	}
	private RegisterActivity activity;

	@Before
	public void setUp() throws Exception {
		// The device id must be set before setup, so that the activity sees it when it is created.
		FwTest.device();
		activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
	}

	private EditText edit(int id) {
		return (EditText) activity.findViewById(id);
	}

	/**
	 * Sets every field on each call, so each check starts from a known form; the alias is always
	 * the same.
	 */
	private void fill(String user, String pwd, String confirm, String mobile, String mail, String code) {
		edit(R.id.et_username).setText(user);
		edit(R.id.etAlias).setText("小王");
		edit(R.id.et_password).setText(pwd);
		edit(R.id.etConfirmPassword).setText(confirm);
		edit(R.id.etMobile).setText(mobile);
		edit(R.id.etEmail).setText(mail);
		edit(R.id.et_verifycode).setText(code);
	}

	/** Register checks the agreement, then each field in turn; Get code skips the agreement, e-mail and code. */
	@Test
	public void formChecksInOrder() {
		// The agreement is unticked and the username is empty, yet the only feedback is the
		// agreement toast with no field error, which shows the agreement is checked first.
		fill("", "12345", "", "", "", "");
		activity.findViewById(R.id.btn_register).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().contains(activity.getString(R.string.agree_fxti)));
		assertNull(edit(R.id.et_username).getError());

		((CheckBox) activity.findViewById(R.id.cbAgreeAgreement)).setChecked(true);
		// Each row fills all six fields and names the field that must carry the error, fixing the
		// previous row's problem to reach the next check. For example, a blank password counts as
		// empty, "12345 " has six characters and so fails only at the empty confirmation, and
		// 2380000000 is rejected as a mobile number.
		String[][] steps = {
				// username, password, confirm, mobile, e-mail, code -> field with the error, error
				{ " ", "12345", "", "", "", "", "et_username", "请输入用户名" },
				{ "wang", "  ", "", "", "", "", "et_password", "请输入密码（至少6位）" },
				{ "wang", "12345", "", "", "", "", "et_password", "密码不能少于6位" },
				{ "wang", "12345 ", "", "", "", "", "etConfirmPassword", "请再次输入密码" },
				{ "wang", "123456", "123457", "", "", "", "etConfirmPassword", "两次输入的密码不一致" },
				{ "wang", "123456", "123456", "2380000000", "", "", "etMobile", "手机号码格式不正确" },
				{ "wang", "123456", "123456", "13912345678", "a@b", "", "etEmail", "邮箱格式不正确" },
				{ "wang", "123456", "123456", "13912345678", "a@b.com", " ", "et_verifycode", "请输入验证码" } };
		for (String[] s : steps) {
			fill(s[0], s[1], s[2], s[3], s[4], s[5]);
			activity.findViewById(R.id.btn_register).performClick();
			EditText field = (EditText) activity.findViewById(activity.getResources().getIdentifier(s[6], "id",
					activity.getPackageName()));
			assertEquals(s[6], s[7], String.valueOf(field.getError()));
			// Clearing the error keeps a stale message from passing the next row, since rows two
			// and three both check the password field.
			field.setError(null);
		}
		// Get code: an unticked agreement and a bad e-mail do not stop it, a bad mobile does
		((CheckBox) activity.findViewById(R.id.cbAgreeAgreement)).setChecked(false);
		// With a ten-digit mobile, a bad e-mail, no code and the agreement unticked, Get code is
		// expected to flag only the mobile.
		fill("wang", "123456", "123456", "1391234567", "a@b", "");
		activity.findViewById(R.id.btn_get_verifycode).performClick();
		assertEquals("手机号码格式不正确", String.valueOf(edit(R.id.etMobile).getError()));
	}

	/** Agreement page; SMS code, register (a wrong code shows the server's message), success dialog, then the start into MainActivity. */
	@Test
	public void registerRunsIntoMainWindow() {
		activity.findViewById(R.id.txtAgreement).performClick();
		assertEquals(AgreementActivity.class.getName(), FwTest.nextStarted().getComponent().getClassName());

		fill("wang01", "123456", "123456", "13912345601", "", "");
		Button getCode = (Button) activity.findViewById(R.id.btn_get_verifycode);
		getCode.performClick();
		assertTrue(Robo.waitUntil(() -> !getCode.isClickable()));
		assertEquals(activity.getString(R.string.verifycode_sended_info), ShadowToast.getTextOfLatestToast());
		assertTrue(getCode.getText().toString().endsWith("秒后重新获取"));
		String code = StandIns.trade.exchange.platform.lastSms("13912345601", 1);

		((CheckBox) activity.findViewById(R.id.cbAgreeAgreement)).setChecked(true);
		// Picks a code that surely differs from the real one: 111111 if the sent code happens to
		// be 000000, otherwise 000000.
		edit(R.id.et_verifycode).setText("000000".equals(code) ? "111111" : "000000");
		activity.findViewById(R.id.btn_register).performClick();
		assertTrue(Robo.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		// The wrong code passes the form checks and reaches the server, whose message shows in an
		// alert dialog.
		assertEquals("验证码错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		edit(R.id.et_verifycode).setText(code);
		activity.findViewById(R.id.btn_register).performClick();
		// Waits for the custom success dialog, found by its btn_success view, because the earlier
		// alert is also a dialog.
		assertTrue(Robo.waitUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btn_success) != null));
		Dialog success = ShadowDialog.getLatestDialog();
		assertEquals("wang01", ((TextView) success.findViewById(R.id.tv_username)).getText().toString());
		assertEquals("13912345601", ((TextView) success.findViewById(R.id.tv_register_mobile)).getText().toString());
		// The pins code is already stored, starting with P, before the success button is pressed.
		String pins = new SharedPreferenceUtils(activity).getPinsCode();
		assertTrue(pins.startsWith("P"));

		success.findViewById(R.id.btn_success).performClick();
		assertEquals(MainActivity.class.getName(), FwTest.nextStarted().getComponent().getClassName());
		// The main window starts logged in with the new pins code, and the register screen
		// finishes.
		assertEquals(pins, MemoryData.getInstance().getLogonUserInfo().getPinsCode());
		assertTrue(activity.isFinishing());
	}

	/** An e-mail with a dot before the @ or a top-level domain longer than three letters passes its check. */
	@Test
	public void commonEmailAddressesPass() {
		((CheckBox) activity.findViewById(R.id.cbAgreeAgreement)).setChecked(true);
		for (String mail : new String[] { "li.wang@example.com", "wang@example.info" }) {
			// A blank code stops the submit at the code check, which proves the e-mail check
			// passed first.
			fill("wang", "123456", "123456", "13912345678", mail, " ");
			activity.findViewById(R.id.btn_register).performClick();
			assertNull(mail, edit(R.id.etEmail).getError());
			assertEquals("请输入验证码", String.valueOf(edit(R.id.et_verifycode).getError()));
			edit(R.id.et_verifycode).setError(null);
		}
	}
}
