/*
 * A vertical quote table: a header RowView above a TableListView whose horizontal scroll is copied
 * into the header, so column titles stay over their cells. The view registers itself as the list's
 * scroll listener when it is built. setAdapter must come before refreshTheme or
 * restoreScrollStatus, because both use the adapter. refreshTheme reads the color style from
 * shared preferences and pushes it into the adapter, the list divider and the background.
 */
package gnnt.MEBS.QuotationF.zhyh.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import gnnt.MEBS.QuotationF.zhyh.R;
import gnnt.MEBS.QuotationF.zhyh.RHColor;
import gnnt.MEBS.QuotationF.zhyh.adapter.MultiQuoteAdapter;
import gnnt.MEBS.QuotationF.zhyh.utils.SharedPreferenceUtils;
import gnnt.MEBS.TableListView.RowView;
import gnnt.MEBS.TableListView.TableListView;
import gnnt.MEBS.TableListView.TableListView.OnCustomScrollListener;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;

public class MultiQuoteView extends LinearLayout implements OnCustomScrollListener
{
	protected TableListView mQuotationListView;
	protected MultiQuoteAdapter mAdapter;
	protected RowView mTitleView;
	/**
	 * Palette in use; null until the first refreshTheme, and compared by style so it is not
	 * rebuilt when nothing changed.
	 */
	protected RHColor mRHColor;
	protected SharedPreferenceUtils mSharedUtils;

	public MultiQuoteView(Context context)
	{
		this(context, null);
	}

	public MultiQuoteView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		setOrientation(VERTICAL);
		mSharedUtils = new SharedPreferenceUtils(context);
		mTitleView = new RowView(context);
		mTitleView.setContentGravity(Gravity.CENTER);
		mTitleView.setBackgroundColor(getResources().getColor(R.color.hq_background));
		LayoutParams llp = new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		addView(mTitleView, llp);

		mQuotationListView = new TableListView(context);

		mQuotationListView.setDivider(context.getResources().getDrawable(R.color.hq_divier));
		mQuotationListView.setDividerHeight(DisplayUtil.dip2px(context, 0.5f));

		mQuotationListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		LayoutParams lp = new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		addView(mQuotationListView, lp);
		mQuotationListView.addOnCustomScrollListener(this);
	}

	/**
	 * Called by the list with its horizontal offset; moving the header content by the same x keeps
	 * titles aligned with the row cells.
	 */
	public void onHorizontalScroll(int x)
	{
		mTitleView.scrollContentTo(x);
	}

	@Override
	public void onHorizontalScrollStop()
	{}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{}

	/**
	 * List, header and adapter each hold their own horizontal offset, so all three are zeroed
	 * together, and the list jumps back to its first row.
	 */
	public void restoreScrollStatus()
	{
		mQuotationListView.setSelection(0);
		// 重置列表头标题位置
		mTitleView.scrollContentTo(0);
		mQuotationListView.setHorizontalScrollX(0);
		mAdapter.setScrollX(0);
	}

	public void setAdapter(MultiQuoteAdapter adapter)
	{
		mAdapter = adapter;
		// The theme reaches the adapter before the list is attached, so rows built on the first
		// layout already have colors.
		refreshTheme();
		mQuotationListView.setAdapter(adapter);
	}

	public void refreshTheme()
	{
		int style = mSharedUtils.getColorStyle();
		// Null on the first call, so the palette is always built once; after that, only a changed
		// preference style rebuilds it.
		if (mRHColor == null || mRHColor.style != style)
		{
			mRHColor = new RHColor(style);
			mAdapter.setRhColor(mRHColor);
			mAdapter.notifyDataSetChanged();

			// setDivider replaces the divider height with the drawable's intrinsic height, so the
			// height is set again right after.
			mQuotationListView.setDivider(new ColorDrawable(mRHColor.clDivider_list));
			mQuotationListView.setDividerHeight(DisplayUtil.dip2px(getContext(), 0.5f));
			setBackgroundColor(mRHColor.clBackGround);
		}
	}

	public TableListView getQuotationListView()
	{
		return mQuotationListView;
	}

	public RowView getTitleView()
	{
		return mTitleView;
	}

	public void addOnCustomScrollListener(OnCustomScrollListener listener)
	{
		mQuotationListView.addOnCustomScrollListener(listener);
	}
}
