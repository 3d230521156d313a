/*
 * Platform login screen. Login sends the user ID, password and device ID as a task through
 * MainService and waits for the response on this screen's listener. On success the returned
 * activation code is saved and WelcomeActivity is started again to run the startup check. On
 * failure the server's message is shown in a dialog. The register link opens RegisterActivity.
 */
package gnnt.MEBS.FrameWork.zhyh.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import gnnt.MEBS.FrameWork.R;
import gnnt.MEBS.FrameWork.zhyh.service.MainService;
import gnnt.MEBS.FrameWork.zhyh.task.ZYHCommunicateTask;
import gnnt.MEBS.FrameWork.zhyh.util.ReadDeviceID;
import gnnt.MEBS.FrameWork.zhyh.util.SharedPreferenceUtils;
import gnnt.MEBS.FrameWork.zhyh.vo.requestvo.ZyhLogonRequestVO;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.Sale.test.vo.response.ZyhLogonResponseVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

/**
 * 平台登录界面：用户名和密码换取本设备的激活码，保存后由启动界面继续启动
 */
public class LoginActivity extends BaseActivity {
	private EditText etUsername, etPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		((TextView) findViewById(R.id.title)).setText(R.string.login_title);
		// Hidden because WelcomeActivity finishes before opening this screen, so it is the first
		// screen on the stack.
		findViewById(R.id.iv_back).setVisibility(View.GONE);
		etUsername = (EditText) findViewById(R.id.et_username);
		etPassword = (EditText) findViewById(R.id.et_password);
		Button btnLogin = (Button) findViewById(R.id.btn_login);
		TextView tvRegister = (TextView) findViewById(R.id.tv_register);
		btnLogin.setOnClickListener(onClickListener);
		tvRegister.setOnClickListener(onClickListener);
		// Must be registered before any login task can complete.
		setOnReceiveRepVOListener(onReceiveRepVOListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_login:
				login();
				break;
			case R.id.tv_register:
				startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
				break;
			}
		}
	};

	/**
	 * Checks the fields in order and stops at the first empty one, marking it with its hint as the
	 * error text and focusing it.
	 */
	private void login() {
		String userID = etUsername.getText().toString();
		// The user ID is trimmed only for this check, so an ID made only of spaces is refused.
		if (userID.trim().equals("")) {
			etUsername.setError(etUsername.getHint());
			etUsername.requestFocus();
			return;
		}
		String password = etPassword.getText().toString();
		// The password is not trimmed, so one made only of spaces is accepted and sent as typed.
		if (password.equals("")) {
			etPassword.setError(etPassword.getHint());
			etPassword.requestFocus();
			return;
		}
		ZyhLogonRequestVO requestVO = new ZyhLogonRequestVO();
		requestVO.setUserID(userID);
		requestVO.setPassword(password);
		requestVO.setDeviceID(ReadDeviceID.getReadDeviceID(this));
		MainService.addTask(new ZYHCommunicateTask(this, requestVO));
	}

	private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener() {
		@Override
		public void onReceiveRepVO(RepVO t) {
			if (t instanceof ZyhLogonResponseVO) {
				ZyhLogonResponseVO.LogonResult result = ((ZyhLogonResponseVO) t).getResult();
				// Any non-negative return code counts as a successful login.
				if (result.getRetCode() >= 0) {
					// Written to the same preference that WelcomeActivity reads, so the restarted
					// startup check finds it.
					new SharedPreferenceUtils(LoginActivity.this).setPinsCode(result.getPinsCode());
					startActivity(new Intent(LoginActivity.this, WelcomeActivity.class));
					// Removes the login screen so Back from the next screens does not return here.
					finish();
				} else {
					// The dialog's click listener does nothing, so confirming only leaves the user
					// on this screen to try again.
					DialogTool.createMessageDialog(LoginActivity.this, getString(R.string.dialog_error_title),
							result.getRetMessage(), getString(R.string.confirmDialogPositiveBtnName),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}, -1).show();
				}
			}
		}
	};
}
