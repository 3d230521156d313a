package gnnt.MEBS.Sale.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * 自动完成输入框的候选适配器：输入内容时列出以其开头的条目
 */
public class ActvSearchAdapter<T> extends ArrayAdapter<T> {

    public ActvSearchAdapter(Context context, int layoutId, List<T> items) {
        super(context, layoutId, items);
    }
}
