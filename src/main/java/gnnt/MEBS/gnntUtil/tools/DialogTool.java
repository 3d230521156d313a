/*
 * Builds three kinds of dialog without showing them: a confirm dialog with up to two buttons, a
 * one-button message dialog, and an untitled dialog that wraps a caller's view. The two alert
 * variants share builder, which sets the title and message and adds an icon only for a positive
 * resource id.
 */
package gnnt.MEBS.gnntUtil.tools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

/**
 * 常用对话框（创建后由调用者 show）
 */
public class DialogTool
{
	/**
	 * 确认对话框
	 * 
	 * @param negativeText 为空时只有确定按钮
	 * @param iconRes 图标，-1 为没有
	 */
	public static Dialog createConfirmDialog( Context context, String title, String message, String positiveText,
			String negativeText, DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener, int iconRes )
	{
		AlertDialog.Builder builder = builder( context, title, message, iconRes );
		// A null or empty button text leaves that button out, so a confirm dialog with both texts
		// empty has no buttons.
		if( !TextUtils.isEmpty( positiveText ) )
			builder.setPositiveButton( positiveText, positiveListener );
		if( !TextUtils.isEmpty( negativeText ) )
			builder.setNegativeButton( negativeText, negativeListener );
		return builder.create();
	}

	/**
	 * 提示对话框（一个按钮，listener 可为 null）
	 * 
	 * @param iconRes 图标，-1 为没有
	 */
	public static Dialog createMessageDialog( Context context, String title, String message, String buttonText,
			DialogInterface.OnClickListener listener, int iconRes )
	{
		return builder( context, title, message, iconRes ).setPositiveButton( buttonText, listener ).create();
	}

	/**
	 * 显示自定义内容的对话框（无标题）
	 */
	public static Dialog createRandomDialog( Context context, View view )
	{
		Dialog dialog = new Dialog( context );
		// The no-title feature must be requested before setContentView, because Android rejects
		// window feature requests once content has been added.
		dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
		dialog.setContentView( view );
		return dialog;
	}

	private static AlertDialog.Builder builder( Context context, String title, String message, int iconRes )
	{
		AlertDialog.Builder builder = new AlertDialog.Builder( context ).setTitle( title ).setMessage( message );
		// Any value of zero or below, not just -1, means no icon.
		if( iconRes > 0 )
			builder.setIcon( iconRes );
		return builder;
	}
}
