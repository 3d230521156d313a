/*
 * Shows a title and a list of message texts taken from the starting Intent extras "title" and
 * "messages"; the OK button closes the activity.
 */
package gnnt.MEBS.TransactionManagement.zhyh.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import gnnt.MEBS.TransactionManagement.zhyh.R;

/**
 * 点击系统消息通知后显示该标题下的全部消息
 */
public class NotifyActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain the title view, list and OK button looked up below, or these
		// casts and calls fail.
		setContentView(R.layout.tm_activity_notify);
		((TextView) findViewById(R.id.tm_tv_notify_title)).setText(getIntent().getStringExtra("title"));
		((ListView) findViewById(R.id.tm_lv_notify_messages)).setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, getIntent().getStringArrayListExtra("messages")));
		findViewById(R.id.tm_btn_notify_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
