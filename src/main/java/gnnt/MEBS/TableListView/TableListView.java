/*
 * A ListView whose RowView rows share one horizontal offset, so the table's columns scroll
 * sideways together while the list still scrolls vertically. Each touch gesture is classified once
 * as vertical or horizontal; horizontal moves go to a GestureDetector that drags or flings the
 * offset within 0 to mMaxScrollX. Every change of offset passes through scrollChildTo, which
 * stores it in the adapter, tells the custom listeners and scrolls each attached row. After a drag
 * or fling a Scroller animates the offset to the nearest column start, driven from onDraw and
 * postInvalidate, and listeners get onHorizontalScrollStop when the state returns to STOP.
 */
package gnnt.MEBS.TableListView;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public class TableListView extends ListView {
	private RowView mConsultView;// 用于获得最大的ScrollX
	/**
	 * Position of the last ACTION_DOWN, used to decide the direction of the gesture on the first
	 * move.
	 */
	private PointF mDownPoint;
	private TouchState mTouchState;
	private Scroller mScroller;
	private GestureDetector mGestureDetector;
	private ScrollState mScrollState;
	/**
	 * Offset shared by all rows; only scrollChildTo and setHorizontalScrollX change it.
	 */
	private int mCurrentX;
	/**
	 * Upper bound of the offset; while it is zero no gesture is classified as horizontal.
	 */
	private int mMaxScrollX;

	private TableBaseAdapter mAdapter;
	private List<OnCustomScrollListener> mOnScrollListenerList;
	private OnCustomLayoutChangedListener mOnCustomLayoutChangedListener;

	private static final int COLUMN_START_SCROLL_DURTAION = 300;

	private enum TouchState {
		NO_TOUCH, // 初始状态
		VERTICAL, // 正在滚动ListView
		HORIZONTAL; // 正在滚动表格内容
	}

	private enum ScrollState {
		STOP,
		DRAG,
		FLING,
		COLUMN_START_SCROLL; // 滑动到靠近每列的开始位置
	}

	private GestureDetector.SimpleOnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			mScrollState = ScrollState.STOP;
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			mScrollState = ScrollState.DRAG;
			// distanceX is positive when the finger moves left, which raises the offset: from 100
			// with distanceX 30 it becomes 130, then is clamped to the valid range.
			int newScrollX = (int) (mCurrentX + distanceX);
			if (newScrollX > mMaxScrollX) {
				newScrollX = mMaxScrollX;
			} else if (newScrollX < 0) {
				newScrollX = 0;
			}
			scrollChildTo(newScrollX);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			mScrollState = ScrollState.FLING;
			int minX = 0;
			int maxX = mMaxScrollX;
			// Velocity is negated because a leftward swipe, with negative velocityX, must increase
			// the offset; the first step is applied right away and later steps from onDraw.
			mScroller.fling(mCurrentX, 0, (int) -velocityX, 0, minX, maxX, 0, 0);
			computeHorizontalScroll();
			return true;
		}
	};

	private OnScrollListener onScrollListener = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (mOnScrollListenerList != null && !mOnScrollListenerList.isEmpty()) {
				for (OnCustomScrollListener listener : mOnScrollListenerList) {
					listener.onScrollStateChanged(view, scrollState);
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (mOnScrollListenerList != null && !mOnScrollListenerList.isEmpty()) {
				for (OnCustomScrollListener listener : mOnScrollListenerList) {
					listener.onScroll(view, firstVisibleItem, visibleItemCount,
							totalItemCount);
				}
			}
		}
	};

	public TableListView(Context context) {
		this(context, null);
	}

	@TargetApi(9)
	public TableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (Build.VERSION.SDK_INT >= 9) {
			mTouchState = TouchState.NO_TOUCH;
		}

		setScrollingCacheEnabled(false);
		// Vertical scroll events reach callers only through this forwarding listener, so they
		// should register with addOnCustomScrollListener; another setOnScrollListener call would
		// replace it.
		setOnScrollListener(onScrollListener);
		setOverScrollMode(View.OVER_SCROLL_NEVER);

		mOnScrollListenerList = new ArrayList<OnCustomScrollListener>();
		mDownPoint = new PointF();
		mScroller = new Scroller(context);
		mGestureDetector = new GestureDetector(context, onGestureListener);
		mGestureDetector.setIsLongpressEnabled(false);
		mScrollState = ScrollState.STOP;
		mMaxScrollX = 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownPoint.set(ev.getX(), ev.getY());
			mGestureDetector.onTouchEvent(ev);
			super.onTouchEvent(ev);
			break;
		case MotionEvent.ACTION_UP:
			mGestureDetector.onTouchEvent(ev);
			// If the gesture was horizontal or any scroll was running, the event is turned into
			// ACTION_CANCEL before the ListView sees it, so no item click is performed.
			if (mScrollState == ScrollState.STOP
					&& mTouchState != TouchState.HORIZONTAL) {
				// 未滚动时保持原动作
			} else {
				// 已滚动取消动作
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			// Reset before snapping, since callHorizontalScrollStop only notifies while no touch
			// is in progress.
			mTouchState = TouchState.NO_TOUCH;
			super.onTouchEvent(ev);
			// A fling is snapped later, once its Scroller finishes in onDraw or
			// computeHorizontalScroll.
			if (mScrollState != ScrollState.FLING) {
				scrollWithColumnStart();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// The direction is fixed on the first move where both dx and dy are nonzero; for dx =
			// -20 and dy = 5 with a positive mMaxScrollX it becomes HORIZONTAL. Until then moves
			// go to the ListView.
			if (mTouchState == TouchState.NO_TOUCH) {
				float dx = ev.getX() - mDownPoint.x;
				float dy = ev.getY() - mDownPoint.y;
				if (dx != 0 && dy != 0) {
					if (mMaxScrollX > 0 && Math.abs(dx) > Math.abs(dy)) {
						mTouchState = TouchState.HORIZONTAL;
					} else {
						mTouchState = TouchState.VERTICAL;
					}
				}
			}

			if (mTouchState == TouchState.HORIZONTAL) {
				// Horizontal moves bypass the ListView so it does not scroll vertically at the
				// same time.
				return mGestureDetector.onTouchEvent(ev);
			} else {
				return super.onTouchEvent(ev);
			}
		case MotionEvent.ACTION_CANCEL:
			mTouchState = TouchState.NO_TOUCH;
			return super.onTouchEvent(ev);
		default:
			return true;
		}

		return true;
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		Log.v("View", "itemclick");
		return super.performItemClick(view, position, id);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Each frame advances a running animation. When a fling's Scroller has finished, this
		// starts the column snap; otherwise the stop callback fires, which does nothing once the
		// state is already STOP.
		if (!mScroller.isFinished()) {
			computeHorizontalScroll();
		} else if (mScrollState == ScrollState.FLING) {
			scrollWithColumnStart();
		} else {
			callHorizontalScrollStop();
			mScrollState = ScrollState.STOP;
		}
	}

	public void computeHorizontalScroll() {
		if (mScrollState == ScrollState.FLING
				|| mScrollState == ScrollState.COLUMN_START_SCROLL) {
			// postInvalidate schedules another onDraw, which calls back here, so the animation
			// runs frame by frame until the Scroller finishes; the end of a fling leads to
			// snapping and the end of a snap to STOP.
			boolean c = mScroller.computeScrollOffset();
			if (c) {
				int scrollX = mScroller.getCurrX();
				scrollChildTo(scrollX);

				postInvalidate();
			} else {
				if (mScrollState == ScrollState.FLING) {
					scrollWithColumnStart();
				} else {
					callHorizontalScrollStop();
					mScrollState = ScrollState.STOP;
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureMaxScrollX();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		measureMaxScrollX();

		if (mOnCustomLayoutChangedListener != null) {
			mOnCustomLayoutChangedListener.onLayoutChanged();
		}
	}

	/**
	 * The first attached row with a positive maximum sets the value; if rows exist but none is
	 * positive the previous value is kept, and with no rows the consult view is used.
	 */
	public void measureMaxScrollX() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View v = getChildAt(i);
			if (v != null && v instanceof RowView) {
				int x = ((RowView) v).getMaxScrollX();
				if (x > 0) {
					mMaxScrollX = x;
					break;
				}
			}

		}
		if (count == 0 && mConsultView != null) {
			mMaxScrollX = mConsultView.getMaxScrollX();
		}
	}

	private void callHorizontalScrollStop() {
		// Fires only when a scroll was active and the finger is off the screen, and every caller
		// then sets STOP, so each scroll ends in one call.
		if (mScrollState != ScrollState.STOP
				&& mTouchState == TouchState.NO_TOUCH && mOnScrollListenerList != null) {
			for (OnCustomScrollListener listener : mOnScrollListenerList) {
				listener.onHorizontalScrollStop();
			}
		}
	}

	private void scrollChildTo(int x) {
		// Without an adapter nothing moves, not even mCurrentX.
		if (mAdapter == null) {
			Log.w("View", "Adapter is null, can't scroll");
			return;
		}

		mCurrentX = x;
		mAdapter.setScrollX(mCurrentX);

		if (mOnScrollListenerList != null && !mOnScrollListenerList.isEmpty()) {
			for (OnCustomScrollListener listener : mOnScrollListenerList) {
				listener.onHorizontalScroll(mCurrentX);
			}
		}
		int count = getChildCount();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				View v = getChildAt(i);
				if (v != null && v instanceof RowView) {
					((RowView) v).scrollContentTo(mCurrentX);
				}
			}
		}
	}

	/**
	 * 根据每列的起始位置滚动ScrollX
	 */
	private void scrollWithColumnStart() {
		// ScrollX为0，或者ScrollX为MaxScrollX时直接停止
		if (mCurrentX == 0 || mCurrentX == mMaxScrollX) {
			callHorizontalScrollStop();
			mScrollState = ScrollState.STOP;
			return;
		}

		// 查找View计算ScrollX
		int count = getChildCount();
		// The snap target is taken from the first row, since scrollChildTo keeps every row at the
		// same offset.
		int currentX = mCurrentX;
		for (int i = 0; i < count; i++) {
			View v = getChildAt(i);
			if (v instanceof RowView) {
				currentX = ((RowView) v).measureColumnStartX();
				break;
			}
		}

		// 无子View时用参照View计算
		if (count == 0 && mConsultView != null) {
			currentX = mConsultView.measureColumnStartX();
		}

		if (currentX == mCurrentX) {
			// 如果新的ScrollX和当前的一样则直接返回
			callHorizontalScrollStop();
			mScrollState = ScrollState.STOP;
			return;
		} else {
			if (currentX > mMaxScrollX) {
				currentX = mMaxScrollX;
			} else if (currentX < 0) {
				currentX = 0;
			}
		}

		mScrollState = ScrollState.COLUMN_START_SCROLL;
		// From 250 to a target of 332 the Scroller moves 82 px over COLUMN_START_SCROLL_DURTAION
		// ms.
		int dx = currentX - mCurrentX;
		mScroller.startScroll(mCurrentX, 0, dx, 0, COLUMN_START_SCROLL_DURTAION);
		computeHorizontalScroll();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void setAdapter(ListAdapter adapter) {
		// Any other adapter type is rejected with IllegalArgumentException; the cast selects the
		// typed overload.
		if (adapter instanceof TableBaseAdapter) {
			setAdapter((TableBaseAdapter) adapter);
		} else {
			throw new IllegalArgumentException("adapter must extends TableBaseAdapter");
		}
	}

	public void setAdapter(TableBaseAdapter adapter) {
		super.setAdapter(adapter);
		mAdapter = adapter;
	}

	/**
	 * 添加滚动监听（包括纵向和横向）
	 * 
	 * @param l
	 */
	public void addOnCustomScrollListener(OnCustomScrollListener l) {
		mOnScrollListenerList.add(l);
	}

	/**
	 * 布局发生变化后的监听
	 * 
	 * @param listener
	 */
	public void setOnCustomLayoutChangedListener(
			OnCustomLayoutChangedListener listener) {
		mOnCustomLayoutChangedListener = listener;
	}

	/**
	 * 直接设置最大水平移动距离（不必setAdapter后自动计算）
	 * 
	 * @param maxScrollX
	 */
	public void setMaxScrollX(int maxScrollX) {
		// The next measure or layout overwrites this value when a row reports a positive maximum
		// or the list has no rows.
		mMaxScrollX = maxScrollX;
	}

	/**
	 * 直接设置当前水平移动距离（不必滑动后自动计算）
	 * 
	 * @param currentX
	 */
	public void setHorizontalScrollX(int currentX) {
		// Only the stored offset changes; rows and adapter are not moved until the next
		// scrollChildTo.
		mCurrentX = currentX;
		// 设置滚动状态为停止
		mScrollState = ScrollState.STOP;
	}

	public ScrollState getScrollState() {
		return mScrollState;
	}

	public boolean isHorizontalScrolling() {
		return mScrollState != ScrollState.STOP;
	}

	/**
	 * 设置参照View，ListView无子View时用它计算MaxScrollX
	 * 
	 * @param rowView
	 */
	public void setConsultView(RowView rowView) {
		mConsultView = rowView;
		if (getChildCount() == 0) {
			mMaxScrollX = mConsultView.getMaxScrollX();
		}
	}

	/**
	 * <p>
	 * title:滚动监听器
	 * </p>
	 */
	public interface OnCustomScrollListener {
		/**
		 * The view is not scrolling
		 */
		int SCROLL_STATE_IDLE = 0;

		/**
		 * The user is scrolling using touch, and their finger is still on the
		 * screen
		 */
		int SCROLL_STATE_TOUCH_SCROLL = 1;

		/**
		 * The user had previously been scrolling using touch and had performed
		 * a fling. The animation is now coasting to a stop
		 */
		int SCROLL_STATE_FLING = 2;

		/**
		 * 水平滚动进度改变回调函数
		 * 
		 * @param scrollX
		 */
		void onHorizontalScroll(int scrollX);

		/**
		 * 水平滚动停止回调函数
		 */
		void onHorizontalScrollStop();

		/**
		 * Receives the ListView's vertical callbacks unchanged, so scrollState takes the values of
		 * the constants above.
		 */
		void onScrollStateChanged(AbsListView view, int scrollState);

		void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItmeCount, int totalItemCount);
	}

	/**
	 * <p>
	 * title:布局发生变化的监听器
	 * </p>
	 */
	public interface OnCustomLayoutChangedListener {
		void onLayoutChanged();
	}
}
