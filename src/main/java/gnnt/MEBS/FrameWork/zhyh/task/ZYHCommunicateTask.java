/*
 * Sends one request VO to the platform URL on a pool thread, logs the response, closes the
 * progress dialog and hands the response to the UI callback given at construction. The URL is read
 * through the callback's activity, so nothing is sent or posted once that activity is gone.
 */
package gnnt.MEBS.FrameWork.zhyh.task;

import android.app.Activity;

import gnnt.MEBS.FrameWork.R;
import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.IPostRepVOToUI;
import gnnt.MEBS.IPostRepVOToUI.task.Task;
import gnnt.MEBS.gnntUtil.log.GnntLog;

/**
 * 与平台服务器通讯的任务，回应交给发起的界面
 */
public class ZYHCommunicateTask extends Task {
	private String tag = getClass().getName();
	private ReqVO reqVO;

	public ZYHCommunicateTask(IPostRepVOToUI postRepVOToUI, ReqVO reqVO) {
		super(postRepVOToUI);
		this.reqVO = reqVO;
	}

	/**
	 * 平台服务器地址：系统属性 platform.url，没有时为 platform_url 设置
	 */
	public static String getPlatformUrl(Activity activity) {
		// The platform.url system property, when set, takes precedence over the string resource.
		return System.getProperty("platform.url", activity.getString(R.string.platform_url));
	}

	@Override
	public boolean needExecuteImmediate() {
		return false;
	}

	@Override
	public String info() {
		return "平台通讯请求包内容［" + reqVO.toXmlString() + "]";
	}

	@Override
	public void run() {
		Activity activity = postRepVOToUI.getActivity();
		// With no activity the task returns without sending, dismissing the dialog or posting a
		// response.
		if (activity == null) {
			return;
		}
		// getResponseVO returns the request's own response VO even when the exchange fails, with
		// RESULT.RETCODE set to -1, so the callback must check the return code.
		RepVO repVO = new HTTPCommunicate(getPlatformUrl(activity)).getResponseVO(reqVO);
		GnntLog.d(tag, repVO.toString());
		if (dialog != null) {
			dialog.dismiss();
		}
		postRepVOToUI.postRepVOToUI(repVO);
	}
}
