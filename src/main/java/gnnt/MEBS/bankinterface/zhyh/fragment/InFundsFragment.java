/*
 * Runs the deposit screen. The user picks a bank from a spinner filled with the shared bank list
 * stored in MemoryData under key "0", types an amount and any passwords that bank asks for, and
 * confirms in a dialog, which queues a CommunicateTask; the reply comes back through
 * onReceiveRepVOListener. The fragment registers with Subject in onCreate and leaves it in
 * onDestroy; in between, updateSelectBank lets a bank name pushed from elsewhere change the
 * spinner. The chosen bank name is saved under "in_bank" in onStop and restored in onCreateView.
 */
package gnnt.MEBS.bankinterface.zhyh.fragment;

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
import android.widget.Spinner;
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
import gnnt.MEBS.bankinterface.zhyh.vo.request.InOutFundsReqVO;
import gnnt.MEBS.bankinterface.zhyh.vo.response.FirmBanksQueryRepVO;
import gnnt.MEBS.bankinterface.zhyh.vo.response.InOutFundsRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.zhyh.bankinterface.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InFundsFragment extends BaseFragment implements IRefreshBanksData {
    private final String tag = getClass().getName();

    private ArrayAdapter<String> mAdapter;

    private EditText mEdtBankPwd;
    private EditText mEdtFundsPwd;
    private EditText mEdtInFunds;
    private Button mBtnInFund;
    private Button mBtnReset;

    private LinearLayout mLlTrBankpwd;
    private LinearLayout mLlTrFundspwd;

    private Toast mToast;
    private Spinner mSpinnerBank;

    /**
     * Both collections are replaced in onCreate by the lists held in MemoryData; the name at
     * spinner position i is the key into this map for that bank's details.
     */
    private Map<String, FirmBanksQueryRepVO.FirmBanksQueryInfo> mListBanksMap = new HashMap<String, FirmBanksQueryRepVO.FirmBanksQueryInfo>();
    private ArrayList<String> mListBanksName = new ArrayList<String>();

    /**
     * Set only by selectAppointBank; choosing the placeholder entry clears bankID but leaves this
     * on the previously chosen bank.
     */
    private FirmBanksQueryRepVO.FirmBanksQueryInfo mInfo = null;

    /**
     * Amount text captured at submit and read later by the confirm dialog's handler, so it is sent
     * as it was when the user pressed the button.
     */
    private String InFundStr;

    private AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            if (view != null) {
                view.setBackgroundResource(0);

            }
            // Position 0 is the placeholder, so only other positions resolve a bank; the Subject
            // call passes the bank name with "0", the same value operType returns.
            if (position != 0) {
                selectAppointBank(position);
                Subject.getInstance().update(mInfo.getBankName(), "0");

            } else {
                // first entry is the "please select" placeholder
                mLlTrFundspwd.setVisibility(View.GONE);
                mLlTrBankpwd.setVisibility(View.GONE);
                // A null bankID makes inoutFunds stop with the "select a bank" toast and makes
                // onStop delete the saved bank.
                bankID = null;
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.b_btn_in_fund) {
                hideInputMethod();
                inoutFunds();
            } else if (v.getId() == R.id.b_btn_in_reset) {
                reset();
            }
        }
    };

    private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener() {
        @Override
        public void onReceiveRepVO(RepVO vo) {
            if (vo != null && vo instanceof InOutFundsRepVO) {
                InOutFundsRepVO inoutFundsRepVO = (InOutFundsRepVO) vo;
                // Retcode 0 is success, which clears the amount and passwords; any other reply
                // clears only the passwords so the amount stays for a retry, and a null result
                // shows no dialog.
                if (inoutFundsRepVO.getResult() != null && inoutFundsRepVO.getResult().getRetcode() == 0) {
                    DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.b_alert),
                            getActivity().getString(R.string.b_inFundsSuccess),
                            getActivity().getString(R.string.b_ok), "", null, null, -1).show();
                    clearPwdSuccess();
                } else {
                    clearPwdFailed();
                    if (inoutFundsRepVO.getResult() != null) {
                        DialogTools.displayDialog(getActivity(), inoutFundsRepVO.getResult().getRetcode(), inoutFundsRepVO.getResult().getRetMessage());
                    }
                }
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Subject.getInstance().add(this);
        // Requires MemoryData's bank map to hold an entry under "0"; the spinner adapter below is
        // built on this same name list.
        mListBanksName = MemoryData.getInstance().getBanksMap().get("0").getListBanksName();
        mListBanksMap = MemoryData.getInstance().getBanksMap().get("0").getListBanksMap();

        mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, mListBanksName);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.b_bankinterface_infund, container, false);
        initView(view);
        mSpinnerBank.setAdapter(mAdapter);

        mSpinnerBank.setOnItemSelectedListener(onItemSelectedListener);
        setOnReceiveRepVOListener(onReceiveRepVOListener);

        // Restores the last deposit bank by name; the listener is already attached, so a match
        // goes through onItemSelected and sets mInfo and bankID.
        selectLastBank(SharedPreferencesUtils.queryLastBank(getContext(), "in_bank"));

        return view;
    }

    /**
     * Exact-name linear search where the first match wins; a null or unknown name leaves the
     * selection unchanged.
     */
    private void selectLastBank(String outOrInLast) {
        if (outOrInLast != null) {
            for (int i = 0; i < mListBanksName.size(); i++) {
                if (mListBanksName.get(i).equals(outOrInLast)) {
                    mSpinnerBank.setSelection(i);
                    break;
                }
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initView(View v) {
        mEdtInFunds = (EditText) v.findViewById(R.id.b_edt_in_etFund);
        // JinEInputFilter limits what can be typed as an amount; its isMatches check runs again at
        // submit on the whole text.
        InputFilter[] filters = {new JinEInputFilter()};
        mEdtInFunds.setFilters(filters);
        mEdtFundsPwd = (EditText) v.findViewById(R.id.b_edt_in_pwd);
        mEdtBankPwd = (EditText) v.findViewById(R.id.b_edt_in_etbank_pwd);
        mBtnInFund = (Button) v.findViewById(R.id.b_btn_in_fund);
        mBtnReset = (Button) v.findViewById(R.id.b_btn_in_reset);
        mSpinnerBank = (Spinner) v.findViewById(R.id.b_spn_in_bank);
        mLlTrBankpwd = (LinearLayout) v.findViewById(R.id.b_ll_trbank_pwd);
        mLlTrFundspwd = (LinearLayout) v.findViewById(R.id.b_ll_tr_funds_pwd);
        mBtnInFund.setOnClickListener(onClickListener);
        mBtnReset.setOnClickListener(onClickListener);
    }

    private void selectAppointBank(int position) {

        // A flag of 0 means the bank asks for that password and its row is shown; any other value
        // hides it. For example, askFundsPwd 0 and askBankPwd 1 show the funds row and hide the
        // bank row.
        short fundspwd = mListBanksMap.get(mListBanksName.get(position)).getAskFundsPwd();
        short bankpwd = mListBanksMap.get(mListBanksName.get(position)).getAskBankPwd();

        if (fundspwd == 0) {
            mLlTrFundspwd.setVisibility(View.VISIBLE);
        } else {
            mLlTrFundspwd.setVisibility(View.GONE);
        }

        if (bankpwd == 0) {
            mLlTrBankpwd.setVisibility(View.VISIBLE);
        } else {
            mLlTrBankpwd.setVisibility(View.GONE);
        }

        mInfo = mListBanksMap.get(mListBanksName.get(position));

        bankID = mInfo.getBankID();
    }

    /**
     * Clears only the fields; the stored fundsPwd, bankPwd and InFundStr are left until the next
     * submit or server reply.
     */
    private void reset() {
        mEdtInFunds.setText("");
        mEdtFundsPwd.setText("");
        mEdtBankPwd.setText("");
        mEdtInFunds.requestFocus();

    }

    /**
     * After a successful deposit, the stored passwords and amount are emptied as well as the
     * fields.
     */
    private void clearPwdSuccess() {
        fundsPwd = "";
        bankPwd = "";
        InFundStr = "";
        mEdtInFunds.setText("");
        mEdtFundsPwd.setText("");
        mEdtBankPwd.setText("");
        mEdtFundsPwd.requestFocus();

    }

    /**
     * After a failure, the amount field is kept so the user only re-enters passwords.
     */
    private void clearPwdFailed() {
        fundsPwd = "";
        bankPwd = "";
        mEdtFundsPwd.setText("");
        mEdtBankPwd.setText("");
        mEdtFundsPwd.requestFocus();

    }

    /**
     * Checks run in a fixed order (bank, empty amount, amount pattern, zero amount, funds
     * password, bank password), and the first failure marks its field and returns. Only after all
     * pass are the passwords copied and the confirmation shown; no request is sent unless the user
     * presses OK.
     */
    protected void inoutFunds() {

        InFundStr = mEdtInFunds.getText().toString();
        if (TextUtils.isEmpty(bankID)) {
            showToast(getActivity().getString(R.string.b_please_select_bank));
            return;
        }

        if (TextUtils.isEmpty(mEdtInFunds.getText().toString())) {
            mEdtInFunds.setError(getActivity().getString(R.string.b_notisEmpty));
            mEdtInFunds.requestFocus();
            return;
        } else {

            if (!JinEInputFilter.isMatches(mEdtInFunds.getText().toString())) {
                mEdtInFunds.setError(getActivity().getString(R.string.b_notMatch));
                mEdtInFunds.requestFocus();
                return;
            } else if ((InFundStr.equals("0")) || (InFundStr.equals("0.0")) || (InFundStr.equals("0.00"))) {
                mEdtInFunds.setError(getActivity().getString(R.string.b_monery_greater_zero));
                mEdtInFunds.requestFocus();
                return;
            }
        }

        // Uses mInfo's flags rather than row visibility; the two agree because selectAppointBank
        // sets both from the same flags.
        if (mInfo != null && mInfo.getAskFundsPwd() == 0 && TextUtils.isEmpty(mEdtFundsPwd.getText().toString())) {
            mEdtFundsPwd.setError(getActivity().getString(R.string.b_notisEmpty));
            mEdtFundsPwd.requestFocus();
            return;


        } else if (mInfo != null && mInfo.getAskBankPwd() == 0 && TextUtils.isEmpty(mEdtBankPwd.getText().toString())) {
            mEdtBankPwd.setError(getActivity().getString(R.string.b_notisEmpty));
            mEdtBankPwd.requestFocus();
            return;
        }

        // A password is copied only when its row is visible; otherwise the field keeps its prior
        // value, which is "" at start and after each server reply.
        if (mLlTrFundspwd.getVisibility() == View.VISIBLE) {
            fundsPwd = mEdtFundsPwd.getText().toString();
        }

        if (mLlTrBankpwd.getVisibility() == View.VISIBLE) {
            bankPwd = mEdtBankPwd.getText().toString();
        }

        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The request is built when OK is pressed and takes bankID, both passwords and
                // InFundStr as they stand at that moment, then is queued through
                // MemoryData.addTask.
                InOutFundsReqVO vo = new InOutFundsReqVO();
                vo.setUserID(MemoryData.getInstance().getUserID());
                vo.setSessionID(MemoryData.getInstance().getTradeSessionID());
                vo.setBankID(bankID);
                vo.setFundsPwd(fundsPwd);
                vo.setBankPwd(bankPwd);
                vo.setMoney(InFundStr);
                // 0 = deposit into the trading account
                vo.setType((short) 0);
                CommunicateTask task = new CommunicateTask(InFundsFragment.this, vo, true);
                MemoryData.getInstance().addTask(task);
            }
        };

        DialogTool.createConfirmDialog(getActivity(),
                getActivity().getString(R.string.b_alert),
                getActivity().getString(R.string.b_inFundsConfirm)
                        + mEdtInFunds.getText().toString(),
                getActivity().getString(R.string.b_ok), getActivity().getString(R.string.b_cancel), onClickListener, null, -1).show();
    }

    /**
     * One Toast is reused, so a new message replaces the text of the current one instead of
     * stacking a new toast.
     */
    private void showToast(String str) {
        if (mToast == null) {
            mToast = Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(str);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    /**
     * Shared by inoutFunds, the clear methods and the reply listener; bankID starts as "", which
     * TextUtils.isEmpty treats the same as no bank chosen.
     */
    private String fundsPwd = "";
    private String bankPwd = "";
    private String bankID = "";

    @Override
    public void onStop() {
        super.onStop();
        // Saves the name only when a bank is chosen; with the placeholder selected (bankID null)
        // or before any choice (mInfo null), the saved entry is deleted.
        if (getActivity() != null && bankID != null && mInfo != null) {
            SharedPreferencesUtils.saveLastBank(getActivity(), "in_bank", mInfo.getBankName());
        } else {
            SharedPreferencesUtils.deleteBank(getActivity(), "in_bank");
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Errors are cleared when the page is hidden; the null checks matter because this can be
        // called before onCreateView has found the fields.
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
        if (mEdtInFunds != null) {
            mEdtInFunds.setError(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so Subject holds no reference to a destroyed
        // fragment.
        Subject.getInstance().remove(this);
    }


    @Override
    public void updateSelectBank(String names) {
        // Reuses the same name search as start-up restore, so a name not in this fragment's list
        // is ignored.
        selectLastBank(names);
    }

    @Override
    public String operType() {
        // "0" matches the deposit type set on the request and the value passed to Subject when a
        // bank is picked.
        return "0";
    }
}
