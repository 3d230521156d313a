/*
 * Shows a pull-to-refresh list of commodities open for additional placement and lets the user
 * place an order for one row. updateData queues a list request on the shared MemoryData task
 * queue. The reply arrives in onReceiveRepVOListener, which either fills the adapter or shows the
 * server's message. Tapping a row's placement button opens a bottom popup where the quantity is
 * typed, and the money and fee preview is recomputed on every edit. Confirming queues a sure
 * request, and a successful reply reloads the list; the adapter's popupWindow field is shared by
 * the row handler and the popup buttons.
 */
package gnnt.MEBS.Sale.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.Sale.MemoryData;
import gnnt.MEBS.Sale.R;
import gnnt.MEBS.Sale.adapter.CommonAdapter;
import gnnt.MEBS.Sale.adapter.ViewHolder;
import gnnt.MEBS.Sale.task.CommunicateTask;
import gnnt.MEBS.Sale.util.CommodityInfoUtil;
import gnnt.MEBS.Sale.vo.ERefreshDataType;
import gnnt.MEBS.Sale.vo.Format;
import gnnt.MEBS.Sale.vo.requestvo.ReissueCommodityReqVO;
import gnnt.MEBS.Sale.vo.requestvo.ReissueCommoditySureReqVO;
import gnnt.MEBS.Sale.vo.responsevo.CommodityQueryRepVO;
import gnnt.MEBS.Sale.vo.responsevo.ReissueCommodityRepVO;
import gnnt.MEBS.Sale.vo.responsevo.ReissueCommoditySureRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;
import java.util.List;

public class CurrentAdditionalPlacementFragment extends BaseFragment
{
	public static final String TAG = "CurrentAdditionalPlacementFragment";
	private PullToRefreshListView mLvCommodity;	// 数据列表
	private CommodityListAdapter mAdapter;
	private Toast mErrorToast;
	private LinearLayout mLlEmpty;
	
	/**
	 * Handles both reply types posted back for this fragment. It ends the pull-to-refresh
	 * animation first for every reply, including null ones, so the spinner never stays up.
	 */
	private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener()
	{
		@Override
		public void onReceiveRepVO(RepVO repVO)
		{
			mLvCommodity.onRefreshComplete(); // 告诉UI下拉刷新完毕
			if(repVO != null)
			{
				if(repVO instanceof ReissueCommodityRepVO)
				{
					ReissueCommodityRepVO vo = (ReissueCommodityRepVO)repVO;
					// Starts empty, so a failed or empty reply clears the list instead of leaving
					// the old rows.
					List<ReissueCommodityRepVO.ReissueCommodityInfo> dataList = new ArrayList<ReissueCommodityRepVO.ReissueCommodityInfo>();
					// Retcode 0 is success; any other code that has a result shows its message in
					// a one-button dialog and then falls through to empty the list.
					if(vo.getResult() != null && vo.getResult().getRetcode() == 0)
					{
						if(vo.getResultList() != null && vo.getResultList().getReissueCommodityInfoList() != null && vo.getResultList().getReissueCommodityInfoList().size() > 0)
						{
							dataList.addAll(vo.getResultList().getReissueCommodityInfoList());
						}
					}
					else if(vo.getResult() != null)
					{
						DialogTool.createConfirmDialog(getActivity(),
								getActivity().getString(R.string.s_confirm_dialog_title),
								vo.getResult().getRetMessage(),
								getActivity().getString(R.string.s_ok),
								"",
								null,
								null,
								-1).show();
					}
					if(dataList.size() == 0)
					{
						mLlEmpty.setVisibility(View.VISIBLE);
					}
					else
						mLlEmpty.setVisibility(View.GONE);
					// Passes -1 as the unfolded position before the data is replaced, so no index
					// from the old list carries over to the new one.
					mAdapter.setUnfoldedPos(-1);
					mAdapter.setDataList(dataList);
				}
				else if(repVO instanceof ReissueCommoditySureRepVO)
				{
					ReissueCommoditySureRepVO vo = (ReissueCommoditySureRepVO)repVO;
					// A sure reply with no result is dropped without any dialog.
					if(vo.getResult() == null)
					{
						return;
					}
					if(vo.getResult().getRetcode() == 0)
					{
						DialogTool.createConfirmDialog(getActivity(),
								getActivity().getString(R.string.s_confirm_dialog_title),
								getActivity().getString(R.string.s_placement_success),
								getActivity().getString(R.string.s_ok),
								"",
								null,
								null,
								-1).show();
						// After a successful placement the list is reloaded with dialog type 0,
						// the same as the first load, so the rows show the server's current state.
						updateData(0);
					}
					else
					{
						DialogTool.createConfirmDialog(getActivity(),
								getActivity().getString(R.string.s_confirm_dialog_title),
								vo.getResult().getRetMessage(),
								getActivity().getString(R.string.s_ok),
								"",
								null,
								null,
								-1).show();
					}
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.s_fragment_current_additional_placement, container, false);
		mLvCommodity = (PullToRefreshListView) view.findViewById(R.id.lv_commodity);
		mLlEmpty = (LinearLayout) view.findViewById(R.id.ll_empty);

		mLvCommodity.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Refuses a pull while MemoryData has not finished init; onRefreshComplete is
				// still needed here or the refresh header would stay open.
				if (!MemoryData.getInstance().initIsFinish())
				{
					mLvCommodity.onRefreshComplete();
					return;
				}

				// A pull passes dialog type 2, while the other loads pass 0; CommunicateTask
				// receives the value.
				updateData(2);
			}

		});

		mAdapter = new CommodityListAdapter(getActivity() ,R.layout.s_item_current_additional_placement);
		mLvCommodity.setAdapter(mAdapter);

		// Registers the listener with the base fragment so the replies to tasks queued by this
		// fragment reach it.
		setOnReceiveRepVOListener(onReceiveRepVOListener);

		return view;
	}

	@Override
	public void initData()
	{
		super.initData();
		updateData(0);
	}

	@Override
	public void refresh(ERefreshDataType updateDataType)
	{
		// Only REFRESH and SHOW reload the list; every other refresh type is ignored.
		if (updateDataType == ERefreshDataType.REFRESH || updateDataType == ERefreshDataType.SHOW)
		{
			updateData(0);
		}
	}

	/**
	 * Builds the list request from the session held in MemoryData and queues it. The call returns
	 * at once, and the result comes back later through onReceiveRepVOListener.
	 */
	private void updateData(int dialogType)
	{
		ReissueCommodityReqVO vo = new ReissueCommodityReqVO();
		vo.setUserID(MemoryData.getInstance().getUserID());
		vo.setSessionID(MemoryData.getInstance().getSessionID());
		CommunicateTask task = new CommunicateTask(this, vo);
		task.setDialogType(dialogType);
		MemoryData.getInstance().addTask(task);
	}

	/**
	 * Reuses one Toast, so rapid errors replace the text on screen instead of stacking several
	 * toasts.
	 */
	private void showErrorToast(String errorInfo)
	{
		if(mErrorToast == null)
		{
			mErrorToast = Toast.makeText(getActivity(), errorInfo, Toast.LENGTH_SHORT);
		}
		else
		{
			mErrorToast.setText(errorInfo);
			mErrorToast.setDuration(Toast.LENGTH_SHORT);
		}
		mErrorToast.setGravity(Gravity.CENTER, 0, 0);
		mErrorToast.show();
	}

	private class CommodityListAdapter extends CommonAdapter<ReissueCommodityRepVO.ReissueCommodityInfo>
	{
		/**
		 * The popup currently built for a placement, or null after Cancel or a confirmed order. If
		 * an outside touch closes it, the field stays set but isShowing is false, so the next tap
		 * opens a new one.
		 */
		private PopupWindow popupWindow;

		public CommodityListAdapter(Context context, int layoutId)
		{
			super(context, layoutId);
		}

		@Override
		public void convert(ViewHolder holder, final ReissueCommodityRepVO.ReissueCommodityInfo info, int position)
		{
			final LinearLayout llOtherInfo = (LinearLayout) holder.getView(R.id.ll_other_info);
			final ImageView ivPrompt = (ImageView) holder.getView(R.id.iv_prompt);

			setClickToShowExtraInfo(position, holder.getConvertView(), llOtherInfo, ivPrompt);

			// Falls back to the raw commodity ID when the name lookup returns null or empty.
			String commodityName = CommodityInfoUtil.getCommodityNameByID(info.getCommodityID());
			if(TextUtils.isEmpty(commodityName))
			{
				commodityName = info.getCommodityID();
			}
			holder.setText(R.id.tv_commodity_name, getFormatResult(commodityName, Format.NONE))
					.setToastWhenTooLong(R.id.tv_commodity_name, getActivity());
			holder.setText(R.id.tv_reissue_quantity, getFormatResult(info.getReissueQuantity(), Format.DOUBLE0));
			holder.setText(R.id.tv_reissue_price, getFormatResult(info.getReissuePrice(), Format.YUAN));
			holder.setText(R.id.tv_advance_reissue_quantity, getFormatResult(info.getAdvanceReissueQuantity(), Format.DOUBLE0));
			holder.setText(R.id.tv_reissue_qty, getFormatResult(info.getReissueQTY(), Format.DOUBLE0));
			holder.setText(R.id.tv_advance_reissue_money, getFormatResult(info.getAdvanceReissueMoney(), Format.YUAN));
			holder.setText(R.id.tv_reissue_money, getFormatResult(info.getReissueMoney(), Format.YUAN));
			holder.setText(R.id.tv_advance_reissue_bail, getFormatResult(info.getAdvanceReissueBail(), Format.YUAN));
			holder.setText(R.id.tv_reissue_bail, getFormatResult(info.getReissueBail(), Format.YUAN));
			holder.setText(R.id.tv_register_date, getFormatResult(info.getRegisterDate(), Format.NONE));
			holder.setText(R.id.tv_reissue_date, getFormatResult(info.getReissueDate(), Format.NONE));
			holder.setText(R.id.tv_listed_date, getFormatResult(info.getListedDate(), Format.NONE));
			// Turns the numeric reissue type into display text through the REISSUE_CATEGORY table.
			holder.setText(R.id.tv_reissue_type, getFormatResult(CommodityInfoUtil.getValueByID(CommodityInfoUtil.REISSUE_CATEGORY, info.getReissueType()), Format.NONE));
			holder.setText(R.id.tv_commodity_id, getFormatResult(info.getCommodityID(), Format.NONE));

			holder.getView(R.id.tv_placement).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Only rows whose reissue type is 0 can be placed; any other type shows a
					// toast instead.
					if (info.getReissueType() == 0)
					{
						// A tap while the popup is showing closes it rather than stacking a second
						// one.
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
						} else {
							// Passes the register date as the reissue date, and the advance
							// reissue quantity as both the default and the upper limit. The
							// numbers go in as strings and are parsed again inside.
							placement(info.getCommodityID(), info.getRegisterDate(),
									String.valueOf(info.getAdvanceReissueQuantity()),
									String.valueOf(info.getReissuePrice()));
						}
					}
					else
					{
						showErrorToast(getActivity().getString(R.string.s_already_placement));
					}
				}
			});
		}
		
		protected void placement(final String commodityCode, final String reissueDate, final String qty, final String reissuePrice)
		{
			LayoutInflater inflater = getActivity().getLayoutInflater();
			View popupView = inflater.inflate(R.layout.s_ppw_placement, null);
			// The popup is built as not focusable and then made focusable, so its EditText can
			// take the keyboard. A background drawable is set so that outside touches can dismiss
			// it.
			popupWindow=new PopupWindow(popupView , ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new PaintDrawable());
			popupWindow.setAnimationStyle(R.style.DialogAnimBottom);
			popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);

			final TextView tvCommodityId = (TextView) popupView.findViewById(R.id.tv_commodity_id);
			final TextView tvPlacementSum = (TextView) popupView.findViewById(R.id.tv_placement_sum);
			final TextView tvPlacementMoney = (TextView) popupView.findViewById(R.id.tv_placement_money);
			final TextView tvPlacementFees = (TextView) popupView.findViewById(R.id.tv_placement_fees);
			final EditText edtPlacementSum = (EditText) popupView.findViewById(R.id.edt_placement_sum);

			tvCommodityId.setText(commodityCode);
			// The quantity is parsed as a double and printed with no decimals; for example, "12.0"
			// becomes "12".
			tvPlacementSum.setText(StrConvertTool.fmtDoublen(Double.parseDouble(qty),0));

			// Null when the commodity is not in the MemoryData map; the preview then stays at
			// 0.00.
			@SuppressWarnings("rawtypes")
			final CommodityQueryRepVO.M_CommodityInfo info = MemoryData.getInstance().getCommodityMap().get(commodityCode);

			edtPlacementSum.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}
				@Override
				public void afterTextChanged(Editable editable) {
					// Integer.parseInt means the text must be a plain integer. Example: sum 10,
					// contract size 100 and price 5.5 give money 5500.00. With commType 1 and a
					// fee of 0.3, the fee is 5500 × 0.3 × 0.01 = 16.50. With commType 2 and a fee
					// of 2, the fee is 10 × 2 = 20.00. Other commType values leave the fee text
					// unchanged.
					if (!TextUtils.isEmpty(editable.toString()) && info != null){
						int sum = Integer.parseInt(editable.toString());
						tvPlacementMoney.setText(StrConvertTool.fmtDouble2(sum * info.getCtrtSize() * Double.parseDouble(reissuePrice)));
						// 手续费：类型1按成交金额的百分比收取，类型2按数量收取
						if (info.getCommType() == 1) {
							tvPlacementFees.setText(StrConvertTool.fmtDouble2(sum * info.getCtrtSize() * Double.parseDouble(reissuePrice) * info.getIssueServiceFees() * 0.01));
						} else if (info.getCommType() == 2){
							tvPlacementFees.setText(StrConvertTool.fmtDouble2(sum * info.getIssueServiceFees()));
						}
					}else {
						// Empty input or an unknown commodity resets both preview fields to zero.
						tvPlacementMoney.setText("0.00");
						tvPlacementFees.setText("0.00");
					}
				}
			});
			// Set after the watcher is attached, so the preview is already computed for the
			// default quantity when the popup appears.
			edtPlacementSum.setText(StrConvertTool.fmtDoublen(Double.parseDouble(qty),0));

			Button btnCancel = (Button) popupView.findViewById(R.id.btn_cancel);
			Button btnOk = (Button) popupView.findViewById(R.id.btn_ok);

			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					popupWindow.dismiss();
					// Clearing the field lets the next row tap build a fresh popup.
					popupWindow = null;
				}
			});

			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					// An empty quantity is refused, and focus goes back to the field.
					if (TextUtils.isEmpty(edtPlacementSum.getText().toString())) {
						Toast.makeText(getActivity(), getActivity().getString(R.string.s_is_not_empty), Toast.LENGTH_SHORT).show();
						edtPlacementSum.requestFocus();
						return;
					}
					// Refuses any entered quantity above the default. For example, with qty 12,
					// entering 15 shows the toast and sends nothing, while 12 or less goes on.
					if (Double.parseDouble(qty) < Integer.parseInt(edtPlacementSum.getText().toString())) {
						Toast.makeText(getActivity(), getActivity().getString(R.string.s_placement_sum_too_small), Toast.LENGTH_SHORT).show();
						edtPlacementSum.requestFocus();
						return;
					}

					// A second confirmation step; only its OK button sends the order, and Cancel
					// leaves the popup open.
					DialogTool.createConfirmDialog(getActivity(),
							getActivity().getString(R.string.s_confirm_dialog_title),
							getActivity().getString(R.string.s_placement_confirm),
							getActivity().getString(R.string.s_ok),
							getActivity().getString(R.string.s_cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									ReissueCommoditySureReqVO reqVO = new ReissueCommoditySureReqVO();
									reqVO.setUserID(MemoryData.getInstance().getUserID());
									reqVO.setSessionID(MemoryData.getInstance().getSessionID());
									reqVO.setCommodityID(commodityCode);
									// The typed quantity is parsed as a long, and the register
									// date passed in is sent as R_D.
									reqVO.setQuantity(Long.parseLong(edtPlacementSum.getText().toString()));
									reqVO.setR_D(reissueDate);
									// Unlike updateData, this task uses the three-argument
									// constructor and sets no dialog type.
									CommunicateTask task = new CommunicateTask(CurrentAdditionalPlacementFragment.this,
											reqVO,
											false);
									MemoryData.getInstance().addTask(task);

									// The popup closes as soon as the order is queued; the reply
									// is handled later by onReceiveRepVOListener.
									popupWindow.dismiss();
									popupWindow = null;
								}
							},
							null,
							-1).show();

				}
			});
		}
	}
}
