/*
 * Draws a vertical wheel of strings that the user can drag, fling and snap so that one item sits
 * in a band at the view's vertical center. Items are laid out one per mItemHeight from content y
 * 0. The view's own scrollY moves them, kept between the values that center the first and the last
 * item. A GestureDetector turns drags into scrollTo calls and flings into a Scroller fling, and
 * computeScroll advances the Scroller each frame. When a fling ends, or a finger lifts without
 * flinging, setSelectionPosition animates to the nearest item and notifies the listener;
 * ScrollState records which phase is running.
 */
package gnnt.MEBS.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

public class StringPicker extends View {
	
	private static final int DEFAULT_DISPLAY_COUNT = 5;

	private static final int MASK_LAYER_START_COLOR = 0x80FFFFFF;

	private static final int DEFAULT_INDICATOR_COLOR = 0xFFAAAAAA;

	private static final int DEFAULT_TEXT_COLOR = 0xFF333333;

	private static final int DEFAULT_ITEM_HEIGHT = 40;

	private static final float DEFAULT_TEXT_SIZE = 16;

	private static final float DEFAULT_SELECTION_TEXT_SIZE = 20;

	private static final int DEFAULT_SELECTOR_STROKE_WIDTH = 1;
	
	private static final int TEXT_PADDING = 5;

	private static final int MIN_WIDTH = 100;

	private static final int SELECTION_SCROLL_DURATION = 300;

	private Context mContext;
	
	private PointF mDownPoint;
	
	private Scroller mScroller;
	
	/**
	 * Number of items visible at once; the measured height is this times mItemHeight.
	 */
	private int mDisplayCount = DEFAULT_DISPLAY_COUNT;
	
	/**
	 * Selected index; -1 until setSelectionPosition stores one.
	 */
	private int mPosition = -1;

	private int mItemHeight;
	
	private int mMinScrollY;
	
	private int mMaxScrollY;
	
	/**
	 * Half the measured height; the selected item is centered on this y within the visible area.
	 */
	private int mCenterY;
	
	private int mTextPadding;

	private float mTextSize;

	private float mSelectionTextSize;
	
	private boolean isShowMask = true;

	private final Paint mIndicatorPaint;
	
	private final Paint mTextPaint;

	private final Paint mMaskPaint;

	/**
	 * STOP when idle or touched, DRAG while the finger moves, FLING during a fling and
	 * COLUMN_START_SCROLL during the snap; computeScroll advances the Scroller only in the last
	 * two.
	 */
	private ScrollState mScrollState = ScrollState.STOP;

	private String[] mDisplayStrings = null;

	private OnSelectChangedListener onSelectChangedListener;
	
	private GestureDetector mGestureDetector;
	
	private GestureDetector.SimpleOnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener(){
		@Override
		public boolean onDown(MotionEvent e) {
			// Switching to STOP makes computeScroll stop advancing a running fling or snap.
			mScrollState = ScrollState.STOP;
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			mScrollState = ScrollState.DRAG;
			// distanceY is positive when the finger moves up, which raises scrollY and brings
			// later items to the center.
			int destScrollY = (int) (getScrollY() + distanceY);
			if (destScrollY > mMaxScrollY) {
				destScrollY = mMaxScrollY;
			}else
				if (destScrollY < mMinScrollY) {
					destScrollY = mMinScrollY;
				}
			scrollTo(0, destScrollY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			mScrollState = ScrollState.FLING;
			// Half the velocity is used, negated because an upward fling has a negative velocityY
			// but must raise scrollY; the bounds are the same as for dragging.
			mScroller.fling(0, getScrollY(), 0, (int) -velocityY / 2, 0, 0,
					mMinScrollY, mMaxScrollY);
			computeScroll();
			return true;
		}
	};

	public StringPicker(Context context) {
		this(context, null);
	}

	public StringPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.WHITE);

		mContext = context;

		mItemHeight = WidgetUtils.dip2px(context, DEFAULT_ITEM_HEIGHT);
		mTextSize = WidgetUtils.dip2px(context, DEFAULT_TEXT_SIZE);
		mSelectionTextSize = WidgetUtils.dip2px(context, DEFAULT_SELECTION_TEXT_SIZE);
		mTextPadding = WidgetUtils.dip2px(context, TEXT_PADDING);

		mIndicatorPaint = new Paint();
		mIndicatorPaint.setColor(DEFAULT_INDICATOR_COLOR);
		mIndicatorPaint.setStrokeWidth(WidgetUtils.dip2px(context,
				DEFAULT_SELECTOR_STROKE_WIDTH));

		mTextPaint = new Paint();
		mTextPaint.setColor(DEFAULT_TEXT_COLOR);
		mTextPaint.setTextSize(mTextSize);
		mTextPaint.setAntiAlias(true);
		
		mMaskPaint = new Paint();
		mMaskPaint.setColor(MASK_LAYER_START_COLOR);
		mMaskPaint.setStyle(Paint.Style.FILL);

		mDownPoint = new PointF();
		mScroller =new Scroller(context);
		mGestureDetector = new GestureDetector(context, onGestureListener);

		mScrollState = ScrollState.STOP;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (this.mDisplayStrings == null) {
			return;
		}
		// Example: item height 120 px and 5 items give a height of 600 and mCenterY 300; the width
		// is at least 100 dp.
		int height = this.mItemHeight * this.mDisplayCount;
		int width = getMeasuredWidth();
		int iMinWidth = WidgetUtils.dip2px(mContext, MIN_WIDTH);
		if (width < iMinWidth) {
			width = iMinWidth;
		}
		setMeasuredDimension(width, height);
		mCenterY = height / 2;
		measureScrollY();
	}

	protected void measureScrollY() {
		// With item height 120, mCenterY 300 and 10 strings, min is -240, which centers item 0,
		// and max is 1200 - 300 - 60 = 840, which centers item 9.
		mMinScrollY = -mCenterY + mItemHeight / 2;
		mMaxScrollY = mDisplayStrings.length * mItemHeight - mCenterY - mItemHeight / 2;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Re-applies the stored position without animation, so the selection stays centered after
		// size changes; this also calls the listener.
		setSelectionPosition(this.mPosition, false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (mDisplayStrings == null || mDisplayStrings.length == 0) {
			return;
		}

		int scrollY = getScrollY();
		// Only rows that may overlap the visible range are drawn, and a negative scrollY starts
		// from row 0.
		int startIndex = scrollY / mItemHeight;
		int endIndex = (scrollY + getHeight() + mItemHeight) / mItemHeight;
		if (startIndex < 0) {
			startIndex = 0;
		}
		if (endIndex > mDisplayStrings.length) {
			endIndex = mDisplayStrings.length;
		}
		for (int i = startIndex; i < endIndex; i++) {
			// Baseline chosen so that text of mTextSize sits roughly centered in row i.
			float y = mItemHeight * i + (mItemHeight + mTextSize) / 2;
			float textSize = mTextSize;
			String displayString = mDisplayStrings[i];
			if (TextUtils.isEmpty(mDisplayStrings[i])) {
				continue;
			}
			// deltaY is the row's distance from the center band; within one item height the size
			// grows linearly toward mSelectionTextSize, e.g. sizes 48 and 60 px, item 120 and
			// distance 60 give 54.
			int deltaY = (int) (y - mTextSize / 2) - getScrollY() - mCenterY;
			float distance = Math.abs(deltaY);
			if (distance < mItemHeight) {
				textSize = mSelectionTextSize
						- (mSelectionTextSize - mTextSize)
						* (distance / mItemHeight);
			}
			mTextPaint.setTextSize(textSize);
			float textWidth = mTextPaint.measureText(displayString);
			float maxLineWidth = getWidth() - mTextPadding * 2;
			if (textWidth > maxLineWidth) {
				// Drops characters until the prefix fits, then one more to make room for the
				// trailing character, keeping at least one character.
				int length = displayString.length()-1;
				while (mTextPaint.measureText(displayString, 0, length) > maxLineWidth) {
					length--;
				}
				length -= 1;
				if (length < 1) {
					length = 1;
				}
				displayString = displayString.substring(0, length) + "\u2026";
				textWidth = maxLineWidth;
			}
			canvas.drawText(displayString, (getWidth() - textWidth) / 2, y,
					mTextPaint);
		}
		
		// Masks and indicator lines add scrollY because the canvas is scrolled, which keeps them
		// fixed on screen around the center band.
		if (isShowMask) {
			//draw top shadow
			canvas.drawRect(0, 0 + scrollY, getRight(), mCenterY - mItemHeight/2f + scrollY, this.mMaskPaint);
			//draw bottom shadow
			canvas.drawRect(0, mCenterY + mItemHeight/2f + scrollY, getRight(), getBottom() + scrollY, mMaskPaint);
		}
				
		int top = mCenterY - mItemHeight / 2 + scrollY;
		int bottom = mCenterY + mItemHeight / 2 + scrollY; 
		//draw top indicator
		canvas.drawLine(0, top, getRight(), top, this.mIndicatorPaint);
		//draw bottom indicator
		canvas.drawLine(0, bottom, getRight(), bottom, this.mIndicatorPaint);
	}
	
	@Override
	public boolean performClick() {
		return super.performClick();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		performClick();
		mGestureDetector.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownPoint.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_UP:
			// After a fling, computeScroll snaps once the fling ends; any other release snaps at
			// once to the item under the center.
			if (mScrollState != ScrollState.FLING) {
				this.setSelectionPosition(getSelectionPositionByScrollY(), true);
			}
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		// Called on each redraw; postInvalidate schedules the next frame while the Scroller is
		// still moving.
		if (mScrollState == ScrollState.FLING || mScrollState == ScrollState.COLUMN_START_SCROLL) {
			if (mScroller.computeScrollOffset()) {
				scrollTo(0, mScroller.getCurrY());
				postInvalidate();
			}else{
	            // A finished fling starts the snap, which switches the state to
	            // COLUMN_START_SCROLL; a finished snap returns to STOP.
	            if(mScrollState == ScrollState.FLING){
	                setSelectionPosition(getSelectionPositionByScrollY(), true);
                }else{
                    mScrollState = ScrollState.STOP;
	            }
	        }
		}
	}

	private int getSelectionPositionByScrollY() {
		// Integer division picks the row holding the center: scrollY 840, center 300 and item 120
		// give 1140 / 120 = 9.
		return (getScrollY() + mCenterY) / mItemHeight;
	}

	public void setSelectionPosition(int position, boolean hasAnimator) {
		if (mDisplayStrings == null || mDisplayStrings.length == 0) {
			return;
		}else
		    if(position >= mDisplayStrings.length){
		        return;
		    }
		this.mPosition = position;
		
		mScrollState = ScrollState.COLUMN_START_SCROLL;
		// The target scrollY that centers the item is position * item - mCenterY + item / 2, taken
		// here relative to the current scrollY.
		int distance = position * mItemHeight - mCenterY + mItemHeight / 2 - getScrollY();
		// A zero duration lets the computeScroll call below jump straight to the target.
		int duration = hasAnimator ? SELECTION_SCROLL_DURATION : 0;
		mScroller.startScroll(0, getScrollY(), 0, distance, duration);
		computeScroll();
		
		// The listener is told on every call, even when the position has not changed.
		if (onSelectChangedListener != null) {
			this.onSelectChangedListener.onSelectChanged(this.mPosition);
		}
	}

	public void setDisplayString(String[] strings) {
		setDisplayString(strings,0);
	}

	/**
	 * 设置strings
	 * 
	 * @param strings
	 */
	public void setDisplayString(String[] strings, int position) {
		this.mDisplayStrings = strings;
		// mCenterY is 0 before the first measure; requestLayout measures again, and onMeasure
		// recomputes both bounds and onLayout the selection.
		measureScrollY();
		setSelectionPosition(position, false);
		requestLayout();
		postInvalidate();
	}

	/**
	 * 选择事件
	 * 
	 * @param onSelectChangedListener
	 */
	public void setOnSelectChangedListener(
			OnSelectChangedListener onSelectChangedListener) {
		this.onSelectChangedListener = onSelectChangedListener;
	}

	/**
	 * strings count per screen.
	 * 
	 * @param count
	 */
	public void setDispalyCount(int count) {
		// Takes effect at the next measure; no layout is requested here.
		this.mDisplayCount = count;
	}

	public int getSelectionPosition() {
		return mPosition;
	}

	public interface OnSelectChangedListener {
		void onSelectChanged(int selectionPosition);
	}

	private enum ScrollState {
		STOP,
		DRAG,
		FLING,
		COLUMN_START_SCROLL;
	}
}
