/*
 * Shows the web page a pushed message points to. The URL is taken from the application object,
 * then cleared there so that MainActivity does not open this screen again. The URL is kept in the
 * saved state so that a recreated screen can reload it.
 */
package gnnt.MEBS.FrameWork.zhyh.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import gnnt.MEBS.FrameWork.R;
import gnnt.MEBS.FrameWork.zhyh.application.CrashApplication;

/**
 * 推送消息的详情页面（推送带来的网址）
 */
public class NotificationActivity extends BaseActivity {

	private String detailUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		((TextView) findViewById(R.id.title)).setText(R.string.notification_title);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.setWebViewClient(new WebViewClient());
		// On recreation the application's field has already been cleared, so the URL must come
		// from the saved state. Right after loading, the field is set to null, which is what makes
		// the notification show only once.
		detailUrl = savedInstanceState != null ? savedInstanceState.getString("detailUrl") : ((CrashApplication) getApplication()).detailUrl;
		webView.loadUrl(detailUrl);
		((CrashApplication) getApplication()).detailUrl = null;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("detailUrl", detailUrl);
	}
}
