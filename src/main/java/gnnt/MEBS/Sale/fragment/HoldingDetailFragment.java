/*
 * Shows holding details in a pull-to-refresh list, optionally filtered by a commodity chosen
 * through the search screen. updateData builds a request from mCommodityCode and the MemoryData
 * user/session, then queues it with a dialog type. It uses type 0 from initData, from
 * REFRESH/SHOW/TRADE_DATA_CHANGE refreshes and after a search, and type 2 from pull-down. The
 * response listener drops rows with a zero holding sum, sorts the rest and shows the empty
 * placeholder when none remain. Rows offer a quotation link that opens the commodity quote through
 * the framework interface when one is available.
 */
package gnnt.MEBS.Sale.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_FrameworkInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_QuotationInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.CommodityVO;
import gnnt.MEBS.Sale.MemoryData;
import gnnt.MEBS.Sale.R;
import gnnt.MEBS.Sale.adapter.CommonAdapter;
import gnnt.MEBS.Sale.adapter.ViewHolder;
import gnnt.MEBS.Sale.task.CommunicateTask;
import gnnt.MEBS.Sale.util.CommodityInfoUtil;
import gnnt.MEBS.Sale.vo.ERefreshDataType;
import gnnt.MEBS.Sale.vo.Format;
import gnnt.MEBS.Sale.vo.requestvo.HoldingDetailReqVO;
import gnnt.MEBS.Sale.vo.responsevo.CommodityQueryRepVO;
import gnnt.MEBS.Sale.vo.responsevo.HoldingDetailRepVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/******************************************************************************
 * Class Description:持仓明细查询界面
 * 
 *******************************************************************************/
public class HoldingDetailFragment extends BaseFragment {

	/**
	 * Passed to CommoditySearchFragment.show as the identifier of the screen that opened the
	 * search.
	 */
	public static final String TAG = "HoldingDetailFragment";

	/** 显示商品列表 */
	private PullToRefreshListView mLvCommodity;

	/** 列表无数据时显示 */
	private LinearLayout mLlEmpty;

	/** 页面标题TextView控件 */
	private TextView mTvTitle;

	/** 页面返回ImageButton控件 */
	private ImageButton mBtnBack;

	/** 商品搜索按钮控件 */
	private ImageButton mBtnSearch;

	/** ListView数据适配器 */
	private CommodityListAdapter mAdapter;

	/** 商品代码 */
	private String mCommodityCode;

	/**
	 * 设置按钮OnClickListener
	 */
	private View.OnClickListener btnOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btn_search) {// 商品搜索

				// Opens the search screen and waits for a chosen code.
				CommoditySearchFragment csf = CommoditySearchFragment.show(getFragmentManager(), HoldingDetailFragment.TAG);
				csf.setOnResultListener(new CommoditySearchFragment.OnResultListener() {

					@Override
					public void onResult(String commodityCode) {
						// Clears the old rows and hides the placeholder first, so nothing stale
						// shows while the new query is running.
						mAdapter.clearDataList();/* 清除原数据 */
						mLlEmpty.setVisibility(View.GONE);/* 隐藏空Layout */

						/* 查询合约持仓详情 */
						mCommodityCode = commodityCode;
						// The code is kept in mCommodityCode, so later refreshes and pull-downs
						// keep the same filter.
						updateData(0);
					}
				});
				// 返回按钮
			} else if (id == R.id.imgBtn_back) {
				// Pops only when the back stack has entries; otherwise the tap is ignored.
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

		@Override
		public void onReceiveRepVO(RepVO result) {
			// Runs before the type check, so the pull-down spinner stops even on a null or
			// unrelated reply.
			mLvCommodity.onRefreshComplete();
			if (result == null || !(result instanceof HoldingDetailRepVO)) {
				return;
			}

			List<HoldingDetailRepVO.M_HoldingDetailInfo> repDataList = new ArrayList<HoldingDetailRepVO.M_HoldingDetailInfo>();/* 返回数据 */
			HoldingDetailRepVO repVO = (HoldingDetailRepVO) result;
			if (repVO.getResult() != null) {/* 获取result */
				// A zero code means success; any other code shows the server message and leaves
				// the list empty.
				if (repVO.getResult().getRetcode() == 0) {// 0表示请求成功
					HoldingDetailRepVO.HoldingDetailInfoResultList resultList = repVO.getResultList();
					if (resultList != null && resultList.getHoldingDetailInfoList() != null && resultList.getHoldingDetailInfoList().size() > 0) {
						List<HoldingDetailRepVO.M_HoldingDetailInfo> dataList = resultList.getHoldingDetailInfoList();
						// 过滤holding_Sum 为0的值
						for (int i = 0; i < dataList.size(); i++) {
							HoldingDetailRepVO.M_HoldingDetailInfo hi = dataList.get(i);
							// Rows with a holding sum of 0 are skipped; for example, sums 5, 0 and
							// 3 yield two rows.
							if (hi.getHoldingSum() == 0) {
								continue;
							}
							repDataList.add(hi);
						}
						// Sorts by M_HoldingDetailInfo's own natural ordering, which that class
						// defines through Comparable.
						Collections.sort(repDataList);
					}
				} else {
					/* 弹出框显示错误信息 */
					DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.s_confirm_dialog_title), repVO.getResult().getRetMessage(), getActivity().getString(R.string.s_ok), "", null, null, -1).show();
				}

			}

			/* 更新显示 */
			if (repDataList.size() == 0) {
				// The placeholder also appears when the reply had an error or no result, since the
				// list is empty then.
				mLlEmpty.setVisibility(View.VISIBLE);
			} else {
				mLlEmpty.setVisibility(View.GONE);
			}
			mAdapter.setDataList(repDataList);

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Binds the views, shows the back and search buttons, and hooks the pull-down to
		// updateData(2). The response listener is registered here, before initData triggers the
		// first request.
		View layout = inflater.inflate(R.layout.s_fragment_holding_detail, container, false);
		/* 初始化控件布局文件 */
		mLvCommodity = (PullToRefreshListView) layout.findViewById(R.id.lv_commodity);
		mLlEmpty = (LinearLayout) layout.findViewById(R.id.ll_empty);
		mTvTitle = (TextView) layout.findViewById(R.id.tv_title);
		mBtnBack = (ImageButton) layout.findViewById(R.id.imgBtn_back);
		mBtnSearch = (ImageButton) layout.findViewById(R.id.btn_search);

		/* 初始化控件数据 */
		mTvTitle.setText(getActivity().getResources().getString(R.string.s_title_holding_detail));
		mBtnBack.setVisibility(View.VISIBLE);
		mBtnSearch.setVisibility(View.VISIBLE);

		mBtnBack.setOnClickListener(btnOnClickListener);
		mBtnSearch.setOnClickListener(btnOnClickListener);
		// Pull-down uses dialog type 2, unlike the 0 used for the other loads.
		mLvCommodity.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				updateData(2);// 下拉刷新
			}
		});

		mAdapter = new CommodityListAdapter(getActivity(), R.layout.s_item_holding_detail);
		mLvCommodity.setAdapter(mAdapter);

		/* 设置OnReceiveRepVOListener列表 */
		setOnReceiveRepVOListener(onReceiveRepVOListener);
		return layout;
	}

	@Override
	public void initData() {
		super.initData();
		// The first load sends whatever mCommodityCode holds, which is null unless a search has
		// already set it.
		updateData(0);
	}

	/**
	 * 发送持仓明细查询请求，dialogType为请求时的对话框类型
	 */
	protected void updateData(int dialogType) {
		// Each call builds a new request. The commodity filter, user and session are read at call
		// time, so a search result changes all later requests.
		HoldingDetailReqVO reqVO = new HoldingDetailReqVO();
		reqVO.setCommodityID(mCommodityCode);/* 商品代码 */
		reqVO.setUserID(MemoryData.getInstance().getUserID());
		reqVO.setSessionID(MemoryData.getInstance().getSessionID());

		CommunicateTask ct = new CommunicateTask(this, reqVO);
		// The dialog type is handed to CommunicateTask unchanged: 0 from the initial, refresh and
		// search loads, 2 from pull-down.
		ct.setDialogType(dialogType);
		MemoryData.getInstance().addTask(ct);
	}

	@Override
	public void refresh(ERefreshDataType dataType) {
		// Unlike the history screen, a TRADE_DATA_CHANGE also reloads, so holdings follow trades.
		if (dataType == ERefreshDataType.REFRESH || dataType == ERefreshDataType.SHOW || dataType == ERefreshDataType.TRADE_DATA_CHANGE) {
			updateData(0);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Only when the fragment becomes visible is it recorded as MemoryData's current fragment;
		// hiding it changes nothing there.
		if (!hidden) {
			/* 将当前Fragment赋给成员变量 */
			MemoryData.getInstance().setCurFragment(this);
		}
	}

	/***************************************************************************
	 * 商品列表自定义适配器
	 **************************************************************************/
	private class CommodityListAdapter extends CommonAdapter<HoldingDetailRepVO.M_HoldingDetailInfo> {

		public CommodityListAdapter(Context context, int layoutId) {
			super(context, layoutId);
		}

		@Override
		public void convert(ViewHolder helper, final HoldingDetailRepVO.M_HoldingDetailInfo info, int position) {
			// Falls back to the raw commodity ID when no name is known.
			String strCommodityName = CommodityInfoUtil.getCommodityNameByID(info.getCommodityID());
			strCommodityName = TextUtils.isEmpty(strCommodityName) ? info.getCommodityID() : strCommodityName;
			helper.setText(R.id.tv_commodity_name, getFormatResult(strCommodityName, Format.NONE)).setToastWhenTooLong(R.id.tv_commodity_name, getActivity());
			helper.setText(R.id.tv_commodity_id, getFormatResult(info.getCommodityID(), Format.NONE));
			helper.setText(R.id.tv_holding_sum, getFormatResult(info.getHoldingSum(), Format.INTEGER));
			helper.setText(R.id.tv_cost_price, getFormatResult(info.getPrice(), Format.YUAN));
			helper.setText(R.id.tv_bail, getFormatResult(info.getBail(), Format.YUAN));
			
			CommodityQueryRepVO.M_CommodityInfo mCommodityInfo = MemoryData.getInstance().getCommodityMap().get(info.getCommodityID());
			// The quotation link shows only when the commodity exists in MemoryData's commodity
			// map and quotations are available. INVISIBLE rather than GONE keeps the row layout's
			// space.
			if(mCommodityInfo != null && MemoryData.getInstance().isHaveQuotation()){
				helper.getView(R.id.tv_quotation).setVisibility(View.VISIBLE);
			}else{
				helper.getView(R.id.tv_quotation).setVisibility(View.INVISIBLE);
			}
			
			// A new listener is set on every bind, so a recycled row always opens the quote for
			// the record it currently shows.
			helper.getView(R.id.tv_quotation).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// If the framework or quotation interface is missing, the tap silently does
					// nothing; any exception is only logged.
					try {
						
						//商品行情
						I_FrameworkInterface frameworkInterface = MemoryData.getInstance().getFrameworkInterface();

						if(frameworkInterface != null){
							I_QuotationInterface quotationInterfaceDao = frameworkInterface.getQuotationInterfaceDao();
							if (quotationInterfaceDao != null){
								CommodityVO commodity = new CommodityVO();
								commodity.setCommodityId(info.getCommodityID());
								commodity.setMarketId(MemoryData.getInstance().getMarketID());
								commodity.setTradeMode(10);
								// mContext comes from CommonAdapter; the quote opens for this
								// commodity in the current market ID.
								quotationInterfaceDao.gotoCommodityQuote(mContext, commodity);// 进入商品行情主页
							}
						}

					} catch (Exception e) {
						GnntLog.e("errorMessage", e.getMessage());
					}
				}
			});
		}

	}
}
