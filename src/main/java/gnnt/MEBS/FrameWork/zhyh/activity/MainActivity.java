/*
 * Main screen of the app. A radio group of five tabs switches pages in one container. Each page is
 * created on first use, from the quotation or trade DAO or as a WillPurchaseFragment, and later
 * only hidden or shown. On start it quietly fetches the market list into MemoryData and selects
 * the quotation tab. It also opens NotificationActivity when a pushed message is waiting in the
 * application. The Back key goes first to the current page if that page implements I_Fragment.
 */
package gnnt.MEBS.FrameWork.zhyh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import gnnt.MEBS.FrameWork.R;
import gnnt.MEBS.FrameWork.zhyh.MemoryData;
import gnnt.MEBS.FrameWork.zhyh.application.CrashApplication;
import gnnt.MEBS.FrameWork.zhyh.dao.I_FrameworkInterfaceDao;
import gnnt.MEBS.FrameWork.zhyh.fragment.WillPurchaseFragment;
import gnnt.MEBS.FrameWork.zhyh.service.MainService;
import gnnt.MEBS.FrameWork.zhyh.task.ZYHCommunicateTask;
import gnnt.MEBS.FrameWork.zhyh.vo.requestvo.MarketRequestVO;
import gnnt.MEBS.FrameWork.zhyh.vo.responsevo.MarketResponseVO;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.IPostRepVOToUI.task.Task;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_Fragment;

/**
 * 主界面：底部的页签（行情、自选、涨跌榜、申购预告、交易）切换同一容器中的页面，页面创建一次后只隐藏和显示
 */
public class MainActivity extends BaseActivity {
	public RadioButton rdBtnTrade;

	/**
	 * The position in this array is the tab index used by createFragment and in the "main_tab_"
	 * fragment tags: 0 to 2 are quotation pages, 3 is the purchase notice and 4 is trade.
	 */
	private static final int[] TAB_IDS = { R.id.rdBtnQuote, R.id.rdBtnMyCommodity, R.id.rdBtnMarketSort,
			R.id.rdBtnWillPurchase, R.id.rdBtnTrade };
	private Fragment[] fragments = new Fragment[TAB_IDS.length];
	/**
	 * Starts at -1 so that the first showTab call is never skipped as a repeat.
	 */
	private int currentTab = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Registers this screen in MemoryData; onDestroy clears the entry only if it still points
		// at this instance.
		MemoryData.getInstance().setActivity(this);
		rdBtnTrade = (RadioButton) findViewById(R.id.rdBtnTrade);
		RadioGroup rgTab = (RadioGroup) findViewById(R.id.rg_main_tab);
		for (int i = 0; i < TAB_IDS.length; i++) {
			// After the Activity is recreated, the fragment manager has already restored the pages
			// under their tags. Picking them up here stops showTab from adding a second copy.
			fragments[i] = getSupportFragmentManager().findFragmentByTag("main_tab_" + i);
		}
		rgTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the checked radio button's ID to its index in TAB_IDS.
				for (int i = 0; i < TAB_IDS.length; i++) {
					if (TAB_IDS[i] == checkedId) {
						showTab(i);
					}
				}
			}
		});
		// The listener is registered before the market task is queued, so the response is not
		// missed.
		setOnReceiveRepVOListener(onReceiveRepVOListener);

		// 市场列表供会员注册页面使用
		MarketRequestVO marketRequestVO = new MarketRequestVO();
		// Needs the logon info that WelcomeActivity sets; without it this line throws a
		// NullPointerException.
		marketRequestVO.setSessionID(MemoryData.getInstance().getLogonUserInfo().getSessionID());
		ZYHCommunicateTask task = new ZYHCommunicateTask(this, marketRequestVO);
		// No progress dialog is shown, so the list loads in the background while the user works.
		task.setDialogType(Task.DIALOG_TYPE_NONE);
		MainService.addTask(task);

		// Checking the button fires the change listener above, which calls showTab(0). That is why
		// this comes after the listener has been set.
		rgTab.check(R.id.rdBtnQuote);
		// 应用未运行时点开的推送消息，启动到主界面后显示一次
		if (!TextUtils.isEmpty(((CrashApplication) getApplication()).detailUrl)) {
			startActivity(new Intent(this, NotificationActivity.class));
		}
	}

	/**
	 * The default branch covers index 4, the trade page. The quotation and trade DAOs may return
	 * null, and showTab copes with that.
	 */
	private Fragment createFragment(int tab) {
		I_FrameworkInterfaceDao framework = I_FrameworkInterfaceDao.getInstance();
		switch (tab) {
		case 0:
			return framework.getQuotationInterfaceDao().getQuoteView();
		case 1:
			return framework.getQuotationInterfaceDao().getMyCommodityView();
		case 2:
			return framework.getQuotationInterfaceDao().getMarketSortView();
		case 3:
			return new WillPurchaseFragment();
		default:
			return framework.getTradeManagementInterfaceDao().getTradeView();
		}
	}

	/**
	 * Hides every other existing page, then either adds the page for this tab or shows it, all in
	 * one transaction.
	 */
	private void showTab(int tab) {
		if (tab == currentTab) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			if (i != tab && fragments[i] != null) {
				ft.hide(fragments[i]);
			}
		}
		// If the DAO returned null, nothing is added and the slot stays null, so the next visit to
		// the tab tries to create the page again.
		if (fragments[tab] == null) {
			fragments[tab] = createFragment(tab);
			if (fragments[tab] != null) {
				ft.add(R.id.fl_main_content, fragments[tab], "main_tab_" + tab);
			}
		} else {
			ft.show(fragments[tab]);
		}
		// 行情详情的交易按钮在本界面停止时切换到交易页，回到本界面时显示
		ft.commitAllowingStateLoss();
		// Recorded even when no page could be created; onBackPressed copes with that through its
		// instanceof check.
		currentTab = tab;
	}

	/**
	 * 当前页面能处理返回键时交给它
	 */
	@Override
	public void onBackPressed() {
		// instanceof is false for a null slot, so a tab without a page falls through to the
		// default Back handling.
		if (currentTab >= 0 && fragments[currentTab] instanceof I_Fragment
				&& ((I_Fragment) fragments[currentTab]).onBackPressed()) {
			return;
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// A newer MainActivity may already have registered itself, so the entry is cleared only
		// while it still points here.
		if (MemoryData.getInstance().getActivity() == this) {
			MemoryData.getInstance().setActivity(null);
		}
		super.onDestroy();
	}

	private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener() {
		@Override
		public void onReceiveRepVO(RepVO t) {
			if (t instanceof MarketResponseVO) {
				MarketResponseVO responseVO = (MarketResponseVO) t;
				// The list is stored only on a complete, successful response; otherwise the
				// earlier list, in memory or in preferences, is kept.
				if (responseVO.getResult() != null && responseVO.getResult().getRetCode() >= 0 && responseVO.getResultList() != null) {
					MemoryData.getInstance().setAllMarketInfo(MainActivity.this,
							responseVO.getResultList().getMarketInfoList());
				}
			}
		}
	};
}
