/*
 * Shows a web page whose URL comes from the fragment's arguments, under a title bar with a back
 * button. newInstance packs the URL and module ID into a Bundle, onCreate reads them back, and
 * onCreateView wires the views and calls initData to set up and load the WebView. The
 * WebViewClient shows the progress bar while a page loads, keeps link navigation inside this view,
 * and cancels the load on any SSL error.
 */
package gnnt.MEBS.Sale.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import gnnt.MEBS.InteractionInterfaces.zhyh.I_Fragment;
import gnnt.MEBS.Sale.R;

public class DeliveryWebFragment extends BaseFragment
{
	public static final String TAG = "DeliveryWebFragment";
	private TextView mTvTitle;
	private ImageButton mImgBtnBack;
	private WebView mWvDelivery;
	private ProgressBar mProBar;
	private String mDeliveryURL;
	private String mModuleID;
	
	private WebViewClient client = new WebViewClient()
	{
		@Override
		public void onPageFinished(WebView view, final String url)
		{
			// Hides the spinner that onPageStarted showed, once each page has finished.
			mProBar.setVisibility(View.GONE);
			super.onPageFinished(view, url);
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			mProBar.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}
		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
		{
			// 证书无效时不加载页面
			handler.cancel();
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Loading the link here and returning true keeps navigation inside this WebView
			// instead of handing it to another app.
			mWvDelivery.loadUrl(url);
			return true;
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Without arguments, both fields stay null.
		Bundle bundle = getArguments();
		if(bundle != null){
			mDeliveryURL = bundle.getString("URL");
			mModuleID = bundle.getString("moduleID");
		}
	}
	
	/**
	 * The keys "URL" and "moduleID" must match the ones onCreate reads.
	 */
	public static DeliveryWebFragment newInstance(String deliveryURL, String moduleID)
	{
		Bundle mBundle = new Bundle();
		mBundle.putString("URL", deliveryURL);
		mBundle.putString("moduleID", moduleID);
		DeliveryWebFragment fragment = new DeliveryWebFragment();
		fragment.setArguments(mBundle);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.s_fragment_web, container, false);
		mTvTitle = (TextView) view.findViewById(R.id.tv_title);
		mTvTitle.setText(getString(R.string.s_title_delivery_web));
		mImgBtnBack = (ImageButton) view.findViewById(R.id.imgBtn_back);
		mImgBtnBack.setVisibility(View.VISIBLE);
		mImgBtnBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Back is handed to a parent that implements I_Fragment if there is one. Otherwise
				// one entry is popped from the base fragment's manager, and only when its back
				// stack is not empty.
				Fragment fg = getParentFragment();
				if (fg != null && fg instanceof I_Fragment)
				{
					((I_Fragment) fg).onBackPressed();
				} else
				{
					if (mFragmentManager.getBackStackEntryCount() > 0)
					{
						mFragmentManager.popBackStack();
					}
				}
			}
		});
		
		mWvDelivery = (WebView) view.findViewById(R.id.wv_delivery);
		mProBar = (ProgressBar) view.findViewById(R.id.proBar);
		
		// Called only after mWvDelivery and mProBar are found, since initData and the client both
		// use them.
		initData();
		return view;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initData()
	{
		// The client is set before loadUrl, so the first page also shows and hides the progress
		// bar.
		mWvDelivery.setWebViewClient(client);
		// 设置可以支持缩放
		mWvDelivery.getSettings().setSupportZoom(true);
		// 设置出现缩放工具
		mWvDelivery.getSettings().setBuiltInZoomControls(true);
		// A wide viewport together with overview mode scales the page so it fits the screen width.
		mWvDelivery.getSettings().setUseWideViewPort(true);
		mWvDelivery.getSettings().setLoadWithOverviewMode(true);
		// 设置WebView属性使得支持JavaScript脚本
		mWvDelivery.getSettings().setJavaScriptEnabled(true);
		mWvDelivery.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWvDelivery.setWebChromeClient(new WebChromeClient());
		// A null URL from missing arguments goes straight to loadUrl.
		String deliveryURL = mDeliveryURL;
		mWvDelivery.loadUrl(deliveryURL);
	}
}
