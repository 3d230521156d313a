/*
 * An ArrayAdapter over the given list and row layout; it adds nothing beyond the superclass
 * constructor.
 */
package gnnt.MEBS.Sale.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * 输入框的提示列表：列出以已输入文字开头的项
 */
public class ActvSearchAdapter<T> extends ArrayAdapter<T>
{
	public ActvSearchAdapter(Context context, int layoutId, List<T> items)
	{
		super(context, layoutId, items);
	}
}
