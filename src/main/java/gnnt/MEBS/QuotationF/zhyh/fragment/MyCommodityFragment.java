/*
 * Shows the user's saved watch-list quotes for one trade mode at a time and keeps them current.
 * onAttach loads the saved list and drops markets the QuotationManager does not know. Choosing a
 * mode sets mCurModeType, rebuilds the column titles, requests quotes for every saved commodity
 * and rebuilds the rows in mAdapterList. Quote responses are written into the connection service's
 * shared quote map and the rows are rebuilt from it. A Handler-posted runnable re-requests quotes
 * for the visible rows on a timer, or switches the service to page 7 for real-time updates;
 * mCurModeType stays -1 until a mode is reported.
 */
package gnnt.MEBS.QuotationF.zhyh.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import gnnt.MEBS.InteractionInterfaces.zhyh.FunctionKey.E_KLineOrMin;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.QuotationStartInfoVO;
import gnnt.MEBS.QuotationF.zhyh.QuotationManager;
import gnnt.MEBS.QuotationF.zhyh.R;
import gnnt.MEBS.QuotationF.zhyh.activity.CommodityDetailActivity;
import gnnt.MEBS.QuotationF.zhyh.activity.CommoditySearchActivity;
import gnnt.MEBS.QuotationF.zhyh.activity.MyCommodityEditActivity;
import gnnt.MEBS.QuotationF.zhyh.adapter.MyCommodityAdapter;
import gnnt.MEBS.QuotationF.zhyh.service.QuotationConnectionService;
import gnnt.MEBS.QuotationF.zhyh.utils.MyCommodityNameUtil;
import gnnt.MEBS.QuotationF.zhyh.utils.SharedPreferenceUtils;
import gnnt.MEBS.QuotationF.zhyh.view.MarketTypeRadioGroup;
import gnnt.MEBS.QuotationF.zhyh.view.MyCommodityView;
import gnnt.MEBS.QuotationF.zhyh.vo.CommodityInfo;
import gnnt.MEBS.QuotationF.zhyh.vo.MarketDataVO;
import gnnt.MEBS.QuotationF.zhyh.vo.MyCommodityVO;
import gnnt.MEBS.QuotationF.zhyh.vo.MyCommodityVO.MyCommodityMarket;
import gnnt.MEBS.QuotationF.zhyh.vo.SortType;
import gnnt.MEBS.QuotationF.zhyh.vo.TitleTagVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.CommodityPropertyRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.MyCommodityRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.CommodityPropertyResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.MyCommodityResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.MyCommodityResponseVO.MyCommodityQuote;
import gnnt.MEBS.QuotationF.zhyh.vo.response.ResponseVO;
import gnnt.MEBS.TableListView.RowView;
import gnnt.MEBS.TableListView.TableListView;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 行情-自选Fragment
 */

public class MyCommodityFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Log tag used by the scroll-idle and timer request paths.
     */
    public static final String TAG = "MyCommodityFragment";

    /** 标题文字大小 */
    public static final int TITLE_TEXT_SIZE = 15;// sp

    /** 行情数据服务 */
    private QuotationConnectionService mConnectionService;

    /** 本地保存的自选品种 */
    private List<MyCommodityVO> mLocalList;

    /**
     * List inside mMyCommodityView; its first and last visible positions bound which rows get
     * quote and property requests.
     */
    private TableListView mQuotationListView;

    /**
     * Receives the rows built by refreshMyCommodityData and the column tag array chosen by
     * initColumnTitle.
     */
    private MyCommodityAdapter mMyCommodityAdapter;
    private MyCommodityView mMyCommodityView;

    /**
     * Sort state keyed by trade type, with one entry per configured type created in onCreateView;
     * title clicks change the entry for mCurModeType, and initColumnTitle and
     * refreshMyCommodityData read it.
     */
    private SparseArray<SortType> mSortTypes;

    /**
     * Preferences wrapper that supplies the saved watch list and the quote request interval.
     */
    private SharedPreferenceUtils mShareUtil;

    private TextView mTvEdit;
    private ImageButton mImgBtnRefresh, mImgBtnSearch;

    /**
     * Visible row range used by the last timer request; the scroll-idle handler compares it with
     * the current range to avoid asking again for unchanged rows.
     */
    private int mStartNum = 0;
    private int mEndNum = 0;

    /** 列表滚动状态 */
    private int mScrollState = 0;

    /** 询价器间隔时间 */
    private int mAskDataForTimeSpace = 0;

    /** 当前交易模式 */
    private int mCurModeType = -1;

    /**
     * Bound to the Looper of the thread that constructs the fragment; it schedules
     * mAskDataOnTimerRunnable.
     */
    private Handler mHandler = new Handler();

    /** 行情适配的实体集合 */
    private List<MyCommodityQuote> mAdapterList;

    /** 市场名称缓存 */
    private Map<String, String> mNameCache;

    /** 市场切换类别 */
    private MarketTypeRadioGroup mRgMarketType;

    /**
     * Gets the service and the preferences before onCreateView needs them; the name cache falls
     * back to an empty map so the adapter is never handed null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mConnectionService = QuotationConnectionService.getInstance();
        mShareUtil = new SharedPreferenceUtils(activity);

        // 获取自选的市场名称缓存
        mNameCache = MyCommodityNameUtil.getNameCacheMap(activity);
        if (mNameCache == null) {
            mNameCache = new HashMap<String, String>();
        }

        // 初始化本地自选数据（去除静态数据里不含有的市场id）
        initLocalMyCommodityData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Title background and text start from the theme resources; the start info's change info
        // overrides each one only when it is set (a nonzero color id or a non-empty string).
        int cityColorId = R.color.hq_theme_color;
        QuotationStartInfoVO.ChangeInfo cityInfo = QuotationManager.getInstance().getQuotationStartInfo().getChangeInfo();
        String title = getString(R.string.hq_my_commodity);

        if (cityInfo != null) {
            if (cityInfo.titleBg != 0) {
                cityColorId = cityInfo.titleBg;
            }

            if (!TextUtils.isEmpty(cityInfo.titleStr)) {
                title = cityInfo.titleStr;
            }
        }

        View view = inflater.inflate(R.layout.hq_fragment_my_commodity, container, false);
        LinearLayout titleLayout = (LinearLayout) view.findViewById(R.id.title_layout);

        // 标题按钮
        mTvEdit = (TextView) view.findViewById(R.id.tv_mycommodity_edit);
        mImgBtnRefresh = (ImageButton) view.findViewById(R.id.imgBtn_mycommodity_refresh);
        mImgBtnSearch = (ImageButton) view.findViewById(R.id.imgBtn_mycommodity_search);

        mTvEdit.setOnClickListener(this);
        mImgBtnRefresh.setOnClickListener(this);
        mImgBtnSearch.setOnClickListener(this);

        mRgMarketType = (MarketTypeRadioGroup) view.findViewById(R.id.rg_mycommodity_mode);
        mRgMarketType.setmOnTypeCheckedChangedListener(onTypeChangedListener);

        mMyCommodityView = (MyCommodityView) view.findViewById(R.id.myCommodityView);
        mQuotationListView = mMyCommodityView.getQuotationListView();
        mQuotationListView.setOnItemClickListener(onItemClickListener);
        // The adapter is given the name cache and the service's property table, which
        // getCommodityData fills in as property requests are answered.
        mMyCommodityAdapter = new MyCommodityAdapter(mContext, mNameCache);
        mMyCommodityAdapter.setCommodityTable(mConnectionService.getCommodityPropertyTable());
        mMyCommodityView.addOnCustomScrollListener(onListScrollListener);
        mMyCommodityView.setAdapter(mMyCommodityAdapter);

        // The floating market view is enabled only when more than one market is configured.
        boolean isSingleMarket = QuotationManager.getInstance().getQuotationStartInfo().isSingleMarket();
        mMyCommodityView.enableFloatView(!isSingleMarket);

        // 配置属性里的市场模式
        int[] marketTypes = QuotationManager.getInstance().getQuotationStartInfo().getTradeTypes();

        // One SortType per configured trade type, in whatever default state its constructor sets.
        mSortTypes = new SparseArray<SortType>();
        for (int i = 0; i < marketTypes.length; i++) {
            mSortTypes.put(marketTypes[i], new SortType());
        }
        // The title string is passed with the types; with a single type a 30dp left padding is
        // applied below.
        mRgMarketType.setMarketTypes(marketTypes, title);
        // 只有一种模式时，左侧留出间距
        if (marketTypes.length == 1) {
            mRgMarketType.setPadding(DisplayUtil.dip2px(mContext, 30), 0, 0, 0);
        } else {
            mRgMarketType.setPadding(0, 0, 0, 0);
        }
        titleLayout.setBackgroundResource(cityColorId);
        // 设置标题
        initColumnTitle(marketTypes[0]);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 注册行情监听
        mConnectionService.registerQuotationReceiveListener(quotationListener);

        // 设置单选按钮选中状态
        if (mRgMarketType.getChildCount() > 0) {
            RadioButton firstBtn = (RadioButton) mRgMarketType.getChildAt(0);
            firstBtn.setChecked(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // 取消注册行情监听
        mConnectionService.unregisterQuotationReceiveListener(quotationListener);

        // 保存自选的市场名称缓存
        MyCommodityNameUtil.setNameCacheMap(mContext, mNameCache);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Hiding stops the timer. Showing again first checks whether onItemClick recorded page 7
        // as the jump target, and if so reopens the detail page for the recorded market and
        // commodity before redrawing and restarting requests.
        if (hidden) {
            stopRequestRunnable();
        } else {
            QuotationManager quotationManager = QuotationManager.getInstance();
            int detailPageType = quotationManager.getJumpToDetailPage();

            if (detailPageType == 7) {
                String marketID = quotationManager.getJumpMarketId();
                String commodityID = quotationManager.getJumpCommodityId();
                // With either id missing the method returns early, so neither the theme refresh
                // nor the request restart happens on this show.
                if (TextUtils.isEmpty(marketID) || TextUtils.isEmpty(commodityID)) {
                    return;
                }
                Bundle bundle = CommodityDetailActivity.getIntentBundle(
                        7, marketID, commodityID, E_KLineOrMin.MINLINE);

                Intent intent = new Intent(mContext, CommodityDetailActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);

                // Zero animation resources make the reopened detail page appear without a
                // transition.
                getActivity().overridePendingTransition(0, 0);
            }

            mMyCommodityView.refreshTheme();
            startRequestRunnable();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // A hidden fragment does not restart requests here; onHiddenChanged does it when it is
        // shown.
        if (!isHidden()) {
            mMyCommodityView.refreshTheme();
            startRequestRunnable();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stopping also hands page 7 back to -100 so the service stops real-time updates for this
        // page.
        stopRequestRunnable();
    }

    /** 初始化自选标题栏 */
    private void initColumnTitle(int marketType) {
        // Picks the column tag set by trade type: 3, 1 and 4 each have their own set and any other
        // value uses the multi-quote set. The column whose tag equals the stored sort tag gets an
        // arrow, ↑ for sequence 0 and ↓ for 1. Each header TextView is tagged with its column tag
        // so onTitleClickListener can read it, and the adapter is given the same array so cells
        // line up with headers.
        SortType sortType = mSortTypes.get(marketType);

        int[] columnTitle;
        switch (marketType) {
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

        RowView titleView = mMyCommodityView.getTitleView();
        titleView.setHeadText(getString(R.string.hq_name_and_code), "");
        titleView.setColumnCount(columnTitle.length);
        // The maximum size is given in pixels from a 15dp conversion, while the text size itself
        // is set in dip units.
        titleView.getNameView().setMaxTextSize(DisplayUtil.dip2px(mContext, 15));
        titleView.getNameView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, TITLE_TEXT_SIZE);
        for (int i = 0; i < columnTitle.length; i++) {
            String columnName = getString(TitleTagVO.getResByTag(columnTitle[i], marketType));

            // Example: with sort tag equal to this column and sequence 1, a column named "Price"
            // is shown as "Price↓".
            if (columnTitle[i] == sortType.mSortTag) {
                if (sortType.mSequenceType == 0) {
                    columnName = columnName + "↑";
                } else if (sortType.mSequenceType == 1) {
                    columnName = columnName + "↓";
                }
            }

            TextView tvTitle = titleView.getColumnTextView(i);
            tvTitle.setTag(columnTitle[i]);
            tvTitle.setOnClickListener(onTitleClickListener);
            tvTitle.setText(columnName);
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TITLE_TEXT_SIZE);
        }
        mMyCommodityAdapter.setColumnTagArrays(columnTitle);
    }

    /** 获取本地存储的自选品种数据 */
    private void initLocalMyCommodityData() {
        // Nothing saved means mLocalList stays null, and refreshMyCommodityData then returns
        // without building rows.
        List<MyCommodityVO> list = mShareUtil.getMyCommodityVOList();
        if (list == null) {
            return;
        }

        boolean hasChanged = false;
        // 去除静态数据里不含有的市场id
        QuotationManager manager = QuotationManager.getInstance();
        for (MyCommodityVO vo : list) {
            List<MyCommodityMarket> marketList = vo.marketList;
            if (marketList == null) {
                continue;
            }

            // Iterator.remove is used because removing through the list while a for-each loop
            // walks it throws ConcurrentModificationException.
            Iterator<MyCommodityMarket> it = marketList.iterator();
            while (it.hasNext()) {
                MyCommodityMarket market = it.next();
                if (manager.getMarketInfoById(market.marketId) == null) {
                    it.remove();
                    hasChanged = true;
                }
            }
        }

        // 处理好的数据重新保存
        if (hasChanged) {
            mShareUtil.setMyCommodityVOList(list);
        }

        mLocalList = list;
    }

    /** 取出本地自选列表数据并刷新界面 */
    private void refreshMyCommodityData(int tradeType, boolean getCommodityProperty) {
        // Builds mAdapterList from the saved markets of tradeType. Each commodity reuses the quote
        // cached in the service's map or gets an empty placeholder that is cached there. Each
        // market's rows are sorted on their own and, for multi-market setups, preceded by a header
        // row. Example: market A with 2 commodities and B with 1 gives 5 rows: header A, a1, a2,
        // header B, b1.
        Map<String, MarketDataVO> marketDataTable = mConnectionService.getMarketDataTable();
        Map<CommodityInfo, MyCommodityQuote> myCommodityMap = mConnectionService.getMyCommodityMap();

        // An empty or missing local list returns before mAdapterList is replaced, so the previous
        // rows stay on screen.
        if (mLocalList == null || mLocalList.isEmpty()) {
            return;
        }

        List<MyCommodityMarket> marketList = null;
        // The loop does not break, so if several entries share the trade type the last one is
        // used.
        for (MyCommodityVO item : mLocalList) {
            if (item.getTradeType() == tradeType) { // 取出当前模式的市场列表
                marketList = item.marketList;
            }
        }

        mAdapterList = new ArrayList<MyCommodityQuote>();
        // Sort state comes from mCurModeType rather than tradeType; every caller passes
        // mCurModeType.
        SortType sortType = mSortTypes.get(mCurModeType);
        boolean showMarketLine = !QuotationManager.getInstance().getQuotationStartInfo().isSingleMarket();
        ComparatorMyCommodity comparator = new ComparatorMyCommodity(sortType.mSortType, sortType.mSequenceType);
        if (marketList != null) {
            for (MyCommodityMarket marketItem : marketList) {
                List<String> commodityIdentityList = marketItem.commodityIdList;
                String marketID = marketItem.marketId;
                if (commodityIdentityList == null) {
                    continue;
                }

                MarketDataVO marketData = marketDataTable.get(marketID);
                // "--" is the name shown when the service has no market data for the id yet.
                String marketName = "--";
                if (marketData != null) {
                    marketName = marketData.marketName;
                }

                List<MyCommodityQuote> commodityQuotesList = new ArrayList<MyCommodityQuote>();
                for (String commodityID : commodityIdentityList) {
                    CommodityInfo commodity = new CommodityInfo(marketID, commodityID);
                    MyCommodityQuote quote = myCommodityMap.get(commodity);
                    if (quote == null) {
                        quote = new MyCommodityQuote();
                        quote.marketID = marketID;
                        quote.commodityID = commodityID;

                        // 缓存起来
                        myCommodityMap.put(commodity, quote);
                    }
                    // The market name is set again on every rebuild, including on quotes reused
                    // from the cache.
                    quote.marketName = marketName;

                    commodityQuotesList.add(quote);
                }

                // A market with no commodities gets no header row.
                if (commodityQuotesList.size() > 0) {
                    // 排序
                    if (sortType.mSortType >= 0) {
                        Collections.sort(commodityQuotesList, comparator);
                    }

                    // 当显示多个市场时增加市场名称线
                    if (showMarketLine) {
                        MyCommodityQuote tempQuote = new MyCommodityQuote();
                        tempQuote.marketID = marketID;
                        tempQuote.isMarketLine = true;// 设置为市场名称隔断线
                        tempQuote.marketName = marketName;

                        mAdapterList.add(tempQuote);
                    }
                    mAdapterList.addAll(commodityQuotesList);
                }
            }
        }

        // A one-shot layout listener: once the list lays out the new rows, properties are
        // requested for the visible range and the timer runnable runs at once, which also cancels
        // and reschedules any pending run; the listener then removes itself.
        if (mAdapterList.size() > 0 && getCommodityProperty) {
            mQuotationListView.setOnCustomLayoutChangedListener(new TableListView.OnCustomLayoutChangedListener() {

                @Override
                public void onLayoutChanged() {
                    getCommodityData(mQuotationListView.getFirstVisiblePosition(),
                            mQuotationListView.getLastVisiblePosition());
                    mAskDataOnTimerRunnable.run();

                    mQuotationListView.setOnCustomLayoutChangedListener(null);
                }
            });
        }

        // The adapter always gets the new list, but redraws only when idle; during a scroll the
        // scroll-idle handler does the notifyDataSetChanged instead.
        mMyCommodityAdapter.setMyCommodityList(mAdapterList);

        if (mScrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            mMyCommodityAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Refresh clears the rows so startRequestRunnable takes its rebuild path (titles plus a
        // full quote request). Search opens with page type 7 and edit opens for the current mode.
        int id = v.getId();

        if (id == R.id.imgBtn_mycommodity_refresh) {
            if (mAdapterList != null) mAdapterList.clear();
            startRequestRunnable();
        } else if (id == R.id.imgBtn_mycommodity_search) {
            Intent jumpIntent = CommoditySearchActivity.getStartIntent(mContext, 7);
            startActivity(jumpIntent);
        } else if (id == R.id.tv_mycommodity_edit) {
            Intent jumpIntent = MyCommodityEditActivity.getStartIntent(mContext, mCurModeType);
            startActivity(jumpIntent);
        }
    }

    /** 取出缓存的商品静态信息，如果没有直接请求获取 */
    private void getCommodityData(int start, int end) {
        // Walks the inclusive range start..end, clamped to the row count, skips header rows, and
        // asks for properties only for commodities missing from the service's property table.
        // Example: range 0..10 over 5 rows checks rows 0 to 4.
        if (mAdapterList == null || end < start) return;

        if (start >= mAdapterList.size()) return;

        Hashtable<CommodityInfo, CommodityPropertyResponseVO.CommodityProperty> propertyTable = mConnectionService.getCommodityPropertyTable();
        for (int i = start; i <= end; i++) {
            if (i >= mAdapterList.size()) {
                break;
            }

            MyCommodityQuote quote = mAdapterList.get(i);
            if (quote.isMarketLine) {
                continue;
            }

            CommodityInfo info = new CommodityInfo(quote.marketID, quote.commodityID);
            CommodityPropertyResponseVO.CommodityProperty property = propertyTable.get(info);
            if (property == null) {
                CommodityPropertyRequestVO request = new CommodityPropertyRequestVO();
                request.marketID = info.marketID;
                request.commodityID = info.commodityID;
                // Date and time are sent as 0 on every property request.
                request.date = 0;
                request.time = 0;

                mConnectionService.askForData(request);
            }
        }
    }

    /** 获取当前模式下的所有品种行情数据 */
    private void getAllQuoteData(int tradeType) {
        // Reads the list from preferences rather than mLocalList and sends one request holding
        // every commodity of the first entry whose trade type matches. Entries with an empty
        // market id or null id list, and null commodity ids, are skipped; the break stops the
        // search after that first entry.
        List<MyCommodityVO> temp = mShareUtil.getMyCommodityVOList();
        if (temp == null || temp.isEmpty()) {
            return;
        }

        MyCommodityRequestVO request = new MyCommodityRequestVO();
        for (MyCommodityVO item : temp) {
            if (item.getTradeType() != tradeType) {
                continue;
            }

            if (item.marketList == null) {
                continue;
            }

            for (MyCommodityMarket marketItem : item.marketList) {
                String marketId = marketItem.marketId;
                List<String> commodityIdentityList = marketItem.commodityIdList;
                if (TextUtils.isEmpty(marketId) || commodityIdentityList == null) {
                    continue;
                }

                for (String commodityId : commodityIdentityList) {
                    if (commodityId != null) {
                        request.myCommodityList.add(new CommodityInfo(marketId, commodityId));
                    }
                }
            }

            // 请求数据
            if (request.myCommodityList != null && request.myCommodityList.size() > 0) {
                mConnectionService.askForData(request);
            }
            break;
        }

    }

    /** 刷新某条行情 */
    private void receiveMyCommodityResponse(MyCommodityResponseVO vo) {
        // Stores each received quote in the service's shared quote map under a CommodityInfo built
        // from its market and commodity ids, the same key refreshMyCommodityData looks up, so
        // placeholders are replaced by live quotes. Rows are rebuilt without property requests,
        // and not at all before the list exists or while it scrolls horizontally;
        // onHorizontalScrollStop redraws afterwards.
        List<MyCommodityQuote> list = vo.myCommodityList;
        if (list.size() == 0) {
            return;
        }

        Hashtable<CommodityInfo, MyCommodityQuote> quoteTable = mConnectionService.getMyCommodityMap();
        for (int i = 0; i < list.size(); i++) {
            MyCommodityQuote quote = list.get(i);
            CommodityInfo identity = new CommodityInfo(quote.marketID, quote.commodityID);
            quoteTable.put(identity, quote);
        }

        if (mAdapterList == null || mMyCommodityView.getQuotationListView().isHorizontalScrolling()) {
            return;
        }

        refreshMyCommodityData(mCurModeType, false);
    }

    /**
     * Works only while visible. A positive interval from preferences means timed polling, so the
     * service page is set to -100. With no rows yet, titles are rebuilt and a full quote request
     * is sent. The local list is reloaded from preferences each time so saved changes appear, and
     * removeCallbacks before post keeps only one timer chain running.
     */
    private void startRequestRunnable() {
        if (isVisible()) {
            mAskDataForTimeSpace = mShareUtil.getAskDataForTimeSpace();
            if (mAskDataForTimeSpace > 0) {// 大于0为定时询价需要使请求线程暂停，小于等于0时为实时询价无需请求线程暂停
                mConnectionService.setCurPage(-100);
            }
            if (mAdapterList == null || mAdapterList.isEmpty()) {
                initColumnTitle(mCurModeType);
                // 获取本地自选数据
                getAllQuoteData(mCurModeType);
            }

            // 获取自选列表
            mLocalList = mShareUtil.getMyCommodityVOList();
            refreshMyCommodityData(mCurModeType, true);
            mHandler.removeCallbacks(mAskDataOnTimerRunnable);
            mHandler.post(mAskDataOnTimerRunnable);
        }
    }

    /**
     * The page is reset only when the service is still on this page (7), so a page set by another
     * screen is left alone.
     */
    private void stopRequestRunnable() {
        mHandler.removeCallbacks(mAskDataOnTimerRunnable);
        if (mConnectionService.getCurPage() == 7) {
            mConnectionService.setCurPage(-100);
        }
    }

    /**
     * 标题的单击事件监听器
     */
    View.OnClickListener onTitleClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Headers with no tag are ignored, as is tag 121. A negative sort type from
            // getSortTypeByTag means the column is not sortable. Clicking the current sort column
            // flips between 0 and 1; a new column starts at 0. The titles are then redrawn with
            // the arrow, the rows rebuilt and the list moved to the top.
            if (v.getTag() == null) {
                return;
            }

            // The tag set in initColumnTitle is an Integer, so it is parsed back through its
            // string form.
            int tag = Integer.parseInt(v.getTag().toString());
            if (tag == 121) {
                return;
            }

            byte sortType = TitleTagVO.getSortTypeByTag(tag);
            if (sortType >= 0) {
                SortType temp = mSortTypes.get(mCurModeType);
                if (sortType == temp.mSortType) { // 同一标题，切换升序和降序排列
                    if (temp.mSequenceType == 0) {
                        temp.mSequenceType = 1;
                    } else {
                        temp.mSequenceType = 0;
                    }
                } else { // 标题切换，重设排序序列
                    temp.mSortType = sortType;
                    temp.mSortTag = tag;
                    temp.mSequenceType = 0;
                }

                // 初始化标题栏
                initColumnTitle(mCurModeType);
                refreshMyCommodityData(mCurModeType, true);
                mQuotationListView.setSelection(0);// 移动到第一个
            }
        }
    };

    /** 列表滚动监听 */
    TableListView.OnCustomScrollListener onListScrollListener = new TableListView.OnCustomScrollListener() {

        // The new state is stored first because the timer runnable only sends requests when the
        // state is idle. On idle, an unchanged visible range returns early; otherwise run()
        // updates mStartNum and mEndNum before getCommodityData uses them, then the redraw skipped
        // during scrolling is done.
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            mScrollState = scrollState;

            if (mScrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                GnntLog.i(TAG, "first-" + mStartNum + " --- last- " + mEndNum);
                if (mStartNum == mQuotationListView.getFirstVisiblePosition()
                        && mEndNum == mQuotationListView.getLastVisiblePosition()) {
                    return;
                }

                mAskDataOnTimerRunnable.run();
                getCommodityData(mStartNum, mEndNum);
                mMyCommodityAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

        @Override
        public void onHorizontalScrollStop() {
            mMyCommodityAdapter.notifyDataSetChanged();
        }

        @Override
        public void onHorizontalScroll(int distanceX) {

        }
    };

    /**
     * Cancels its own pending run first so direct calls and scheduled calls never stack. It
     * requests quotes for the visible non-header rows only when rows exist, the fragment is
     * visible and the list is idle. Example: rows header, a1, a2, header, b1 visible 0..4 request
     * a1, a2 and b1.
     */
    private Runnable mAskDataOnTimerRunnable = new Runnable() {

        @Override
        public void run() {
            mHandler.removeCallbacks(mAskDataOnTimerRunnable);

            if (mAdapterList != null && !mAdapterList.isEmpty() && isVisible() && mScrollState == OnScrollListener.SCROLL_STATE_IDLE) {

                mStartNum = mQuotationListView.getFirstVisiblePosition();
                mEndNum = mQuotationListView.getLastVisiblePosition();
                // The visible positions are -1 (AdapterView.INVALID_POSITION) before the list has
                // laid out, which this check rejects.
                if (mStartNum >= 0 && mEndNum >= mStartNum) {
                    GnntLog.i(TAG, "request start " + mStartNum + " - end " + mEndNum);

                    MyCommodityRequestVO temp = new MyCommodityRequestVO();
                    for (int i = mStartNum; i <= mEndNum; i++) {
                        if (i < mAdapterList.size()) {

                            MyCommodityQuote quoteVO = mAdapterList.get(i);
                            if (!quoteVO.isMarketLine) {
                                CommodityInfo commodity = new CommodityInfo(quoteVO.marketID, quoteVO.commodityID);
                                temp.myCommodityList.add(commodity);
                            }
                        }
                    }

                    mConnectionService.askForData(temp);
                }
            }

            // A positive interval other than Integer.MAX_VALUE reschedules after that many
            // milliseconds; zero or less switches the service to real-time page 7 without
            // rescheduling; Integer.MAX_VALUE does neither, so polling ends after this run.
            if (mAskDataForTimeSpace > 0 && mAskDataForTimeSpace != Integer.MAX_VALUE) {
                mHandler.postDelayed(mAskDataOnTimerRunnable, mAskDataForTimeSpace);
            } else if (mAskDataForTimeSpace <= 0) {// 大于0为定时询价需要使请求线程暂停，小于等于0时为实时询价无需请求线程暂停
                mConnectionService.setCurPage(7);
            }
        }
    };

    /** 行情数据监听器 */
    QuotationConnectionService.OnQuotationReceiveListener quotationListener = new QuotationConnectionService.OnQuotationReceiveListener() {

        @Override
        public void onReceive(ResponseVO response) {
            // Protocol 19 quotes are stored even when the fragment is hidden, so the shared quote
            // map stays current. Other protocols are handled only while resumed and visible: 1
            // restarts requests and 3 redraws the rows, then requests properties for the last
            // range after 500 ms.
            if (response.getProtocolName() == 19) {
                receiveMyCommodityResponse((MyCommodityResponseVO) response);
            }

            if (isResumed() && isVisible()) {
                switch (response.getProtocolName()) {
                    case 1:
                        if (isResumed()) {
                            startRequestRunnable();
                        }
                        break;

                    case 3:
                        if (mMyCommodityAdapter != null) {
                            mMyCommodityAdapter.notifyDataSetChanged();
                            mHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    getCommodityData(mStartNum, mEndNum);
                                }
                            }, 500);
                        }
                        break;
                }
            }
        }
    };

    /** 选中市场监听 */
    MarketTypeRadioGroup.OnTypeCheckedChangeListener onTypeChangedListener = new MarketTypeRadioGroup.OnTypeCheckedChangeListener() {

        @Override
        public void onTypeCheckedChange(int marketType) {
            // 当前模式
            mCurModeType = marketType;

            initColumnTitle(mCurModeType);
            getAllQuoteData(mCurModeType);
            refreshMyCommodityData(mCurModeType, true);
            // Scroll status is restored after the rows for the new mode are in place.
            mMyCommodityView.restoreScrollStatus();
        }
    };

    /** 选中自选某个品种 */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes mAdapterList directly, so header rows are found and ignored
            // here.
            MyCommodityQuote quote = mAdapterList.get(position);
            // 市场名称栏
            if (quote.isMarketLine) {
                return;
            }

            String marketId = quote.marketID;
            String commodityId = quote.commodityID;
            int pageType = 7;
            Bundle bundle = CommodityDetailActivity.getIntentBundle(pageType, marketId, commodityId,
                    E_KLineOrMin.MINLINE);

            Intent intent = new Intent(mContext, CommodityDetailActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);

            // The jump target is recorded after starting the detail page; onHiddenChanged reads it
            // to reopen that page when the fragment is shown again.
            QuotationManager quotationManager = QuotationManager.getInstance();
            quotationManager.setJumpToDetailPage(7);
            quotationManager.setJumpMarketId(marketId);
            quotationManager.setJumpCommodityId(commodityId);
        }
    };

    /** 自选品种排序 */
    public class ComparatorMyCommodity implements Comparator<MyCommodityQuote> {

        /**
         * 0-升序，1-降序
         */
        private byte isDescend = 0;
        /**
         * Selects which quote field compare uses; the values are the cases handled in compare.
         */
        private byte sortType = 0;

        public ComparatorMyCommodity(byte sortType, byte isDescend) {
            this.sortType = sortType;
            this.isDescend = isDescend;
        }

        public int compare(MyCommodityQuote commodity1, MyCommodityQuote commodity2) {
            int mark = 1;
            switch (sortType) {
                case 0:
                    mark = commodity1.commodityID.compareTo(commodity2.commodityID);
                    break;
                case 1:
                    if (commodity1.curPrice < commodity2.curPrice) {
                        mark = -1;
                    } else if (commodity1.curPrice > commodity2.curPrice) {
                        mark = 1;
                    } else {
                        mark = 0;
                    }
                    break;

                case 2:
                    float tempCommodity1 = 0;
                    float tempCommodity2 = 0;
                    if (commodity1.yesterBalancePrice > 0 && commodity1.curPrice > 0) {
                        tempCommodity1 = commodity1.curPrice - commodity1.yesterBalancePrice;
                    }
                    if (commodity2.yesterBalancePrice > 0 && commodity2.curPrice > 0) {
                        tempCommodity2 = commodity2.curPrice - commodity2.yesterBalancePrice;
                    }

                    if (tempCommodity1 < tempCommodity2) {
                        mark = -1;
                    } else if (tempCommodity1 > tempCommodity2) {
                        mark = 1;
                    } else {
                        mark = 0;
                    }
                    break;
                case 3:
                    tempCommodity1 = 0;
                    tempCommodity2 = 0;
                    if (commodity1.yesterBalancePrice == 0) {
                        tempCommodity1 = 0;
                    } else {
                        // Example: current 105 and yesterday 100 give 5.0, current 98 gives -2.0,
                        // so ascending order puts the -2.0 row first.
                        tempCommodity1 = (commodity1.curPrice - commodity1.yesterBalancePrice)
                                / commodity1.yesterBalancePrice * 100;
                    }

                    if (commodity2.yesterBalancePrice == 0) {
                        tempCommodity2 = 0;
                    } else {
                        tempCommodity2 = (commodity2.curPrice - commodity2.yesterBalancePrice)
                                / commodity2.yesterBalancePrice * 100;
                    }

                    if (tempCommodity1 < tempCommodity2) {
                        mark = -1;
                    } else if (tempCommodity1 > tempCommodity2) {
                        mark = 1;
                    } else {
                        mark = 0;
                    }
                    break;
                case 5:
                    if (commodity1.amountRate < commodity2.amountRate) {
                        mark = -1;
                    } else if (commodity1.amountRate > commodity2.amountRate) {
                        mark = 1;
                    } else {
                        mark = 0;
                    }
                    break;
                case 9:
                    if (commodity1.totalAmount < commodity2.totalAmount) {
                        mark = -1;
                    } else if (commodity1.totalAmount > commodity2.totalAmount) {
                        mark = 1;
                    } else {
                        mark = 0;
                    }
                    break;
                case 6:
                    if (commodity1.totalMoney < commodity2.totalMoney) {
                        mark = -1;
                    } else if (commodity1.totalMoney > commodity2.totalMoney) {
                        mark = 1;
                    } else {
                        mark = 0;
                    }
                    break;
                case 7:
                    if (commodity1.consignRate < commodity2.consignRate) {
                        mark = -1;
                    } else if (commodity1.consignRate > commodity2.consignRate) {
                        mark = 1;
                    } else {
                        mark = 0;
                    }
                    break;
                default:
                    mark = 0;
                    break;
            }

            // Only 0 keeps ascending order; any other value negates the result and reverses it.
            if (this.isDescend == 0) {
                return mark;
            }

            return 0 - mark;
        }
    }

}
