/*
 * List view that measures itself tall enough for every item, so it does not need to scroll inside
 * its own bounds. Only onMeasure differs from ListView.
 */
package gnnt.MEBS.Sale.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class NoScrollListView extends ListView
{
  public NoScrollListView(Context context)
  {
    super(context);
  }

  public NoScrollListView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public NoScrollListView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // The parent's height spec is dropped. 536870911 equals Integer.MAX_VALUE >> 2 and -2147483648
    // equals MeasureSpec.AT_MOST, so ListView measures all its children up to that limit.
    super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(536870911, -2147483648));
  }
}
