/*
 * Re-activates this device when its stored activation code is rejected. The user enters the
 * registered mobile number and asks for a verification code. The same number, the code and the
 * device ID are then sent as an activation request through MainService. Both requests arrive back
 * on the one listener, which picks its branch by response type. On a successful activation the new
 * code is saved and WelcomeActivity is started again to repeat the startup check.
 */
package gnnt.MEBS.FrameWork.zhyh.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import gnnt.MEBS.FrameWork.R;
import gnnt.MEBS.FrameWork.zhyh.MemoryData;
import gnnt.MEBS.FrameWork.zhyh.service.MainService;
import gnnt.MEBS.FrameWork.zhyh.task.ZYHCommunicateTask;
import gnnt.MEBS.FrameWork.zhyh.util.ReadDeviceID;
import gnnt.MEBS.FrameWork.zhyh.util.SharedPreferenceUtils;
import gnnt.MEBS.FrameWork.zhyh.vo.requestvo.ZyhActiveRequestVO;
import gnnt.MEBS.FrameWork.zhyh.vo.requestvo.ZyhSendMessageRequestVO;
import gnnt.MEBS.FrameWork.zhyh.vo.responsevo.ZyhSendMessageResponseVO;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.Sale.test.vo.response.ZyhActiveResponseVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

/**
 * 激活界面：激活码无效时，用注册手机收到的验证码重新激活本设备，得到新的激活码后由启动界面继续启动
 */
public class ActivateActivity extends BaseActivity {
	private EditText etMobile, etVerifyCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activate);
		((TextView) findViewById(R.id.title)).setText(R.string.activate_title);
		// The back arrow is hidden because WelcomeActivity finishes itself before opening this
		// screen, so there is nothing behind it to go back to.
		findViewById(R.id.iv_back).setVisibility(View.GONE);
		etMobile = (EditText) findViewById(R.id.etMobile);
		etVerifyCode = (EditText) findViewById(R.id.et_verifycode);
		Button btnGetVerifyCode = (Button) findViewById(R.id.btn_get_verifycode);
		Button btnActivate = (Button) findViewById(R.id.btn_activate);
		btnGetVerifyCode.setOnClickListener(onClickListener);
		btnActivate.setOnClickListener(onClickListener);
		// Registered here so that responses to the tasks queued below reach this screen's
		// listener.
		setOnReceiveRepVOListener(onReceiveRepVOListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The mobile number is checked before the switch, so both buttons need a valid number.
			String mobile = etMobile.getText().toString();
			// Requires exactly 11 digits starting with 1; e.g. "13800000000" passes, while
			// "2380000000" and "138000000001" fail.
			if (!mobile.matches("^1\\d{10}$")) {
				etMobile.setError(getString(R.string.mobile_format_error));
				etMobile.requestFocus();
				return;
			}
			switch (view.getId()) {
			case R.id.btn_get_verifycode:
				ZyhSendMessageRequestVO messageRequestVO = new ZyhSendMessageRequestVO();
				messageRequestVO.setPhone(mobile);
				messageRequestVO.setType(2);
				// The market ID was loaded from resources by WelcomeActivity during startup.
				messageRequestVO.setMarketID(MemoryData.getInstance().getMarketID());
				MainService.addTask(new ZYHCommunicateTask(ActivateActivity.this, messageRequestVO));
				break;
			case R.id.btn_activate:
				// A code made only of spaces counts as empty after trimming and is refused.
				if (etVerifyCode.getText().toString().trim().equals("")) {
					etVerifyCode.setError(etVerifyCode.getHint());
					etVerifyCode.requestFocus();
					return;
				}
				ZyhActiveRequestVO activeRequestVO = new ZyhActiveRequestVO();
				activeRequestVO.setPhone(mobile);
				activeRequestVO.setValidateCode(etVerifyCode.getText().toString());
				// The device ID ties the new activation code to this device, just as the login and
				// the startup check do.
				activeRequestVO.setDeviceID(ReadDeviceID.getReadDeviceID(ActivateActivity.this));
				MainService.addTask(new ZYHCommunicateTask(ActivateActivity.this, activeRequestVO));
				break;
			}
		}
	};

	private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener() {
		@Override
		public void onReceiveRepVO(RepVO t) {
			if (t instanceof ZyhSendMessageResponseVO) {
				ZyhSendMessageResponseVO.SendMessageResult result = ((ZyhSendMessageResponseVO) t).getResult();
				// Only a return code of exactly 0 counts as sent here, while the activation branch
				// below accepts any non-negative code.
				if (result.getRetCode() == 0) {
					Toast.makeText(ActivateActivity.this, R.string.verifycode_sended_info, Toast.LENGTH_LONG).show();
				} else {
					showError(result.getRetMessage());
				}
			} else if (t instanceof ZyhActiveResponseVO) {
				ZyhActiveResponseVO.ActiveResult result = ((ZyhActiveResponseVO) t).getResult();
				if (result.getRetCode() >= 0) {
					// Stored under the same preference that WelcomeActivity reads with
					// getPinsCode, so the restarted startup check uses the new code.
					new SharedPreferenceUtils(ActivateActivity.this).setPinsCode(result.getPinCode());
					startActivity(new Intent(ActivateActivity.this, WelcomeActivity.class));
					// Finishing here keeps this screen off the back stack once activation has
					// succeeded.
					finish();
				} else {
					showError(result.getRetMessage());
				}
			}
		}
	};

	/**
	 * Shows the server's message in a one-button error dialog. It is used for failures of both the
	 * verification-code request and the activation request.
	 */
	private void showError(String message) {
		DialogTool.createMessageDialog(this, getString(R.string.dialog_error_title), message,
				getString(R.string.confirmDialogPositiveBtnName), null, -1).show();
	}
}
