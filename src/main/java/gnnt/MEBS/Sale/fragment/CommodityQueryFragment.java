/*
 * Shows the details of one commodity as returned by a server query. On initData, or on a SHOW or
 * REFRESH refresh, it takes the last used commodity code from preferences. It falls back to the
 * first listed commodity when that code is missing from the shared commodity map, then queues a
 * query task. The search button opens CommoditySearchFragment, whose result sets a new code and
 * queries again. The response listener fills the detail views, stores the returned record in the
 * shared map, and asks for a global refresh when the stored name changed. mCommodityCode is the
 * state these paths share.
 */
package gnnt.MEBS.Sale.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.Sale.MemoryData;
import gnnt.MEBS.Sale.R;
import gnnt.MEBS.Sale.task.CommunicateTask;
import gnnt.MEBS.Sale.util.CommodityInfoUtil;
import gnnt.MEBS.Sale.util.SharedPreferenceUtils;
import gnnt.MEBS.Sale.vo.CommodityBasicInfo;
import gnnt.MEBS.Sale.vo.ERefreshDataType;
import gnnt.MEBS.Sale.vo.requestvo.CommodityQueryReqVO;
import gnnt.MEBS.Sale.vo.responsevo.CommodityQueryRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.List;

public class CommodityQueryFragment extends BaseFragment {
	public static final String TAG = "CommodityQueryFragment";
	private ImageButton mImgBtnBack, mImgBtnSearch;
	private TextView mTvTitle;
	private View mView;
	/**
	 * Code sent with every query; it stays empty until showDefaultCommodity or a search result
	 * sets it.
	 */
	private String mCommodityCode = "";
	private LinearLayout mLlGuide, mLlEmpty, mLlCommodityInfo;
	private SharedPreferenceUtils mSpUtils;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.s_fragment_commodity, null);

		mSpUtils = new SharedPreferenceUtils(getActivity());

		mLlCommodityInfo = (LinearLayout) mView.findViewById(R.id.llCommodityInfo);
		mTvTitle = (TextView) mView.findViewById(R.id.tv_title);
		mImgBtnBack = (ImageButton) mView.findViewById(R.id.imgBtn_back);
		mImgBtnSearch = (ImageButton) mView.findViewById(R.id.btn_search);
		mLlGuide = (LinearLayout) mView.findViewById(R.id.ll_guide1);
		mLlEmpty = (LinearLayout) mView.findViewById(R.id.ll_empty);
		mImgBtnSearch.setVisibility(View.VISIBLE);
		mImgBtnBack.setVisibility(View.VISIBLE);

		mTvTitle.setText(getString(R.string.s_title_commodity_query));
		mImgBtnBack.setOnClickListener(btnOnClickListener);
		mImgBtnSearch.setOnClickListener(btnOnClickListener);
		// Tapping the guide overlay hides it and clears the guide flag in preferences, so the
		// check below can keep it hidden on later view creations.
		mLlGuide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLlGuide.setVisibility(View.GONE);
				mSpUtils.setCommodityGuide(false);
			}
		});

		if (mSpUtils.isCommodityGuide()) {
			mLlGuide.setVisibility(View.VISIBLE);
		}

		// Responses to the tasks queued by commodityQueryThread are delivered to this listener
		// through the base class.
		setOnReceiveRepVOListener(onReceiveRepVOListener);
		return mView;
	}

	@Override
	public void initData() {
		super.initData();
		showDefaultCommodity();
	}

	/**
	 * Picks the commodity to show and queries it. For example, if the saved code is absent from
	 * the map and the list is [A, B], the code becomes A and A is saved. If the list is empty, the
	 * saved code is queried unchanged, even when it is empty.
	 */
	private void showDefaultCommodity() {
		// 默认交易商品
		mCommodityCode = mSpUtils.getLastCommodityCode();
		CommodityQueryRepVO.M_CommodityInfo info = MemoryData.getInstance().getCommodityMap().get(mCommodityCode);
		if (info == null) {
			List<CommodityBasicInfo> list = CommodityInfoUtil.getCommodityList();
			if (list.size() > 0) {
				mCommodityCode = list.get(0).getId();
				mSpUtils.setLastCommodityCode(mCommodityCode);
			}
		}
		commodityQueryThread(0); // 商品查询
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private View.OnClickListener btnOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btn_search) { // 搜索
				CommoditySearchFragment searchFragment = CommoditySearchFragment.show(getFragmentManager(), CommodityQueryFragment.TAG);
				// show returns an already present search fragment without creating a new one, so
				// this replaces any listener set earlier on it.
				searchFragment.setOnResultListener(new CommoditySearchFragment.OnResultListener() {
					@Override
					public void onResult(String commodityCode) {
						// The search fragment reports null when nothing was picked, and isEmpty
						// covers both null and "". In that case the current commodity and query
						// are left as they were.
						if (TextUtils.isEmpty(commodityCode)) {
							return;
						}

						mCommodityCode = commodityCode;
						commodityQueryThread(0);
						mSpUtils.setLastCommodityCode(mCommodityCode);
					}
				});
			} else if (id == R.id.imgBtn_back) {
				if (getFragmentManager().getBackStackEntryCount() > 0) {
					getFragmentManager().popBackStack();
				}
			}
		}
	};

	/**
	 * Builds the request from the session data in MemoryData and the current code, then queues it
	 * on MemoryData. Every call in this class passes dialogType 0.
	 */
	private void commodityQueryThread(int dialogType) {
		CommodityQueryReqVO reqVO = new CommodityQueryReqVO();
		reqVO.setUserID(MemoryData.getInstance().getUserID());
		reqVO.setSessionID(MemoryData.getInstance().getSessionID());
		reqVO.setCommodityID(mCommodityCode);

		CommunicateTask task = new CommunicateTask(this, reqVO);
		task.setDialogType(dialogType);
		MemoryData.getInstance().addTask(task);
	}

	private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener() {

		@Override
		public void onReceiveRepVO(RepVO vo) {
			// Responses of other types and responses with no result block are ignored, which
			// leaves the views unchanged.
			if (vo != null && vo instanceof CommodityQueryRepVO) {
				CommodityQueryRepVO repVO = (CommodityQueryRepVO) vo;
				if (repVO.getResult() != null) {
					if (repVO.getResult().getRetcode() == 0) {
						// 判断是是存在数据，并作相应的处理
						if (repVO.getResult().getTotalRecords() > 0) {
							mLlEmpty.setVisibility(View.GONE);
							mLlCommodityInfo.setVisibility(View.VISIBLE);
							if (repVO.getResultList().getCommodityList().size() > 0) {
								CommodityQueryRepVO.M_CommodityInfo info = repVO.getResultList().getCommodityList().get(0);
								// 通过比较名称的不同，看品种信息是否有修改
								CommodityQueryRepVO.M_CommodityInfo info2 = MemoryData.getInstance().getCommodityMap().get(info.getCommodityID());
								// A name change is the only signal of edited commodity data. It is
								// detected only for commodities already in the map, so a
								// first-time entry never triggers the refresh.
								if (info2 != null && !info2.getCommodityName().equals(info.getCommodityName())) {
									// 品种信息有更改，则发通知更新
									MemoryData.getInstance().refreshDataChangeTime(ERefreshDataType.REFRESH);
								}
								// The put comes after the comparison so that the comparison still
								// sees the old record.
								MemoryData.getInstance().getCommodityMap().put(info.getCommodityID(), info);

								((TextView) mView.findViewById(R.id.tv_commodity_id)).setText(info.getCommodityID());
								((TextView) mView.findViewById(R.id.tv_commodity_name)).setText(info.getCommodityName());
								((TextView) mView.findViewById(R.id.tv_prev_clear)).setText(StrConvertTool.fmtDouble2(info.getPrevClear()));
								((TextView) mView.findViewById(R.id.tv_trade_unit)).setText(StrConvertTool.fmtDouble2(info.getCtrtSize()));

								final short commType = info.getCommType();
								((TextView) mView.findViewById(R.id.tv_comm_type)).setText(CommodityInfoUtil.getValueByID(CommodityInfoUtil.COMM_TYPE, commType));
								((TextView) mView.findViewById(R.id.tv_spread)).setText(StrConvertTool.fmtDouble2(info.getSpread()));
								((TextView) mView.findViewById(R.id.tv_bill_register_fees)).setText(StrConvertTool.fmtDouble2(info.getBillRegisterFees()) + "%");
								((TextView) mView.findViewById(R.id.tv_bill_unregister_fees)).setText(StrConvertTool.fmtDouble2(info.getBillUnRegisterFees()) + "%");
								((TextView) mView.findViewById(R.id.tv_quantity)).setText(info.getQuantity() + "");

								((TextView) mView.findViewById(R.id.tv_o_quantity)).setText(info.getOQuantity() + "");

								// Negative bounds are shown as 0. For example, down -1.5 and up 3
								// display as 0 and 3, joined by "-".
								double down = info.getSpreadDown();
								double up = info.getSpreadUp();
								down = down < 0 ? 0 : down;
								up = up < 0 ? 0 : up;
								((TextView) mView.findViewById(R.id.tv_spread_up_and_down)).setText(StrConvertTool.fmtDouble2(down) + "-" + StrConvertTool.fmtDouble2(up));
								// Type 1 shows both values through fmtDouble2 with percent signs.
								// Every other type shows the raw doubles joined by "/".
								if (commType == 1) {
									((TextView) mView.findViewById(R.id.tv_b_open_comm)).setText(StrConvertTool.fmtDouble2(info.getBOpenComm()) + "%/" + StrConvertTool.fmtDouble2(info.getSellChangeBail()) + "%");
								} else {
									((TextView) mView.findViewById(R.id.tv_b_open_comm)).setText(info.getBOpenComm() + "/" + info.getSellChangeBail());
								}

								((TextView) mView.findViewById(R.id.tv_status)).setText(CommodityInfoUtil.getValueByID(CommodityInfoUtil.COMMODITY_STATUE, info.getStatus()));
								((TextView) mView.findViewById(R.id.tv_delivery_date)).setText(info.getDeliveryDate());
							}
						} else {
							mLlEmpty.setVisibility(View.VISIBLE);
							mLlCommodityInfo.setVisibility(View.GONE);
						}

					} else {
						// A nonzero retcode shows the server's message in a dialog with only an OK
						// button.
						DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.s_confirm_dialog_title), repVO.getResult().getRetMessage(), getActivity().getString(R.string.s_ok), "", null, null, -1).show();
					}
				}
			}
		}
	};

	@Override
	public void refresh(ERefreshDataType eRefreshDataType) {
		super.refresh(eRefreshDataType);
		// Other refresh types only reach the base class. SHOW and REFRESH re-resolve the code and
		// query again.
		if (eRefreshDataType == ERefreshDataType.SHOW || eRefreshDataType == ERefreshDataType.REFRESH) {
			showDefaultCommodity();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// When the fragment becomes visible again, it sets itself as MemoryData's current
		// fragment.
		if (!hidden) {
			MemoryData.getInstance().setCurFragment(this);
		}
	}
}
