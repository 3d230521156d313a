/*
 * Order entry page used for both buying and selling, chosen by the tag argument. The user picks a
 * commodity and enters price and quantity. The user may ask the server for the largest quantity
 * allowed at that price, then submits a pending order after a confirm dialog; another button opens
 * the pending order list for the commodity. mMaxQuantity ties these steps together: the quantity
 * reply sets it, and a change of commodity or price or a successful order clears it. checkOrder
 * applies it only while it is set. checkOrder, submitOrder, showOrderResult and showMessage are
 * static so that PendingOrderFragment and HoldingFragment can reuse them.
 */
package gnnt.MEBS.Sale.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.Sale.MemoryData;
import gnnt.MEBS.Sale.R;
import gnnt.MEBS.Sale.task.CommunicateTask;
import gnnt.MEBS.Sale.util.CommodityInfoUtil;
import gnnt.MEBS.Sale.vo.CommodityBasicInfo;
import gnnt.MEBS.Sale.vo.ERefreshDataType;
import gnnt.MEBS.Sale.vo.requestvo.OrderReqVO;
import gnnt.MEBS.Sale.vo.requestvo.QueryBuyOrSellQuantityReqVO;
import gnnt.MEBS.Sale.vo.responsevo.OrderRepVO;
import gnnt.MEBS.Sale.vo.responsevo.QueryBuyOrSellQuantityRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 买入、卖出委托：选择商品，输入价格和数量，检查后提交挂牌委托
 */
public class OrderFragment extends BaseFragment
{
	public static final String TAG_BUY = "OrderFragment_Buy";
	public static final String TAG_SELL = "OrderFragment_Sell";

	/** 委托类型：挂牌（未成交部分留在挂牌中） */
	public static final int ORDER_TYPE_PENDING = 1;
	/** 委托类型：摘牌（只与所摘的挂牌成交） */
	public static final int ORDER_TYPE_PICK = 0;

	private boolean mIsBuy;
	private Spinner mSpnCommodity;
	private EditText mEdtPrice;
	private EditText mEdtQuantity;
	private TextView mTvMaxQuantity;
	private List<CommodityBasicInfo> mCommodityList = new ArrayList<CommodityBasicInfo>();
	/** 最大可委托数量，-1 表示未查询，或查询后商品、价格已改 */
	private long mMaxQuantity = -1;

	public static OrderFragment newInstance(String tag)
	{
		Bundle bundle = new Bundle();
		bundle.putString("tag", tag);
		OrderFragment fragment = new OrderFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Any tag other than TAG_BUY, or no arguments at all, makes a sell page.
		mIsBuy = getArguments() != null && TAG_BUY.equals(getArguments().getString("tag"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.s_fragment_order, container, false);
		mSpnCommodity = (Spinner) view.findViewById(R.id.spn_commodity);
		mEdtPrice = (EditText) view.findViewById(R.id.edt_price);
		mEdtQuantity = (EditText) view.findViewById(R.id.edt_quantity);
		mTvMaxQuantity = (TextView) view.findViewById(R.id.tv_max_quantity);
		view.findViewById(R.id.btn_max_quantity).setOnClickListener(onClickListener);
		view.findViewById(R.id.btn_pending_order).setOnClickListener(onClickListener);
		view.findViewById(R.id.btn_submit).setOnClickListener(onClickListener);
		mSpnCommodity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// 记住所选商品，再进入时仍选中它
				if (mIsBuy)
				{
					// Buy and sell pages keep separate remembered commodities in MemoryData.
					MemoryData.getInstance().setCommodityID(mCommodityList.get(position).getId());
				}
				else
				{
					MemoryData.getInstance().setCommodityIDForSell(mCommodityList.get(position).getId());
				}
				// A maximum fetched for another commodity must not limit this one.
				clearMaxQuantity();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
		mEdtPrice.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// The maximum depends on price, so any price edit discards it; quantity edits do
				// not.
				clearMaxQuantity();
			}
		});
		setOnReceiveRepVOListener(onReceiveRepVOListener);
		return view;
	}

	@Override
	public void initData()
	{
		super.initData();
		fillCommodities();
	}

	@Override
	public void refresh(ERefreshDataType type)
	{
		super.refresh(type);
		// Other refresh types leave the commodity list and the current selection alone.
		if (type == ERefreshDataType.REFRESH)
		{
			fillCommodities();
		}
	}

	/**
	 * 商品下拉框，选中上次的商品（从其它界面带来的商品也在此选中）
	 */
	private void fillCommodities()
	{
		// This replaces the list that the item listener indexes into, and the adapter is built on
		// the same list, so positions match.
		mCommodityList = CommodityInfoUtil.getCommodityList();
		ArrayAdapter<CommodityBasicInfo> adapter = new ArrayAdapter<CommodityBasicInfo>(getActivity(),
				R.layout.s_item_actv, mCommodityList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpnCommodity.setAdapter(adapter);
		String commodityID = mIsBuy ? MemoryData.getInstance().getCommodityID()
				: MemoryData.getInstance().getCommodityIDForSell();
		// There is no break, so if several entries match, the last one is selected. With no match,
		// the spinner keeps the selection that setAdapter gave it.
		for (int i = 0; i < mCommodityList.size(); i++)
		{
			if (mCommodityList.get(i).getId().equals(commodityID))
			{
				mSpnCommodity.setSelection(i);
			}
		}
	}

	private void clearMaxQuantity()
	{
		mMaxQuantity = -1;
		mTvMaxQuantity.setText("");
	}

	private String getCommodityID()
	{
		int position = mSpnCommodity.getSelectedItemPosition();
		// No selection gives position -1, which returns "" and so fails the first check in
		// checkOrder.
		return position < 0 || position >= mCommodityList.size() ? "" : mCommodityList.get(position).getId();
	}

	/**
	 * 委托的检查：商品已选，价格、数量已填且大于0，已查过最大可委托数量时不超过它
	 *
	 * @return 不通过时的提示，通过时为 null
	 */
	public static String checkOrder(Context context, String commodityID, String price, String quantity,
			long maxQuantity)
	{
		// Checks run in this order and stop at the first failure. For example, price "0" returns
		// the zero-price message even when the quantity is empty.
		if (TextUtils.isEmpty(commodityID))
		{
			return context.getString(R.string.s_no_commodity);
		}
		if (TextUtils.isEmpty(price))
		{
			return context.getString(R.string.s_price_empty);
		}
		if (StrConvertTool.strToDouble(price) <= 0)
		{
			return context.getString(R.string.s_price_zero);
		}
		if (TextUtils.isEmpty(quantity))
		{
			return context.getString(R.string.s_quantity_empty);
		}
		if (StrConvertTool.strToLong(quantity) <= 0)
		{
			return context.getString(R.string.s_quantity_zero);
		}
		// A negative maxQuantity skips this check. With a maximum of 100, quantity 150 fails and
		// 100 passes.
		if (maxQuantity >= 0 && StrConvertTool.strToLong(quantity) > maxQuantity)
		{
			return context.getString(R.string.s_quantity_x_max, maxQuantity);
		}
		return null;
	}

	/**
	 * 提交委托；摘牌时 pendingNo 为所摘挂牌的委托号
	 */
	public static void submitOrder(BaseFragment fragment, boolean isBuy, String commodityID, String price,
			String quantity, String pendingNo, int orderType)
	{
		OrderReqVO reqVO = new OrderReqVO();
		reqVO.setUserID(MemoryData.getInstance().getUserID());
		reqVO.setSessionID(MemoryData.getInstance().getSessionID());
		// Direction code 1 is buy and 2 is sell, the same codes PendingOrderFragment uses for
		// listings.
		reqVO.setBuySell((short) (isBuy ? 1 : 2));
		reqVO.setCommodityID(commodityID);
		reqVO.setPrice(StrConvertTool.strToDouble(price));
		reqVO.setQuantity(StrConvertTool.strToLong(quantity));
		// pendingNo is null for a new pending order and is the picked listing's number for a pick.
		reqVO.setPendingNo(pendingNo);
		reqVO.setOrderType(orderType);
		MemoryData.getInstance().addTask(new CommunicateTask(fragment, reqVO));
	}

	/**
	 * 委托的结果：成功时通知各界面成交数据可能已变
	 */
	public static void showOrderResult(Context context, OrderRepVO repVO)
	{
		// A reply with no result header shows nothing.
		if (repVO.getResult() == null)
		{
			return;
		}
		if (repVO.getResult().getRetcode() >= 0)
		{
			// Success marks trade data as changed so other pages can refresh; the server message
			// is shown in either case.
			MemoryData.getInstance().refreshDataChangeTime(ERefreshDataType.TRADE_DATA_CHANGE);
		}
		showMessage(context, repVO.getResult().getRetMessage());
	}

	/**
	 * This method is package-private so sibling fragments can show errors with the same dialog.
	 */
	static void showMessage(Context context, String message)
	{
		DialogTool.createConfirmDialog(context, context.getString(R.string.s_confirm_dialog_title), message,
				context.getString(R.string.s_ok), "", null, null, -1).show();
	}

	private View.OnClickListener onClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Values are read once per click, and the confirm callback submits these captured
			// values.
			final String commodityID = getCommodityID();
			final String price = mEdtPrice.getText().toString();
			final String quantity = mEdtQuantity.getText().toString();
			int id = v.getId();
			if (id == R.id.btn_max_quantity)
			{
				// 最大可委托数量只需要商品和价格
				String error = checkOrder(getActivity(), commodityID, price, "1", -1);
				if (error != null)
				{
					showMessage(getActivity(), error);
					return;
				}
				QueryBuyOrSellQuantityReqVO reqVO = new QueryBuyOrSellQuantityReqVO();
				reqVO.setUserID(MemoryData.getInstance().getUserID());
				reqVO.setSessionID(MemoryData.getInstance().getSessionID());
				reqVO.setCommodityID(commodityID);
				reqVO.setDirection((short) (mIsBuy ? 1 : 2));
				reqVO.setPrice(price);
				MemoryData.getInstance().addTask(new CommunicateTask(OrderFragment.this, reqVO));
			}
			else if (id == R.id.btn_pending_order)
			{
				if (TextUtils.isEmpty(commodityID))
				{
					showMessage(getActivity(), getString(R.string.s_no_commodity));
					return;
				}
				// The page is opened through the parent fragment's manager, so this fragment must
				// sit inside a parent fragment.
				PendingOrderMainFragment.show(getParentFragment().getFragmentManager(), commodityID);
			}
			else if (id == R.id.btn_submit)
			{
				// The check uses mMaxQuantity, so a maximum from an earlier price cannot apply
				// because that change cleared it.
				String error = checkOrder(getActivity(), commodityID, price, quantity, mMaxQuantity);
				if (error != null)
				{
					showMessage(getActivity(), error);
					return;
				}
				String message = getString(R.string.s_order_confirm, getString(mIsBuy ? R.string.s_buy : R.string.s_sell),
						commodityID, CommodityInfoUtil.getCommodityNameByID(commodityID), price, quantity);
				DialogTool.createConfirmDialog(getActivity(), getString(R.string.s_confirm_dialog_title), message,
						getString(R.string.s_ok), getString(R.string.s_cancel), new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								submitOrder(OrderFragment.this, mIsBuy, commodityID, price, quantity, null,
										ORDER_TYPE_PENDING);
							}
						}, null, -1).show();
			}
		}
	};

	private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener()
	{
		@Override
		public void onReceiveRepVO(RepVO vo)
		{
			if (vo instanceof QueryBuyOrSellQuantityRepVO)
			{
				QueryBuyOrSellQuantityRepVO.QueryBuyOrSellQuantityRepResult result = ((QueryBuyOrSellQuantityRepVO) vo)
						.getResult();
				if (result == null)
				{
					return;
				}
				if (result.getRetcode() >= 0)
				{
					// The value is stored for the next submit check and shown on screen. It stays
					// until the commodity or price changes or an order succeeds.
					mMaxQuantity = (long) result.getQuantity();
					mTvMaxQuantity.setText(String.valueOf(mMaxQuantity));
				}
				else
				{
					showMessage(getActivity(), result.getRetMessage());
				}
			}
			else if (vo instanceof OrderRepVO)
			{
				// After a successful order, the quantity box is emptied and the maximum is
				// cleared, since the allowed quantity may have changed.
				if (((OrderRepVO) vo).getResult() != null && ((OrderRepVO) vo).getResult().getRetcode() >= 0)
				{
					mEdtQuantity.setText("");
					clearMaxQuantity();
				}
				showOrderResult(getActivity(), (OrderRepVO) vo);
			}
		}
	};
}
