/*
 * Lets the user pick a start and end date, checks the range, and asks the server for the account's
 * funds records, which it shows in an expandable list. onCreateView inflates the layout, wires the
 * listeners through initView, binds the adapter to dataList and sets both date fields to today. A
 * query click is validated in queryAcctWater, and QueryBankThread then queues a CommunicateTask on
 * MemoryData with this fragment as receiver. The reply comes back through onReceiveRepVOListener,
 * which refills dataList and switches between the list and the empty view. Item clicks expand a
 * row and collapse the row clicked before it.
 */
package gnnt.MEBS.bankinterface.zhyh.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.bankinterface.zhyh.MemoryData;
import gnnt.MEBS.bankinterface.zhyh.adapter.QueryWaterAdapter;
import gnnt.MEBS.bankinterface.zhyh.task.CommunicateTask;
import gnnt.MEBS.bankinterface.zhyh.util.DialogTools;
import gnnt.MEBS.bankinterface.zhyh.vo.request.FundsRecordsReqVO;
import gnnt.MEBS.bankinterface.zhyh.vo.response.FundsRecordsRepVO;
import gnnt.MEBS.bankinterface.zhyh.vo.response.FundsRecordsRepVO.FundsRecordsInfo;
import gnnt.zhyh.bankinterface.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 账户流水查询界面
 */
public class WaterAcctQueryFragment extends BaseFragment {

	private View viewRoot;
	private TextView mTvStart;
	private TextView mTvEnd;
	private ImageView mIvQuery;
	private ListView mLvList;
	private LinearLayout mLlListEmpty;
	private String mToday;
	/**
	 * Handed to the adapter in onCreateView; the response handler changes it only through clear
	 * and add, each time followed by notifyDataSetChanged.
	 */
	private List<FundsRecordsInfo> dataList = new ArrayList<FundsRecordsInfo>();
	private QueryWaterAdapter mAdapter;
	/**
	 * Row clicked last and its position, where -1 means none yet; used to collapse that row when
	 * another one is clicked.
	 */
	private volatile View lastClickView = null;
	private volatile int lastClickPosition = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		viewRoot = inflater.inflate(R.layout.b_fund_query_water, container,
				false);
		initView();
		mAdapter = new QueryWaterAdapter(getActivity(), dataList);
		mLvList.setAdapter(mAdapter);
		// Single-digit months and days are not zero-padded (March 2 gives "…-3-2"), which is the
		// same form onDateSet writes and dateSelect splits.
		mToday = new SimpleDateFormat("yyyy-M-d", Locale.getDefault())
				.format(new Date());
		mTvStart.setText(mToday);
		mTvEnd.setText(mToday);

		// Without this registration the funds-records reply never reaches onReceiveRepVOListener.
		setOnReceiveRepVOListener(onReceiveRepVOListener);
		return viewRoot;
	}

	private void initView() {
		mTvStart = (TextView) viewRoot.findViewById(R.id.b_tv_start_date);
		mTvEnd = (TextView) viewRoot.findViewById(R.id.b_tv_end_date);
		mIvQuery = (ImageView) viewRoot.findViewById(R.id.b_iv_query);
		mLvList = (ListView) viewRoot.findViewById(R.id.b_lv_swiftumber);
		mLlListEmpty = (LinearLayout) viewRoot
				.findViewById(R.id.b_ll_list_empty);

		mTvStart.setOnClickListener(onClickListener);
		mTvEnd.setOnClickListener(onClickListener);
		mIvQuery.setOnClickListener(onClickListener);
		mLvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				LinearLayout mLlNoteDate = (LinearLayout) view
						.findViewById(R.id.b_ll_fund_note_date);
				ImageView mIvAcrrow = (ImageView) view
						.findViewById(R.id.b_iv_fund_arrow_down);
				// Expanding shows the detail block and hides the arrow; collapsing does the
				// reverse.
				if (mLlNoteDate.getVisibility() == View.GONE) {
					mLlNoteDate.setVisibility(View.VISIBLE);
					mIvAcrrow.setVisibility(View.INVISIBLE);
				} else {
					mLlNoteDate.setVisibility(View.GONE);
					mIvAcrrow.setVisibility(View.VISIBLE);
				}
				// Clicking the same row twice only toggles it; a different row collapses the
				// previous one.
				if (lastClickPosition >= 0 && lastClickView != null
						&& lastClickPosition != position) {
					LinearLayout lastLlNote = (LinearLayout) lastClickView
							.findViewById(R.id.b_ll_fund_note_date);
					ImageView lastIvArrow = (ImageView) lastClickView
							.findViewById(R.id.b_iv_fund_arrow_down);
					lastLlNote.setVisibility(View.GONE);
					lastIvArrow.setVisibility(View.VISIBLE);
				}
				lastClickPosition = position;
				lastClickView = view;
			}
		});
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.b_tv_start_date) {
				dateSelect(mTvStart);
			} else if (id == R.id.b_tv_end_date) {
				dateSelect(mTvEnd);
			} else if (id == R.id.b_iv_query) {
				queryAcctWater();
			}
		}
	};

	/**
	 * 查询账户流水
	 */
	private void queryAcctWater() {
		// Uses the same pattern as mToday, so text set by onCreateView or onDateSet parses back.
		SimpleDateFormat ft = new SimpleDateFormat("yyyy-M-d", Locale.getDefault());
		Date start = null, end = null;
		try {
			start = ft.parse((String) mTvStart.getText());
			end = ft.parse((String) mTvEnd.getText());
			Date nowDate = new Date();
			// Both values parse to midnight, so choosing today as the end date passes the check
			// below, while tomorrow fails it.
			if(start.getTime() > end.getTime()){
				showTextToast(getString(R.string.b_date_start_great_end));
				mLlListEmpty.setVisibility(View.GONE);
			}else if(end.getTime() > nowDate.getTime()){
				showTextToast(getString(R.string.b_date_end_great_now));
			}else{
				QueryBankThread((String) mTvStart.getText(), (String) mTvEnd.getText());
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	private void dateSelect(final TextView tv) {
		// Yields year, month and day; the month drops by one because DatePickerDialog counts
		// months from 0, and onDateSet adds the one back (e.g. "…-3-2" opens on month index 2).
		String[] split = ((String) tv.getText()).split("-");
		new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int month,
					int dayOfMonth) {
				tv.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
			}
		}, Integer.parseInt(split[0]), Integer.parseInt(split[1]) - 1, Integer.parseInt(split[2])).show();
	}

	protected void QueryBankThread(String startDate, String endDate) {
		FundsRecordsReqVO reqVO = new FundsRecordsReqVO();
		reqVO.setUserID(MemoryData.getInstance().getUserID());
		reqVO.setSessionID(MemoryData.getInstance().getTradeSessionID());
		reqVO.setStartDate(startDate);
		reqVO.setEndDate(endDate);
		// No immediate-execution flag and no message display are requested, so the shorter
		// constructor's defaults apply.
		CommunicateTask task = new CommunicateTask(this, reqVO);
		MemoryData.getInstance().addTask(task);
	}

	private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener() {
		@Override
		public void onReceiveRepVO(RepVO vo) {
			if (vo != null) {
				if (vo instanceof FundsRecordsRepVO) {
					// The list is emptied before the result is checked, so a null result or an
					// error code leaves it empty.
					dataList.clear();
					mAdapter.notifyDataSetChanged();
					FundsRecordsRepVO fundsRecordsRepVO = (FundsRecordsRepVO) vo;
					if (fundsRecordsRepVO.getResult() == null) {
						return;
					}
					long retcode = fundsRecordsRepVO.getResult().getRetcode();
					if (retcode == 0) {
						int totalRecords = fundsRecordsRepVO.getResult().getTotalRecords();
						// Copies the first totalRecords entries of the returned records in their
						// order.
						if(totalRecords >  0 ){
							mLvList.setVisibility(View.VISIBLE);
							mLlListEmpty.setVisibility(View.GONE);
							ArrayList<FundsRecordsInfo> records = fundsRecordsRepVO.getResultList().getRecords();
							for(int i = 0; i < totalRecords; i++ ){
								dataList.add(records.get(i));
							}
							mAdapter.notifyDataSetChanged();
						}else{
							mLvList.setVisibility(View.GONE);
							mLlListEmpty.setVisibility(View.VISIBLE);
						}
					} else {
						// A nonzero retcode goes to DialogTools together with the server's
						// message.
						DialogTools.displayDialog(getActivity(), retcode,
								fundsRecordsRepVO.getResult().getRetMessage());
					}
				}
			}
		}

	};
	/**
	 * One Toast is reused, so a new message replaces the shown text rather than queuing a second
	 * toast.
	 */
	private Toast toast = null;
	private void showTextToast(String message) {
		if (toast == null) {
			toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
		} else {
			toast.setText(message);
		}
		toast.show();
	}
}
