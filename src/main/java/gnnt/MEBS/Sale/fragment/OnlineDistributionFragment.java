package gnnt.MEBS.Sale.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.Sale.MemoryData;
import gnnt.MEBS.Sale.R;
import gnnt.MEBS.Sale.task.CommunicateTask;
import gnnt.MEBS.Sale.vo.ERefreshDataType;
import gnnt.MEBS.Sale.vo.requestvo.SubmitOnlineDistributionReqVO;
import gnnt.MEBS.Sale.vo.responsevo.SubmitOnlineDistributionRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

/**
 * 在线配送申请：为 "BILL_ID" 参数指定的提货单填写收货信息并提交，成功后返回提货单列表
 */
public class OnlineDistributionFragment extends BaseFragment {

    private View mView;
    private String mBillID;
    private EditText mEdtConsignee;
    private Spinner mSpnSex;
    private EditText mEdtIDCard;
    private EditText mEdtPhone;
    private EditText mEdtAddress;
    private EditText mEdtPostCode;
    private EditText mEdtReceivingUnit;

    private View.OnClickListener btnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.imgBtn_back) {
                back();
            } else if (v.getId() == R.id.btn_submit) {
                submit();
            }
        }
    };

    private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener() {
        @Override
        public void onReceiveRepVO(RepVO repVO) {
            if (repVO instanceof SubmitOnlineDistributionRepVO) {
                SubmitOnlineDistributionRepVO submitVO = (SubmitOnlineDistributionRepVO) repVO;
                if (submitVO.getResult().getRetcode() == 0) {
                    MemoryData.getInstance().refreshDataChangeTime(ERefreshDataType.BILLLOADING_DATA_CHANGE);
                    DialogTool.createConfirmDialog(getActivity(), getString(R.string.s_confirm_dialog_title),
                            getString(R.string.s_submit_online_distribution_success), getString(R.string.s_ok), "",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    back();
                                }
                            }, null, -1).show();
                } else {
                    DialogTool.createConfirmDialog(getActivity(), getString(R.string.s_confirm_dialog_title),
                            submitVO.getResult().getRetMessage(), getString(R.string.s_ok), "", null, null, -1).show();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            mBillID = bundle.getString("BILL_ID");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.s_fragment_online_distribution, container, false);
        ((TextView) mView.findViewById(R.id.tv_title)).setText(getString(R.string.s_title_online_distribution));
        ImageButton btnBack = (ImageButton) mView.findViewById(R.id.imgBtn_back);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(btnOnClickListener);
        mView.findViewById(R.id.btn_submit).setOnClickListener(btnOnClickListener);
        mEdtConsignee = (EditText) mView.findViewById(R.id.edt_consignee);
        mSpnSex = (Spinner) mView.findViewById(R.id.spn_sex);
        mEdtIDCard = (EditText) mView.findViewById(R.id.edt_id_card);
        mEdtPhone = (EditText) mView.findViewById(R.id.edt_phone);
        mEdtAddress = (EditText) mView.findViewById(R.id.edt_address);
        mEdtPostCode = (EditText) mView.findViewById(R.id.edt_post_code);
        mEdtReceivingUnit = (EditText) mView.findViewById(R.id.edt_receiving_unit);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.s_item_actv, getResources().getStringArray(R.array.s_sex));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpnSex.setAdapter(adapter);
        setOnReceiveRepVOListener(onReceiveRepVOListener);
        return mView;
    }

    //返回提货单列表
    private void back() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        }
    }

    //提交：收货人、电话、地址不能为空
    private void submit() {
        for (EditText edt : new EditText[]{mEdtConsignee, mEdtPhone, mEdtAddress}) {
            if (TextUtils.isEmpty(edt.getText().toString().trim())) {
                edt.setError(getString(R.string.s_is_not_empty));
                edt.requestFocus();
                return;
            }
        }
        SubmitOnlineDistributionReqVO reqVO = new SubmitOnlineDistributionReqVO();
        reqVO.setUserID(MemoryData.getInstance().getUserID());
        reqVO.setSessionID(MemoryData.getInstance().getSessionID());
        reqVO.setBillID(mBillID);
        reqVO.setDeliveryName(mEdtConsignee.getText().toString().trim());//收货人
        reqVO.setSex(mSpnSex.getSelectedItem().toString());//性别
        reqVO.setIDCard(mEdtIDCard.getText().toString().trim());//身份证号
        reqVO.setPhone(mEdtPhone.getText().toString().trim());//电话
        reqVO.setAddress(mEdtAddress.getText().toString().trim());//地址
        reqVO.setPostCard(mEdtPostCode.getText().toString().trim());//邮编
        reqVO.setSHUnit(mEdtReceivingUnit.getText().toString().trim());//收货单位
        CommunicateTask task = new CommunicateTask(this, reqVO, false);
        MemoryData.getInstance().addTask(task);
    }
}
