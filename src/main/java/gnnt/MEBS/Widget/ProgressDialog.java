/*
 * Sets up the whole look in the constructor.
 */
package gnnt.MEBS.Widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 等待对话框：无标题、透明背景，中间一个转圈的进度条（内容可用 setContentView 替换）
 */
public class ProgressDialog extends Dialog
{
	public ProgressDialog( Context context )
	{
		super( context );
		// Must come before setContentView, because Android rejects feature requests once content
		// has been added.
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		if( getWindow() != null )
			getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
		// Touches outside the dialog do not close it; the back key still can, since cancelable is
		// left at its default.
		setCanceledOnTouchOutside( false );
		setContentView( new ProgressBar( context ) );
	}
}
