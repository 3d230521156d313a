/*
 * Shows the orders of the day that can still be withdrawn and sends a cancel request for the one
 * chosen. queryOrders asks for orders changed since the last update time kept in MemoryData.
 * mergeOrders folds the reply into the shared order list there. QueryMainFragment calls both,
 * along with bindOrder, for its own order tab, while this page filters that list down to states 1
 * and 2 for display.
 */
package gnnt.MEBS.Sale.fragment;

import android.content.Context;
import android.content.DialogInterface;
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
import gnnt.MEBS.Sale.vo.requestvo.OrderCancelReqVO;
import gnnt.MEBS.Sale.vo.requestvo.OrderQueryReqVO;
import gnnt.MEBS.Sale.vo.responsevo.OrderCancelRepVO;
import gnnt.MEBS.Sale.vo.responsevo.OrderQueryRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 撤单：列出当日未成交和部分成交的委托，撤销所选委托
 */
public class WithDrawOrderFragment extends BaseFragment
{
	private ListView mLvOrder;
	private View mLlEmpty;
	private CommonAdapter<OrderQueryRepVO.M_OrderInfo> mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.s_fragment_withdraw_order, container, false);
		mLvOrder = (ListView) view.findViewById(R.id.lv_order);
		mLlEmpty = view.findViewById(R.id.ll_empty);
		mAdapter = new CommonAdapter<OrderQueryRepVO.M_OrderInfo>(getActivity(), R.layout.s_item_order)
		{
			@Override
			public void convert(ViewHolder holder, final OrderQueryRepVO.M_OrderInfo item, int position)
			{
				bindOrder(getActivity(), holder, item);
				// bindOrder hides this button first, so making it visible must come after that
				// call.
				View btnWithdraw = holder.getView(R.id.btn_withdraw);
				btnWithdraw.setVisibility(View.VISIBLE);
				btnWithdraw.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The row captures its own order number, so each button cancels its own
						// order.
						withdraw(item.getOrderNO());
					}
				});
			}
		};
		mLvOrder.setAdapter(mAdapter);
		setOnReceiveRepVOListener(onReceiveRepVOListener);
		return view;
	}

	@Override
	public void initData()
	{
		super.initData();
		queryOrders(this);
	}

	@Override
	public void refresh(ERefreshDataType type)
	{
		super.refresh(type);
		queryOrders(this);
	}

	/**
	 * 查询上次更新之后变化的委托
	 */
	static void queryOrders(BaseFragment fragment)
	{
		OrderQueryReqVO reqVO = new OrderQueryReqVO();
		reqVO.setUserID(MemoryData.getInstance().getUserID());
		reqVO.setSessionID(MemoryData.getInstance().getSessionID());
		// Sending the last update time limits the reply to orders changed since then, which
		// mergeOrders folds into the held list.
		reqVO.setUpdateTime(MemoryData.getInstance().getOrderLastUpdateTime());
		MemoryData.getInstance().addTask(new CommunicateTask(fragment, reqVO));
	}

	/**
	 * 把变化的委托并入当日委托表（同一委托号替换），按委托号从新到旧排序，并记下更新时间
	 *
	 * @return 成功时为 true
	 */
	static boolean mergeOrders(Context context, OrderQueryRepVO repVO)
	{
		if (repVO.getResult() == null)
		{
			return false;
		}
		if (repVO.getResult().getRetcode() < 0)
		{
			// On an error code the message is shown and the held list stays untouched.
			OrderFragment.showMessage(context, repVO.getResult().getRetMessage());
			return false;
		}
		List<OrderQueryRepVO.M_OrderInfo> orderList = MemoryData.getInstance().getOrderInfoList();
		if (repVO.getResultList() != null && repVO.getResultList().getOderInfoList() != null)
		{
			for (OrderQueryRepVO.M_OrderInfo info : repVO.getResultList().getOderInfoList())
			{
				// Scanning backward lets remove(i) drop every copy with the same order number
				// without skipping the next index.
				for (int i = orderList.size() - 1; i >= 0; i--)
				{
					if (orderList.get(i).getOrderNO().equals(info.getOrderNO()))
					{
						orderList.remove(i);
					}
				}
				// Each incoming order is appended after its old copies are gone. With held orders
				// 10 and 11 and a reply carrying 11 and 12, the list becomes 10, the new 11 and 12
				// before sorting.
				orderList.add(info);
			}
		}
		Collections.sort(orderList);
		// The stored time only moves forward, so an older time in a reply never widens the next
		// query.
		if (repVO.getResult().getUpdateTime() > MemoryData.getInstance().getOrderLastUpdateTime())
		{
			MemoryData.getInstance().setOrderLastUpdateTime(repVO.getResult().getUpdateTime());
		}
		return true;
	}

	/**
	 * 委托行：方向、商品、状态、价格、数量/未成交数量、时间
	 */
	static void bindOrder(Context context, ViewHolder holder, OrderQueryRepVO.M_OrderInfo item)
	{
		String[] buySell = context.getResources().getStringArray(R.array.s_buy_sell);
		String[] states = context.getResources().getStringArray(R.array.s_order_state);
		int state = item.getState();
		// Direction codes 1 and 2 index s_buy_sell directly. State codes above 0 that fall inside
		// the s_order_state array get a label, and 0 or an out-of-range code shows empty text.
		// Quantities are cut to whole numbers, so 10.0 ordered with 4.0 left shows 10/4.
		holder.setText(R.id.tv_buy_sell, item.getBuySell() == 1 || item.getBuySell() == 2 ? buySell[item.getBuySell()] : "")
				.setText(R.id.tv_commodity, item.getCommodityID() + " " + CommodityInfoUtil.getCommodityNameByID(item.getCommodityID()))
				.setText(R.id.tv_state, state > 0 && state < states.length ? states[state] : "")
				.setText(R.id.tv_price, StrConvertTool.fmtDouble2(item.getOrderPrice()))
				.setText(R.id.tv_quantity, (long) item.getOrderQuantity() + "/" + (long) item.getBalance())
				.setText(R.id.tv_time, item.getTime());
		// Hidden by default because QueryMainFragment shares this row layout; only the withdraw
		// page shows the button again.
		holder.getView(R.id.btn_withdraw).setVisibility(View.GONE);
	}

	/** 未成交和部分成交的委托可以撤单 */
	private static boolean canWithdraw(OrderQueryRepVO.M_OrderInfo info)
	{
		return info.getState() == 1 || info.getState() == 2;
	}

	private void showOrders()
	{
		List<OrderQueryRepVO.M_OrderInfo> list = new ArrayList<OrderQueryRepVO.M_OrderInfo>();
		// Only a filtered copy goes to the adapter, so the shared order list keeps every state for
		// the query page.
		for (OrderQueryRepVO.M_OrderInfo info : MemoryData.getInstance().getOrderInfoList())
		{
			if (canWithdraw(info))
			{
				list.add(info);
			}
		}
		mAdapter.setDataList(list);
		mLlEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private void withdraw(final String orderNO)
	{
		DialogTool.createConfirmDialog(getActivity(), getString(R.string.s_confirm_dialog_title),
				getString(R.string.s_withdraw_confirm, orderNO), getString(R.string.s_ok), getString(R.string.s_cancel),
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// The request is built only after the user confirms; cancelling the dialog
						// sends nothing.
						OrderCancelReqVO reqVO = new OrderCancelReqVO();
						reqVO.setUserID(MemoryData.getInstance().getUserID());
						reqVO.setSessionID(MemoryData.getInstance().getSessionID());
						reqVO.setOrderNO(orderNO);
						MemoryData.getInstance().addTask(new CommunicateTask(WithDrawOrderFragment.this, reqVO));
					}
				}, null, -1).show();
	}

	private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener()
	{
		@Override
		public void onReceiveRepVO(RepVO vo)
		{
			if (vo instanceof OrderQueryRepVO)
			{
				if (mergeOrders(getActivity(), (OrderQueryRepVO) vo))
				{
					showOrders();
				}
			}
			else if (vo instanceof OrderCancelRepVO)
			{
				OrderCancelRepVO.OrderRepResult result = ((OrderCancelRepVO) vo).getResult();
				if (result == null)
				{
					return;
				}
				// 撤单成功后委托和资金都已变化，刷新本页并通知其它界面
				if (result.getRetcode() >= 0)
				{
					MemoryData.getInstance().refreshDataChangeTime(ERefreshDataType.TRADE_DATA_CHANGE);
				}
				// The server's message is shown for success and error alike.
				OrderFragment.showMessage(getActivity(), result.getRetMessage());
			}
		}
	};
}
