/*
 * Shrinks a TextView's text size so the current text fits on one line within the view's width
 * minus padding. Each text change or width change calls refitText. That method starts at the
 * maximum size and steps down one pixel at a time until the measured text fits or the minimum is
 * reached. It measures with a separate Paint, so the view's own paint is not changed during the
 * search.
 */
package gnnt.MEBS.Widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AdjustSizeTextView extends TextView {
	private float minTextSize, maxTextSize;
	private boolean isAdjust = true;
	private Paint testPaint;

	public AdjustSizeTextView(Context context) {
		this(context, null);
	}

	public AdjustSizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialise();
	}

	/**
	 * Sizes are in pixels: the minimum is 8 sp, and the maximum is the XML text size unless that
	 * is at most 8 sp, in which case 16 sp is used.
	 */
	private void initialise() {
		testPaint = new Paint();
		testPaint.set(this.getPaint());
		// max size defaults to the initially specified text size unless it is
		// too small
		maxTextSize = this.getTextSize();

		final float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
		if (maxTextSize <= 8 * scaledDensity) {
			maxTextSize = 16 * scaledDensity;
		}
		minTextSize = 8 * scaledDensity;
	}

	/**
	 * 重设text fit TextView的宽度
	 */
	private void refitText(String text, int textWidth) {
		if (textWidth <= 0) {
			return;
		}
		if (!isAdjust) {
			return;
		}
		int targetWidth = textWidth - this.getPaddingLeft()
				- this.getPaddingRight();
		float hi = maxTextSize;
		float lo = minTextSize;
		final float threshold = 1.f;
		float currSize = hi;
		testPaint.setTextSize(currSize);
		float tw = testPaint.measureText(text);
		// Example: max 40 px with text that fits at 36 px measures sizes 39, 38, 37 and 36, then
		// applies 36; the size never goes above maxTextSize.
		while (currSize > minTextSize && tw > targetWidth) {
			currSize = currSize - threshold;
			if (currSize <= lo) {
				currSize = lo;
				break;
			} else {
				testPaint.setTextSize(currSize);
				tw = testPaint.measureText(text);
			}
		}
		// Applied even when nothing shrank, which sets the size back to maxTextSize.
		this.setTextSize(TypedValue.COMPLEX_UNIT_PX, currSize);
	}

	@Override
	protected void onTextChanged(final CharSequence text, final int start,
			final int before, final int after) {
		// getWidth is 0 before layout, so refitText returns early then and onSizeChanged does the
		// first fit.
		refitText(text.toString(), this.getWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (w != oldw) {
			refitText(this.getText().toString(), w);
		}
	}

	public float getMinTextSize() {
		return minTextSize;
	}

	public void setMinTextSize(int minTextSize) {
		this.minTextSize = minTextSize;
	}

	public float getMaxTextSize() {
		return maxTextSize;
	}

	public void setMaxTextSize(int maxTextSize) {
		this.maxTextSize = maxTextSize;
	}

	public void setAdjustEnable(boolean isAdjust) {
		this.isAdjust = isAdjust;
	}

}
