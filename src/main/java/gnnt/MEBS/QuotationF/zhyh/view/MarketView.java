/*
 * A text row with 14dip text, vertically centred and padded by 10dip at the sides and by half that
 * above and below.
 */
package gnnt.MEBS.QuotationF.zhyh.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import gnnt.MEBS.gnntUtil.tools.DisplayUtil;

/**
 * 自选列表中的市场名称行
 */
public class MarketView extends TextView {

	public MarketView(Context context) {
		super(context);
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		setGravity(Gravity.CENTER_VERTICAL);
		int padding = DisplayUtil.dip2px(context, 10);
		setPadding(padding, padding / 2, padding, padding / 2);
	}
}
