/*
 * Lets the user choose a bound bank and query its balances. The spinner is filled from the bank
 * list MemoryData holds under key "2", and position 0 counts as no bank chosen. Choosing a bank
 * records its ID and shows the fund-password and bank-password rows when that bank's flags are 0.
 * The query button validates input, builds a BalanceQueryReqVO with the session's user and session
 * IDs, and queues a CommunicateTask on MemoryData. The reply arrives through the listener
 * registered with BaseFragment; it fills the balance panel on retcode 0 and otherwise shows a
 * dialog.
 */
package gnnt.MEBS.bankinterface.zhyh.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.bankinterface.zhyh.MemoryData;
import gnnt.MEBS.bankinterface.zhyh.task.CommunicateTask;
import gnnt.MEBS.bankinterface.zhyh.util.DialogTools;
import gnnt.MEBS.bankinterface.zhyh.vo.request.BalanceQueryReqVO;
import gnnt.MEBS.bankinterface.zhyh.vo.response.BalanceQueryRepVO;
import gnnt.MEBS.bankinterface.zhyh.vo.response.FirmBanksQueryRepVO;
import gnnt.zhyh.bankinterface.R;

import java.util.ArrayList;
import java.util.Map;

public class BalanceQueryFragment extends BaseFragment {

	// 查询绑定银行列表
	private Spinner mSpnBank;
	private TextView mTvAbleBalance;// 可用可提
	private TextView mTvOutBalance;// 可取金额
	private TextView mTvFrozenBalance;// 冻结资金
	private TextView mTvMarketBalance;// 市场冻结
	private TextView mTvBankBalance;// 银行余额
	private TextView mTvBankAccount;// 银行账号
	private LinearLayout mLlTrFundspwd;
	private LinearLayout mLlTrBankpwd;
	private EditText mEdtFundsPwd;// 资金密码
	private EditText mEdtBankPwd;// 银行密码
	private RelativeLayout mRelativeLayout;
	private TextView mTvFundQuery;
	/**
	 * Null while no bank is chosen; balanceQuery refuses to send a request while this is empty.
	 */
	private String mBankID;
	/**
	 * One Toast is reused, so a new message replaces the shown text instead of queueing another
	 * toast.
	 */
	private Toast mToast;
	private ArrayAdapter<String> mAdapter;

	private ArrayList<String> mListBanksName = new ArrayList<String>();
	/**
	 * Keyed by display name, so each spinner entry's text is also its lookup key here.
	 */
	private Map<String, FirmBanksQueryRepVO.FirmBanksQueryInfo> mListBanksMap = null;
	/**
	 * Keeps the last chosen bank even after position 0 is picked; mBankID being cleared is what
	 * blocks the query then.
	 */
	private FirmBanksQueryRepVO.FirmBanksQueryInfo mInfo = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.b_fund_query_balance, container, false);
		initView(view);
		// 实例化此请求会以此界面用来接收数据
		setOnReceiveRepVOListener(onReceiveRepVOListener);
		// Assumes the "2" entry exists; BankWorkFragment stores it before this screen is added.
		mListBanksName =  MemoryData.getInstance().getBanksMap().get("2")
						.getListBanksName();
		mListBanksMap = MemoryData.getInstance().getBanksMap().get("2")
				.getListBanksMap();
		mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item,
				mListBanksName);
		mSpnBank.setAdapter(mAdapter);
		mSpnBank.setOnItemSelectedListener(onItemSelectedListener);
		return view;
	}

	private View.OnClickListener OnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.b_tv_balance_query) {
				// 收起输入法
				hideInputMethod();
				balanceQuery();
			}
		}
	};
	private AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Position 0 is the prompt entry that BankWorkFragment puts first, so it hides both
			// password rows and forgets the bank.
			if (position == 0){
				mLlTrFundspwd.setVisibility(View.GONE);
				mLlTrBankpwd.setVisibility(View.GONE);
				mBankID = null;
			}else {
				short askFundsPwd = mListBanksMap.get(
						mListBanksName.get(position))
						.getAskFundsPwd();
				short askBankPwd = mListBanksMap.get(
						mListBanksName.get(position))
						.getAskBankPwd();
				// A flag of 0 means the password is required: the row is shown here, and
				// balanceQuery will not send the request without it.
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

				mInfo = mListBanksMap
						.get(mListBanksName.get(position));
				mBankID = mInfo.getBankID();
			}
			// Every change of bank hides the result panel and wipes the shown balances and typed
			// passwords, so one bank's figures never appear under another.
			mRelativeLayout.setVisibility(View.GONE);
			clearData();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener() {

		@Override
		public void onReceiveRepVO(RepVO repVO) {
			// Other reply types are ignored here.
			if (repVO != null && repVO instanceof BalanceQueryRepVO) {
				clearData();
				BalanceQueryRepVO balanceQueryRepVO = (BalanceQueryRepVO) repVO;
				// Retcode 0 means success. With a null result, nothing beyond clearData happens,
				// and the panel keeps its current visibility.
				if (balanceQueryRepVO.getResult() != null && balanceQueryRepVO.getResult().getRetcode() == 0) {
					mRelativeLayout.setVisibility(View.VISIBLE);
					mTvAbleBalance.setText(balanceQueryRepVO.getResult().getAbleBalance());
					mTvOutBalance.setText(balanceQueryRepVO.getResult().getCOutBalance());
					mTvFrozenBalance.setText(balanceQueryRepVO.getResult().getFrozenBalance());
					mTvMarketBalance.setText(balanceQueryRepVO.getResult().getMarketBalance());
					mTvBankBalance.setText(balanceQueryRepVO.getResult().getBankBalance());
					mTvBankAccount.setText(balanceQueryRepVO.getResult().getBankAccount());
				} else if (balanceQueryRepVO.getResult() != null) {
					mRelativeLayout.setVisibility(View.GONE);
					DialogTools.displayDialog(getActivity(), balanceQueryRepVO.getResult().getRetcode(),
							balanceQueryRepVO.getResult().getRetMessage());
				}
			}
		}
	};

	private void initView(View view) {
		mRelativeLayout = (RelativeLayout) view.findViewById(R.id.b_rl_fund_balance_detai);
		mLlTrBankpwd = (LinearLayout) view.findViewById(R.id.b_ll_balance_bank_pwd);
		mLlTrFundspwd = (LinearLayout) view.findViewById(R.id.b_ll_balance_fund_pwd);
		mEdtFundsPwd = (EditText) view.findViewById(R.id.t_balance_etPwd);
		mEdtBankPwd = (EditText) view.findViewById(R.id.b_edt_balance_bank_pwd);
		mTvAbleBalance = (TextView) view.findViewById(R.id.b_tv_balance_ablebalance_val);
		mTvOutBalance = (TextView) view.findViewById(R.id.b_tv_balance_outbalance_val);
		mTvFrozenBalance = (TextView) view.findViewById(R.id.b_tv_balance_frozenbalance_val);
		mTvMarketBalance = (TextView) view.findViewById(R.id.b_tv_balance_marketbalance_val);
		mTvBankBalance = (TextView) view.findViewById(R.id.b_tv_balance_bank_balance);
		mTvBankAccount = (TextView) view.findViewById(R.id.b_tv_balance_bank_account);
		mTvFundQuery = (TextView) view.findViewById(R.id.b_tv_balance_query);
		mSpnBank = (Spinner) view.findViewById(R.id.b_spn_balance);
		// The result panel stays hidden until a successful reply arrives.
		mRelativeLayout.setVisibility(View.GONE);
		mTvFundQuery.setOnClickListener(OnClickListener);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// When the page is left, error markers are cleared so they are gone on return. The null
		// checks cover calls that come before onCreateView has created the fields.
		if (!isVisibleToUser) {
			editTextErrorNull();
		}
	}

	private void editTextErrorNull() {
		if (mEdtFundsPwd != null) {
			mEdtFundsPwd.setError(null);
		}
		if (mEdtBankPwd != null) {
			mEdtBankPwd.setError(null);
		}

	}

	/**
	 * Called on every bank change and every balance reply, so the user has to type the passwords
	 * again before each query.
	 */
	private void clearData() {
		mTvAbleBalance.setText("");
		mTvOutBalance.setText("");
		mTvFrozenBalance.setText("");
		mTvMarketBalance.setText("");
		mTvBankBalance.setText("");
		mTvBankAccount.setText("");
		mEdtBankPwd.setText("");
		mEdtFundsPwd.setText("");
		mEdtFundsPwd.requestFocus();
	}

	/**
	 * 余额查询
	 */
	private void balanceQuery() {
		String fundsPwd = "";
		String bankPwd = "";
		if(TextUtils.isEmpty(mBankID)){
			showToast(getActivity().getString(R.string.b_please_select_bank));
			return;
		}
		if (mInfo != null && mInfo.getAskFundsPwd() == 0) {
			if (TextUtils.isEmpty(mEdtFundsPwd.getText().toString())) {
				mEdtFundsPwd.setError(getActivity().getString(R.string.b_notisEmpty));
				mEdtFundsPwd.requestFocus();
				return;
			}
		}
		if (mInfo != null && mInfo.getAskBankPwd() == 0) {
			if (TextUtils.isEmpty(mEdtBankPwd.getText().toString())) {
				mEdtBankPwd.setError(getActivity().getString(R.string.b_notisEmpty));
				mEdtBankPwd.requestFocus();
				return;
			}
		}
		fundsPwd = mEdtFundsPwd.getVisibility() == View.VISIBLE ?  mEdtFundsPwd.getText().toString() : fundsPwd;
		bankPwd = mEdtBankPwd.getVisibility() == View.VISIBLE ? mEdtBankPwd.getText().toString() : bankPwd;
		BalanceQueryReqVO balanceQueryReqVO = new BalanceQueryReqVO();
		balanceQueryReqVO.setUserID(MemoryData.getInstance().getUserID());
		balanceQueryReqVO.setSessionID(MemoryData.getInstance().getTradeSessionID());
		balanceQueryReqVO.setBankID(mBankID);
		balanceQueryReqVO.setFundsPwd(fundsPwd);
		balanceQueryReqVO.setBankPwd(bankPwd);
		// The fragment is passed as the target that receives the reply.
		CommunicateTask communicateTask = new CommunicateTask(this, balanceQueryReqVO, true);
		MemoryData.getInstance().addTask(communicateTask);
	}
	/**
	 * The first call creates the Toast; later calls only change its text and duration before
	 * showing it again.
	 */
	private void showToast(String message){
		if(mToast == null)
		mToast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
		else{
			mToast.setText(message);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}
}
