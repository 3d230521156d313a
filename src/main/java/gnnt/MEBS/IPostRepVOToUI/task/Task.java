/*
 * Base Runnable for pooled tasks. showProgressDialog opens a ProgressDialog on the screen's
 * Activity only for the default progress type, and keeps it in dialog for subclasses. ThreadPool
 * reads needExecuteImmediate to pick an executor and logs info.
 */
package gnnt.MEBS.IPostRepVOToUI.task;

import android.app.Activity;
import android.app.Dialog;

import gnnt.MEBS.IPostRepVOToUI.postUI.IPostRepVOToUI;
import gnnt.MEBS.Widget.ProgressDialog;

/**
 * 线程池执行的任务；加入线程池前在 UI 线程调用 showProgressDialog，
 * 子类在 run 中得到回应后关闭 dialog 并交给 postRepVOToUI。
 */
public abstract class Task implements Runnable
{
	/** 对话框类型：等待对话框（默认） */
	public static final int DIALOG_TYPE_PROGRESS = 0;
	/** 对话框类型：不显示对话框（如下拉刷新） */
	public static final int DIALOG_TYPE_NONE = 2;

	protected IPostRepVOToUI postRepVOToUI;

	/** 显示中的等待对话框，没有时为 null */
	protected Dialog dialog;

	/**
	 * Stays DIALOG_TYPE_PROGRESS unless setDialogType is called, which must happen before
	 * showProgressDialog to have any effect.
	 */
	private int mDialogType = DIALOG_TYPE_PROGRESS;

	protected Task( IPostRepVOToUI postRepVOToUI )
	{
		this.postRepVOToUI = postRepVOToUI;
	}

	/** 是否不排队立即执行 */
	public abstract boolean needExecuteImmediate();

	/** 任务说明，用于日志 */
	public abstract String info();

	public void setDialogType( int dialogType )
	{
		mDialogType = dialogType;
	}

	public IPostRepVOToUI getPostRepVOToUI()
	{
		return postRepVOToUI;
	}

	/**
	 * 在 UI 线程调用：类型为等待对话框且 Activity 还在时显示
	 */
	public void showProgressDialog()
	{
		if( mDialogType != DIALOG_TYPE_PROGRESS || postRepVOToUI == null )
			return;
		Activity activity = postRepVOToUI.getActivity();
		// No dialog is created when the screen is gone or finishing, and dialog then keeps its
		// earlier value, which is null if none was shown.
		if( activity == null || activity.isFinishing() )
			return;
		dialog = new ProgressDialog( activity );
		dialog.show();
	}
}
