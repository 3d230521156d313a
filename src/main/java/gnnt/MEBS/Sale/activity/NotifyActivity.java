/*
 * Reads the title and msg string extras from the launching intent into two text views and closes
 * itself when the OK button is tapped.
 */
package gnnt.MEBS.Sale.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import gnnt.MEBS.Sale.R;

/**
 * 点击通知后显示广播或成交消息的标题和内容
 */
public class NotifyActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// setContentView must run before findViewById, or the lookups below find no views.
		// getStringExtra returns null when an extra is missing.
		setContentView(R.layout.s_activity_notify);
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
		((TextView) findViewById(R.id.tv_msg)).setText(getIntent().getStringExtra("msg"));
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// finish closes only this activity and returns to the one beneath it in the task.
				finish();
			}
		});
	}
}
