/*
 * Runs the account-opening screen. The user fills in username, alias, password, mobile, an
 * optional email and an SMS verify code. The form is checked locally, then each request is queued
 * on MainService as a ZYHCommunicateTask. Every response reaches one listener, which picks its
 * branch by response type and drives a chain: register, a success dialog, a pins-code check, a
 * quotation-server request, and finally MainActivity. The steps share the pinsCode and dialog
 * fields. A TimeCount countdown keeps the verify-code button unclickable for 180 seconds after a
 * code is sent successfully.
 */
package gnnt.MEBS.FrameWork.zhyh.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import gnnt.MEBS.FrameWork.R;
import gnnt.MEBS.FrameWork.zhyh.MemoryData;
import gnnt.MEBS.FrameWork.zhyh.dao.I_FrameworkInterfaceDao;
import gnnt.MEBS.FrameWork.zhyh.service.MainService;
import gnnt.MEBS.FrameWork.zhyh.task.ZYHCommunicateTask;
import gnnt.MEBS.FrameWork.zhyh.util.ActivitysManager;
import gnnt.MEBS.FrameWork.zhyh.util.LogonUserInfo;
import gnnt.MEBS.FrameWork.zhyh.util.QuotationServerDealUtil;
import gnnt.MEBS.FrameWork.zhyh.util.ReadDeviceID;
import gnnt.MEBS.FrameWork.zhyh.util.SharedPreferenceUtils;
import gnnt.MEBS.FrameWork.zhyh.vo.requestvo.QuotationServerInfoRequestVO;
import gnnt.MEBS.FrameWork.zhyh.vo.requestvo.ZyhCheckPinsRequestVO;
import gnnt.MEBS.FrameWork.zhyh.vo.requestvo.ZyhRegisterRequestVO;
import gnnt.MEBS.FrameWork.zhyh.vo.requestvo.ZyhSendMessageRequestVO;
import gnnt.MEBS.FrameWork.zhyh.vo.responsevo.QuotationServerInfoResponseVO;
import gnnt.MEBS.FrameWork.zhyh.vo.responsevo.ZyhRegisterResponseVO;
import gnnt.MEBS.FrameWork.zhyh.vo.responsevo.ZyhSendMessageResponseVO;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.QuotationF.zhyh.QuotationManager;
import gnnt.MEBS.Sale.test.vo.response.ZyhCheckPinsResponseVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 立即开户注册界面
 * 
 */
public class RegisterActivity extends BaseActivity
{
	/**
	 * btnSuccess is set only when the registration-success dialog is inflated, and it uses the
	 * same onClickListener as the form buttons.
	 */
	private Button btnRegister, btnGetVerifyCode, btnSuccess;
	private ImageView ivBack;
	private EditText etUsername, etAlias, etPassword, etConfirmPassword,
			etMobile, etEmail, etVerifyCode;
	private TextView tvTitle, txtAgreement;	//协议
	private CheckBox cbRead;
	/**
	 * Created in init and cancelled in onDestroy; started only after the server confirms that a
	 * verify code was sent.
	 */
	private TimeCount time;
	/**
	 * Holds whichever dialog was created most recently. When the btn_success branch runs, it holds
	 * the success dialog.
	 */
	private Dialog dialog;
	/**
	 * balanceSeconds is a format string from resources that onTick fills with the remaining
	 * seconds. pinsCode comes from the register response and is read later by checkPinsCode and by
	 * the LogonUserInfo built on a successful check.
	 */
	private String balanceSeconds, pinsCode;
	/**
	 * Used to persist the pins code returned by a successful registration.
	 */
	private SharedPreferenceUtils spUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		// Runs after setContentView, because every findViewById call in init needs the inflated
		// layout.
		init();
	}

	@Override
	protected void onDestroy()
	{
		// Stops the countdown so onTick and onFinish no longer update the button of a destroyed
		// screen. time is always non-null here because init creates it in onCreate.
		time.cancel();
		super.onDestroy();
	}

	private void init()
	{
		tvTitle = (TextView) findViewById(R.id.title);
		tvTitle.setText(R.string.register_title);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		
		btnRegister = (Button) findViewById(R.id.btn_register);
		cbRead = (CheckBox) findViewById(R.id.cbAgreeAgreement);
		etUsername = (EditText) findViewById(R.id.et_username);
		etAlias = (EditText) findViewById(R.id.etAlias);
		etPassword = (EditText) findViewById(R.id.et_password);
		etConfirmPassword = (EditText) findViewById(R.id.etConfirmPassword);
		etMobile = (EditText) findViewById(R.id.etMobile);
		etEmail = (EditText) findViewById(R.id.etEmail);
		etVerifyCode = (EditText) findViewById(R.id.et_verifycode);
		btnGetVerifyCode = (Button) findViewById(R.id.btn_get_verifycode);
		txtAgreement = (TextView) findViewById(R.id.txtAgreement);

		btnRegister.setOnClickListener(onClickListener);
		btnGetVerifyCode.setOnClickListener(onClickListener);
		txtAgreement.setOnClickListener(onClickListener);
		ivBack.setOnClickListener(onClickListener);
		
		balanceSeconds = getString(R.string.balanceSeconds);
		// 180000 ms with 1000 ms ticks gives a three-minute lockout, with the button label updated
		// about once per second.
		time = new TimeCount(180000, 1000);

		spUtils = new SharedPreferenceUtils(this);

		// Routes server responses for this screen into onReceiveRepVOListener.
		setOnReceiveRepVOListener(onReceiveRepVOListener);
	}

	/**
	 * One handler for the four views wired in init and for the success dialog's button, which is
	 * attached later.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			switch (view.getId())
			{
				case R.id.btn_register:
					if (validateRigisterForm())
					{
						registerUser();
					}
					break;
				case R.id.btn_get_verifycode:
					getVerifyCode();
					break;
				case R.id.btn_success:
					// The dialog is not cancelable, so it must be dismissed here before the pins
					// check continues the flow.
					dialog.dismiss();
					checkPinsCode();
					break;
				case R.id.iv_back:
					finish();
					break;
				case R.id.txtAgreement://协议
				{
					Intent it=new Intent(RegisterActivity.this, AgreementActivity.class);
					startActivity(it);
					break;
				}
			}
		}
	};

	/**
	 * Builds the register request from the form text exactly as typed, without trimming, plus the
	 * market ID from MemoryData and this device's ID. It is called only after validateRigisterForm
	 * returns true. The reply arrives asynchronously as a ZyhRegisterResponseVO.
	 */
	private void registerUser()
	{
		String userID = etUsername.getText().toString(), passWord = etPassword
				.getText().toString(), mobile = etMobile.getText().toString(), name = etAlias
				.getText().toString(), mail = etEmail.getText().toString(), code = etVerifyCode
				.getText().toString();
		ZyhRegisterRequestVO registerRequest = new ZyhRegisterRequestVO();
		registerRequest.setUserID(userID);
		registerRequest.setPassword(passWord);
		registerRequest.setPhone(mobile);
		registerRequest.setName(name);
		registerRequest.setMail(mail);
		registerRequest.setValidateCode(code);
		registerRequest.setMarketID(MemoryData.getInstance().getMarketID());
		registerRequest.setDeviceID(ReadDeviceID.getReadDeviceID(RegisterActivity.this));
		ZYHCommunicateTask task = new ZYHCommunicateTask(RegisterActivity.this, registerRequest);
		MainService.addTask(task);

	}

	/**
	 * Checks the fields in a fixed order and stops at the first failure. It marks that field with
	 * an error and gives it focus, so only one error shows at a time. The agreement checkbox comes
	 * first and is reported by toast, because a checkbox has no error text.
	 */
	protected boolean validateRigisterForm()
	{
		if(!cbRead.isChecked()){
			Toast.makeText(RegisterActivity.this, getString(R.string.register_isRead)+getString(R.string.agree_fxti), Toast.LENGTH_SHORT).show();
			return false;
		}
		String username = etUsername.getText().toString();
		if (username == null || username.trim().equals(""))
		{
			etUsername.setError(etUsername.getHint());
			etUsername.requestFocus();
			return false;
		}

		String password = etPassword.getText().toString();
		// The blank test trims the text, but the length test below counts the raw characters. For
		// example, "  abcd" (two spaces and four letters) passes both checks, because its length
		// is 6.
		if (password == null || password.trim().equals(""))
		{
			etPassword.setError(etPassword.getHint());
			etPassword.requestFocus();
			return false;
		}
		if (password.length() < 6)
		{
			etPassword.setError(getString(R.string.password_less_6));
			etPassword.requestFocus();
			return false;
		}

		String confirmPassword = etConfirmPassword.getText().toString();
		if (confirmPassword == null || confirmPassword.trim().equals(""))
		{
			etConfirmPassword.setError(etConfirmPassword.getHint());
			etConfirmPassword.requestFocus();
			return false;
		}
		// The comparison is exact, so a trailing space in only one of the two fields makes them
		// differ.
		if (!password.equals(confirmPassword))
		{
			etConfirmPassword
					.setError(getString(R.string.password_not_identical));
			etConfirmPassword.requestFocus();
			return false;
		}

		String mobile = etMobile.getText().toString();
		if (mobile == null || mobile.trim().equals(""))
		{
			etMobile.setError(etMobile.getHint());
			etMobile.requestFocus();
			return false;
		}
		// The mobile must be exactly 11 digits starting with 1. "13800000000" passes, while
		// "+8613800000000" or a number with a trailing space fails.
		Pattern p = Pattern.compile("^1\\d{10}$");
		Matcher m = p.matcher(mobile);
		boolean b = m.matches();
		if (!b)
		{
			etMobile.setError(getString(R.string.mobile_format_error));
			etMobile.requestFocus();
			return false;
		}

		String email = etEmail.getText().toString();
		if (email != null && email.trim().length() > 0)
		{
			// 验证邮箱
			p = Pattern
					.compile("^([a-zA-Z0-9_.-])+@([a-zA-Z0-9_-])+((\\.[a-zA-Z0-9_-]{2,}){1,2})$");
			m = p.matcher(email);
			b = m.matches();
			if (!b)
			{
				etEmail.setError(getString(R.string.register_email_format_error));
				etEmail.requestFocus();
				return false;
			}
		}

		// Only non-blank is checked here; the code itself goes to the server as validateCode in
		// registerUser.
		String verifyCode = etVerifyCode.getText().toString();
		if (verifyCode == null || verifyCode.trim().equals(""))
		{
			etVerifyCode.setError(etVerifyCode.getHint());
			etVerifyCode.requestFocus();
			return false;
		}

		return true;
	}

	/**
	 * Repeats the username, password and mobile checks from validateRigisterForm. It skips the
	 * agreement, alias, email and verify-code checks, so a code can be requested before the
	 * agreement is ticked. It sends the phone and market ID as a type 1 message request.
	 */
	protected void getVerifyCode()
	{
		String username = etUsername.getText().toString();
		if (username == null || username.trim().equals(""))
		{
			etUsername.setError(etUsername.getHint());
			etUsername.requestFocus();
			return;
		}

		String password = etPassword.getText().toString();
		if (password == null || password.trim().equals(""))
		{
			etPassword.setError(etPassword.getHint());
			etPassword.requestFocus();
			return;
		}
		if (password.length() < 6)
		{
			etPassword.setError(getString(R.string.password_less_6));
			etPassword.requestFocus();
			return;
		}

		String confirmPassword = etConfirmPassword.getText().toString();
		if (confirmPassword == null || confirmPassword.trim().equals(""))
		{
			etConfirmPassword.setError(etConfirmPassword.getHint());
			etConfirmPassword.requestFocus();
			return;
		}
		if (!password.equals(confirmPassword))
		{
			etConfirmPassword
					.setError(getString(R.string.password_not_identical));
			etConfirmPassword.requestFocus();
			return;
		}

		String mobile = etMobile.getText().toString();
		if (mobile == null || mobile.trim().equals(""))
		{
			etMobile.setError(etMobile.getHint());
			etMobile.requestFocus();
			return;
		}
		Pattern p = Pattern.compile("^1\\d{10}$");
		Matcher m = p.matcher(mobile);
		boolean b = m.matches();
		if (!b)
		{
			etMobile.setError(getString(R.string.mobile_format_error));
			etMobile.requestFocus();
			return;
		}

		ZyhSendMessageRequestVO messageRequestVO = new ZyhSendMessageRequestVO();
		messageRequestVO.setPhone(mobile);
		messageRequestVO.setType(1);
		messageRequestVO.setMarketID(MemoryData.getInstance().getMarketID());
		ZYHCommunicateTask task = new ZYHCommunicateTask(RegisterActivity.this, messageRequestVO);
		MainService.addTask(task);
	}

	/**
	 * Chooses a branch by the runtime class of the response and ignores any type not listed.
	 */
	private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener() {
		@Override
		public void onReceiveRepVO(RepVO t) {
			if (t instanceof ZyhRegisterResponseVO) {
				ZyhRegisterResponseVO registerResponseVO = (ZyhRegisterResponseVO) t;
				// A register reply with no result is dropped silently, with no dialog or toast.
				if (registerResponseVO.getResult() == null) {
					return;
				}
				GnntLog.d(tag, "retCode="+registerResponseVO.getResult().getRetCode());
				// For registration, only retCode 0 counts as success; any other value shows the
				// server's retMessage in an error dialog.
				if ((registerResponseVO.getResult().getRetCode() == 0)) {
					LayoutInflater factory = getLayoutInflater();
					View view = factory.inflate(
							R.layout.dialog_register_sucess, null);
					btnSuccess = (Button) view.findViewById(R.id.btn_success);
					TextView tvUsername = (TextView) view
							.findViewById(R.id.tv_username);
					// The success dialog echoes the form fields as currently typed, not values
					// returned by the server.
					tvUsername.setText(etUsername.getText());
					TextView tvAlias = (TextView) view.findViewById(R.id.tv_register_alias);
					tvAlias.setText(etAlias.getText());
					TextView tvMobile = (TextView) view.findViewById(R.id.tv_register_mobile);
					tvMobile.setText(etMobile.getText());
					TextView tvEmail = (TextView) view.findViewById(R.id.tv_register_email);
					tvEmail.setText(etEmail.getText());
					// The pins code is stored twice: persisted through spUtils, and kept in
					// pinsCode for checkPinsCode.
					spUtils.setPinsCode(registerResponseVO.getResult().getPinsCode());
					pinsCode = registerResponseVO.getResult().getPinsCode();
					dialog = DialogTool.createRandomDialog(RegisterActivity.this, view);
					// With cancelling and outside touches both disabled, the success dialog can be
					// closed only through btn_success, which then runs checkPinsCode.
					dialog.setCancelable(false);
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
					btnSuccess.setOnClickListener(onClickListener);
				} else {
					// The positive button's handler does nothing further.
					dialog = DialogTool.createMessageDialog(RegisterActivity.this,
							getString(R.string.dialog_error_title), registerResponseVO.getResult().getRetMessage(), getString(R.string.confirmDialogPositiveBtnName),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}, -1);
					dialog.show();
				}
			}else if(t instanceof ZyhSendMessageResponseVO){
				ZyhSendMessageResponseVO messageResponseVO = (ZyhSendMessageResponseVO) t;
				// On success the countdown starts and the button stops taking clicks until
				// TimeCount.onFinish. A failure with a result shows retMessage. A reply with no
				// result does nothing.
				if (messageResponseVO.getResult()!=null && (messageResponseVO.getResult().getRetCode() == 0)) {
					Toast.makeText(RegisterActivity.this, R.string.verifycode_sended_info, Toast.LENGTH_LONG).show();
					time.start();
					btnGetVerifyCode.setClickable(false);
				} else if(messageResponseVO.getResult()!=null){
					dialog = DialogTool.createMessageDialog(RegisterActivity.this,
							getString(R.string.dialog_error_title), messageResponseVO.getResult().getRetMessage(), getString(R.string.confirmDialogPositiveBtnName),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}, -1);
					dialog.show();
				}
			}else if(t instanceof ZyhCheckPinsResponseVO){
				ZyhCheckPinsResponseVO checkPinsResponseVO = (ZyhCheckPinsResponseVO) t;
				GnntLog.d(tag, "retCode="+checkPinsResponseVO.getResult().getRetCode());
				// Unlike registration, any retCode of 0 or more counts as success here, and that
				// same value is stored as the session ID. For example, retCode 5021 gives
				// sessionID 5021, which getQuotationServerInfo then sends.
				if (checkPinsResponseVO.getResult().getRetCode() >= 0) { //激活码校验成功
					LogonUserInfo logonUserInfo = new LogonUserInfo();
					logonUserInfo.setPinsCode(pinsCode);
					logonUserInfo.setUserID(checkPinsResponseVO.getResult().getUserID());
					logonUserInfo.setName(checkPinsResponseVO.getResult().getName());
					logonUserInfo.setPhone(checkPinsResponseVO.getResult().getPhone());
					logonUserInfo.setMail(checkPinsResponseVO.getResult().getMail());
					logonUserInfo.setSessionID(checkPinsResponseVO.getResult().getRetCode());
					MemoryData.getInstance().setLogonUserInfo(logonUserInfo);
					MemoryData.getInstance().setFromType(checkPinsResponseVO.getResult().getSource());
					// The next step in the chain. It relies on the LogonUserInfo stored in
					// MemoryData just above.
					getQuotationServerInfo();
				}else{
					// On a failed check, the message is appended to the active_error text and the
					// user goes to ActivateActivity, closing this screen.
					Toast.makeText(RegisterActivity.this, getString(R.string.active_error)+checkPinsResponseVO.getResult().getRetMessage(), Toast.LENGTH_LONG).show();
					Intent intent=new Intent(RegisterActivity.this, ActivateActivity.class);
					startActivity(intent);
					RegisterActivity.this.finish();
				}
			}else if(t instanceof QuotationServerInfoResponseVO){
				QuotationServerInfoResponseVO quotationServerInfoResponseVO = (QuotationServerInfoResponseVO) t;
				// Success needs a non-null result with retCode of 0 or more. If it succeeds but
				// the list is missing, nothing happens and the screen stays open.
				if (quotationServerInfoResponseVO.getResult() != null && quotationServerInfoResponseVO.getResult().getRetCode() >= 0) { //成功
					if(quotationServerInfoResponseVO.getResultList() != null && quotationServerInfoResponseVO.getResultList().getQuotationServerInfoList() != null){
						MemoryData.getInstance().setQuotationServerInfoList(quotationServerInfoResponseVO.getResultList().getQuotationServerInfoList());
						QuotationServerDealUtil quotationServerDealUtil = new QuotationServerDealUtil(RegisterActivity.this);
						QuotationManager quotationManager = QuotationManager.getInstance();
						// The quotation manager is initialised with startup info built from the
						// server list just stored in MemoryData, and only then is the default
						// market set on it.
						quotationManager.init(I_FrameworkInterfaceDao.getInstance(), quotationServerDealUtil.initQuotationStartInfo());
						quotationServerDealUtil.setDefaultMarket(quotationManager);
						// Closes the LoginActivity tracked by ActivitysManager, if there is one,
						// before MainActivity opens.
						LoginActivity loginActivity = (LoginActivity) ActivitysManager.getActivity(LoginActivity.class.getName());
						if(loginActivity != null){
							loginActivity.finish();
						}
						Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
						startActivity(intent);
						finish();
					}
				}else {
					// On failure, the dialog's only button calls ActivitysManager.exit(false).
					DialogTool.createMessageDialog(RegisterActivity.this,
							getString(R.string.confirmDialogTitle),
							getString(R.string.init_fail), getString(R.string.init_ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
													int arg1) {
									ActivitysManager.getInstance().exit(false);
								}
							}, -1).show();
				}
			}
		}
	};

	/**
	 * With no pins code (null or empty), it goes to LoginActivity and closes this screen.
	 * Otherwise it sends the pins code and device ID for checking, and the reply arrives as a
	 * ZyhCheckPinsResponseVO.
	 */
	private void checkPinsCode(){
		if(pinsCode==null||pinsCode.length()<=0){
			Intent intent=new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			finish();
			return ;
		}
		ZyhCheckPinsRequestVO checkPinsRequestVO=new ZyhCheckPinsRequestVO();
		checkPinsRequestVO.setPinsCode(pinsCode);
		checkPinsRequestVO.setDeviceID(ReadDeviceID.getReadDeviceID(this));
		ZYHCommunicateTask task=new ZYHCommunicateTask(this,checkPinsRequestVO);
		MainService.addTask(task);
	}

	/**
	 * Reads the pins code and session ID from MemoryData's LogonUserInfo rather than from the
	 * fields. It is called only from the pins-check success branch, right after that info is
	 * stored.
	 */
	private void getQuotationServerInfo(){
		MemoryData md = MemoryData.getInstance();
		QuotationServerInfoRequestVO quotationServerInfoRequestVO = new QuotationServerInfoRequestVO();
		quotationServerInfoRequestVO.setPinsCode(md.getLogonUserInfo().getPinsCode());//激活码
		quotationServerInfoRequestVO.setSessionID(md.getLogonUserInfo().getSessionID());
		ZYHCommunicateTask task=new ZYHCommunicateTask(this, quotationServerInfoRequestVO);
		MainService.addTask(task);
	}

	/**
	 * Countdown that shows the remaining seconds on the verify-code button and unlocks the button
	 * when time runs out.
	 */
	private class TimeCount extends CountDownTimer
	{

		public TimeCount(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish()
		{
			// Restores the original label and clickability so a new code can be requested.
			btnGetVerifyCode.setText(R.string.register_hint_verifycode);
			btnGetVerifyCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished)
		{
			// Integer division drops the fraction, so 45300 ms left formats as 45.
			btnGetVerifyCode.setText(String.format(balanceSeconds, millisUntilFinished / 1000));
		}
	}
}
