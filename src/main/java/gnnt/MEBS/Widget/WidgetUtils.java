/*
 * Converts dp to pixels using the screen density.
 */
package gnnt.MEBS.Widget;

import android.content.Context;

public class WidgetUtils
{
	/** dp 转像素 */
	public static int dip2px( Context context, float dpValue )
	{
		// Adding 0.5 before the int cast rounds: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
		return (int) ( dpValue * context.getResources().getDisplayMetrics().density + 0.5f );
	}
}
