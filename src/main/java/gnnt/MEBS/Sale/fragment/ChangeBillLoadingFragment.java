/*
 * An Android screen for looking up a bill of lading by its ID and password, showing its details,
 * and submitting a change to it after the user confirms. onCreateView wires all three buttons to
 * one click listener and registers a reply listener with the base fragment. query and
 * changeBillLoading each check both fields, build a request stamped with the user and session IDs
 * from the MemoryData singleton, and queue a CommunicateTask. Replies return through
 * onReceiveRepVO, which picks its handling by the reply's class. A successful change clears the
 * form, hides the details, and records a data-change time in MemoryData.
 */
package gnnt.MEBS.Sale.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.Sale.MemoryData;
import gnnt.MEBS.Sale.R;
import gnnt.MEBS.Sale.task.CommunicateTask;
import gnnt.MEBS.Sale.vo.ERefreshDataType;
import gnnt.MEBS.Sale.vo.requestvo.ChangeBillLoadingDetailReqVO;
import gnnt.MEBS.Sale.vo.requestvo.ChangeBillLoadingReqVO;
import gnnt.MEBS.Sale.vo.responsevo.ChangeBillLoadingDetailRepVO;
import gnnt.MEBS.Sale.vo.responsevo.ChangeBillLoadingRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * The screen's state is its two input fields plus the detail panel's visibility; a successful
 * query shows the panel and a successful change hides it again.
 */
public class ChangeBillLoadingFragment extends BaseFragment {

    public static final String TAG = "ChangeBillLoadingFragment";

    //layout组件
    private EditText mEdtBillID;
    /**
     * The password is sent with both the detail query and the change request.
     */
    private EditText mEdtBillPwd;
    private Button mBtnQuery;
    private Button mBtnReset;
    private Button mBtnChange;
    /**
     * This panel holds the detail TextViews and is made visible only by a reply handler.
     */
    private ScrollView mSvDetail;

    /**
     * The root view is kept so the reply handler can look up the detail TextViews long after
     * onCreateView has returned.
     */
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The container is passed only for layout parameters; attachToRoot is false because the
        // fragment framework attaches the returned view itself.
        mView = inflater.inflate(R.layout.s_fragment_change_bill_lading, container, false);

        mEdtBillID = (EditText)mView.findViewById(R.id.edt_bill_loading_no);
        mEdtBillPwd = (EditText)mView.findViewById(R.id.edt_bill_loading_pwd);
        mBtnQuery = (Button)mView.findViewById(R.id.btn_query);
        mBtnReset = (Button)mView.findViewById(R.id.btn_reset);
        mBtnChange = (Button)mView.findViewById(R.id.btn_change);
        mSvDetail = (ScrollView)mView.findViewById(R.id.sv_detail);

        mBtnQuery.setOnClickListener(onClickListener);
        mBtnReset.setOnClickListener(onClickListener);
        mBtnChange.setOnClickListener(onClickListener);

        // Registration happens before any button can send a task, so every reply to this
        // fragment's tasks reaches the handler below.
        setOnReceiveRepVOListener(onReceiveRepVOListener);

        return mView;
    }

    /**
     * 接收服务端返回的消息vo
     */
    private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener() {
        @Override
        public void onReceiveRepVO(RepVO vo) {
            if (vo == null){
                return;
            }

            // For a detail reply, each field of the result is copied into its TextView; the
            // quantity line joins quantity and rate with a slash and appends the trimmed unit.
            if (vo instanceof ChangeBillLoadingDetailRepVO){
                ChangeBillLoadingDetailRepVO changeBillLoadingDetailRepVO = (ChangeBillLoadingDetailRepVO)vo;
                // A reply without a result is ignored like a null reply.
                if (changeBillLoadingDetailRepVO.getResult() == null){
                    return;
                }
                // Any nonzero retcode counts as failure, and the panel is left as it was. The
                // dialog shows the server's message with only an OK button, because the negative
                // text is empty and both listeners are null.
                if (changeBillLoadingDetailRepVO.getResult().getRetcode() != 0){
                    DialogTool.createConfirmDialog(
                            getActivity(),
                            getString(R.string.s_confirm_dialog_title),
                            changeBillLoadingDetailRepVO.getResult().getRetMessage(),
                            getString(R.string.s_ok),
                            "", null, null, -1).show();
                    return;
                }
                //显示信息
                mSvDetail.setVisibility(View.VISIBLE);
                ((TextView)mView.findViewById(R.id.tv_bill_id)).setText(changeBillLoadingDetailRepVO.getResult().getBillID());
                ((TextView)mView.findViewById(R.id.tv_bill_name)).setText(changeBillLoadingDetailRepVO.getResult().getWareHouseName());
                ((TextView)mView.findViewById(R.id.tv_commodity_id)).setText(changeBillLoadingDetailRepVO.getResult().getCommodityID());
                ((TextView)mView.findViewById(R.id.tv_commodity_name)).setText(changeBillLoadingDetailRepVO.getResult().getCommodityName());
                ((TextView)mView.findViewById(R.id.tv_user_id)).setText(changeBillLoadingDetailRepVO.getResult().getFirmID());
                ((TextView)mView.findViewById(R.id.tv_user_name)).setText(changeBillLoadingDetailRepVO.getResult().getFirmName());
                ((TextView)mView.findViewById(R.id.tv_delivery_quantity_and_sum)).setText(StrConvertTool.fmtDoublen(changeBillLoadingDetailRepVO.getResult().getDeliveryQuantity(),0)+"/"+
                        StrConvertTool.fmtDoublen(changeBillLoadingDetailRepVO.getResult().getDeliveryRate(),0) + changeBillLoadingDetailRepVO.getResult().getUnit().trim());

            } else if (vo instanceof ChangeBillLoadingRepVO) {
                ChangeBillLoadingRepVO changeBillLoadingRepVO = (ChangeBillLoadingRepVO)vo;
                // Success needs a non-null result with retcode 0; a null result falls through both
                // branches and is ignored without a dialog.
                if (changeBillLoadingRepVO.getResult() != null && changeBillLoadingRepVO.getResult().getRetcode() == 0){
                    DialogTool.createConfirmDialog(
                            getActivity(),
                            getString(R.string.s_confirm_dialog_title),
                            getActivity().getString(R.string.s_change_bill_loading_success),
                            getString(R.string.s_ok),
                            "", null, null, -1).show();
                    // Clearing the inputs and hiding the panel keeps the just-changed bill's
                    // details from remaining on screen.
                    mEdtBillID.setText("");
                    mEdtBillPwd.setText("");
                    mSvDetail.setVisibility(View.GONE);

                    // Stamps the BILLLOADING_DATA_CHANGE type in MemoryData so that code checking
                    // that stamp can see that bill data has changed.
                    MemoryData.getInstance().refreshDataChangeTime(ERefreshDataType.BILLLOADING_DATA_CHANGE);

                } else if (changeBillLoadingRepVO.getResult() != null) {
                    // On a failed change the panel is forced visible, so the queried details stay
                    // beside the error message.
                    mSvDetail.setVisibility(View.VISIBLE);
                    DialogTool.createConfirmDialog(
                            getActivity(),
                            getString(R.string.s_confirm_dialog_title),
                            changeBillLoadingRepVO.getResult().getRetMessage(),
                            getString(R.string.s_ok),
                            "", null, null, -1).show();
                }
            }
        }
    };

    /**
     * 按钮单击事件监听器
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatch is by view ID. Reset clears only the two inputs; it leaves the detail panel
            // and any shown details unchanged.
            int id = v.getId();
            if (id == R.id.btn_query) {
                query();
            } else if (id == R.id.btn_reset) {
                mEdtBillID.setText("");
                mEdtBillPwd.setText("");
            } else if (id == R.id.btn_change) {
                changeBillLoading();
            }
        }
    };

    /**
     * 查询
     */
    protected void query() {
        // The ID is checked before the password, so when both are empty only the ID field gets the
        // error and focus.
        if (TextUtils.isEmpty(mEdtBillID.getText().toString())) {
            mEdtBillID.setError(getActivity().getString(R.string.s_is_not_empty));
            mEdtBillID.requestFocus();
            return;
        } else if (TextUtils.isEmpty(mEdtBillPwd.getText().toString())) {
            mEdtBillPwd.setError(getActivity().getString(R.string.s_is_not_empty));
            mEdtBillPwd.requestFocus();
            return;
        }

        // The session fields come from MemoryData, so the request is only meaningful after login
        // has filled them in.
        ChangeBillLoadingDetailReqVO changeBillLoadingDetailReqVO = new ChangeBillLoadingDetailReqVO();
        changeBillLoadingDetailReqVO.setUserID(MemoryData.getInstance().getUserID());
        changeBillLoadingDetailReqVO.setSessionID(MemoryData.getInstance().getSessionID());
        changeBillLoadingDetailReqVO.setBillID(mEdtBillID.getText().toString());
        changeBillLoadingDetailReqVO.setPassword(mEdtBillPwd.getText().toString());
        CommunicateTask task = new CommunicateTask(this, changeBillLoadingDetailReqVO, false);
        // The task is only queued here; its reply arrives later through onReceiveRepVO as a
        // ChangeBillLoadingDetailRepVO.
        MemoryData.getInstance().addTask(task);
    }

    /***
     * 修改提单
     */
    protected void changeBillLoading(){

        // The change uses the same validation as query but does not require a prior query, since
        // it reads the fields directly.
        if (TextUtils.isEmpty(mEdtBillID.getText().toString())) {
            mEdtBillID.setError(getActivity().getString(R.string.s_is_not_empty));
            mEdtBillID.requestFocus();
            return;
        } else if (TextUtils.isEmpty(mEdtBillPwd.getText().toString())) {
            mEdtBillPwd.setError(getActivity().getString(R.string.s_is_not_empty));
            mEdtBillPwd.requestFocus();
            return;
        }

        // Nothing is sent until the user taps OK; cancel has a null listener and only closes the
        // dialog.
        DialogTool.createConfirmDialog(getActivity(),
                getActivity().getString(R.string.s_confirm_dialog_title), getActivity().getString(R.string.s_change_bill_confirm),
                getActivity().getString(R.string.s_ok), getActivity().getString(R.string.s_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ChangeBillLoadingReqVO changeBillLoadingReqVO = new ChangeBillLoadingReqVO();
                        changeBillLoadingReqVO.setUserID(MemoryData.getInstance().getUserID());
                        changeBillLoadingReqVO.setSessionID(MemoryData.getInstance().getSessionID());
                        // The fields are read when OK is tapped, not when they were validated, so
                        // the request carries the text as it stands at that moment.
                        changeBillLoadingReqVO.setBillID(mEdtBillID.getText().toString());
                        changeBillLoadingReqVO.setPassword(mEdtBillPwd.getText().toString());
                        // The outer instance has to be named because a plain this inside the
                        // anonymous listener would refer to the listener rather than the fragment.
                        CommunicateTask task = new CommunicateTask(ChangeBillLoadingFragment.this, changeBillLoadingReqVO, false);
                        MemoryData.getInstance().addTask(task);
                    }
                }, null, -1).show();
    }

}
