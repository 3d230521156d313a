/*
 * Lists the listings on one side of one commodity in two steps. queryLevels asks for price levels
 * and sends the last snapshot time, so an unchanged snapshot leaves the shown levels in place.
 * Tapping a level asks for the listings at that price, and tapping a listing opens a dialog to
 * pick it with a chosen quantity. mLevelList and mOrderList are filled in the same order as the
 * rows shown, which lets the click handlers index them by position.
 */
package gnnt.MEBS.Sale.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.Sale.Config;
import gnnt.MEBS.Sale.MemoryData;
import gnnt.MEBS.Sale.R;
import gnnt.MEBS.Sale.task.CommunicateTask;
import gnnt.MEBS.Sale.vo.ERefreshDataType;
import gnnt.MEBS.Sale.vo.requestvo.OrderListQueryReqVO;
import gnnt.MEBS.Sale.vo.requestvo.PendingOrderQueryReqVO;
import gnnt.MEBS.Sale.vo.responsevo.OrderListQueryRepVO;
import gnnt.MEBS.Sale.vo.responsevo.OrderRepVO;
import gnnt.MEBS.Sale.vo.responsevo.PendingOrderQueryRepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 一个商品一方的挂牌：按价位列出（my_pending_order_query），点价位列出该价位的挂牌
 * （order_list_query），点挂牌输入数量后摘牌
 */
public class PendingOrderFragment extends BaseFragment
{
	private String mCommodityID;
	/** 挂牌的买卖方向：1 买挂牌，2 卖挂牌 */
	private int mBuySell;
	/** 上次取得的报价快照时间，快照未变时服务器不再发数据 */
	private String mSnapshotTime = "";
	/** 价位：价格、数量、笔数 */
	private List<String[]> mLevelList = new ArrayList<String[]>();
	private List<OrderListQueryRepVO.OrderInfo> mOrderList = new ArrayList<OrderListQueryRepVO.OrderInfo>();
	private ListView mLvLevel;
	private ListView mLvOrder;
	private View mLlEmpty;

	public static PendingOrderFragment newInstance(String commodityID, int buySell)
	{
		Bundle bundle = new Bundle();
		bundle.putString("commodityID", commodityID);
		bundle.putInt("buySell", buySell);
		PendingOrderFragment fragment = new PendingOrderFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mCommodityID = getArguments().getString("commodityID");
		// getArguments must be set by newInstance, and a missing buySell reads as 0.
		mBuySell = getArguments().getInt("buySell");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.s_fragment_pending_order, container, false);
		mLvLevel = (ListView) view.findViewById(R.id.lv_level);
		mLvOrder = (ListView) view.findViewById(R.id.lv_order);
		mLlEmpty = view.findViewById(R.id.ll_empty);
		mLvLevel.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Field 0 of a level is its price, sent as text and parsed back to a number in
				// queryOrders.
				queryOrders(mLevelList.get(position)[0]);
			}
		});
		mLvOrder.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The position matches mOrderList because the rows are built from that list after
				// sorting.
				pick(mOrderList.get(position));
			}
		});
		setOnReceiveRepVOListener(onReceiveRepVOListener);
		return view;
	}

	@Override
	public void initData()
	{
		super.initData();
		queryLevels();
	}

	@Override
	public void refresh(ERefreshDataType type)
	{
		super.refresh(type);
		// Every refresh type asks for the levels again.
		queryLevels();
	}

	private void queryLevels()
	{
		PendingOrderQueryReqVO reqVO = new PendingOrderQueryReqVO();
		reqVO.setCommodityID(mCommodityID);
		reqVO.setBuySell(mBuySell);
		// The request asks for rows 1 through Config.PERPAGECOUNT only.
		reqVO.setStartNo(1);
		reqVO.setEndNo(Config.PERPAGECOUNT);
		// This value is taken from the last reply whose snapshot changed.
		reqVO.setSnapshotTime(mSnapshotTime);
		MemoryData.getInstance().addTask(new CommunicateTask(this, reqVO));
	}

	private void queryOrders(String price)
	{
		OrderListQueryReqVO reqVO = new OrderListQueryReqVO();
		reqVO.setUserID(MemoryData.getInstance().getUserID());
		reqVO.setSessionID(MemoryData.getInstance().getSessionID());
		reqVO.setTraderID(MemoryData.getInstance().getTraderID());
		// The customer ID sent is the user's own ID.
		reqVO.setCustomerID(MemoryData.getInstance().getUserID());
		reqVO.setMarketID(MemoryData.getInstance().getMarketID());
		reqVO.setCommodityID(mCommodityID);
		reqVO.setPrice(StrConvertTool.strToDouble(price));
		// Config.PERPAGECOUNT is passed in the quantity field of this request.
		reqVO.setQuantity(Config.PERPAGECOUNT);
		reqVO.setBuySell((short) mBuySell);
		MemoryData.getInstance().addTask(new CommunicateTask(this, reqVO));
	}

	/**
	 * 摘牌：输入数量（默认为挂牌的全部数量）后，以挂牌价与该挂牌成交
	 */
	private void pick(final OrderListQueryRepVO.OrderInfo orderInfo)
	{
		final EditText edtQuantity = new EditText(getActivity());
		edtQuantity.setInputType(InputType.TYPE_CLASS_NUMBER);
		edtQuantity.setText(String.valueOf(orderInfo.getQuantity()));
		new AlertDialog.Builder(getActivity())
				.setTitle(R.string.s_confirm_dialog_title)
				.setMessage(getString(R.string.s_pick_confirm, orderInfo.getOrderNO(), orderInfo.getCustomerName(),
						StrConvertTool.fmtDouble2(orderInfo.getPrice()), orderInfo.getQuantity()))
				.setView(edtQuantity)
				.setPositiveButton(R.string.s_ok, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// The pick uses the listing's own price, so only the quantity is up to the
						// user.
						String price = String.valueOf(orderInfo.getPrice());
						String quantity = edtQuantity.getText().toString();
						// The listing's quantity is the maximum: with 50 listed, 60 is rejected
						// and 50 passes. The dialog has already closed by then, so the user taps
						// the listing again to retry.
						String error = OrderFragment.checkOrder(getActivity(), mCommodityID, price, quantity,
								orderInfo.getQuantity());
						if (error != null)
						{
							OrderFragment.showMessage(getActivity(), error);
							return;
						}
						// 摘卖挂牌是买入，摘买挂牌是卖出
						OrderFragment.submitOrder(PendingOrderFragment.this, mBuySell == 2, mCommodityID, price,
								quantity, orderInfo.getOrderNO(), OrderFragment.ORDER_TYPE_PICK);
					}
				})
				.setNegativeButton(R.string.s_cancel, null)
				.show();
	}

	private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener()
	{
		@Override
		public void onReceiveRepVO(RepVO vo)
		{
			if (vo instanceof PendingOrderQueryRepVO)
			{
				PendingOrderQueryRepVO.PendingOrderQueryResult result = ((PendingOrderQueryRepVO) vo).getResult();
				// Failed or missing results are ignored without a message, and the current levels
				// are kept.
				if (result == null || result.getRetcode() < 0)
				{
					return;
				}
				// 快照未变（IC 为 0）时保留已有的价位
				if (result.isChange() == 1)
				{
					mSnapshotTime = result.getSnapshotTime();
					mLevelList.clear();
					List<String> rows = new ArrayList<String>();
					// Data is "price,quantity,count" per level, joined with ';'. For example,
					// "10.5,200,3;11,100,1" gives two levels. Pieces without exactly three fields,
					// such as the empty piece after a trailing ';', are left out of both lists
					// alike.
					for (String level : result.getData().split(";"))
					{
						String[] fields = level.split(",");
						if (fields.length == 3)
						{
							mLevelList.add(fields);
							rows.add(getString(R.string.s_level_row, fields[0], fields[1], fields[2]));
						}
					}
					mLvLevel.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
					// Listings belong to the old levels, so they are cleared and the list is
					// detached until a level is tapped again.
					mOrderList.clear();
					mLvOrder.setAdapter(null);
				}
				// This also runs for unchanged replies, using the levels kept from before.
				mLlEmpty.setVisibility(mLevelList.isEmpty() ? View.VISIBLE : View.GONE);
			}
			else if (vo instanceof OrderListQueryRepVO)
			{
				OrderListQueryRepVO repVO = (OrderListQueryRepVO) vo;
				if (repVO.getResult() == null)
				{
					return;
				}
				// Errors keep the current listings and show the server message.
				if (repVO.getResult().getRetcode() < 0)
				{
					OrderFragment.showMessage(getActivity(), repVO.getResult().getRetMessage());
					return;
				}
				mOrderList.clear();
				if (repVO.getResultList() != null && repVO.getResultList().getOderInfoList() != null)
				{
					mOrderList.addAll(repVO.getResultList().getOderInfoList());
				}
				// Listings are sorted by OrderInfo's own ordering before the rows are built, so
				// the display order and the list order agree.
				Collections.sort(mOrderList);
				List<String> rows = new ArrayList<String>();
				for (OrderListQueryRepVO.OrderInfo info : mOrderList)
				{
					rows.add(getString(R.string.s_listing_row, info.getOrderNO(), info.getCustomerName(),
							info.getQuantity(), StrConvertTool.fmtDouble2(info.getPrice())));
				}
				// A new adapter for each reply replaces the previous rows.
				mLvOrder.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
			}
			else if (vo instanceof OrderRepVO)
			{
				// 成功时成交数据变化的通知会刷新本页
				OrderFragment.showOrderResult(getActivity(), (OrderRepVO) vo);
			}
		}
	};
}
