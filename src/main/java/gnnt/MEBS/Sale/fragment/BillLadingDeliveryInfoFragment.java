/*
 * Detail screen that shows the delivery record for one bill, whose ID comes in the fragment
 * arguments under BILL_ID. initData sends a DeliveryOnlineDetailReqVO for that bill through a
 * CommunicateTask. The reply listener registered in onCreateView writes each field of a successful
 * result into the layout's TextViews, or shows the server message in a dialog. The back button
 * pops the fragment back stack.
 */
package gnnt.MEBS.Sale.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.Sale.MemoryData;
import gnnt.MEBS.Sale.R;
import gnnt.MEBS.Sale.task.CommunicateTask;
import gnnt.MEBS.Sale.util.CommodityInfoUtil;
import gnnt.MEBS.Sale.vo.requestvo.DeliveryOnlineDetailReqVO;
import gnnt.MEBS.Sale.vo.responsevo.DeliveryOnlineDetailRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class BillLadingDeliveryInfoFragment extends BaseFragment {

    private TextView mTvTitle;
    private ImageButton mBtnBack;
    private View mView;
    /**
     * Set only from the arguments in onCreate; it stays null if no arguments were given.
     */
    private String mBillID;
    private View.OnClickListener btnOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.imgBtn_back) {
                // Pops only when the back stack has an entry, so the button does nothing when this
                // fragment is the root.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                }
            }
        }
    };

    private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener() {
        @Override
        public void onReceiveRepVO(RepVO repVO) {
            if (repVO == null) {
                return;
            }
            if (repVO instanceof DeliveryOnlineDetailRepVO) {
                DeliveryOnlineDetailRepVO deliveryVO = (DeliveryOnlineDetailRepVO) repVO;
                // Return code 0 fills the views; any other code shows the message below; a null
                // result does nothing.
                if (deliveryVO.getResult() != null && deliveryVO.getResult().getRetcode() == 0) {
                    DeliveryOnlineDetailRepVO.DeliveryOnlineDetailResult result = deliveryVO.getResult();
                    // Views are looked up in mView on each reply rather than kept as fields.
                    TextView tvShrName = (TextView) mView.findViewById(R.id.tv_shr_name);
                    tvShrName.setText(result.getSHName());
                    TextView tvReceivingUnit = (TextView) mView.findViewById(R.id.tv_receiving_unit);
                    // Only the consignee, sex and ID card go through getResult and show "--" when
                    // empty; the other text fields are set as received.
                    tvReceivingUnit.setText(getResult(result.getConsignee()));
                    TextView tvSex = (TextView) mView.findViewById(R.id.tv_sex);
                    tvSex.setText(getResult(result.getSex()));
                    TextView tvIDCard = (TextView) mView.findViewById(R.id.tv_ID_card);
                    tvIDCard.setText(getResult(result.getIDCard()));
                    TextView tvPhone = (TextView) mView.findViewById(R.id.tv_phone);
                    tvPhone.setText(result.getPhone());
                    TextView tvRequestDate = (TextView) mView.findViewById(R.id.tv_request_date);
                    tvRequestDate.setText(result.getOrderDate());
                    TextView tvPostAddress = (TextView) mView.findViewById(R.id.tv_post_address);
                    tvPostAddress.setText(result.getPostCode());
                    TextView tvAddress = (TextView) mView.findViewById(R.id.tv_address);
                    tvAddress.setText(result.getAddress());
                    TextView tvDistributionFee = (TextView) mView.findViewById(R.id.tv_distribution_fee);
                    // Freight goes through StrConvertTool.fmtDouble2 before display.
                    tvDistributionFee.setText(StrConvertTool.fmtDouble2(result.getFreight()));
                    TextView tvDistributionStatue = (TextView) mView.findViewById(R.id.tv_distribution_statue);
                    // The status code becomes display text through the DELIVERY_STATUE table.
                    tvDistributionStatue.setText(CommodityInfoUtil.getValueByID(CommodityInfoUtil.DELIVERY_STATUE, result.getSStatue()));
                } else if (deliveryVO.getResult() != null) {
                    DialogTool.createConfirmDialog(getActivity(),
                            getString(R.string.s_confirm_dialog_title),
                            deliveryVO.getResult().getRetMessage(),
                            getActivity().getString(R.string.s_ok), "",
                            null,
                            null,
                            -1).show();
                }
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was created without a Bundle.
        Bundle bundle = getArguments();
        if (null != bundle) {
            mBillID = bundle.getString("BILL_ID");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.s_fragment_bill_lading_delivery_info, container, false);
        mTvTitle = (TextView) mView.findViewById(R.id.tv_title);
        mBtnBack = (ImageButton) mView.findViewById(R.id.imgBtn_back);
        mTvTitle.setText(getString(R.string.s_title_delivery_info));
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setOnClickListener(btnOnClickListener);
        // Registered here, after onCreate has created the handler, so that replies reach this
        // listener.
        setOnReceiveRepVOListener(onReceiveRepVOListener);
        return mView;
    }

    @Override
    public void initData() {
        super.initData();
        DeliveryOnlineDetailReqVO reqVO = new DeliveryOnlineDetailReqVO();
        reqVO.setUserID(MemoryData.getInstance().getUserID());
        reqVO.setSessionID(MemoryData.getInstance().getSessionID());
        reqVO.setBillID(mBillID);
        // The third constructor argument is false here, while the cost query screen uses the
        // two-argument form.
        CommunicateTask ct = new CommunicateTask(this, reqVO, false);
        MemoryData.getInstance().addTask(ct);
    }

    /**
     * 处理返回的数据，为空时显示"--"
     */
    private String getResult(String result) {
        // Null and empty strings both display as "--".
        return TextUtils.isEmpty(result) ? "--" : result;
    }
}
