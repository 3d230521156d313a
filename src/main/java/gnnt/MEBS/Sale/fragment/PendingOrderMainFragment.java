/*
 * Shows the listings of one commodity as a page with two switchable sides. The static show method
 * builds the page with the commodity ID in its arguments, adds it over the sub_container and hides
 * whatever was visible, all in one back-stack transaction, so popping it brings the earlier page
 * back. A radio group then picks a side. showSide keeps one child PendingOrderFragment per side,
 * creating it on first use and afterwards only showing it while hiding the other.
 */
package gnnt.MEBS.Sale.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import gnnt.MEBS.Sale.MemoryData;
import gnnt.MEBS.Sale.R;
import gnnt.MEBS.Sale.util.CommodityInfoUtil;

import java.util.List;

/**
 * 一个商品的挂牌行情：卖挂牌和买挂牌两页（PendingOrderFragment），在其中摘牌。
 * 加在 ManagerFragment 的 sub_container 上，返回时弹出。
 */
public class PendingOrderMainFragment extends BaseFragment
{
	public static final String TAG = "PendingOrderMainFragment";
	private String mCommodityID;

	/**
	 * 在 ManagerFragment 的子 FragmentManager 中显示，隐藏当前显示的界面并加入返回栈
	 */
	public static PendingOrderMainFragment show(FragmentManager fragmentManager, String commodityID)
	{
		Bundle bundle = new Bundle();
		bundle.putString("commodityID", commodityID);
		PendingOrderMainFragment fragment = new PendingOrderMainFragment();
		fragment.setArguments(bundle);
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.sub_container, fragment, TAG);
		// Every visible fragment of this manager is hidden in the same transaction; since the
		// entry goes on the back stack, popping it removes this page and shows them again.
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
		transaction.addToBackStack(TAG);
		transaction.commit();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mCommodityID = getArguments().getString("commodityID");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.s_fragment_pending_order_main, container, false);
		((TextView) view.findViewById(R.id.tv_title)).setText(mCommodityID + " "
				+ CommodityInfoUtil.getCommodityNameByID(mCommodityID));
		view.findViewById(R.id.imgBtn_back).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// With no back-stack entry there is nothing to undo, so the click does nothing.
				if (mFragmentManager.getBackStackEntryCount() > 0)
				{
					mFragmentManager.popBackStack();
				}
			}
		});
		RadioGroup rgSide = (RadioGroup) view.findViewById(R.id.rg_side);
		rgSide.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// 卖挂牌供买入时摘，买挂牌供卖出时摘
				showSide(checkedId == R.id.rdBtn_sell_listing ? 2 : 1);
			}
		});
		// Only on first creation: checking the sell button fires the listener above, so the
		// sell-listing side (2) opens by default.
		if (savedInstanceState == null)
		{
			((RadioButton) view.findViewById(R.id.rdBtn_sell_listing)).setChecked(true);
		}
		return view;
	}

	private void showSide(int buySell)
	{
		// The tag, such as PendingOrderFragment_2 for the sell-listing side, lets a side made
		// earlier be found again instead of created twice.
		String tag = "PendingOrderFragment_" + buySell;
		PendingOrderFragment fragment = (PendingOrderFragment) mChildFragmentManager.findFragmentByTag(tag);
		FragmentTransaction transaction = mChildFragmentManager.beginTransaction();
		if (fragment == null)
		{
			fragment = PendingOrderFragment.newInstance(mCommodityID, buySell);
			transaction.add(R.id.fl_pending_content, fragment, tag);
		}
		List<Fragment> fragmentList = mChildFragmentManager.getFragments();
		if (fragmentList != null)
		{
			for (Fragment item : fragmentList)
			{
				// Hides every other child fragment, so only the chosen side stays visible.
				if (item != null && item != fragment)
				{
					transaction.hide(item);
				}
			}
		}
		transaction.show(fragment);
		transaction.commit();
		// The side just shown is recorded as the current fragment in MemoryData.
		MemoryData.getInstance().setCurFragment(fragment);
	}
}
