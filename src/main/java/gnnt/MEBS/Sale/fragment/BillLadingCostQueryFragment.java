/*
 * Screen that asks the server for bill lading cost records in a date range and shows them, newest
 * first, in a list whose rows expand. Two date fields hold yyyy-MM-dd text that is filled in from
 * pickers and starts at today. query() checks the range and queues a CommunicateTask. The reply
 * comes back through the listener registered in onCreateView, which sorts the records or shows the
 * server message, and then hands the list to the adapter. initData and refresh both lead to
 * query(), so the list loads when base data is ready and reloads on the listed refresh types.
 */
package gnnt.MEBS.Sale.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.Sale.MemoryData;
import gnnt.MEBS.Sale.R;
import gnnt.MEBS.Sale.adapter.CommonAdapter;
import gnnt.MEBS.Sale.adapter.ViewHolder;
import gnnt.MEBS.Sale.task.CommunicateTask;
import gnnt.MEBS.Sale.util.CommodityInfoUtil;
import gnnt.MEBS.Sale.view.HideKBDatePickerDialog;
import gnnt.MEBS.Sale.vo.ERefreshDataType;
import gnnt.MEBS.Sale.vo.Format;
import gnnt.MEBS.Sale.vo.requestvo.BillLoadingCostQueryReqVO;
import gnnt.MEBS.Sale.vo.responsevo.BillLoadingCostQueryRepVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BillLadingCostQueryFragment extends BaseFragment {
    public static final String TAG = "BillLadingCostQueryFragment";
    private ListView mLvBillLading;
    private LinearLayout mLlEmpty;
    private BillLadingListAdapter mAdapter;
    private TextView mTvStart;
    private TextView mTvEnd;
    private Button mBtnQuery;
    /**
     * Scratch date fields shared by both pickers; mMonth is zero-based, as Calendar gives it.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * Both are sent unchanged as the bill ID and status filters of every request.
     */
    private String statue = "";
    private String mBillID = "";

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each picker opens on today's date, not on the date already shown in its field.
            Calendar c = Calendar.getInstance(Locale.US);
            int id = v.getId();
            if (id == R.id.btn_query) {
                // The query button does nothing until the shared base data has finished loading.
                boolean isFinish = MemoryData.getInstance().initIsFinish();
                if (!isFinish) {
                    return;
                }
                query();
            } else if (id == R.id.tv_start_date) {
                new HideKBDatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Both pickers write the same three fields. Each then formats them into
                        // its own TextView only, so the other field's text stays as it was.
                        mYear = year;
                        mMonth = monthOfYear;
                        mDay = dayOfMonth;
                        updateStartDate();
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
            } else if (id == R.id.tv_end_date) {
                new HideKBDatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        mYear = year;
                        mMonth = monthOfYear;
                        mDay = dayOfMonth;
                        updateEndDate();
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
            }
        }
    };
    /**
     * Descending order by DDate, and by RegisterDate when DDates are equal. Example: rows with the
     * same DDate and register dates ending 03 and 05 come out 05 first.
     */
    private Comparator<BillLoadingCostQueryRepVO.BillLoadingCostQueryInfo> comparator = new Comparator<BillLoadingCostQueryRepVO.BillLoadingCostQueryInfo>() {
        @Override
        public int compare(BillLoadingCostQueryRepVO.BillLoadingCostQueryInfo lhs, BillLoadingCostQueryRepVO.BillLoadingCostQueryInfo rhs) {
            /**
             * 递减排序
             */
            if (!lhs.getDDate().equals(rhs.getDDate())) {
                // Plain string comparison, so the order matches date order only while both strings
                // share one zero-padded layout.
                return rhs.getDDate().compareTo(lhs.getDDate());
            }
            return rhs.getRegisterDate().compareTo(lhs.getRegisterDate());
        }
    };

    private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener() {
        @Override
        public void onReceiveRepVO(RepVO repVO) {
            // Null replies and replies of other types leave the list as it is.
            if (repVO == null) {
                return;
            }
            if (repVO instanceof BillLoadingCostQueryRepVO) {
                List<BillLoadingCostQueryRepVO.BillLoadingCostQueryInfo> list = new ArrayList<>();
                BillLoadingCostQueryRepVO repVO_ = (BillLoadingCostQueryRepVO) repVO;
                if (repVO_.getResult() != null) {
                    // A return code of 0 means success. Any other code shows the server's message
                    // and leaves the list empty.
                    if (repVO_.getResult().getRetcode() == 0) {
                        // 获取结果集
                        if (repVO_.getResultList() != null && repVO_.getResultList().getRecords() != null && repVO_
                                .getResultList().getRecords().size() > 0) {
                            list.addAll(repVO_.getResultList().getRecords());
                        }
                    } else {
                        // 失败提示信息
                        mAdapter.notifyDataSetChanged();
                        DialogTool.createConfirmDialog(getActivity(), getString(R.string.s_confirm_dialog_title),
                                repVO_.getResult().getRetMessage(), getString(R.string.s_ok), "", null, null, -1)
                                .show();
                    }
                }
                // An empty result, a failure or a missing result all show the empty view.
                if (list.size() == 0) {
                    mLlEmpty.setVisibility(View.VISIBLE);
                } else {
                    mLlEmpty.setVisibility(View.GONE);
                    // 排序
                    Collections.sort(list, comparator);
                }
                // Collapses any expanded row before new data arrives, because the old position
                // could point at a different record.
                mAdapter.setUnfoldedPos(-1);
                mAdapter.setDataList(list);
            }
        }
    };

    /**
     * 初始化控件布局参数
     **/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.s_fragment_bill_lading_cost_query, container, false);
        mLvBillLading = (ListView) view.findViewById(R.id.lv_commodity);
        mLlEmpty = (LinearLayout) view.findViewById(R.id.ll_empty);
        mTvStart = (TextView) view.findViewById(R.id.tv_start_date);
        mTvEnd = (TextView) view.findViewById(R.id.tv_end_date);
        mBtnQuery = (Button) view.findViewById(R.id.btn_query);
        mBtnQuery.setOnClickListener(onClickListener);
        mTvStart.setOnClickListener(onClickListener);
        mTvEnd.setOnClickListener(onClickListener);
        mAdapter = new BillLadingListAdapter(getActivity(), R.layout.s_item_bill_lading_cost_query);
        mLvBillLading.setAdapter(mAdapter);
        // 设置回调事件
        setOnReceiveRepVOListener(onReceiveRepVOListener);
        // Both date fields start at today, so the first query covers a single day.
        initDate();
        return view;
    }

    /**
     * 初始化界面数据
     **/
    @Override
    public void initData() {
        super.initData();
        // Runs the first query once base data is ready; BaseFragment calls this from onViewCreated
        // or from a later show.
        query();
    }

    private void initDate() {
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        updateStartDate();
        updateEndDate();
    }

    private void updateStartDate() {
        StringBuffer sb = new StringBuffer();
        sb.append(mYear);
        sb.append("-");
        // Zero-pads the one-based month: index 2 gives 03, index 8 gives 09, and index 9 gives 10
        // with no padding.
        if ((mMonth < 9) && (mMonth >= 0)) {
            sb.append("0");
            sb.append((mMonth + 1));
            sb.append("-");
        } else {
            sb.append((mMonth + 1));
            sb.append("-");
        }
        // Days 1 to 9 get a leading zero, so day 7 becomes 07 and day 12 stays 12.
        if ((mDay > 0) && (mDay < 10)) {
            sb.append("0");
            sb.append(mDay);
        } else {
            sb.append(mDay);
        }
        mTvStart.setText(sb.toString());
    }

    private void updateEndDate() {
        StringBuffer sb = new StringBuffer();
        sb.append(mYear);
        sb.append("-");
        if ((mMonth < 9) && (mMonth >= 0)) {
            sb.append("0");
            sb.append((mMonth + 1));
            sb.append("-");
        } else {
            sb.append((mMonth + 1));
            sb.append("-");
        }
        if ((mDay > 0) && (mDay < 10)) {
            sb.append("0");
            sb.append(mDay);
        } else {
            sb.append(mDay);
        }
        mTvEnd.setText(sb.toString());
    }

    /**
     * 监听查询按钮,提交请求,获取查询信息
     * <p>
     * BillLoadingCostQueryReqVO -- 仓单分户费用明细查询请求 RepVOListener -- 仓单分户费用明细查询响应
     */
    protected void query() {
        try {
            // Both fields are parsed from their shown text. A parse failure or a null result here
            // lands in the catch, which only logs, so no request goes out.
            long start = StrConvertTool.strToDate(mTvStart.getText().toString()).getTime();
            long end = StrConvertTool.strToDate(mTvEnd.getText().toString()).getTime();
            long now = new Date().getTime();
            // A range with start after end is refused with a toast and no request.
            if (start > end) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.s_start_greater_than_end), Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            // An end date later than the current time is refused as well.
            if (end > now) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.s_end_less_than_current), Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            BillLoadingCostQueryReqVO reqvo = new BillLoadingCostQueryReqVO();
            reqvo.setUserID(MemoryData.getInstance().getUserID());
            reqvo.setSessionID(MemoryData.getInstance().getSessionID());
            reqvo.setBillID(mBillID);
            reqvo.setBillStatue(statue);
            // The dates go to the server as the same yyyy-MM-dd text the user sees.
            reqvo.setStartRegisterDate(mTvStart.getText().toString());
            reqvo.setEndRegisterDate(mTvEnd.getText().toString());

            // The task is given this fragment as the IPostRepVOToUI that receives the reply, and
            // is queued on the shared MemoryData.
            CommunicateTask ct = new CommunicateTask(this, reqvo);
            MemoryData.getInstance().addTask(ct);
        } catch (Exception e) {
            GnntLog.e(mTag, e.getMessage());
        }
    }

    @Override
    public void refresh(ERefreshDataType type) {
        if (type == ERefreshDataType.REFRESH || type == ERefreshDataType.SHOW ||
                type == ERefreshDataType.BILLLOADING_DATA_CHANGE) {
            // Reloads on a general refresh, on a show after a long absence, and when bill lading
            // data changes; other data types are ignored here.
            query();
        }
        super.refresh(type);
    }

    /**
     * Binds one record to a row of s_item_bill_lading_cost_query.
     */
    private class BillLadingListAdapter extends CommonAdapter<BillLoadingCostQueryRepVO.BillLoadingCostQueryInfo> {
        public BillLadingListAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, BillLoadingCostQueryRepVO.BillLoadingCostQueryInfo info, int pos) {
            LinearLayout extraInfoView = (LinearLayout) holder.getView(R.id.ll_other_info);
            ImageView ivCollapseOrExpand = (ImageView) holder.getView(R.id.iv_prompt);
            // Wires the row so a tap shows or hides the extra-info block and switches the arrow
            // icon; the state is keyed by position.
            setClickToShowExtraInfo(pos, holder.getConvertView(), extraInfoView, ivCollapseOrExpand);
            holder.setText(R.id.tv_bill_id, getFormatResult(info.getBillID(), Format.NONE));
            // The raw status code is turned into display text through the BILLLOADING_COST_STATUE
            // table.
            holder.setText(R.id.tv_bill_statue, getFormatResult(CommodityInfoUtil
                    .getValueByID(CommodityInfoUtil.BILLLOADING_COST_STATUE, info.getBillStatue()), Format.NONE));
            // The four fee fields are formatted as yuan amounts; the IDs and dates use
            // Format.NONE.
            holder.setText(R.id.tv_bill_loading_fee, getFormatResult(info.getBillLoadingFee(), Format.YUAN));
            holder.setText(R.id.tv_insurance_fees, getFormatResult(info.getInsuranceFees(), Format.YUAN));
            holder.setText(R.id.tv_custodian_fees, getFormatResult(info.getCustodianFees(), Format.YUAN));
            holder.setText(R.id.tv_storage_charges, getFormatResult(info.getStorageCharges(), Format.YUAN));
            holder.setText(R.id.tv_d_date, getFormatResult(info.getDDate(), Format.NONE));
            holder.setText(R.id.tv_register_date, getFormatResult(info.getRegisterDate(), Format.NONE));
            // Shows "--" only when both the firm ID and the firm name are empty; otherwise it
            // shows ID(name), even if one part is empty.
            if (TextUtils.isEmpty(info.getChangeFirmID()) && TextUtils.isEmpty(info.getChangeFirmName())) {
                holder.setText(R.id.tv_change_firm, "--");
            } else {
                holder.setText(R.id.tv_change_firm, getFormatResult(info.getChangeFirmID(), Format.NONE) + "(" +
                        getFormatResult(info.getChangeFirmName(), Format.NONE) + ")");
            }
        }
    }
}
