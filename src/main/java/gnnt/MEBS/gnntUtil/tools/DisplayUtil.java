/*
 * Converts dp and sp to whole pixels with the display's density factors, adding 0.5 before
 * truncating so the result rounds; for example, 3dp at density 1.5 is 4.5 + 0.5, which gives 5.
 */
package gnnt.MEBS.gnntUtil.tools;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DisplayUtil
{
	/** dp 转像素 */
	public static int dip2px( Context context, float dpValue )
	{
		return (int) ( dpValue * context.getResources().getDisplayMetrics().density + 0.5f );
	}

	/** sp 转像素 */
	public static int sp2px( Context context, float spValue )
	{
		return (int) ( spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f );
	}
}
