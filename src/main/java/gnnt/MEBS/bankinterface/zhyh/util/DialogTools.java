/*
 * Builds an alert with a fixed title, the given message and one button. The button's null listener
 * just closes the alert. The dialog is shown at once and returned so the caller can dismiss it.
 */
package gnnt.MEBS.bankinterface.zhyh.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import gnnt.zhyh.bankinterface.R;

/**
 * 显示服务器返回的错误信息。
 */
public class DialogTools {

	/**
	 * 创建并显示提示框，返回该提示框
	 */
	public static Dialog displayDialog(Context context, long retcode, String message) {
		Dialog dialog = new AlertDialog.Builder(context)
				.setTitle(R.string.b_confirmDialogTitle)
				.setMessage(message)
				.setPositiveButton(R.string.b_confirmDialogPositiveBtnName, null)
				.create();
		// Shown immediately, so the context must be one that can host a window.
		dialog.show();
		return dialog;
	}
}
