/*
 * Shows one commodity's market detail as three swipeable pages (min line, K line, bill detail) in
 * a ViewPager with a dot indicator, plus actions for favorites, flash buy and sell, trading,
 * comments and sharing. Market and commodity IDs and the starting page arrive as intent extras
 * built by getIntentBundle. Market data and the commodity property are read from
 * QuotationConnectionService's cache; when they are missing they arrive later through onReceive,
 * which this activity registers for in onCreate and drops in onDestroy. mCurPageNum is the shared
 * index that picks the current fragment and dot, and it drives refresh, flash-trade prices and
 * onResume. Trade fragments are pushed on the fragment back stack, and a back-stack listener
 * clears the flash-trade price link once the stack is empty.
 */
package gnnt.MEBS.QuotationF.zhyh.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.FunctionKey.E_KLineOrMin;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_Fragment;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_TradeManagementInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.QuotationShareVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.QuotationStartInfoVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.TradeVO;
import gnnt.MEBS.QuotationF.zhyh.QuotationManager;
import gnnt.MEBS.QuotationF.zhyh.R;
import gnnt.MEBS.QuotationF.zhyh.adapter.MyFragmentStatePagerAdapter;
import gnnt.MEBS.QuotationF.zhyh.draw.detailtable.DrawIndexDetailTable;
import gnnt.MEBS.QuotationF.zhyh.draw.detailtable.DrawQuoteDetailTable;
import gnnt.MEBS.QuotationF.zhyh.fragment.BaseGraphFragment;
import gnnt.MEBS.QuotationF.zhyh.fragment.BillDetailFragment;
import gnnt.MEBS.QuotationF.zhyh.fragment.KLineFragment;
import gnnt.MEBS.QuotationF.zhyh.fragment.MinLineFragment;
import gnnt.MEBS.QuotationF.zhyh.service.QuotationConnectionService;
import gnnt.MEBS.QuotationF.zhyh.utils.CommonUtils;
import gnnt.MEBS.QuotationF.zhyh.utils.SharedPreferenceUtils;
import gnnt.MEBS.QuotationF.zhyh.view.MyViewPager;
import gnnt.MEBS.QuotationF.zhyh.vo.CommodityInfo;
import gnnt.MEBS.QuotationF.zhyh.vo.MarketDataVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.CommodityPropertyRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.ZyhCheckCommentRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.CommodityPropertyResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.QuoteResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.ResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.ZyhCheckCommentResponseVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;
import gnnt.MEBS.shareSDK.ShareSDK;
import gnnt.MEBS.shareSDK.entity.Platform;
import gnnt.MEBS.shareSDK.entity.QQ;
import gnnt.MEBS.shareSDK.entity.WeiBo;
import gnnt.MEBS.shareSDK.entity.WeiXin;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * @class describe 商品详情activity
 */
public class CommodityDetailActivity extends BaseActivity implements QuotationConnectionService.OnQuotationReceiveListener {
	private final String TAG = CommodityDetailActivity.class.getSimpleName();

	private String          mMarketID;// 市场ID
	private String          mCommodityID;// 商品ID
	private String          mMarketName = "--";// 市场名称
	private int             mMarketType = -1;// 市场类型
	/**
	 * Stays -1 when no framework market info exists for mMarketID, and onClickAddOrDeleteCommodity
	 * refuses to add a favorite while it is -1.
	 */
	public int              mTradeType  = -1;
	private boolean mIsMyCommodity;//是否自选商品
	/**
	 * Read from the "mJumpPage" extra, -100 when absent; the values 0 and 7 make both back paths
	 * clear the manager's jump data.
	 */
	private int mJumpPage;//跳转界面

	private int mCurScreenOrientation;//屏幕方向值
	/**
	 * Index into mFragmentList and mPageIndicatorDotsList at once, so it must stay in 0..2; after
	 * onCreate only onPageSelected changes it, and onSaveInstanceState writes it out.
	 */
	private int mCurPageNum = 0;//当前显示页面

	/**
	 * The adapter, the indicator dots and mCurPageNum all index this list, so a page's position
	 * here must match its dot and its pager item.
	 */
	private ArrayList<BaseGraphFragment> mFragmentList;//分时图&成交明细的集合

	/**
	 * Set to true when the commodity property status is 2 or 3, either from the cache in onCreate
	 * or in onReceive, and never set back; while true, flash buy and sell only show a toast.
	 */
	private boolean mIsIndex   = false;//是否为指数（true 是指数 false 不是指数）
	/**
	 * Once a custom title string is applied, later market-name updates in onCreate and onReceive
	 * leave the title text alone.
	 */
	private boolean mIsDesignTitle = false;// 是否自定义标题
	/**
	 * When true, the refresh button becomes a "more" button that opens the popup, and the lead
	 * overlay gains a second step showing the share hint.
	 */
	private boolean mIsShowShare   = false;// 分享开关

	private TextView         mTvMarketName;//市场名称
	private RelativeLayout   mRlTopBar;//标题栏
	private LinearLayout     mLlBottomBar;//底部栏
	private ImageView        mIvBuy;//闪电买入图片
	private TextView         mTvBuy;//闪电买入文字
	private ImageView        mIvSell;//闪电卖出图片
	private TextView         mTvSell;//闪电卖出文字
	private LinearLayout     mLlPageIndicator;//适配器界面底部的点
	public MyViewPager mViewPager;//viewpager
	private ImageView        mIvAddOrDeleteCommodity;//添加或删除自选图片
	private TextView         mTvAddOrDeleteCommodity;//添加或删除自选文字
	private RelativeLayout   mRlLeadHand;
	private ImageView        mIvWordsLead;//文字引导
	private ImageView        mIvShareLead;//分享引导
	private LinearLayout     mLlLead;//引导界面
	private ImageButton      mImgBtnRefresh;//刷新按钮图片
	private PopupWindow mPopupWindow;//更多弹出框
	private LinearLayout     mLlComment;// 我要点评
	private ShareSDK         mShareSDK;// 分享
	private QuotationShareVO mShareVO;// 分享VO

	/**
	 * Null until the property is found in the service's table or delivered by onReceive; flash buy
	 * and sell return at once while it is null, because the trade VO needs its commodity name.
	 */
	private CommodityPropertyResponseVO.CommodityProperty mCommodityProperty;//商品属性
	private ArrayList<ImageView> mPageIndicatorDotsList;//圆点数组
	/**
	 * Starting page from the "pageNumber" extra, 0 when absent.
	 */
	private int                  mPageNumber;//当前界面(0:分时图 1:K线图 2:成交明细)

	/**
	 * Set only when the flash-trade fragment implements I_Fragment, and cleared when the back
	 * stack empties, so setPriceForFlashBS forwards prices only while that fragment is on the
	 * stack.
	 */
	private I_Fragment mFlashFragmentInterface;//闪电交易必要参数接口
	private CheckCommentTask mCheckTask;
	/**
	 * Shared by flash buy, flash sell and trade, so an accepted click on any one of them blocks
	 * all three for 1000 ms.
	 */
	private long mLastButtonClickTime = 0;
	/**
	 * Becomes true only when CheckCommentTask gets a reply that allows comments; until then
	 * onClickComment does nothing.
	 */
	private boolean mIsSupportComment = false;// 是否支持点评标记

	private SharedPreferenceUtils mSharedPreferenceUtils;//将商品添加到Preference

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Orientation is read before setContentView because landscape needs the full-screen flag,
		// and later the hidden bars and the suppressed lead overlay.
		mCurScreenOrientation = getResources().getConfiguration().orientation;//获取屏幕方向值
		if (mCurScreenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		setContentView(R.layout.hq_activity_commodity_detail);

		mTvMarketName = (TextView) findViewById(R.id.tv_market_name);
		mRlTopBar = (RelativeLayout) findViewById(R.id.rv_title_bar);
		mLlBottomBar = (LinearLayout) findViewById(R.id.ll_bottom_bar);
		mIvBuy = (ImageView) findViewById(R.id.iv_buy);
		mTvBuy = (TextView) findViewById(R.id.tv_buy);
		mIvSell = (ImageView) findViewById(R.id.iv_sell);
		mTvSell = (TextView) findViewById(R.id.tv_sell);
		mLlPageIndicator = (LinearLayout) findViewById(R.id.ll_page_indicator);
		mViewPager = (MyViewPager) findViewById(R.id.vp_detail);
		mIvAddOrDeleteCommodity = (ImageView) findViewById(R.id.iv_add_or_delete_commodity);
		mTvAddOrDeleteCommodity = (TextView) findViewById(R.id.tv_add_or_delete_commodity);
		mRlLeadHand = (RelativeLayout) findViewById(R.id.rl_lead_hand);
		mIvWordsLead = (ImageView) findViewById(R.id.iv_lead_words);
		mIvShareLead = (ImageView) findViewById(R.id.iv_lead_share);
		mLlLead = (LinearLayout) findViewById(R.id.ll_lead);
		mImgBtnRefresh = (ImageButton) findViewById(R.id.imgBtn_refresh);
		mLlComment = (LinearLayout) findViewById(R.id.ll_quotation_comment);

		mSharedPreferenceUtils = new SharedPreferenceUtils(this);

		if (mCurScreenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			mRlTopBar.setVisibility(View.GONE);
			mLlBottomBar.setVisibility(View.GONE);
		} else {
			mRlTopBar.setVisibility(View.VISIBLE);
			mLlBottomBar.setVisibility(View.VISIBLE);
		}

		// Start info may be null; every later use checks for it, and a null start info also hides
		// the comment bar and skips the comment check.
		QuotationStartInfoVO mStartFramworkVO = QuotationManager.getInstance().getQuotationStartInfo();
		if (mStartFramworkVO != null) {
			mShareVO = mStartFramworkVO.getQuotationShareVO();
			if (mShareVO != null) {
				mIsShowShare = mShareVO.isShowShare();
			}
		}
		if (mStartFramworkVO == null || mStartFramworkVO.isSingleMarket()) {
			mLlComment.setVisibility(View.GONE);
		}
		if (mIsShowShare) {
			mImgBtnRefresh.setImageResource(R.drawable.hq_ic_more);
			mImgBtnRefresh.setOnClickListener(onClickMore);
		}
		// Each override applies only when set: icons and background when nonzero, texts when
		// non-null, so unset fields keep the layout defaults.
		if (mStartFramworkVO != null && mStartFramworkVO.getChangeInfo() != null) {
			QuotationStartInfoVO.ChangeInfo changeInfo = QuotationManager.getInstance().getQuotationStartInfo().getChangeInfo();
			if (changeInfo.buyIcon != 0)
				mIvBuy.setImageResource(changeInfo.buyIcon);
			if (changeInfo.buyStr != null)
				mTvBuy.setText(changeInfo.buyStr);
			if (changeInfo.sellIcon != 0)
				mIvSell.setImageResource(changeInfo.sellIcon);
			if (changeInfo.sellStr != null)
				mTvSell.setText(changeInfo.sellStr);
			if (changeInfo.titleStr != null) {
				mIsDesignTitle = true;
				mTvMarketName.setText(changeInfo.titleStr);
			}
			if (changeInfo.titleBg != 0) {
				mRlTopBar.setBackgroundResource(changeInfo.titleBg);
				mLlBottomBar.setBackgroundResource(changeInfo.titleBg);
			}
		}

		if (savedInstanceState != null) {
			mCurPageNum = savedInstanceState.getInt("mCurPageNum");
		}
		// From here until onDestroy unregisters it, onReceive can fill in the market name and the
		// commodity property as responses arrive.
		QuotationConnectionService.getInstance().registerQuotationReceiveListener(this);

		// Reads the keys written by getIntentBundle.
		Bundle bundle = getIntent().getExtras();
		mMarketID = bundle.getString("mMarketID");
		mCommodityID = bundle.getString("mCommodityID");
		mJumpPage = bundle.getInt("mJumpPage", -100);
		mPageNumber = bundle.getInt("pageNumber", 0);

		mCurPageNum = mPageNumber;

		if (QuotationManager.getInstance().getMarketInfoById(mMarketID) != null) {
			QuotationStartInfoVO.FrameMarketInfo marketInfo = QuotationManager.getInstance()
					.getMarketInfoById(mMarketID);
			if (marketInfo != null) {
				mTradeType = marketInfo.tradeType;
			}
		}

		// On a cache miss the name stays "--", which onReceive treats as the sign that it still
		// has to fill the name in once market session info arrives.
		MarketDataVO marketData = QuotationConnectionService.getInstance().getMarketDataTable().get(mMarketID);
		if (marketData == null) {
			mMarketName = "--";
		} else {
			mMarketType = marketData.marketType;
			mMarketName = marketData.marketName;
			showLeadImage(mMarketType);
		}

		// The lookup key is the market and commodity pair; on a miss a property request is sent,
		// and its answer reaches onReceive as protocol 3.
		mCommodityProperty = QuotationConnectionService.getInstance()
				.getCommodityPropertyTable().get(new CommodityInfo(mMarketID, mCommodityID));
		if (mCommodityProperty == null) {
			CommodityPropertyRequestVO requestVO = new CommodityPropertyRequestVO();
			requestVO.marketID = mMarketID;
			requestVO.commodityID = mCommodityID;
			QuotationConnectionService.getInstance().askForData(requestVO);
		} else if (mCommodityProperty.status == 2 || mCommodityProperty.status == 3) {
			mIsIndex = true;
		}

		mFragmentList = new ArrayList<BaseGraphFragment>(2);
		final FragmentManager fragmentManager = getSupportFragmentManager();
		// The listener is registered before any flash or trade fragment can be pushed, so emptying
		// the back stack always clears mFlashFragmentInterface.
		fragmentManager.addOnBackStackChangedListener(mOnBackStackChangedListener);
		// Fragments that the fragment manager already holds under these tags are reused instead of
		// new ones being created. The pages follow the page numbers: 0 min line, 1 K line, 2 bill
		// detail.
		if (fragmentManager.findFragmentByTag(MinLineFragment.TAG) != null) {
			mFragmentList.add((BaseGraphFragment) fragmentManager.findFragmentByTag(MinLineFragment.TAG));
		} else {
			mFragmentList.add(MinLineFragment.getInstance(mMarketID, mCommodityID, mMarketType));
		}
		if (fragmentManager.findFragmentByTag("KLineFragment") != null) {
			mFragmentList.add((BaseGraphFragment) fragmentManager.findFragmentByTag("KLineFragment"));
		} else {
			mFragmentList.add(KLineFragment.getInstance(mMarketID, mCommodityID, mMarketType));
		}

		if (fragmentManager.findFragmentByTag("BillDetailFragment") != null) {
			mFragmentList.add((BaseGraphFragment) fragmentManager.findFragmentByTag("BillDetailFragment"));
		} else {
			mFragmentList.add(BillDetailFragment.getInstance(mMarketID, mCommodityID));
		}

		// One dot per page, with dot 0 selected to match the pager's item 0 below.
		makePageIndicator(mFragmentList.size(), 0);

		mViewPager.addOnPageChangeListener(mOnPageChangeListener);

		mViewPager.setAdapter(mFragmentStatePagerAdapter);
		// A limit of 2 keeps all three pages alive while another one is on screen.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setCurrentItem(0);

		// Only page 0 is flagged current here; other pages become current through the page-change
		// listener once the user swipes to them.
		if (mCurPageNum == 0) {
			mFragmentList.get(0).setIsCurrent(true);
		}

		((MinLineFragment) (mFragmentList.get(0))).setJumpToPage(mCurPageNum);

		if (!mIsDesignTitle)
			mTvMarketName.setText(mMarketName);

		// The comment-support check needs the URL from start info, so it runs only when start info
		// exists.
		if (mStartFramworkVO != null) {
			mCheckTask = new CheckCommentTask(mStartFramworkVO.getHuibaUrl());
			mCheckTask.execute();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Flags the current page's fragment as shown each time the activity resumes.
		mFragmentList.get(mCurPageNum).mIsCurShowFragment = true;

		// Favorite state is re-read from preferences on every resume rather than kept from an
		// earlier visit, so the icon and text match the stored list.
		if (mSharedPreferenceUtils.isMyCommodity(mMarketID, mCommodityID)) {
			mIsMyCommodity = true;
			mIvAddOrDeleteCommodity.setImageResource(R.drawable.hq_ic_delete_commodity);
			mTvAddOrDeleteCommodity.setText(getResources().getString(R.string.hq_delete_commodity));
		} else {
			mIsMyCommodity = false;
			mIvAddOrDeleteCommodity.setImageResource(R.drawable.hq_ic_add_commodity);
			mTvAddOrDeleteCommodity.setText(getResources().getString(R.string.hq_AddCommodity));
		}
	}

	/**
	 * page must be a valid dot index, 0 to 2, after makePageIndicator has run.
	 */
	public void setDotEnable(int page, boolean isCheck) {
		mPageIndicatorDotsList.get(page).setEnabled(isCheck);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Pops one entry, such as the flash or trade fragment, before the state is saved, then
		// stores the current page.
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getSupportFragmentManager().popBackStack();
		}

		outState.putInt("mCurPageNum", mCurPageNum);

		super.onSaveInstanceState(outState);
	}

	/**
	 * @param jumpPage 跳转页面
	 * @param marketID 市场ID
	 * @param CommodityID 商品ID
	 * @param E_KLineOrMin 返回数据类型
	 * @return 返回包装了必要信息的bundle
	 * @function 设置跳转参数
	 */
	public static Bundle getIntentBundle(int jumpPage, String marketID, String CommodityID,
										 E_KLineOrMin E_KLineOrMin) {
		Bundle bundle = new Bundle();
		bundle.putInt("mJumpPage", jumpPage);
		bundle.putString("mMarketID", marketID);
		bundle.putString("mCommodityID", CommodityID);

		// Maps the requested data type to a page index; for example KLINE gives 1, and null or any
		// other value leaves 0, the min-line page.
		int pageNumber = 0;
		if (E_KLineOrMin == gnnt.MEBS.InteractionInterfaces.zhyh.FunctionKey.E_KLineOrMin.MINLINE) {
			pageNumber = 0;
		} else if (E_KLineOrMin == gnnt.MEBS.InteractionInterfaces.zhyh.FunctionKey.E_KLineOrMin.KLINE) {
			pageNumber = 1;
		} else if (E_KLineOrMin == gnnt.MEBS.InteractionInterfaces.zhyh.FunctionKey.E_KLineOrMin.BILLDATAIL) {
			pageNumber = 2;
		}

		bundle.putInt("pageNumber", pageNumber);

		return bundle;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 刷新fragment

		finish();
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// Jump data is cleared only when the back stack is empty, that is, when this press leaves
		// the activity instead of popping a flash or trade fragment.
		if (getSupportFragmentManager().getBackStackEntryCount() <= 0) {
			if (mJumpPage == 0 || mJumpPage == 7) {
				QuotationManager.getInstance().clearJumpData();
			}
		}
		super.onBackPressed();
	}

	/**
	 * 返回时去除相关信息
	 */
	public void onClickBack(View v) {
		// Unlike onBackPressed, there is no back-stack check: the activity finishes even while a
		// flash or trade fragment is shown.
		finish();
		if (mJumpPage == 0 || mJumpPage == 7) {
			QuotationManager.getInstance().clearJumpData();
		}
	}

	/**
	 * 刷新
	 */
	public void onClickRefresh(View v) {
		// Refreshes only the fragment on the current page.
		mFragmentList.get(mCurPageNum).refresh();
	}

	/**
	 * 搜索
	 */
	public void onClickSearch(View v) {
		startActivity(CommoditySearchActivity.getStartIntent(this, mJumpPage));
	}

	/**
	 * @function 闪电买入
	 */
	public void onClickFlashBuy(View v) {
		if (mCommodityProperty == null) {
			return;
		}
		long nowTime = System.currentTimeMillis();
		// Debounce: after an accepted click at 5000 ms, a click at 5800 is ignored (800 < 1000)
		// and one at 6000 is accepted; the time is stamped even when only the index toast is
		// shown.
		if (mLastButtonClickTime == 0 || (nowTime - mLastButtonClickTime >= 1000)) {
			if (mIsIndex) {
				showToast("指数不可闪电买入");
			} else {
				// 1 means buy in addFlashTradeFragment, which then defaults to the first sell
				// price.
				addFlashTradeFragment(1);
			}

			mLastButtonClickTime = System.currentTimeMillis();
		}
	}

	/**
	 * @function 闪电卖出
	 */
	public void onClickFlashSell(View v) {
		if (mCommodityProperty == null) {
			return;
		}
		long nowTime = System.currentTimeMillis();
		if (mLastButtonClickTime == 0 || nowTime - mLastButtonClickTime >= 1000) {
			if (mIsIndex) {
				showToast("指数不可闪电卖出");
			} else {
				addFlashTradeFragment(2);
			}

			mLastButtonClickTime = System.currentTimeMillis();
		}
	}

	/**
	 * @function 自选
	 */
	public void onClickAddOrDeleteCommodity(View v) {
		// No result is checked on delete; the toast and the toggle always follow.
		if (mIsMyCommodity) { // 删除自选商品
			mSharedPreferenceUtils.deleteMyCommodity(mMarketID, mCommodityID);
			showToast("已从自选删除");
			changeAddOrDeleteCommodityState();
		} else {
			if(mTradeType == -1){
				showToast("本商品无法加入自选");
			}else{
				// The result is a string resource id; only success flips the icon, the max-reached
				// case leaves it, and any other result shows nothing.
				int result_addMyCommodity = mSharedPreferenceUtils.addMyCommodity(mTradeType,mMarketID,mCommodityID);
				if (result_addMyCommodity == R.string.hq_my_commodity_add_success) {
					showToast("已加入到自选");
					changeAddOrDeleteCommodityState();
				} else if (result_addMyCommodity == R.string.hq_my_commodity_add_max) {
					showToast("添加失败，商品个数已达最大值");
				}
			}
		}
	}

	/**
	 * @function 交易
	 */
	public void onClickTrade(View v){
		long nowTime = System.currentTimeMillis();
		// Same 1000 ms debounce as flash trading, but the time is stamped before the market info
		// check, so a click that does nothing still opens the window.
		if (mLastButtonClickTime != 0 && nowTime - mLastButtonClickTime < 1000) {
			return;
		}
		mLastButtonClickTime = System.currentTimeMillis();
		QuotationManager quotationManager = QuotationManager.getInstance();
		QuotationStartInfoVO.FrameMarketInfo frameMarketInfo = quotationManager.getMarketInfoById(mMarketID);
		if(frameMarketInfo != null && quotationManager.getFrameworkInterface() != null){
			I_TradeManagementInterface iTradeManagementInterface = quotationManager.getFrameworkInterface()
					.getTradeManagementInterfaceDao();
			TradeVO tradeVO = new TradeVO();
			// The full trade view always opens on the buy side; there is no default price, unlike
			// the flash-trade VO.
			tradeVO.setBuyOrSell(1);
			tradeVO.setMode(String.valueOf(frameMarketInfo.frameworkTradeType));
			tradeVO.setHqMarketId(frameMarketInfo.hqMarketID);
			tradeVO.setCommodityId(mCommodityID);
			tradeVO.setMarketId(String.valueOf(frameMarketInfo.marketID));
			Fragment f = iTradeManagementInterface.gotoTradeViewByTradeVO(tradeVO);
			if (f != null){
				// Added under its class name with no container id, and pushed on the back stack so
				// Back pops it.
				getSupportFragmentManager().beginTransaction().add(f,f.getClass().getName()).addToBackStack(null).commit();
			}else{
				// With no fragment returned, the activity finishes.
				finish();
			}
		}
	}

	/**
	 * @function 点评
	 */
	public void onClickComment(View v) {
		if (mIsSupportComment) {
			startActivity(QuotationCommentActivity.getStartIntent(this, mMarketID, mCommodityID));
		}
	}

	/**
	 * @function 引导点击监听
	 */
	public void onClickLead(View v) {
		// With sharing on, the lead takes two taps: the first swaps the hand and word hints for
		// the share hint, the second hides the overlay; without sharing one tap does it. Either
		// way the first-visit flag is cleared.
		if (mIsShowShare) {
			if (mIvShareLead.getVisibility() == View.GONE) {
				mRlLeadHand.setVisibility(View.GONE);
				mIvWordsLead.setVisibility(View.GONE);
				mIvShareLead.setVisibility(View.VISIBLE);
			} else {
				mLlLead.setVisibility(View.GONE);
				mSharedPreferenceUtils.setIsFirstGoMinLine(false);
			}
		} else {
			mLlLead.setVisibility(View.GONE);
			mSharedPreferenceUtils.setIsFirstGoMinLine(false);
		}
	}

	private void showLeadImage(int marketType) {
		// The lead overlay is never shown in landscape.
		if (mCurScreenOrientation == Configuration.ORIENTATION_LANDSCAPE){
			mLlLead.setVisibility(View.GONE);
			return;
		}
		int tableHeight = 0;
		// The hand area's height follows the detail table drawn for this market type; an unknown
		// type is logged and keeps 0, so only the 27 dp remains.
		switch (marketType) {
			case 3:
			case 5:
				tableHeight = DrawQuoteDetailTable.getHeightStatic(getApplicationContext());
				break;
			case 1:
			case 2:
			case 4:
			case 6:
				tableHeight = DrawIndexDetailTable.getHeightStatic(getApplicationContext());
				break;
			default:
				GnntLog.e(TAG, "未知市场类型:" + marketType);
				break;
		}
		// The flag stays true until onClickLead clears it, so the overlay shows on every visit
		// until it is dismissed.
		if (mSharedPreferenceUtils.getIsFirstGoMinLine()) {
			// 第一次进入界面,显示引导界面
			mRlLeadHand.getLayoutParams().height = tableHeight
					+ DisplayUtil.dip2px(getApplicationContext(), 27);
			mLlLead.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * @function 响应添加或删除自选点击事件
	 */
	private void changeAddOrDeleteCommodityState() {
		// Flips both the flag and the UI; it is called only after a successful add or a delete,
		// never on a failed add.
		if (mIsMyCommodity) {
			mIsMyCommodity = false;
			mIvAddOrDeleteCommodity.setImageResource(R.drawable.hq_ic_add_commodity);
			mTvAddOrDeleteCommodity.setText(getResources().getString(R.string.hq_AddCommodity));
		} else {
			mIsMyCommodity = true;
			mIvAddOrDeleteCommodity.setImageResource(R.drawable.hq_ic_delete_commodity);
			mTvAddOrDeleteCommodity.setText(getResources().getString(R.string.hq_delete_commodity));
		}
	}

	public void setPriceForFlashBS(String price) {
		// "--" is the no-price placeholder, so it is never sent to the flash fragment.
		if (TextUtils.isEmpty(price) || price.equals("--")) {
			return;
		}
		if (mFlashFragmentInterface != null) {
			mFlashFragmentInterface.setTradePrice(price);
		}
	}

	/**
	 * @param buyOrSell 买入或卖出
	 */
	private void addFlashTradeFragment(int buyOrSell) {
		QuotationManager quotationManager = QuotationManager.getInstance();
		QuotationStartInfoVO.FrameMarketInfo frameMarketInfo = quotationManager.getMarketInfoById(mMarketID);
		if (frameMarketInfo == null || quotationManager.getFrameworkInterface() == null) {
			return;
		}
		I_TradeManagementInterface iTradeManagementInterface = quotationManager.getFrameworkInterface()
				.getTradeManagementInterfaceDao();
		TradeVO tradeVO = new TradeVO();
		tradeVO.setMode(String.valueOf(frameMarketInfo.frameworkTradeType));
		tradeVO.setHqMarketId(frameMarketInfo.hqMarketID);
		tradeVO.setCommodityId(mCommodityID);
		tradeVO.setCommodityName(mCommodityProperty.commodityName);
		tradeVO.setMarketId(String.valueOf(frameMarketInfo.marketID));
		tradeVO.setBuyOrSell(buyOrSell);

		// Prices come from whichever fragment is on the current page.
		BaseGraphFragment baseGraphFragment = mFragmentList.get(mCurPageNum);
		double price = 0.0;
		// A buy starts at the first sell price and a sell at the first buy price.
		if (1 == buyOrSell) {
			price = baseGraphFragment.getSellFirstPrice();
		} else if (2 == buyOrSell) {
			price = baseGraphFragment.getBuyFirstPrice();
		}

		// When that price is 0 or below, for example no quote yet, the newest price is the default
		// instead.
		if (price <= 0) {
			tradeVO.setDefaultPrice(baseGraphFragment.getNewestPrice());
		} else {
			tradeVO.setDefaultPrice(price);
		}

		Fragment mFlashTradeFragment = iTradeManagementInterface.getQuickTradeViewByTradeVO(tradeVO);
		if (mFlashTradeFragment != null) {
			if (mFlashTradeFragment instanceof I_Fragment) {//闪电交易接口
				mFlashFragmentInterface = (I_Fragment) mFlashTradeFragment;
			}

			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			// Tag and back-stack name are "flash"; the back-stack entry lets Back and
			// onSaveInstanceState pop it, and the listener then clears mFlashFragmentInterface.
			transaction.add(R.id.fl_flash_container, mFlashTradeFragment, "flash");
			transaction.addToBackStack("flash");
			transaction.commit();
		} else {
			// With no fragment returned, the activity finishes.
			finish();
		}
	}

	/**
	 * @function 返回行情的市场会话信息和商品属性
	 */
	@Override
	public void onReceive(ResponseVO responseVO) {
		// Market session info is acted on only while the name is still "--"; after that this
		// branch does nothing.
		if (responseVO.getProtocolName() == 1) {//市场会话信息
			if ("--".equals(mMarketName)) {
				Hashtable<String, MarketDataVO> marketDataTable = QuotationConnectionService
						.getInstance().getMarketDataTable();
				if (marketDataTable == null) {
					return;
				}
				MarketDataVO marketData = marketDataTable.get(mMarketID);
				if (marketData == null) {
					return;
				}
				mMarketName = marketData.marketName;
				mMarketType = marketData.marketType;
				if (!mIsDesignTitle)
					mTvMarketName.setText(mMarketName);
				showLeadImage(mMarketType);
			}
		} else if (responseVO.getProtocolName() == 3) {//商品属性
			List<CommodityPropertyResponseVO.CommodityProperty> mList = ((CommodityPropertyResponseVO) responseVO).commodityPropertyList;
			// The list's first entry decides whether the batch belongs to this market; the scan
			// stops at the first matching commodity ID, and a null commodity ID matches a null
			// entry through TextUtils.equals.
			if (mList != null && mList.size() > 0 && mList.get(0).marketID.equals(mMarketID)) {
				for (CommodityPropertyResponseVO.CommodityProperty commodityProperty : mList) {
					if (TextUtils.equals(commodityProperty.commodityID, mCommodityID)) {
						mCommodityProperty = commodityProperty;
						if (mCommodityProperty.status == 2 || mCommodityProperty.status == 3) {
							mIsIndex = true;
						}
						break;
					}
				}
			}
		}
	}

	/**
	 * 获得各页面中时间最新的行情
	 */
	private QuoteResponseVO.Quote getCurQuote() {
		// Picks the quote with the latest time across all pages. For example, if page 0 gives a
		// null quote and pages 1 and 2 give times that compare later for page 2, page 2's quote
		// wins; with no quotes at all it returns null.
		QuoteResponseVO.Quote quote = null;
		for (int i = 0, len = mFragmentList.size(); i < len; i++) {
			QuoteResponseVO.Quote tmp = mFragmentList.get(i).getCurQuote();
			if (tmp != null
					&& (quote == null || tmp.time.compareTo(quote.time) > 0)) {
				quote = tmp;
			}
		}
		return quote;
	}

	/**
	 * @class describe ViewPager翻页监听
	 */
	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {
			// The current page is flagged current only while the pager is idle; dragging or
			// settling clears the flag until the scroll ends.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				if (!mFragmentList.get(mCurPageNum).getIsCurrent())
					mFragmentList.get(mCurPageNum).setIsCurrent(true);
			} else {
				if (mFragmentList.get(mCurPageNum).getIsCurrent())
					mFragmentList.get(mCurPageNum).setIsCurrent(false);
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) { }

		@Override
		public void onPageSelected(int position) {
			// The old page's dot and fragment flag are cleared before mCurPageNum moves, and then
			// set on the new page.
			int oldPage = mCurPageNum;

			mPageIndicatorDotsList.get(oldPage).setEnabled(false);
			mCurPageNum = position;
			mPageIndicatorDotsList.get(mCurPageNum).setEnabled(true);

			mFragmentList.get(oldPage).setIsCurrent(false);
			mFragmentList.get(mCurPageNum).setIsCurrent(true);
		}
	};

	/**
	 * @function ViewPager适配器
	 */
	private MyFragmentStatePagerAdapter mFragmentStatePagerAdapter = new MyFragmentStatePagerAdapter(
			getSupportFragmentManager()) {

		@Override
		public int getCount() {
			// Page count and page order come straight from mFragmentList.
			return mFragmentList.size();
		}

		@Override
		public Fragment getItem(int position) {
			return mFragmentList.get(position);
		}
	};

	/**
	 * @function 顶部更多监听
	 */
	public View.OnClickListener onClickMore = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showPopupWindow();
		}
	};

	/**
	 * @function 生产页面最下面的圆点
	 * @param num 页面数目
	 * @param selectedPage 默认选择界面
	 */
	private void makePageIndicator(int num, int selectedPage) {
		// Dots are appended to mLlPageIndicator without clearing it, so this is meant to run once;
		// -2 is WRAP_CONTENT, and each dot gets 4 dp side margins and starts disabled
		// (unselected).
		mPageIndicatorDotsList = new ArrayList<ImageView>();
		for (int i = 0; i < num; i++) {
			ImageView image = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
			int margin = DisplayUtil.dip2px(this, 4);
			params.setMargins(margin, 0, margin, 0);
			image.setLayoutParams(params);
			image.setEnabled(false);
			image.setImageResource(R.drawable.hq_dot);
			mPageIndicatorDotsList.add(image);
			mLlPageIndicator.addView(image);
		}
		// selectedPage must be below num.
		mPageIndicatorDotsList.get(selectedPage).setEnabled(true);
	}

	/**
	 * @function 弹出frame监听
	 */
	public FragmentManager.OnBackStackChangedListener mOnBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {

		@Override
		public void onBackStackChanged() {
			// An empty stack means the flash fragment is gone, so later prices from
			// setPriceForFlashBS are dropped.
			if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
				mFlashFragmentInterface = null;
			}
		}
	};

	/**
	 * @function 显示更多按钮
	 */
	@SuppressLint("InflateParams") private void showPopupWindow() {
		// The popup is inflated once and then reused on every tap.
		if (mPopupWindow == null) {
			View contentView = LayoutInflater.from(this).inflate(
					R.layout.hq_pop_more, null);
			TextView txtRefresh = (TextView) contentView.findViewById(R.id.txtRefresh);
			TextView txtShare = (TextView) contentView.findViewById(R.id.txtShare);
			txtRefresh.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mPopupWindow.dismiss();
					onClickRefresh(v);
				}
			});

			txtShare.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mPopupWindow.dismiss();
					showShare();
				}
			});

			// A 90 dp width converted to pixels; at density 3 it rounds to 270 px.
			float popWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90,
					getResources().getDisplayMetrics());
			mPopupWindow = new PopupWindow(contentView, Math.round(popWidth),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setFocusable(true);
			mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		}

		// Shown below the more button, shifted 5 px to the left.
		mPopupWindow.showAsDropDown(mImgBtnRefresh, -5, 0);
	}

	/**
	 * @function 分享
	 */
	private void showShare() {
		// Without share settings from start info, sharing does nothing.
		if (mShareVO == null) {
			return;
		}

		if (mShareSDK == null) {
			List<Platform> mPlatformList = new ArrayList<Platform>();
			// All five platforms are built before any is added, so an exception in any constructor
			// leaves the list empty; the SDK is still created with it and cached.
			try {
				QQ qq = new QQ(mShareVO.getQqAppID(), 1);
				QQ qqzone = new QQ(mShareVO.getQqAppID(), 2);
				WeiXin weiXin = new WeiXin(mShareVO.getWeixinAppID(), 0);
				WeiXin weiXin_circle = new WeiXin(mShareVO.getWeixinAppID(), 1);
				WeiBo weibo = new WeiBo(mShareVO.getWeiboAppID());

				mPlatformList.add(weiXin_circle);
				mPlatformList.add(weiXin);
				mPlatformList.add(qq);
				mPlatformList.add(qqzone);
				mPlatformList.add(weibo);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			mShareSDK = new ShareSDK(mPlatformList);
		}

		// Without a commodity property, the ID stands in for the name and prices use 2 decimals.
		String commodityName = mCommodityID;
		int priceAccuracy = 2;
		if (mCommodityProperty != null) {
			commodityName = mCommodityProperty.commodityName;
			priceAccuracy = mCommodityProperty.getPrecision();
		}
		String curPrice = "--", zdf = "--", zdfb = "--";
		QuoteResponseVO.Quote quote = getCurQuote();
		// Price and change texts are filled only for a positive current price; otherwise they stay
		// "--".
		if (quote != null && quote.curPrice > 0) {
			curPrice = CommonUtils.FloatToString(quote.curPrice, priceAccuracy);
			zdf = CommonUtils.FloatToString(quote.curPrice - quote.yesterBalancePrice,
					priceAccuracy);
		}
		// The percentage also needs a positive yesterday balance price; for example, current 105
		// and yesterday 100 give a change of 5 and a percentage of 5 / 100 * 100 = 5, shown with 2
		// decimals and "%".
		if (quote != null && quote.curPrice > 0 && quote.yesterBalancePrice > 0) {
			zdfb = CommonUtils.FloatToString((quote.curPrice - quote.yesterBalancePrice)
					/ quote.yesterBalancePrice * 100, 2)
					+ "%";
		}

		String message = "最新价 " + curPrice + "\n涨跌 " + zdf + "  幅度 " + zdfb;
		String title = commodityName + "(" + mCommodityID + ")"
				+ "\n最新价 " + curPrice + "  涨跌 " + zdf + "  幅度 " + zdfb;

		// The query is appended with no separator, so the configured share URL has to supply it.
		String url = mShareVO.getShareURL() + "marketID=" + mMarketID + "&commodityID="
				+ mCommodityID;

		mShareSDK.setDefaultThumbRes(mShareVO.getBitmap());
		mShareSDK.setUrl(url);
		mShareSDK.setTitle(title);
		mShareSDK.setDescription(message);
		mShareSDK.setImgUrl(mShareVO.getLogoURL());
		mShareSDK.show(this);
	}

	@Override
	protected void onDestroy() {
		// Undoes the onCreate registration, and cancels the comment check so its result is not
		// applied after teardown.
		QuotationConnectionService.getInstance().unregisterQuotationReceiveListener(this);
		mViewPager.removeOnPageChangeListener(mOnPageChangeListener);
		if (mCheckTask != null && !mCheckTask.isCancelled()) {
			mCheckTask.cancel(true);
		}
		super.onDestroy();
	}

	/**
	 * Inner class: reads the activity's market and commodity IDs in the background and sets the
	 * activity's comment fields in onPostExecute.
	 */
	class CheckCommentTask extends AsyncTask<Void, Void, RepVO> {
		HTTPCommunicate httpCommunicate;

		public CheckCommentTask(String url) {
			httpCommunicate = new HTTPCommunicate(url);
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected RepVO doInBackground(Void... params) {
			ZyhCheckCommentRequestVO requestVO = new ZyhCheckCommentRequestVO();
			requestVO.setMarketID(mMarketID);
			requestVO.setCommodityID(mCommodityID);
			return httpCommunicate.getResponseVO(requestVO);
		}

		@Override
		protected void onPostExecute(RepVO repVO) {
			// Ignored once the activity is finishing; comments are enabled only for a
			// check-comment response with retCode >= 0 and the support flag set, otherwise the bar
			// stays as the layout left it.
			if (!isFinishing()) {
				if (repVO instanceof ZyhCheckCommentResponseVO) {
					ZyhCheckCommentResponseVO.ZyhCheckCommentResult result = ((ZyhCheckCommentResponseVO) repVO).getResult();
					if (result.getRetCode() >= 0 && result.isSupportComment()) {
						mIsSupportComment = true;
						mLlComment.setClickable(true);
						mLlComment.setBackgroundResource(R.drawable.hq_selector_bg_commodity_detail_button);
					}
				}
			}
		}
	}
}
