/*
 * Shows a commodity's comment page in a WebView. getStartIntent stores the market and commodity
 * IDs as extras, and onCreate reads them back to build the page address from the start info.
 */
package gnnt.MEBS.QuotationF.zhyh.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import gnnt.MEBS.InteractionInterfaces.zhyh.vo.QuotationStartInfoVO;
import gnnt.MEBS.QuotationF.zhyh.QuotationManager;
import gnnt.MEBS.QuotationF.zhyh.R;

/**
 * 商品评论：显示评论服务器上该商品的评论页面
 */
public class QuotationCommentActivity extends BaseActivity {
	private static final String EXTRA_MARKET_ID = "marketID";
	private static final String EXTRA_COMMODITY_ID = "commodityID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hq_activity_quotation_comment);
		findViewById(R.id.imgBtn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.wv_comment);
		// With a WebViewClient set, link clicks load inside this WebView instead of being handed
		// to another app.
		webView.setWebViewClient(new WebViewClient());
		QuotationStartInfoVO startInfo = QuotationManager.getInstance().getQuotationStartInfo();
		// With no start info, or no getHuibaUrl value, the WebView stays blank.
		if (startInfo != null && startInfo.getHuibaUrl() != null) {
			// Concatenates directly, so base "H" with IDs "1" and "A" gives
			// "Hcomment?marketID=1&commodityID=A". Any separator therefore has to be at the end of
			// the base already.
			webView.loadUrl(startInfo.getHuibaUrl() + "comment?marketID=" + getIntent().getStringExtra(EXTRA_MARKET_ID)
					+ "&commodityID=" + getIntent().getStringExtra(EXTRA_COMMODITY_ID));
		}
	}

	/**
	 * Writes the same extra keys that onCreate reads.
	 */
	public static Intent getStartIntent(Context context, String marketID, String commodityID) {
		Intent intent = new Intent(context, QuotationCommentActivity.class);
		intent.putExtra(EXTRA_MARKET_ID, marketID);
		intent.putExtra(EXTRA_COMMODITY_ID, commodityID);
		return intent;
	}
}
