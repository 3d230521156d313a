/*
 * A plain ScrollView subclass with no added behaviour, which layout XML can create through its
 * attribute constructor.
 */
package gnnt.MEBS.QuotationF.zhyh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 分时页面的纵向滚动容器(分时图和F10页面)
 */
public class MinLineScrollView extends ScrollView {

	public MinLineScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
