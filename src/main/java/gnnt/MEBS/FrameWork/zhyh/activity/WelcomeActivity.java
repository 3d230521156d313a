/*
 * Startup screen. It starts MainService, sets the market ID and sends a login screen when no
 * activation code is stored. Otherwise it sends two requests in a row on the same listener. The
 * first checks the stored code with the device ID and, on success, builds LogonUserInfo in
 * MemoryData. The second then fetches the quotation servers, sets up QuotationManager from them
 * and opens MainActivity. A rejected code leads to ActivateActivity, and a failed server fetch
 * offers only to exit.
 */
package gnnt.MEBS.FrameWork.zhyh.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import gnnt.MEBS.FrameWork.zhyh.vo.responsevo.QuotationServerInfoResponseVO;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.QuotationF.zhyh.QuotationManager;
import gnnt.MEBS.Sale.test.vo.response.ZyhCheckPinsResponseVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

/**
 * 启动界面：启动后台服务；本机保存有激活码时校验激活码，取行情服务器信息，初始化行情后进入主界面；没有激活码时进入登录界面
 */
public class WelcomeActivity extends BaseActivity {
	/**
	 * Kept in a field because the response handlers need it again for LogonUserInfo and the server
	 * request.
	 */
	private String pinsCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		// The service is started before any task is handed to MainService.addTask.
		startService(new Intent(this, MainService.class));
		MemoryData.getInstance().setMarketID(getResources().getInteger(R.integer.market_id));
		// Registered before the check task is queued so that its response is caught.
		setOnReceiveRepVOListener(onReceiveRepVOListener);

		pinsCode = new SharedPreferenceUtils(this).getPinsCode();
		// Covers both null and "", as when no code was ever saved. The return stops onCreate from
		// sending a check without a code.
		if (TextUtils.isEmpty(pinsCode)) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			return;
		}
		ZyhCheckPinsRequestVO checkPinsRequestVO = new ZyhCheckPinsRequestVO();
		checkPinsRequestVO.setPinsCode(pinsCode);
		checkPinsRequestVO.setDeviceID(ReadDeviceID.getReadDeviceID(this));
		MainService.addTask(new ZYHCommunicateTask(this, checkPinsRequestVO));
	}

	private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener() {
		@Override
		public void onReceiveRepVO(RepVO t) {
			if (t instanceof ZyhCheckPinsResponseVO) {
				ZyhCheckPinsResponseVO.CheckPinsResult result = ((ZyhCheckPinsResponseVO) t).getResult();
				if (result.getRetCode() >= 0) { // 激活码校验成功，RETCODE 为会话号
					LogonUserInfo logonUserInfo = new LogonUserInfo();
					logonUserInfo.setPinsCode(pinsCode);
					logonUserInfo.setUserID(result.getUserID());
					logonUserInfo.setName(result.getName());
					logonUserInfo.setPhone(result.getPhone());
					logonUserInfo.setMail(result.getMail());
					// The session ID is the return code itself; MainActivity and
					// WillPurchaseFragment later send it back with their requests.
					logonUserInfo.setSessionID(result.getRetCode());
					MemoryData.getInstance().setLogonUserInfo(logonUserInfo);
					MemoryData.getInstance().setFromType(result.getSource());

					QuotationServerInfoRequestVO requestVO = new QuotationServerInfoRequestVO();
					requestVO.setPinsCode(pinsCode);
					// The second request can only go out after the check succeeds, because it
					// needs the session ID from that response.
					requestVO.setSessionID(result.getRetCode());
					MainService.addTask(new ZYHCommunicateTask(WelcomeActivity.this, requestVO));
				} else {
					Toast.makeText(WelcomeActivity.this, getString(R.string.active_error) + result.getRetMessage(),
							Toast.LENGTH_LONG).show();
					// A negative code means the stored activation code was rejected, so the user
					// re-activates on ActivateActivity, which then restarts this screen.
					startActivity(new Intent(WelcomeActivity.this, ActivateActivity.class));
					finish();
				}
			} else if (t instanceof QuotationServerInfoResponseVO) {
				QuotationServerInfoResponseVO responseVO = (QuotationServerInfoResponseVO) t;
				// Every level of the response must be present and the code non-negative; otherwise
				// startup cannot go on.
				if (responseVO.getResult() != null && responseVO.getResult().getRetCode() >= 0 && responseVO.getResultList() != null
						&& responseVO.getResultList().getQuotationServerInfoList() != null) {
					// Stored first, since the QuotationServerDealUtil built next may read it to
					// prepare the start info.
					MemoryData.getInstance().setQuotationServerInfoList(
							responseVO.getResultList().getQuotationServerInfoList());
					QuotationServerDealUtil quotationServerDealUtil = new QuotationServerDealUtil(WelcomeActivity.this);
					QuotationManager quotationManager = QuotationManager.getInstance();
					// QuotationManager is initialized before setDefaultMarket is called on it, and
					// both happen before MainActivity creates the quotation pages.
					quotationManager.init(I_FrameworkInterfaceDao.getInstance(), quotationServerDealUtil.initQuotationStartInfo());
					quotationServerDealUtil.setDefaultMarket(quotationManager);
					startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
					finish();
				} else {
					DialogTool.createMessageDialog(WelcomeActivity.this, getString(R.string.confirmDialogTitle),
							getString(R.string.init_fail), getString(R.string.init_ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The dialog's only button exits, since the app cannot run
									// without quotation servers.
									ActivitysManager.getInstance().exit(false);
								}
							}, -1).show();
				}
			}
		}
	};
}
