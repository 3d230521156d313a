/*
 * Shows ranking lists for the listed markets in an expandable list, one group per rank type with
 * up to RANK_NUM rows each. Lifecycle callbacks start and stop a Handler runnable that either
 * re-requests rankings on a timer or sets the shared connection service's current page to
 * PAGE_MARKET_SORT. Responses come back through a listener registered on that service: rankings
 * rebuild the groups, commodity properties refresh price precision, and protocol 1 resets state
 * and restarts requests. Rows without a known property show 2 decimals and cause one property
 * request per market.
 */
package gnnt.MEBS.QuotationF.zhyh.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import gnnt.MEBS.InteractionInterfaces.zhyh.FunctionKey.E_KLineOrMin;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.QuotationStartInfoVO;
import gnnt.MEBS.QuotationF.zhyh.QuotationManager;
import gnnt.MEBS.QuotationF.zhyh.R;
import gnnt.MEBS.QuotationF.zhyh.RHColor;
import gnnt.MEBS.QuotationF.zhyh.activity.CommodityDetailActivity;
import gnnt.MEBS.QuotationF.zhyh.adapter.MarketRankAdapter;
import gnnt.MEBS.QuotationF.zhyh.adapter.MarketRankAdapter.MarketRankItem;
import gnnt.MEBS.QuotationF.zhyh.service.QuotationConnectionService;
import gnnt.MEBS.QuotationF.zhyh.utils.SharedPreferenceUtils;
import gnnt.MEBS.QuotationF.zhyh.vo.CommodityInfo;
import gnnt.MEBS.QuotationF.zhyh.vo.MarketDataVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.CommodityPropertyRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.MarketRankRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.CommodityPropertyResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.MarketRankResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.ResponseVO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 行情-涨跌榜Fragment：各个排行榜为一组，显示全部市场的前几名
 */
public class MarketRankFragment extends BaseFragment {
    public static final String TAG = "MarketRankFragment";

    /** 每个榜显示的商品数 */
    private static final int RANK_NUM = 10;
    /** 各榜的标题，下标为榜的类型 */
    private static final int[] GROUP_TITLES = {R.string.hq_UpRateList, R.string.hq_DownRateList,
            R.string.hq_SwingList, R.string.hq_MinUpRateList, R.string.hq_MinDownRateList,
            R.string.hq_VolRateList, R.string.hq_ConsignRateDesc, R.string.hq_ConsignRateAsce,
            R.string.hq_MoneyList};

    private QuotationConnectionService mConnectionService;
    private SharedPreferenceUtils mShareUtil;
    private ExpandableListView mListView;
    private MarketRankAdapter mAdapter;
    /**
     * Keyed by rank type, not by list position; stays null until the first ranking arrives, which
     * is how receiveMarketRank knows to expand every group once.
     */
    private SparseArray<List<MarketRankItem>> mRankArray;
    /** 已请求过全部商品属性的市场 */
    private Set<String> mPropertyAskedMarkets = new HashSet<String>();
    /**
     * Read from preferences and used as a postDelayed delay in milliseconds: above 0 (except
     * Integer.MAX_VALUE) repeats on a timer, Integer.MAX_VALUE sends one request only, and 0 or
     * less sets the service page to PAGE_MARKET_SORT after that one request.
     */
    private int mAskDataForTimeSpace = 0;
    /**
     * Starts at -1 so the first refreshTheme applies the stored style, unless the stored style is
     * itself -1.
     */
    private int mColorStyle = -1;
    /**
     * Created without a looper argument, so it posts to the looper of the thread that constructs
     * the fragment.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The multi-quote page uses the same getInstance() service and also sets its current page
        // and registers listeners on it.
        mConnectionService = QuotationConnectionService.getInstance();
        mShareUtil = new SharedPreferenceUtils(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hq_fragment_market_rank, container, false);
        QuotationStartInfoVO.ChangeInfo changeInfo = QuotationManager.getInstance().getQuotationStartInfo().getChangeInfo();
        // A titleBg of 0 means no custom title background, so the layout's default stays.
        if (changeInfo != null && changeInfo.titleBg != 0) {
            view.findViewById(R.id.title_layout).setBackgroundResource(changeInfo.titleBg);
        }
        mListView = (ExpandableListView) view.findViewById(R.id.elv_market_rank);
        mAdapter = new MarketRankAdapter(mContext, GROUP_TITLES);
        mListView.setAdapter(mAdapter);
        mListView.setOnChildClickListener(onChildClickListener);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered per view and removed in onDestroyView, so responses stop reaching a list
        // whose view is gone.
        mConnectionService.registerQuotationReceiveListener(quotationListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mConnectionService.unregisterQuotationReceiveListener(quotationListener);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Show and hide do not trigger onStart or onStop, so polling is paused and resumed here as
        // well.
        super.onHiddenChanged(hidden);
        if (hidden) {
            stopRequestRunnable();
        } else {
            startRequestRunnable();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A fragment started while hidden does not poll; onHiddenChanged starts it once it is
        // shown.
        if (!isHidden()) {
            startRequestRunnable();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        stopRequestRunnable();
    }

    /** 颜色方案改变时更新列表颜色 */
    private void refreshTheme() {
        int style = mShareUtil.getColorStyle();
        // Only a changed style rebuilds the RHColor and redraws the list.
        if (style != mColorStyle) {
            mColorStyle = style;
            RHColor rhColor = new RHColor(style);
            mAdapter.setRhColor(rhColor);
            mListView.setBackgroundColor(rhColor.clBackGround);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void startRequestRunnable() {
        // isVisible() is false while hidden, detached or before the view is attached, so nothing
        // is scheduled then.
        if (isVisible()) {
            refreshTheme();
            mAskDataForTimeSpace = mShareUtil.getAskDataForTimeSpace();
            // 大于0为定时询价需要使请求线程暂停，小于等于0时为实时询价无需请求线程暂停
            if (mAskDataForTimeSpace > 0) {
                // The page is moved off PAGE_MARKET_SORT for timed polling; the runnable sets it
                // back only when the interval is 0 or less.
                mConnectionService.setCurPage(-100);
            }
            // Removing first keeps at most one pending runnable when start is called twice, for
            // example from onStart and then onHiddenChanged.
            mHandler.removeCallbacks(mAskDataOnTimerRunnable);
            mHandler.post(mAskDataOnTimerRunnable);
        }
    }

    private void stopRequestRunnable() {
        mHandler.removeCallbacks(mAskDataOnTimerRunnable);
        // Resets the page only while it is still this fragment's, so a page set meanwhile by
        // another fragment such as the multi-quote page is left alone.
        if (mConnectionService.getCurPage() == QuotationConnectionService.PAGE_MARKET_SORT) {
            mConnectionService.setCurPage(-100);
        }
    }

    /**
     * Each run asks for the top RANK_NUM (10) rows and then picks the next step from the interval:
     * with 3000 it reposts itself every 3000 ms, with Integer.MAX_VALUE it stops after this
     * request.
     */
    private Runnable mAskDataOnTimerRunnable = new Runnable() {

        @Override
        public void run() {
            mHandler.removeCallbacks(mAskDataOnTimerRunnable);
            if (isVisible()) {
                MarketRankRequestVO request = new MarketRankRequestVO();
                request.marketID = "";
                request.topN = RANK_NUM;
                mConnectionService.askForData(request);
            }

            if (mAskDataForTimeSpace > 0 && mAskDataForTimeSpace != Integer.MAX_VALUE) {
                mHandler.postDelayed(mAskDataOnTimerRunnable, mAskDataForTimeSpace);
            } else if (mAskDataForTimeSpace <= 0) {
                mConnectionService.setCurPage(QuotationConnectionService.PAGE_MARKET_SORT);
            }
        }
    };

    /** 收到排行榜：只显示启动信息中的市场，市场名称和价格精度取自缓存 */
    private void receiveMarketRank(MarketRankResponseVO vo) {
        // Rebuilds the whole array from each response, so ranks missing from a response disappear.
        // Groups whose rankType is outside 0..8 (GROUP_TITLES has 9 entries) are skipped, as are
        // rows whose market is not in the start info; a market without cached market data gets a
        // null name.
        SparseArray<List<MarketRankItem>> array = new SparseArray<List<MarketRankItem>>();
        for (MarketRankResponseVO.MarketRankGroup group : vo.rankGroupList) {
            if (group.rankType < 0 || group.rankType >= GROUP_TITLES.length) {
                continue;
            }
            List<MarketRankItem> list = new ArrayList<MarketRankItem>();
            for (MarketRankResponseVO.MarketRank rank : group.rankList) {
                if (QuotationManager.getInstance().getMarketInfoById(rank.marketID) == null) {
                    continue;
                }
                MarketRankItem item = new MarketRankItem();
                item.marketSort = rank;
                item.groupNameRes = GROUP_TITLES[group.rankType];
                MarketDataVO marketData = mConnectionService.getMarketDataTable().get(rank.marketID);
                item.marketName = marketData == null ? null : marketData.marketName;
                fillPrecision(item);
                list.add(item);
            }
            array.put(group.rankType, list);
        }
        // Captured before mRankArray is replaced, because after the assignment it is no longer
        // null.
        boolean first = mRankArray == null;
        mRankArray = array;
        mAdapter.setData(array);
        mAdapter.notifyDataSetChanged();
        // Groups are expanded only the first time, so groups the user collapses stay collapsed on
        // later refreshes.
        if (first) {
            // 第一次收到时展开全部榜
            for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                mListView.expandGroup(i);
            }
        }
    }

    /** 价格精度取自商品属性，没有属性时为2位并请求该市场的属性 */
    private void fillPrecision(MarketRankItem item) {
        // Looks up the property by market and commodity ID; a miss leaves precision at 2 until a
        // property response (protocol 3) reruns this for every shown item.
        CommodityPropertyResponseVO.CommodityProperty property = mConnectionService.getCommodityPropertyTable()
                .get(new CommodityInfo(item.marketSort.marketID, item.marketSort.commodityID));
        if (property != null) {
            item.precision = property.getPrecision();
        } else {
            item.precision = 2;
            askMarketProperty(item.marketSort.marketID);
        }
    }

    /** 一次请求整个市场的商品属性(用于价格精度) */
    private void askMarketProperty(String marketID) {
        // Set.add returns false for a market already asked, so each market is requested at most
        // once until protocol 1 clears the set.
        if (mPropertyAskedMarkets.add(marketID)) {
            CommodityPropertyRequestVO request = new CommodityPropertyRequestVO();
            request.marketID = marketID;
            request.commodityID = "";
            request.date = 0;
            request.time = 0;
            mConnectionService.askForData(request);
        }
    }

    QuotationConnectionService.OnQuotationReceiveListener quotationListener = new QuotationConnectionService.OnQuotationReceiveListener() {

        @Override
        public void onReceive(ResponseVO response) {
            // Only protocols 27, 3 and 1 are handled; any other response is ignored.
            switch (response.getProtocolName()) {
                case 27:
                    receiveMarketRank((MarketRankResponseVO) response);
                    break;
                case 3:
                    if (mRankArray != null) {
                        for (int i = 0; i < mRankArray.size(); i++) {
                            for (MarketRankItem item : mRankArray.valueAt(i)) {
                                fillPrecision(item);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                case 1:
                    // Clearing lets properties be requested again; polling restarts here only
                    // while the fragment is resumed.
                    mPropertyAskedMarkets.clear();
                    if (isResumed()) {
                        startRequestRunnable();
                    }
                    break;
            }
        }
    };

    /** 点击商品打开商品详情 */
    ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            // Returns false, leaving the click unhandled, when no ranking has arrived yet or the
            // row lies beyond the group's list.
            if (mRankArray == null || mRankArray.get(groupPosition) == null
                    || childPosition >= mRankArray.get(groupPosition).size()) {
                return false;
            }
            MarketRankResponseVO.MarketRank rank = mRankArray.get(groupPosition).get(childPosition).marketSort;
            // Opens the commodity detail on the minute line, passing PAGE_MARKET_SORT as the page
            // it came from.
            Bundle bundle = CommodityDetailActivity.getIntentBundle(QuotationConnectionService.PAGE_MARKET_SORT,
                    rank.marketID, rank.commodityID, E_KLineOrMin.MINLINE);
            Intent intent = new Intent(mContext, CommodityDetailActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            return true;
        }
    };
}
