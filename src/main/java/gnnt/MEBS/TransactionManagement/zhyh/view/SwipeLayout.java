/*
 * Provides a row whose first child slides left to reveal its second child, which sits just to its
 * right and stays hidden until something moves. A ViewDragHelper handles the touches, and its
 * callback lets either child be dragged. The callback moves the other child by the same offset so
 * the two stay side by side, and it clamps the content between closed (left 0) and open (left
 * minus the action width). On release the helper settles the content to one of those two
 * positions, and computeScroll keeps that animation running frame by frame.
 */
package gnnt.MEBS.TransactionManagement.zhyh.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class SwipeLayout extends LinearLayout
{
  private ViewDragHelper viewDragHelper;
  private View contentView;
  private View actionView;
  /**
   * Measured width of the action view, refreshed on each measure; it is both the open offset and
   * the drag range.
   */
  private int dragDistance;
  private final double AUTO_OPEN_SPEED_LIMIT = 800.0D;

  /**
   * Last left edge of the content view, written on every position change and read on release to
   * choose open or closed.
   */
  private int draggedX;

  public SwipeLayout(Context context)
  {
    super(context);
    this.viewDragHelper = ViewDragHelper.create(this, new DragHelperCallback());
  }

  public SwipeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.viewDragHelper = ViewDragHelper.create(this, new DragHelperCallback());
  }

  protected void onFinishInflate()
  {
    super.onFinishInflate();
    // Requires at least two children: index 0 is the content and index 1 the action view.
    this.contentView = getChildAt(0);
    this.actionView = getChildAt(1);
    // 8 is View.GONE, so the action view starts hidden.
    this.actionView.setVisibility(8);
  }

  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // The layout skips a GONE child, so the hidden action view is measured here.
    if (this.actionView.getVisibility() == 8)
      measureChild(this.actionView, widthMeasureSpec, heightMeasureSpec);
    this.dragDistance = this.actionView.getMeasuredWidth();
  }

  public boolean onInterceptTouchEvent(MotionEvent ev)
  {
    // Once the helper detects a drag it takes the gesture away from child views.
    if (this.viewDragHelper.shouldInterceptTouchEvent(ev)) {
      return true;
    }
    return super.onInterceptTouchEvent(ev);
  }
  float downX = 0.0F; float downY = 0.0F; float upX = 0.0F; float upY = 0.0F;

  public boolean onTouchEvent(MotionEvent event) {
    // Every event goes to the helper first; returning true below keeps this view receiving the
    // rest of the gesture.
    this.viewDragHelper.processTouchEvent(event);
    // 0 is ACTION_DOWN and 1 is ACTION_UP.
    if (event.getAction() == 0) {
      this.downX = event.getX();
      this.downY = event.getY();
    }
    if (event.getAction() == 1) {
      this.upX = event.getX();
      this.upY = event.getY();
      // a release close to the press position counts as a tap
      if ((Math.abs(this.downX - this.upX) < 60.0F) && (this.icallback != null)) {
        this.icallback.callback();
      }

    }

    return true;
  }

  public void computeScroll()
  {
    super.computeScroll();
    // continueSettling returns true while the slide started in onViewReleased is still moving, and
    // the posted frame calls this method again until it stops.
    if (this.viewDragHelper.continueSettling(true))
      ViewCompat.postInvalidateOnAnimation(this);
  }

  private ICallback icallback;

  public ICallback getIcallback()
  {
    return this.icallback;
  }

  public void setIcallback(ICallback icallback) {
    this.icallback = icallback;
  }

  public static abstract interface ICallback
  {
    public abstract void callback();
  }

  private class DragHelperCallback extends ViewDragHelper.Callback
  {
    private DragHelperCallback()
    {
    }

    public boolean tryCaptureView(View child, int pointerId)
    {
      return (SwipeLayout.this.contentView == child) || (SwipeLayout.this.actionView == child);
    }

    public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy)
    {
      // Holds the content's left edge, whichever child moved.
      SwipeLayout.this.draggedX = changedView == SwipeLayout.this.contentView ? left : SwipeLayout.this.contentView.getLeft() + dx;
      // Shifts the other child by the same dx, so the action view stays against the content's
      // right edge.
      if (changedView == SwipeLayout.this.contentView)
        SwipeLayout.this.actionView.offsetLeftAndRight(dx);
      else {
        SwipeLayout.this.contentView.offsetLeftAndRight(dx);
      }
      // 0 is View.VISIBLE; the action view appears as soon as either child moves.
      if (SwipeLayout.this.actionView.getVisibility() == 8)
        SwipeLayout.this.actionView.setVisibility(0);
      SwipeLayout.this.invalidate();
    }

    public int clampViewPositionHorizontal(View child, int left, int dx)
    {
      // With dragDistance 200 and no padding, the content's left edge stays in [-200, 0].
      if (child == SwipeLayout.this.contentView)
        return Math.min(Math.max(-SwipeLayout.this.getPaddingLeft() - SwipeLayout.this.dragDistance, left), 0);
      // The action view ranges from fully shown, dragDistance inside the content's right edge, to
      // just past the right padding.
      int minLeft = SwipeLayout.this.getPaddingLeft() + SwipeLayout.this.contentView.getMeasuredWidth() - SwipeLayout.this.dragDistance;
      int maxLeft = SwipeLayout.this.getPaddingLeft() + SwipeLayout.this.contentView.getMeasuredWidth() + SwipeLayout.this.getPaddingRight();
      return Math.min(Math.max(left, minLeft), maxLeft);
    }

    public int getViewHorizontalDragRange(View child)
    {
      return SwipeLayout.this.dragDistance;
    }

    public void onViewReleased(View releasedChild, float xvel, float yvel)
    {
      super.onViewReleased(releasedChild, xvel, yvel);
      boolean autoOpen = false;

      // Opens on a left fling faster than 800 px/s, or on a slower release once past half the
      // distance: with dragDistance 200, draggedX -120 and xvel -300, -120 > -100 is false, so it
      // opens.
      if ((xvel > 800.0D) || ((xvel >= -800.0D) && (SwipeLayout.this.draggedX > -SwipeLayout.this.dragDistance / 2)))
        autoOpen = false;
      else
        autoOpen = true;

      // A release with zero velocity on both axes closes, even past halfway.
      if ((autoOpen) && (xvel == 0.0F) && (yvel == 0.0F))
        autoOpen = false;
      int finalLeft = autoOpen ? -SwipeLayout.this.dragDistance : 0;
      // Only the content is slid; onViewPositionChanged carries the action view along each frame.
      SwipeLayout.this.viewDragHelper.smoothSlideViewTo(SwipeLayout.this.contentView, finalLeft, 0);
      ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
    }
  }
}
