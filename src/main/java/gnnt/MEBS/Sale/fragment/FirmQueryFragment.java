/*
 * Requests a firm's fund information from the server and shows it as header amounts plus three
 * grids of labeled values. onCreateView inflates the layout, registers the reply listener, binds
 * views and fills placeholder lists through InterfaceInit and setListData, then queues the first
 * query. Each reply reaches onReceiveRepVOListener; on return code 0, setData writes into the
 * shared item lists and string fields and updateInterface then pushes them to the views, otherwise
 * the server message is shown in a dialog. Pull-to-refresh and refresh(type) queue the same query
 * again. The three adapters hold the same list objects that setData changes in place, so replacing
 * a list field would cut it off from its grid.
 */
package gnnt.MEBS.Sale.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.Sale.MemoryData;
import gnnt.MEBS.Sale.R;
import gnnt.MEBS.Sale.task.CommunicateTask;
import gnnt.MEBS.Sale.vo.ERefreshDataType;
import gnnt.MEBS.Sale.vo.FirmItem;
import gnnt.MEBS.Sale.vo.requestvo.FirmInfoReqVO;
import gnnt.MEBS.Sale.vo.responsevo.FirmInfoRepVO;
import gnnt.MEBS.Widget.AdjustSizeTextView;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;
import java.util.List;

public class FirmQueryFragment extends BaseFragment {

    /**
     * Root view from onCreateView; InterfaceInit receives it to look up every child view.
     */
    private View mView;
    public static final String TAG = "FirmQueryFragment";
    private TextView mTvTitle;
    private ImageButton mBtnBack;

    /*界面*/
    private PullToRefreshScrollView mSvRefresh;
    private TextView mTvCurRightsInTop;                 // 顶部的当前权益
    private TextView mTvTodayAvailableInTop;            // 顶部的今日可用
    private TextView mTvTodayDesirableInTop;            // 顶部的今日可取
    private TextView mTvTraderBaseInfo;                 // 交易者基本信息
    private TextView mTvTraderType;                     // 交易者类别
    private TextView mTvTodayAvailable;                 // 今日可用
    private TextView mTvTodayDesirable;                 // 今日可取
    private TextView mTvCurRights;                      // 当前权益
    private GridView mGvAvailable;                      // 可用资金的gridView
    private GridView mGvDesirable;                      // 可取资金的gridView
    private GridView mGvCurRights;                      // 当前权益的gridView

    /*应用数据*/
    private String[] mProjectTitles;                    //资金项目标题
    /**
     * Trader category labels, indexed by the server's category code plus one in setData, so the
     * array needs at least four entries.
     */
    private String[] mTradeCategory;                    //交易类别
    /**
     * The five strings below stay null until the first successful reply; setData computes them and
     * updateInterface writes them to the views.
     */
    private String mStrTraderBaseInfo;                  // 交易者基本信息
    private String mStrTraderType;                      // 交易者类别
    private String mStrTodayAvailable;                  // 今日可用
    private String mStrTodayDesirable;                  // 今日可取
    private String mStrCurRights;                       // 当前权益
    /*可用资金Adapter*/
    private GridViewAdapter mAvailableAdapter;
    /**
     * Fifteen items whose positions are fixed: setData addresses them by index 0–14, and index 14
     * is the optional "other change" slot.
     */
    private List<FirmItem> mAvailableList = new ArrayList<>();
    /*可取资金Adapter*/
    private GridViewAdapter mDesirableAdapter;
    /**
     * Two items, filled by index in setData.
     */
    private List<FirmItem> mDesirableList = new ArrayList<>();
    /*当前权益Adapter*/
    private GridViewAdapter mCurRightsAdapter;
    /**
     * Three items, filled by index in setData.
     */
    private List<FirmItem> mCurRightsList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the view returned from this method is attached to the
        // container by the fragment manager.
        mView = inflater.inflate(R.layout.s_fragment_fund, container, false);
        mTvTitle = (TextView) mView.findViewById(R.id.tv_title);
        mTvTitle.setText(getActivity().getResources().getString(R.string.s_title_firm_query));
        mBtnBack = (ImageButton) mView.findViewById(R.id.imgBtn_back);
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setOnClickListener(btnOnClickListener);
        // setListData reads indices 3–24 of this array and setData reads index 17, so the resource
        // must hold at least 25 titles.
        mProjectTitles = getActivity().getResources().getStringArray(R.array.s_fund_information);
        mTradeCategory = getActivity().getResources().getStringArray(R.array.s_trade_category);

        setOnReceiveRepVOListener(onReceiveRepVOListener);

        InterfaceInit(mView);

        // The value is passed on to CommunicateTask.setDialogType; the first load and
        // refresh(type) use 0, while pull-to-refresh uses 2.
        firmQueryThread(0);
        return mView;
    }

    /**
     * Binds views, sizes and locks the grids, and fills placeholders before attaching the
     * adapters. setListData must run after the TextViews are found, because it writes "--" into
     * them.
     */
    private void InterfaceInit(View mView) {
        mSvRefresh = (PullToRefreshScrollView) mView.findViewById(R.id.sv_refresh);

        // 交易者基本信息
        mTvTraderBaseInfo = (TextView) mView.findViewById(R.id.tv_trader_base_info);
        mTvTraderType = (TextView) mView.findViewById(R.id.tv_trader_type);

        // 今日可用、可取、当前权益
        mTvTodayAvailable = (TextView) mView.findViewById(R.id.tv_today_available);
        mTvTodayDesirable = (TextView) mView.findViewById(R.id.tv_today_desirable);
        mTvCurRights = (TextView) mView.findViewById(R.id.tv_cur_rights);

        mTvTodayAvailableInTop = (TextView) mView.findViewById(R.id.tv_today_available_in_top);
        mTvTodayDesirableInTop = (TextView) mView.findViewById(R.id.tv_today_desirable_in_top);
        mTvCurRightsInTop = (TextView) mView.findViewById(R.id.tv_cur_rights_in_top);

        mGvAvailable = (GridView) mView.findViewById(R.id.gv_available);
        mGvDesirable = (GridView) mView.findViewById(R.id.gv_desirable);
        mGvCurRights = (GridView) mView.findViewById(R.id.gv_cur_rights);

        mSvRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The pull indicator is stopped in onReceiveRepVOListener, which calls
                // onRefreshComplete for every reply.
                firmQueryThread(2);
            }
        });

        // Example: a 1080 px wide screen at density 3 gives 20dp = 60 px, so w = 1020; the
        // available and current-rights grids get 340 px columns and the desirable grid gets 510 px
        // columns.
        int w = getWidth(getActivity()) - DisplayUtil.dip2px(getActivity(), 20);// 当前屏幕的宽度(-边距)
        mGvAvailable.setFocusable(false);                                       // 设置成false，以免get到焦点影响事件操作
        mGvAvailable.setColumnWidth(w / 3);                                     // 每列的宽度等于当前屏幕宽度的三分之一
        mGvAvailable.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                // Returning true for ACTION_MOVE consumes drags before the GridView handles them,
                // so the grid does not scroll on its own; down and up events still reach it.
                return ev.getAction() == MotionEvent.ACTION_MOVE;               // 拦截MotionEvent.ACTION_MOVE事件
            }
        });

        mGvDesirable.setFocusable(false);
        mGvDesirable.setColumnWidth(w / 2);
        mGvDesirable.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                return ev.getAction() == MotionEvent.ACTION_MOVE;               // 拦截MotionEvent.ACTION_MOVE事件
            }
        });

        mGvCurRights.setFocusable(false);
        mGvCurRights.setColumnWidth(w / 3);
        mGvCurRights.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                return ev.getAction() == MotionEvent.ACTION_MOVE;               // 拦截MotionEvent.ACTION_MOVE事件
            }
        });

        // Runs before the adapters are created, so the grids first show titles with "--" values.
        setListData();

        mAvailableAdapter = new GridViewAdapter(getActivity(), mAvailableList);
        mGvAvailable.setAdapter(mAvailableAdapter);

        mDesirableAdapter = new GridViewAdapter(getActivity(), mDesirableList);
        mGvDesirable.setAdapter(mDesirableAdapter);

        mCurRightsAdapter = new GridViewAdapter(getActivity(), mCurRightsList);
        mGvCurRights.setAdapter(mCurRightsAdapter);
    }

    /**
     * 在刷新、显示及交易、提货、发行数据变化时重新查询资金
     */
    @Override
    public void refresh(ERefreshDataType type) {
        super.refresh(type);

        // Only these five types queue a new query; any other type is passed to the base class and
        // nothing else.
        if (   ERefreshDataType.REFRESH == type
                || ERefreshDataType.SHOW == type
                || ERefreshDataType.TRADE_DATA_CHANGE == type
                || ERefreshDataType.BILLLOADING_DATA_CHANGE == type
                || ERefreshDataType.ISSUE_DATA_CHANGE == type) {
            firmQueryThread(0);
        }
    }

    /**
     * Builds the fund request from the user and session IDs held in MemoryData and hands it to
     * MemoryData as a CommunicateTask; the reply comes back through onReceiveRepVOListener.
     */
    protected void firmQueryThread(int mustParam) {
        /*公司资金查询*/
        FirmInfoReqVO vo = new FirmInfoReqVO();
        vo.setUserID(MemoryData.getInstance().getUserID());
        vo.setSessionID(MemoryData.getInstance().getSessionID());

        CommunicateTask task = new CommunicateTask(FirmQueryFragment.this, vo);
        task.setDialogType(mustParam);
        MemoryData.getInstance().addTask(task);
    }

    /**
     * Clears before adding, so calling it again does not duplicate items. Title mapping: available
     * grid uses titles 3–16, the desirable grid 19–20, and current rights 22–24.
     */
    private void setListData() {
        mAvailableList.clear();
        mDesirableList.clear();
        mCurRightsList.clear();

        mAvailableList.add(new FirmItem(mProjectTitles[3], "--"));
        mAvailableList.add(new FirmItem(mProjectTitles[4], "--"));
        mAvailableList.add(new FirmItem(mProjectTitles[5], "--"));
        mAvailableList.add(new FirmItem(mProjectTitles[6], "--"));
        mAvailableList.add(new FirmItem(mProjectTitles[7], "--"));
        mAvailableList.add(new FirmItem(mProjectTitles[8], "--"));
        mAvailableList.add(new FirmItem(mProjectTitles[9], "--"));
        mAvailableList.add(new FirmItem(mProjectTitles[10], "--"));
        mAvailableList.add(new FirmItem(mProjectTitles[11], "--"));
        mAvailableList.add(new FirmItem(mProjectTitles[12], "--"));
        mAvailableList.add(new FirmItem(mProjectTitles[13], "--"));
        mAvailableList.add(new FirmItem(mProjectTitles[14], "--"));
        mAvailableList.add(new FirmItem(mProjectTitles[15], "--"));
        mAvailableList.add(new FirmItem(mProjectTitles[16], "--"));
        // Blank slot kept for "other change"; setData gives it a title and value only when that
        // amount is non-zero.
        mAvailableList.add(new FirmItem("", ""));

        mDesirableList.add(new FirmItem(mProjectTitles[19], "--"));
        mDesirableList.add(new FirmItem(mProjectTitles[20], "--"));

        mCurRightsList.add(new FirmItem(mProjectTitles[22], "--"));
        mCurRightsList.add(new FirmItem(mProjectTitles[23], "--"));
        mCurRightsList.add(new FirmItem(mProjectTitles[24], "--"));

        mTvTraderBaseInfo.setText("--");
        mTvTraderType.setText("--");
        mTvTodayAvailable.setText("--");
        mTvTodayDesirable.setText("--");
        mTvCurRights.setText("--");

        mTvTodayAvailableInTop.setText("--");
        mTvTodayDesirableInTop.setText("--");
        mTvCurRightsInTop.setText("--");
    }

    /**
     * Changes only the item lists and string fields, not any view; updateInterface must be called
     * afterwards for the values to appear.
     */
    private void setData(FirmInfoRepVO.FirmInfoRepResult result) {
        // Example: firm ID 1001 with name ABC gives "1001(ABC)".
        mStrTraderBaseInfo = result.getFirmID() + "(" + result.getFirmName() + ")";

        // 交易者类别
        short tradeCategory = result.getTradeCategory();
        // Codes -1, 0, 1 and 2 map to labels 0–3; for any other code mStrTraderType keeps its
        // previous value, which is null before the first match.
        if (-1 == tradeCategory) {
            mStrTraderType = mTradeCategory[0];
        } else if (0 == tradeCategory) {
            mStrTraderType = mTradeCategory[1];
        } else if (1 == tradeCategory) {
            mStrTraderType = mTradeCategory[2];
        } else if (2 == tradeCategory) {
            mStrTraderType = mTradeCategory[3];
        }

        /*可用资金*/
        mAvailableList.get(0).setContent(StrConvertTool.fmtDouble2(result.getInitFund()));                   // 期初可用
        mAvailableList.get(1).setContent(StrConvertTool.fmtDouble2(result.getInFund()));                    // 入金
        mAvailableList.get(2).setContent(StrConvertTool.fmtDouble2(result.getOutFund()));                   // 出金
        mAvailableList.get(3).setContent(StrConvertTool.fmtDouble2(result.getSellHK()));                    // 卖货款
        mAvailableList.get(4).setContent(StrConvertTool.fmtDouble2(result.getBuyHK()));                     // 买货款
        mAvailableList.get(5).setContent(StrConvertTool.fmtDouble2(result.getOrderFrozenFund()));           // 委托占用
        mAvailableList.get(6).setContent(StrConvertTool.fmtDouble2(result.getOtherFrozenFund()));           // 其他占用
        mAvailableList.get(7).setContent(StrConvertTool.fmtDouble2(result.getIssueServiceFees()));          // 发行服务费
        mAvailableList.get(8).setContent(StrConvertTool.fmtDouble2(result.getCurrentFee()));                // 当前费用
        mAvailableList.get(9).setContent(StrConvertTool.fmtDouble2(result.getBillRegisterFees()));          // 入库费
        mAvailableList.get(10).setContent(StrConvertTool.fmtDouble2(result.getBillUnRegisterFees()));       // 出库费
        mAvailableList.get(11).setContent(StrConvertTool.fmtDouble2(result.getBillChangeFees()));           // 仓单换标费
        mAvailableList.get(12).setContent(StrConvertTool.fmtDouble2(result.getBillPeisongFees()));          // 仓单配送费
        mAvailableList.get(13).setContent(StrConvertTool.fmtDouble2(result.getOtherFees()));                // 其他费用
        // Example: otherChange 0 leaves the cell with empty title and content; otherChange 12.5
        // sets title 17 and the formatted amount.
        if (0 != result.getOtherChange()) {                                                                 // 其他变动不为0时才显示
            mAvailableList.get(14).setTitle(mProjectTitles[17]);
            mAvailableList.get(14).setContent(StrConvertTool.fmtDouble2(result.getOtherChange()));
        } else {
            mAvailableList.get(14).setTitle("");
            mAvailableList.get(14).setContent("");
        }

        /*可取资金*/
        mDesirableList.get(0).setContent(StrConvertTool.fmtDouble2(result.getRealFund()));          // 可用资金
        // The sell-payment amount also appears as item 3 of the available grid.
        mDesirableList.get(1).setContent(StrConvertTool.fmtDouble2(result.getSellHK()));            // 卖货款

        /*当前权益*/
        mCurRightsList.get(0).setContent(StrConvertTool.fmtDouble2(result.getRealFund()));          // 可用资金
        mCurRightsList.get(1).setContent(StrConvertTool.fmtDouble2(result.getMV()));                // 持有货物市值
        mCurRightsList.get(2).setContent(StrConvertTool.fmtDouble2(result.getOrderFrozenFund()));   // 委托占用

        /*顶部的当前权益、可用余额、可取余额*/
        mStrTodayAvailable = new String(StrConvertTool.fmtDouble2(result.getRealFund()) + "");                  // 今日可用
        mStrTodayDesirable = new String(StrConvertTool.fmtDouble2(result.getDQuantity()) + "");                 // 今日可取
        mStrCurRights = new String(StrConvertTool.fmtDouble2(result.getJYSQY()) + "");                          // 当前权益
    }

    /**
     * Writes the same three amounts to both the detail TextViews and the top TextViews, then
     * notifies all adapters so each grid re-reads the items setData changed.
     */
    private void updateInterface() {
        mTvTraderBaseInfo.setText(mStrTraderBaseInfo);
        mTvTraderType.setText(mStrTraderType);
        mTvTodayAvailable.setText(mStrTodayAvailable);
        mTvTodayDesirable.setText(mStrTodayDesirable);
        mTvCurRights.setText(mStrCurRights);

        mTvTodayAvailableInTop.setText(mStrTodayAvailable);
        mTvTodayDesirableInTop.setText(mStrTodayDesirable);
        mTvCurRightsInTop.setText(mStrCurRights);

        mAvailableAdapter.notifyDataSetChanged();
        mDesirableAdapter.notifyDataSetChanged();
        mCurRightsAdapter.notifyDataSetChanged();
    }

    /**
     * Reads cells straight from the list it was given, so changes made by setData show up after
     * notifyDataSetChanged; getItem returns the position itself, not the FirmItem.
     */
    private class GridViewAdapter extends BaseAdapter{

        private List<FirmItem> data;
        private Context context;

        public GridViewAdapter(Context context, List<FirmItem> data)
        {
            this.context = context;
            this.data = data;
        }

        @Override
        public int getCount()
        {
            return data.size();
        }

        @Override
        public Object getItem(int position)
        {
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A recycled cell is reused as is; only a new cell is inflated.
            if(convertView == null)
            {
                // 获取LayoutInflater实例
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.s_item_fund, parent, false);
            }
            final String itemTitle = data.get(position).getTitle();
            final String itemContent = data.get(position).getContent();
            AdjustSizeTextView tvContent = (AdjustSizeTextView)convertView.findViewById(R.id.tv_value);
            // The 15dp maximum is converted to pixels with the current display metrics; the title
            // below uses 12dp the same way.
            tvContent.setMaxTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()));

            // 标题含"+"显示红色，含"-"显示绿色
            if(itemTitle.contains("+"))
                tvContent.setTextColor(getResources().getColor(R.color.s_text_color_red));
            else if(itemTitle.contains("-"))
                tvContent.setTextColor(getResources().getColor(R.color.s_text_color_green));

            // The color is changed only when the title contains "+" or "-"; other titles leave the
            // view's color as it was.
            tvContent.setText(itemContent);

            AdjustSizeTextView tvtitle = (AdjustSizeTextView)convertView.findViewById(R.id.tv_name);
            tvtitle.setMaxTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()));
            tvtitle.setText(itemTitle);

            return convertView;
        }

    }

    /**
     * 响应返回事件
     */
    private View.OnClickListener btnOnClickListener = new View.OnClickListener()
    {
        public void onClick(View paramView)
        {
            // Pops the fragment back stack only when it has entries; with an empty stack the click
            // does nothing.
            if (paramView.getId() == R.id.imgBtn_back)
            {
                // 当backStack中有Fragment时，退出
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                }
            }
        }
    };

    // 资金查询返回回调
    private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener()
    {
        @Override
        public void onReceiveRepVO(RepVO vo)
        {
            // Called before any checks, so the pull indicator stops even for a null reply or a
            // failed query.
            mSvRefresh.onRefreshComplete();
            if (vo == null)
            {
                return;
            } else if (vo instanceof FirmInfoRepVO) {
                FirmInfoRepVO firmInfoVO = (FirmInfoRepVO)vo;
                // Return code 0 means success and updates the screen; a non-zero code shows the
                // server's message in a confirm dialog; a null result is ignored.
                if (firmInfoVO.getResult() != null && firmInfoVO.getResult().getRetcode() == 0)
                {
                    /* 公司资金返回 */
                    setData(firmInfoVO.getResult());
                    updateInterface();
                }
                else if (firmInfoVO.getResult() != null)
                {
                    // The empty string and nulls leave the dialog with only the OK button label
                    // and no click handlers.
                    DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.s_confirm_dialog_title), firmInfoVO.getResult().getRetMessage(), getActivity().getString(R.string.s_ok), "", null, null, -1).show();
                }
            }
        }
    };

    /**
     * Returns the full width in pixels of the default display; InterfaceInit subtracts the 20dp
     * margin from it to size the grid columns.
     */
    public static int getWidth(Context context)
    {
        DisplayMetrics dm;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

}
