/*
 * Shows a password-change screen after a trader logs in, with a trade-password section and a
 * fund-password section, each shown only when its boolean Intent extra is true. The caller must
 * first hand over a flow callback and the login data through the static setter, and onStart closes
 * the screen if either is missing. Pressing the change button validates each visible section on
 * the UI thread. A background thread then sends the trade change over the login channel and the
 * fund change through the mode whose id is "6", and posts the combined result back. The callback
 * runs and the screen closes only when every visible section succeeds; otherwise the sections that
 * succeeded are hidden, so a retry resends only the failed ones.
 */
package gnnt.MEBS.TransactionManagement.zhyh.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.I_M6FundsManagement;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.TraderVO;
import gnnt.MEBS.TransactionManagement.zhyh.R;
import gnnt.MEBS.TransactionManagement.zhyh.VO.TradeMangerExtVO;
import gnnt.MEBS.TransactionManagement.zhyh.VO.TradeModeVO;
import gnnt.MEBS.TransactionManagement.zhyh.VO.request.ChgPwdM6ReqVO;
import gnnt.MEBS.TransactionManagement.zhyh.VO.response.ChgPwdRepVO;
import gnnt.MEBS.TransactionManagement.zhyh.interfaces.ITradeFlow;
import gnnt.MEBS.TransactionManagement.zhyh.interfaces.OnReceiveRepVOListener;
import gnnt.MEBS.TransactionManagement.zhyh.interfaces.ThreadTry;
import gnnt.MEBS.TransactionManagement.zhyh.tradeModeManager.TradeModeManagerM6;
import gnnt.MEBS.TransactionManagement.zhyh.util.CheckUser;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

/**
 * 新交易员登录修改密码界面
 *
 */
public class NewTraderLoginChangePwdActivity extends BaseActivity {
    public static final String TRADER_USER = "trader_user";
    public static final String LOGIN_INTERFACE = "login_interface";
    public static final String SESSION = "session";
    //是否需要改交易密码
    public static final String CHANGE_TRADER_PWD = "change_trader_pwd";
    //是否需要改资金密码
    public static final String CHANGE_FUND_PWD = "change_fund_pwd";

    //提示修改交易密码失败
    private static final String tradePwdTip = "修改交易密码失败";
    //提示修改资金密码失败
    private static final String fundPwdTip = "修改资金密码失败";
    /**
     * Hand-off from the caller, set through setITradeFlowComplete before this screen starts. They
     * are static because they are not carried in the Intent. They are cleared when the screen
     * finishes and after the success dialog, so each value serves only one run of the screen.
     */
    private static ITradeFlow mITradeFlowComplete;
    private static TradeMangerExtVO mTradeMangerExtVO;

    private LinearLayout mLlNewTraderLoginTradePwd;
    private EditText mEdtBothTradeOldPwd;
    private EditText mEdtBothTradeNewPwd;
    private EditText mEdtBothTradeConfirmPwd;
    private LinearLayout mLlNewTraderLoginFundPwd;
    private EditText mEdtBothFundOldPwd;
    private EditText mEdtBothFundNewPwd;
    private EditText mEdtBothFundConfirmPwd;
    private TextView mTvNewTraderChangeFundPwd;
    private TextView mTvNewTraderChangeTraderPwd;
    private Button mBtnChange;

    private boolean mIsChangeTraderPwd = false;
    private boolean mIsChangeFundPwd = false;
    /**
     * Shown on the UI thread before the worker starts and dismissed in the runnable the worker
     * posts back, so it stays up across both requests.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_new_trader_login_change_pwd);
        TextView tv_title_center = (TextView) findViewById(R.id.t_title_center);
        tv_title_center.setText("修改密码");
        ImageButton img_back = (ImageButton) findViewById(R.id.t_imgBtn_back);
        img_back.setVisibility(View.VISIBLE);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Must run before init, because init hides sections and sets the click listener on the
        // views bound here.
        bindViews();
        // The registered listener has an empty body, so any response handed to it is ignored.
        setOnReceiveRepVOListener(onReceiveRepVOListener);
        init();
        // Reads the two flags that init sets, so it has to come after init.
        pwdChangeDiaolgTip();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Closes the screen when the static hand-off was not set. For example, the screen may have
        // been started without setITradeFlowComplete being called. Without this check, the change
        // handlers would dereference a null mTradeMangerExtVO.
        if (mITradeFlowComplete == null
                || mTradeMangerExtVO == null) {
            finish();
        }
    }

    private void init() {
        Intent intent = getIntent();

        // An absent extra defaults to false. With neither extra, both sections are hidden and no
        // start tip appears. Pressing the button then skips every check and request and shows the
        // success dialog with an empty message, which runs the callback.
        mIsChangeTraderPwd = intent.getBooleanExtra(CHANGE_TRADER_PWD, false);
        mIsChangeFundPwd = intent.getBooleanExtra(CHANGE_FUND_PWD, false);
        //隐藏交易员修改密码区域
        if (!mIsChangeTraderPwd) {
            hideTraderPwdArea();
        }
        //隐藏资金密码修改区域
        if (!mIsChangeFundPwd) {
            hideFundPwdArea();
        }

        mBtnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSoftInputKeyboard();
                // From here on, the layout's visibility decides what is validated and sent, not
                // the Intent flags. This is because a section that succeeded earlier is hidden
                // after that attempt.
                if (mLlNewTraderLoginTradePwd.getVisibility() == View.VISIBLE) {
                    if (!verifyTraderPwd()) {
                        return;
                    }
                }

                if (mLlNewTraderLoginFundPwd.getVisibility() == View.VISIBLE) {
                    if (!verifyFundPwd()) {
                        return;
                    }
                }

                mProgressDialog = ProgressDialog.show(
                        NewTraderLoginChangePwdActivity.this, null,
                        "通讯中，请稍后..");
                // Both change calls block on the network, so they run on this worker thread rather
                // than on the UI thread.
                new ThreadTry() {

                    @Override
                    public void runTry() {
                        // Stays empty when the trade section is hidden, so the fund message below
                        // is then not preceded by a line break.
                        String tipMessage = "";
                        boolean isSuccessTradePwd = true;
                        if (mLlNewTraderLoginTradePwd.getVisibility() == View.VISIBLE) {
                            // An empty or null result means success. Any other text is the failure
                            // message shown to the user.
                            tipMessage = chanageTraderPwd();
                            if (!TextUtils.isEmpty(tipMessage)) {
                                isSuccessTradePwd = false;
                            } else {
                                tipMessage = "修改交易密码成功";
                            }
                        }

                        boolean isSuccessFundPwd = true;
                        if (mLlNewTraderLoginFundPwd.getVisibility() == View.VISIBLE) {
                            String string = changeFundPwd();
                            if (!TextUtils.isEmpty(string)) {
                                // Joins the two outcomes with a newline. For example, a trade
                                // failure with server message M, followed by a fund success, gives
                                // "M\n修改资金密码成功".
                                if (TextUtils.isEmpty(tipMessage)) {
                                    tipMessage = string;
                                } else {
                                    tipMessage = tipMessage + "\n" + string;
                                }
                                isSuccessFundPwd = false;
                            } else {
                                if (TextUtils.isEmpty(tipMessage)) {
                                    tipMessage = "修改资金密码成功";
                                } else {
                                    tipMessage = tipMessage + "\n" + "修改资金密码成功";
                                }
                            }
                        }

                        // Copied into final locals so the anonymous runnable posted to the UI
                        // thread can read them.
                        final boolean finalIsSuccessTradePwd = isSuccessTradePwd;
                        final boolean finalIsSuccessFundPwd = isSuccessFundPwd;
                        final String finalTipMessage = tipMessage;
                        getActivity().runOnUiThread(new ThreadTry() {
                            @Override
                            public void runTry() {
                                mProgressDialog.dismiss();

                                // A section that was hidden counts as successful here, so success
                                // means every section that was actually sent went through.
                                if (finalIsSuccessTradePwd && finalIsSuccessFundPwd) {
                                    //全部修改成功则弹框，确认后执行回调并关闭界面
                                    DialogTool
                                            .createConfirmDialog(
                                                    getActivity(),
                                                    getActivity()
                                                            .getString(
                                                                    R.string.t_confirmDialogTitle),
                                                    finalTipMessage,
                                                    getActivity()
                                                            .getString(
                                                                    R.string.t_confirmDialogPositiveBtnName),
                                                    "",
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
                                                            // The statics may already have been cleared by
                                                            // onDestroy, for instance if the screen finished
                                                            // while the request was in flight. The callback is
                                                            // then skipped and only a log line is written.
                                                            if (mITradeFlowComplete != null
                                                                    && mTradeMangerExtVO != null) {
                                                                GnntLog.e(tag, "初始化密码修改回调执行");
                                                                mITradeFlowComplete
                                                                        .traderFlowComplete(mTradeMangerExtVO);
                                                            } else {
                                                                GnntLog.e(tag, "初始化密码修改回调没有执行");
                                                            }
                                                            // Clears the hand-off before finishing, so the same
                                                            // callback and data cannot be used again. The clear
                                                            // in onDestroy then repeats it with no effect.
                                                            clearData();
                                                            finish();
                                                        }
                                                    }, null, -1).show();
                                } else {//有一个修改失败则不执行回调
                                    //有修改成功的则界面需要隐藏对应的修改密码区域
                                    if (finalIsSuccessTradePwd) {
                                        hideTraderPwdArea();
                                    }
                                    if (finalIsSuccessFundPwd) {
                                        hideFundPwdArea();
                                    }
                                    //有修改失败则只弹框提示，界面保留
                                    DialogTool
                                            .createConfirmDialog(
                                                    getActivity(),
                                                    getActivity()
                                                            .getString(
                                                                    R.string.t_confirmDialogTitle),
                                                    finalTipMessage,
                                                    getActivity()
                                                            .getString(
                                                                    R.string.t_confirmDialogPositiveBtnName),
                                                    null,
                                                    null,
                                                    null,
                                                    -1).show();
                                }
                            }
                        });
                    }
                }.start();
            }
        });
    }

    private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener() {
        @Override
        public void onReceiveRepVO(RepVO repVO) {
        }
    };

    /**
     * 隐藏交易密码区域
     */
    private void hideTraderPwdArea() {
        // Hides the title text together with the fields. Because the button handler checks this
        // layout's visibility, a hidden section is neither validated nor sent.
        mLlNewTraderLoginTradePwd.setVisibility(View.GONE);
        mTvNewTraderChangeTraderPwd.setVisibility(View.GONE);
    }

    /**
     * 隐藏资金密码区域
     */
    private void hideFundPwdArea() {
        mLlNewTraderLoginFundPwd.setVisibility(View.GONE);
        mTvNewTraderChangeFundPwd.setVisibility(View.GONE);
    }

    /**
     * 验证交易密码修改
     *
     * @return boolean
     */
    private boolean verifyTraderPwd() {
        // Stops at the first failing rule, puts the error on that field and moves focus there. The
        // checks run in this order: old empty, new empty, new length, new equal to old, confirm
        // empty, confirm different.
        String oldPwd = mEdtBothTradeOldPwd.getText().toString();
        if (TextUtils.isEmpty(oldPwd)) {
            mEdtBothTradeOldPwd.setError(mEdtBothTradeOldPwd.getHint());
            mEdtBothTradeOldPwd.requestFocus();
            return false;
        }

        String newPwd = mEdtBothTradeNewPwd.getText().toString();
        if (TextUtils.isEmpty(newPwd)) {
            mEdtBothTradeNewPwd.setError(mEdtBothTradeNewPwd.getHint());
            mEdtBothTradeNewPwd.requestFocus();
            return false;
        }

        // The allowed length runs from 8 to 16 inclusive. For example, "abcdefgh" (8) passes and
        // "1234567" (7) fails. The trade password has no letter or digit rule.
        if (newPwd.length() < 8 || newPwd.length() > 16) {
            mEdtBothTradeNewPwd.setError(getString(R.string.tm_m6_trade_pwd_change_tip));
            mEdtBothTradeNewPwd.requestFocus();
            return false;
        }

        if (oldPwd.equals(newPwd)) {
            mEdtBothTradeNewPwd.setError("新交易密码与原交易密码不能相同");
            mEdtBothTradeNewPwd.requestFocus();
            return false;
        }

        // Reads the confirm field directly and compares it with the new field's current text,
        // which is the same text as newPwd.
        if (TextUtils.isEmpty(mEdtBothTradeConfirmPwd.getText().toString())) {
            mEdtBothTradeConfirmPwd.setError(mEdtBothTradeConfirmPwd
                    .getHint());
            mEdtBothTradeConfirmPwd.requestFocus();
            return false;
        }

        if (!mEdtBothTradeConfirmPwd
                .getText()
                .toString()
                .equals(mEdtBothTradeNewPwd.getText().toString())) {
            mEdtBothTradeConfirmPwd.setError("确认新密码与新交易密码不一致");
            mEdtBothTradeConfirmPwd.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * 验证资金密码修改
     *
     * @return boolean
     */
    private boolean verifyFundPwd() {
        // Unlike the trade check, the equal-to-old test comes before the length test here. Letter
        // and digit tests follow, and all three share the same tip string.
        String oldPwd = mEdtBothFundOldPwd.getText().toString();
        if (TextUtils.isEmpty(oldPwd)) {
            mEdtBothFundOldPwd.setError(mEdtBothFundOldPwd.getHint());
            mEdtBothFundOldPwd.requestFocus();
            return false;
        }

        String newPwd = mEdtBothFundNewPwd.getText().toString();
        if (TextUtils.isEmpty(newPwd)) {
            mEdtBothFundNewPwd.setError(mEdtBothFundNewPwd.getHint());
            mEdtBothFundNewPwd.requestFocus();
            return false;
        }

        if (oldPwd.equals(newPwd)) {
            mEdtBothFundNewPwd.setError("新资金密码不能与原资金密码相同");
            mEdtBothFundNewPwd.requestFocus();
            return false;
        }

        if (newPwd.length() < 8 || newPwd.length() > 16) {
            mEdtBothFundNewPwd.setError(getString(R.string.tm_m6_trade_pwd_change_tip));
            mEdtBothFundNewPwd.requestFocus();
            return false;
        }

        // Example: "abcdefgh" passes the length and letter tests but fails the digit test.
        // "abc12345" passes all of them.
        if (!isHasLetter(newPwd)) {
            mEdtBothFundNewPwd.setError(getString(R.string.tm_m6_trade_pwd_change_tip));
            mEdtBothFundNewPwd.requestFocus();
            return false;
        }
        if (!isHasNumeric(newPwd)) {
            mEdtBothFundNewPwd.setError(getString(R.string.tm_m6_trade_pwd_change_tip));
            mEdtBothFundNewPwd.requestFocus();
            return false;
        }

        if (TextUtils.isEmpty(mEdtBothFundConfirmPwd.getText().toString())) {
            mEdtBothFundConfirmPwd.setError(mEdtBothFundConfirmPwd.getHint());
            mEdtBothFundConfirmPwd.requestFocus();
            return false;
        }

        if (!mEdtBothFundConfirmPwd
                .getText()
                .toString()
                .equals(mEdtBothFundNewPwd.getText().toString())) {
            mEdtBothFundConfirmPwd.setError("确认新密码与新资金密码不一致");
            mEdtBothFundConfirmPwd.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * 修改交易员密码
     *
     * @return
     */
    private String chanageTraderPwd() {
        // Only the first mode flagged isStartLogin is used, because the change goes through the
        // channel the user logged in on. Returns null when retcode is 0 or higher, and the
        // server's message when it is below 0. Returns the fixed failure tip if no mode is
        // flagged. The caller tests the result with TextUtils.isEmpty.
        for (TradeModeVO tradeModeVO : mTradeMangerExtVO.getModeList()) {
            // Only the mode used for login is used for the change, and its HTTP channel sends the
            // request.
            if (tradeModeVO.isStartLogin()) {
                //用登录那个通道进行修改密码
                ChgPwdM6ReqVO chgPwdReqVO = new ChgPwdM6ReqVO();
                chgPwdReqVO.setUserID(mTradeMangerExtVO.getTradeVO().getTrade());
                // The session id is stored as a string. One that is not a decimal long makes
                // parseLong throw on the worker thread.
                chgPwdReqVO.setSessionID(Long.parseLong(mTradeMangerExtVO.getSessonId()));
                chgPwdReqVO.setOldPassword(mEdtBothTradeOldPwd.getText().toString());
                chgPwdReqVO.setNewPassword(mEdtBothTradeNewPwd.getText().toString());

                // This is a blocking request on the flagged mode's channel, and its response is
                // cast to the change-password response type.
                ChgPwdRepVO chgPwdRepVO = (ChgPwdRepVO) tradeModeVO.getHttpCommunicateMode().getResponseVO(chgPwdReqVO);
                // Example: a retcode of 0 gives null, which means success. A retcode of -1 gives
                // the server's message. When the result is null, neither branch returns and the
                // loop goes on to any later flagged mode.
                if (chgPwdRepVO.getResult() != null && chgPwdRepVO.getResult().getRetcode() >= 0) {
                    return null;
                } else if (chgPwdRepVO.getResult() != null) {
                    return chgPwdRepVO.getResult().getRetMessage();
                }
            }
        }
        return tradePwdTip;
    }

    /**
     * Builds a new funds manager on every call and initializes it with the trader id, the parsed
     * session id and the given mode URL. It then returns the manager's change result unchanged,
     * which the caller treats as success when that result is empty or null.
     */
    private String callFundPwd(String url) {
        TradeModeManagerM6 tradeModeManagerM6 = new TradeModeManagerM6();
        I_M6FundsManagement m6FundsManagement = tradeModeManagerM6.fundsManagement();
        TraderVO traderVO = new TraderVO();
        traderVO.setTraderId(mTradeMangerExtVO.getTradeVO().getTrade());
        traderVO.setSessionID(Long.parseLong(mTradeMangerExtVO.getSessonId()));
        m6FundsManagement.init(traderVO, url, null, null);
        return m6FundsManagement.changeFundPwd(
                mEdtBothFundOldPwd.getText().toString(),
                mEdtBothFundNewPwd.getText().toString());
    }

    /**
     * 修改交易员资金密码
     *
     * @return
     */
    private String changeFundPwd() {
        // The first mode whose id is "6" decides the result, and putting the literal first keeps a
        // null id from throwing. If checkUser returns null, the fixed failure tip is returned
        // without sending a request. With no such mode, the same tip is returned.
        CheckUser checkUser = new CheckUser(null);
        for (TradeModeVO tradeModeVO : mTradeMangerExtVO.getModeList()) {
            if ("6".equals(tradeModeVO.getTradeModeId())) {
                if (checkUser.checkUser(tradeModeVO, mTradeMangerExtVO) == null) {
                    return fundPwdTip;
                }
                return callFundPwd(tradeModeVO.getUrl());
            }
        }
        return fundPwdTip;
    }

    private void bindViews() {
        mLlNewTraderLoginTradePwd = (LinearLayout) findViewById(R.id.tm_ll_new_trader_login_trade_pwd);
        mEdtBothTradeOldPwd = (EditText) findViewById(R.id.tm_edt_both_trade_old_pwd);
        mEdtBothTradeNewPwd = (EditText) findViewById(R.id.tm_edt_both_trade_new_pwd);
        mEdtBothTradeConfirmPwd = (EditText) findViewById(R.id.tm_edt_both_trade_confirm_pwd);

        mLlNewTraderLoginFundPwd = (LinearLayout) findViewById(R.id.tm_ll_new_trader_login_fund_pwd);
        mEdtBothFundOldPwd = (EditText) findViewById(R.id.tm_edt_both_fund_old_pwd);
        mEdtBothFundNewPwd = (EditText) findViewById(R.id.tm_edt_both_fund_new_pwd);
        mEdtBothFundConfirmPwd = (EditText) findViewById(R.id.tm_edt_both_fund_confirm_pwd);

        mTvNewTraderChangeFundPwd = (TextView) findViewById(R.id.tm_tv_new_trader_change_fund_pwd);
        mTvNewTraderChangeTraderPwd = (TextView) findViewById(R.id.tm_tv_new_trader_change_trader_pwd);

        mBtnChange = (Button) findViewById(R.id.tm_btn_change);
    }

    /**
     * 传入参数设置
     *
     * @param iTradeFlowComplete
     */
    public static void setITradeFlowComplete(ITradeFlow iTradeFlowComplete, TradeMangerExtVO tradeMangerExtVO) {
        // Must be called before this screen is started, because onStart finishes the screen when
        // either value is null. The values stay set until clearData runs.
        mITradeFlowComplete = iTradeFlowComplete;
        mTradeMangerExtVO = tradeMangerExtVO;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static hand-off so that the callback and data are not kept after the screen
        // is gone. A screen recreated for a configuration change keeps it.
        if (isFinishing()) {
            clearData();
        }
    }

    /**
     * Resets both statics, which are shared by every instance of this screen.
     */
    private void clearData() {
        mITradeFlowComplete = null;
        mTradeMangerExtVO = null;
    }

    /**
     * 提示框信息显示
     */
    private void pwdChangeDiaolgTip() {
        // Both flags select the combined tip, and otherwise the single matching tip is chosen.
        // With neither flag the text stays empty and no dialog is shown.
        String pwdChangeTipMessage = "";
        //需要双密码修改
        if (mIsChangeTraderPwd && mIsChangeFundPwd) {
            pwdChangeTipMessage = getActivity()
                    .getString(R.string.tm_m6_change_pwd_both_dialog_tip);
        } else if (mIsChangeFundPwd) {//修改资金密码
            pwdChangeTipMessage = getActivity()
                    .getString(R.string.tm_m6_change_pwd_fund_dialog_tip);
        } else if (mIsChangeTraderPwd) {//修改交易密码
            pwdChangeTipMessage = getActivity()
                    .getString(R.string.tm_m6_change_pwd_trade_dialog_tip);
        }
        if (!TextUtils.isEmpty(pwdChangeTipMessage)) {
            DialogTool.createConfirmDialog(getActivity(),
                    getActivity().getString(R.string.t_confirmDialogTitle),
                    pwdChangeTipMessage,
                    getActivity().getString(
                            R.string.t_confirmDialogPositiveBtnName),
                    null, null, null, -1).show();
        }
    }

    /**
     * 判断字符串是否有字母
     *
     * @param str 待判断字符
     * @return boolean 有字母返回true
     */
    public static boolean isHasLetter(String str) {
        // Scans from the last character back to the first and returns on the first match. An empty
        // string gives false. Character.isLetter also counts letters outside ASCII, such as CJK
        // ideographs.
        for (int i = str.length(); --i >= 0; ) {
            if (Character.isLetter(str.charAt(i)))
                return true;
        }
        return false;
    }

    /**
     * 判断字符串是否有数字
     *
     * @param str 待判断字符
     * @return boolean 有数字返回true
     */
    public static boolean isHasNumeric(String str) {
        // Same backward scan as isHasLetter. Character.isDigit also accepts Unicode digits such as
        // full-width ones, and an empty string gives false.
        for (int i = str.length(); --i >= 0; ) {
            if (Character.isDigit(str.charAt(i)))
                return true;
        }
        return false;
    }
}
