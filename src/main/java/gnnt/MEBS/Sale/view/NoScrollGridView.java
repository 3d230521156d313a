/*
 * Grid view that measures itself tall enough for all of its rows instead of scrolling within a
 * bounded height. Only onMeasure differs from GridView.
 */
package gnnt.MEBS.Sale.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class NoScrollGridView extends GridView
{
  public NoScrollGridView(Context context)
  {
    super(context);
  }

  public NoScrollGridView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public NoScrollGridView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // This ignores the parent's height spec. 536870911 is Integer.MAX_VALUE >> 2, the largest size
    // a spec can carry, and -2147483648 is MeasureSpec.AT_MOST, so GridView sums its row heights.
    super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(536870911, -2147483648));
  }
}
