/*
 * A ViewPager that stops taking over a drag once a long press has been detected, so the touched
 * child keeps the gesture; the flag clears when the finger lifts.
 */
package gnnt.MEBS.QuotationF.zhyh.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 自定义V4 包中的ViewPager,当长按列表时阻止ViewPager滑动
 */
public class MyViewPager extends ViewPager
{
	private final String TAG = "MyViewPager";

	// 是否长按
	private boolean mIsLongPress = false;
	// 用来判断滑动还是长按
	private GestureDetector mGestureDetector;

	public MyViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		GestureDetector.SimpleOnGestureListener simpleGesturelistener = new GestureDetector.SimpleOnGestureListener()
		{
			public void onLongPress(MotionEvent e)
			{
				mIsLongPress = true;
			}
		};

		mGestureDetector = new GestureDetector(context, simpleGesturelistener);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		// Every intercepted event goes to the detector first, which lets it time a long press and
		// set the flag.
		mGestureDetector.onTouchEvent(event);
		switch (event.getAction())
		{
			case MotionEvent.ACTION_MOVE:
			{
				// 长按时禁止滑动
				if (mIsLongPress)
				{
					// Returning false leaves the move with the child instead of starting the
					// pager's own paging.
					return false;
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			{
				mIsLongPress = false;
				break;
			}
		}
		return super.onInterceptTouchEvent(event);
	}
}
