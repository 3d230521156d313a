/*
 * A progress dialog that closes itself after a set time, 10 seconds by default.
 */
package gnnt.MEBS.QuotationF.zhyh.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import gnnt.MEBS.Widget.ProgressDialog;

public class TimeProgressDialog extends ProgressDialog
{
	private Handler handler = new Handler();
	private long mDisplayTime = 10000L;
	private Runnable timerRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			dismiss();
		}
	};

	public TimeProgressDialog(Context context)
	{
		super(context);
		setOnShowListener(new DialogInterface.OnShowListener()
		{
			@Override
			public void onShow(DialogInterface di)
			{
				// The delay is read when the dialog appears, so setDisplayTime applies from the
				// next show.
				handler.postDelayed(timerRunnable, mDisplayTime);
			}
		});
		setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface di)
			{
				// Removing the pending dismiss keeps a timer from an earlier showing from closing
				// a later one early.
				handler.removeCallbacks(timerRunnable);
			}
		});
	}

	public void setDisplayTime(long displayTime)
	{
		mDisplayTime = displayTime;
	}
}
