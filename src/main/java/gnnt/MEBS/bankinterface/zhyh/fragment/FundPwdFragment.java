/*
 * Lets the user set or change the fund password, with the mode chosen by the "type" argument. In
 * change mode, opening the screen asks the server whether a password exists. If the answer's
 * getHasPassword is 1, the screen is swapped for a set-mode copy of itself. The OK button
 * validates the fields locally and queues a change request. A single listener handles both
 * responses and dismisses the shared progress dialog.
 */
package gnnt.MEBS.bankinterface.zhyh.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.bankinterface.zhyh.MemoryData;
import gnnt.MEBS.bankinterface.zhyh.task.CommunicateTask;
import gnnt.MEBS.bankinterface.zhyh.util.DialogTools;
import gnnt.MEBS.bankinterface.zhyh.vo.request.ChangeFundsPasswordReqVO;
import gnnt.MEBS.bankinterface.zhyh.vo.request.InitMoneyPwdReqVO;
import gnnt.MEBS.bankinterface.zhyh.vo.response.ChangeFundsPasswordRepVO;
import gnnt.MEBS.bankinterface.zhyh.vo.response.InitMoneyPwdRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.zhyh.bankinterface.R;

public class FundPwdFragment extends BaseFragment {

	private ProgressDialog mProgressDialog;
	private EditText mEdtOldPwd;
	private EditText mEdtNewPwd;
	private EditText mEdtConfirm;
	private Button mBtnOk;
	private ImageView mIvTitleBack;
	private TextView mTvTitleContent;
	private TableRow mTableRow;
	/**
	 * 0 is change mode: the old password is required and a server check runs on open. 1 is set
	 * mode: the old-password row is hidden. Read from the "type" argument, defaulting to 0.
	 */
	private int operateType = 0;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			operateType = bundle.getInt("type", 0);// 接受传递过来的参数
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.b_fund_password, container, false);

		mEdtOldPwd = (EditText) view.findViewById(R.id.b_edt_old_pwd);
		mEdtNewPwd = (EditText) view.findViewById(R.id.b_edt_new_pwd);
		mEdtConfirm = (EditText) view.findViewById(R.id.b_edt_confirm_pwd);
		mBtnOk = (Button) view.findViewById(R.id.b_btn_ok);

		mTvTitleContent = (TextView) view.findViewById(R.id.b_tv_title_content);
		mIvTitleBack = (ImageView) view.findViewById(R.id.b_iv_title_back);

		if (operateType == 1) {
			mTableRow = (TableRow) view.findViewById(R.id.b_tr_old_pwd_row);
			mTableRow.setVisibility(View.GONE);
			mTvTitleContent.setText("设置资金密码");
			mBtnOk.setText("设置资金密码");
		} else {
			mTvTitleContent.setText("修改资金密码");
		}

		setOnReceiveRepVOListener(onReceiveRepVOListener); // 设置repvo数据的监听器

		mBtnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideInputMethod();
				changePwd();
			}
		});

		mIvTitleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideInputMethod();
				getActivity().onBackPressed();
			}
		});

		// Only change mode runs the check. The set-mode fragment it may open skips it, so the swap
		// cannot repeat.
		if (operateType == 0) {
			isInitMoneyPwd();
		}

		return view;
	}

	/**
	 * The fields are checked in order, and the first failing field gets an error and focus. No
	 * request is sent in that case. Example: new password "12345" passes the empty check but fails
	 * the six-character minimum.
	 */
	protected void changePwd() {
		if (operateType == 0 && TextUtils.isEmpty(mEdtOldPwd.getText().toString())) {
			mEdtOldPwd.setError(mEdtOldPwd.getHint());
			mEdtOldPwd.requestFocus();
			return;
		} else if (TextUtils.isEmpty(mEdtNewPwd.getText().toString())) {
			mEdtNewPwd.setError(mEdtNewPwd.getHint());
			mEdtNewPwd.requestFocus();
			return;
		} else if (mEdtNewPwd.getText().toString().length() < 6) {
			mEdtNewPwd.setError(getString(R.string.b_pwdMin6));
			mEdtNewPwd.requestFocus();
			return;
		} else if (!mEdtNewPwd.getText().toString().equals(mEdtConfirm.getText().toString())) {
			mEdtConfirm.setError(getActivity().getString(R.string.b_confirmpwd_isnotpwd));
			mEdtConfirm.requestFocus();
			return;
		}
		mProgressDialog = ProgressDialog.show(getActivity(), null, "通讯中，请稍后..");

		ChangeFundsPasswordReqVO reqVO = new ChangeFundsPasswordReqVO();
		reqVO.setUserID(MemoryData.getInstance().getUserID());
		reqVO.setSessionID(MemoryData.getInstance().getTradeSessionID());
		// In set mode the old-password row is hidden, but the field's text is still sent.
		reqVO.setOldPassword(mEdtOldPwd.getText().toString());
		reqVO.setNewPassword(mEdtNewPwd.getText().toString());
		CommunicateTask task = new CommunicateTask(this, reqVO, true);
		MemoryData.getInstance().addTask(task);
	}

	private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener() {

		@Override
		public void onReceiveRepVO(RepVO repVO) {
			if (repVO != null) {
				if (repVO instanceof ChangeFundsPasswordRepVO) {
					// mProgressDialog was shown by changePwd; the InitMoneyPwd branch below
					// dismisses the one shown by isInitMoneyPwd.
					mProgressDialog.dismiss();
					ChangeFundsPasswordRepVO rootVO = (ChangeFundsPasswordRepVO) repVO;
					if (rootVO.getResult() != null && rootVO.getResult().getRetcode() == 0) {
						// On success a confirm dialog appears; its OK button is handled by
						// dialogOnClickListener.
						DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.b_alert),
								getActivity().getString(R.string.b_chgpwdSuccess),
								getActivity().getString(R.string.b_btnOK), "", dialogOnClickListener, null, -1).show();
					} else if (rootVO.getResult() != null) {
						DialogTools.displayDialog(getActivity(), rootVO.getResult().getRetcode(), rootVO.getResult().getRetMessage());
					}
				} else if (repVO instanceof InitMoneyPwdRepVO) {
					InitMoneyPwdRepVO initRepVO = (InitMoneyPwdRepVO) repVO;
					mProgressDialog.dismiss();
					if (initRepVO.getResult() != null && initRepVO.getResult().getRetcode() == 0) {

						if (initRepVO.getResult().getHasPassword() == 1) {

							FundPwdFragment pwdfragment = new FundPwdFragment();
							Bundle bundle = new Bundle();
							bundle.putInt("type", 1);
							pwdfragment.setArguments(bundle);
							// Passing false means the new set-mode fragment gets no back-stack
							// entry of its own.
							fragmentSwitch(pwdfragment, "setFundPwdFragment", false);
						}
					} else if (initRepVO.getResult() != null) {
						DialogTools.displayDialog(getActivity(), initRepVO.getResult().getRetcode(), initRepVO.getResult().getRetMessage());
					}
				}
			}

		}
	};

	private DialogInterface.OnClickListener dialogOnClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only the positive button acts: it clears all three fields, then leaves the screen
			// through the activity's back handling.
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE: // 确定
				mEdtOldPwd.setText("");
				mEdtNewPwd.setText("");
				mEdtConfirm.setText("");
				getActivity().onBackPressed();
				break;
			}
		}
	};

	/**
	 * 判断是否设置资金密码
	 * 
	 */
	private void isInitMoneyPwd() {
		mProgressDialog = ProgressDialog.show(getActivity(), null, "通讯中，请稍后..");
		InitMoneyPwdReqVO reqVO = new InitMoneyPwdReqVO();
		reqVO.setUserID(MemoryData.getInstance().getUserID());
		reqVO.setSessionID(MemoryData.getInstance().getTradeSessionID());
		CommunicateTask task = new CommunicateTask(this, reqVO, false);
		task.setDialogType(2);
		MemoryData.getInstance().addTask(task);
	}

	/**
	 * 界面的跳转
	 */
	public void fragmentSwitch(Fragment fragment, String tag, Boolean addBackstack) {
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.add(R.id.b_ll_bank_container, fragment, tag);
		fragmentTransaction.show(fragment);
		getFragmentManager().popBackStack();
		if (addBackstack) {
			fragmentTransaction.addToBackStack(null);// 添加到栈中
		}
		fragmentTransaction.commit();

	}
}
