/*
 * Lets the user pick a commodity by typing text matched against the full commodity list, showing
 * saved history while the box is empty. show adds it over the sub container, hides every visible
 * fragment and pushes a back stack entry. Each text change cancels the running SearchTask and
 * starts a new one that filters mAllList off the UI thread; onPostExecute then fills the adapter
 * and toggles the history and no-result views. Tapping an item saves it to history, pops the back
 * stack and records its ID. onDestroy later hands that ID, or null if nothing was tapped, to the
 * result listener.
 */
package gnnt.MEBS.Sale.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import gnnt.MEBS.InteractionInterfaces.zhyh.I_Fragment;
import gnnt.MEBS.Sale.MemoryData;
import gnnt.MEBS.Sale.R;
import gnnt.MEBS.Sale.adapter.SearchCommodityAdapter;
import gnnt.MEBS.Sale.util.CommodityInfoUtil;
import gnnt.MEBS.Sale.vo.CommodityBasicInfo;
import gnnt.MEBS.Sale.vo.ERefreshDataType;
import gnnt.MEBS.gnntUtil.tools.ChineseSpelling;

import java.util.ArrayList;
import java.util.List;

public class CommoditySearchFragment extends BaseFragment implements I_Fragment {
	public static final String TAG = "CommoditySearchFragment";
	/**
	 * The adapter reads this only in onCreateView, so setWhetherCanSelfSelect takes effect only if
	 * called before the view is created.
	 */
	private boolean mCanSelfSelect;
	/**
	 * Caller tag from the arguments, passed to the adapter.
	 */
	private String mTag;
	private TextView mTvHistory, mTvTitle;
	private ImageButton mImgBtnBack, mImgBtnClear;
	private EditText mEdtCommodity;
	private Button mBtnClear;
	private ListView mLvCommodity;
	private SearchCommodityAdapter mAdapter;
	private List<CommodityBasicInfo> mAllList = new ArrayList<CommodityBasicInfo>();
	private SearchTask mCurSearchTask;
	private LinearLayout mLlCommodityNo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			mTag = args.getString("tag");
		}
	}

	public static CommoditySearchFragment show(FragmentManager fragmentManager, String tag) {
		// If a fragment with TAG already exists, it is returned as is, with no transaction, and
		// the tag argument is ignored.
		CommoditySearchFragment fragment = (CommoditySearchFragment) fragmentManager.findFragmentByTag(TAG);
		if (fragment == null) {
			Bundle args = new Bundle();
			args.putString("tag", tag);
			fragment = new CommoditySearchFragment();
			fragment.setArguments(args);
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.add(R.id.sub_container, fragment, TAG);
			List<Fragment> fragmentList = fragmentManager.getFragments();
			if (fragmentList != null) {
				// Every visible fragment is hidden inside the same back stack transaction, so
				// popping it both removes the search fragment and shows them again.
				for (Fragment item : fragmentList) {
					if (item != null && item.isVisible()) {
						transaction.hide(item);
					}
				}
			}
			// Popping this entry removes the fragment. Since it is not kept elsewhere, it is then
			// destroyed, and onDestroy delivers the result.
			transaction.addToBackStack(TAG);
			transaction.commit();// 提交
			MemoryData.getInstance().setCurFragment(fragment);
		}
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.s_fragment_commodity_search, container, false);
		mTvTitle = (TextView) mView.findViewById(R.id.tv_title);
		mTvHistory = (TextView) mView.findViewById(R.id.tv_history);
		mImgBtnBack = (ImageButton) mView.findViewById(R.id.imgBtn_back);
		mImgBtnClear = (ImageButton) mView.findViewById(R.id.imgBtn_search_clear);
		mEdtCommodity = (EditText) mView.findViewById(R.id.edt_search);
		mEdtCommodity.addTextChangedListener(textWatcher);
		mLvCommodity = (ListView) mView.findViewById(R.id.lv_search);
		mBtnClear = (Button) mView.findViewById(R.id.btn_clear);
		mLlCommodityNo = (LinearLayout) mView.findViewById(R.id.ll_commodity_no);


		mTvTitle.setText(R.string.s_title_search_commodity);
		mImgBtnBack.setVisibility(View.VISIBLE);
		mImgBtnBack.setOnClickListener(clickListener);
		mImgBtnClear.setOnClickListener(clickListener);
		mBtnClear.setOnClickListener(clickListener);
		mAdapter = new SearchCommodityAdapter(getActivity(), R.layout.s_item_commodity_search, mTag);
		mAdapter.setWhetherCanSelfSelect(mCanSelfSelect);
		mAdapter.setOnItemClickListener(onItemClickListener);
		mAdapter.setOnItemDeletedListener(onItemDeletedListener);
		mLvCommodity.setAdapter(mAdapter);
		// 给ListView设置历史数据
		List<CommodityBasicInfo> history = mAdapter.getHistory();
		// The history label and clear button appear only when there is saved history.
		if (history.size() > 0) {
			mTvHistory.setVisibility(View.VISIBLE);
			mBtnClear.setVisibility(View.VISIBLE);
		}
		mAdapter.setWhetherIsHistory(true);
		mAdapter.setDataList(history);

		// Snapshot searched by SearchTask; refresh replaces it on REFRESH.
		mAllList = CommodityInfoUtil.getCommodityList();
		return mView;
	}

	public void setWhetherCanSelfSelect(boolean canSelfSelect) {
		mCanSelfSelect = canSelfSelect;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.imgBtn_back) {
				if (mFragmentManager.getBackStackEntryCount() > 0) {
					mFragmentManager.popBackStack();
				}
			} else if (id == R.id.imgBtn_search_clear) {
				// Setting empty text fires the watcher, which runs an empty search and so shows
				// history again.
				mEdtCommodity.setText("");
			} else if (id == R.id.btn_clear) {
				// Deletes stored history and also empties the list on screen and hides every
				// status view.
				mAdapter.clearHistory();
				mAdapter.clearData();
				mBtnClear.setVisibility(View.GONE);
				mTvHistory.setVisibility(View.GONE);
				mLlCommodityNo.setVisibility(View.GONE);
			}
		}
	};

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Hides every status view and clears the list first, so results from the previous
			// input never stay on screen while the new search runs.
			mLlCommodityNo.setVisibility(View.GONE);
			mTvHistory.setVisibility(View.GONE);
			mBtnClear.setVisibility(View.GONE);
			mAdapter.clearData();
			if (mCurSearchTask != null) {
				// cancel(false) does not interrupt the running work. AsyncTask does not call
				// onPostExecute for a cancelled task, so only the latest input's results reach the
				// adapter.
				mCurSearchTask.cancel(false);
				mCurSearchTask = null;
			}
			mCurSearchTask = new SearchTask();
			mCurSearchTask.execute(s.toString());
		}
	};

	public interface OnResultListener {
		void onResult(String commodityID);
	}

	/**
	 * str keeps the input so onPostExecute can tell whether it was an empty search.
	 */
	private class SearchTask extends AsyncTask<String, Void, List<CommodityBasicInfo>> {
		private String str;

		@Override
		protected List<CommodityBasicInfo> doInBackground(String... params) {
			List<CommodityBasicInfo> resultList = new ArrayList<>();
			str = params[0];
			if (TextUtils.isEmpty(str)) {
				resultList.addAll(mAdapter.getHistory());
				// Empty input returns the saved history and puts the adapter in history mode. Any
				// other input filters and switches history mode off.
				mAdapter.setWhetherIsHistory(true);
			} else {
				ChineseSpelling chineseSpelling = ChineseSpelling.getInstance();
				if (!TextUtils.isEmpty(str)) {
					// The input is converted through ChineseSpelling, and adapter.contains decides
					// for each commodity whether it matches the converted text.
					for (CommodityBasicInfo info : mAllList) {
						chineseSpelling.setResource(str);
						String inputStr = chineseSpelling.getSpelling();
						if (mAdapter.contains(info, inputStr)) {
							resultList.add(info);
						}
					}
				}
				mAdapter.setWhetherIsHistory(false);
			}
			return resultList;
		}

		@Override
		protected void onPostExecute(List<CommodityBasicInfo> result) {
			super.onPostExecute(result);
			// An empty search hides the clear icon and shows the history views only when history
			// exists. A non-empty search shows the clear icon and shows the no-result view when
			// nothing matched.
			if (TextUtils.isEmpty(str)) {
				mImgBtnClear.setVisibility(View.GONE);
				if (result.size() > 0) {
					mTvHistory.setVisibility(View.VISIBLE);
					mBtnClear.setVisibility(View.VISIBLE);
				}
			} else {
				mImgBtnClear.setVisibility(View.VISIBLE);
				if (result.size() == 0) {
					mLlCommodityNo.setVisibility(View.VISIBLE);
				}
			}
			mAdapter.setDataList(result);
		}
	}

	private SearchCommodityAdapter.OnItemClickListener onItemClickListener = new SearchCommodityAdapter.OnItemClickListener() {
		@Override
		public void onClick(View view, int position) {
			// popBackStack is asynchronous, so mCommodityID is set before onDestroy reads it.
			CommodityBasicInfo info = mAdapter.getItem(position);
			mAdapter.saveHistory(info);
			if (mFragmentManager.getBackStackEntryCount() > 0) {
				mFragmentManager.popBackStack();
			}
			mCommodityID = info.getId();
		}
	};

	private SearchCommodityAdapter.OnItemDeletedListener onItemDeletedListener = new SearchCommodityAdapter.OnItemDeletedListener() {

		@Override
		public void onDeleted(int position) {
			// Only a deletion at position 0 hides the history label and clear button.
			if (position == 0) {
				mBtnClear.setVisibility(View.GONE);
				mTvHistory.setVisibility(View.GONE);
			}
		}
	};
	private OnResultListener mOnResultListener;

	public void setOnResultListener(OnResultListener mOnResultListener) {
		this.mOnResultListener = mOnResultListener;
	}

	@Override
	public boolean onBackPressed() {
		// Returning true tells the caller the back press was handled by popping this fragment's
		// entry.
		if (mFragmentManager.getBackStackEntryCount() > 0) {
			mFragmentManager.popBackStack();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void refresh(ERefreshDataType eRefreshDataType) {
		// On REFRESH the list is reloaded. If history is showing, it is reloaded too. Otherwise,
		// resetting the same text fires the watcher, which reruns the search against the new list,
		// and the cursor is moved back to the end.
		if (eRefreshDataType == ERefreshDataType.REFRESH) {
			mAllList = CommodityInfoUtil.getCommodityList();
			if (mTvHistory.getVisibility() == View.VISIBLE) {
				List<CommodityBasicInfo> list = mAdapter.getHistory();
				mAdapter.setDataList(list);
			} else {
				String commodityCode = mEdtCommodity.getText().toString();
				mEdtCommodity.setText(commodityCode);
				mEdtCommodity.setSelection(commodityCode.length());
			}
		}
	}

	/**
	 * Stays null until an item is tapped, and that null is what the listener receives when nothing
	 * was picked.
	 */
	private String mCommodityID;

	@Override
	public void onDestroy() {
		// Hides the soft keyboard, but only if the window's decor view already exists.
		View view = getActivity().getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		// Called on every destroy, whether or not a commodity was chosen. CommodityQueryFragment's
		// listener ignores a null or empty ID.
		if (mOnResultListener != null) {
			mOnResultListener.onResult(mCommodityID);
		}
		super.onDestroy();
	}

	/**
	 * Required by I_Fragment and has no effect in this fragment.
	 */
	@Override
	public void setTradePrice(String price) {

	}
}
