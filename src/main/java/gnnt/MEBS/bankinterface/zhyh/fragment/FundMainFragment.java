/*
 * Shows the fund screen: a four-page pager (deposit, withdrawal, balance, account flow) kept in
 * step with a radio group and a title bar. When the fragment is created, it asks the server
 * whether a fund password is set, and the listener may cover this screen with FundPwdFragment.
 * When the view is built, it loads each type's bank list from SharedPreferences into MemoryData,
 * builds the pages and picks the start page from MemoryData's type. A worker thread then queries
 * the server for all three types, replacing MemoryData and the cache on success and falling back
 * to the cache on failure. It then refreshes the pages.
 */
package gnnt.MEBS.bankinterface.zhyh.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_Fragment;
import gnnt.MEBS.bankinterface.zhyh.MemoryData;
import gnnt.MEBS.bankinterface.zhyh.adapter.FundPagerAdapter;
import gnnt.MEBS.bankinterface.zhyh.task.CommunicateTask;
import gnnt.MEBS.bankinterface.zhyh.util.DialogTools;
import gnnt.MEBS.bankinterface.zhyh.util.Subject;
import gnnt.MEBS.bankinterface.zhyh.vo.BankVO;
import gnnt.MEBS.bankinterface.zhyh.vo.LocalBankVO;
import gnnt.MEBS.bankinterface.zhyh.vo.request.FirmBanksQueryReqVO;
import gnnt.MEBS.bankinterface.zhyh.vo.request.InitMoneyPwdReqVO;
import gnnt.MEBS.bankinterface.zhyh.vo.response.FirmBanksQueryRepVO;
import gnnt.MEBS.bankinterface.zhyh.vo.response.FirmBanksQueryRepVO.FirmBanksQueryInfo;
import gnnt.MEBS.bankinterface.zhyh.vo.response.InitMoneyPwdRepVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.zhyh.bankinterface.R;

import java.util.ArrayList;
import java.util.List;

public class FundMainFragment extends BaseFragment implements I_Fragment {

	private final String tag = FundMainFragment.class.getName();
	private ProgressDialog mProgressDialog;
	private RadioGroup mRgBankGroup;
	private TextView mTvTitleContent;
	private TextView mTvTitleContentNote;
	private ImageView mIvTitleBack;
	private ViewPager mViewpager;
	private FundPagerAdapter mPagerAdapter;
	private View ViewRoot;
	/**
	 * Four pages in a fixed order: index 0 deposit, 1 withdrawal, 2 balance, 3 flow.
	 * selectViewPager, the page listener and the radio listener all rely on these indexes.
	 */
	private ArrayList<BaseFragment> mListFragment;
	/**
	 * Copy of MemoryData's type, read in selectViewPager. The values that select a page are "0",
	 * "1", "2" and "water".
	 */
	private String type;
	/**
	 * Set by the first failed bank query and never cleared, so later failures during this
	 * fragment's life show no dialog.
	 */
	private Dialog mDialog;

	private FragmentManager fragmentManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setOnReceiveRepVOListener(onReceiveRepVOListener); // 设置repvo数据的监听器
		// The listener is registered on the line above before the request is queued, so the
		// InitMoneyPwdRepVO answer has a receiver.
		isInitMoneyPwd();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		ViewRoot = inflater.inflate(R.layout.b_bankinterface_main, container, false);

		initView();
		fragmentManager = getFragmentManager();
		
		acquireBanksLocalData("0");
		acquireBanksLocalData("1");
		acquireBanksLocalData("2");
		queryAllTypesBanks();// 客户请求网络数据
		initViewpager();// 加载fragment
		selectViewPager();// 跳转到指定页面

		return ViewRoot;
	}

	/**
	 * Runs the three queries one after another on a single worker thread, so the blocking HTTP
	 * calls stay off the UI thread. It posts one page refresh only after all three have returned.
	 */
	private void queryAllTypesBanks() {
		new Thread() {
			@Override
			public void run() {
				firmBanksQuery("0");
				firmBanksQuery("1");
				firmBanksQuery("2");
				// 银行列表已更新：重建各页，下拉框取新的列表
				ViewRoot.post(new Runnable() {
					@Override
					public void run() {
						// Runs on the UI thread after onCreateView has returned, so mPagerAdapter
						// has already been assigned by initViewpager.
						mPagerAdapter.notifyDataSetChanged();
					}
				});
			}

		}.start();
	}

	/**
	 * 判断是否设置资金密码
	 * 
	 */
	private void isInitMoneyPwd() {
		mProgressDialog = ProgressDialog.show(getActivity(), null, "通讯中，请稍后..");
		InitMoneyPwdReqVO reqVO = new InitMoneyPwdReqVO();
		reqVO.setUserID(MemoryData.getInstance().getUserID());
		reqVO.setSessionID(MemoryData.getInstance().getTradeSessionID());
		CommunicateTask task = new CommunicateTask(this, reqVO, false);
		task.setDialogType(2);
		MemoryData.getInstance().addTask(task);
	}

	/**
	 * 允许出入金类型（0：入金，1：出金，2：查询余额）
	 */
	private void firmBanksQuery(final String type) {

		// A null type, or any value other than "0", "1" or "2", returns without sending a request.
		if (type == null) {
			return;
		}
		try {
			FirmBanksQueryReqVO reqVO = new FirmBanksQueryReqVO();
			reqVO.setUserID(MemoryData.getInstance().getUserID());
			reqVO.setSessionID(MemoryData.getInstance().getTradeSessionID());
			if (type.equals("0")) {
				reqVO.setType(0);
			} else if (type.equals("1")) {
				reqVO.setType(1);
			} else if (type.equals("2")) {
				reqVO.setType(2);
			} else {
				return;
			}

			HTTPCommunicate http = new HTTPCommunicate(MemoryData.getInstance().getUrl());
			// Blocking call. A null response throws on the next line and ends in the catch, where
			// it is only logged and MemoryData keeps its list.
			final FirmBanksQueryRepVO queryRepVO = (FirmBanksQueryRepVO) http.getResponseVO(reqVO);

			// Retcode 0 means success: the server list replaces the MemoryData entry for this type
			// and is saved under the matching cache key.
			if (queryRepVO.getResult() != null && queryRepVO.getResult().getRetcode() == 0) {
				String localType = bankLocalType(type);
				
				banksInfoToMemoryData(queryRepVO.getResultList().getREC(), type);
				
				banksDataInsertLocal(queryRepVO.getResultList().getREC(), localType);//本地持久化
			} else {
				// On failure the cached list is loaded again. The dialog is posted with
				// runOnUiThread because this code runs on the worker thread.
				acquireBanksLocalData(type);
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// At most one dialog for the three queries. If types "0" and "1" both
						// fail, only the message for "0" is shown.
						if (mDialog == null && queryRepVO.getResult() != null) {
							mDialog = DialogTools.displayDialog(getActivity(), queryRepVO.getResult().getRetcode(),
									queryRepVO.getResult().getRetMessage());
						}
					}
				});
			}

		} catch (Exception e) {
			e.printStackTrace();
			GnntLog.e(tag, e.getMessage());
		}

	}

	/**
	 * Maps a query type to its key inside the "local_banks" preferences: "0" to in, "1" to out,
	 * "2" to bal. Any other value gives null.
	 */
	private String bankLocalType(String type) {
		if (type.equals("0")) {
			return "in_local_banks";
		} else if (type.equals("1")) {
			return "out_local_banks";
		} else if (type.equals("2")) {
			return "bal_local_banks";
		}else{
			return null;
		}
	}

	/**
	 * Rebuilds one type's entry in MemoryData. The map is cleared, and the name list is trimmed
	 * from the end down to index 1, so the element at index 0 stays. Trimmed bank names are then
	 * appended. Example: names [X, A, B] with new list [C] become [X, C]. Two banks with the same
	 * trimmed name leave one map entry, the last, but two names.
	 */
	private void banksInfoToMemoryData(ArrayList<FirmBanksQueryInfo> queryInfo, String type) {
		BankVO bankVO = MemoryData.getInstance().getBanksMap().get(type);

		bankVO.getListBanksMap().clear();
		for (int i = bankVO.getListBanksName().size() - 1; i > 0; i--) {
			bankVO.getListBanksName().remove(i);
		}

		for (int i = 0; i < queryInfo.size(); i++) {
			bankVO.getListBanksMap().put(queryInfo.get(i).getBankName().trim(), queryInfo.get(i));
			bankVO.getListBanksName().add(queryInfo.get(i).getBankName().trim());
		}
	}

	/**
	 * Stores the list as JSON under the given key, which callers pass already mapped through
	 * bankLocalType. commit writes synchronously.
	 */
	private void banksDataInsertLocal(ArrayList<FirmBanksQueryInfo> queryInfo, String type) {
		List<LocalBankVO> listLvo = new ArrayList<LocalBankVO>();
		for (FirmBanksQueryInfo info : queryInfo) {
			LocalBankVO lvo = new LocalBankVO();
			lvo.setBankId(info.getBankID());
			lvo.setBankNm(info.getBankName().trim());
			lvo.setAskBankPwd(info.getAskBankPwd());
			lvo.setAskFundPwd(info.getAskFundsPwd());
			listLvo.add(lvo);
		}
		String json = new Gson().toJson(listLvo);
		SharedPreferences sp = getActivity().getSharedPreferences("local_banks", Context.MODE_APPEND);
		sp.edit().putString(type, json).commit();
	}
	
	/**
	 * Reverse of banksDataInsertLocal. If there is no cached JSON, or the list is empty, nothing
	 * happens and MemoryData keeps whatever it held.
	 */
	private void acquireBanksLocalData(String type){
		SharedPreferences sp = getActivity().getSharedPreferences("local_banks", Context.MODE_APPEND);
		String json = sp.getString(bankLocalType(type), null);
		if (json != null) {
			List<LocalBankVO> listLvo = new Gson().fromJson(json,new TypeToken<List<LocalBankVO>>(){}.getType());
			
			if (listLvo.size() == 0) {
				return;
			}
			
			ArrayList<FirmBanksQueryInfo> arrayInfo = new ArrayList<FirmBanksQueryInfo>();
			FirmBanksQueryRepVO tempVO = new FirmBanksQueryRepVO();
			for (LocalBankVO localBankVO : listLvo) {
				
				// FirmBanksQueryInfo is an inner class, so it needs an enclosing
				// FirmBanksQueryRepVO; tempVO exists only for that.
				FirmBanksQueryInfo info = tempVO.new FirmBanksQueryInfo();
				info.setBankID(localBankVO.getBankId());
				info.setBankName(localBankVO.getBankNm());
				// The cache holds the ask flags as ints; they go back to strings here because the
				// server model uses strings.
				info.setAskFundsPwd(Integer.toString(localBankVO.getAskfp()));
				info.setAskBankPwd(Integer.toString(localBankVO.getAskbp()));
				arrayInfo.add(info);
				
			}
			banksInfoToMemoryData(arrayInfo, type);
		}
	}

	/**
	 * Handles only InitMoneyPwdRepVO; other response types are ignored.
	 */
	private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener() {

		@Override
		public void onReceiveRepVO(RepVO repVO) {

			if (repVO instanceof InitMoneyPwdRepVO) {
				mProgressDialog.dismiss();
				InitMoneyPwdRepVO rootVO = (InitMoneyPwdRepVO) repVO;
				if (rootVO.getResult() != null && rootVO.getResult().getRetcode() == 0) {

					// When getHasPassword is 1, a FundPwdFragment in type 1 (set) mode is added to
					// b_ll_bank_container and this fragment is hidden. The back-stack entry lets
					// Back undo the change and show this screen again.
					if (rootVO.getResult().getHasPassword() == 1) {

						FundPwdFragment fundPwdFragment = new FundPwdFragment();
						Bundle bundle = new Bundle();
						bundle.putInt("type", 1);
						fundPwdFragment.setArguments(bundle);
						FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
						fragmentTransaction.add(R.id.b_ll_bank_container, fundPwdFragment, "changepwd");
						fragmentTransaction.show(fundPwdFragment);
						fragmentTransaction.hide(FundMainFragment.this);
						fragmentTransaction.addToBackStack(null);// 添加到栈中
						fragmentTransaction.commit();

					}
				} else if (rootVO.getResult() != null) {
					mProgressDialog.dismiss();
					DialogTools.displayDialog(getActivity(), rootVO.getResult().getRetcode(), rootVO.getResult().getRetMessage());
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Calls destroy() on the module-wide MemoryData and Subject singletons when this fragment
		// goes away, and closes the password check's dialog (left showing when the session expired).
		mProgressDialog.dismiss();
		MemoryData.getInstance().destroy();
		Subject.getInstance().destroy();
	}

	/**
	 * 选择ViewPager的页面类型
	 */
	private void selectViewPager() {
		// "water" opens the flow page. An unknown value leaves the pager on its current item, page
		// 0 on first build.
		type = MemoryData.getInstance().getType();
		if (type.equals("0")) {
			mViewpager.setCurrentItem(0, false);
		} else if (type.equals("1")) {
			mViewpager.setCurrentItem(1, false);
		} else if (type.equals("2")) {
			mViewpager.setCurrentItem(2, false);
		} else if (type.equals("water")) {
			mViewpager.setCurrentItem(3, false);
		}
	}

	private void initViewpager() {
		mViewpager = (ViewPager) ViewRoot.findViewById(R.id.b_viewpager);
		mListFragment = new ArrayList<BaseFragment>();
		mListFragment.add(new InFundsFragment());
		mListFragment.add(new OutFundsFragment());
		mListFragment.add(new BalanceQueryFragment());
		mListFragment.add(new WaterAcctQueryFragment());

		mPagerAdapter = new FundPagerAdapter(fragmentManager, mListFragment);
		mViewpager.setAdapter(mPagerAdapter);
		mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Keeps the radio group in step after a swipe. The check fires onCheckedChanged,
				// which sets the same item again; the pager ignores an unchanged item and the
				// group ignores an unchanged id, so the two listeners do not loop.
				if (position == 0) {
					mRgBankGroup.check(R.id.b_rdBtn_in_fund);
				} else if (position == 1) {
					mRgBankGroup.check(R.id.b_rdBtn_out_fund);
				} else if (position == 2) {
					mRgBankGroup.check(R.id.b_rdBtn_balance_query);
				} else if (position == 3) {
					mRgBankGroup.check(R.id.b_rdBtn_water_acct_query);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// The soft keyboard is hidden on every scroll movement, not only when a page is
				// selected.
				hideInputMethod();
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	private void initView() {

		mIvTitleBack = (ImageView) ViewRoot.findViewById(R.id.b_iv_title_back);
		mTvTitleContent = (TextView) ViewRoot.findViewById(R.id.b_tv_title_content);
		mTvTitleContentNote = (TextView) ViewRoot.findViewById(R.id.b_tv_title_content_note);
		mRgBankGroup = (RadioGroup) ViewRoot.findViewById(R.id.bank_group);
		mIvTitleBack.setOnClickListener(OnClickListener);
		// The default button is checked before the listener is attached. At this point mViewpager
		// is still null, because initViewpager runs after initView.
		mRgBankGroup.check(R.id.b_rdBtn_in_fund);
		mRgBankGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				if (arg1 == R.id.b_rdBtn_in_fund) {
					mViewpager.setCurrentItem(0, false);
				} else if (arg1 == R.id.b_rdBtn_out_fund) {
					mViewpager.setCurrentItem(1, false);
				} else if (arg1 == R.id.b_rdBtn_balance_query) {
					mViewpager.setCurrentItem(2, false);
				} else if (arg1 == R.id.b_rdBtn_water_acct_query) {
					mViewpager.setCurrentItem(3, false);
				}
			}
		});
		mTvTitleContentNote.setText(MemoryData.getInstance().getUserID());
		mTvTitleContent.setText(MemoryData.getInstance().getMarketName());
	}

	// 点击返回按钮触发
	private android.view.View.OnClickListener OnClickListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.b_iv_title_back) {

				// Back walks two fragment levels up. A grandparent that implements I_Fragment
				// handles it through onBackPressed. Otherwise the parent's fragment manager pops
				// one entry if it has any. With no parent, nothing happens.
				Fragment toParentFragment = getParentFragment();
				if (toParentFragment != null) {
					Fragment parentFragment = toParentFragment.getParentFragment();
					if (parentFragment != null && parentFragment instanceof I_Fragment) {
						I_Fragment parentFragmentInterface = (I_Fragment) parentFragment;
						parentFragmentInterface.onBackPressed();
					} else {
						FragmentManager fragmentManager = getParentFragment().getFragmentManager();
						if (fragmentManager.getBackStackEntryCount() > 0) {
							fragmentManager.popBackStack();
							return;
						}
						return;
					}
				} else {
					return;
				}

			}
		}
	};

	@Override
	public void setTradePrice(String price) {

	}

	@Override
	public boolean onBackPressed() {
		return false;
	}
}
