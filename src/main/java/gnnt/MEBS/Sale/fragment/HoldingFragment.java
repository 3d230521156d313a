/*
 * Shows the user's holdings per commodity. onCreateView builds the list and registers the response
 * listener. initData and every refresh queue a holding query with MemoryData.addTask, and the
 * listener fills the adapter from the reply and toggles the empty view. The detail button opens
 * the holding detail page through QueryMainFragment.
 */
package gnnt.MEBS.Sale.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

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
import gnnt.MEBS.Sale.vo.requestvo.HoldingQueryReqVO;
import gnnt.MEBS.Sale.vo.responsevo.HoldingQueryRepVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 持仓：每个商品的持有数量（可卖/冻结）、均价、最新价、浮动盈亏和保证金；由此进入持仓明细
 */
public class HoldingFragment extends BaseFragment
{
	private ListView mLvHolding;
	private View mLlEmpty;
	private CommonAdapter<HoldingQueryRepVO.M_HoldingInfo> mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.s_fragment_holding, container, false);
		mLvHolding = (ListView) view.findViewById(R.id.lv_holding);
		mLlEmpty = view.findViewById(R.id.ll_empty);
		view.findViewById(R.id.btn_holding_detail).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				QueryMainFragment.showPage(HoldingFragment.this, new HoldingDetailFragment(), HoldingDetailFragment.TAG);
			}
		});
		mAdapter = new CommonAdapter<HoldingQueryRepVO.M_HoldingInfo>(getActivity(), R.layout.s_item_holding)
		{
			@Override
			public void convert(ViewHolder holder, HoldingQueryRepVO.M_HoldingInfo item, int position)
			{
				// The name is looked up from the commodity ID. The holding cell joins the sell
				// holding and the frozen quantity: 100 and 20 give "100/20", and a missing value
				// shows "--" on its side.
				holder.setText(R.id.tv_commodity_name, CommodityInfoUtil.getCommodityNameByID(item.getCommodityID()))
						.setText(R.id.tv_commodity_id, item.getCommodityID())
						.setText(R.id.tv_holding, getFormatResult(item.getSellHolding(), Format.INTEGER) + "/"
								+ getFormatResult(item.getFrozenQuantity(), Format.INTEGER))
						.setText(R.id.tv_avg_price, getFormatResult(item.getAvgPrice(), Format.YUAN))
						.setText(R.id.tv_new_price, getFormatResult(item.getNewPrice(), Format.YUAN))
						.setText(R.id.tv_float_pl, getFormatResult(item.getNewPriceLP(), Format.YUAN))
						.setText(R.id.tv_bail, getFormatResult(item.getBail(), Format.YUAN));
			}
		};
		mLvHolding.setAdapter(mAdapter);
		setOnReceiveRepVOListener(onReceiveRepVOListener);
		return view;
	}

	@Override
	public void initData()
	{
		super.initData();
		query();
	}

	@Override
	public void refresh(ERefreshDataType type)
	{
		super.refresh(type);
		// Every refresh type re-queries, not only REFRESH.
		query();
	}

	private void query()
	{
		HoldingQueryReqVO reqVO = new HoldingQueryReqVO();
		reqVO.setUserID(MemoryData.getInstance().getUserID());
		reqVO.setSessionID(MemoryData.getInstance().getSessionID());
		// The request sends an empty commodity ID, and no per-commodity filter is set here.
		reqVO.setCommodityID("");
		MemoryData.getInstance().addTask(new CommunicateTask(this, reqVO));
	}

	private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener()
	{
		@Override
		public void onReceiveRepVO(RepVO vo)
		{
			// Only holding replies are handled; other response types are ignored.
			if (!(vo instanceof HoldingQueryRepVO))
			{
				return;
			}
			HoldingQueryRepVO repVO = (HoldingQueryRepVO) vo;
			// A reply without a result header is dropped, and the list is left as it is.
			if (repVO.getResult() == null)
			{
				return;
			}
			// A negative return code shows the server message and keeps the previous rows.
			if (repVO.getResult().getRetcode() < 0)
			{
				OrderFragment.showMessage(getActivity(), repVO.getResult().getRetMessage());
				return;
			}
			// The rows are copied into a new list because setDataList keeps the list it is given.
			// A missing list or body gives an empty list, which shows the empty view.
			List<HoldingQueryRepVO.M_HoldingInfo> list = new ArrayList<HoldingQueryRepVO.M_HoldingInfo>();
			if (repVO.getResultList() != null && repVO.getResultList().getHoldingInfoList() != null)
			{
				list.addAll(repVO.getResultList().getHoldingInfoList());
			}
			mAdapter.setDataList(list);
			mLlEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
		}
	};
}
