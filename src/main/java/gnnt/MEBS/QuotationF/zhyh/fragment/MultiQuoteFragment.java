/*
 * Shows one market at a time as a scrolling table: radio buttons choose the market, clicking a
 * column title asks the server for a different sort, and only the visible row range is requested.
 * Selecting a market or a sort resets the sort state and rows, then restarts the Handler runnable,
 * which reads the visible positions and sends a sort request. Sort responses are written into
 * mSortCache by row index, and the adapter's count is set to the response's total row count.
 * Scroll state gates requests and redraws, and the listener also handles property responses and
 * protocol 1.
 */
package gnnt.MEBS.QuotationF.zhyh.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import gnnt.MEBS.InteractionInterfaces.zhyh.FunctionKey.E_KLineOrMin;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.QuotationStartInfoVO;
import gnnt.MEBS.QuotationF.zhyh.QuotationManager;
import gnnt.MEBS.QuotationF.zhyh.R;
import gnnt.MEBS.QuotationF.zhyh.activity.CommodityDetailActivity;
import gnnt.MEBS.QuotationF.zhyh.adapter.MultiQuoteAdapter;
import gnnt.MEBS.QuotationF.zhyh.service.QuotationConnectionService;
import gnnt.MEBS.QuotationF.zhyh.utils.SharedPreferenceUtils;
import gnnt.MEBS.QuotationF.zhyh.view.MultiQuoteView;
import gnnt.MEBS.QuotationF.zhyh.vo.CommodityInfo;
import gnnt.MEBS.QuotationF.zhyh.vo.SortType;
import gnnt.MEBS.QuotationF.zhyh.vo.TitleTagVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.CommodityPropertyRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.SortNewRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.ResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.SortNewResponseVO;
import gnnt.MEBS.TableListView.RowView;
import gnnt.MEBS.TableListView.TableListView;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 行情-多品种报价Fragment：每个市场一页，点击列标题由服务器排序，滚动时请求可见的行
 */
public class MultiQuoteFragment extends BaseFragment {
    public static final String TAG = "MultiQuoteFragment";

    /** 标题文字大小 */
    public static final int TITLE_TEXT_SIZE = 15;// sp
    /** 还不知道可见行时请求的行数 */
    private static final int FIRST_PAGE_SIZE = 20;

    /** 行情数据服务 */
    private QuotationConnectionService mConnectionService;
    private SharedPreferenceUtils mShareUtil;

    private RadioGroup mRgMarket;
    private MultiQuoteView mMultiQuoteView;
    private TableListView mQuotationListView;
    private MultiQuoteAdapter mAdapter;

    /** 显示的市场(按设置的市场顺序) */
    private List<QuotationStartInfoVO.FrameMarketInfo> mMarketList = new ArrayList<QuotationStartInfoVO.FrameMarketInfo>();
    /**
     * Null until a market is selected, and askSortData sends nothing while it is null; the field
     * outlives the view, so onViewCreated and needRefreshMarket re-select the same market.
     */
    private String mCurMarketID;
    /**
     * A negative mSortType means no column is chosen; mSequenceType 0 is ascending and 1
     * descending, and mSortTag is the column tag that gets the arrow.
     */
    private SortType mSortType = new SortType();
    /** 已收到的行，下标为行号 */
    private SortNewResponseVO.Sort[] mSortCache;
    /** 已请求过全部商品属性的市场 */
    private Set<String> mPropertyAskedMarkets = new HashSet<String>();

    private int mStartNum = 0;
    /**
     * mStartNum and mEndNum are inclusive row indexes; the initial 0 to 19 comes from
     * FIRST_PAGE_SIZE and covers the first request before any rows are laid out.
     */
    private int mEndNum = FIRST_PAGE_SIZE - 1;
    /**
     * Last state reported by the scroll listener; timed requests and redraws wait while it is not
     * idle.
     */
    private int mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    /** 询价器间隔时间 */
    private int mAskDataForTimeSpace = 0;
    /**
     * Posts on the looper of the thread that constructs the fragment.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mConnectionService = QuotationConnectionService.getInstance();
        mShareUtil = new SharedPreferenceUtils(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hq_fragment_multi_quote, container, false);
        QuotationStartInfoVO.ChangeInfo changeInfo = QuotationManager.getInstance().getQuotationStartInfo().getChangeInfo();
        if (changeInfo != null && changeInfo.titleBg != 0) {
            view.findViewById(R.id.title_layout).setBackgroundResource(changeInfo.titleBg);
        }

        mRgMarket = (RadioGroup) view.findViewById(R.id.rg_multi_quote_market);
        mRgMarket.setOnCheckedChangeListener(onMarketCheckedListener);

        mMultiQuoteView = (MultiQuoteView) view.findViewById(R.id.multiQuoteView);
        mQuotationListView = mMultiQuoteView.getQuotationListView();
        mQuotationListView.setOnItemClickListener(onItemClickListener);
        mAdapter = new MultiQuoteAdapter(mContext);
        // The adapter is handed the service's property table, and property responses then only
        // trigger a redraw.
        mAdapter.setCommodityTable(mConnectionService.getCommodityPropertyTable());
        mMultiQuoteView.addOnCustomScrollListener(onListScrollListener);
        mMultiQuoteView.setAdapter(mAdapter);

        // Buttons are built here so the checkMarket call in onViewCreated has a market to select.
        initMarkets();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mConnectionService.registerQuotationReceiveListener(quotationListener);
        // Re-selects the market shown before the view was re-created, or the first market when
        // mCurMarketID is null or no longer listed.
        checkMarket(mCurMarketID);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mConnectionService.unregisterQuotationReceiveListener(quotationListener);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            stopRequestRunnable();
        } else {
            mMultiQuoteView.refreshTheme();
            startRequestRunnable();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!isHidden()) {
            mMultiQuoteView.refreshTheme();
            startRequestRunnable();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        stopRequestRunnable();
    }

    /** 设置改变后重新读取市场顺序和颜色方案 */
    public void needRefreshMarket() {
        // Before onCreateView the view is null and there is nothing to rebuild.
        if (mMultiQuoteView == null) {
            return;
        }
        initMarkets();
        checkMarket(mCurMarketID);
        mMultiQuoteView.refreshTheme();
    }

    /** 按设置的市场顺序(为空时按启动信息的顺序)生成市场按钮 */
    private void initMarkets() {
        // The saved order is a comma-separated list of market IDs; entries are trimmed, and
        // unknown or repeated IDs are skipped, so "A, B,A,X" with X unknown gives A then B. If
        // nothing survives, the start info order is used.
        List<QuotationStartInfoVO.FrameMarketInfo> startMarkets = QuotationManager.getInstance().getQuotationStartInfo().getMarketList();
        mMarketList = new ArrayList<QuotationStartInfoVO.FrameMarketInfo>();
        String marketSort = mShareUtil.getMarketSortString();
        if (!TextUtils.isEmpty(marketSort)) {
            for (String marketID : marketSort.split(",")) {
                QuotationStartInfoVO.FrameMarketInfo info = QuotationManager.getInstance().getMarketInfoById(marketID.trim());
                if (info != null && !mMarketList.contains(info)) {
                    mMarketList.add(info);
                }
            }
        }
        if (mMarketList.isEmpty()) {
            mMarketList.addAll(startMarkets);
        }

        // The listener is detached while buttons are replaced so no selection callback fires
        // midway; the new buttons start unchecked until checkMarket runs.
        mRgMarket.setOnCheckedChangeListener(null);
        mRgMarket.removeAllViews();
        for (QuotationStartInfoVO.FrameMarketInfo info : mMarketList) {
            RadioButton button = new RadioButton(mContext);
            // RadioGroup tracks the checked button by view ID, so every button needs a unique ID.
            button.setId(View.generateViewId());
            // The tag carries hqMarketID, which checkMarket and onMarketCheckedListener read back.
            button.setTag(info.hqMarketID);
            button.setText(info.marketName);
            button.setButtonDrawable(android.R.color.transparent);
            button.setGravity(Gravity.CENTER);
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TITLE_TEXT_SIZE);
            button.setTextColor(getResources().getColorStateList(R.color.hq_radio_text));
            int padding = DisplayUtil.dip2px(mContext, 10);
            button.setPadding(padding, padding / 2, padding, padding / 2);
            mRgMarket.addView(button);
        }
        mRgMarket.setOnCheckedChangeListener(onMarketCheckedListener);
        // 只有一个市场时不显示市场按钮
        mRgMarket.setVisibility(mMarketList.size() > 1 ? View.VISIBLE : View.GONE);
    }

    /** 选中某个市场，没有该市场时选中第一个 */
    private void checkMarket(String marketID) {
        if (mRgMarket.getChildCount() == 0) {
            return;
        }
        // The first button is the fallback when no tag matches marketID.
        RadioButton target = (RadioButton) mRgMarket.getChildAt(0);
        for (int i = 0; i < mRgMarket.getChildCount(); i++) {
            if (TextUtils.equals(marketID, (String) mRgMarket.getChildAt(i).getTag())) {
                target = (RadioButton) mRgMarket.getChildAt(i);
            }
        }
        // setChecked on an already checked button fires no change callback, so selectMarket is
        // called directly; otherwise the checked listener calls it.
        if (target.isChecked()) {
            selectMarket((String) target.getTag());
        } else {
            target.setChecked(true);
        }
    }

    /** 切换到某个市场：恢复默认排序并从第一行开始请求 */
    private void selectMarket(String marketID) {
        // mSortType is replaced before initColumnTitle, which reads it to place the sort arrow; an
        // unknown market passes trade type 0 and gets the default columns.
        mCurMarketID = marketID;
        mSortType = new SortType();
        QuotationStartInfoVO.FrameMarketInfo info = QuotationManager.getInstance().getMarketInfoById(marketID);
        initColumnTitle(info == null ? 0 : info.tradeType);
        clearRows();
        mMultiQuoteView.restoreScrollStatus();
        startRequestRunnable();
    }

    /** 清除已收到的行，从第一行开始 */
    private void clearRows() {
        mSortCache = null;
        mAdapter.setSortCache(null);
        mAdapter.setSortList(null);
        mAdapter.setVisiblePosition(0, 0);
        mAdapter.setCount(0);
        mStartNum = 0;
        mEndNum = FIRST_PAGE_SIZE - 1;
    }

    /** 初始化标题栏，列按市场的交易类型选取 */
    private void initColumnTitle(int tradeType) {
        int[] columnTitle;
        // Trade types 3, 1 and 4 have their own column sets; any other value, including 0, uses
        // DEFAULT_MULTI_QUOTE_ITEMS.
        switch (tradeType) {
            case 3:
                columnTitle = TitleTagVO.DEFAULT_QUOTE_ITEMS;
                break;
            case 1:
                columnTitle = TitleTagVO.DEFAULT_ISSUE_ITEMS;
                break;
            case 4:
                columnTitle = TitleTagVO.DEFAULT_ORDER_ITEMS;
                break;
            default:
                columnTitle = TitleTagVO.DEFAULT_MULTI_QUOTE_ITEMS;
                break;
        }

        RowView titleView = mMultiQuoteView.getTitleView();
        titleView.setHeadText(getString(R.string.hq_name_and_code), "");
        titleView.setColumnCount(columnTitle.length);
        titleView.getNameView().setMaxTextSize(DisplayUtil.dip2px(mContext, 15));
        titleView.getNameView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, TITLE_TEXT_SIZE);
        for (int i = 0; i < columnTitle.length; i++) {
            String columnName = getString(TitleTagVO.getResByTag(columnTitle[i], tradeType));
            // The arrow marks the sorted column: after one click on a column it reads "↑"
            // (sequence 0), after a second click "↓" (sequence 1).
            if (columnTitle[i] == mSortType.mSortTag) {
                if (mSortType.mSequenceType == 0) {
                    columnName = columnName + "↑";
                } else if (mSortType.mSequenceType == 1) {
                    columnName = columnName + "↓";
                }
            }
            TextView tvTitle = titleView.getColumnTextView(i);
            // The tag is the column tag that onTitleClickListener parses to find the sort type.
            tvTitle.setTag(columnTitle[i]);
            tvTitle.setOnClickListener(onTitleClickListener);
            tvTitle.setText(columnName);
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TITLE_TEXT_SIZE);
        }
        // The adapter gets the same tag array, so it works from the same column tags as the
        // titles.
        mAdapter.setColumnTagArrays(columnTitle);
    }

    /** 请求当前市场排序后第mStartNum到mEndNum行 */
    private void askSortData() {
        if (mCurMarketID == null) {
            return;
        }
        SortNewRequestVO request = new SortNewRequestVO();
        request.marketID = mCurMarketID;
        // 没有选排序列时按商品代码排列
        request.sortType = mSortType.mSortType < 0 ? 0 : mSortType.mSortType;
        // isDescend carries mSequenceType as it is: 0 ascending, 1 descending.
        request.isDescend = mSortType.mSequenceType;
        // Indexes are inclusive and row-based, for example rows 0 to 19 for the first request.
        request.startIndex = mStartNum;
        request.endIndex = mEndNum;
        mConnectionService.askForData(request);
    }

    /** 收到排序行情：放入缓存，总行数为市场的商品数 */
    private void receiveSortData(SortNewResponseVO vo) {
        // Defaulted the same way as in askSortData so the comparison matches what was sent.
        byte sortType = mSortType.mSortType < 0 ? 0 : mSortType.mSortType;
        // 切换市场或排序前请求的应答不再显示
        if (!TextUtils.equals(vo.marketID, mCurMarketID) || vo.sortType != sortType
                || vo.isDescend != mSortType.mSequenceType) {
            return;
        }
        // The cache's length always equals the latest totalCount; a changed total reallocates it
        // and drops the rows held so far, while an unchanged total keeps earlier rows in place.
        if (mSortCache == null || mSortCache.length != vo.totalCount) {
            mSortCache = new SortNewResponseVO.Sort[vo.totalCount];
        }
        boolean lackProperty = false;
        for (int i = 0; i < vo.sortList.size(); i++) {
            SortNewResponseVO.Sort sort = vo.sortList.get(i);
            // Rows past the end are not cached: with totalCount 50 and startIndex 40, 15 rows fill
            // indexes 40 to 49 and the last 5 are skipped.
            if (vo.startIndex + i < mSortCache.length) {
                mSortCache[vo.startIndex + i] = sort;
            }
            if (mConnectionService.getCommodityPropertyTable().get(new CommodityInfo(sort.marketID, sort.commodityID)) == null) {
                lackProperty = true;
            }
        }
        // Missing properties lead to one request per market, repeated only after protocol 1 clears
        // mPropertyAskedMarkets.
        if (lackProperty && mPropertyAskedMarkets.add(vo.marketID)) {
            // 一次请求整个市场的商品属性
            CommodityPropertyRequestVO request = new CommodityPropertyRequestVO();
            request.marketID = vo.marketID;
            request.commodityID = "";
            request.date = 0;
            request.time = 0;
            mConnectionService.askForData(request);
        }
        mAdapter.setSortCache(mSortCache);
        mAdapter.setSortList(vo.sortList);
        // The visible range is the range just received, for example startIndex 20 with 10 rows
        // gives 20 to 29.
        mAdapter.setVisiblePosition(vo.startIndex, vo.startIndex + vo.sortList.size() - 1);
        // When the count is unchanged the table is redrawn only while idle and not scrolling
        // sideways; the scroll-stop callbacks redraw later.
        if (mAdapter.getCount() != vo.totalCount) {
            mAdapter.setCount(vo.totalCount);
        } else if (mScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && !mQuotationListView.isHorizontalScrolling()) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void startRequestRunnable() {
        // Runs only while visible; a positive interval moves the service page off PAGE_MULTI_QUOTE
        // before the runnable is posted.
        if (isVisible()) {
            mAskDataForTimeSpace = mShareUtil.getAskDataForTimeSpace();
            // 大于0为定时询价需要使请求线程暂停，小于等于0时为实时询价无需请求线程暂停
            if (mAskDataForTimeSpace > 0) {
                mConnectionService.setCurPage(-100);
            }
            // Removing before posting keeps at most one pending runnable.
            mHandler.removeCallbacks(mAskDataOnTimerRunnable);
            mHandler.post(mAskDataOnTimerRunnable);
        }
    }

    private void stopRequestRunnable() {
        mHandler.removeCallbacks(mAskDataOnTimerRunnable);
        // Resets the page only while it is still PAGE_MULTI_QUOTE, leaving another page's setting
        // alone.
        if (mConnectionService.getCurPage() == QuotationConnectionService.PAGE_MULTI_QUOTE) {
            mConnectionService.setCurPage(-100);
        }
    }

    private Runnable mAskDataOnTimerRunnable = new Runnable() {

        @Override
        public void run() {
            // Each run requests the current visible range and then reschedules: a positive
            // interval other than Integer.MAX_VALUE reposts after that many milliseconds,
            // Integer.MAX_VALUE stops, and 0 or less sets the service page to PAGE_MULTI_QUOTE.
            mHandler.removeCallbacks(mAskDataOnTimerRunnable);
            // Skipped while scrolling; the scroll listener runs this again when scrolling stops on
            // a new range.
            if (isVisible() && mScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // 有行显示时请求可见的行
                if (mQuotationListView.getChildCount() > 0 && mQuotationListView.getLastVisiblePosition() >= 0) {
                    // With first visible 12 and last 30 the request covers rows 12 to 30; with no
                    // rows laid out the previous range (0 to 19 after clearRows) is kept. Math.max
                    // keeps the end from falling below the start.
                    mStartNum = mQuotationListView.getFirstVisiblePosition();
                    mEndNum = Math.max(mStartNum, mQuotationListView.getLastVisiblePosition());
                }
                askSortData();
            }

            if (mAskDataForTimeSpace > 0 && mAskDataForTimeSpace != Integer.MAX_VALUE) {
                mHandler.postDelayed(mAskDataOnTimerRunnable, mAskDataForTimeSpace);
            } else if (mAskDataForTimeSpace <= 0) {
                mConnectionService.setCurPage(QuotationConnectionService.PAGE_MULTI_QUOTE);
            }
        }
    };

    /** 行情数据监听器 */
    QuotationConnectionService.OnQuotationReceiveListener quotationListener = new QuotationConnectionService.OnQuotationReceiveListener() {

        @Override
        public void onReceive(ResponseVO response) {
            switch (response.getProtocolName()) {
                case 26:
                    receiveSortData((SortNewResponseVO) response);
                    break;
                case 3:
                    mAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    // 新的连接：重新请求属性和行情
                    mPropertyAskedMarkets.clear();
                    if (isResumed()) {
                        startRequestRunnable();
                    }
                    break;
            }
        }
    };

    RadioGroup.OnCheckedChangeListener onMarketCheckedListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // A checkedId of -1 finds no view and is ignored; the isChecked test limits
            // selectMarket to the newly checked button.
            View button = group.findViewById(checkedId);
            if (button != null && ((RadioButton) button).isChecked()) {
                selectMarket((String) button.getTag());
            }
        }
    };

    /** 列表滚动停止后请求可见的行 */
    TableListView.OnCustomScrollListener onListScrollListener = new TableListView.OnCustomScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Stopping on the same first and last rows sends nothing; otherwise the runnable runs
            // at once, which also restarts its timer from now, and the table is redrawn.
            mScrollState = scrollState;
            if (mScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                if (mStartNum == mQuotationListView.getFirstVisiblePosition()
                        && mEndNum == mQuotationListView.getLastVisiblePosition()) {
                    return;
                }
                mAskDataOnTimerRunnable.run();
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }

        @Override
        public void onHorizontalScrollStop() {
            // Redraws skipped during horizontal scrolling are done here.
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onHorizontalScroll(int distanceX) {
        }
    };

    /** 标题的单击事件：同一列切换升序和降序，新的列从升序开始 */
    View.OnClickListener onTitleClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getTag() == null) {
                return;
            }
            // The tag was set to a column tag in initColumnTitle; a negative sort type from
            // getSortTypeByTag means the column cannot be sorted.
            int tag = Integer.parseInt(v.getTag().toString());
            byte sortType = TitleTagVO.getSortTypeByTag(tag);
            if (sortType < 0) {
                return;
            }
            if (sortType == mSortType.mSortType) {
                // Clicking the sorted column flips 0 to 1 and 1 to 0; any other value becomes 0.
                mSortType.mSequenceType = (byte) (mSortType.mSequenceType == 0 ? 1 : 0);
            } else {
                mSortType.mSortType = sortType;
                mSortType.mSortTag = tag;
                mSortType.mSequenceType = 0;
            }
            QuotationStartInfoVO.FrameMarketInfo info = QuotationManager.getInstance().getMarketInfoById(mCurMarketID);
            initColumnTitle(info == null ? 0 : info.tradeType);
            // Rows from the old sort are cleared and the list jumps to row 0 so the next request
            // starts at the top; late responses for the old sort are rejected by receiveSortData.
            clearRows();
            mQuotationListView.setSelection(0);
            startRequestRunnable();
        }
    };

    /** 点击某行打开商品详情 */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row may lie past the cache or not be received yet, in which case the click does
            // nothing.
            if (mSortCache == null || position >= mSortCache.length || mSortCache[position] == null) {
                return;
            }
            SortNewResponseVO.Sort sort = mSortCache[position];
            Bundle bundle = CommodityDetailActivity.getIntentBundle(QuotationConnectionService.PAGE_MULTI_QUOTE,
                    sort.marketID, sort.commodityID, E_KLineOrMin.MINLINE);
            Intent intent = new Intent(mContext, CommodityDetailActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };
}
