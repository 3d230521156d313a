/*
 * Shows issue commodities in a pull-to-refresh list and lets the user place an issue order for one
 * of them through a bottom popup. Requests are queued as CommunicateTask objects on MemoryData,
 * and their responses come back to onReceiveRepVOListener. The listener branches on the response
 * type: list responses fill the adapter, detail responses fill the popup and set the quantity
 * limits, and order responses close the popup and report the result. On submit the entered
 * quantity is checked against those limits, and a background thread re-queries that one commodity.
 * Only if the server returns at least one record does submit() ask for confirmation and send the
 * order. mView, mPopupWindow and the limit fields are shared between the popup code and the
 * listener.
 */
package gnnt.MEBS.Sale.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.Sale.MemoryData;
import gnnt.MEBS.Sale.R;
import gnnt.MEBS.Sale.adapter.CommonAdapter;
import gnnt.MEBS.Sale.adapter.ViewHolder;
import gnnt.MEBS.Sale.task.CommunicateTask;
import gnnt.MEBS.Sale.vo.ERefreshDataType;
import gnnt.MEBS.Sale.vo.Format;
import gnnt.MEBS.Sale.vo.requestvo.IssueCommodityDetailReqVO;
import gnnt.MEBS.Sale.vo.requestvo.IssueCommodityReqVO;
import gnnt.MEBS.Sale.vo.requestvo.IssueOrderReqVO;
import gnnt.MEBS.Sale.vo.responsevo.IssueCommodityDetailRepVO;
import gnnt.MEBS.Sale.vo.responsevo.IssueCommodityRepVO;
import gnnt.MEBS.Sale.vo.responsevo.IssueOrderRepVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.IssueSubscribeVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;
import java.util.List;

public class IssueCommodityFragment extends BaseFragment {
    public static final String TAG = "IssueCommodityFragment";
    /**
     * Commodity ID from the popup, stored once validation passes; submit()'s confirm callback
     * reads it to build the order.
     */
    private String mCommodityIDMain;
    /**
     * Entered quantity string, stored together with mCommodityIDMain for the same confirm
     * callback.
     */
    private String mQuantity;
    /**
     * Quantity step from the detail response; 0 turns the multiple check off. Example: with a step
     * of 100, an entry of 250 gives 250 % 100 = 50 and is rejected.
     */
    private int mMinChangeSum = 0;
    /**
     * Lower quantity limit from the detail response. It is not reset when a new popup opens, so
     * the previous commodity's limits apply until the new detail response arrives.
     */
    private int mMinIssueSum = 0;
    /**
     * Upper quantity limit. It stays 0 until a detail response arrives, so until then every
     * positive entry fails the maximum check.
     */
    private int mMaxIssueSum = 0;
    /**
     * Prefill text for the popup's quantity field. It is set only from the fragment arguments in
     * onCreate and stays null otherwise.
     */
    private String mRequestQuantity;
    private PullToRefreshListView mLvCommodity;
    private LinearLayout mLlEmpty;
    private CommodityListAdapter mAdapter;
    /**
     * Popup of the latest issueOrder call. Only the close icon sets it back to null; other
     * dismissals keep the reference.
     */
    private PopupWindow mPopupWindow;

    /**
     * Content view of the latest popup. The detail branch of the listener writes into it, so a
     * detail response fills whichever popup was inflated last.
     */
    private View mView;

    /**
     * Stores the commodity ID and quantity as arguments; onCreate reads them back and opens the
     * order popup at once.
     */
    public static IssueCommodityFragment newInstance(IssueSubscribeVO issueSubscribeVo) {
        Bundle bundle = new Bundle();
        bundle.putString("commodityId", issueSubscribeVo.getCommodityId());
        bundle.putInt("quantity", issueSubscribeVo.getQuantity());
        IssueCommodityFragment fragment = new IssueCommodityFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            String commodityId = bundle.getString("commodityId");
            int quantity = bundle.getInt("quantity");
            // Converted to text for the quantity field, e.g. 500 becomes "500"; a missing key
            // yields getInt's default of 0, giving "0".
            mRequestQuantity = quantity + "";
            // Opens the order popup for the passed commodity straight away, before this fragment's
            // own list view exists.
            issueOrder(commodityId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.s_fragment_issue_commodity, container, false);
        mLvCommodity = (PullToRefreshListView) v.findViewById(R.id.lv_commodity);
        mLlEmpty = (LinearLayout) v.findViewById(R.id.ll_empty);
        // 下拉列表
        mLvCommodity.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // 如果没有和系统初始化好，则无法请求数据
                if (!MemoryData.getInstance().initIsFinish()) {
                    // The refresh indicator has to be ended here, because no task is queued and no
                    // response will end it.
                    mLvCommodity.onRefreshComplete();
                    return;
                }
                // Uses dialog type 2 for a pull refresh, where initData and refresh() pass 0.
                updateData(2);
            }

        });
        // Starts empty; the list branch of the listener supplies the rows.
        mAdapter = new CommodityListAdapter(getActivity(), R.layout.s_item_issue_commodity);
        mLvCommodity.setAdapter(mAdapter);
        // Routes the responses of this fragment's tasks to the listener at the bottom of the
        // class.
        setOnReceiveRepVOListener(onReceiveRepVOListener);
        return v;
    }

    @Override
    public void initData() {
        super.initData();
        // First load of the list.
        updateData(0);
    }

    /**
     * 获取数据
     *
     * @param dialogCode 提示框代码
     */
    private void updateData(int dialogCode) {
        IssueCommodityReqVO rvo = new IssueCommodityReqVO();
        rvo.setUserID(MemoryData.getInstance().getUserID());
        rvo.setSessionID(MemoryData.getInstance().getSessionID());
        // Sends an empty commodity ID, whereas issueCommodityThreadOne sends a single ID with the
        // same request type.
        rvo.setCommodityID("");
        CommunicateTask task = new CommunicateTask(this, rvo);
        task.setDialogType(dialogCode);
        // Queued without waiting; the IssueCommodityRepVO branch of the listener handles the reply
        // and also ends the refresh indicator.
        MemoryData.getInstance().addTask(task);
    }

    /**
     * Sends the list request for one commodity synchronously on a new thread, then handles the
     * result on the UI thread. This response bypasses the listener, so the list is not changed.
     * Success with records leads to the confirmation in submit(). Success with zero records closes
     * the popup and shows a toast. A non-zero return code or a null result does nothing.
     */
    private void issueCommodityThreadOne(final String commodityId) {
        final IssueCommodityReqVO rvo = new IssueCommodityReqVO();
        rvo.setUserID(MemoryData.getInstance().getUserID());
        rvo.setSessionID(MemoryData.getInstance().getSessionID());
        rvo.setCommodityID(commodityId);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final IssueCommodityRepVO repVo = (IssueCommodityRepVO) MemoryData.getInstance().getHttpCommunicate().getResponseVO(rvo);
                // If the fragment has left its activity by the time the reply arrives, the result
                // is dropped.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (repVo.getResult() != null && repVo.getResult().getRetcode() == 0L) {
                                // More than zero records means the commodity can still be ordered,
                                // so the user is asked to confirm.
                                if (repVo.getResult().getTotalRecord() > 0) {
                                    submit();
                                } else {
                                    if (mPopupWindow != null) {
                                        mPopupWindow.dismiss();
                                    }
                                    Toast.makeText(getActivity(), getActivity().getString(R.string.s_issue_lose), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Only REFRESH and SHOW reload the list; other refresh types are ignored.
     */
    @Override
    public void refresh(ERefreshDataType data) {
        // 刷新列表
        if (data == ERefreshDataType.REFRESH || data == ERefreshDataType.SHOW) {
            updateData(0);
        }
    }

    /**
     * 更新列表适配器
     */
    private class CommodityListAdapter extends CommonAdapter<IssueCommodityRepVO.M_IssueInfo> {
        public CommodityListAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        /**
         * Binds one row: formatted name, price (as yuan), zero-decimal quantity, ID and a "start
         * to end" date range. Its subscribe button gets its own listener.
         */
        @Override
        public void convert(ViewHolder holder, final IssueCommodityRepVO.M_IssueInfo info, int pos) {
            // A name too long for its view shows a toast when tapped.
            holder.setText(R.id.tv_commodity_name, getFormatResult(info.getCommodityName(), Format.NONE)).setToastWhenTooLong(R.id.tv_commodity_name, getActivity());
            holder.setText(R.id.tv_issue_price, getFormatResult(info.getIssuePrice(), Format.YUAN));
            holder.setText(R.id.tv_issue_qty, getFormatResult(info.getIssueQTY(), Format.DOUBLE0));
            holder.setText(R.id.tv_commodity_id, getFormatResult(info.getCommodityID(), Format.NONE));
            holder.setText(R.id.tv_start_date, getFormatResult(info.getStartDate(), Format.NONE) + getResources().getString(R.string.s_to) + getFormatResult(info.getEndDate(), Format.NONE));
            holder.getView(R.id.tv_issue).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // While a popup is showing, the button only closes it; otherwise it opens a
                    // new popup for this row's commodity.
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    } else {
                        issueOrder(info.getCommodityID().toString());
                    }
                }
            });
        }

    }

    /**
     * 认购Pop
     */
    protected void issueOrder(String commodityID) {
        // A new view and popup are made on every call, replacing the fields that the listener and
        // the submit path read.
        mView = getActivity().getLayoutInflater().inflate(R.layout.s_ppw_purchase, null);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; focus is turned on further
        // below.
        mPopupWindow = new PopupWindow(mView, -1, -2, false);
        IssueCommodityDetailReqVO rvo = new IssueCommodityDetailReqVO();
        rvo.setUserID(MemoryData.getInstance().getUserID());
        rvo.setSessionID(MemoryData.getInstance().getSessionID());
        rvo.setCommodityID(commodityID);
        CommunicateTask task = new CommunicateTask(this, rvo, false);
        // The detail response fills this popup's views and the three limit fields; until then the
        // limits hold older values.
        MemoryData.getInstance().addTask(task);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        // Together with outside touch, the background drawable lets a tap outside the window close
        // it.
        mPopupWindow.setBackgroundDrawable(new PaintDrawable());
        mPopupWindow.setAnimationStyle(R.style.DialogAnimBottom);
        // Resizes for the soft keyboard so the quantity field stays usable while typing.
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
        ImageView ivClose = (ImageView) mView.findViewById(R.id.iv_close);
        Button btnSubmit = (Button) mView.findViewById(R.id.btn_submit);
        Button btnIssueAll = (Button) mView.findViewById(R.id.btn_issue_all);
        final TextView tvMaxAble = (TextView) mView.findViewById(R.id.tv_max_able_qty);
        final TextView tvCommodityID = (TextView) mView.findViewById(R.id.tv_commodity_id);
        final EditText edtSum = (EditText) mView.findViewById(R.id.edt_issue_sum);
        // Prefills the field with the quantity passed as an argument, if there was one.
        edtSum.setText(mRequestQuantity);
        // One listener serves the close icon, submit and "issue all", told apart by view ID.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View viewId) {
                int id = viewId.getId();
                if (id == R.id.iv_close) {
                    mPopupWindow.dismiss();
                    // Clearing the reference makes the later null checks skip this popup.
                    mPopupWindow = null;
                } else if (id == R.id.btn_submit) {//提交
                    // The checks run in order: empty, not positive, below minimum, above maximum,
                    // not a multiple of the step. The first failure shows a dialog, refocuses the
                    // field and stops. Example with min 100, max 1000, step 100: 350 passes the
                    // range checks but fails the step check, while 400 passes all of them.
                    if (TextUtils.isEmpty(edtSum.getText().toString())) {
                        DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.s_confirm_dialog_title),
                                getActivity().getString(R.string.s_is_not_empty), getActivity().getString(R.string.s_ok), "", null, null, -1).show();
                        edtSum.requestFocus();
                        return;
                    }
                    if (Integer.parseInt(edtSum.getText().toString()) <= 0) {
                        DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.s_confirm_dialog_title),
                                getActivity().getString(R.string.s_purchase_no_zero), getActivity().getString(R.string.s_ok), "", null, null, -1).show();
                        edtSum.requestFocus();
                        return;
                    }
                    if (Integer.parseInt(edtSum.getText().toString()) < mMinIssueSum) {
                        DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.s_confirm_dialog_title),
                                getActivity().getString(R.string.s_purchase_d_zero), getActivity().getString(R.string.s_ok), "", null, null, -1).show();
                        edtSum.requestFocus();
                        return;
                    }
                    if (Integer.parseInt(edtSum.getText().toString()) > mMaxIssueSum) {
                        DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.s_confirm_dialog_title),
                                getActivity().getString(R.string.s_purchase_x_max_issue), getActivity().getString(R.string.s_ok), "", null, null, -1).show();
                        edtSum.requestFocus();
                        return;
                    }
                    if (mMinChangeSum != 0 && Integer.parseInt(edtSum.getText().toString()) % mMinChangeSum != 0) {
                        DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.s_confirm_dialog_title),
                                getActivity().getString(R.string.s_purchase_min_change_sum), getActivity().getString(R.string.s_ok), "", null, null, -1).show();
                        edtSum.requestFocus();
                        return;
                    }
                    // The ID is taken from the popup's text, filled by the detail response, rather
                    // than from the row that opened it.
                    mCommodityIDMain = tvCommodityID.getText().toString();
                    mQuantity = edtSum.getText().toString();
                    // Asks the server again before confirming; submit() runs only if records come
                    // back.
                    issueCommodityThreadOne(tvCommodityID.getText().toString());
                } else if (id == R.id.btn_issue_all) {
                    // Copies the displayed maximum orderable quantity into the field; it is
                    // validated only when submit is tapped.
                    edtSum.setText(tvMaxAble.getText().toString());
                }
            }
        };
        ivClose.setOnClickListener(listener);
        btnSubmit.setOnClickListener(listener);
        btnIssueAll.setOnClickListener(listener);
    }

    /**
     * Shows a confirm dialog. On OK it builds the order from mCommodityIDMain and mQuantity and
     * queues it; the IssueOrderRepVO branch of the listener handles the reply. Cancel has no
     * listener.
     */
    protected void submit() {
        DialogTool
                .createConfirmDialog(getActivity(), getActivity().getString(R.string.s_confirm_dialog_title),
                        getActivity().getString(R.string.s_issue_confirm), getActivity().getString(R.string.s_ok),
                        getActivity().getString(R.string.s_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                IssueOrderReqVO vo = new IssueOrderReqVO();
                                vo.setUserID(MemoryData.getInstance().getUserID());
                                vo.setSESSION_ID(MemoryData.getInstance().getSessionID());
                                vo.setCommodityID(mCommodityIDMain);
                                vo.setIssueQuantity(mQuantity);
                                vo.toXmlString();
                                CommunicateTask task = new CommunicateTask(IssueCommodityFragment.this, vo, false);
                                MemoryData.getInstance().addTask(task);
                            }
                        }, null, -1).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a popup that is still showing so that it does not stay on screen after the
        // fragment is destroyed.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Receives every queued response and branches on its type; any other type is ignored.
     */
    private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener() {
        @Override
        public void onReceiveRepVO(RepVO vo) {
            // 刷新完成
            mLvCommodity.onRefreshComplete();
            // Runs after the refresh indicator is ended, so even a null response stops it.
            if (vo == null) {
                return;
            }
            if (vo instanceof IssueCommodityRepVO) {
                IssueCommodityRepVO repVo = (IssueCommodityRepVO) vo;
                // Starts empty, so a failed or empty reply hides every row and shows the empty
                // view.
                List<IssueCommodityRepVO.M_IssueInfo> data = new ArrayList<IssueCommodityRepVO.M_IssueInfo>();
                if (repVo.getResult() != null) {
                    if (repVo.getResult().getRetcode() == 0) {
                        // Rows are copied only when the return code is 0 and a non-empty info list
                        // is present.
                        if (repVo.getResultList() != null && repVo.getResultList().getIssueInfoList() != null && repVo.getResultList().getIssueInfoList().size() > 0) {
                            data.addAll(repVo.getResultList().getIssueInfoList());
                        }
                    } else {
                        // 获取请求列表错误，提示错误信息
                        DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.s_confirm_dialog_title),
                                repVo.getResult().getRetMessage(), getActivity().getString(R.string.s_ok), "", null, null, -1).show();
                    }
                }
                // 没有信息
                if (data.size() == 0) {
                    mLlEmpty.setVisibility(View.VISIBLE);
                } else {
                    mLlEmpty.setVisibility(View.GONE);
                }
                // The adapter gets a new list on every list response, replacing the old rows.
                mAdapter.setDataList(data);
            } else if (vo instanceof IssueCommodityDetailRepVO) {
                IssueCommodityDetailRepVO repVo = (IssueCommodityDetailRepVO) vo;
                // A missing result ends handling here.
                if (repVo.getResult() == null) {
                    return;
                }
                // Return code 0 fills the popup's text views and limits; any other code shows the
                // server's message.
                if (repVo.getResult().getRetcode() == 0) {
                    IssueCommodityDetailRepVO.IssueCommodityDetailRepResult result = repVo.getResult();
                    ((TextView) mView.findViewById(R.id.tv_commodity_id)).setText(result.getCommodityID());
                    ((TextView) mView.findViewById(R.id.tv_commodity_name)).setText(result.getCommodityName());
                    ((TextView) mView.findViewById(R.id.tv_issue_price)).setText(StrConvertTool.fmtDouble2(result.getIssuePrice()));
                    ((TextView) mView.findViewById(R.id.tv_issue_qty)).setText(StrConvertTool.fmtDoublen(result.getIssueQTY(), 0));
                    ((TextView) mView.findViewById(R.id.tv_min_issue_qty)).setText(StrConvertTool.fmtDoublen(result.getMinQuantity(), 0));
                    ((TextView) mView.findViewById(R.id.tv_max_issue_qty)).setText(StrConvertTool.fmtDoublen(result.getMaxQuantity(), 0));
                    ((TextView) mView.findViewById(R.id.tv_min_change_qty)).setText(StrConvertTool.fmtDoublen(result.getMinChangeQuantity(), 0));
                    ((TextView) mView.findViewById(R.id.tv_start_date)).setText(result.getStartDate());
                    ((TextView) mView.findViewById(R.id.tv_end_date)).setText(result.getEndDate());
                    ((TextView) mView.findViewById(R.id.tv_max_able_qty)).setText(StrConvertTool.fmtDoublen(result.getMaxAbleQuantity(), 0));
                    // The limits are parsed from zero-decimal formatted strings, e.g. a minimum
                    // change quantity of 100.0 becomes "100" and then 100.
                    mMinChangeSum = Integer.parseInt(StrConvertTool.fmtDoublen(result.getMinChangeQuantity(), 0));
                    mMinIssueSum = Integer.parseInt(StrConvertTool.fmtDoublen(result.getMinQuantity(), 0));
                    mMaxIssueSum = Integer.parseInt(StrConvertTool.fmtDoublen(result.getMaxQuantity(), 0));
                    GnntLog.d(mTag, "minChangeSum-->" + mMinChangeSum + ";minIssueSum-->"
                            + mMinIssueSum + "maxIssueSum-->"
                            + mMaxIssueSum);
                } else {
                    DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.s_confirm_dialog_title),
                            ((IssueCommodityDetailRepVO) vo).getResult().getRetMessage(),
                            getActivity().getString(R.string.s_ok), "", null, null, -1).show();
                }
            } else if (vo instanceof IssueOrderRepVO) {
                IssueOrderRepVO repVo = (IssueOrderRepVO) vo;
                // Success needs a result with return code 0; a null result shows nothing.
                if (repVo.getResult() != null && repVo.getResult().getRetcode() == 0L) {
                    // The popup is closed but its reference is kept, unlike closing with the close
                    // icon.
                    if (mPopupWindow != null) {
                        mPopupWindow.dismiss();
                    }
                    DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.s_confirm_dialog_title),
                            getString(R.string.s_issue_success), getActivity().getString(R.string.s_ok), "", null, null, -1).show();
                    // Records an ISSUE_DATA_CHANGE refresh time in MemoryData after a successful
                    // order.
                    MemoryData.getInstance().refreshDataChangeTime(ERefreshDataType.ISSUE_DATA_CHANGE);
                } else if (repVo.getResult() != null) {
                    // On failure the popup stays open behind the message and closes only when the
                    // user taps OK.
                    DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.s_confirm_dialog_title),
                            repVo.getResult().getRetMessage(), getActivity().getString(R.string.s_ok), "",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (mPopupWindow != null) {
                                        mPopupWindow.dismiss();
                                    }
                                }
                            }, null, -1).show();
                }
            }
        }
    };
}
