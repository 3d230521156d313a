/*
 * Scroll view that never scrolls by itself to bring a focused or requested child into view. All
 * three constructors just delegate to ScrollView.
 */
package gnnt.MEBS.Sale.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class NoAutoFocusScrollView extends ScrollView
{
  public NoAutoFocusScrollView(Context context)
  {
    super(context);
  }

  public NoAutoFocusScrollView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  public NoAutoFocusScrollView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  /**
   * ScrollView asks for this delta when a child gains focus or asks to be shown on screen.
   * Returning 0 leaves the scroll position unchanged in every such case.
   */
  protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect)
  {
    return 0;
  }
}
