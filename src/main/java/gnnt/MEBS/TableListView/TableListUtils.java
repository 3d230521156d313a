/*
 * Converts dp values to pixels.
 */
package gnnt.MEBS.TableListView;

import android.content.Context;

/**
 * 表格列表工具
 */
public class TableListUtils {

	/**
	 * dp 转 px（四舍五入）
	 */
	public static int dip2px(Context context, int dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// For example, density 1.5 with 3 dp gives 4.5 + 0.5, which casts to 5 px.
		return (int) (dipValue * scale + 0.5f);
	}
}
