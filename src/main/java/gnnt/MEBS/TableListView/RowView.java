/*
 * Lays out one table row: a fixed-width head on the left, holding a name above an optional grey
 * ID, then a content strip of single-line text cells, one per column. onMeasure chooses the column
 * width so that three cells fit next to the head, and from it derives the largest horizontal
 * offset of the strip. Only the content strip scrolls, through scrollContentTo, so the head stays
 * in place. TableListView reads getMaxScrollX, calls measureColumnStartX to snap an offset to a
 * column start, and keeps all rows at one offset.
 */
package gnnt.MEBS.TableListView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import gnnt.MEBS.Widget.AdjustSizeTextView;
import gnnt.MEBS.Widget.WidgetUtils;

/**
 * <p>
 * title:行View
 * </p>
 */
@SuppressLint("RtlHardcoded")
public class RowView extends LinearLayout {
    /**
     * Cells visible at once beside the head; columns beyond this many are reached by scrolling.
     */
    private static final int DEFAULT_SCREEN_COLUMN_COUNT = 3;
    private static final int DEFAULT_TEXT_COLOR = 0xFF333333;
    private static final int DEFAULT_CONTENT_TEXT_SIZE = 14;
    private static final int DEFAULT_NAME_TEXT_SIZE = 14;
    private static final int DEFAULT_ID_TEXT_SIZE = 12;
    private static final int DEFAULT_PADDING = 2;
    private static final int DEFAULT_HEAD_WIDTH = 100;
    private static final int DEFAULT_HORIZONTAL_SPACING = 5;
    /**
     * Widths and spacing are in px, converted from the dp defaults; the three text sizes below
     * stay in dp.
     */
    private int mHeadWidth;
    private int mHorizontalSpacing;// 列的水平间距
    private int mColumnWidth;
    private int mColumnCount;
    /**
     * Largest offset of the content strip at which the last column is still fully shown; clamped
     * to at least zero.
     */
    private int mMaxScrollX;
    private int mTextSize;
    private int mNameSize;
    private int mIDSize;
    private int mHeadGravity;
    private int mGravity;
    private LinearLayout mLinearHead;
    private AdjustSizeTextView mTvName;
    private TextView mTvID;
    private LinearLayout mLinearContent;

    public RowView(Context context) {
        this(context, null);
    }

    public RowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int padding = TableListUtils.dip2px(context, DEFAULT_PADDING);
        setPadding(0, padding, 0, padding);

        mHeadWidth = TableListUtils.dip2px(context, DEFAULT_HEAD_WIDTH);
        mHorizontalSpacing = TableListUtils.dip2px(context, DEFAULT_HORIZONTAL_SPACING);
        mColumnCount = 0;
        mMaxScrollX = 0;
        mTextSize = DEFAULT_CONTENT_TEXT_SIZE;
        mNameSize = DEFAULT_NAME_TEXT_SIZE;
        mIDSize = DEFAULT_ID_TEXT_SIZE;

        // Head text is left aligned while the cells are right aligned, so cell values line up at
        // their right edge.
        mHeadGravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        mGravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        initView(context);

    }

    private void initView(Context context) {
        setGravity(Gravity.CENTER_VERTICAL);

        mLinearHead = new LinearLayout(context);
        mLinearHead.setOrientation(VERTICAL);
        mLinearHead.setGravity(mHeadGravity);
        mTvName = new AdjustSizeTextView(context);
        mTvName.setMaxTextSize(WidgetUtils.dip2px(context, mNameSize));
        mTvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mNameSize);
        mTvName.setGravity(mHeadGravity);
        mTvName.setSingleLine(true);
        mTvName.setEllipsize(TruncateAt.END);

        mTvID = new TextView(context);
        mTvID.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mIDSize);
        mTvID.setGravity(mHeadGravity);
        mTvID.setTextColor(Color.GRAY);
        mLinearHead.addView(mTvName, 0);
        mLinearHead.addView(mTvID, 1);
        LinearLayout.LayoutParams paramsHead = new LayoutParams(mHeadWidth, LayoutParams.WRAP_CONTENT);
        paramsHead.leftMargin = mHorizontalSpacing;
        addView(mLinearHead, paramsHead);

        mLinearContent = new LinearLayout(context);
        mLinearContent.setGravity(Gravity.CENTER_VERTICAL);
        // Wrap-content width lets the strip grow wider than the row when there are more than three
        // columns, which gives it room to scroll.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.leftMargin = mHorizontalSpacing;
        addView(mLinearContent, params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int innerWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Five spacings are taken out: the head's left margin, the strip's left margin and the
        // right margins of the three visible cells. For a 720 px width, a 200 px head and 10 px
        // spacing, the width is (720 - 200 - 50) / 3 = 156.
        mColumnWidth = (innerWidth - mHeadWidth - (3 + 2) * mHorizontalSpacing) / DEFAULT_SCREEN_COLUMN_COUNT;
        onMeasureMaxScrollX(mColumnCount, mColumnWidth);

        // Cell sizes are reapplied on every measure, so cells added by setColumnCount get the
        // right width before the strip is laid out.
        for (int i = 0; i < mLinearContent.getChildCount(); i++) {
            LayoutParams params = (LayoutParams) mLinearContent.getChildAt(i).getLayoutParams();
            params.width = mColumnWidth;
            params.rightMargin = mHorizontalSpacing;
            params.height = LayoutParams.MATCH_PARENT;
            mLinearContent.getChildAt(i).setLayoutParams(params);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void onMeasureMaxScrollX(int count, int columnWidth) {
        // Reads mColumnCount rather than the count argument. For 5 columns, a 156 px cell and 10
        // px spacing the offset is (5 - 3) * 166 = 332; with three or fewer columns it comes out
        // at or below zero and is clamped to 0.
        mMaxScrollX = (mColumnCount - DEFAULT_SCREEN_COLUMN_COUNT) * (columnWidth + mHorizontalSpacing);
        if (mMaxScrollX < 0) {
            mMaxScrollX = 0;
        }
    }

    /**
     * 根据ScrollX计算相应列的起始位置
     */
    public int measureColumnStartX() {
        // Rounds the strip's offset to a column start, moving on to the next column when more than
        // half a cell has passed. With a 166 px stride and a 156 px cell, 200 gives 166 because 34
        // is not above 78, while 250 gives 332; any result is capped at mMaxScrollX.
        int currentX = mLinearContent.getScrollX();
        if (currentX < mMaxScrollX) {
            int newX = currentX / (mColumnWidth + mHorizontalSpacing) * (mColumnWidth + mHorizontalSpacing);
            if (currentX - newX > mColumnWidth / 2) {
                currentX = newX + (mColumnWidth + mHorizontalSpacing);
            } else {
                currentX = newX;
            }

            if (currentX > mMaxScrollX) {
                currentX = mMaxScrollX;
            }
        } else {
            currentX = mMaxScrollX;
        }
        return currentX;
    }

    public void scrollContentTo(int x) {
        mLinearContent.scrollTo(x, 0);
    }

    /* 设置 */

    public void setColumnCount(int columnCount) {
        // A negative count is treated as zero. Cells are added or removed only at the end, so
        // existing cells keep their text, and the maximum offset is recomputed with the width from
        // the last measure.
        mColumnCount = columnCount;
        if (mColumnCount < 0) {
            mColumnCount = 0;
        }

        int current = mLinearContent.getChildCount();
        if (mColumnCount == current) {
            return;
        } else if (mColumnCount > current) {
            for (int i = current; i < mColumnCount; i++) {
                TextView textView = new TextView(getContext());
                textView.setGravity(mGravity);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTextSize);
                textView.setSingleLine(true);
                textView.setEllipsize(TruncateAt.END);
                mLinearContent.addView(textView);
            }
        } else {
            for (int i = current - 1; i >= mColumnCount; i--) {
                mLinearContent.removeViewAt(i);
            }
        }

        onMeasureMaxScrollX(mColumnCount, mColumnWidth);
    }

    public void setColumnText(int colum, String text) {
        setColumnText(colum, text, DEFAULT_TEXT_COLOR);
    }

    public void setColumnText(int colum, String text, int color) {
        // Indices outside the current column count are ignored without error.
        if (colum < 0 || colum >= mColumnCount) {
            return;
        }
        TextView tv = (TextView) mLinearContent.getChildAt(colum);
        if (tv != null) {
            tv.setText(text);
            tv.setTextColor(color);
        }
    }

    public TextView getColumnTextView(int colum) {
        // No range check here: ViewGroup.getChildAt returns null for an index outside its
        // children.
        return (TextView) mLinearContent.getChildAt(colum);
    }

    public AdjustSizeTextView getNameView() {
        return mTvName;
    }

    public void setHeadText(String name, String id) {
        mTvName.setText(name);
        // A null or empty ID hides the ID line with GONE, so it takes no space in the head.
        if (TextUtils.isEmpty(id)) {
            mTvID.setVisibility(View.GONE);
        } else {
            mTvID.setText(id);
            mTvID.setVisibility(View.VISIBLE);
        }

    }

    public void setNameColor(int color) {
        mTvName.setTextColor(color);
    }

    public void setIdColor(int color) {
        mTvID.setTextColor(color);
    }

    public void setContentGravity(int gravity) {
        // Stored as well as applied, so cells created later by setColumnCount get the same
        // gravity.
        mGravity = gravity;
        int count = mLinearContent.getChildCount();
        for (int i = 0; i < count; i++) {
            ((TextView) mLinearContent.getChildAt(i)).setGravity(mGravity);
        }

    }

    /* 得到 */

    public int getMaxScrollX() {
        return mMaxScrollX;
    }

    /**
     * 设置字体大小，单位dp
     * 
     * @param size
     */
    public void setTextSize(int size) {
        mTextSize = size;
        if (mLinearContent.getChildCount() > 0) {
            for (int i = 0; i < mLinearContent.getChildCount(); i++) {
                View v = mLinearContent.getChildAt(i);
                if (v instanceof TextView) {
                    ((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTextSize);
                }
            }
        }
    }

    /**
     * 设置名称字体大小
     * 
     * @param size
     */
    public void setNameSize(int size) {
        mNameSize = size;
        mTvName.setMaxTextSize(WidgetUtils.dip2px(getContext(), mNameSize));
        mTvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mNameSize);
    }

    /**
     * 设置ID字体大小
     * 
     * @param size
     */
    public void setIDSize(int size) {
        mIDSize = size;
        mTvID.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mIDSize);
    }
}
