/*
 * A WebView that, while its MinLineScrollView parent can still scroll further down, swallows move
 * events so the page itself does not slide; once the parent is at its bottom, moves reach the
 * WebView again.
 */
package gnnt.MEBS.QuotationF.zhyh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * 自定义WebView,分时页面左右滑动切换时,禁止左右滑动
 */
public class MinLineWebView extends WebView
{
	/**
	 * Set on each layout pass when the direct parent is a MinLineScrollView; stays null otherwise,
	 * which turns the blocking off.
	 */
	private MinLineScrollView mMinLineScrollView;

	public MinLineWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);

		if (getParent() instanceof MinLineScrollView)
		{
			mMinLineScrollView = (MinLineScrollView) getParent();
		}
	}

	/**
	 * The parent's furthest scroll is its child's height minus its inner height. With a 1000 px
	 * child, a 600 px parent and 20 px padding on each side, that is 1000 − 560 = 440. At scrollY
	 * 300 a move is consumed here; at 440 it goes to the WebView.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		// 上下滚动时禁止左右
		if (ev.getAction() == MotionEvent.ACTION_MOVE && mMinLineScrollView != null &&
				// 如果MinLineScrollView已经滚动到最大高度,则允许左右
				mMinLineScrollView.getScrollY() < mMinLineScrollView.getChildAt(0).getHeight()
						- (mMinLineScrollView.getHeight() - mMinLineScrollView.getPaddingTop() - mMinLineScrollView.getPaddingBottom()))
			return true;

		return super.onTouchEvent(ev);
	}
}
