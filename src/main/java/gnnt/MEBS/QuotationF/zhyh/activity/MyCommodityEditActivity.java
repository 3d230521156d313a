/*
 * Lets the user edit the saved watchlist for one trade type, shown as commodities grouped by
 * market in a drag-sort list. The list can be reordered within a market, have items removed, or
 * have a market moved to the top. The watchlist is read from shared preferences into mLocalList
 * and edited in place. Each edit rebuilds mAdapterList from that list, merging in quote objects
 * held by the shared connection service, then asks the service for properties of the visible rows
 * that lack them. Pressing back writes the edited list out again.
 */
package gnnt.MEBS.QuotationF.zhyh.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import gnnt.MEBS.InteractionInterfaces.zhyh.vo.QuotationStartInfoVO;
import gnnt.MEBS.QuotationF.zhyh.QuotationManager;
import gnnt.MEBS.QuotationF.zhyh.R;
import gnnt.MEBS.QuotationF.zhyh.RHColor;
import gnnt.MEBS.QuotationF.zhyh.adapter.MyCommodityEditAdapter;
import gnnt.MEBS.QuotationF.zhyh.service.QuotationConnectionService;
import gnnt.MEBS.QuotationF.zhyh.utils.SharedPreferenceUtils;
import gnnt.MEBS.QuotationF.zhyh.view.CustomDragListView;
import gnnt.MEBS.QuotationF.zhyh.view.MarketTypeRadioGroup;
import gnnt.MEBS.QuotationF.zhyh.vo.CommodityInfo;
import gnnt.MEBS.QuotationF.zhyh.vo.MarketDataVO;
import gnnt.MEBS.QuotationF.zhyh.vo.MyCommodityVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.CommodityPropertyRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.CommodityPropertyResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.MyCommodityResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.ResponseVO;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 自选编辑界面
 */
public class MyCommodityEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra holding the trade type to open on; onCreate falls back to -1 when it is absent.
     */
    public static final String EXTRA_TYPE = "type";

    private SharedPreferenceUtils mShareUtil;
    private ImageButton mImgBtnBack;
    private MarketTypeRadioGroup mRgMarketType;
    private CustomDragListView mDragListView;
    /**
     * Latest scroll state reported by the list; it is updated on every state change.
     */
    private int mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    private MyCommodityEditAdapter mMyCommodityAdapter;
    private QuotationConnectionService mConnectionService;
    //数据源(本地自选数据)
    private List<MyCommodityVO> mLocalList;
    //适配器列表
    private List<MyCommodityResponseVO.MyCommodityQuote> mAdapterList;
    //当前模式
    private int mCurModeType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hq_activity_my_commodity_edit);

        mShareUtil = new SharedPreferenceUtils(this);
        mConnectionService = QuotationConnectionService.getInstance();
        // Registered here and unregistered in onDestroy, so quotation pushes only reach this
        // screen while it exists.
        mConnectionService.registerQuotationReceiveListener(quotationListener);
        //本地自选数据
        mLocalList = mShareUtil.getMyCommodityVOList();

        // The type-change listener that builds the list, and the list view it fills, are both set
        // in initView, so initView must run before any type is checked below.
        initView();
        int[] type = QuotationManager.getInstance().getQuotationStartInfo().getTradeTypes();
        mRgMarketType.setMarketTypes(type, R.string.hq_my_commodity_edit);

        // A missing extra gives -1; checkRadioByType receives that value unchanged.
        int startType = getIntent().getIntExtra(EXTRA_TYPE, -1);
        mRgMarketType.checkRadioByType(startType);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // The service is a shared instance, so the listener must be removed here; otherwise it
        // keeps a reference to this destroyed activity.
        if (mConnectionService != null) {
            mConnectionService.unregisterQuotationReceiveListener(quotationListener);
        }
        super.onDestroy();
    }

    private void initView() {
        View titleLayout = findViewById(R.id.title_layout);
        QuotationStartInfoVO.ChangeInfo changeInfo = QuotationManager.getInstance().getQuotationStartInfo().getChangeInfo();
        // The layout's default title background is replaced only when the start info supplies a
        // non-zero resource id.
        if (changeInfo != null && changeInfo.titleBg != 0) {
            titleLayout.setBackgroundResource(changeInfo.titleBg);
        }
        // List background and divider colours come from the colour style stored in preferences.
        int currentStyle = new SharedPreferenceUtils(this).getColorStyle();
        RHColor rhColor = new RHColor(currentStyle);
        mImgBtnBack = (ImageButton) findViewById(R.id.imgBtn_back);
        mRgMarketType = (MarketTypeRadioGroup) findViewById(R.id.rg_myCommodity_edit_mode);
        mDragListView = (CustomDragListView) findViewById(R.id.dragLv_edit);
        mRgMarketType.setmOnTypeCheckedChangedListener(onTypeChangedListener);
        mImgBtnBack.setOnClickListener(this);
        mDragListView.setOnScrollListener(onListScrollListener);
        mDragListView.setDropListener(onDropListener);
        mDragListView.setBackgroundColor(rhColor.clBackGround);
        mDragListView.setDivider(new ColorDrawable(rhColor.clDivider_list));
        // A 0.5 dp divider is converted to pixels for this device.
        mDragListView.setDividerHeight(DisplayUtil.dip2px(this, 0.5f));
    }

    MarketTypeRadioGroup.OnTypeCheckedChangeListener onTypeChangedListener = new MarketTypeRadioGroup
            .OnTypeCheckedChangeListener() {

        @Override
        public void onTypeCheckedChange(int mode) {
            // The chosen type is stored first, because the drop, remove and sticky handlers all
            // use mCurModeType to find the matching entry in mLocalList. The rebuild passes true
            // so property requests are sent after the next layout.
            mCurModeType = mode;
            initMyCommodityData(mCurModeType, true);
        }
    };

    QuotationConnectionService.OnQuotationReceiveListener quotationListener = new
            QuotationConnectionService.OnQuotationReceiveListener() {

        @Override
        public void onReceive(ResponseVO response) {
            byte protocalName = response.getProtocolName();
            // Protocol 1 reloads the list only while it is still null or empty, which covers a
            // first build that returned early for lack of market data. Protocol 3 just redraws the
            // rows with the updated quotes.
            switch (protocalName) {
                case 1:
                    //列表还没有数据时重新加载自选数据
                    if (mAdapterList == null || mAdapterList.isEmpty()) {
                        initMyCommodityData(mCurModeType, false);
                    }
                    break;
                case 3:
                    if (mMyCommodityAdapter != null) mMyCommodityAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    DragSortListView.RemoveListener onCommodityRemoveListener = new DragSortListView.RemoveListener() {

        @Override
        public void remove(int which) {
            // The index `which` refers to mAdapterList, so the quote is read before the list is
            // rebuilt. Rebuilding replaces the list and shifts later positions.
            showToast(R.string.hq_delete_success);
            MyCommodityResponseVO.MyCommodityQuote commodityQuote = mAdapterList.get(which);
            String market = commodityQuote.marketID;
            String commodityId = commodityQuote.commodityID;
            deleteCommodity(market, commodityId);
            // Rebuilds without the one-shot layout hook; visible properties are requested directly
            // on the next line.
            initMyCommodityData(mCurModeType, false);
            getCommodityData(mDragListView.getFirstVisiblePosition(), mDragListView.getLastVisiblePosition());
        }
    };

    /**
     * Builds mAdapterList for one trade type from mLocalList. It creates the adapter on the first
     * call and then hands the new list to it. When isUpdate is true and rows exist, properties for
     * the visible rows are requested after the next layout pass.
     */
    private void initMyCommodityData(int tradeType, boolean isUpdate) {
        if (mConnectionService == null) return;
        // The adapter, remove listener and drag controller are set up once, on the first call that
        // passes the service check.
        if (mMyCommodityAdapter == null) {
            mMyCommodityAdapter = new MyCommodityEditAdapter(this);
            mMyCommodityAdapter.setOnMyCommodityEditListener(onMyCommodityEditListener);
            mMyCommodityAdapter.setCommodityTable(mConnectionService.getCommodityPropertyTable());
            mDragListView.setAdapter(mMyCommodityAdapter);
            mDragListView.setRemoveListener(onCommodityRemoveListener);
            // The controller works with the adapter's view types, and it reads mAdapterList to
            // keep drags inside one market.
            SectionController controller = new SectionController(mDragListView, mMyCommodityAdapter);
            mDragListView.setFloatViewManager(controller);
        }

        boolean isSingleMarket = QuotationManager.getInstance().getQuotationStartInfo().isSingleMarket();
        Map<String, MarketDataVO> marketDataTable = mConnectionService.getMarketDataTable();
        Map<CommodityInfo, MyCommodityResponseVO.MyCommodityQuote> myCommodityTable = mConnectionService.getMyCommodityMap();
        // Both early returns leave mAdapterList and the adapter unchanged, which is null on the
        // very first call.
        if (marketDataTable == null || marketDataTable.size() <= 0) return;
        if (mLocalList == null || mLocalList.isEmpty()) return;

        List<MyCommodityVO.MyCommodityMarket> curMarketList = null;
        // The loop does not break, so if several entries share the trade type, the last one
        // supplies the markets.
        for (MyCommodityVO vo : mLocalList) {
            if (vo.getTradeType() == tradeType) {
                curMarketList = vo.marketList;
            }
        }
        // A new list is built on every call. Example: markets M1 [a,b] and M2 [c] in multi-market
        // mode give [M1 header, a, b, M2 header, c]. In single-market mode the same data gives [a,
        // b, c].
        mAdapterList = new ArrayList<MyCommodityResponseVO.MyCommodityQuote>();
        if (curMarketList != null) {
            for (MyCommodityVO.MyCommodityMarket market : curMarketList) {
                List<String> commodityIDList = market.commodityIdList;
                String marketId = market.marketId;
                // A market whose id list is null adds no rows and no header.
                if (commodityIDList != null) {
                    MarketDataVO dataVO = marketDataTable.get(marketId);
                    String marketName = "--";
                    if (dataVO != null) {
                        marketName = dataVO.marketName;
                    }
                    List<MyCommodityResponseVO.MyCommodityQuote> tmpList = new ArrayList<MyCommodityResponseVO.MyCommodityQuote>();
                    for (String commodityId : commodityIDList) {
                        CommodityInfo info = new CommodityInfo(marketId, commodityId);
                        // The service's quote map is shared. A commodity without a quote gets a
                        // placeholder that is also stored in the map, so later quote updates can
                        // fill the same object the list shows.
                        MyCommodityResponseVO.MyCommodityQuote commodityQuote = myCommodityTable.get(info);
                        if (commodityQuote == null) {
                            commodityQuote = new MyCommodityResponseVO.MyCommodityQuote();
                            commodityQuote.marketID = marketId;
                            commodityQuote.commodityID = commodityId;
                            //保存到行情表中
                            myCommodityTable.put(info, commodityQuote);
                        }
                        // The market name is reapplied on every rebuild; it falls back to "--"
                        // when the market is not in the market table.
                        commodityQuote.marketName = marketName;
                        tmpList.add(commodityQuote);
                    }

                    //多市场情况下，需要显示市场分割线
                    if (!isSingleMarket) {
                        // Header rows carry only the market id and name, plus isMarketLine;
                        // getCommodityData skips them and the drag controller uses them as bounds.
                        MyCommodityResponseVO.MyCommodityQuote logo = new MyCommodityResponseVO.MyCommodityQuote();
                        logo.marketID = marketId;
                        logo.isMarketLine = true;
                        logo.marketName = marketName;
                        mAdapterList.add(logo);
                    }
                    mAdapterList.addAll(tmpList);
                }
            }
        }

        // Row positions are only valid after the list lays out the new data, so the request waits
        // for the next layout callback.
        if (mAdapterList.size() > 0 && isUpdate) {
            mDragListView.setOnCustomLayoutChangedListener(new CustomDragListView.OnCustomLayoutChangedListener() {

                @Override
                public void onLayoutChanged() {
                    getCommodityData(mDragListView.getFirstVisiblePosition(), mDragListView.getLastVisiblePosition());
                    // The hook clears itself, so it runs once for each rebuild that set it.
                    mDragListView.setOnCustomLayoutChangedListener(null);
                }
            });
        }
        // The adapter is pointed at the new list every time, because the previous list object is
        // discarded.
        mMyCommodityAdapter.setMyCommodityList(mAdapterList);
        mMyCommodityAdapter.notifyDataSetChanged();
    }

    MyCommodityEditAdapter.OnMyCommodityEditListener onMyCommodityEditListener = new
            MyCommodityEditAdapter.OnMyCommodityEditListener() {

                @Override
                public void onMarketSticky(int pos) {
                    // The position is looked up in mAdapterList, so it refers to a header or row
                    // of the current build.
                    String marketId = mAdapterList.get(pos).marketID;
                    for (MyCommodityVO vo : mLocalList) {
                        if (vo.getTradeType() == mCurModeType) {
                            List<MyCommodityVO.MyCommodityMarket> markets = vo.marketList;
                            for (MyCommodityVO.MyCommodityMarket market : markets) {
                                if (TextUtils.equals(marketId, market.marketId)) {
                                    // The market is removed and reinserted at index 0 inside the
                                    // for-each loop, then the method returns at once. The loop
                                    // never advances after the list has changed.
                                    markets.remove(market);
                                    vo.marketList.add(0, market);
                                    initMyCommodityData(mCurModeType, true);
                                    return;
                                }
                            }
                            break;
                        }
                    }
                }
            };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgBtn_back) {
            saveMyCommodityList();
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveMyCommodityList();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    DragSortListView.DropListener onDropListener = new DragSortListView.DropListener() {

        @Override
        public void drop(int from, int to) {
            // Dropping in place changes nothing, but visible properties are still requested below.
            if (from != to) {
                MyCommodityResponseVO.MyCommodityQuote fromQuote = mAdapterList.get(from);
                MyCommodityResponseVO.MyCommodityQuote toQuote = mAdapterList.get(to);

                String marketId = fromQuote.marketID;
                String fromCommodity = fromQuote.commodityID;
                String toCommodity = toQuote.commodityID;

                for (MyCommodityVO vo : mLocalList) {
                    //找到当前模式
                    if (vo.getTradeType() == mCurModeType) {
                        //找到目标市场
                        for (MyCommodityVO.MyCommodityMarket market : vo.marketList) {
                            if (TextUtils.equals(marketId, market.marketId)) {
                                //进行分组内排序
                                List<String> commodityIDList = market.commodityIdList;
                                // The reorder applies only when both ids are in the dragged item's
                                // market list. A header target has no commodity id set, so it
                                // fails this check and nothing moves.
                                if (commodityIDList.contains(fromCommodity) && commodityIDList.contains(toCommodity)) {
                                    int fromIndex = commodityIDList.indexOf(fromCommodity);
                                    int toIndex = commodityIDList.indexOf(toCommodity);
                                    // Insert first, then remove, with the index that lies after
                                    // the insert point shifted by one. Example: [A,B,C,D], A onto
                                    // C: toIndex 2→3, add gives [A,B,C,A,D], remove(0) gives
                                    // [B,C,A,D]. Moving D onto B: fromIndex 3→4, add(1) gives
                                    // [A,D,B,C,D], remove(4) gives [A,D,B,C].
                                    if (toIndex < fromIndex) {
                                        fromIndex += 1;
                                    } else {
                                        toIndex += 1;
                                    }
                                    commodityIDList.add(toIndex, fromCommodity);
                                    commodityIDList.remove(fromIndex);
                                    // The list is rebuilt only after a real reorder, so the
                                    // adapter matches mLocalList again.
                                    initMyCommodityData(mCurModeType, true);
                                }
                                break;
                            }
                        }
                        break;
                    }
                }
            }
            getCommodityData(mDragListView.getFirstVisiblePosition(), mDragListView.getLastVisiblePosition());
        }
    };

    AbsListView.OnScrollListener onListScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Properties are requested only when scrolling stops, not on every scroll frame.
            mScrollState = scrollState;
            if (mScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                getCommodityData(view.getFirstVisiblePosition(), view.getLastVisiblePosition());
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    /**
     * Drag controller that starts drags only from commodity rows. It keeps the floating row
     * between the market headers above and below its start, so a drag cannot leave its market.
     */
    private class SectionController extends DragSortController {
        DragSortListView mDslv;
        private MyCommodityEditAdapter mAdapter;
        private int currentMarketPosition;
        private int nextMarketPosition;

        public SectionController(DragSortListView dslv, MyCommodityEditAdapter adapter) {
            // Drags start on touch down at the drag handle; swipe removal is turned off.
            super(dslv, R.id.drag_handle, DragSortController.ON_DOWN, 0);
            setRemoveEnabled(false);
            mDslv = dslv;
            mAdapter = adapter;
        }

        @Override
        public int startDragPosition(MotionEvent ev) {
            int res = super.dragHandleHitPosition(ev);
            int viewType = mAdapter.getItemViewType(res);
            // Rows of view type 0 never start a drag.
            if (viewType == 0) {
                return DragSortController.MISS;
            }
            //只有触点在列表宽度三分之一以内才能拖拽
            int screenWidth = mDslv.getWidth();
            // Example: on a 900 px wide list, only touches with x below 300 start a drag.
            if ((int) ev.getX() < screenWidth / 3) {
                return res;
            }
            return DragSortController.MISS;
        }

        int origHeight = -1;

        @Override
        public View onCreateFloatView(int position) {
            // Both bounds are reset to -1 for each new drag; -1 means there is no header on that
            // side.
            currentMarketPosition = -1;
            nextMarketPosition = -1;
            // Searches upward from the dragged row, inclusive, for the nearest header; this
            // becomes the upper bound.
            for (int i = position; i >= 0; i--) {
                if (mAdapterList.get(i).isMarketLine) {
                    currentMarketPosition = i;
                    break;
                }
            }
            // Searches downward for the next header. In single-market mode there are no headers,
            // so both bounds stay -1 and the float is not clamped.
            for (int i = position; i < mAdapterList.size(); i++) {
                if (mAdapterList.get(i).isMarketLine) {
                    nextMarketPosition = i;
                    break;
                }
            }
            return super.onCreateFloatView(position);
        }

        @Override
        public void onDragFloatView(View floatView, Point floatPoint, Point touchPoint) {
            final int first = mDslv.getFirstVisiblePosition();
            final int lvDivHeight = mDslv.getDividerHeight();
            if (origHeight == -1) {
                origHeight = floatView.getHeight();
            }

            // The float is clamped only while the header's view is on screen; getChildAt returns
            // null once it scrolls away.
            int pos = currentMarketPosition - first;
            if (currentMarketPosition != -1) {
                View v = mDslv.getChildAt(pos);
                if (v != null) {
                    int limit = v.getBottom() + lvDivHeight;
                    if (floatPoint.y < limit) floatPoint.y = limit;
                }
            }

            pos = nextMarketPosition - first;
            if (nextMarketPosition != -1) {
                View v = mDslv.getChildAt(pos);
                if (v != null) {
                    // Subtracting the float's height keeps its bottom edge above the next header's
                    // top edge.
                    int limit = v.getTop() - lvDivHeight - floatView.getHeight();
                    if (floatPoint.y > limit) floatPoint.y = limit;
                }
            }
        }
    }

    /**
     * Asks the service for the property of each commodity row in the inclusive range [first, last]
     * that has none in the service's property table yet. Replies arrive through the quotation
     * listener.
     */
    private void getCommodityData(int first, int last) {
        if (mConnectionService == null) return;
        // An empty range, a null list, or a start past the end sends nothing.
        if (mAdapterList == null || last < first || first >= mAdapterList.size()) return;
        for (int i = first; i <= last; i++) {
            // The last visible position can exceed the list size, for example when list footers
            // are counted, so the loop stops at the list end.
            if (i >= mAdapterList.size()) break;
            MyCommodityResponseVO.MyCommodityQuote commodityQuote = mAdapterList.get(i);
            if (commodityQuote.isMarketLine) continue;
            String marketId = commodityQuote.marketID;
            String commodityId = commodityQuote.commodityID;
            CommodityInfo info = new CommodityInfo(marketId, commodityId);
            CommodityPropertyResponseVO.CommodityProperty property = mConnectionService.getCommodityPropertyTable().get
                    (info);
            // Each call asks again for every visible row that is still missing a property.
            if (property == null) {
                CommodityPropertyRequestVO request = new CommodityPropertyRequestVO();
                request.marketID = info.marketID;
                request.commodityID = info.commodityID;
                // Date and time are both sent as 0.
                request.date = 0;
                request.time = 0;
                mConnectionService.askForData(request);
            }
        }
    }

    /**
     * Removes markets left with no commodities from every trade type, then writes the whole list
     * back to preferences. It runs on both back paths, just before finish.
     */
    private void saveMyCommodityList() {
        if (mLocalList == null) return;
        for (MyCommodityVO vo : mLocalList) {
            if (vo.marketList == null) continue;
            // Iterating backward lets remove(i) drop entries without skipping the one that shifts
            // into slot i.
            for (int i = vo.marketList.size() - 1; i >= 0; i--) {
                MyCommodityVO.MyCommodityMarket market = vo.marketList.get(i);
                if (market.commodityIdList == null || market.commodityIdList.isEmpty()) {
                    vo.marketList.remove(i);
                }
            }
        }
        // Nothing is written when mLocalList is null, so the stored list stays as it was.
        mShareUtil.setMyCommodityVOList(mLocalList);
    }

    /**
     * Removes one commodity from the market of the current trade type, and removes the market too
     * once it is empty. Only the first entry with a matching trade type is searched.
     */
    private void deleteCommodity(String marketId, String commodityId) {
        if (mLocalList == null) return;
        for (MyCommodityVO vo : mLocalList) {
            if (vo.getTradeType() != mCurModeType) continue;
            List<MyCommodityVO.MyCommodityMarket> markets = vo.marketList;
            // A matching entry with no markets ends the search.
            if (markets == null) break;
            for (MyCommodityVO.MyCommodityMarket market : markets) {
                if (TextUtils.equals(marketId, market.marketId)) {
                    List<String> commodities = market.commodityIdList;
                    if (commodities == null) {
                        // A market with a null id list is dropped outright. The loop breaks at
                        // once so the for-each iterator never advances after the change.
                        markets.remove(market);
                        break;
                    }
                    commodities.remove(commodityId);
                    if (commodities.isEmpty()) {
                        markets.remove(market);
                    }
                    // The return also leaves the loop right after any market removal; a missing
                    // commodity id simply leaves the list unchanged.
                    return;
                }
            }
            break;
        }
    }

    /**
     * Builds the intent that opens this screen on the given trade type.
     */
    public static Intent getStartIntent(Context context, int type) {
        Intent intent = new Intent(context, MyCommodityEditActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        return intent;
    }
}
