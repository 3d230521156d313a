/*
 * Lists the user's bill loading records in a pull-to-refresh list and lets the user act on one
 * record at a time. updateData queues a BillLoadingQueryReqVO, and mOnReceiveRepVOListener refills
 * mDataList, sorts it and hands it to BillLadingListAdapter, which shares that list. Tapping a row
 * unfolds its details and starts a background fetch of the bill's control status and current
 * state, from which updateView builds an action panel. Each action button queues its own request
 * through MemoryData. The listener reports the outcome in a dialog and, on success, records
 * BILLLOADING_DATA_CHANGE, a type that refresh answers with a new query.
 */
package gnnt.MEBS.Sale.fragment;

import android.app.Activity;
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
import gnnt.MEBS.Sale.util.CommodityInfoUtil;
import gnnt.MEBS.Sale.vo.ERefreshDataType;
import gnnt.MEBS.Sale.vo.Format;
import gnnt.MEBS.Sale.vo.requestvo.BillControlStatusReqVO;
import gnnt.MEBS.Sale.vo.requestvo.BillLabelledQueryReqVO;
import gnnt.MEBS.Sale.vo.requestvo.BillLoadingCancelReqVO;
import gnnt.MEBS.Sale.vo.requestvo.BillLoadingQueryReqVO;
import gnnt.MEBS.Sale.vo.requestvo.CancelOnlineDistributionReqVO;
import gnnt.MEBS.Sale.vo.requestvo.MakesureOnlineDistributionReqVO;
import gnnt.MEBS.Sale.vo.requestvo.MakesureOutboundReqVO;
import gnnt.MEBS.Sale.vo.requestvo.SetPasswordReqVO;
import gnnt.MEBS.Sale.vo.responsevo.BillControlStatusRepVO;
import gnnt.MEBS.Sale.vo.responsevo.BillLabelledQueryRepVO;
import gnnt.MEBS.Sale.vo.responsevo.BillLoadingCancelRepVO;
import gnnt.MEBS.Sale.vo.responsevo.BillLoadingQueryRepVO;
import gnnt.MEBS.Sale.vo.responsevo.BillLoadingQueryRepVO.BillLoadingQueryInfo;
import gnnt.MEBS.Sale.vo.responsevo.CancelOnlineDistributionRepVO;
import gnnt.MEBS.Sale.vo.responsevo.MakesureOnlineDistributionRepVO;
import gnnt.MEBS.Sale.vo.responsevo.MakesureOutboundRepVO;
import gnnt.MEBS.Sale.vo.responsevo.SetPasswordRepVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * mBillID and mStatus are set only at their declarations here, so every list query sends them as
 * empty strings. mPopWin holds the password popup so the listener can close it once the server
 * accepts the new password.
 */
public class BillLadingQueryFragment extends BaseFragment {
    public static final String TAG = "BillLadingQueryFragment";
    private PullToRefreshListView mLvBillLading;
    private BillLadingListAdapter mAdapter;
    private Toast mErrorToast;
    private PopupWindow mPopWin;
    /**
     * Comma-joined labelled numbers, last filled by the listener from a BillLabelledQueryRepVO.
     * Null means they must be requested again; the row click listener clears it whenever a
     * different row is fetched.
     */
    private String mBillLabelled;
    private String mStatus = "";
    private String mBillID = "";
    private LinearLayout mLlEmpty;

    /**
     * This one list instance is given to the adapter and is cleared and refilled in place by the
     * listener, so the adapter and the position lookups in its click handlers read the same
     * records.
     */
    private List<BillLoadingQueryInfo> mDataList = new ArrayList<BillLoadingQueryInfo>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.s_fragment_bill_lading_query,
                container, false);
        mLvBillLading = (PullToRefreshListView) v
                .findViewById(R.id.lv_commodity);
        mLlEmpty = (LinearLayout) v.findViewById(R.id.ll_empty);
        // Pull-to-refresh reloads with dialog type 2, unlike the initial load and refresh(), which
        // use 0.
        mLvBillLading
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Before MemoryData finishes initialising no query is sent, and
                        // onRefreshComplete is called at once so the pull indicator does not keep
                        // spinning.
                        if (!MemoryData.getInstance().initIsFinish()) {
                            mLvBillLading.onRefreshComplete();
                            return;
                        }
                        updateData(2);
                    }
                });
        mAdapter = new BillLadingListAdapter(getActivity(),
                R.layout.s_item_bill_lading_query);
        // Binds the still-empty shared list; rows appear once the first query response is handled.
        mAdapter.setDataList(mDataList);
        mLvBillLading.setAdapter(mAdapter);
        // Registers the handler that dispatches on the response class for every request this
        // fragment queues, the list query and all row actions alike.
        setOnReceiveRepVOListener(mOnReceiveRepVOListener);
        return v;
    }

    @Override
    public void initData() {
        super.initData();
        updateData(0);
    }

    /**
     * Builds the list query from the session in MemoryData and the two filter fields, and queues
     * it rather than sending it here; the answer comes back later as a BillLoadingQueryRepVO.
     * dialogType is passed through unchanged to CommunicateTask.
     */
    private void updateData(int dialogType) {
        BillLoadingQueryReqVO reqVO = new BillLoadingQueryReqVO();
        reqVO.setUserID(MemoryData.getInstance().getUserID());
        reqVO.setSessionID(MemoryData.getInstance().getSessionID());
        reqVO.setBillID(mBillID);
        reqVO.setBillStatue(mStatus);
        CommunicateTask task = new CommunicateTask(BillLadingQueryFragment.this, reqVO);
        task.setDialogType(dialogType);
        MemoryData.getInstance().addTask(task);
    }

    @Override
    public void refresh(ERefreshDataType eRefreshDataType) {
        if (eRefreshDataType == ERefreshDataType.REFRESH
                || eRefreshDataType == ERefreshDataType.SHOW
                || eRefreshDataType == ERefreshDataType.BILLLOADING_DATA_CHANGE) {
            updateData(0);
        }
        super.refresh(eRefreshDataType);
    }

    /**
     * Keeps at most one row unfolded. unfoldedPos is the open row or -1, and prePosition is the
     * row whose action panel was last fetched. billID, commodityID and holdingSum name the bill
     * that every action button works on. statue, billState and isNot are the fetched inputs to
     * updateView, and mView is the panel it last built, which convert moves between recycled row
     * views.
     */
    private class BillLadingListAdapter extends
            CommonAdapter<BillLoadingQueryInfo> {
        private LayoutInflater inflater;
        private String statue = "";
        private String billID = "";
        private String commodityID = "";
        private long holdingSum = 0;
        /**
         * -1 forces a fresh panel fetch on the next unfold. The listener resets it after each
         * reload because positions then point into a re-sorted list.
         */
        private int prePosition = -1;
        private int unfoldedPos = -1;
        private LinearLayout preDisplayLinearLayout;
        private ImageView preImageView;
        /**
         * A single panel view shared across rows. It can sit in only one container at a time, and
         * preDisplayLlBtn tracks which one.
         */
        private View mView;
        private LinearLayout preDisplayLlBtn;
        /**
         * billState and isNot keep the last fetched values until a later fetch returns a record.
         * Some button clicks overwrite them so that the matching info button disappears on the
         * next rebuild.
         */
        private short billState;
        private short isNot;

        public void setPrePosition(int prePosition) {
            this.prePosition = prePosition;
        }

        public BillLadingListAdapter(Context context, int layoutId) {
            super(context, layoutId);
            inflater = LayoutInflater.from(context);
        }

        /**
         * ListView recycles row views, so each bind must set the fold state and icon from
         * unfoldedPos rather than trusting what the view last showed. The click listener is
         * created anew on each bind so that it captures this row's position, holder and child
         * views.
         */
        @Override
        public void convert(final ViewHolder holder,
                               BillLoadingQueryInfo billLoadingQueryInfo, final int position) {
            final LinearLayout llOtherInfo = holder
                    .getView(R.id.ll_other_info);
            final ImageView imgPrompt = holder.getView(R.id.iv_prompt);
            final LinearLayout ll= holder.getView(R.id.ll_btn);
            // The open row's child views become the ones the next click collapses, since the row
            // view that held them before may now show another position.
            if (position == unfoldedPos) {
                llOtherInfo.setVisibility(View.VISIBLE);
                imgPrompt.setImageResource(R.drawable.s_fold);
                preDisplayLinearLayout = llOtherInfo;
                preImageView = imgPrompt;
                if (mView != null) {
                    // A view can have only one parent, so the panel is detached from its old
                    // container before being added here; otherwise addView would throw.
                    preDisplayLlBtn.removeAllViews();

                    preDisplayLlBtn=ll;
                    ll.removeAllViews();
                    ll.setVisibility(View.VISIBLE);
                    ll.addView(mView);
                }
            } else {
                llOtherInfo.setVisibility(View.GONE);
                imgPrompt.setImageResource(R.drawable.s_unfold);
            }
            holder.getConvertView().setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Collapses the previously open row through its stored views first,
                            // even when it is the row being tapped, so at most one row shows its
                            // details.
                            if (unfoldedPos != -1) {
                                preDisplayLinearLayout.setVisibility(View.GONE);
                                preImageView
                                        .setImageResource(R.drawable.s_unfold);
                            }
                            // Toggles the open row. With row 3 open, tapping row 3 gives -1 and
                            // leaves all rows folded, while tapping row 5 gives 5.
                            unfoldedPos = unfoldedPos == position ? -1 : position;
                            if (unfoldedPos != -1) {
                                llOtherInfo.setVisibility(View.VISIBLE);
                                imgPrompt
                                        .setImageResource(R.drawable.s_fold);

                                // A fetch starts only when a different row is opened. Folding and
                                // reopening the same row keeps the existing panel and its fetched
                                // state without new requests.
                                if (prePosition != position) {
                                    // billID, commodityID and holdingSum are assigned before
                                    // UpdateStatue starts its thread, because a fetched panel is
                                    // applied only while billID still names its bill.
                                    // mBillLabelled is cleared so the chosen numbers are fetched
                                    // again for the new bill.
                                    billID = mDataList.get(position).getBillLoadingID();
                                    commodityID = mDataList.get(position).getCommodityID();
                                    holdingSum = mDataList.get(position).getDeliveryQuantity();
                                    mBillLabelled = null;
                                    UpdateStatue(position,holder);

                                    // prePosition moves before the fetch returns, so repeated taps
                                    // on the same row during loading start no second fetch.
                                    prePosition = position;
                                    preDisplayLinearLayout = llOtherInfo;
                                    preImageView = imgPrompt;

                                }

                            }
                        }
                    });
            // Each field goes through getFormatResult with its Format. Quantity and rate share one
            // text view joined by a slash, so 100 and 5 appear as the two formatted numbers on
            // either side of "/". The status number is turned into text through the
            // BILLLOADING_STATUE table of CommodityInfoUtil.
            holder.setText(R.id.tv_commodity_name,
                    getFormatResult(billLoadingQueryInfo.getCommodityName(), Format.NONE))
                    .setToastWhenTooLong(R.id.tv_commodity_name,
                            getActivity());
            holder.setText(R.id.tv_bill_loading_id,
                    getFormatResult(billLoadingQueryInfo.getBillLoadingID(), Format.NONE));
            holder.setText(R.id.tv_delivery_quantity_and_rate, getFormatResult(
                    billLoadingQueryInfo.getDeliveryQuantity(), Format.INTEGER) + "/" + getFormatResult(billLoadingQueryInfo.getDeliveryRate(),
                    Format.INTEGER));
            holder.setText(R.id.tv_delivery_date,
                    getFormatResult(billLoadingQueryInfo.getDeliveryDate(), Format.NONE));
            holder.setText(R.id.tv_bill_loading_statue, getFormatResult(CommodityInfoUtil
                    .getValueByID(CommodityInfoUtil.BILLLOADING_STATUE, billLoadingQueryInfo.getBillLoadingStatue()), Format.NONE));
            holder.setText(R.id.tv_warehouse_name,
                    getFormatResult(billLoadingQueryInfo.getWarehouseName(), Format.NONE));
            holder.setText(R.id.tv_register_date,
                    getFormatResult(billLoadingQueryInfo.getRegisterDate(), Format.NONE));
            holder.setText(R.id.tv_commodity_id, getFormatResult(billLoadingQueryInfo.getCommodityID(), Format.NONE));
        }

        /**
         * Clears the row's panel at once, so no buttons from the previous bill can be tapped while
         * loading. The two getResponseVO calls return their responses directly, so they run on a
         * new thread rather than the UI thread, and their results are applied back on the UI
         * thread.
         */
        private void UpdateStatue(final int position,final ViewHolder holder){
            final LinearLayout ll= holder.getView(R.id.ll_btn);
            ll.removeAllViews();
            // Captured now so that a late result can be checked against the adapter's billID,
            // which later clicks may change.
            final String curBillID = mDataList.get(position).getBillLoadingID();

            Runnable r = new Runnable() {
                @Override
                public void run() {
                    synchronized (this) {
                        BillControlStatusReqVO reqVO = new BillControlStatusReqVO();
                        reqVO.setUserID(MemoryData.getInstance().getUserID());
                        reqVO.setSessionID(MemoryData.getInstance().getSessionID());
                        reqVO.setBillID(curBillID);
                        // Stays null when the response is missing or of another class, in which
                        // case statue keeps its earlier value. It becomes "" on a non-zero retcode
                        // or a blank status, which leaves every coded button hidden.
                        String newStatue = null;
                        RepVO repVO = MemoryData.getInstance().getHttpCommunicate().getResponseVO(reqVO);
                        if (repVO != null) {
                            if (repVO instanceof BillControlStatusRepVO) {
                                BillControlStatusRepVO result = (BillControlStatusRepVO) repVO;
                                if (result.getResult() != null && result.getResult().getRetcode() == 0) {
                                    if (result.getResult().getStatus() == null || "".equals(result.getResult().getStatus())) {
                                        newStatue = "";
                                        GnntLog.d(mTag,"null");
                                    } else {
                                        newStatue = result.getResult().getStatus();
                                    }
                                } else {
                                    newStatue = "";
                                }
                            }
                        }

                        // Re-queries only this row's bill, with an empty status filter, and
                        // takes the first record's state and isNot flag. When retcode is non-zero,
                        // billState and isNot keep the values from the last bill.
                        BillLoadingQueryInfo billLoadingQueryInfo = null;
                        BillLoadingQueryReqVO reqVO2=new BillLoadingQueryReqVO();
                        reqVO2.setBillID(curBillID);
                        reqVO2.setUserID(MemoryData.getInstance().getUserID());
                        reqVO2.setSessionID(MemoryData.getInstance().getSessionID());
                        reqVO2.setBillStatue("");
                        RepVO repVO2 = MemoryData.getInstance().getHttpCommunicate().getResponseVO(reqVO2);
                        if(repVO2!=null){
                            if(repVO2 instanceof BillLoadingQueryRepVO){
                                BillLoadingQueryRepVO result2 = (BillLoadingQueryRepVO) repVO2;
                                if (result2.getResult() != null && result2.getResult().getRetcode() == 0
                                        && result2.getResultList() != null
                                        && result2.getResultList().getRecords() != null
                                        && result2.getResultList().getRecords().size() > 0) {
                                    billLoadingQueryInfo = result2.getResultList().getRecords().get(0);
                                }

                            }
                        }
                        // Copied into final locals so the UI-thread Runnable can read them.
                        final String fetchedStatue = newStatue;
                        final BillLoadingQueryInfo fetchedInfo = billLoadingQueryInfo;
                        // getActivity returns null once the fragment is detached, and the fetched
                        // results are then dropped.
                        Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        // The adapter fields and views are changed only on the UI thread, the same
                        // thread that runs the click handlers reading them.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Results for a bill that is no longer the unfolded one are dropped.
                                if (!TextUtils.equals(curBillID, billID)) {
                                    return;
                                }
                                if (fetchedStatue != null) {
                                    statue = fetchedStatue;
                                }
                                if (fetchedInfo != null) {
                                    billState = fetchedInfo.getBillLoadingStatue();
                                    isNot = fetchedInfo.getIsNot();
                                }
                                updateView(holder);
                            }
                        });

                    }
                }
            };
            Thread t = new Thread(r);
            t.start();

        }

        /**
         * Inflates a new panel on every call, so each button starts with the layout's own
         * visibility; only the cases below reveal buttons and attach the shared listener. Three
         * inputs decide the buttons: billState, the isNot flag, and the comma-separated codes in
         * statue.
         */
        private void updateView(final ViewHolder holder){
            mView = inflater.inflate(R.layout.s_layout_bill_lading_query_click, null);
            TextView tvCancel = (TextView) mView.findViewById(R.id.tv_cancel);
            TextView tvOk = (TextView) mView.findViewById(R.id.tv_ok);
            TextView tvOnline = (TextView) mView.findViewById(R.id.tv_online);
            TextView tvLogoff = (TextView) mView.findViewById(R.id.tv_logoff);
            TextView tvOut = (TextView) mView.findViewById(R.id.tv_out);
            TextView tvPwd = (TextView) mView.findViewById(R.id.tv_set_pwd);
            TextView tvChoose = (TextView) mView.findViewById(R.id.tv_choose_no);
            TextView tvChooseNoInfo = (TextView) mView.findViewById(R.id.tv_choose_no_info);
            TextView tvInfo = (TextView) mView.findViewById(R.id.tv_delivery_info);
            View divider=mView.findViewById(R.id.divider);
            LinearLayout ll= holder.getView(R.id.ll_btn);
            // billState 4 reveals the delivery info button. isNot 1 reveals the chosen-numbers
            // info button unless billState is 1.
            if (billState==4){
                divider.setVisibility(View.VISIBLE);
                tvInfo.setVisibility(View.VISIBLE);
                tvInfo.setOnClickListener(onClickListener);
            }
            if (isNot==1&&billState!=1){
                divider.setVisibility(View.VISIBLE);
                tvChooseNoInfo.setVisibility(View.VISIBLE);

                tvChooseNoInfo.setOnClickListener(onClickListener);

            }

            // Each comma-separated code from 1 to 7 reveals one button. Other codes are ignored,
            // and a repeated code just sets the same button again. For statue "1,3" the logoff and
            // out buttons are shown and the divider is made visible.
            if(!TextUtils.isEmpty(statue)) {
                divider.setVisibility(View.VISIBLE);
                String str[] = statue.split(",");
                for (int i = 0; i < str.length; i++) {
                    if (str[i].equals("1")) {
                        tvLogoff.setVisibility(View.VISIBLE);
                        tvLogoff.setOnClickListener(onClickListener);
                    } else if (str[i].equals("2")) {
                        tvPwd.setVisibility(View.VISIBLE);
                        tvPwd.setOnClickListener(onClickListener);
                    } else if (str[i].equals("3")) {
                        tvOut.setVisibility(View.VISIBLE);
                        tvOut.setOnClickListener(onClickListener);
                    } else if (str[i].equals("4")) {
                        tvOnline.setVisibility(View.VISIBLE);
                        tvOnline.setOnClickListener(onClickListener);
                    } else if (str[i].equals("5")) {
                        tvOk.setVisibility(View.VISIBLE);
                        tvOk.setOnClickListener(onClickListener);
                    } else if (str[i].equals("6")) {
                        tvCancel.setVisibility(View.VISIBLE);
                        tvCancel.setOnClickListener(onClickListener);
                    }  else if (str[i].equals("7")) {
                        tvChoose.setVisibility(View.VISIBLE);
                        tvChoose.setOnClickListener(onClickListener);
                    }
                }
            }

            // The panel replaces whatever the row container held. It becomes both mView and
            // preDisplayLlBtn, so convert can move it if the open row is rebound to another view.
            ll.removeAllViews();
            ll.addView(mView);
            preDisplayLlBtn=ll;

        }

        /**
         * One listener serves every panel and reads the adapter's billID at click or confirm time,
         * so actions target the row most recently fetched. Confirm dialogs build and queue their
         * request only in the positive callback, and mOnReceiveRepVOListener handles the response.
         * Each button except iv_close then overwrites statue, billState or isNot at click time,
         * whatever the user picks. Any later rebuild of this panel without a new fetch therefore
         * lacks that button or, for a cleared statue, every coded button.
         */
        private View.OnClickListener onClickListener =new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.tv_cancel) {//取消下架单
                        DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.s_confirm_dialog_title), getActivity().getString(R.string.s_cancel_delivery_confirm), getActivity().getString(R.string.s_ok), getActivity().getString(R.string.s_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CancelOnlineDistributionReqVO reqVO=new CancelOnlineDistributionReqVO();
                                reqVO.setUserID(MemoryData.getInstance().getUserID());
                                reqVO.setSessionID(MemoryData.getInstance().getSessionID());
                                reqVO.setBillID(billID);
                                CommunicateTask task=new CommunicateTask(BillLadingQueryFragment.this,reqVO,false);
                                MemoryData.getInstance().addTask(task);
                            }
                        }, null, -1).show();
                        statue = "";
                } else if (id == R.id.tv_ok) {//确认下架单
                        DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.s_confirm_dialog_title), getActivity().getString(R.string.s_ok_delivery_confirm), getActivity().getString(R.string.s_ok), getActivity().getString(R.string.s_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MakesureOnlineDistributionReqVO reqVO=new MakesureOnlineDistributionReqVO();
                                reqVO.setUserID(MemoryData.getInstance().getUserID());
                                reqVO.setSessionID(MemoryData.getInstance().getSessionID());
                                reqVO.setBillID(billID);
                                CommunicateTask task=new CommunicateTask(BillLadingQueryFragment.this,reqVO,false);
                                MemoryData.getInstance().addTask(task);
                            }
                        }, null, -1).show();
                        statue = "";
                } else if (id == R.id.tv_online) {
                        Bundle onlineInfo = new Bundle();
                        onlineInfo.putString("BILL_ID", billID);
                        OnlineDistributionFragment onlineDistributionFragment = new OnlineDistributionFragment();
                        onlineDistributionFragment.setArguments(onlineInfo);
                        getParentFragment().getFragmentManager()
                                .beginTransaction()
                                .add(R.id.sub_container, onlineDistributionFragment)
                                .addToBackStack(BillLadingQueryFragment.TAG)
                                .commit();
                        statue = "";
                } else if (id == R.id.tv_logoff) {//注销下架单
                        DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.s_confirm_dialog_title), getActivity().getString(R.string.s_bill_loading_cancel_confirm), getActivity().getString(R.string.s_ok), getActivity().getString(R.string.s_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                BillLoadingCancelReqVO reqVO = new BillLoadingCancelReqVO();
                                reqVO.setUserID(MemoryData.getInstance().getUserID());
                                reqVO.setSessionID(MemoryData.getInstance().getSessionID());
                                reqVO.setBillID(billID);
                                CommunicateTask task = new CommunicateTask(BillLadingQueryFragment.this, reqVO, false);
                                MemoryData.getInstance().addTask(task);
                            }
                        }, null, -1).show();
                        statue = "";
                } else if (id == R.id.tv_out) {//执行被下架单
                        DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.s_confirm_dialog_title), getActivity().getString(R.string.s_outbound_confirm), getActivity().getString(R.string.s_ok), getActivity().getString(R.string.s_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MakesureOutboundReqVO reqOutVO = new MakesureOutboundReqVO();
                                reqOutVO.setUserID(MemoryData.getInstance().getUserID());
                                reqOutVO.setSessionID(MemoryData.getInstance().getSessionID());
                                reqOutVO.setBillID(billID);
                                CommunicateTask task = new CommunicateTask(BillLadingQueryFragment.this, reqOutVO, false);
                                MemoryData.getInstance().addTask(task);
                            }
                        }, null, -1).show();
                        statue = "";
                } else if (id == R.id.tv_set_pwd) {//设置密码
                        // The popup shows the bill id and two inputs. It is made focusable so the
                        // EditTexts can take keyboard input, and SOFT_INPUT_ADJUST_RESIZE keeps
                        // them above the keyboard.
                        View popView = getActivity().getLayoutInflater().inflate(R.layout.s_ppw_billloading_set_pwd, null);
                        TextView tvBillLoading = (TextView) popView.findViewById(R.id.tv_bill_loading_id);
                        tvBillLoading.setText(billID);
                        final EditText edtPassword = (EditText) popView.findViewById(R.id.edt_password);
                        final EditText edtConfirm = (EditText) popView.findViewById(R.id.edt_confirm);
                        mPopWin = new PopupWindow(popView,
                                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, false);
                        mPopWin.setOutsideTouchable(true);
                        mPopWin.setFocusable(true);
                        mPopWin.setBackgroundDrawable(new PaintDrawable());
                        mPopWin.setAnimationStyle(R.style.DialogAnimBottom);
                        mPopWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        mPopWin.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                        Button btncancel = (Button) popView.findViewById(R.id.btn_cancel);
                        Button btnok = (Button) popView.findViewById(R.id.btn_ok);
                        btncancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mPopWin != null && mPopWin.isShowing()) {
                                    mPopWin.dismiss();
                                }
                            }
                        });
                        // Checks run in a fixed order and stop at the first failure, focusing the
                        // offending field: empty, shorter than 8, failing checkPassword, empty
                        // confirmation, then mismatch. "abcd1234" with the same confirmation is
                        // sent, while "12345678" fails checkPassword. The popup stays open until
                        // the listener sees a successful SetPasswordRepVO.
                        btnok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (TextUtils.isEmpty(edtPassword.getText().toString())) {
                                    showErrorToast(getActivity().getString(R.string.s_is_not_empty));
                                    edtPassword.requestFocus();
                                } else if (edtPassword.getText().toString().length() < 8) {
                                    showErrorToast(getActivity().getString(R.string.s_set_pwd_min_eight));
                                    edtPassword.requestFocus();
                                } else if (!checkPassword(edtPassword.getText().toString())) {
                                    showErrorToast(getActivity().getString(R.string.s_set_pwd_min_eight));
                                    edtPassword.requestFocus();
                                } else if (TextUtils.isEmpty(edtConfirm.getText().toString())) {
                                    showErrorToast(getActivity().getString(R.string.s_confirm_is_empty));
                                    edtConfirm.requestFocus();
                                } else if (!edtPassword.getText().toString().equals(edtConfirm.getText().toString())) {
                                    showErrorToast(getActivity().getString(R.string.s_confirm_is_error));
                                    edtConfirm.requestFocus();
                                } else {
                                    SetPasswordReqVO reqPwdVO = new SetPasswordReqVO();
                                    reqPwdVO.setUserID(MemoryData.getInstance().getUserID());
                                    reqPwdVO.setSessionID(MemoryData.getInstance().getSessionID());
                                    reqPwdVO.setPassword(edtPassword.getText().toString());
                                    reqPwdVO.setBillID(billID);
                                    CommunicateTask task = new CommunicateTask(BillLadingQueryFragment.this, reqPwdVO, false);
                                    MemoryData.getInstance().addTask(task);
                                }
                            }
                        });
                        statue = "";
                } else if (id == R.id.tv_choose_no) {
                        // Passes the bill id, commodity id and delivered quantity that were stored
                        // when the row was opened, not values read from the list now.
                        Bundle chooseInfo = new Bundle();
                        chooseInfo.putString("BILL_ID", billID);
                        chooseInfo.putString("COMMODITY_ID", commodityID);
                        chooseInfo.putLong("HOLDING_SUM", holdingSum);
                        ChooseNoFragment chooseNoFragment = new ChooseNoFragment();
                        chooseNoFragment.setArguments(chooseInfo);
                        getParentFragment().getFragmentManager()
                                .beginTransaction()
                                .add(R.id.sub_container, chooseNoFragment)
                                .addToBackStack(BillLadingQueryFragment.TAG)
                                .commit();
                        statue = "";
                } else if (id == R.id.tv_delivery_info) {
                        Bundle infoInfo = new Bundle();
                        infoInfo.putString("BILL_ID", billID);
                        BillLadingDeliveryInfoFragment deliveryInfoFragment = new BillLadingDeliveryInfoFragment();
                        deliveryInfoFragment.setArguments(infoInfo);
                        getParentFragment().getFragmentManager()
                                .beginTransaction()
                                .add(R.id.sub_container, deliveryInfoFragment)
                                .addToBackStack(BillLadingQueryFragment.TAG)
                                .commit();
                        // Setting billState to 1 hides, on the next rebuild, both the delivery
                        // info button and the chosen-numbers info button, since the latter needs a
                        // billState other than 1.
                        billState=1;
                } else if (id == R.id.tv_choose_no_info) {
                        // Setting isNot to 0 hides the chosen-numbers info button on the next
                        // rebuild.
                        chooseNoInfo();
                        isNot=0;
                } else if (id == R.id.iv_close) {
                        mPopWin.dismiss();
                }

            }
        };

        /**
         * Shows the cached numbers without a request when they are available. Otherwise it queues
         * a query for the current billID; the listener then caches the joined numbers in
         * mBillLabelled and shows the same dialog.
         */
        private void chooseNoInfo() {
            if (mBillLabelled != null) {
                showBillLabelled(mBillLabelled);
            } else {
                BillLabelledQueryReqVO reqVO = new BillLabelledQueryReqVO();
                reqVO.setUserID(MemoryData.getInstance().getUserID());
                reqVO.setSessionID(MemoryData.getInstance().getSessionID());
                reqVO.setBillID(billID);
                CommunicateTask task = new CommunicateTask(BillLadingQueryFragment.this, reqVO);
                MemoryData.getInstance().addTask(task);
            }
        }

        @Override
        public void setUnfoldedPos(int unfoldedPos) {
            this.unfoldedPos = unfoldedPos;
        }
    }

    /**
     * Reuses one Toast, so a new error replaces the text of the one on screen instead of queueing
     * another. It is always centred.
     */
    private void showErrorToast(String msg) {
        if (mErrorToast == null) {
            mErrorToast = Toast.makeText(getActivity(), msg,
                    Toast.LENGTH_SHORT);
        } else {
            mErrorToast.setText(msg);
            mErrorToast.setDuration(Toast.LENGTH_SHORT);
        }
        mErrorToast.setGravity(Gravity.CENTER, 0, 0);
        mErrorToast.show();
    }

    /**
     * 验证密码
     */
    public static boolean checkPassword(String password) {
        boolean flag = false;
        if (password.matches("\\w+")) {
            // 包含数字和字母
            Pattern p1 = Pattern.compile("[a-zA-Z]+");
            Pattern p2 = Pattern.compile("[0-9]+");
            Matcher m = p1.matcher(password);
            if (m.find()) {
                // reset moves the search back to the start, so the digit search also covers text
                // before the letter that was found. For "1a" the letter is found at index 1, and
                // without reset the digit at index 0 would be missed.
                m.reset().usePattern(p2);
                if (m.find()) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * Shows the joined numbers after a fixed label in a one-button dialog. The parameter shadows
     * the field of the same name.
     */
    private void showBillLabelled(String mBillLabelled) {
        DialogTool.createMessageDialog(getActivity(), getString(R.string.s_btn_choose_no_info), "已选号码：\n" + mBillLabelled, getString(R.string.s_close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, -1).show();
    }

    /**
     * Sorts in descending order. Records whose register date string compares larger come first,
     * and equal register dates are ordered by their delivery date strings, larger first. Both
     * comparisons are lexical on the strings.
     */
    private Comparator<BillLoadingQueryInfo> comparator = new Comparator<BillLoadingQueryInfo>() {
        @Override
        public int compare(BillLoadingQueryInfo lhs, BillLoadingQueryInfo rhs) {
            if (!lhs.getRegisterDate().equals(rhs.getRegisterDate())) {
                return rhs.getRegisterDate().compareTo(lhs.getRegisterDate());
            } else {
                return rhs.getDeliveryDate().toString().compareTo(lhs.getDeliveryDate().toString());
            }
        }
    };

    /**
     * Every response first ends the pull indicator. For the list query the list is cleared before
     * the result is checked. Each action response shows a success dialog and records
     * BILLLOADING_DATA_CHANGE on retcode 0, shows the server message on any other retcode, and
     * shows nothing when the result is null.
     */
    private OnReceiveRepVOListener mOnReceiveRepVOListener = new OnReceiveRepVOListener() {
        @Override
        public void onReceiveRepVO(RepVO repVO) {
            mLvBillLading.onRefreshComplete();
            if (repVO != null) {
                if (repVO instanceof BillLoadingQueryRepVO) {
                    BillLoadingQueryRepVO result = (BillLoadingQueryRepVO) repVO;
                    // Clearing before the checks means a null result, a non-zero retcode and an
                    // empty record list all leave the list empty and the empty view showing.
                    mDataList.clear();
                    if (result.getResult() != null) {
                        if (result.getResult().getRetcode() == 0) {
                            if (result.getResultList() != null
                                    && result.getResultList().getRecords() != null
                                    && result.getResultList().getRecords().size() > 0) {
                                mDataList.addAll(result.getResultList().getRecords());
                            }
                        } else {
                            DialogTool.createConfirmDialog(getActivity(), getString(R.string.s_confirm_dialog_title), result.getResult().getRetMessage(), getString(R.string.s_ok), "", null, null, -1).show();
                        }
                    }
                    if (mDataList.size() == 0) {
                        mLlEmpty.setVisibility(View.VISIBLE);
                    } else {
                        mLlEmpty.setVisibility(View.GONE);
                        // Sorted only when non-empty. Both position markers are reset before the
                        // list is handed back, so no row is open after a reload.
                        Collections.sort(mDataList, comparator);
                    }
                    mAdapter.setPrePosition(-1);
                    mAdapter.setUnfoldedPos(-1);
                    mAdapter.setDataList(mDataList);
                } else if (repVO instanceof BillLoadingCancelRepVO) {// 注销下架单
                    BillLoadingCancelRepVO reqVO = (BillLoadingCancelRepVO) repVO;
                    if (reqVO.getResult() != null && reqVO.getResult().getRetcode() == 0) {
                        DialogTool.createConfirmDialog(
                                getActivity(),
                                getActivity().getString(R.string.s_confirm_dialog_title),
                                getActivity().getString(
                                        R.string.s_bill_loading_cancel_success),
                                getActivity().getString(R.string.s_ok), "",
                                null, null, -1).show();
                        MemoryData.getInstance().refreshDataChangeTime(
                                ERefreshDataType.BILLLOADING_DATA_CHANGE);
                    } else if (reqVO.getResult() != null) {
                        DialogTool.createConfirmDialog(getActivity(),
                                getActivity().getString(
                                        R.string.s_confirm_dialog_title),
                                reqVO.getResult().getRetMessage(),
                                getActivity().getString(R.string.s_ok), "",
                                null, null, -1).show();
                    }
                } else if (repVO instanceof SetPasswordRepVO) {//设置密码
                    SetPasswordRepVO reqVO = (SetPasswordRepVO) repVO;
                    if (reqVO.getResult() != null && reqVO.getResult().getRetcode() == 0) {
                        DialogTool.createConfirmDialog(
                                getActivity(),
                                getActivity().getString(R.string.s_confirm_dialog_title),
                                getActivity().getString(
                                        R.string.s_set_pwd_success),
                                getActivity().getString(R.string.s_ok), "",
                                null, null, -1).show();
                        MemoryData.getInstance().refreshDataChangeTime(ERefreshDataType.BILLLOADING_DATA_CHANGE);
                        // Only a successful password response closes the popup; on failure it
                        // stays open so the user can correct the input.
                        if (mPopWin != null && mPopWin.isShowing()) {
                            mPopWin.dismiss();
                        }
                    } else if (reqVO.getResult() != null) {
                        DialogTool.createConfirmDialog(getActivity(),
                                getActivity().getString(
                                        R.string.s_confirm_dialog_title),
                                reqVO.getResult().getRetMessage(),
                                getActivity().getString(R.string.s_ok), "",
                                null, null, -1).show();
                    }
                } else if (repVO instanceof CancelOnlineDistributionRepVO) {//取消下架单
                    CancelOnlineDistributionRepVO reqVO = (CancelOnlineDistributionRepVO) repVO;
                    if (reqVO.getResult() != null && reqVO.getResult().getRetcode() == 0) {
                        DialogTool.createConfirmDialog(
                                getActivity(),
                                getActivity().getString(R.string.s_confirm_dialog_title),
                                getActivity().getString(
                                        R.string.s_cancel_delivery_success),
                                getActivity().getString(R.string.s_ok), "",
                                null, null, -1).show();
                        MemoryData.getInstance().refreshDataChangeTime(
                                ERefreshDataType.BILLLOADING_DATA_CHANGE);
                    } else if (reqVO.getResult() != null) {
                        DialogTool.createConfirmDialog(getActivity(),
                                getActivity().getString(
                                        R.string.s_confirm_dialog_title),
                                reqVO.getResult().getRetMessage(),
                                getActivity().getString(R.string.s_ok), "",
                                null, null, -1).show();
                    }
                } else if (repVO instanceof MakesureOnlineDistributionRepVO) {//确认下架单
                    MakesureOnlineDistributionRepVO reqVO = (MakesureOnlineDistributionRepVO) repVO;
                    if (reqVO.getResult() != null && reqVO.getResult().getRetcode() == 0) {
                        DialogTool.createConfirmDialog(
                                getActivity(),
                                getActivity().getString(R.string.s_confirm_dialog_title),
                                getActivity().getString(
                                        R.string.s_ok_delivery_success),
                                getActivity().getString(R.string.s_ok), "",
                                null, null, -1).show();
                        MemoryData.getInstance().refreshDataChangeTime(
                                ERefreshDataType.BILLLOADING_DATA_CHANGE);
                    } else if (reqVO.getResult() != null) {
                        DialogTool.createConfirmDialog(getActivity(),
                                getActivity().getString(
                                        R.string.s_confirm_dialog_title),
                                reqVO.getResult().getRetMessage(),
                                getActivity().getString(R.string.s_ok), "",
                                null, null, -1).show();
                    }
                } else if (repVO instanceof MakesureOutboundRepVO) {//确认出库
                    MakesureOutboundRepVO reqVO = (MakesureOutboundRepVO) repVO;
                    if (reqVO.getResult() != null && reqVO.getResult().getRetcode() == 0) {
                        DialogTool.createConfirmDialog(
                                getActivity(),
                                getActivity().getString(R.string.s_confirm_dialog_title),
                                getActivity().getString(
                                        R.string.s_outbound_success),
                                getActivity().getString(R.string.s_ok), "",
                                null, null, -1).show();
                        MemoryData.getInstance().refreshDataChangeTime(
                                ERefreshDataType.BILLLOADING_DATA_CHANGE);
                    } else if (reqVO.getResult() != null) {
                        DialogTool.createConfirmDialog(getActivity(),
                                getActivity().getString(
                                        R.string.s_confirm_dialog_title),
                                reqVO.getResult().getRetMessage(),
                                getActivity().getString(R.string.s_ok), "",
                                null, null, -1).show();
                    }
                } else if (repVO instanceof BillLabelledQueryRepVO) {//号码列表
                    BillLabelledQueryRepVO result = (BillLabelledQueryRepVO) repVO;
                    if (result.getResult() != null && result.getResult().getRetcode() == 0) {
                        // Joins the numbers in record order with commas and no spaces, so records
                        // labelled A, B and C give "A,B,C". The result is cached in mBillLabelled
                        // and shown at once. When getResultList is null nothing is cached or
                        // shown.
                        StringBuffer str = new StringBuffer();
                        if (result.getResultList() != null) {
                            for (int i = 0; i < result.getResultList().getRecords().size(); i++) {
                                if (i > 0) {
                                    str.append(",");
                                }
                                str.append(result.getResultList().getRecords().get(i).getLabelled());
                            }
                            mBillLabelled = str.toString();
                            showBillLabelled(mBillLabelled);
                        }
                    } else if (result.getResult() != null) {
                        DialogTool.createConfirmDialog(BillLadingQueryFragment.this.getActivity(), getString(R.string.s_confirm_dialog_title), result.getResult().getRetMessage(), getActivity().getString(R.string.s_ok), "", null, null, -1).show();
                    }
                }
            }
        }
    };
}
