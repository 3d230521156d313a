/*
 * Shows a query screen for subscription orders within a date range, with results in a list whose
 * rows can show extra details. onCreateView finds the views, sets both date labels to today
 * through initDate and registers the reply listener. issueOrderThread runs from initData, from the
 * query button and from refresh. It reads the two label texts, rejects a start after the end or an
 * end after the present moment, and otherwise queues a CommunicateTask carrying the user and
 * session from MemoryData. The reply reaches onReceiveRepVOListener, which fills the adapter or
 * shows the server's message, and toggles the empty-state view. mYear, mMonth and mDay are scratch
 * fields shared by both date pickers and both formatters.
 */
package gnnt.MEBS.Sale.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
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
import gnnt.MEBS.Sale.vo.requestvo.IssueOrderQueryReqVO;
import gnnt.MEBS.Sale.vo.responsevo.IssueOrderQueryRepVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 认购委托查询
 */
public class IssueOrderFragment extends BaseFragment {

    public static final String TAG = "IssueOrderFragment";
    private CommodityListAdapter mAdapter;

    private ListView mLvCommodity;
    private TextView mTvTitle, mTvStart, mTvEnd;
    private ImageButton mBtnBack;
    private Button mBtnQuery;
    private LinearLayout mLlEmpty;

    /**
     * Shared by the start and end labels. Each picker overwrites all three before formatting one
     * label. mMonth is zero-based as Calendar returns it, so the formatters add one.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.s_fragment_issue_order, container, false);
        // find view
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mBtnBack = (ImageButton) view.findViewById(R.id.imgBtn_back);
        mLlEmpty = (LinearLayout) view.findViewById(R.id.ll_empty);
        mBtnQuery = (Button) view.findViewById(R.id.btn_query);
        mTvStart = (TextView) view.findViewById(R.id.tv_start_date);
        mTvEnd = (TextView) view.findViewById(R.id.tv_end_date);
        mLvCommodity = (ListView) view.findViewById(R.id.lv_commodity);
        // set listener
        mTvTitle.setText(getActivity().getResources().getString(R.string.s_title_issue_order));
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setOnClickListener(btnOnClickListener);
        mBtnQuery.setOnClickListener(btnOnClickListener);
        mTvStart.setOnClickListener(btnOnClickListener);
        mTvEnd.setOnClickListener(btnOnClickListener);
        // The adapter starts empty; rows only arrive through setDataList in the reply listener.
        mAdapter = new CommodityListAdapter(getActivity(), R.layout.s_item_issue_order);
        mLvCommodity.setAdapter(mAdapter);
        // Must run after mTvStart and mTvEnd are found, because it writes their text, and
        // issueOrderThread later parses that text back into dates.
        initDate();

        // Without this registration, replies to the queued query would never reach the list.
        setOnReceiveRepVOListener(onReceiveRepVOListener);
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        // The query reads the date labels, so it relies on initDate having filled them.
        issueOrderThread();
    }

    private void initDate() {
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);

        updateStartDate();
        updateEndDate();
    }

    private View.OnClickListener btnOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // Each picker opens at today's date, not at the date the label currently shows.
            Calendar calendar = Calendar.getInstance();

            int id = arg0.getId();
            if (id == R.id.btn_query) {
                issueOrderThread();
            } else if (id == R.id.tv_start_date) {
                new HideKBDatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Only the start label is reformatted; the end label keeps its text even
                        // though the shared fields now hold the start date.
                        mYear = year;
                        mMonth = monthOfYear;
                        mDay = dayOfMonth;
                        updateStartDate();
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            } else if (id == R.id.tv_end_date) {
                new HideKBDatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Mirrors the start picker: the shared fields are overwritten, but only
                        // the end label is redrawn.
                        mYear = year;
                        mMonth = monthOfYear;
                        mDay = dayOfMonth;
                        updateEndDate();
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            } else if (id == R.id.imgBtn_back) {
                // Pops only when an entry exists; with an empty back stack the button does
                // nothing.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                }
            }
        }
    };

    /**
     * Builds year-MM-dd from the shared fields, zero-padding month and day. For example, mMonth 2
     * and mDay 5 give year-03-05.
     */
    private void updateStartDate() {
        StringBuffer date = new StringBuffer();
        date.append(mYear);
        date.append("-");
        // Zero-based months 0 to 8 become 01 to 09 with a leading zero; months 9 to 11 print as 10
        // to 12 unpadded.
        if (mMonth < 9 && mMonth >= 0) {
            date.append("0");
            date.append(mMonth + 1);
            date.append("-");
        } else {
            date.append(mMonth + 1);
            date.append("-");
        }
        // Days 1 to 9 get a leading zero; 10 to 31 print as they are.
        if (mDay > 0 && mDay < 10) {
            date.append("0");
            date.append(mDay);
        } else {
            date.append(mDay);
        }

        mTvStart.setText(date.toString());
    }

    /**
     * Same formatting as updateStartDate, written to the end label instead.
     */
    private void updateEndDate() {
        StringBuffer date = new StringBuffer();
        date.append(mYear);
        date.append("-");
        if (mMonth < 9 && mMonth >= 0) {
            date.append("0");
            date.append(mMonth + 1);
            date.append("-");
        } else {
            date.append(mMonth + 1);
            date.append("-");
        }
        if (mDay > 0 && mDay < 10) {
            date.append("0");
            date.append(mDay);
        } else {
            date.append(mDay);
        }

        mTvEnd.setText(date.toString());
    }

    /**
     * 认购委托查询
     */
    private void issueOrderThread() {
        try {
            // Parses the label texts back into millisecond timestamps so the range can be checked
            // before anything is sent.
            long start = StrConvertTool.strToDate(mTvStart.getText().toString()).getTime();
            long end = StrConvertTool.strToDate(mTvEnd.getText().toString()).getTime();
            long current = new Date().getTime();

            // An inverted range shows a toast and returns before any request is built.
            if (start > end) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.s_start_greater_than_end), Toast.LENGTH_SHORT).show();
                return;
            }
            // An end date later than the current time is also refused with a toast and no request.
            if (end > current) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.s_end_less_than_current), Toast.LENGTH_SHORT).show();
                return;
            }
            IssueOrderQueryReqVO issueOrderReqVO = new IssueOrderQueryReqVO();
            issueOrderReqVO.setUserID(MemoryData.getInstance().getUserID());
            issueOrderReqVO.setSessionID(MemoryData.getInstance().getSessionID());
            // The server receives the label strings exactly as formatted, not the parsed
            // timestamps.
            issueOrderReqVO.setStartDate(mTvStart.getText().toString());
            issueOrderReqVO.setEndDate(mTvEnd.getText().toString());

            CommunicateTask task = new CommunicateTask(this, issueOrderReqVO, false);
            // The task is queued on MemoryData; its reply comes back through the listener
            // registered in onCreateView.
            MemoryData.getInstance().addTask(task);
        } catch (Exception e) {
            // Any failure here, such as unparsable label text, is only logged, with no request and
            // no toast.
            GnntLog.e(mTag, e.getMessage());
        }
    }

    private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener() {

        @Override
        public void onReceiveRepVO(RepVO repVO) {
            // Replies that are null or of another type are ignored and leave the list unchanged.
            if (repVO != null && repVO instanceof IssueOrderQueryRepVO) {
                IssueOrderQueryRepVO issueOrderRepVO = (IssueOrderQueryRepVO) repVO;
                List<IssueOrderQueryRepVO.M_IssueInfo> list = new ArrayList<IssueOrderQueryRepVO.M_IssueInfo>();

                // A null result skips both branches, so the list stays empty and the empty view
                // appears.
                if (issueOrderRepVO.getResult() != null) {
                    if (issueOrderRepVO.getResult().getRetcode() == 0) {
                        // Rows are copied only when the result list exists and is non-empty;
                        // otherwise the empty list replaces the old rows.
                        if (issueOrderRepVO.getResultList() != null && issueOrderRepVO.getResultList().getIssueInfoList() != null && issueOrderRepVO.getResultList().getIssueInfoList().size() > 0) {
                            list.addAll(issueOrderRepVO.getResultList().getIssueInfoList());
                        }
                    } else {

                        // A non-zero retcode shows the server's message in a one-button dialog.
                        // The list stays empty, so earlier rows are cleared.
                        DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.s_confirm_dialog_title), issueOrderRepVO.getResult().getRetMessage(), getActivity().getString(R.string.s_ok), "", null, null, -1).show();
                    }
                }

                if (list.size() == 0) {
                    mLlEmpty.setVisibility(View.VISIBLE);
                } else {
                    mLlEmpty.setVisibility(View.GONE);
                }
                // Resets the unfolded position to -1 before swapping the data, so an index from
                // the old rows is not applied to the new ones.
                mAdapter.setUnfoldedPos(-1);
                mAdapter.setDataList(list);
            }
        }
    };

    /**
     * 刷新界面数据
     */
    @Override
    public void refresh(ERefreshDataType type) {
        // Re-queries only for REFRESH, SHOW and ISSUE_DATA_CHANGE; any other type is ignored.
        if (type == ERefreshDataType.REFRESH || type == ERefreshDataType.SHOW || type == ERefreshDataType.ISSUE_DATA_CHANGE) {
            issueOrderThread();
        }
    }

    /**
     * Binds one order per row, formatting each field by kind: text as is, quantity as an integer,
     * and money values as yuan.
     */
    private class CommodityListAdapter extends CommonAdapter<IssueOrderQueryRepVO.M_IssueInfo> {

        public CommodityListAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, IssueOrderQueryRepVO.M_IssueInfo t, int position) {
            LinearLayout llOtherInfo = (LinearLayout) holder.getView(R.id.ll_other_info);
            ImageView ivPrompt = (ImageView) holder.getView(R.id.iv_prompt);
            // Attaches the row's tap handling for the extra-info section and prompt icon, keyed by
            // this position.
            setClickToShowExtraInfo(position, holder.getConvertView(), llOtherInfo, ivPrompt);

            holder.setText(R.id.tv_commodity_name, getFormatResult(t.getCommodityName(), Format.NONE)).setToastWhenTooLong(R.id.tv_commodity_name, getActivity());
            holder.setText(R.id.tv_issue_qty, getFormatResult(t.getIssueQTY(), Format.INTEGER));
            holder.setText(R.id.tv_issue_price, getFormatResult(t.getIssuePrice(), Format.YUAN));
            // The raw state id is first mapped to display text through the ISSUEORDER_STATE table
            // and then formatted.
            holder.setText(R.id.tv_state, getFormatResult(CommodityInfoUtil.getValueByID(CommodityInfoUtil.ISSUEORDER_STATE, t.getState()), Format.NONE));
            holder.setText(R.id.tv_ic, getFormatResult(t.getIC(), Format.YUAN));
            holder.setText(R.id.tv_back_ic, getFormatResult(t.getBackIC(), Format.YUAN));
            holder.setText(R.id.tv_icf, getFormatResult(t.getICF(), Format.YUAN));
            holder.setText(R.id.tv_back_icf, getFormatResult(t.getBackICF(), Format.YUAN));
            holder.setText(R.id.tv_order_no, getFormatResult(t.getOrderNO(), Format.NONE));
            holder.setText(R.id.tv_time, getFormatResult(t.getTime(), Format.NONE));
            holder.setText(R.id.tv_balance_date, getFormatResult(t.getBalanceDate(), Format.NONE));
            holder.setText(R.id.tv_start_number, getFormatResult(t.getStartNumber(), Format.NONE));
            holder.setText(R.id.tv_end_number, getFormatResult(t.getEndNumber(), Format.NONE));
            holder.setText(R.id.tv_commodity_id, getFormatResult(t.getCommodityID(), Format.NONE));
        }
    }
}
