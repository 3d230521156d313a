/*
 * Runs one request VO as a Task: it sends the request through MemoryData's HTTP communicator and
 * routes the response. run first reads the return code by reflection through getResult, getRetcode
 * and getRetMessage; for two codes it shows a relogin prompt and delivers nothing. Otherwise the
 * response goes to the IPostRepVOToUI if that receiver's activity is still alive. When the
 * activity is gone or finishing, the response is dropped, unless isDisplayMessage is set; then
 * UIDisplayMessageRunnable shows its message on the top activity of the ActivitysManager stack.
 * The shorter constructors default both flags to false.
 */
package gnnt.MEBS.bankinterface.zhyh.task;

import android.app.Activity;
import android.content.DialogInterface;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.IPostRepVOToUI;
import gnnt.MEBS.IPostRepVOToUI.task.Task;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_FrameworkInterface;
import gnnt.MEBS.bankinterface.zhyh.ActivitysManager;
import gnnt.MEBS.bankinterface.zhyh.MemoryData;
import gnnt.MEBS.bankinterface.zhyh.activity.BaseActivity;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.zhyh.bankinterface.R;

import java.lang.reflect.Method;

public class CommunicateTask extends Task{
	private ReqVO reqVO;
	/**
	 * Runtime class name, used as the log tag.
	 */
	private String tag = getClass().getName();
	private boolean needExecuteImmediate=false;
	private boolean isDisplayMessage=false;
	
	public CommunicateTask(IPostRepVOToUI postRepVOToUI,ReqVO reqVO){
		this(postRepVOToUI,reqVO,false);	
	}
	
	public CommunicateTask(IPostRepVOToUI postRepVOToUI,ReqVO reqVO,boolean needExecuteImmediate){
		this(postRepVOToUI,reqVO,needExecuteImmediate,false);	
	}
	
	public CommunicateTask(IPostRepVOToUI postRepVOToUI,ReqVO reqVO,boolean needExecuteImmediate,boolean isDisplayMessage){
		super(postRepVOToUI);
		// Rejected here because info and run both use reqVO without checking it.
		if(reqVO==null){
			throw new IllegalArgumentException("reqVO is null");
		}
		this.isDisplayMessage=isDisplayMessage;
		this.reqVO=reqVO;
		this.needExecuteImmediate=needExecuteImmediate;	
	}

	@Override
	public boolean needExecuteImmediate() {
		return needExecuteImmediate;
	}

	@Override
	public String info() {
		// Renders the request as XML for log output.
		return "通讯请求包内容［"+ reqVO.toXmlString()+ "]";
	}

	@Override
	public void run() {
		final RepVO repVO= MemoryData.getInstance().getHttpCommunicate().getResponseVO(reqVO);
		GnntLog.d(tag, repVO.toString());
		//统一判断返回结果，重复登录或会话过期时提示重新登录
		try {
			// getDeclaredMethod finds only methods declared on that exact class, so a response
			// without its own getResult throws, reaches the catch, and is then delivered normally.
			Class<?> resultClass = repVO.getClass();
			Method method = resultClass.getDeclaredMethod("getResult");
			Object result = method.invoke(repVO);
			Class<?> resultCl = result.getClass();
			Method messageMethod = resultCl.getDeclaredMethod("getRetMessage");
			Method retcodeMethod = resultCl.getDeclaredMethod("getRetcode");
			
			
			final String msg = (String )messageMethod.invoke(result);
			// The cast requires getRetcode to return a long; any other type throws and falls to
			// the catch.
			long retcode = (Long)retcodeMethod.invoke(result);
			System.out.println("retcode-------->" + retcode);
			// For these two codes, the response is never posted to the caller. On the UI thread the
			// bank's own activities show the exit dialog; inside the main window (no bank activity)
			// the framework's trade management asks to log in again.
			if(retcode==-103||retcode==-1008){
				if (dialog != null) {
					dialog.dismiss();
				}
				// A message such as "会话过期" becomes "会话过期\r\n请重新登录"; a message that already ends
				// with the phrase is kept as is.
				final String text = msg != null && msg.endsWith("请重新登录") ? msg : msg + "\r\n请重新登录";
				final I_FrameworkInterface framework = MemoryData.getInstance().getI_FrameworkInterface();
				// Both codes fit in an int, so the narrowing loses nothing.
				final int code = (int) retcode;
				postRepVOToUI.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (framework != null && !(postRepVOToUI.getActivity() instanceof BaseActivity))
							framework.getTradeManagementInterfaceDao().displayReLoginDialog(code, text);
						else
							ActivitysManager.getInstance().exitApplicationDialog(postRepVOToUI.getActivity(), text, "确定", null);
					}
				});
				return;
			}
		} catch (Exception e) {
			 GnntLog.e(tag, e.getMessage());
		}
		
		// Reached for every other return code and after a reflection failure.
		Activity baseActivity = getPostRepVOToUI().getActivity();
		if (baseActivity == null || baseActivity.isFinishing()) {
			if (isDisplayMessage) {
				// With an empty activity stack, nothing is shown.
				if (ActivitysManager.getActivityStack().size() > 0) {
					baseActivity = (Activity) ActivitysManager.getActivityStack().lastElement();
					baseActivity.runOnUiThread(new UIDisplayMessageRunnable(baseActivity, repVO));
				}
			}
		} else {
			// The dialog, when set, is dismissed before the receiver gets the response.
			if (dialog != null) {
				dialog.dismiss();
			}
			postRepVOToUI.postRepVOToUI(repVO);
		}
	}

	/**
	 * Shows the response's return message in a one-button dialog, reading it by reflection as run
	 * does; the button's listener is empty, so a click only closes the dialog.
	 */
	private class UIDisplayMessageRunnable implements Runnable {

		private Activity baseActivity;
		private RepVO repVO;

		public UIDisplayMessageRunnable(Activity baseActivity, RepVO repVO) {
			this.baseActivity = baseActivity;
			this.repVO = repVO;
		}

		@Override
		public void run() {
			try {
				Class<?> resultClass = repVO.getClass();
				Method method = resultClass.getDeclaredMethod("getResult");
				Object result = method.invoke(repVO);

				Class<?> resultCl = result.getClass();
				Method messageMethod = resultCl.getDeclaredMethod("getRetMessage");
				String msg = (String) messageMethod.invoke(result);

				DialogTool.createMessageDialog(baseActivity,
						baseActivity.getString(R.string.b_confirmDialogTitle), msg,
						baseActivity.getString(R.string.b_confirmDialogPositiveBtnName),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
							}
						}, -1).show();

			} catch (Exception e) {
				// Failures are logged as warnings only, so no dialog appears.
				GnntLog.w(tag, "UIDisplayMessageRunnable error ，error info ：" + e.getMessage());
			}
		}

	}
	
}
