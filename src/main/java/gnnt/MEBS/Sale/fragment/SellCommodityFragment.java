/*
 * Lists the commodities open to picking, either all of them or only the user's self-selected ones,
 * with their sell and buy price ranges and quantities. initData starts a SellCommodityQueryThread
 * once. The thread updates the commodity map in MemoryData and calls back into showList, which
 * rebuilds, filters and sorts the rows each time. The thread is paused while the fragment is
 * hidden, resumed when it is shown and stopped on destroy. Tapping a row opens
 * PendingOrderMainFragment for that commodity; the check box edits the self-selection list in
 * MemoryData and saves it.
 */
package gnnt.MEBS.Sale.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.Sale.MemoryData;
import gnnt.MEBS.Sale.R;
import gnnt.MEBS.Sale.adapter.CommonAdapter;
import gnnt.MEBS.Sale.adapter.ViewHolder;
import gnnt.MEBS.Sale.thread.SellCommodityQueryThread;
import gnnt.MEBS.Sale.vo.ERefreshDataType;
import gnnt.MEBS.Sale.vo.responsevo.SellCommodityQueryRepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 摘牌商品列表：全部商品或自选商品，由 SellCommodityQueryThread 实时更新；
 * 点商品进入它的挂牌行情摘牌，勾选加入或移出自选
 */
public class SellCommodityFragment extends BaseFragment
{
	public static final String TAG_SELECTED = "SellCommodityFragment_Selected";

	private boolean mIsSelected;
	private SellCommodityQueryThread mQueryThread;
	private ListView mLvCommodity;
	private View mLlEmpty;
	private CommonAdapter<SellCommodityQueryRepVO.SellCommodityInfo> mAdapter;

	public static SellCommodityFragment newInstance(String tag)
	{
		Bundle bundle = new Bundle();
		bundle.putString("tag", tag);
		SellCommodityFragment fragment = new SellCommodityFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Only the TAG_SELECTED tag turns on the self-selection filter; no arguments or any other
		// tag lists all commodities.
		mIsSelected = getArguments() != null && TAG_SELECTED.equals(getArguments().getString("tag"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.s_fragment_sell_commodity, container, false);
		mLvCommodity = (ListView) view.findViewById(R.id.lv_commodity);
		mLlEmpty = view.findViewById(R.id.ll_empty);
		mAdapter = new CommonAdapter<SellCommodityQueryRepVO.SellCommodityInfo>(getActivity(), R.layout.s_item_sell_commodity)
		{
			@Override
			public void convert(ViewHolder holder, final SellCommodityQueryRepVO.SellCommodityInfo item, int position)
			{
				holder.setText(R.id.tv_commodity_name, item.getCommodityName())
						.setText(R.id.tv_commodity_id, item.getCommodityID())
						.setText(R.id.tv_quote, getString(R.string.s_quote,
								StrConvertTool.fmtDouble2(item.getSellLowestPrice()),
								StrConvertTool.fmtDouble2(item.getSellHighestPrice()), item.getSellQuantity(),
								StrConvertTool.fmtDouble2(item.getBuyLowestPrice()),
								StrConvertTool.fmtDouble2(item.getBuyHighestPrice()), item.getBuyQuantity()));
				final CheckBox cbSelfSelect = holder.getView(R.id.cb_self_select);
				cbSelfSelect.setChecked(MemoryData.getInstance().getSelfSelectionList().contains(item.getCommodityID()));
				cbSelfSelect.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						List<String> selfSelectionList = MemoryData.getInstance().getSelfSelectionList();
						// Removing first and then adding only when checked keeps each commodity ID
						// in the list at most once, however often the box is clicked.
						selfSelectionList.remove(item.getCommodityID());
						if (cbSelfSelect.isChecked())
						{
							selfSelectionList.add(item.getCommodityID());
						}
						MemoryData.getInstance().saveSelfSelection();
						// Rebuilding at once makes an unchecked row drop out of the self-selection
						// page without waiting for the next update.
						showList();
					}
				});
			}
		};
		mLvCommodity.setAdapter(mAdapter);
		mLvCommodity.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The listing page goes to the parent fragment's manager over this list, so Back
				// returns here.
				PendingOrderMainFragment.show(getParentFragment().getFragmentManager(),
						mAdapter.getItem(position).getCommodityID());
			}
		});
		return view;
	}

	@Override
	public void initData()
	{
		super.initData();
		// The null check keeps one thread per fragment even when initData runs again.
		if (mQueryThread == null)
		{
			mQueryThread = new SellCommodityQueryThread();
			mQueryThread.setOnReceiveRepVOListener(onReceiveRepVOListener);
			mQueryThread.start();
		}
	}

	@Override
	public void refresh(ERefreshDataType type)
	{
		super.refresh(type);
		showList();
	}

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		// 不显示时不再查询
		if (mQueryThread != null)
		{
			if (hidden)
			{
				// Hiding pauses the thread and showing restores it; the same thread object is kept
				// throughout.
				mQueryThread.pause();
			}
			else
			{
				mQueryThread.restore();
			}
		}
	}

	@Override
	public void onDestroy()
	{
		if (mQueryThread != null)
		{
			// Stopped here so the thread does not outlive the fragment.
			mQueryThread.pleaseStop();
		}
		super.onDestroy();
	}

	/**
	 * 按商品代码排序的全部商品，或其中的自选商品
	 */
	private void showList()
	{
		// A fresh list is built each time from the map values, so the adapter never holds the map
		// itself.
		List<SellCommodityQueryRepVO.SellCommodityInfo> list = new ArrayList<SellCommodityQueryRepVO.SellCommodityInfo>();
		for (SellCommodityQueryRepVO.SellCommodityInfo info : MemoryData.getInstance().getSellCommodityMap().values())
		{
			if (!mIsSelected || MemoryData.getInstance().getSelfSelectionList().contains(info.getCommodityID()))
			{
				list.add(info);
			}
		}
		Collections.sort(list);
		mAdapter.setDataList(list);
		mLlEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener()
	{
		@Override
		public void onReceiveRepVO(RepVO vo)
		{
			// 卖出商品表已由查询线程合并好
			if (isAdded())
			{
				// Skipped while the fragment is not attached, since the rows need its resources
				// and views.
				showList();
			}
		}
	};
}
