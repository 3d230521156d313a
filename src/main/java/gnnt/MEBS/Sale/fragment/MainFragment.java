/*
 * Hosts the sale screens as child fragments under one radio-button navigation bar. The function
 * key and optional subscription object arrive in the arguments. The key decides which nav buttons
 * are visible and, on first creation, which one starts checked. Checking a button runs the
 * listener, which finds or creates that screen's child by tag and passes it to showFragment.
 * showFragment records the child in MemoryData as current and hides every other child.
 * showFragment casts the parent to ManagerFragment and shows its progress dialog until MemoryData
 * reports init finished. Back presses, data reloads and hide/show changes are passed to whichever
 * child is visible.
 */
package gnnt.MEBS.Sale.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import gnnt.MEBS.InteractionInterfaces.zhyh.I_Fragment;
import gnnt.MEBS.Sale.MemoryData;
import gnnt.MEBS.Sale.R;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.FunctionKey.E_SaleFunctionKey;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.IssueSubscribeVO;

import java.util.List;

/**
 * 主界面
 */
public class MainFragment extends BaseFragment {
	public static final String TAG = "MainFragment";
	/**
	 * Kept from onCreate because initView runs later, from onCreateView, and needs it to tell
	 * first creation from recreation.
	 */
	private Bundle mSavedInstanceState;
	private View mView;
	private TextView mTvMarket;
	private TextView mTvUserID;
	private ImageButton mBtnBack;
	private RadioGroup mRgNav;
	/**
	 * May stay null when no arguments are given; then initView leaves every nav button as laid out
	 * and checks none of them.
	 */
	private E_SaleFunctionKey mFunctionKey;
	/**
	 * Only read when the issue screen is first created; null yields the no-argument
	 * IssueCommodityFragment.
	 */
	private IssueSubscribeVO mIssueSubscribeVO;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSavedInstanceState = savedInstanceState;
		Bundle bundle = getArguments();
		if (bundle != null) {
			mFunctionKey = (E_SaleFunctionKey) bundle.getSerializable("functionKey");
			mIssueSubscribeVO = (IssueSubscribeVO) bundle.getSerializable("issueSubscribeVO");
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.s_fragment_main, container, false);
		// initView reads mFunctionKey, so onCreate must have run first, which the fragment
		// lifecycle guarantees.
		initView();
		return mView;
	}

	@Override
	public void initData() {
		super.initData();
		List<Fragment> fragmentList = mChildFragmentManager.getFragments();
		if (fragmentList != null) {
			for (Fragment fragment : fragmentList) {
				if (fragment.isVisible()) {
					((BaseFragment) fragment).initData();
					break;
				}
			}

		}
	}

	private void initView() {
		mTvMarket = (TextView) mView.findViewById(R.id.tv_market);
		mTvUserID = (TextView) mView.findViewById(R.id.tv_user_id);
		mBtnBack = (ImageButton) mView.findViewById(R.id.imgBtn_back);
		mRgNav = (RadioGroup) mView.findViewById(R.id.rg_nav);

		// Labels come from the shared MemoryData singleton, not from this fragment's arguments.
		mTvUserID.setText(MemoryData.getInstance().getUserID());
		mTvMarket.setText(MemoryData.getInstance().getMarketName());

		// Both listeners are set before any button is checked below, so the initial setChecked
		// runs the checked-change listener and creates the first child.
		mBtnBack.setOnClickListener(onClickListener);
		mRgNav.setOnCheckedChangeListener(onCheckedChangeListener);

		if (mFunctionKey != null) {
			// The key picks which nav children, by position, stay visible; for example key 6
			// leaves only positions 4 and 5 visible and hides the rest.
			if (mFunctionKey.getKey() <= 5) {
				for (int i = 0; i < mRgNav.getChildCount(); i++) {
					if (i <= 3 || i == 8) {
						mRgNav.getChildAt(i).setVisibility(View.VISIBLE);
						// This test sits inside the loop, so position 0 is first made visible at i
						// = 0 and then hidden again; when neither buying nor batch picking is
						// supported, position 0 ends hidden.
						if (!MemoryData.getInstance().isSupportBuy() && !MemoryData.getInstance()
								.isSupportBatchPicking()) {
							mRgNav.getChildAt(0).setVisibility(View.GONE);
						}
					} else
						mRgNav.getChildAt(i).setVisibility(View.GONE);
				}
			} else if (mFunctionKey.getKey() == 6 || mFunctionKey.getKey() == 7) {
				for (int i = 0; i < mRgNav.getChildCount(); i++) {
					if(i == 4 || i == 5) {
						mRgNav.getChildAt(i).setVisibility(View.VISIBLE);
					} else {
						mRgNav.getChildAt(i).setVisibility(View.GONE);
					}
				}
			} else if (mFunctionKey.getKey() > 7 && mFunctionKey.getKey() <= 10) {
				for (int i = 0; i < mRgNav.getChildCount(); i++) {
					if (i == 6 || i == 7 || i == 8) {
						mRgNav.getChildAt(i).setVisibility(View.VISIBLE);
					} else {
						mRgNav.getChildAt(i).setVisibility(View.GONE);
					}
				}
			} else if (mFunctionKey.getKey() > 10) {
				for (int i = 0; i < mRgNav.getChildCount(); i++) {
					// Any child past position 8 is shown, so buttons added at the end of the group
					// fall in this range.
					if (i > 8) { //仓单相关
						mRgNav.getChildAt(i).setVisibility(View.VISIBLE);
					} else {
						mRgNav.getChildAt(i).setVisibility(View.GONE);
					}
				}
			}

			// Only on first creation; after recreation the initial button is not checked again by
			// this code.
			if (mSavedInstanceState == null) {
				// Stays 0 when the key matches none of the listed constants; no key here selects
				// rdBtn_change_bill.
				int radioButtonId = 0;
				if (mFunctionKey == E_SaleFunctionKey.Trade_Buy) {
					radioButtonId = R.id.rdBtn_buy;
				} else if (mFunctionKey == E_SaleFunctionKey.Trade_Sell) {
					radioButtonId = R.id.rdBtn_sell;
				} else if (mFunctionKey == E_SaleFunctionKey.Trade_WithDrawOrder) {
					radioButtonId = R.id.rdBtn_withdraw_order;
				} else if (mFunctionKey == E_SaleFunctionKey.Trade_Inventory) {
					radioButtonId = R.id.rdBtn_holding;
				} else if (mFunctionKey == E_SaleFunctionKey.PickBill_AllCommodity) {
					radioButtonId = R.id.rdBtn_all_commodity;
				} else if (mFunctionKey == E_SaleFunctionKey.PickBill_SelectedCommodity) {
					radioButtonId = R.id.rdBtn_selected_commodity;
				} else if (mFunctionKey == E_SaleFunctionKey.Trade_Query || mFunctionKey == E_SaleFunctionKey.Business_Query) {
					radioButtonId = R.id.rdBtn_query;
				} else if (mFunctionKey == E_SaleFunctionKey.Business_Subscribe) {
					radioButtonId = R.id.rdBtn_issue;
				} else if (mFunctionKey == E_SaleFunctionKey.Business_SPO) {
					radioButtonId = R.id.rdBtn_add_placement;
				} else if (mFunctionKey == E_SaleFunctionKey.BillManagement_Register) {
					radioButtonId = R.id.rdBtn_register;
				} else if (mFunctionKey == E_SaleFunctionKey.BillManagement_BillQuery) {
					radioButtonId = R.id.rdBtn_bl_query;
				} else if (mFunctionKey == E_SaleFunctionKey.BillManagement_FeeQuery) {
					radioButtonId = R.id.rdBtn_bl_cost_query;
				}

				((RadioButton) mView.findViewById(radioButtonId)).setChecked(true);
			}
		}
	}

	/**
	 * Passes this fragment's hide/show to the visible child as pause or resume. On show, the child
	 * is also recorded again as MemoryData's current fragment.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		List<Fragment> fragmentList = mChildFragmentManager.getFragments();
		if (fragmentList == null) {
			return;
		}
		for (Fragment fragment : fragmentList) {
			// Null entries are skipped here; the other loops over getFragments in this class do
			// not check for null.
			if (fragment != null && fragment.isVisible()) {
				if (hidden) {
					fragment.onPause();
				} else {
					MemoryData.getInstance().setCurFragment((BaseFragment) fragment);
					fragment.onResume();
				}
			}
		}
	}

	/**
	 * Handles only the back image button.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.imgBtn_back) {
				Fragment parentFragment = getParentFragment();
				// Returning here also skips storageAndEmptying, so MemoryData is left as is when
				// there is no parent.
				if (parentFragment == null) {
					return;
				}
				MemoryData.getInstance().storageAndEmptying();
				Fragment fragment = parentFragment.getParentFragment();
				// The grandparent, if it implements I_Fragment, gets the back press first.
				// Otherwise the parent's own fragment manager pops one entry, and only when its
				// stack is not empty.
				if (fragment != null && fragment instanceof I_Fragment) {
					((I_Fragment) fragment).onBackPressed();
				} else {
					FragmentManager fragmentManager = getParentFragment().getFragmentManager();
					if (fragmentManager.getBackStackEntryCount() > 0) {
						fragmentManager.popBackStack();
					}
				}
			}
		}
	};

	/**
	 * Each branch follows one pattern: look up the child by a fixed tag, create and add it if
	 * absent, then show it. So each tab has one instance, which is hidden rather than destroyed
	 * and keeps its state between switches.
	 */
	private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == R.id.rdBtn_buy) {
				OrderFragment fragment = (OrderFragment) mChildFragmentManager.findFragmentByTag("OrderFragment_Buy");
				if (fragment == null) {
					fragment = OrderFragment.newInstance("OrderFragment_Buy");
					// The add transaction is committed before showFragment commits its own, so the
					// show runs after the child is added.
					mChildFragmentManager.beginTransaction().add(R.id.fl_content, fragment, "OrderFragment_Buy").commit();
				}
				showFragment(fragment);
			} else if (checkedId == R.id.rdBtn_sell) {
				OrderFragment fragment = (OrderFragment) mChildFragmentManager.findFragmentByTag("OrderFragment_Sell");
				if (fragment == null) {
					fragment = OrderFragment.newInstance("OrderFragment_Sell");
					mChildFragmentManager.beginTransaction().add(R.id.fl_content, fragment, "OrderFragment_Sell").commit();
				}
				showFragment(fragment);
			} else if (checkedId == R.id.rdBtn_withdraw_order) {
                WithDrawOrderFragment fragment = (WithDrawOrderFragment) mChildFragmentManager.findFragmentByTag("WithDrawOrderFragment");
				if (fragment == null) {
					fragment = new WithDrawOrderFragment();
					mChildFragmentManager.beginTransaction().add(R.id.fl_content, fragment, "WithDrawOrderFragment").commit();
				}
				showFragment(fragment);
			} else if (checkedId == R.id.rdBtn_holding) {
                HoldingFragment fragment = (HoldingFragment) mChildFragmentManager.findFragmentByTag("HoldingFragment");
				if (fragment == null) {
					fragment = new HoldingFragment();
					mChildFragmentManager.beginTransaction().add(R.id.fl_content, fragment, "HoldingFragment").commit();
				}
				showFragment(fragment);
			} else if (checkedId == R.id.rdBtn_all_commodity) {
				SellCommodityFragment fragment = (SellCommodityFragment) mChildFragmentManager.findFragmentByTag("SellCommodityFragment_All");
				if (fragment == null) {
					fragment = SellCommodityFragment.newInstance("SellCommodityFragment_All");
					mChildFragmentManager.beginTransaction().add(R.id.fl_content, fragment, "SellCommodityFragment_All").commit();
				}
				showFragment(fragment);
			} else if (checkedId == R.id.rdBtn_selected_commodity) {
				SellCommodityFragment fragment = (SellCommodityFragment) mChildFragmentManager.findFragmentByTag("SellCommodityFragment_Selected");
				if (fragment == null) {
					fragment = SellCommodityFragment.newInstance("SellCommodityFragment_Selected");
					mChildFragmentManager.beginTransaction().add(R.id.fl_content, fragment, "SellCommodityFragment_Selected").commit();
				}
				showFragment(fragment);
			} else if (checkedId == R.id.rdBtn_issue) {
                IssueCommodityFragment fragment = (IssueCommodityFragment) mChildFragmentManager.findFragmentByTag("IssueCommodityFragment");
				if (fragment == null) {
					// Only used when the issue child does not exist yet; later checks reuse the
					// same instance whatever mIssueSubscribeVO holds.
					fragment = mIssueSubscribeVO == null ? new IssueCommodityFragment() : IssueCommodityFragment.newInstance(mIssueSubscribeVO);
					mChildFragmentManager.beginTransaction().add(R.id.fl_content, fragment, "IssueCommodityFragment").commit();
				}
				showFragment(fragment);
			} else if (checkedId == R.id.rdBtn_add_placement) {
                CurrentAdditionalPlacementFragment fragment = (CurrentAdditionalPlacementFragment) mChildFragmentManager.findFragmentByTag("CurrentAdditionalPlacementFragment");
				if (fragment == null) {
					fragment = new CurrentAdditionalPlacementFragment();
					mChildFragmentManager.beginTransaction().add(R.id.fl_content, fragment, "CurrentAdditionalPlacementFragment").commit();
				}
				showFragment(fragment);
			} else if (checkedId == R.id.rdBtn_register) {
                BillLadingRegisterFragment fragment = (BillLadingRegisterFragment) mChildFragmentManager.findFragmentByTag("BillLadingRegisterFragment");
				if (fragment == null) {
					fragment = new BillLadingRegisterFragment();
					mChildFragmentManager.beginTransaction().add(R.id.fl_content, fragment, "BillLadingRegisterFragment").commit();
				}
				showFragment(fragment);
			} else if (checkedId == R.id.rdBtn_query) {
                // Keys up to 5, or no key, get the trading query screen. Every other key gets the
                // issue query screen.
                if (mFunctionKey == null || mFunctionKey.getKey() <= 5) {
                    QueryMainFragment fragment = (QueryMainFragment) mChildFragmentManager.findFragmentByTag("QueryMainFragment");
                    if (fragment == null) {
                        fragment = new QueryMainFragment();
                        mChildFragmentManager.beginTransaction().add(R.id.fl_content, fragment, "QueryMainFragment").commit();
                    }
                    showFragment(fragment);
                } else {
                    IssueQueryMainFragment fragment = (IssueQueryMainFragment) mChildFragmentManager.findFragmentByTag("IssueQueryMainFragment");
                    if (fragment == null) {
                        fragment = new IssueQueryMainFragment();
                        mChildFragmentManager.beginTransaction().add(R.id.fl_content, fragment, "IssueQueryMainFragment").commit();
                    }
                    showFragment(fragment);
                }
			} else if (checkedId == R.id.rdBtn_bl_query) {
                BillLadingQueryFragment fragment = (BillLadingQueryFragment) mChildFragmentManager.findFragmentByTag("BillLadingQueryFragment");
                if (fragment == null) {
                    fragment = new BillLadingQueryFragment();
                    mChildFragmentManager.beginTransaction().add(R.id.fl_content, fragment, "BillLadingQueryFragment").commit();
                }
                showFragment(fragment);
            } else if (checkedId == R.id.rdBtn_bl_cost_query) {
                BillLadingCostQueryFragment fragment = (BillLadingCostQueryFragment) mChildFragmentManager.findFragmentByTag("BillLadingCostQueryFragment");
                if (fragment == null) {
                    fragment = new BillLadingCostQueryFragment();
                    mChildFragmentManager.beginTransaction().add(R.id.fl_content, fragment, "BillLadingCostQueryFragment").commit();
                }
                showFragment(fragment);
            } else if (checkedId == R.id.rdBtn_change_bill) {
                ChangeBillLoadingFragment fragment = (ChangeBillLoadingFragment) mChildFragmentManager.findFragmentByTag("ChangeBillLoadingFragment");
                if (fragment == null) {
                    fragment = new ChangeBillLoadingFragment();
                    mChildFragmentManager.beginTransaction().add(R.id.fl_content, fragment, "ChangeBillLoadingFragment").commit();
                }
                showFragment(fragment);
            }
		}
	};

	/**
	 * Sets the current fragment first, so MemoryData already points at the new child before the
	 * transaction runs. It needs the parent to be a ManagerFragment.
	 */
	public void showFragment(BaseFragment fragment) {
		MemoryData.getInstance().setCurFragment(fragment);
		// The dialog is shown while MemoryData init is still running; ManagerFragment dismisses it
		// when loading ends.
		if (!MemoryData.getInstance().initIsFinish() && !((ManagerFragment) getParentFragment()).mProgressDialog.isShowing()) {
			((ManagerFragment) getParentFragment()).mProgressDialog.show();
		}
		FragmentTransaction tr = mChildFragmentManager.beginTransaction();
		if (mChildFragmentManager.getFragments() == null) {
			return;
		}
		// Every child, the target included, is hidden, and then only the target is shown in the
		// same transaction, leaving one visible child.
		for (Fragment f : mChildFragmentManager.getFragments()) {
			tr.hide(f);
		}
		tr.show(fragment);
		tr.commit();
	}
}
