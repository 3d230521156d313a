/*
 * Collects consignee details for one bill and submits them as an online distribution request. The
 * bill ID comes from the "BILL_ID" argument; submit checks the required fields, builds the request
 * from trimmed input and queues it. The reply listener either marks bill data as changed and goes
 * back after OK, or shows the server's error message.
 */
package gnnt.MEBS.Sale.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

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
 * 提货单的在线配送申请：填写收货人、证件、电话、地址等后提交
 */
public class OnlineDistributionFragment extends BaseFragment
{
	private String mBillID;
	private EditText mEdtConsignee;
	private Spinner mSpnSex;
	private EditText mEdtIDCard;
	private EditText mEdtPhone;
	private EditText mEdtAddress;
	private EditText mEdtPostCode;
	private EditText mEdtReceivingUnit;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// getArguments must be non-null here; the bill ID is sent unchanged with every submit.
		mBillID = getArguments().getString("BILL_ID");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.s_fragment_online_distribution, container, false);
		mEdtConsignee = (EditText) view.findViewById(R.id.edt_consignee);
		mSpnSex = (Spinner) view.findViewById(R.id.spn_sex);
		mEdtIDCard = (EditText) view.findViewById(R.id.edt_id_card);
		mEdtPhone = (EditText) view.findViewById(R.id.edt_phone);
		mEdtAddress = (EditText) view.findViewById(R.id.edt_address);
		mEdtPostCode = (EditText) view.findViewById(R.id.edt_post_code);
		mEdtReceivingUnit = (EditText) view.findViewById(R.id.edt_receiving_unit);
		// The sex choices come from a string array, and their order sets the code sent in submit.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.s_item_actv,
				getResources().getStringArray(R.array.s_sex));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpnSex.setAdapter(adapter);
		view.findViewById(R.id.imgBtn_back).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				back();
			}
		});
		view.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				submit();
			}
		});
		setOnReceiveRepVOListener(onReceiveRepVOListener);
		return view;
	}

	private void back()
	{
		// This pops only when the back stack has an entry, so back on an empty stack does nothing.
		if (mFragmentManager.getBackStackEntryCount() > 0)
		{
			mFragmentManager.popBackStack();
		}
	}

	private void submit()
	{
		// 收货人、证件号、电话和地址都要填
		for (EditText editText : new EditText[] { mEdtConsignee, mEdtIDCard, mEdtPhone, mEdtAddress })
		{
			// Fields are checked in the order listed and trimmed, so a field of only spaces counts
			// as empty. The first empty field gets the error, and nothing is sent.
			if (TextUtils.isEmpty(editText.getText().toString().trim()))
			{
				editText.setError(getString(R.string.s_is_not_empty));
				return;
			}
		}
		SubmitOnlineDistributionReqVO reqVO = new SubmitOnlineDistributionReqVO();
		reqVO.setUserID(MemoryData.getInstance().getUserID());
		reqVO.setSessionID(MemoryData.getInstance().getSessionID());
		reqVO.setBillID(mBillID);
		reqVO.setDeliveryName(mEdtConsignee.getText().toString().trim());
		// The code is the spinner position plus one, so the first entry sends "1" and the second
		// sends "2".
		reqVO.setSex(String.valueOf(mSpnSex.getSelectedItemPosition() + 1));
		reqVO.setIDCard(mEdtIDCard.getText().toString().trim());
		reqVO.setPhone(mEdtPhone.getText().toString().trim());
		reqVO.setAddress(mEdtAddress.getText().toString().trim());
		// Post code and receiving unit are optional and may be sent empty.
		reqVO.setPostCard(mEdtPostCode.getText().toString().trim());
		reqVO.setSHUnit(mEdtReceivingUnit.getText().toString().trim());
		MemoryData.getInstance().addTask(new CommunicateTask(this, reqVO));
	}

	private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener()
	{
		@Override
		public void onReceiveRepVO(RepVO vo)
		{
			if (!(vo instanceof SubmitOnlineDistributionRepVO))
			{
				return;
			}
			SubmitOnlineDistributionRepVO repVO = (SubmitOnlineDistributionRepVO) vo;
			// A reply with no result header is dropped without a dialog.
			if (repVO.getResult() == null)
			{
				return;
			}
			if (repVO.getResult().getRetcode() >= 0)
			{
				// 提货单状态已变，返回提货单列表
				MemoryData.getInstance().refreshDataChangeTime(ERefreshDataType.BILLLOADING_DATA_CHANGE);
				DialogTool.createConfirmDialog(getActivity(), getString(R.string.s_confirm_dialog_title),
						getString(R.string.s_submit_online_distribution_success), getString(R.string.s_ok), "",
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// The page is left only when the user presses OK in the success
								// dialog.
								back();
							}
						}, null, -1).show();
			}
			else
			{
				// On failure the page stays filled, so the user can correct the fields and
				// resubmit.
				DialogTool.createConfirmDialog(getActivity(), getString(R.string.s_confirm_dialog_title),
						repVO.getResult().getRetMessage(), getString(R.string.s_ok), "", null, null, -1).show();
			}
		}
	};
}
