/*
 * A drag-sortable list that calls an optional listener at the end of every layout pass, so callers
 * can act once the rows have positions.
 */
package gnnt.MEBS.QuotationF.zhyh.view;

import android.content.Context;
import android.util.AttributeSet;

import com.mobeta.android.dslv.DragSortListView;

/**
 * 可拖动排序的列表，布局完成后通知监听器
 */
public class CustomDragListView extends DragSortListView {
	private OnCustomLayoutChangedListener mOnCustomLayoutChangedListener;

	public CustomDragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The listener runs after super.onLayout, so the child views are already placed. It runs
		// even when changed is false.
		super.onLayout(changed, l, t, r, b);
		if (mOnCustomLayoutChangedListener != null) {
			mOnCustomLayoutChangedListener.onLayoutChanged();
		}
	}

	public void setOnCustomLayoutChangedListener(OnCustomLayoutChangedListener listener) {
		mOnCustomLayoutChangedListener = listener;
	}

	public interface OnCustomLayoutChangedListener {
		void onLayoutChanged();
	}
}
