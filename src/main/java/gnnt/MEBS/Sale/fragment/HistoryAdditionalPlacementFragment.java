/*
 * Shows the history of reissue records for a chosen date range. The start and end dates sit in two
 * text views, both set to today's date at creation. Each date picker writes into the shared
 * mYear/mMonth/mDay fields and then reformats only its own view. A query can come from the query
 * button, initData, or a REFRESH/SHOW refresh. historyAdditionalPlacementThread parses the two
 * texts back into dates, checks the range and queues a CommunicateTask through MemoryData. The
 * reply then reaches onReceiveRepVOListener, which replaces the adapter's rows and toggles the
 * empty placeholder.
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
import gnnt.MEBS.Sale.vo.requestvo.HReissueCommodityReqVO;
import gnnt.MEBS.Sale.vo.responsevo.HReissueCommodityRepVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/******************************************************************************
 * Class Description: 历史增发记录查询界面
 *******************************************************************************/
public class HistoryAdditionalPlacementFragment extends BaseFragment {

	public static final String TAG = "HistoryAdditionalPlacementFragment";

	/** 页面标题TextView控件 */
	private TextView mTvTitle;

	/** 页面返回ImageButton控件 */
	private ImageButton mBtnBack;

	/** 显示商品列表 */
	private ListView mLvCommodity;

	/** 列表无数据时显示 */
	private LinearLayout mLlEmpty;

	/** 开始时间按钮 */
	private TextView mTvStart;

	/** 结束时间按钮 */
	private TextView mTvEnd;

	/** 查询按钮 */
	private Button mBtnQuery;

	/** 年 */
	private int mYear;

	/** 月 */
	private int mMonth;

	/** 日 */
	private int mDay;

	/** ListView数据适配器 */
	private CommodityListAdapter mAdapter;

	/**
	 * 设置按钮OnClickListener
	 */
	public View.OnClickListener btnOnClickListener = new View.OnClickListener() {
		// Picks the action by view id. A new Calendar is made on every click, so both pickers
		// always open on today's date rather than on the date the view currently shows.
		@Override
		public void onClick(View v) {
			Calendar calendar = Calendar.getInstance();
			int id = v.getId();
			if (id == R.id.btn_query) {
				// 发送请求
				historyAdditionalPlacementThread();

			} else if (id == R.id.tv_start_date) {
				// The chosen date overwrites the year, month and day fields that both pickers
				// share, and only the start text is redrawn. The end view keeps its own string, so
				// the shared fields matter only until the next update call. monthOfYear is
				// zero-based, like Calendar.MONTH.
				HideKBDatePickerDialog dialog = new HideKBDatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						mYear = year;
						mMonth = monthOfYear;
						mDay = dayOfMonth;
						updateStartDate();
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
				dialog.show();

			} else if (id == R.id.tv_end_date) {
				// Mirrors the start picker but redraws only the end view. Requests read the two
				// text views, not the shared fields, so each date survives the other picker being
				// used.
				HideKBDatePickerDialog dialog = new HideKBDatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						mYear = year;
						mMonth = monthOfYear;
						mDay = dayOfMonth;
						updateEndDate();
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
				dialog.show();

			} else if (id == R.id.imgBtn_back) {// 返回按钮
				// Only pops when there is something on the back stack; with an empty stack the
				// click does nothing.
				if (getFragmentManager().getBackStackEntryCount() > 0) {
					getFragmentManager().popBackStack();
				}
			}
		}
	};

	/**
	 * 实现OnReceiveRepVOListener 接口
	 */
	private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener() {
		// Replies that are null or of another type are ignored entirely. For a matching reply, a
		// fresh list is built and always handed to the adapter, so old rows are replaced even when
		// the reply carries an error or no result.
		public void onReceiveRepVO(RepVO result) {
			if (result != null && result instanceof HReissueCommodityRepVO) {
				HReissueCommodityRepVO repVO = (HReissueCommodityRepVO) result;
				List<HReissueCommodityRepVO.HReissueCommodityInfo> repDataList = new ArrayList<HReissueCommodityRepVO.HReissueCommodityInfo>();/* 返回数据 */
				if (repVO.getResult() != null) {/* 获取result */
					// Any nonzero code shows the server's message in a dialog and leaves
					// repDataList empty. A null result also ends up with an empty list.
					if (repVO.getResult().getRetcode() == 0) {// 0表示请求成功
						if (repVO.getResultList() != null && repVO.getResultList().getHReissueCommodityInfoList() != null && repVO.getResultList().getHReissueCommodityInfoList().size() > 0) {
							repDataList.addAll(repVO.getResultList().getHReissueCommodityInfoList());
						}
					} else {
						/* 弹出框显示错误信息 */
						DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.s_confirm_dialog_title), repVO.getResult().getRetMessage(), getActivity().getString(R.string.s_ok), "", null, null, -1).show();
					}
				}

				/* 更新显示 */
				if (repDataList.size() == 0) {
					// The placeholder also appears after an error reply, because the list stays
					// empty in that case.
					mLlEmpty.setVisibility(View.VISIBLE);
				} else {
					mLlEmpty.setVisibility(View.GONE);
				}
				// Resets the unfolded position before the new rows are set, so the position from
				// the old list is not applied to the new rows.
				mAdapter.setUnfoldedPos(-1);
				mAdapter.setDataList(repDataList);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Binds the views, wires every clickable view to the same listener, creates the adapter
		// and fills both date texts. The date texts must be filled before any request, because the
		// request parses them.
		View layout = inflater.inflate(R.layout.s_fragment_history_additional_placement, container, false);
		/* 初始化控件布局文件 */
		mTvTitle = (TextView) layout.findViewById(R.id.tv_title);
		mBtnBack = (ImageButton) layout.findViewById(R.id.imgBtn_back);
		mLvCommodity = (ListView) layout.findViewById(R.id.lv_commodity);
		mLlEmpty = (LinearLayout) layout.findViewById(R.id.ll_empty);
		mTvStart = (TextView) layout.findViewById(R.id.tv_start_date);
		mTvEnd = (TextView) layout.findViewById(R.id.tv_end_date);
		mBtnQuery = (Button) layout.findViewById(R.id.btn_query);

		/* 初始化控件 */
		mTvTitle.setText(getString(R.string.s_title_history_additional_placement));

		mBtnBack.setVisibility(View.VISIBLE);
		mBtnBack.setOnClickListener(btnOnClickListener);
		mTvStart.setOnClickListener(btnOnClickListener);
		mTvEnd.setOnClickListener(btnOnClickListener);
		mBtnQuery.setOnClickListener(btnOnClickListener);

		// Each row uses the reissue item layout; convert fills it.
		mAdapter = new CommodityListAdapter(getActivity(), R.layout.s_item_history_additional_placement);
		mLvCommodity.setAdapter(mAdapter);

		/* 默认显示当前日期 */
		initDate();

		/* 设置OnReceiveRepVOListener列表 */
		setOnReceiveRepVOListener(onReceiveRepVOListener);

		return layout;
	}

	@Override
	public void initData() {
		// The first query runs with the default range of today to today.
		super.initData();
		historyAdditionalPlacementThread();
	}

	/**
	 * 默认显示当前日期
	 */
	private void initDate() {
		// Calendar.MONTH is zero-based; the update methods add one when formatting.
		Calendar calendar = Calendar.getInstance();
		mYear = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH);
		mDay = calendar.get(Calendar.DATE);

		updateStartDate();
		updateEndDate();

	}

	/**
	 * 更新开始日期
	 */
	private void updateStartDate() {
		// Builds yyyy-MM-dd from the shared fields. For example, mMonth 2 and mDay 5 give
		// "YYYY-03-05", and mMonth 10 and mDay 12 give "YYYY-11-12". Only zero-based months 0–8
		// and days 1–9 get a leading zero. This string is both parsed for validation and sent
		// unchanged in the request.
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
		mTvStart.setText(sb.toString());
	}

	/**
	 * 更新结束日期
	 */
	private void updateEndDate() {
		// Uses the same formatting as updateStartDate but writes to the end view. The two must
		// stay identical so both strings parse the same way.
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

	@Override
	public void refresh(ERefreshDataType dataType) {
		// Other refresh types are ignored by this screen.
		if (dataType == ERefreshDataType.REFRESH || dataType == ERefreshDataType.SHOW) {
			historyAdditionalPlacementThread();
		}
	}

	/**
	 * 发送查询历史增发记录请求
	 */
	private void historyAdditionalPlacementThread() {
		// The order is fixed: parse both texts, reject a bad range, and only then build and queue
		// the request.
		try {
			Date startDate = StrConvertTool.strToDate(mTvStart.getText().toString());
			Date endDate = StrConvertTool.strToDate(mTvEnd.getText().toString());
			Date nowDate = new Date();

			/* 检验选择时间是否正确 */
			if (startDate.getTime() > endDate.getTime()) {// 开始时间晚于结束时间
				// A start later than the end shows a toast and returns without sending anything.
				// Equal dates pass.
				Toast mToast = Toast.makeText(getActivity(), getActivity().getString(R.string.s_start_greater_than_end), Toast.LENGTH_SHORT);
				mToast.show();
				return;
			} else if (endDate.getTime() > nowDate.getTime()) {// 结束时间晚于当前
				// An end date later than the current instant is also rejected with a toast and no
				// request.
				Toast mToast = Toast.makeText(getActivity(), getActivity().getString(R.string.s_end_less_than_current), Toast.LENGTH_SHORT);
				mToast.show();
				return;
			}

			// The request carries the user and session IDs from MemoryData plus the two date
			// strings exactly as displayed.
			HReissueCommodityReqVO reqVO = new HReissueCommodityReqVO();
			reqVO.setUserID(MemoryData.getInstance().getUserID());
			reqVO.setSessionID(MemoryData.getInstance().getSessionID());
			reqVO.setStartDate(mTvStart.getText().toString());
			reqVO.setEndDate(mTvEnd.getText().toString());

			/* 执行请求 */
			CommunicateTask ct = new CommunicateTask(this, reqVO);
			// The reply arrives asynchronously through the listener registered in onCreateView.
			MemoryData.getInstance().addTask(ct);
		} catch (Exception e) {
			// Any exception, such as one from parsing a date text, is only logged. No request is
			// sent and the user gets no message.
			GnntLog.e(mTag, e.getMessage());
		}
	}

	/***************************************************************************
	 * 商品列表自定义适配器
	 **************************************************************************/
	private class CommodityListAdapter extends CommonAdapter<HReissueCommodityRepVO.HReissueCommodityInfo> {

		public CommodityListAdapter(Context context, int layoutId) {
			super(context, layoutId);
		}

		/**
		 * Called for every visible row. It wires the expand behaviour and then fills each field
		 * from one record.
		 */
		@Override
		public void convert(ViewHolder helper, final HReissueCommodityRepVO.HReissueCommodityInfo info, int position) {
			/* 获取控件属性 */
			LinearLayout llOtherInfo = (LinearLayout) helper.getView(R.id.ll_other_info);
			// The extra-info container and the prompt icon are passed with the row position to
			// setClickToShowExtraInfo, which the response listener's unfolded-position reset
			// relates to.
			ImageView ivPrompt = (ImageView) helper.getView(R.id.iv_prompt);
			/* 点击显示更多信息 */
			setClickToShowExtraInfo(position, helper.getConvertView(), llOtherInfo, ivPrompt);

			String strCommodityName = CommodityInfoUtil.getCommodityNameByID(info.getCommodityID());
			// When the ID has no known name, the commodity ID itself is shown as the name.
			strCommodityName = TextUtils.isEmpty(strCommodityName) ? info.getCommodityID() : strCommodityName;
			helper.setText(R.id.tv_commodity_name, getFormatResult(strCommodityName, Format.NONE)).setToastWhenTooLong(R.id.tv_commodity_name, getActivity());
			// Quantities use DOUBLE0, money and prices use YUAN, and dates and text use NONE.
			helper.setText(R.id.tv_reissue_quantity, getFormatResult(info.getReissueQuantity(), Format.DOUBLE0));
			helper.setText(R.id.tv_reissue_price, getFormatResult(info.getReissuePrice(), Format.YUAN));
			helper.setText(R.id.tv_advance_reissue_quantity, getFormatResult(info.getAdvanceReissueQuantity(), Format.DOUBLE0));
			helper.setText(R.id.tv_reissue_qty, getFormatResult(info.getReissueQTY(), Format.DOUBLE0));
			helper.setText(R.id.tv_advance_reissue_money, getFormatResult(info.getAdvanceReissueMoney(), Format.YUAN));
			helper.setText(R.id.tv_reissue_money, getFormatResult(info.getReissueMoney(), Format.YUAN));
			helper.setText(R.id.tv_advance_reissue_fees, getFormatResult(info.getAdvanceReissueFees(), Format.YUAN));
			helper.setText(R.id.tv_reissue_fees, getFormatResult(info.getReissueFees(), Format.YUAN));
			helper.setText(R.id.tv_register_date, getFormatResult(info.getRegisterDate(), Format.NONE));
			helper.setText(R.id.tv_reissue_date, getFormatResult(info.getReissueDate(), Format.NONE));
			helper.setText(R.id.tv_listed_date, getFormatResult(info.getListedDate(), Format.NONE));
			// The reissue type code is mapped to its label through the REISSUE_CATEGORY table
			// before display.
			helper.setText(R.id.tv_reissue_type, getFormatResult(CommodityInfoUtil.getValueByID(CommodityInfoUtil.REISSUE_CATEGORY, info.getReissueType()), Format.NONE));
			helper.setText(R.id.tv_commodity_id, getFormatResult(info.getCommodityID(), Format.NONE));
		}
	}
}
