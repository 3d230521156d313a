/*
 * A quote list grouped by market: a header RowView, then a frame that stacks the TableListView, a
 * floating market-name bar and an empty-state text. On each vertical scroll, onScroll sets the
 * bar's text from the first visible row and pushes the bar up as the next section's first row
 * approaches. onLayout applies that offset again after every layout. The list's horizontal scroll
 * is copied into the header. setAdapter must be called before refreshTheme or restoreScrollStatus,
 * which use the adapter.
 */
package gnnt.MEBS.QuotationF.zhyh.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import gnnt.MEBS.QuotationF.zhyh.R;
import gnnt.MEBS.QuotationF.zhyh.RHColor;
import gnnt.MEBS.QuotationF.zhyh.adapter.MyCommodityAdapter;
import gnnt.MEBS.QuotationF.zhyh.utils.SharedPreferenceUtils;
import gnnt.MEBS.TableListView.RowView;
import gnnt.MEBS.TableListView.TableListView;
import gnnt.MEBS.TableListView.TableListView.OnCustomScrollListener;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;

public class MyCommodityView extends LinearLayout implements OnCustomScrollListener
{
	private TableListView mQuotationListView;
	private MarketView mFloatView;
	private RowView mTitleView;
	private TextView mEmptyView;
	private MyCommodityAdapter mAdapter;
	/**
	 * Top of the floating bar within the frame, zero or negative; kept so onLayout can restore it.
	 */
	private int mFloatTop;
	protected RHColor mRHColor;
	private boolean mEnableFloat = true;
	protected SharedPreferenceUtils mSharedUtils;

	public MyCommodityView(Context context)
	{
		this(context, null);
	}

	public MyCommodityView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		setOrientation(VERTICAL);
		mSharedUtils = new SharedPreferenceUtils(context);
		mTitleView = new RowView(context);
		mTitleView.setContentGravity(Gravity.CENTER);
		mTitleView.setBackgroundColor(getResources().getColor(R.color.hq_background));
		LayoutParams titParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(mTitleView, titParams);

		FrameLayout frameLayout = new FrameLayout(context);
		LayoutParams frameParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(frameLayout, frameParams);

		mQuotationListView = new TableListView(context);

		mQuotationListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		mQuotationListView.setDivider(context.getResources().getDrawable(R.color.hq_divier));
		mQuotationListView.setDividerHeight(DisplayUtil.dip2px(context, 0.5f));
		FrameLayout.LayoutParams listParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		frameLayout.addView(mQuotationListView, listParams);

		mFloatView = new MarketView(context);
		mFloatView.setBackgroundResource(R.color.hq_bg_mycommodity_market);
		FrameLayout.LayoutParams mkParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Added after the list, so the frame draws the bar on top of the rows.
		frameLayout.addView(mFloatView, mkParams);

		mEmptyView = new TextView(context);
		mEmptyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		mEmptyView.setTextColor(getResources().getColor(R.color.hq_text_gray));
		mEmptyView.setText(R.string.hq_mycommodity_empty);
		mEmptyView.setGravity(Gravity.CENTER);
		LayoutParams emptyParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		emptyParams.gravity = Gravity.CENTER;
		mEmptyView.setLayoutParams(emptyParams);
		frameLayout.addView(mEmptyView);
		mEmptyView.setVisibility(View.GONE);
		// The list shows this text in its own place while the adapter reports no items.
		mQuotationListView.setEmptyView(mEmptyView);
		mQuotationListView.addOnCustomScrollListener(this);
	}

	public void onHorizontalScroll(int x)
	{
		mTitleView.scrollContentTo(x);
	}

	@Override
	public void onHorizontalScrollStop()
	{}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// With no adapter or no rows there is no market to show, so the bar is hidden and not
		// positioned.
		if (mAdapter == null || mAdapter.getCount() == 0)
		{// 防止空白，悬停区域一直显示
			mFloatView.setVisibility(View.GONE);
			return;
		}
		if (mEnableFloat)
		{
			mFloatView.setVisibility(View.VISIBLE);
		}
		else
		{// 防止悬停区域仍然显示
			mFloatView.setVisibility(View.GONE);
			return;
		}
		int section = mAdapter.getItemViewType(firstVisibleItem);
		mFloatTop = 0;
		if (section == 0)
		{
			mFloatTop = 0;
		}
		// View type 0 marks a row that starts a market section. If the row after the first visible
		// one starts a section and the first child's bottom is above the bar's bottom, the bar
		// moves up so its bottom meets that child's bottom. With a 40 px bar and a child bottom of
		// 25, mFloatTop is 25 − 40 = −15; with a bottom of 40 or more it stays 0.
		int firstVisibleSectionPos = firstVisibleItem + 1;
		if (firstVisibleSectionPos < mAdapter.getCount() && mAdapter.getItemViewType(firstVisibleSectionPos) == 0)
		{
			View v = view.getChildAt(0);
			if (v != null)
			{
				if (v.getBottom() < mFloatView.getHeight())
				{
					mFloatTop = v.getBottom() - mFloatView.getHeight();
				}
			}
		}

		// The text comes from the first visible position, so while the bar is being pushed up it
		// still shows the section that is leaving.
		mFloatView.setText(mAdapter.getMarketName(firstVisibleItem));
		mFloatView.layout(mFloatView.getLeft(), mFloatTop, mFloatView.getRight(), mFloatTop + mFloatView.getHeight());
	}

	@Override
	protected void onLayout(boolean isChanged, int l, int t, int r, int b)
	{
		super.onLayout(isChanged, l, t, r, b);
		// The frame lays the bar out at its default top, which would undo the shift made in
		// onScroll, so the stored offset is applied again.
		mFloatView.layout(mFloatView.getLeft(), mFloatTop, mFloatView.getRight(), mFloatTop + mFloatView.getHeight());
	}

	public void setAdapter(MyCommodityAdapter adapter)
	{
		mAdapter = adapter;
		refreshTheme();
		mQuotationListView.setAdapter(adapter);
	}

	public void refreshTheme()
	{
		int style = mSharedUtils.getColorStyle();
		// Built on the first call and rebuilt only when the preference style changes; the bar,
		// empty text, divider and background all take their colors from it.
		if (mRHColor == null || mRHColor.style != style)
		{
			mRHColor = new RHColor(style);
			mAdapter.setRhColor(mRHColor);
			mAdapter.notifyDataSetChanged();

			mFloatView.setBackgroundColor(mRHColor.clMarketBackground);
			mFloatView.setTextColor(mRHColor.clMarketName);
			mEmptyView.setTextColor(mRHColor.clCode);
			mQuotationListView.setDivider(new ColorDrawable(mRHColor.clDivider_list));
			// setDivider resets the height to the ColorDrawable's intrinsic one, so the height is
			// set again.
			mQuotationListView.setDividerHeight(DisplayUtil.dip2px(getContext(), 0.5f));
			setBackgroundColor(mRHColor.clBackGround);
		}
	}

	public RowView getTitleView()
	{
		return mTitleView;
	}

	/**
	 * Zeroes the horizontal offset that list, header and adapter each hold, and returns the list
	 * to its first row.
	 */
	public void restoreScrollStatus()
	{
		mQuotationListView.setSelection(0);
		// 重置列表头标题位置
		mTitleView.scrollContentTo(0);
		mQuotationListView.setHorizontalScrollX(0);
		mAdapter.setScrollX(0);
	}

	public void addOnCustomScrollListener(OnCustomScrollListener listener)
	{
		mQuotationListView.addOnCustomScrollListener(listener);
	}

	public TableListView getQuotationListView()
	{
		return mQuotationListView;
	}

	/**
	 * Read on the next onScroll, so the bar shows or hides only once the list scrolls.
	 */
	public void enableFloatView(boolean flag)
	{
		mEnableFloat = flag;
	}
}
