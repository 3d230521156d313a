/*
 * Runs the withdrawal screen: the user picks a bank, sees its withdrawable balance, enters an
 * amount and any passwords the bank asks for, confirms, and the request is queued. The bank list
 * comes from the MemoryData entry "1". A spinner selection sets mInfo and bankID and starts a
 * balance query. outFunds validates the input and stores the amount and passwords in fields, which
 * the confirm dialog's listener reads when it builds the request. All server replies arrive in one
 * listener that branches on the reply type. The fragment is registered with Subject from onCreate
 * to onDestroy, and the chosen bank is saved under "out_bank" in onStop.
 */
package gnnt.MEBS.bankinterface.zhyh.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.bankinterface.zhyh.MemoryData;
import gnnt.MEBS.bankinterface.zhyh.interfaces.IRefreshBanksData;
import gnnt.MEBS.bankinterface.zhyh.task.CommunicateTask;
import gnnt.MEBS.bankinterface.zhyh.util.DialogTools;
import gnnt.MEBS.bankinterface.zhyh.util.JinEInputFilter;
import gnnt.MEBS.bankinterface.zhyh.util.SharedPreferencesUtils;
import gnnt.MEBS.bankinterface.zhyh.util.Subject;
import gnnt.MEBS.bankinterface.zhyh.vo.BankVO;
import gnnt.MEBS.bankinterface.zhyh.vo.request.FirmMoneyQueryReqVO;
import gnnt.MEBS.bankinterface.zhyh.vo.request.InOutFundsReqVO;
import gnnt.MEBS.bankinterface.zhyh.vo.response.FirmBanksQueryRepVO;
import gnnt.MEBS.bankinterface.zhyh.vo.response.FirmMoneyQueryRepVO;
import gnnt.MEBS.bankinterface.zhyh.vo.response.InOutFundsRepVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;
import gnnt.zhyh.bankinterface.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 出金界面
 */
public class OutFundsFragment extends BaseFragment implements
		IRefreshBanksData {
	private final String tag = getClass().getName();
	private EditText mEdtOutFunds, mEdtFundsPwd, mEdtBankPwd;
	private Spinner mSpinner;
	private ArrayAdapter<String> mAdapter;
	private TextView mTvAbleFunds;
	private ProgressBar mProgressBar;
	/**
	 * Bank name to bank info, filled from MemoryData entry "1"; it is looked up by the names held
	 * in mListBanksName.
	 */
	private Map<String, FirmBanksQueryRepVO.FirmBanksQueryInfo> mListBanksMap = null;
	private ArrayList<String> mListBanksName = new ArrayList<String>();
	private Button mBtnOutFund;
	private Button mBtnReset;
	/**
	 * Bank currently chosen; stays null until a spinner position other than 0 is selected, and
	 * choosing position 0 does not reset it.
	 */
	private FirmBanksQueryRepVO.FirmBanksQueryInfo mInfo = null;
	/**
	 * Last balance text shown, so initView can put it back when the view is rebuilt.
	 */
	private String mAbleFundsRestore;
	private LinearLayout mLlTrBankpwd, mLlTrFundspwd;
	/**
	 * Both dialogs share onDialogClickListener, which tells them apart by reference, so these
	 * fields must hold the dialogs that are currently shown.
	 */
	private Dialog isOutFundDialog;
	private Dialog SuccessOutFundDialog;
	private Toast mToast;
	private final int dialogType = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 将出金界面添加进观察者列表
		Subject.getInstance().add(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		GnntLog.i(tag, "onCreateView");
		View root = inflater.inflate(
				R.layout.b_bankinterface_outfund, container, false);
		initView(root);
		// Both lists come from the same MemoryData entry, so the adapter positions line up with
		// the keys of mListBanksMap.
		mListBanksName = MemoryData.getInstance().getBanksMap().get("1")
				.getListBanksName();
		mListBanksMap = MemoryData.getInstance().getBanksMap().get("1")
				.getListBanksMap();
		mAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_dropdown_item, mListBanksName);
		mSpinner.setAdapter(mAdapter);
		mSpinner.setOnItemSelectedListener(onItemSelectedListener);
		setOnReceiveRepVOListener(onReceiveRepVOListener);

		// setSelection fires onItemSelected, which runs the balance query for the restored bank.
		selectLastBank(SharedPreferencesUtils.queryLastBank(getContext(), "out_bank"));
		return root;
	}
	/**
	 * Selects the first entry whose name equals bankName exactly; a null name or no match leaves
	 * the selection unchanged.
	 */
	private void selectLastBank(String bankName) {
		if (bankName != null) {
			for (int x = 0; x < mListBanksName.size(); x++) {
				if (mListBanksName.get(x).equals(bankName)) {
					mSpinner.setSelection(x);
					break;
				}
			}
		}
	}

	private void initView(View view) {
		mProgressBar = (ProgressBar) view
				.findViewById(R.id.b_proBar_out_able_fund);
		mEdtOutFunds = (EditText) view.findViewById(R.id.b_edt_out_etfund);
		InputFilter[] filters = {new JinEInputFilter()};
		mEdtOutFunds.setFilters(filters);
		mEdtFundsPwd = (EditText) view.findViewById(R.id.b_edt_out_etpwd);
		mEdtBankPwd = (EditText) view.findViewById(R.id.b_edt_out_etbank_pwd);
		mBtnOutFund = (Button) view.findViewById(R.id.b_btn_out_fund);
		mBtnReset = (Button) view.findViewById(R.id.b_btn_out_reset);
		mTvAbleFunds = (TextView) view
				.findViewById(R.id.b_tv_out_txt_able_fund);
		mLlTrBankpwd = (LinearLayout) view
				.findViewById(R.id.b_ll_out_trbank_pwd);
		mLlTrFundspwd = (LinearLayout) view
				.findViewById(R.id.b_ll_out_trfunds_pwd);
		mSpinner = (Spinner) view.findViewById(R.id.b_spn_out_bank);
		mBtnReset.setOnClickListener(onClickListener);
		mBtnOutFund.setOnClickListener(onClickListener);
		if (mAbleFundsRestore != null) {
			mTvAbleFunds.setText(mAbleFundsRestore);
		}
	}

	private AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {

		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// The cast assumes the item view is a TextView, which the dropdown item layout used
			// for the adapter provides.
			if (view != null) {
				((TextView) view).setBackgroundResource(0);
			}
			// Position 0 is treated as "no bank": the password rows are hidden and bankID is set
			// to null, so outFunds then stops at the bank check.
			if (position != 0) {
				selectAppointBank(position);
				// selectAppointBank must run first because it sets mInfo, which is dereferenced
				// here.
				Subject.getInstance().update(mInfo.getBankName(), "1");
			} else {
				mTvAbleFunds.setText("");
				mLlTrFundspwd.setVisibility(View.GONE);
				mLlTrBankpwd.setVisibility(View.GONE);
				mTvAbleFunds.setText(getActivity().getString(R.string.b_able_funds_no_value));
				bankID = null;
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {

		}

	};

	private void selectAppointBank(int position) {
		int index = position;
		// An ask flag of 0 means the password is required and its row is shown; for example
		// askFundsPwd 0 and askBankPwd 1 show only the funds-password row.
		short askFundsPwd = mListBanksMap.get(mListBanksName.get(index))
				.getAskFundsPwd();
		short askBankPwd = mListBanksMap.get(mListBanksName.get(index))
				.getAskBankPwd();
		if (askFundsPwd == 0) {
			mLlTrFundspwd.setVisibility(View.VISIBLE);
		} else {
			mLlTrFundspwd.setVisibility(View.GONE);
		}
		if (askBankPwd == 0) {
			mLlTrBankpwd.setVisibility(View.VISIBLE);
		} else {
			mLlTrBankpwd.setVisibility(View.GONE);
		}
		mInfo = mListBanksMap.get(mListBanksName.get(index));
		bankID = mInfo.getBankID();
		// Dialog type 2 goes to the task; after a successful withdrawal the refresh uses 0
		// instead.
		firmMoneyQuery(2);// 查询该银行可转余额
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			if (v.getId() == R.id.b_btn_out_fund) {
				hideInputMethod();
				outFunds();// 出金
			} else if (v.getId() == R.id.b_btn_out_reset) {
				reset();// 重置
			}

		}

	};
	/**
	 * 获取服务器返回数据后的操作
	 */
	private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener() {

		public void onReceiveRepVO(RepVO repVO) {

			if (repVO != null) {

				if (repVO instanceof InOutFundsRepVO) {
					InOutFundsRepVO vo = (InOutFundsRepVO) repVO;
					// Retcode 0 means success. A reply with a null result only clears the
					// passwords and shows no dialog.
					if (vo.getResult() != null
							&& vo.getResult().getRetcode() == 0) {
						SuccessOutFundDialog = DialogTool.createConfirmDialog(
								getActivity(),
								getActivity().getString(R.string.b_alert),
								getActivity().getString(R.string.b_outFundsSuccess),
								getActivity().getString(R.string.b_ok), "",
								onDialogClickListener, null, -1);
						SuccessOutFundDialog.show();
						// On success the amount is cleared as well. On failure only the passwords
						// are cleared, so the user can retry the same amount.
						clearPwdSuccess();
					} else {
						clearPwdFailed();
						if (vo.getResult() != null) {
							DialogTools.displayDialog(getActivity(), vo.getResult()
									.getRetcode(), vo.getResult().getRetMessage());
						}
					}
				} else if (repVO instanceof FirmMoneyQueryRepVO) {
					FirmMoneyQueryRepVO vo = (FirmMoneyQueryRepVO) repVO;
					if (vo.getResult() != null
							&& vo.getResult().getRetcode() == 0) {
						String str = vo.getResult().getOutMoney();
						str = StrConvertTool.fmtDouble2(str);
						// A negative formatted balance is shown as 0.00. mAbleFundsRestore keeps
						// the shown string so initView can show it again after the view is
						// rebuilt.
						if (str.contains("-")) {
							str = "0.00";
							mTvAbleFunds.setText(str);
						} else {
							mTvAbleFunds.setText(str);
						}
						mAbleFundsRestore = str;
						mProgressBar.setVisibility(View.GONE);
					} else if (vo.getResult() != null) {
						mProgressBar.setVisibility(View.GONE);
						mAbleFundsRestore = null;
						DialogTools.displayDialog(getActivity(), vo
								.getResult().getRetcode(), vo.getResult()
								.getRetMessage());
					}
				}
			}
		}
	};

	/**
	 * Filled by outFunds only from visible password rows and read later by the confirm dialog.
	 * Each result resets them to "".
	 */
	private String fundsPwd = "";
	private String bankPwd = "";
	private String outFundStr;
	/**
	 * Starts as "" and becomes null when position 0 is chosen; TextUtils.isEmpty treats both as no
	 * bank.
	 */
	private String bankID = "";

	private void clearPwdSuccess() {
		fundsPwd = "";
		bankPwd = "";
		outFundStr = "";
		mEdtOutFunds.setText("");
		mEdtFundsPwd.setText("");
		mEdtBankPwd.setText("");
		mEdtFundsPwd.requestFocus();
	}

	private void clearPwdFailed() {
		fundsPwd = "";
		bankPwd = "";
		mEdtFundsPwd.setText("");
		mEdtBankPwd.setText("");
		mEdtFundsPwd.requestFocus();
	}

	private DialogInterface.OnClickListener onDialogClickListener = new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int which) {
			// Pressing OK on the success dialog queries the balance again, so the shown amount
			// reflects the withdrawal.
			if (dialog == SuccessOutFundDialog) {
				firmMoneyQuery(0);// 刷新可转余额
			} else if (dialog == isOutFundDialog) {
				InOutFundsReqVO vo = new InOutFundsReqVO();
				vo.setUserID(MemoryData.getInstance().getUserID());
				vo.setSessionID(MemoryData.getInstance().getTradeSessionID());
				vo.setBankID(bankID);
				vo.setFundsPwd(fundsPwd);
				vo.setBankPwd(bankPwd);
				vo.setMoney(outFundStr);
				// Type 1 marks the request as a withdrawal in the shared in/out funds request.
				vo.setType((short) 1);
				CommunicateTask task = new CommunicateTask(
						OutFundsFragment.this, vo, true);
				MemoryData.getInstance().addTask(task);
			}
		}
	};

	/**
	 * Unlike clearPwdSuccess, this clears only the input boxes, not the stored password or amount
	 * fields.
	 */
	private void reset() {
		mEdtOutFunds.setText("");
		mEdtFundsPwd.setText("");
		mEdtBankPwd.setText("");
		mEdtOutFunds.requestFocus();
	}

	/**
	 * Shows the progress bar. It is hidden again only when a balance reply arrives with a non-null
	 * result.
	 */
	private void firmMoneyQuery(int type) {
		mProgressBar.setVisibility(View.VISIBLE);
		FirmMoneyQueryReqVO vo = new FirmMoneyQueryReqVO();
		vo.setUserID(MemoryData.getInstance().getUserID());
		vo.setSessionID(MemoryData.getInstance().getTradeSessionID());
		vo.setBankID(bankID);
		CommunicateTask task = new CommunicateTask(OutFundsFragment.this, vo,
				true);
		task.setDialogType(type);
		MemoryData.getInstance().addTask(task);
	}

	/**
	 * The checks run in order (bank chosen, amount non-empty, amount format, amount not zero,
	 * required passwords) and return at the first failure, putting the error and focus on the
	 * field concerned.
	 */
	protected void outFunds() {
		outFundStr = mEdtOutFunds.getText().toString();

		if (TextUtils.isEmpty(bankID)) {
			showToast(getActivity().getString(R.string.b_please_select_bank));
			return;
		}
		if (TextUtils.isEmpty(mEdtOutFunds.getText().toString())) {//金额为空
			mEdtOutFunds.setError(getActivity().getString(R.string.b_notisEmpty));
			mEdtOutFunds.requestFocus();
			return;
		}else if(!JinEInputFilter.isMatches(mEdtOutFunds.getText().toString())){
			mEdtOutFunds.setError(getActivity().getString(R.string.b_notMatch));
			mEdtOutFunds.requestFocus();
			return;
		}

		// Only these three literal zero forms are rejected here.
		if (outFundStr.equals("0") || outFundStr.equals("0.0")
				|| outFundStr.equals("0.00")) {
			mEdtOutFunds.setError(getActivity().getString(R.string.b_monery_greater_zero));
			mEdtOutFunds.requestFocus();
			return;
		}

		// The password checks are skipped when mInfo is null.
		if (mInfo != null && mInfo.getAskFundsPwd() == 0) {// 资金密码必须
			if (TextUtils.isEmpty(mEdtFundsPwd.getText().toString())) {

				mEdtFundsPwd.setError(getActivity().getString(R.string.b_notisEmpty));
				mEdtFundsPwd.requestFocus();
				return;
			}
		}

		if (mInfo != null && mInfo.getAskBankPwd() == 0) {// 银行密码必须
			if (TextUtils.isEmpty(mEdtBankPwd.getText().toString())) {

				mEdtBankPwd.setError(getActivity().getString(R.string.b_notisEmpty));
				mEdtBankPwd.requestFocus();
				return;
			}
		}
		// A hidden row leaves the field at its earlier value, which is "" at start and after each
		// result.
		if (mLlTrFundspwd.getVisibility() == View.VISIBLE) {
			fundsPwd = mEdtFundsPwd.getText().toString();
		}

		if (mLlTrBankpwd.getVisibility() == View.VISIBLE) {
			bankPwd = mEdtBankPwd.getText().toString();
		}

		// Nothing is sent here; the request is built only when this dialog's listener fires.
		isOutFundDialog = DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.b_alert),
				getActivity().getString(R.string.b_outFundsConfirm) + outFundStr,
				getActivity().getString(R.string.b_ok), getActivity().getString(R.string.b_cancel), onDialogClickListener, null,
				-1);
		isOutFundDialog.show();

	}

	/**
	 * Reuses one Toast, so a new message replaces the one on screen instead of queuing behind it.
	 */
	private void showToast(String message) {
		if (mToast == null) {
			mToast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(message);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}



	@Override
	public void onStop() {
		super.onStop();
		// Saves the name of the chosen bank for the next onCreateView; when bankID or mInfo is
		// null the saved entry is deleted instead.
		if(getActivity() != null && bankID != null && mInfo != null)
			SharedPreferencesUtils.saveLastBank(getActivity(),"out_bank",mInfo.getBankName());
		else
			SharedPreferencesUtils.deleteBank(getActivity(),"out_bank");
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// 将出金界面从观察者列表中移除
		Subject.getInstance().remove(this);
	}
	@Override
	public void updateSelectBank(String bankName) {

		// Selecting the matching spinner entry also runs the balance query through onItemSelected.
		selectLastBank(bankName);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (!isVisibleToUser) {
			// Clears the error markers when the page is hidden. The null checks are needed because
			// this can be called before onCreateView has created the fields.
			editTextErrorNull();
		}
	}

	private void editTextErrorNull() {
		if (mEdtOutFunds != null)
			mEdtOutFunds.setError(null);
		if (mEdtFundsPwd != null)
			mEdtFundsPwd.setError(null);
		if (mEdtBankPwd != null)
			mEdtBankPwd.setError(null);
	}

	@Override
	public String operType() {
		// Matches the "1" used for the bank list lookup and for Subject.update in this screen.
		return "1";
	}
}
