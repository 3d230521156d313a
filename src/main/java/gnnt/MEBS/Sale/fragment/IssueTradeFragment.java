/*
 * Queries and lists issue settlement records for a date range the user picks. onCreateView binds
 * the views, fills both date fields with today and registers onReceiveRepVOListener. initData,
 * refresh and the query button all call issueTradeThread, which reads the two date texts, checks
 * them and queues a CommunicateTask. The reply comes back through onReceiveRepVOListener, which
 * rebuilds the adapter's list and toggles the empty placeholder. The start and end pickers share
 * the mYear, mMonth and mDay fields.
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
import gnnt.MEBS.Sale.vo.requestvo.IssueTradeQueryReqVO;
import gnnt.MEBS.Sale.vo.responsevo.IssueTradeQueryRepVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 发售交收信息
 */
public class IssueTradeFragment extends BaseFragment {

	public static final String TAG = "IssueTradeFragment";

	private TextView mTvTitle;
	private ImageButton mBtnBack;
	private LinearLayout mLlEmpty;
	private TextView mTvStart;
	private TextView mTvEnd;
	private ListView mLvCommodity;
	private Button mBtnQuery;

	private CommodityListAdapter mAdapter;

	/**
	 * Last picked date, with a zero-based month as Calendar gives it; both pickers write these
	 * same fields, so picking one date replaces the values the other field was built from,
	 * although its text stays as it was.
	 */
	private int mYear, mMonth, mDay;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
		View view = inflater.inflate(R.layout.s_fragment_issue_trade, null);
		mTvTitle = (TextView) view.findViewById(R.id.tv_title);
		mBtnBack = (ImageButton) view.findViewById(R.id.imgBtn_back);
		mLlEmpty = (LinearLayout) view.findViewById(R.id.ll_empty);
		mTvStart = (TextView) view.findViewById(R.id.tv_start_date);
		mTvEnd = (TextView) view.findViewById(R.id.tv_end_date);
		mLvCommodity = (ListView) view.findViewById(R.id.lv_commodity);
		mBtnQuery = (Button) view.findViewById(R.id.btn_query);

		mBtnBack.setVisibility(View.VISIBLE);
		mTvTitle.setText(getActivity().getResources().getString(R.string.s_title_issue_trade));
		mBtnBack.setOnClickListener(btnOnClickListener);
		mTvStart.setOnClickListener(btnOnClickListener);
		mTvEnd.setOnClickListener(btnOnClickListener);
		mBtnQuery.setOnClickListener(btnOnClickListener);

		mAdapter = new CommodityListAdapter(getActivity(), R.layout.s_item_issue_trade);
		mLvCommodity.setAdapter(mAdapter);

		initDate();
		setOnReceiveRepVOListener(onReceiveRepVOListener);
		return view;
	}

	@Override
	public void initData() {
		super.initData();
		issueTradeThread();
	}

	/**
	 * Both date fields start at today, so the first query covers a single day.
	 */
	private void initDate() {
		Calendar calendar = Calendar.getInstance();
		mYear = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH);// 西方月份从“0”开始
		mDay = calendar.get(Calendar.DATE);

		updateStartDate();
		updateEndDate();
	}

	/**
	 * Builds a yyyy-MM-dd string, padding month and day to two digits; for example mYear 2021,
	 * mMonth 2 and mDay 5 give "2021-03-05", while mMonth 10 and mDay 15 give "2021-11-15".
	 */
	private void updateStartDate() {
		StringBuffer sb = new StringBuffer();
		sb.append(mYear);
		sb.append("-");
		// The stored month is zero-based, so values 0 to 8 stand for months 1 to 9 and are the
		// only ones that need a leading zero.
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

		mTvStart.setText(sb.toString());
	}

	/**
	 * Same formatting as updateStartDate, but written to the end date field.
	 */
	private void updateEndDate() {
		StringBuffer sb = new StringBuffer();
		sb.append(mYear);
		sb.append("-");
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

		mTvEnd.setText(sb.toString());
	}

	private View.OnClickListener btnOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each picker opens at today's date, not at the values held in mYear, mMonth and mDay.
			Calendar calendar = Calendar.getInstance();

			int id = v.getId();
			// 查询发售交收情况信息
			if (id == R.id.btn_query) {
				issueTradeThread();
			}
			// 弹出开始日期选择框
			else if (id == R.id.tv_start_date) {
				new HideKBDatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						mYear = year;
						mMonth = monthOfYear;
						mDay = dayOfMonth;
						updateStartDate();
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE)).show();
			}
			// 弹出结束日期选择框
			else if (id == R.id.tv_end_date) {
				new HideKBDatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						mYear = year;
						mMonth = monthOfYear;
						mDay = dayOfMonth;
						updateEndDate();
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE)).show();
			} else if (id == R.id.imgBtn_back && getFragmentManager().getBackStackEntryCount() > 0) {
				getFragmentManager().popBackStack();
			}
		}
	};

	/**
	 * The request dates are read back from the text views, so the displayed strings are what the
	 * server receives.
	 */
	private void issueTradeThread() {
		try {
			// If a date text fails to parse, the catch block below logs the message and no request
			// is sent.
			long start = StrConvertTool.strToDate(mTvStart.getText().toString()).getTime();
			long end = StrConvertTool.strToDate(mTvEnd.getText().toString()).getTime();
			long current = new Date().getTime();
			// 判断开始日期是否大于结束日期
			if (start > end) {
				Toast.makeText(getActivity(), getActivity().getString(R.string.s_start_greater_than_end), Toast.LENGTH_SHORT).show();
				return;
			}

			// 判断结束日期是否大于当前时间
			if (end > current) {
				Toast.makeText(getActivity(), getActivity().getString(R.string.s_end_less_than_current), Toast.LENGTH_SHORT).show();
				return;
			}

			IssueTradeQueryReqVO reqVO = new IssueTradeQueryReqVO();
			reqVO.setUserID(MemoryData.getInstance().getUserID());
			reqVO.setSessionID(MemoryData.getInstance().getSessionID());
			reqVO.setStartDate(mTvStart.getText().toString());
			reqVO.setEndDate(mTvEnd.getText().toString());

			// 启动线程，发送请求
			CommunicateTask task = new CommunicateTask(this, reqVO, false);
			// The queued task's reply reaches the listener registered in onCreateView.
			MemoryData.getInstance().addTask(task);

		}
		catch (Exception e) {
			GnntLog.e(mTag, e.getMessage());
		}
	}

	@Override
	public void refresh(ERefreshDataType type) {
		// Any other refresh type leaves the list as it is.
		if (type == ERefreshDataType.REFRESH || type == ERefreshDataType.SHOW || type == ERefreshDataType.ISSUE_DATA_CHANGE) {
			issueTradeThread();
		}
	}

	/**
	 * Binds one settlement record to a row, formatting numbers and money through getFormatResult.
	 */
	private class CommodityListAdapter extends CommonAdapter<IssueTradeQueryRepVO.M_IssueInfo> {

		public CommodityListAdapter(Context context, int layoutId) {
			super(context, layoutId);
		}

		@Override
		public void convert(ViewHolder helper, IssueTradeQueryRepVO.M_IssueInfo item, int position) {
			// These views, together with the row position, are handed to setClickToShowExtraInfo
			// so a tap on the row can show or hide the extra details.
			LinearLayout other_info = (LinearLayout) helper.getView(R.id.ll_other_info);
			ImageView prompt = (ImageView) helper.getView(R.id.iv_prompt);
			// 设置点击展示隐藏信息
			setClickToShowExtraInfo(position, helper.getConvertView(), other_info, prompt);

			// 设置商品名称
			helper.setText(R.id.tv_commodity_name, getFormatResult(item.getCommodityName(), Format.NONE)).setToastWhenTooLong(R.id.tv_commodity_name, getActivity());

			// 设置发售数量
			helper.setText(R.id.tv_issue_qty, getFormatResult(item.getIssueQTY(), Format.DOUBLE0));
			// 设置成交价格
			helper.setText(R.id.tv_trade_price, getFormatResult(item.getTradePrice(), Format.YUAN));
			// 设置燃料费
			helper.setText(R.id.tv_icf, getFormatResult(item.getICF(), Format.YUAN));
			// 设置佣金
			helper.setText(R.id.tv_ic, getFormatResult(item.getIC(), Format.YUAN));
			// 设置交收类型
			helper.setText(R.id.tv_se_category, getFormatResult(CommodityInfoUtil.getValueByID(CommodityInfoUtil.ISSUE_CATEGORY, item.getSECategory()), Format.NONE));
			// 设置交收日期
			helper.setText(R.id.tv_time, getFormatResult(item.getTime(), Format.NONE));
			// 设置结算日期
			helper.setText(R.id.tv_balance_date, getFormatResult(item.getBalanceDate(), Format.NONE));

			helper.setText(R.id.tv_order_no, getFormatResult(item.getOrderNO(), Format.NONE));
			helper.setText(R.id.tv_trade_no, getFormatResult(item.getTradeNo(), Format.NONE));
			helper.setText(R.id.tv_commodity_id, getFormatResult(item.getCommodityID(), Format.NONE));
		}
	}

	/**
	 * Handles every reply routed to this fragment and ignores any that are not issue trade
	 * results.
	 */
	private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener() {

		@Override
		public void onReceiveRepVO(RepVO repVO) {
			if (repVO != null && repVO instanceof IssueTradeQueryRepVO) {
				IssueTradeQueryRepVO child = (IssueTradeQueryRepVO) repVO;
				// A new list is built for each reply, so an error or empty result clears rows from
				// an earlier query.
				List<IssueTradeQueryRepVO.M_IssueInfo> dataList = new ArrayList<IssueTradeQueryRepVO.M_IssueInfo>();

				if (child.getResult() != null) {
					// Retcode 0 means success; any other code shows the server's message in a
					// confirm dialog, and the list stays empty.
					if (child.getResult().getRetcode() == 0) {
						if (child.getResultList() != null && child.getResultList().getIssueInfoList() != null && child.getResultList().getIssueInfoList().size() > 0) {
							dataList.addAll(child.getResultList().getIssueInfoList());
						}
					} else {
						DialogTool.createConfirmDialog(getActivity(), getString(R.string.s_confirm_dialog_title), child.getResult().getRetMessage(), getString(R.string.s_ok), "", null,
								null, -1).show();
					}
				}

				// The placeholder shows whenever no rows remain, including after an error or a
				// missing result.
				if (dataList.size() == 0) {
					mLlEmpty.setVisibility(View.VISIBLE);
				} else {
					mLlEmpty.setVisibility(View.GONE);
				}
				// Resetting the unfolded position to -1 collapses any expanded row before the new
				// data replaces the old.
				mAdapter.setUnfoldedPos(-1);
				mAdapter.setDataList(dataList);
			}
		}
	};
}
