/*
 * Shows a market's account-opening web page, with JavaScript on, under the title passed in by the
 * caller.
 */
package gnnt.MEBS.FrameWork.zhyh.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import gnnt.MEBS.FrameWork.R;

/**
 * 会员开户页面：打开市场的开户网址（extra "ADDURL"），标题为市场名称（extra "title"）
 */
public class AddUserActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// With a WebViewClient set, links on the page open inside this WebView instead of handing
		// off to a browser app.
		webView.setWebViewClient(new WebViewClient());
		// The "ADDURL" and "title" keys must match the extras put by ListSelectMemberActivity.
		webView.loadUrl(getIntent().getStringExtra("ADDURL"));
	}
}
