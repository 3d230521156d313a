/*
 * Searches the commodities of the start-info markets and toggles them in and out of favorites.
 * onCreate registers a listener with QuotationConnectionService and asks for each market's
 * properties. Replies rerun search, which filters the service's property table by the typed key.
 * mResultList and the adapter share one list, so adapter positions index mResultList directly.
 */
package gnnt.MEBS.QuotationF.zhyh.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import gnnt.MEBS.InteractionInterfaces.zhyh.FunctionKey.E_KLineOrMin;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.QuotationStartInfoVO;
import gnnt.MEBS.QuotationF.zhyh.QuotationManager;
import gnnt.MEBS.QuotationF.zhyh.R;
import gnnt.MEBS.QuotationF.zhyh.adapter.CommoditySearchAdapter;
import gnnt.MEBS.QuotationF.zhyh.service.QuotationConnectionService;
import gnnt.MEBS.QuotationF.zhyh.utils.EmojiFilter;
import gnnt.MEBS.QuotationF.zhyh.utils.SharedPreferenceUtils;
import gnnt.MEBS.QuotationF.zhyh.vo.MarketDataVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.CommodityPropertyRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.CommodityPropertyResponseVO.CommodityProperty;
import gnnt.MEBS.QuotationF.zhyh.vo.response.ResponseVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 商品搜索：按代码、名称或拼音查找启动信息中各市场的商品，可加入或移出自选
 */
public class CommoditySearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra key for the page value passed on to CommodityDetailActivity when a result is opened.
     */
    public static final String EXTRA_JUMP_PAGE = "jumpPage";

    private QuotationConnectionService mConnectionService;
    private SharedPreferenceUtils mShareUtil;
    private EditText mEtSearch;
    private CommoditySearchAdapter mAdapter;
    private List<CommodityProperty> mResultList = new ArrayList<CommodityProperty>();
    private int mJumpPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hq_activity_commodity_search);
        // Falls back to -100 when the Intent lacks the extra, for example when it was not built by
        // getStartIntent.
        mJumpPage = getIntent().getIntExtra(EXTRA_JUMP_PAGE, -100);
        mShareUtil = new SharedPreferenceUtils(this);
        mConnectionService = QuotationConnectionService.getInstance();
        // Paired with the unregister call in onDestroy.
        mConnectionService.registerQuotationReceiveListener(quotationListener);

        QuotationStartInfoVO.ChangeInfo changeInfo = QuotationManager.getInstance().getQuotationStartInfo().getChangeInfo();
        // A titleBg of 0 keeps the layout's own background, following ChangeInfo's rule that 0
        // means default.
        if (changeInfo != null && changeInfo.titleBg != 0) {
            findViewById(R.id.title_layout).setBackgroundResource(changeInfo.titleBg);
        }
        findViewById(R.id.imgBtn_back).setOnClickListener(this);
        mEtSearch = (EditText) findViewById(R.id.et_commodity_search);
        mEtSearch.setFilters(new InputFilter[]{new EmojiFilter()});
        mEtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search();
            }
        });

        ListView listView = (ListView) findViewById(R.id.lv_commodity_search);
        mAdapter = new CommoditySearchAdapter(this);
        mAdapter.setOnItemAddClickListener(onItemAddClickListener);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(onItemClickListener);

        // Runs last, so the adapter that search writes to already exists when replies trigger
        // search.
        askAllProperty();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从详情返回时自选可能已改变
        search();
    }

    @Override
    protected void onDestroy() {
        mConnectionService.unregisterQuotationReceiveListener(quotationListener);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgBtn_back) {
            finish();
        }
    }

    /** 请求启动信息中各市场的全部商品属性，已取过的只请求此后的变化 */
    private void askAllProperty() {
        // Sends one request per start-info market and is repeated whenever a protocol 1 reply
        // arrives.
        for (QuotationStartInfoVO.FrameMarketInfo info : QuotationManager.getInstance().getQuotationStartInfo().getMarketList()) {
            CommodityPropertyRequestVO request = new CommodityPropertyRequestVO();
            request.marketID = info.hqMarketID;
            request.commodityID = "";
            // A market already seen sends the date and time of its previous fetch, so only later
            // changes are requested. A market with no data leaves date and time as the request
            // object sets them.
            MarketDataVO marketData = mConnectionService.getMarketDataTable().get(info.hqMarketID);
            if (marketData != null) {
                request.date = marketData.preGetCommodityPropertyDate;
                request.time = marketData.preGetCommodityPropertyTime;
            }
            mConnectionService.askForData(request);
        }
    }

    /** 代码或名称包含输入的文字，或某个拼音以它开头；输入为空时不显示 */
    private void search() {
        // Trimmed and upper-cased with Locale.US, so " ab1 " becomes "AB1". The fixed locale keeps
        // the case mapping independent of the device language.
        String key = mEtSearch.getText().toString().trim().toUpperCase(Locale.US);
        List<CommodityProperty> result = new ArrayList<CommodityProperty>();
        Set<CommodityProperty> myCommoditySet = new HashSet<CommodityProperty>();
        // An empty key skips the scan and leaves both collections empty, so the list is cleared.
        if (key.length() > 0) {
            for (CommodityProperty property : mConnectionService.getCommodityPropertyTable().values()) {
                // Properties of markets that getMarketInfoById does not find are never listed.
                // This keeps the market lookup in onItemAddClickListener non-null for rows built
                // here.
                if (QuotationManager.getInstance().getMarketInfoById(property.marketID) == null) {
                    continue;
                }
                // IDs are upper-cased before contains, while names are compared as stored against
                // the upper-cased key. For example, key "AB1" matches ID "xab12".
                boolean match = property.commodityID.toUpperCase(Locale.US).contains(key)
                        || (property.commodityName != null && property.commodityName.contains(key));
                // Once match is true, the || skips the remaining startsWith calls; pinyin "abc"
                // matches key "AB" but not "BC".
                for (String pinyin : property.pinyinList) {
                    match = match || pinyin.toUpperCase(Locale.US).startsWith(key);
                }
                if (match) {
                    result.add(property);
                    if (mShareUtil.isMyCommodity(property.marketID, property.commodityID)) {
                        myCommoditySet.add(property);
                    }
                }
            }
            // Orders by marketID, then commodityID, comparing as Strings character by character,
            // so marketID "10" sorts before "2".
            Collections.sort(result, new Comparator<CommodityProperty>() {

                @Override
                public int compare(CommodityProperty lhs, CommodityProperty rhs) {
                    int r = lhs.marketID.compareTo(rhs.marketID);
                    return r != 0 ? r : lhs.commodityID.compareTo(rhs.commodityID);
                }
            });
        }
        mResultList = result;
        // Favorites are set before setDataList, whose notifyDataSetChanged then redraws with both
        // updated.
        mAdapter.setMyCommoditySet(myCommoditySet);
        mAdapter.setDataList(result);
    }

    QuotationConnectionService.OnQuotationReceiveListener quotationListener = new QuotationConnectionService.OnQuotationReceiveListener() {

        @Override
        public void onReceive(ResponseVO response) {
            // A protocol 3 reply reruns search over the updated property table, and protocol 1
            // re-requests all market properties. Other protocols are ignored.
            switch (response.getProtocolName()) {
                case 3:
                    search();
                    break;
                case 1:
                    askAllProperty();
                    break;
            }
        }
    };

    /** 加入自选，已在自选中的移出自选 */
    CommoditySearchAdapter.OnSearchItemAddClickListener onItemAddClickListener = new CommoditySearchAdapter.OnSearchItemAddClickListener() {

        @Override
        public void onItemAddClick(int position) {
            CommodityProperty property = mResultList.get(position);
            if (mShareUtil.isMyCommodity(property.marketID, property.commodityID)) {
                mShareUtil.deleteMyCommodity(property.marketID, property.commodityID);
                showToast(R.string.hq_delete_success);
            } else {
                // Non-null for any listed row when search built it, because search dropped
                // properties without market info.
                QuotationStartInfoVO.FrameMarketInfo info = QuotationManager.getInstance().getMarketInfoById(property.marketID);
                // Whatever addMyCommodity returns is shown as the toast.
                showToast(mShareUtil.addMyCommodity(info.tradeType, property.marketID, property.commodityID));
            }
            // Reruns search so the result list and the favorite marks reflect the change.
            search();
        }
    };

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CommodityProperty property = mResultList.get(position);
            // Opens the detail screen on its MINLINE view and passes the jump page through.
            Intent intent = new Intent(CommoditySearchActivity.this, CommodityDetailActivity.class);
            intent.putExtras(CommodityDetailActivity.getIntentBundle(mJumpPage, property.marketID,
                    property.commodityID, E_KLineOrMin.MINLINE));
            startActivity(intent);
        }
    };

    public static Intent getStartIntent(Context context, int jumpPage) {
        Intent intent = new Intent(context, CommoditySearchActivity.class);
        intent.putExtra(EXTRA_JUMP_PAGE, jumpPage);
        return intent;
    }
}
