/*
 * Base class for the sale fragments: it gives each one a reply handler, decides when its data is
 * first loaded and when it is reloaded after being shown again. onCreate builds the handler and
 * the fragment managers, so setOnReceiveRepVOListener and postRepVOToUI work only after it has
 * run. initData runs once the shared MemoryData reports that base data is ready. When the fragment
 * is shown, onHiddenChanged either reloads everything after a long absence or reloads only the
 * data types that changed since the last refresh. Subclasses override initData and refresh, and
 * reach refresh through executeRefresh, which also stamps the refresh time.
 */
package gnnt.MEBS.Sale.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.IPostRepVOToUI;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.IPostRepVOToUI.postUI.PostRepVOToUIHandler;
import gnnt.MEBS.Sale.MemoryData;
import gnnt.MEBS.Sale.vo.ERefreshDataType;
import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public abstract class BaseFragment extends Fragment implements IPostRepVOToUI {

    /**
     * Uses the runtime class name, so each subclass logs under its own name.
     */
    protected String mTag = this.getClass().getName();

    protected Context mContext;
    protected FragmentManager mFragmentManager;
    protected FragmentManager mChildFragmentManager;
    /**
     * Set by initData, and read in onHiddenChanged so a fragment that could not load its data
     * earlier loads it when it is next shown.
     */
    protected boolean mIsInitData;
    /**
     * 上次隐藏时间戳
     */
    private long mHiddenTime;

    /**
     * 上次刷新时间戳
     */
    private long mPreRefreshTime;

    /**
     * Created in onCreate; the two methods below call it directly and so depend on onCreate having
     * run.
     */
    private PostRepVOToUIHandler mPostRepVOToUIHandler;

    protected void setOnReceiveRepVOListener(OnReceiveRepVOListener onReceiveRepVOListener) {
        mPostRepVOToUIHandler.setOnReceiveRepVOListener(onReceiveRepVOListener);
    }

    public void postRepVOToUI(RepVO repVO) {
        mPostRepVOToUIHandler.postRepVOToUI(repVO);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mFragmentManager = getFragmentManager();
        mChildFragmentManager = getChildFragmentManager();
        mPostRepVOToUIHandler = new PostRepVOToUIHandler();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After a state restore this returns, so initData is not called here and mIsInitData stays
        // false until the fragment is next shown.
        if (savedInstanceState != null) {
            // 如果有保存状态，则不需要重新初始化
            return;
        }
        // 基础数据获取完成后才初始化
        boolean isFinish = MemoryData.getInstance().initIsFinish();
        // If base data is not ready yet, the first load waits for a later show in onHiddenChanged.
        if (isFinish) {
            initData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        GnntLog.d(mTag, hidden + "");

        if (hidden) {
            // 记录隐藏时间戳
            mHiddenTime = System.currentTimeMillis();
            GnntLog.d(mTag, "hiddenTime=" + mHiddenTime);
        } else {
            /* 通过隐藏时间戳，决定是刷新方式 */
            if (System.currentTimeMillis() - mHiddenTime > 20000) {
                // 显示时，为防止源数据变化漏刷，刷新所有数据类型
                GnntLog.d(mTag, "刷新数据");
                // mHiddenTime starts at 0, so a show with no earlier hide always passes this 20000
                // ms (20 s) test and reloads every data type.
                executeRefresh(ERefreshDataType.SHOW);
            } else {
                // 通过数据类型，判定是否需要刷新数据
                HashMap<ERefreshDataType, Long> preDataChangeTimeMap = MemoryData.getInstance()
                        .getPreDataChangeTimeMap();

                //防止preDataChangeTimeMap为null
                if (preDataChangeTimeMap == null) {
                    // Returning here also skips the keyboard hiding and the late initialization
                    // below.
                    return;
                }

                // executeRefresh moves mPreRefreshTime to now. Every entry in this loop is
                // compared against the time taken before the loop.
                long preRefreshTime = mPreRefreshTime;
                // Example: last refresh at 1000, type A changed at 1500 and type B at 1200. Both
                // are newer than the snapshot and both refresh; compared with the live field, B
                // would be skipped once A's refresh set it to now.
                for (Iterator<ERefreshDataType> iterator = preDataChangeTimeMap.keySet().iterator(); iterator
                        .hasNext(); ) {
                    ERefreshDataType dataType = iterator.next();
                    long dataChangeTime = preDataChangeTimeMap.get(dataType);
                    if (preRefreshTime < dataChangeTime) {
                        GnntLog.d(mTag, "刷新数据");
                        executeRefresh(dataType);
                    }
                }
            }

            /* 每次切换fragment都强制隐藏软键盘 */
            View v = getActivity().getWindow().peekDecorView();
            // peekDecorView returns null if the window has no decor view yet, and then there is no
            // window token to close the keyboard for.
            if (null != v) {
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

            }
            // 如果没有初始化，则调用初始化
            if (!mIsInitData) {
                // 基础数据获取完成后才初始化
                boolean isFinish = MemoryData.getInstance().initIsFinish();
                if (isFinish) {
                    initData();
                }
            }
        }
    }

    /**
     * 刷新数据
     *
     * @param type 刷新的数据类型
     */
    public void executeRefresh(ERefreshDataType type) {
        // The time is stamped after refresh returns, so a data change recorded while refresh runs
        // is not newer than the stamp.
        refresh(type);
        mPreRefreshTime = System.currentTimeMillis();
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // Subclasses call this first so the flag is set before they start their request.
        mIsInitData = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // getFragments can return null when no child fragment was ever added. Results go only to
        // visible children, so hidden ones miss them.
        List<Fragment> framents = mChildFragmentManager.getFragments();
        if (framents == null) {
            return;
        }
        for (Fragment fragment : framents) {
            if (fragment != null && fragment.isVisible()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the listener stops replies that arrive after destruction from reaching views
        // that are gone.
        if (mPostRepVOToUIHandler != null) {
            mPostRepVOToUIHandler.setOnReceiveRepVOListener(null);
        }
        super.onDestroy();
    }

    /**
     * 刷新页面数据
     */
    public void refresh(ERefreshDataType type) {
    }
}
