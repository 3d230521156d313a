/*
 * Runs a form for registering a bill of lading against the firm's holdings. Loading it sends a
 * holding-commodity query, whose reply fills the commodity spinner and mHoldingMap. Picking a
 * commodity sends a warehouse query for it, whose reply fills the warehouse spinner and
 * mWarehouseMap. Picking a warehouse sets the quantity limits that the text watcher and submit()
 * both read. submit() checks every field in turn, then shows a confirm dialog before sending the
 * registration request. All three kinds of reply come back through the one onReceiveRepVOListener,
 * which dispatches on the reply type.
 */
package gnnt.MEBS.Sale.fragment;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.RHVListView.util.StrConvertTool;
import gnnt.MEBS.Sale.MemoryData;
import gnnt.MEBS.Sale.R;
import gnnt.MEBS.Sale.task.CommunicateTask;
import gnnt.MEBS.Sale.vo.ERefreshDataType;
import gnnt.MEBS.Sale.vo.requestvo.BillLoadingRegisterReqVO;
import gnnt.MEBS.Sale.vo.requestvo.FirmHoldingCommodityQueryReqVO;
import gnnt.MEBS.Sale.vo.requestvo.FirmHoldingWarehouseQueryReqVO;
import gnnt.MEBS.Sale.vo.responsevo.BillLoadingRegisterRepVO;
import gnnt.MEBS.Sale.vo.responsevo.FirmHoldingCommodityQueryRepVO;
import gnnt.MEBS.Sale.vo.responsevo.FirmHoldingWarehouseQueryRepVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Pattern;

public class BillLadingRegisterFragment extends BaseFragment {
    public static final String TAG = "BillLadingRegisterFragment";
    /**
     * 持仓商品Map
     */
    public HashMap<String, FirmHoldingCommodityQueryRepVO.FirmHoldingCommodityQueryInfo> mHoldingMap = new HashMap<>();
    private PullToRefreshScrollView mSvRefresh;
    private Spinner mSpnCommodityID;
    private Spinner mSpnWareHouse;
    private EditText mEdtCommodityName;
    private EditText mEdtDeliveryNumberOfUnits;
    private EditText mEtDeliverySum;
    private TextView mTvUnit;
    private TextView mTvBillDate;
    private Spinner mSpnPickWay;
    private EditText mEdtConsignee;
    private Spinner mSpnSex;
    private Spinner mSpnCertificateType;
    private EditText mEdtCertificateNum;
    private EditText mEdtSynAddress;
    private EditText mEdtSynPhone;
    private Button mBtnSubmit;
    private Button mBtnReset;
    /**
     * Spinner items for the commodity picker: index 0 is a prompt or "no holding" text, and the
     * rest are commodity IDs used as keys into mHoldingMap.
     */
    private ArrayList<String> mCommodityList = new ArrayList<String>();

    /**
     * Warehouse records keyed by warehouse name, since the spinner shows names and the selected
     * name is the only key available on selection.
     */
    private HashMap<String, FirmHoldingWarehouseQueryRepVO.FirmHoldingWarehouseQueryInfo> mWarehouseMap = new HashMap<>();
    /**
     * Spinner items for the warehouse picker; index 0 is the prompt or "no warehouse" text, the
     * rest are the names used as keys into mWarehouseMap.
     */
    private ArrayList<String> mWarehouseList = new ArrayList<String>();

    /**
     * Empty until a real commodity (position above 0) is chosen; submit() treats empty as "nothing
     * selected".
     */
    private String mCommodityID = "";
    /**
     * Empty until a real warehouse is chosen; cleared again on every warehouse selection event
     * before it is refilled.
     */
    private String mWareHouseID = "";
    /**
     * Minimum delivery unit of the chosen commodity; one entered unit stands for this many in the
     * delivery total, and the available-unit hint divides by it.
     */
    private int mMinChange = 0;

    /**
     * Chosen bill date; mMonth is 0-based as in Calendar, so 0 means January and updateDate() adds
     * 1 when printing.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * Holding and warehouse stock for the chosen warehouse; the smaller of the two is the delivery
     * limit, and on a tie the warehouse quantity is used.
     */
    private long holdingSum = 0;
    private long mWarehouseQty = 0;


    //主动监听EditText内容的变化
    private TextWatcher etTextWatcher = new TextWatcher() {
        // Clears the total when the units field was empty before the edit, so no stale limit text
        // is left once typing starts.
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {//改变前
            if (TextUtils.isEmpty(s.toString())) {
                mEtDeliverySum.setText("");
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {//改变中

        }

        // Keeps the total field in step with the units field: a number gives units times
        // mMinChange, and an empty field shows the limit text again.
        @Override
        public void afterTextChanged(Editable s) {//改变后
            if (!TextUtils.isEmpty(s.toString())) {
                // Example: mMinChange 50 and input "3" give a total of "150".
                int num = Integer.parseInt(s.toString());
                mEtDeliverySum.setText((num * mMinChange) + "");
            } else {
                // Empty input with a real warehouse chosen shows the smaller limit with its label,
                // the same choice as the warehouse selection handler makes.
                if (mSpnWareHouse.getSelectedItemPosition() != 0) {
                    if (mWarehouseQty > holdingSum) {
                        mEtDeliverySum.setText(getActivity().getString(R.string.s_holding_sum) + ":" + holdingSum);
                    } else {
                        mEtDeliverySum.setText(getActivity().getString(R.string.s_warehouse_qty) + ":" + mWarehouseQty);
                    }
                } else {
                    mEtDeliverySum.setText("");
                }

            }
        }
    };


    /**
     * One listener is shared by the commodity, warehouse and certificate-type spinners and tells
     * them apart by view id; every event also clears the error on the units field.
     */
    private AdapterView.OnItemSelectedListener spOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            int viewId = parent.getId();
            // A new commodity first clears everything that depends on it and locks the warehouse
            // spinner, so old warehouse limits cannot stay paired with it.
            if (viewId == R.id.spn_commodity) {
                mCommodityID = "";
                mSpnWareHouse.setSelection(0);
                mSpnWareHouse.setClickable(false);
                mEdtCommodityName.setText("");
                mEdtDeliveryNumberOfUnits.setText("");//挂单数量
                mEtDeliverySum.setText("");
                // Position 0 is the prompt item, so only a real commodity unlocks the warehouse
                // spinner, copies name, min unit and delivery unit from mHoldingMap, and asks for
                // its warehouses.
                if (position != 0) {
                    mSpnWareHouse.setClickable(true);
                    mCommodityID = mSpnCommodityID.getSelectedItem().toString();
                    String name = mHoldingMap.get(mCommodityID).getCommodityName();//商品名称
                    mEdtCommodityName.setText(name);
                    mEtDeliverySum.setText("");
//                        设置最小提单量
                    mMinChange = mHoldingMap.get(mCommodityID).getMinDeliveryUnit();
//                        设置提货单位
                    String unit = mHoldingMap.get(mCommodityID).getDeliveryUnit();
                    mTvUnit.setText(unit);

//                        查询交割库
                    firmHoldingWarehouseQuery();
                }
            } else if (viewId == R.id.spn_warehouse) {
                // Any warehouse event clears the units, hint, total and ID first, so choosing the
                // prompt item leaves the form with no warehouse.
                mEdtDeliveryNumberOfUnits.setText("");
                mEdtDeliveryNumberOfUnits.setHint("");
                mEtDeliverySum.setText("");
                mWareHouseID = "";
                if (position != 0) {
                    // The selected name is looked up in mWarehouseMap three times to get the ID,
                    // holding and stock of that warehouse.
                    mWareHouseID = mWarehouseMap.get(mSpnWareHouse.getSelectedItem().toString()).getWareHouseID();
                    holdingSum = mWarehouseMap.get(mSpnWareHouse.getSelectedItem().toString()).getHolding();    //可提货数量
                    mWarehouseQty = mWarehouseMap.get(mSpnWareHouse.getSelectedItem().toString()).getWareHouseQuantity();
                    GnntLog.d(mTag, "holdingSum-->" + holdingSum + ";warehouseSum-->" + mWarehouseQty);
                    // Example: holding 250, stock 1000 and mMinChange 50 show "holding:250" and a
                    // hint of 5 units; integer division drops any remainder, so 260 would also
                    // give 5.
                    if (holdingSum < mWarehouseQty) {
                        mEtDeliverySum.setText(getActivity().getString(R.string.s_holding_sum) + ":" + holdingSum);
                        mEdtDeliveryNumberOfUnits.setHint(getActivity().getString(R.string.s_able_delivery_number_of_units) + holdingSum / mMinChange);
                    } else {
                        mEtDeliverySum.setText(getActivity().getString(R.string.s_warehouse_qty) + ":" + mWarehouseQty);
                        mEdtDeliveryNumberOfUnits.setHint(getActivity().getString(R.string.s_able_delivery_number_of_units) + mWarehouseQty / mMinChange);
                    }
                }
            } else if (viewId == R.id.spn_certificate_type) {
                // Changing the certificate type clears the number and its error and moves focus
                // there, because each type is checked against a different pattern.
                mEdtCertificateNum.setText("");
                mEdtCertificateNum.setError(null, null);
                mEdtCertificateNum.requestFocus();
            }
            //清空错误提示
            mEdtDeliveryNumberOfUnits.setError(null, null);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the views, fills the three fixed spinners from string arrays, and wires the
        // listeners; the commodity and warehouse spinners get their adapters later, from server
        // replies.
        View view = inflater.inflate(R.layout.s_fragment_bill_lading_register, container, false);

        mSvRefresh = (PullToRefreshScrollView) view.findViewById(R.id.sv_refresh);
        mSpnCommodityID = (Spinner) view.findViewById(R.id.spn_commodity);
        mSpnWareHouse = (Spinner) view.findViewById(R.id.spn_warehouse);
        mEdtCommodityName = (EditText) view.findViewById(R.id.edt_commodity_name);
        mEdtDeliveryNumberOfUnits = (EditText) view.findViewById(R.id.et_delivery_number_of_units);
        mEtDeliverySum = (EditText) view.findViewById(R.id.edt_delivery_sum);
        mTvUnit = (TextView) view.findViewById(R.id.tv_unit);
        mTvBillDate = (TextView) view.findViewById(R.id.tv_bill_date);
        mSpnPickWay = (Spinner) view.findViewById(R.id.spn_pick_way);
        mEdtConsignee = (EditText) view.findViewById(R.id.edt_consignee);
        mSpnSex = (Spinner) view.findViewById(R.id.spn_sex);
        mSpnCertificateType = (Spinner) view.findViewById(R.id.spn_certificate_type);
        mEdtCertificateNum = (EditText) view.findViewById(R.id.edt_certificate_num);
        mEdtSynAddress = (EditText) view.findViewById(R.id.edt_syn_address);
        mEdtSynPhone = (EditText) view.findViewById(R.id.edt_syn_phone);
        mBtnSubmit = (Button) view.findViewById(R.id.btn_submit);
        mBtnReset = (Button) view.findViewById(R.id.btn_reset);

        //初始化提货方式
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.s_item_actv, getResources().getStringArray(R.array.s_pick_way));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpnPickWay.setAdapter(adapter);
        //初始化性别
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getActivity(), R.layout.s_item_actv, getResources().getStringArray(R.array.s_sex));
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpnSex.setAdapter(adapter1);
        //初始化证件类型
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getActivity(), R.layout.s_item_actv, getResources().getStringArray(R.array.s_certificate_type));
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpnCertificateType.setAdapter(adapter2);
        //延时设置onItemSelectedListener，避免进入创建时触发
        mSpnCertificateType.post(new Runnable() {
            @Override
            public void run() {
                // Registering here, after the spinner has had a layout pass, keeps its first
                // automatic selection event from clearing the certificate number and grabbing
                // focus.
                mSpnCertificateType.setOnItemSelectedListener(spOnItemSelectedListener);
            }
        });
        //商品品种
        mSpnCommodityID.setOnItemSelectedListener(spOnItemSelectedListener);
        //交割仓库
        mSpnWareHouse.setOnItemSelectedListener(spOnItemSelectedListener);
        //提交
        mBtnSubmit.setOnClickListener(btnOnclickClickListener);
        //重置
        mBtnReset.setOnClickListener(btnOnclickClickListener);
        //时间选择
        mTvBillDate.setOnClickListener(btnOnclickClickListener);
        //提货数量
        mEdtDeliveryNumberOfUnits.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // addTextChangedListener appends to a list, so removing first keeps at most one
                // copy of the watcher however often focus changes; until the field first changes
                // focus, no watcher is attached.
                mEdtDeliveryNumberOfUnits.removeTextChangedListener(etTextWatcher);
                mEdtDeliveryNumberOfUnits.addTextChangedListener(etTextWatcher);
            }
        });
        mSvRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Before global init has finished, the pull gesture is ended at once and no query
                // is sent.
                if (!MemoryData.getInstance().initIsFinish()) {
                    mSvRefresh.onRefreshComplete();
                    return;
                }
                // Mode 2 is passed to the task's dialog type; initData() uses mode 0 for the first
                // load.
                updateData(2);
            }
        });
        setOnReceiveRepVOListener(onReceiveRepVOListener);
        initDate();
        return view;
    }

    //初始化点击事件监听
    private View.OnClickListener btnOnclickClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Routes the reset, submit and date views to their actions; the date view opens a
            // picker seeded with the current mYear/mMonth/mDay.
            int viewId = v.getId();
            if (viewId == R.id.btn_reset) {
                reset();
            } else if (viewId == R.id.btn_submit) {
                submit();
            } else if (viewId == R.id.tv_bill_date) {
                DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // 更新日期
                        mYear = year;
                        // The picker also reports months 0-based, so they are stored as given and
                        // shifted only in updateDate().
                        mMonth = monthOfYear;
                        mDay = dayOfMonth;
                        updateDate();
                    }
                }, mYear, mMonth, mDay);
                // 最早可选次日
                dialog.getDatePicker().setMinDate(StrConvertTool.strToDate(StrConvertTool.fmtDate(new Date())).getTime() + 1000 * 3600 * 24);
                // The minimum date is today's date, after passing through StrConvertTool's format
                // and parse, plus 1000*3600*24 = 86,400,000 ms, one day.
                dialog.show();
            }
        }
    };


    @Override
    public void initData() {
        super.initData();
        // The first load uses the same holding-commodity query as pull-to-refresh, in dialog mode
        // 0.
        updateData(0);
    }

    /**
     * Queues a holding-commodity query on the shared task list; the reply arrives later in
     * onReceiveRepVOListener, which rebuilds the commodity spinner.
     */
    private void updateData(int mode) {
        FirmHoldingCommodityQueryReqVO reqVO = new FirmHoldingCommodityQueryReqVO();
        reqVO.setUserID(MemoryData.getInstance().getUserID());
        reqVO.setSessionID(MemoryData.getInstance().getSessionID());
        CommunicateTask task = new CommunicateTask(BillLadingRegisterFragment.this, reqVO, false);
        task.setDialogType(mode);
        MemoryData.getInstance().addTask(task);
    }

    //初始化日期，默认为次日
    private void initDate() {
        // Adds one day to the current date so the default matches the earliest date the picker
        // allows.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        mYear = c.get(c.YEAR);
        mMonth = c.get(c.MONTH);//系统默认0~11，加1后为当前月份
        mDay = c.get(c.DAY_OF_MONTH);
        updateDate();
    }

    //设置日期 利用StringBuffer追加
    private void updateDate() {
        // Writes yyyy-MM-dd with zero padding; for example mYear 2024, mMonth 2 and mDay 5 give
        // "2024-03-05".
        StringBuffer sb = new StringBuffer();
        sb.append(mYear);
        sb.append("-");
        // mMonth is 0-based, so values 0 to 8 print as months 1 to 9 and need a leading zero; 9
        // prints as "10".
        if (mMonth < 9 && mMonth >= 0) {
            sb.append("0");
            sb.append(mMonth + 1);
            sb.append("-");
        } else {
            sb.append(mMonth + 1);
            sb.append("-");
        }
        if (mDay > 0 && mDay < 10) {
            sb.append("0");
            sb.append(mDay);
        } else {
            sb.append(mDay);
        }
        mTvBillDate.setText(sb.toString());
    }

    //查询交割库
    protected void firmHoldingWarehouseQuery() {
        // Asks for the warehouses holding mCommodityID, so it must run after mCommodityID is set;
        // the reply replaces the warehouse spinner items.
        FirmHoldingWarehouseQueryReqVO reqVO = new FirmHoldingWarehouseQueryReqVO();
        reqVO.setUserID(MemoryData.getInstance().getUserID());
        reqVO.setSessionID(MemoryData.getInstance().getSessionID());
        reqVO.setCommodityID(mCommodityID);
        CommunicateTask task = new CommunicateTask(BillLadingRegisterFragment.this, reqVO, false);
        MemoryData.getInstance().addTask(task);
    }

    //重置
    protected void reset() {
        // Clears each field back to its default; setting the spinners to position 0 runs the
        // shared selection listener when the selection actually changes, which also clears the
        // stored IDs.
        mEdtCommodityName.setText("");//商品名
        mEdtDeliveryNumberOfUnits.setText("");//提货数量
        mEtDeliverySum.setText("");//提货量
        mSpnCommodityID.setSelection(0);//商品品种
        mSpnWareHouse.setSelection(0);//交割仓库
        mTvUnit.setText("");//提货单位
        mEdtConsignee.setText("");//提货人
        mSpnPickWay.setSelection(0);//提货方式
        mSpnSex.setSelection(0);//性别
        mSpnCertificateType.setSelection(0);//证件类型
        mEdtCertificateNum.setText("");//证件号码
        mEdtSynAddress.setText("");//同行人地址
        mEdtSynPhone.setText("");//同行人电话
        initDate();//设置默认日期
    }

    //提交
    protected void submit() {
        // Checks run in screen order and stop at the first failure, showing a dialog or a field
        // error and moving focus there.
        if (TextUtils.isEmpty(mCommodityID)) {
            DialogTool.createConfirmDialog(getActivity(), getString(R.string.s_confirm_dialog_title), this.getActivity().getString(R.string.s_no_select_commodity), getString(R.string.s_ok),
                    "", null, null, -1).show();
            return;
        }
        if (TextUtils.isEmpty(mWareHouseID)) {
            DialogTool.createConfirmDialog(getActivity(), getString(R.string.s_confirm_dialog_title), this.getActivity().getString(R.string.s_no_select_wareHouse), getString(R.string.s_ok),
                    "", null, null, -1).show();
            return;
        }
        if (TextUtils.isEmpty(mEdtDeliveryNumberOfUnits.getText().toString())) {
            mEdtDeliveryNumberOfUnits.setError(this.getActivity().getString(R.string.s_is_not_empty));
            mEdtDeliveryNumberOfUnits.requestFocus();
            return;
        }
        // Rejects a zero unit count; the empty case was rejected just before, so the parse here
        // never sees an empty string.
        if (Integer.parseInt(mEdtDeliveryNumberOfUnits.getText().toString()) == 0) {
            mEdtDeliveryNumberOfUnits.setError(this.getActivity().getString(R.string.s_delivery_number_of_units_zero));
            mEdtDeliveryNumberOfUnits.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(mEdtConsignee.getText().toString().trim())) {
            mEdtConsignee.setError(this.getActivity().getString(R.string.s_is_not_empty));
            mEdtConsignee.requestFocus();
            return;
        }
        String cerNum = mEdtCertificateNum.getText().toString().trim();
        if (TextUtils.isEmpty(cerNum)) {
            mEdtCertificateNum.setError(this.getActivity().getString(R.string.s_is_not_empty));
            mEdtCertificateNum.requestFocus();
            return;
        } else {
            // The pattern depends on the certificate-type position: 0 accepts a 15-digit or
            // 18-digit number whose last character may be X, 1 accepts 7 to 21 letters or digits,
            // and any other position accepts one letter followed by 5 to 17 digits.
            if (mSpnCertificateType.getSelectedItemPosition() == 0) {
//                 身份证
                String regex = "(^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}$)|(^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9]|X)$)";
                if (!Pattern.matches(regex, cerNum)) {
                    mEdtCertificateNum.setError("请输入正确的身份证号码");
                    mEdtCertificateNum.requestFocus();
                    return;
                }
            } else if (mSpnCertificateType.getSelectedItemPosition() == 1) {
//                军官证
                String regex = "^[a-zA-Z0-9]{7,21}$";
                if (!Pattern.matches(regex, cerNum)) {
                    mEdtCertificateNum.setError("请输入正确的军官证号码");
                    mEdtCertificateNum.requestFocus();
                    return;
                }
            } else {
//                护照
                String regex = "^[a-zA-Z]\\d{5,17}$";
                if (!Pattern.matches(regex, cerNum)) {
                    mEdtCertificateNum.setError("请输入正确的护照号码");
                    mEdtCertificateNum.requestFocus();
                    return;
                }
            }
        }
        if (TextUtils.isEmpty(mEdtSynAddress.getText().toString().trim())) {
            mEdtSynAddress.setError(this.getActivity().getString(R.string.s_is_not_empty));
            mEdtSynAddress.requestFocus();
            return;
        }
        // Accepts an 11-digit number starting with 1 and then 3, 4, 5, 7 or 8, for example
        // 13812345678, or 7 to 8 digits with an optional 3-4 digit prefix, which may end in a
        // dash.
        String regex = "(^1[34578]\\d{9}$)|(^(\\d{3,4}|\\d{3,4}-|\\s)?\\d{7,8}$)";
        if (!Pattern.matches(regex, mEdtSynPhone.getText().toString().trim())) {
            mEdtSynPhone.setError("请输入正确的号码");
            mEdtSynPhone.requestFocus();
            return;
        }
//        比较日期
        long startL = StrConvertTool.strToDate(mTvBillDate.getText().toString()).getTime();
        // Dates are compared as millisecond values after parsing with StrConvertTool; the
        // commodity's earliest delivery date comes from its mHoldingMap record.
        long nowL = StrConvertTool.strToDate(StrConvertTool.fmtDate(new Date())).getTime();
        long startEarlyL = StrConvertTool.strToDate(mHoldingMap.get(mCommodityID).getStartEarlyDate()).getTime();//最近可交割时间
        // Rejects a bill date earlier than today.
        if (startL < nowL) {
            DialogTool.createConfirmDialog(getActivity(), getString(R.string.s_confirm_dialog_title), this.getActivity().getString(R.string.s_bill_date_x_current), getString(R.string.s_ok),
                    "", null, null, -1).show();
            return;
        }
        // Rejects the request when today is still before the commodity's earliest delivery date.
        if (nowL < startEarlyL) {
            DialogTool.createConfirmDialog(getActivity(), getString(R.string.s_confirm_dialog_title), this.getActivity().getString(R.string.s_current_is_not_to_date), getString(R.string.s_ok),
                    "", null, null, -1).show();
            return;
        }
        // The total is read back from the field the watcher filled with units times mMinChange.
        int delivery = Integer.parseInt(mEdtDeliveryNumberOfUnits.getText().toString());
        int sum = Integer.parseInt(mEtDeliverySum.getText().toString());
        // Checks the total against whichever of holding and warehouse stock is smaller; for
        // example holding 500, stock 300 and a total of 400 fail with the warehouse message.
        if (mWarehouseQty > holdingSum) {
            if (sum > holdingSum) {
                mEdtDeliveryNumberOfUnits.setError(this.getActivity().getString(R.string.s_et_error_holding_not_sum));
                mEdtDeliveryNumberOfUnits.requestFocus();
                return;
            }
        } else {
            if (sum > mWarehouseQty) {
                mEdtDeliveryNumberOfUnits.setError(this.getActivity().getString(R.string.s_warehouse_no_qty));
                mEdtDeliveryNumberOfUnits.requestFocus();
                return;
            }
        }
        String message = this.getActivity().getString(R.string.s_delivery_number_of_units) + delivery + "\n" + this.getActivity().getString(R.string.s_delivery_sum) + mEtDeliverySum.getText().toString();
        // Nothing is sent until the user confirms a dialog that shows the unit count and the
        // total.
        DialogTool.createConfirmDialog(this.getActivity(), this.getActivity().getString(R.string.s_confirm_dialog_title), message, this.getActivity().getString(R.string.s_ok),
                this.getActivity().getString(R.string.s_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BillLoadingRegisterReqVO reqVO = new BillLoadingRegisterReqVO();
                        reqVO.setUserID(MemoryData.getInstance().getUserID());
                        reqVO.setSessionID(MemoryData.getInstance().getSessionID());
                        reqVO.setCommodityID(mCommodityID);//商品代码
                        reqVO.setWarehouseID(mWareHouseID);//仓库代码
                        // The three fixed spinners are sent as 1-based codes, so position 0 goes
                        // as 1.
                        reqVO.setPickWay(mSpnPickWay.getSelectedItemPosition() + 1);//提货方式
                        reqVO.setSex(mSpnSex.getSelectedItemPosition() + 1);//提货人性别
                        reqVO.setCertificateType(mSpnCertificateType.getSelectedItemPosition() + 1);//证件类型
                        reqVO.setConsignee(mEdtConsignee.getText().toString().trim());//提货人
                        reqVO.setCertificateNum(mEdtCertificateNum.getText().toString().trim());//证件号码
                        reqVO.setSynAddress(mEdtSynAddress.getText().toString().trim());//同行人地址
                        reqVO.setSynPhone(mEdtSynPhone.getText().toString().trim());//同行人电话
                        reqVO.setDeliveryDate(mTvBillDate.getText().toString());//发货日期
                        // Records gets the unit count and Quantity gets the computed total.
                        reqVO.setDeliveryRecords(mEdtDeliveryNumberOfUnits.getText().toString());//提货量
                        reqVO.setDeliveryQuantity(mEtDeliverySum.getText().toString());//提货数量
                        CommunicateTask task = new CommunicateTask(BillLadingRegisterFragment.this, reqVO, false);
                        MemoryData.getInstance().addTask(task);
                    }
                }, null, -1).show();

    }

    private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener() {
        @Override
        public void onReceiveRepVO(RepVO repVO) {
            // Dispatches on the reply class; each branch acts only when the reply has a result,
            // and a non-zero retcode shows the server's message.
            if (repVO == null) {
                return;
            }
            if (repVO instanceof BillLoadingRegisterRepVO) {
                BillLoadingRegisterRepVO billLoadingRegisterRepVO = (BillLoadingRegisterRepVO) repVO;
                if (billLoadingRegisterRepVO.getResult() != null) {
                    if (billLoadingRegisterRepVO.getResult().getRetcode() == 0) {
                        DialogTool.createConfirmDialog(getActivity(), getString(R.string.s_confirm_dialog_title), BillLadingRegisterFragment.this.getActivity().getString(R.string.s_bill_register_success), getString(R.string.s_ok),
                                "", null, null, -1).show();
                        // After a successful registration the commodity spinner returns to its
                        // prompt, which through the selection listener clears the dependent
                        // fields, and other screens are told that bill-of-lading data changed.
                        mSpnCommodityID.setSelection(0);
                        MemoryData.getInstance().refreshDataChangeTime(ERefreshDataType.BILLLOADING_DATA_CHANGE);//通知变化
                    } else {
                        DialogTool.createConfirmDialog(getActivity(), getString(R.string.s_confirm_dialog_title), billLoadingRegisterRepVO.getResult().getRetMessage(), getString(R.string.s_ok),
                                "", null, null, -1).show();
                    }
                }
            } else if (repVO instanceof FirmHoldingCommodityQueryRepVO) {//持仓商品
                // Ends any pull-to-refresh in progress before the commodity list is rebuilt.
                mSvRefresh.onRefreshComplete();
                FirmHoldingCommodityQueryRepVO holdingCommodityRepVO = (FirmHoldingCommodityQueryRepVO) repVO;
                if (mCommodityList != null) {
                    mCommodityList.clear();
                }
                if (holdingCommodityRepVO.getResult() != null) {
                    if (holdingCommodityRepVO.getResult().getRetcode() == 0) {
                        if (holdingCommodityRepVO.getResult().getTotalRecords() > 0) {
                            mSpnCommodityID.setClickable(true);
                            mCommodityList.add(getString(R.string.s_spinner_commodity));
                            // The prompt is added first so that list positions above 0 line up
                            // with the records; each record is also stored in mHoldingMap under
                            // its commodity ID.
                            for (int i = 0; i < holdingCommodityRepVO.getResultList().getRecords().size(); i++) {
                                mCommodityList.add(holdingCommodityRepVO.getResultList().getRecords().get(i).getCommodityID());
                                mHoldingMap.put(holdingCommodityRepVO.getResultList().getRecords().get(i).getCommodityID(), holdingCommodityRepVO.getResultList().getRecords().get(i));
                            }
                        } else {
                            mCommodityList.add(getActivity().getString(R.string.s_no_holding));
                            mSpnCommodityID.setClickable(false);
                        }
                        // A new adapter is set each time, which resets the spinner's selection.
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.s_item_actv, mCommodityList);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        mSpnCommodityID.setAdapter(adapter);
                    } else if (holdingCommodityRepVO.getResult() != null) {
                        DialogTool.createConfirmDialog(getActivity(), getString(R.string.s_confirm_dialog_title), holdingCommodityRepVO.getResult().getRetMessage(), getString(R.string.s_ok),
                                "", null, null, -1).show();
                    }
                }
            } else if (repVO instanceof FirmHoldingWarehouseQueryRepVO) {//查询交割库
                FirmHoldingWarehouseQueryRepVO firmHoldingWarehouseQueryRepVO = (FirmHoldingWarehouseQueryRepVO) repVO;
                if (mWarehouseList != null) {
                    mWarehouseList.clear();
                }
                if (firmHoldingWarehouseQueryRepVO.getResult() != null) {
                    if (firmHoldingWarehouseQueryRepVO.getResult().getRetcode() == 0) {
                        // With records present the spinner is unlocked behind a prompt item; with
                        // none it shows a single "no warehouse" item and stays locked.
                        if (firmHoldingWarehouseQueryRepVO.getResult().getTotalRecords() > 0) {
                            mSpnWareHouse.setClickable(true);
                            mWarehouseList.add(getString(R.string.s_spinner_warehouse));
                            for (int i = 0; i < firmHoldingWarehouseQueryRepVO.getResultList().getRecords().size(); i++) {
                                mWarehouseList.add(firmHoldingWarehouseQueryRepVO.getResultList().getRecords().get(i).getWareHouseName());
                                // Records are keyed by name, so two warehouses with the same name
                                // would keep only the later record.
                                mWarehouseMap.put(firmHoldingWarehouseQueryRepVO.getResultList().getRecords().get(i).getWareHouseName(), firmHoldingWarehouseQueryRepVO.getResultList().getRecords().get(i));
                            }
                        } else {
                            mWarehouseList.add(getActivity().getString(R.string.s_no_wareHouse));
                            mSpnWareHouse.setClickable(false);
                        }
                        // Setting a new adapter replaces the warehouse items and resets the
                        // spinner's selection.
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.s_item_actv, mWarehouseList);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        mSpnWareHouse.setAdapter(adapter);
                    } else if (firmHoldingWarehouseQueryRepVO.getResult() != null) {
                        DialogTool.createConfirmDialog(getActivity(), getString(R.string.s_confirm_dialog_title), firmHoldingWarehouseQueryRepVO.getResult().getRetMessage(), getString(R.string.s_ok),
                                "", null, null, -1).show();
                    }
                }
            }
        }
    };
}
