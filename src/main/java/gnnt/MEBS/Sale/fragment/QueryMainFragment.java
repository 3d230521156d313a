/*
 * Lists the trader's orders or trades of the day, switched by a radio group over one ListView, and
 * opens the commodity and funds query pages. Both queries are incremental. query sends a request
 * through MemoryData's task queue, and the reply handler merges the reply into the lists
 * MemoryData keeps. showList then puts the list of the selected tab into its adapter. Orders reuse
 * WithDrawOrderFragment's request, merge and row binding, so both pages share one order list.
 * initData, refresh and every tab change call query.
 */
package gnnt.MEBS.Sale.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.Sale.MemoryData;
import gnnt.MEBS.Sale.R;
import gnnt.MEBS.Sale.adapter.CommonAdapter;
import gnnt.MEBS.Sale.adapter.ViewHolder;
import gnnt.MEBS.Sale.task.CommunicateTask;
import gnnt.MEBS.Sale.util.CommodityInfoUtil;
import gnnt.MEBS.Sale.vo.ERefreshDataType;
import gnnt.MEBS.Sale.vo.requestvo.TradeQueryReqVO;
import gnnt.MEBS.Sale.vo.responsevo.OrderQueryRepVO;
import gnnt.MEBS.Sale.vo.responsevo.TradeQueryRepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.Collections;
import java.util.List;

/**
 * 交易查询：当日委托和当日成交，以及进入商品信息、资金查询页面
 */
public class QueryMainFragment extends BaseFragment
{
	private RadioGroup mRgQuery;
	private ListView mLvQuery;
	private View mLlEmpty;
	/**
	 * Two adapters serve the one ListView; showList swaps in the one for the selected tab.
	 */
	private CommonAdapter<OrderQueryRepVO.M_OrderInfo> mOrderAdapter;
	private CommonAdapter<TradeQueryRepVO.M_TradeInfo> mTradeAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.s_fragment_query_main, container, false);
		mRgQuery = (RadioGroup) view.findViewById(R.id.rg_query);
		mLvQuery = (ListView) view.findViewById(R.id.lv_query);
		mLlEmpty = view.findViewById(R.id.ll_empty);
		view.findViewById(R.id.btn_commodity_query).setOnClickListener(btnOnClickListener);
		view.findViewById(R.id.btn_firm_query).setOnClickListener(btnOnClickListener);
		mOrderAdapter = new CommonAdapter<OrderQueryRepVO.M_OrderInfo>(getActivity(), R.layout.s_item_order)
		{
			@Override
			public void convert(ViewHolder holder, OrderQueryRepVO.M_OrderInfo item, int position)
			{
				WithDrawOrderFragment.bindOrder(getActivity(), holder, item);
			}
		};
		mTradeAdapter = new CommonAdapter<TradeQueryRepVO.M_TradeInfo>(getActivity(), R.layout.s_item_trade)
		{
			@Override
			public void convert(ViewHolder holder, TradeQueryRepVO.M_TradeInfo item, int position)
			{
				String[] buySell = getResources().getStringArray(R.array.s_buy_sell);
				// The direction code indexes the s_buy_sell array directly, so only 1 and 2 get a
				// label and any other code shows empty text.
				holder.setText(R.id.tv_buy_sell, item.getBuySell() == 1 || item.getBuySell() == 2 ? buySell[item.getBuySell()] : "")
						.setText(R.id.tv_commodity, item.getCommodityID() + " " + CommodityInfoUtil.getCommodityNameByID(item.getCommodityID()))
						.setText(R.id.tv_trade_no, item.getTradeNO())
						.setText(R.id.tv_price, StrConvertTool.fmtDouble2(item.getTradePrice()))
						.setText(R.id.tv_quantity, String.valueOf((long) item.getTradeQuantity()))
						.setText(R.id.tv_comm, StrConvertTool.fmtDouble2(item.getComm()))
						.setText(R.id.tv_time, item.getTradeTime());
			}
		};
		// 先选中委托查询再设监听：数据在 initData 中查询
		if (savedInstanceState == null)
		{
			((RadioButton) view.findViewById(R.id.rdBtn_order_query)).setChecked(true);
		}
		// Each switch queries again; the list only changes once the reply arrives and showList
		// runs.
		mRgQuery.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				query();
			}
		});
		setOnReceiveRepVOListener(onReceiveRepVOListener);
		return view;
	}

	/**
	 * Both buttons share this listener: the commodity button opens CommodityQueryFragment and any
	 * other id opens FirmQueryFragment.
	 */
	private View.OnClickListener btnOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (v.getId() == R.id.btn_commodity_query)
			{
				showPage(QueryMainFragment.this, new CommodityQueryFragment(), CommodityQueryFragment.TAG);
			}
			else
			{
				showPage(QueryMainFragment.this, new FirmQueryFragment(), FirmQueryFragment.TAG);
			}
		}
	};

	/**
	 * 在 ManagerFragment 的子 FragmentManager 中显示页面（sub_container），隐藏当前显示的界面并加入返回栈；
	 * 基础数据取得前不响应
	 */
	static void showPage(BaseFragment from, BaseFragment page, String tag)
	{
		// Until MemoryData reports its initial data finished, a click opens nothing.
		if (!MemoryData.getInstance().initIsFinish())
		{
			return;
		}
		// from must be nested in a parent fragment, whose own FragmentManager takes the page.
		FragmentManager fragmentManager = from.getParentFragment().getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.sub_container, page, tag);
		List<Fragment> fragmentList = fragmentManager.getFragments();
		if (fragmentList != null)
		{
			for (Fragment item : fragmentList)
			{
				if (item != null && item.isVisible())
				{
					transaction.hide(item);
				}
			}
		}
		// The back-stack entry undoes both the add and the hides, so Back returns to the hidden
		// page.
		transaction.addToBackStack(tag);
		transaction.commit();
		MemoryData.getInstance().setCurFragment(page);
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
		query();
	}

	private boolean isOrderQuery()
	{
		// Reads the live radio state, so query and showList always follow the tab currently
		// checked.
		return mRgQuery.getCheckedRadioButtonId() == R.id.rdBtn_order_query;
	}

	/**
	 * 委托查更新时间之后变化的，成交查已有的最大成交号之后的
	 */
	private void query()
	{
		if (isOrderQuery())
		{
			WithDrawOrderFragment.queryOrders(this);
			return;
		}
		// The next trade request starts after the largest trade number held; for held numbers 98
		// and 105 it sends 105, and with no trades held it sends 0.
		long lastTradeNO = 0;
		for (TradeQueryRepVO.M_TradeInfo info : MemoryData.getInstance().getTradeInfoList())
		{
			// Trade numbers are compared as numbers, not strings, so 105 ranks above 98.
			lastTradeNO = Math.max(lastTradeNO, StrConvertTool.strToLong(info.getTradeNO()));
		}
		TradeQueryReqVO reqVO = new TradeQueryReqVO();
		reqVO.setUserID(MemoryData.getInstance().getUserID());
		reqVO.setSessionID(MemoryData.getInstance().getSessionID());
		reqVO.setLastTradeID(String.valueOf(lastTradeNO));
		reqVO.setRecordCount(0);
		// The request runs through MemoryData's task queue, and its reply comes back to
		// onReceiveRepVOListener.
		MemoryData.getInstance().addTask(new CommunicateTask(this, reqVO));
	}

	private void showList()
	{
		if (isOrderQuery())
		{
			// Swapping adapters is what switches the ListView between orders and trades; the empty
			// view shows when the chosen list has no rows.
			mLvQuery.setAdapter(mOrderAdapter);
			mOrderAdapter.setDataList(MemoryData.getInstance().getOrderInfoList());
			mLlEmpty.setVisibility(mOrderAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
		}
		else
		{
			mLvQuery.setAdapter(mTradeAdapter);
			mTradeAdapter.setDataList(MemoryData.getInstance().getTradeInfoList());
			mLlEmpty.setVisibility(mTradeAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
		}
	}

	private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener()
	{
		@Override
		public void onReceiveRepVO(RepVO vo)
		{
			if (vo instanceof OrderQueryRepVO)
			{
				// mergeOrders returns false on a missing result or an error code, and then the
				// list is left as it was.
				if (WithDrawOrderFragment.mergeOrders(getActivity(), (OrderQueryRepVO) vo))
				{
					showList();
				}
			}
			else if (vo instanceof TradeQueryRepVO)
			{
				TradeQueryRepVO repVO = (TradeQueryRepVO) vo;
				// A reply without a result is ignored without any message.
				if (repVO.getResult() == null)
				{
					return;
				}
				if (repVO.getResult().getRetcode() < 0)
				{
					OrderFragment.showMessage(getActivity(), repVO.getResult().getRetMessage());
					return;
				}
				List<TradeQueryRepVO.M_TradeInfo> tradeList = MemoryData.getInstance().getTradeInfoList();
				if (repVO.getResultList() != null && repVO.getResultList().getTradeInfoList() != null)
				{
					// New trades are appended to the shared list in MemoryData, then the whole
					// list is sorted by M_TradeInfo's own ordering before being shown.
					tradeList.addAll(repVO.getResultList().getTradeInfoList());
				}
				Collections.sort(tradeList);
				showList();
			}
		}
	};
}
