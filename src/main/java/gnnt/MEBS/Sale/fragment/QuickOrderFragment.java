/*
 * Places a pending buy or sell order for one commodity from a small form. newInstance copies the
 * commodity, the side and the default price of an IssueTradeVO into arguments, and onCreateView
 * fills the form from them. A submit click checks the input, asks for confirmation and sends the
 * order through OrderFragment.submitOrder. The order reply reaches the listener set on this
 * fragment and is shown by OrderFragment.showOrderResult. setTradePrice lets the host overwrite
 * the price while the form exists.
 */
package gnnt.MEBS.Sale.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_Fragment;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_FrameworkInterface;
import gnnt.MEBS.Sale.MemoryData;
import gnnt.MEBS.Sale.R;
import gnnt.MEBS.Sale.vo.responsevo.OrderRepVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.IssueTradeVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 行情界面上的快速下单：所看商品的买入或卖出挂牌委托，点行情价格时由 setTradePrice 带入价格。
 * 交易员登录 Sale 后使用，会话和通讯地址来自 MemoryData。
 */
public class QuickOrderFragment extends BaseFragment implements I_Fragment
{
	private String mCommodityID;
	private String mCommodityName;
	private RadioGroup mRgBuySell;
	private EditText mEdtPrice;
	private EditText mEdtQuantity;

	public static Fragment newInstance(IssueTradeVO issueTradeVO, String serverUrl,
			I_FrameworkInterface frameworkInterface)
	{
		Bundle bundle = new Bundle();
		bundle.putString("commodityID", issueTradeVO.getCommodityId());
		bundle.putString("commodityName", issueTradeVO.getCommodityName());
		bundle.putInt("buyOrSell", issueTradeVO.getBuyOrSell());
		bundle.putDouble("defaultPrice", issueTradeVO.getDefaultPrice());
		QuickOrderFragment fragment = new QuickOrderFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mCommodityID = getArguments().getString("commodityID");
		// A missing or null name becomes an empty string, so the confirmation text never shows
		// null for it.
		mCommodityName = getArguments().getString("commodityName", "");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.s_fragment_quick_order, container, false);
		((TextView) view.findViewById(R.id.tv_commodity)).setText(mCommodityID);
		mRgBuySell = (RadioGroup) view.findViewById(R.id.rg_buy_sell);
		mEdtPrice = (EditText) view.findViewById(R.id.edt_price);
		mEdtQuantity = (EditText) view.findViewById(R.id.edt_quantity);
		// 行情给出的买卖方向和价格（1 买 2 卖），未给出方向时支持买入或批量摘牌则为买入
		int buyOrSell = getArguments().getInt("buyOrSell");
		// Side 1 selects buy and 2 selects sell. Any other value selects buy only when MemoryData
		// supports buying or batch picking, and sell otherwise; for example, 0 with neither
		// supported ends on sell.
		mRgBuySell.check(buyOrSell == 1 || buyOrSell != 2 && (MemoryData.getInstance().isSupportBuy()
				|| MemoryData.getInstance().isSupportBatchPicking()) ? R.id.rdBtn_quick_buy : R.id.rdBtn_quick_sell);
		// A price of zero or less leaves the field empty; a positive one is shown with two
		// decimals.
		if (getArguments().getDouble("defaultPrice") > 0)
		{
			mEdtPrice.setText(StrConvertTool.fmtDouble2(getArguments().getDouble("defaultPrice")));
		}
		view.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The side and texts are read at click time and kept final, so the dialog sends
				// exactly what was checked and confirmed.
				final boolean isBuy = mRgBuySell.getCheckedRadioButtonId() == R.id.rdBtn_quick_buy;
				final String price = mEdtPrice.getText().toString();
				final String quantity = mEdtQuantity.getText().toString();
				// checkOrder returns an error text or null; any error is shown and nothing is
				// sent.
				String error = OrderFragment.checkOrder(getActivity(), mCommodityID, price, quantity, -1);
				if (error != null)
				{
					OrderFragment.showMessage(getActivity(), error);
					return;
				}
				String message = getString(R.string.s_order_confirm, getString(isBuy ? R.string.s_buy : R.string.s_sell),
						mCommodityID, mCommodityName, price, quantity);
				DialogTool.createConfirmDialog(getActivity(), getString(R.string.s_confirm_dialog_title), message,
						getString(R.string.s_ok), getString(R.string.s_cancel), new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// Always sent as ORDER_TYPE_PENDING, whichever side was chosen.
								OrderFragment.submitOrder(QuickOrderFragment.this, isBuy, mCommodityID, price, quantity,
										null, OrderFragment.ORDER_TYPE_PENDING);
							}
						}, null, -1).show();
			}
		});
		setOnReceiveRepVOListener(new OnReceiveRepVOListener()
		{
			@Override
			public void onReceiveRepVO(RepVO vo)
			{
				if (vo instanceof OrderRepVO)
				{
					OrderFragment.showOrderResult(getActivity(), (OrderRepVO) vo);
				}
			}
		});
		return view;
	}

	@Override
	public boolean onBackPressed()
	{
		return false;
	}

	/**
	 * 行情界面点了价格
	 */
	@Override
	public void setTradePrice(String price)
	{
		// The field exists only after onCreateView, so a price that arrives earlier is dropped.
		if (mEdtPrice != null)
		{
			mEdtPrice.setText(price);
		}
	}
}
