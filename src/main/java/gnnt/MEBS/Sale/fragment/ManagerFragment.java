/*
 * Hosts the sale module and loads its shared data before the screens can use it. Creating the view
 * starts a background thread that runs MemoryData.initData for the function key. Back on the UI
 * thread it initialises commodity info, restarts the system-time polling thread, reloads each
 * child and marks init finished. It adds one MainFragment to its container, and MainFragment shows
 * this class's progress dialog until that flag is set. Back keys, activity results and back
 * presses are passed to its children.
 */
package gnnt.MEBS.Sale.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import gnnt.MEBS.InteractionInterfaces.zhyh.I_Fragment;
import gnnt.MEBS.Sale.MemoryData;
import gnnt.MEBS.Sale.R;
import gnnt.MEBS.Sale.thread.SysTimeQueryThread;
import gnnt.MEBS.Sale.util.CommodityInfoUtil;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.FunctionKey.E_SaleFunctionKey;
import gnnt.MEBS.Widget.ProgressDialog;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

import java.util.List;

public class ManagerFragment extends Fragment implements I_Fragment {
	public static final String TAG = "ManagerFragment";
	/**
	 * Read by MainFragment through the parent cast, so it must exist before any child calls
	 * showFragment; it is created in onCreateView.
	 */
	protected Dialog mProgressDialog;
	private E_SaleFunctionKey mFunctionKey;
	private SysTimeQueryThread mSysTimeQueryThread;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// The activity is stored in MemoryData only when arguments exist.
			MemoryData.getInstance().setActivity(getActivity());
			mFunctionKey = (E_SaleFunctionKey) bundle.getSerializable("functionKey");
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.s_fragment_manager, container, false);
		// The dialog is created before start(), so the loading thread never meets a null dialog.
		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setContentView(new ProgressBar(getActivity()));
		start();
		return view;
	}

	private void start() {

		new Thread() {
			@Override
			public void run() {
				try {
					// A false result closes the dialog and stops there; the children are not
					// reloaded and the finish flag is not set.
					if (!MemoryData.getInstance().initData(mFunctionKey.getKey())) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						return;
					}
					Activity activity = getActivity();
					// The fragment can be detached while loading runs, leaving no activity to post
					// the result to.
					if (activity == null) {
						return;
					}
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The fragment may be leaving or gone by the time this runs, so the result
							// is dropped.
							if (isRemoving() || isDetached() || !isAdded()) {
								return;
							}
							CommodityInfoUtil.init(getActivity());
							// A recreated view loads again; the earlier poll stops.
							if (mSysTimeQueryThread != null) {
								mSysTimeQueryThread.pleaseStop();
							}
							mSysTimeQueryThread = new SysTimeQueryThread();
							mSysTimeQueryThread.start();

							// Every child is reloaded. Each child that is not a MainFragment is
							// then set as current, so the last such child in the list ends as
							// MemoryData's current fragment.
							List<Fragment> fragmentList = getChildFragmentManager().getFragments();
							if (fragmentList != null) {
								for (Fragment fragment : fragmentList) {
									if (fragment != null) {
										BaseFragment baseFragment = (BaseFragment) fragment;
										baseFragment.initData();
										if (fragment instanceof MainFragment) {
											continue;
										}
										MemoryData.getInstance().setCurFragment(baseFragment);
									}
								}
							}

							if (mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
							// Set last, after the children are reloaded; until then
							// MainFragment.showFragment keeps showing the dialog.
							MemoryData.getInstance().setInitIsFinish(true);
						}
					});
				} catch (final Exception e) {
					Activity activity = getActivity();
					if (activity == null) {
						return;
					}
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// getString needs the fragment attached.
							if (!isAdded()) {
								return;
							}
							if (mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
							DialogTool.createConfirmDialog(getActivity(),
									getString(R.string.s_confirm_dialog_title),
									"" + e.getMessage(),
									getString(R.string.s_ok),
									"",
									null,
									null,
									-1)
									.show();
						}
					});
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The tag lookup finds the MainFragment restored after recreation, so a second one is not
		// added.
		MainFragment mainFragment = (MainFragment) getChildFragmentManager().findFragmentByTag("MainFragment");
		if (mainFragment == null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("functionKey", mFunctionKey);
			// The subscription object is passed on from this fragment's arguments; newInstance
			// does not put one, so it is null unless the caller adds it.
			bundle.putSerializable("issueSubscribeVO", getArguments().getSerializable("issueSubscribeVO"));
			mainFragment = new MainFragment();
			mainFragment.setArguments(bundle);
			getChildFragmentManager().beginTransaction().add(R.id.sub_container, mainFragment, "MainFragment").commit();
		}
	}

	/**
	 * Also stores market, user and session values taken from MemoryData at this moment; only
	 * functionKey is read back in this class.
	 */
	public static ManagerFragment newInstance(E_SaleFunctionKey functionKey) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("functionKey", functionKey);
		bundle.putInt("marketId", MemoryData.getInstance().getMarketID());
		bundle.putString("marketName", MemoryData.getInstance().getMarketName());
		bundle.putString("userID", MemoryData.getInstance().getUserID());
		bundle.putLong("sessionID", MemoryData.getInstance().getSessionID());
		ManagerFragment fragment = new ManagerFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		List<Fragment> fragmentList = getChildFragmentManager().getFragments();
		if (fragmentList == null) {
			return;
		}
		for (Fragment fragment : fragmentList) {
			// Only visible children get the result.
			if (fragment != null && fragment.isVisible()) {
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The view must be focusable and focused for the key listener below to receive the back
		// key.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
					// The child back stack is popped first. This fragment's own stack is popped
					// only when that is empty, after clearing MemoryData. Returning false hands
					// the key on.
					if (getChildFragmentManager().getBackStackEntryCount() > 0) {
						getChildFragmentManager().popBackStack();
						return true;
					} else if (getFragmentManager().getBackStackEntryCount() > 0) {
						MemoryData.getInstance().storageAndEmptying();
						getFragmentManager().popBackStack();
						return true;
					}
					return false;
				}
				return false;
			}
		});
	}

	@Override
	public void onDestroy() {
		// Stops the polling thread started when data finished loading.
		if (mSysTimeQueryThread != null) {
			mSysTimeQueryThread.pleaseStop();
		}
		super.onDestroy();
	}

	public SysTimeQueryThread getSysTimeQueryThread() {
		return mSysTimeQueryThread;
	}

	@Override
	public boolean onBackPressed() {
		List<Fragment> fragmentList = getChildFragmentManager().getFragments();
		if (fragmentList == null || fragmentList.isEmpty()) {
			return false;
		}
		for (Fragment fragment : fragmentList) {
			if (fragment instanceof I_Fragment && fragment.isVisible()) {
				// The first visible I_Fragment child that handles the press ends the search; false
				// means none did.
				if (((I_Fragment) fragment).onBackPressed()) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void setTradePrice(String price) {

	}
}
