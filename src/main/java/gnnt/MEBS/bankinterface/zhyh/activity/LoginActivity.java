/*
 * Login screen for the bank module. Tapping the button shows a cancelable progress dialog and runs
 * logonZhyh on a new thread, which sends a login request to the configured url. On success it
 * initializes FundsManagement with a TraderVO and the framework instance, then on the UI thread
 * opens FundMainActivity and finishes itself. Failures and exceptions instead dismiss the dialog
 * and show a toast.
 */
package gnnt.MEBS.bankinterface.zhyh.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import gnnt.MEBS.FrameWork.zhyh.dao.I_FrameworkInterfaceDao;
import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.Sale.test.vo.response.UserLoginRepVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.I_FundsManagement;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.TraderVO;
import gnnt.MEBS.bankinterface.zhyh.FundsManagement;
import gnnt.MEBS.bankinterface.zhyh.vo.request.UserLoginReqVO;
import gnnt.zhyh.bankinterface.R;

public class LoginActivity extends BaseActivity {
	private static final String tag = "gnnt.MEBS.bankinterface.zhyh.activity.LoginActivity";
	
	private EditText etUserName;
	private EditText etPassword;
	private Button btnLogin;
	private ProgressDialog progressDialog;
	private String dljmc = "YOUR_IC_KEY";
	private String marketId = "99";
	private String marketNm = "投资品1600";
	String Url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The system property bank.url overrides the bank_url string resource when it is set.
		Url = System.getProperty("bank.url", getString(R.string.bank_url));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.b_login_layout);
		
		etUserName = (EditText) findViewById(R.id.b_edt_user_name);
		etPassword = (EditText) findViewById(R.id.b_edt_password);
		btnLogin = (Button) findViewById(R.id.b_btn_login);
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressDialog = ProgressDialog.show(LoginActivity.this, null, "通讯中，请稍后..");
				progressDialog.setCancelable(true);

				// The request runs off the UI thread, and every view update afterwards goes back
				// through runOnUiThread.
				new Thread() {
					public void run() {
						logonZhyh();
					};
				}.start();
			}
		});
		
	}
	
	private void logonZhyh() {
		try {
			HTTPCommunicate communicate = new HTTPCommunicate(Url);
			UserLoginReqVO loginReqVO = new UserLoginReqVO();
			loginReqVO.setUserID(etUserName.getText().toString());
			loginReqVO.setPassword(etPassword.getText().toString());
			loginReqVO.setIC(dljmc);
			final UserLoginRepVO responseVO = (UserLoginRepVO) communicate
					.getResponseVO(loginReqVO);
			// Any retcode of zero or more counts as success, and that same value becomes the
			// trader's session ID below.
			if (responseVO.getResult().getRetcode() >= 0) {
				I_FundsManagement fs = new FundsManagement();
				TraderVO tv = new TraderVO();
				tv.setTraderId(etUserName.getText().toString());
				tv.setMarketId(marketId);
				tv.setMarketName(marketNm);
				tv.setSessionID(responseVO.getResult().getRetcode());

				// Fills MemoryData with the trader, session, url and framework interface that
				// later screens read.
				fs.init(tv, Url, I_FrameworkInterfaceDao.getInstance());
				this.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
						Intent i = new Intent();
						i.setClass(LoginActivity.this, FundMainActivity.class);
						startActivity(i);
						LoginActivity.this.finish();
					}
				});

			} else {
				// Toast must be shown on the UI thread
				this.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
						Toast.makeText(LoginActivity.this,
								responseVO.getResult().getMessage(), Toast.LENGTH_SHORT)
								.show();
					}
				});
			}
		}
		catch(Exception e1){
			// Any failure in building, sending or reading the request ends here, with a generic
			// retry message instead of a server message.
			e1.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progressDialog.dismiss();
					Toast.makeText(LoginActivity.this, "通讯失败，请稍后重试",
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
