/*
 * Sends one request and hands its response to the UI. run fetches the response synchronously
 * through the shared HTTP communicator in MemoryData, then reads the result object by reflection:
 * getResult, then getRetMessage and getRetcode, first writing mTag into the result's TAG field
 * when a tag is set. Return codes -103, -1008 and -101 switch to relogin handling on the UI
 * thread, and that response is never posted. Any other code dismisses the dialog (when
 * auto-dismiss is on) and posts the response, provided the activity is still alive. setTag and
 * setDialogAutoDismiss only take effect if called before run.
 */
package gnnt.MEBS.Sale.task;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.IPostRepVOToUI;
import gnnt.MEBS.IPostRepVOToUI.task.Task;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_Fragment;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_FrameworkInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_TradeManagementInterface;
import gnnt.MEBS.Sale.MemoryData;
import gnnt.MEBS.Sale.R;
import gnnt.MEBS.Sale.fragment.MainFragment;
import gnnt.MEBS.Sale.fragment.ManagerFragment;
import gnnt.MEBS.Sale.fragment.PendingOrderMainFragment;
import gnnt.MEBS.Sale.thread.SysTimeQueryThread;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 通讯任务
 */
public class CommunicateTask extends Task
{
	/** 请求包 */
	private ReqVO mReqVO;
	/** 该任务是否需要立即执行 */
	private boolean mNeedExecuteImmediate = false;

	/** 写入响应结果 TAG 字段的值 */
	private String mTag;
	/**
	 * Assigned on the UI thread during relogin handling and read later by the OK button listener,
	 * which pops this fragment's back stack.
	 */
	private Fragment mFragment = null;

	/**
	 * When false, a normal response leaves the dialog showing, and the caller closes it with
	 * dismissDialog.
	 */
	private boolean mDialogAutoDismiss = true;

	public CommunicateTask( IPostRepVOToUI postRepVOToUI, ReqVO reqVO )
	{
		// Passes false, so needExecuteImmediate reports that the task does not need to run
		// immediately.
		this( postRepVOToUI, reqVO, false );
	}

	public CommunicateTask( IPostRepVOToUI postRepVOToUI, ReqVO reqVO, boolean isExecuteQuickly )
	{
		super( postRepVOToUI );
		// Rejecting null here lets info and run use mReqVO without further checks.
		if( reqVO == null )
			throw new IllegalArgumentException( "reqVO is null" );

		mReqVO = reqVO;
		mNeedExecuteImmediate = isExecuteQuickly;
	}

	@Override
	public boolean needExecuteImmediate()
	{
		return mNeedExecuteImmediate;
	}

	@Override
	public String info()
	{
		return "通讯请求包内容［" + mReqVO.toXmlString() + "]";
	}

	@Override
	public void run()
	{
		RepVO repVO = MemoryData.getInstance().getHttpCommunicate().getResponseVO( mReqVO );
		GnntLog.d( getClass().getName(), repVO.toString() );

		try
		{
			// getDeclaredMethod finds only methods declared on the concrete class, not inherited
			// ones. A miss throws and is caught below, and the response is then posted normally.
			Method getResultm = repVO.getClass().getDeclaredMethod( "getResult" );
			Object object = getResultm.invoke( repVO );
			Class< ? > objClass = object.getClass();

			if( !TextUtils.isEmpty( mTag ) )
			{
				try
				{
					// A missing TAG field is only printed, and the return-code check still runs.
					Field tagField = objClass.getDeclaredField( "TAG" );
					tagField.setAccessible( true );
					tagField.set( object, mTag );
				}
				catch( NoSuchFieldException e )
				{
					e.printStackTrace();
				}
			}
			Method getRetMsgm = objClass.getDeclaredMethod( "getRetMessage" );
			Method getRetcodem = objClass.getDeclaredMethod( "getRetcode" );
			String retMsg = (String)getRetMsgm.invoke( object );
			// Unboxes to Long, so a getter returning any other type throws ClassCastException,
			// which the outer catch handles.
			final long retcode = (Long)getRetcodem.invoke( object );

			if( retcode == -103 || retcode == -1008 || retcode == -101 )
			{
				// Stops MemoryData from accepting further tasks before relogin handling starts.
				MemoryData.getInstance().setAcceptTaskFlag( false );

				final String msg = retMsg;
				final Activity activity = postRepVOToUI.getActivity();
				// Without an activity the method returns without posting the response and without
				// dismissing the dialog.
				if ( activity == null ) {
					return;
				}
				if ( dialog!=null ) {
					dialog.dismiss();
				}
				activity.runOnUiThread( new Runnable()
				{
					@Override
					public void run()
					{

						Fragment reloginHandlerFragment = null;

						I_FrameworkInterface frameworkInterface = MemoryData.getInstance().getFrameworkInterface();
						I_TradeManagementInterface interfaceDao = null;
						if( frameworkInterface != null ) {
							interfaceDao = frameworkInterface.getTradeManagementInterfaceDao();
						}

						Fragment curFragment = MemoryData.getInstance().getCurFragment();
						// With no current fragment, only the framework's relogin dialog can be
						// shown, and nothing appears if there is no framework interface.
						if ( curFragment == null )
						{
							if ( interfaceDao != null )
								interfaceDao.displayReLoginDialog( (int) retcode, msg );
							return;
						}
						mFragment = curFragment.getParentFragment();
						if ( mFragment == null ) {
							return;
						}

						// If the parent is a ManagerFragment, its own parent handles relogin. If
						// it is a MainFragment or PendingOrderMainFragment, mFragment moves up one
						// level and the grandparent handles relogin. Any other parent leaves the
						// handler null, which leads to the plain message dialog.
						if ( mFragment instanceof ManagerFragment )
						{
							reloginHandlerFragment = mFragment.getParentFragment();
						}
						else if ( mFragment instanceof MainFragment || mFragment instanceof PendingOrderMainFragment)
						{
							reloginHandlerFragment = mFragment.getParentFragment().getParentFragment();
							mFragment = mFragment.getParentFragment();
						}

						// Stops the manager's system-time polling thread so it does not keep
						// running while relogin is pending.
						SysTimeQueryThread sysTimeQueryThread = ( mFragment instanceof ManagerFragment ) ? ( (ManagerFragment)mFragment ).getSysTimeQueryThread() : null;
						if ( sysTimeQueryThread != null )
						{
							sysTimeQueryThread.pleaseStop();
						}
						if( reloginHandlerFragment != null && reloginHandlerFragment instanceof I_Fragment)
						{
							if ( interfaceDao != null )
								interfaceDao.displayReLoginDialog( (int) retcode, msg );
						}
						else
						{
							DialogTool.createMessageDialog( activity, activity
									.getString( R.string.s_confirm_dialog_title ), msg, activity
									.getString( R.string.s_ok ), new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick( DialogInterface dialog, int which )
								{
									// Pops only when the back stack has entries, so pressing OK
									// with an empty stack does nothing.
									if ( mFragment.getFragmentManager().getBackStackEntryCount() > 0 ) {
										mFragment.getFragmentManager().popBackStack();
									}
								}
							}, -1 ).show();
						}
					}
				} );
				return;//重新登录处理已在上面完成，不再把响应推送给界面
			}
		}
		catch( Exception e )
		{
			// Any reflection failure is only logged, and control falls through to posting the
			// response as a normal result.
			GnntLog.e( getClass().getName(), e.getMessage() );
		}

		Activity activity = postRepVOToUI.getActivity();

		// A finishing activity gets no response, and its dialog is not dismissed here.
		if( activity != null && !activity.isFinishing() )
		{
			if ( dialog != null && mDialogAutoDismiss )
			{
				dialog.dismiss();
			}
			postRepVOToUI.postRepVOToUI( repVO );
		}
	}

	/**
	 * A null or empty tag leaves the result's TAG field unchanged.
	 */
	public void setTag( String tag )
	{
		mTag = tag;
	}

	public void setDialogAutoDismiss( boolean autoDismiss ) {
		mDialogAutoDismiss = autoDismiss;
	}

	/**
	 * Lets the caller close the dialog when auto-dismiss is off.
	 */
	public void dismissDialog() {
		if ( dialog != null ) {
			dialog.dismiss();
		}
	}

}
