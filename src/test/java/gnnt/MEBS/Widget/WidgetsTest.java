/*
 * Exercises four custom widgets inside a Robolectric activity whose content is one vertical
 * LinearLayout, with native graphics so drawn pixels can be read back. Each test builds a widget
 * and adds it through show(), which also idles the main looper so measure and layout have run. It
 * then drives the widget through setters, focus changes or synthetic touches from touch(). Drawing
 * checks render the laid-out view onto a white bitmap with draw() and count pure black pixels down
 * one column with blackInColumn(), so a vertical cursor line shows up as a high count.
 */
package gnnt.MEBS.Widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {

	private Activity activity;
	private LinearLayout root;

	@Before
	public void setUp() {
		// setup() takes the activity through create, start and resume, so the window exists and
		// views added later get laid out.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		activity.setContentView(root);
	}

	private void show(View v, int width, int height) {
		root.addView(v, new LinearLayout.LayoutParams(width, height));
		// Idling runs the posted layout pass; without it getWidth() and getHeight() would still be
		// 0 when a test reads or draws the view.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void touch(View v, int action, float x, float y, long time) {
		// Down time and meta state are 0; the event time is what the view sees as the touch's
		// time, so callers space their times to control speed.
		MotionEvent e = MotionEvent.obtain(0, time, action, x, y, 0);
		v.dispatchTouchEvent(e);
		// Returns the event to the pool once dispatched; it must not be used after this.
		e.recycle();
	}

	@Test
	public void adjustSizeTextViewShrinksLongTextAndGrowsBack() {
		AdjustSizeTextView tv = new AdjustSizeTextView(activity);
		tv.setMaxTextSize(20);
		show(tv, 100, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Thirty digits cannot fit in 100px at size 20, so the view must lower its text size; a
		// single digit fits, so the size must go back to the maximum of 20.
		tv.setText("123456789012345678901234567890");
		assertTrue(tv.getTextSize() < 20);
		tv.setText("1");
		assertEquals(20f, tv.getTextSize(), 0f);
	}

	@Test
	public void clearButtonShowsWhileTextFocusAndEnabledAndClears() {
		// The editId attribute tells the layout which child is its field, here android.R.id.edit,
		// which is set on the EditText below.
		AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(gnnt.MEBS.gnntview.R.attr.editId, "@android:id/edit").build();
		ClearableEditTextLayout layout = new ClearableEditTextLayout(activity, attrs);
		EditText et = new EditText(activity);
		et.setId(android.R.id.edit);
		layout.addView(et, new FrameLayout.LayoutParams(-1, -2));
		layout.onFinishInflate(); // as the inflater does after adding the XML children
		EditText other = new EditText(activity);
		// A second focusable field, so focus can later be moved away from et.
		root.addView(other);
		show(layout, -1, -2);
		// Index 1 is the clear button the layout holds after the EditText at index 0.
		View clear = layout.getChildAt(1);

		et.setText("abc");
		// Text alone is not enough: the field has no focus yet.
		assertEquals(View.INVISIBLE, clear.getVisibility());
		et.requestFocus();
		assertEquals(View.VISIBLE, clear.getVisibility());
		et.setEnabled(false);
		et.setText("abcd");
		assertEquals(View.INVISIBLE, clear.getVisibility());
		et.setEnabled(true);
		et.requestFocus(); // a disabled field loses its focus
		assertEquals(View.VISIBLE, clear.getVisibility());
		et.setText("abcde");
		assertEquals(View.VISIBLE, clear.getVisibility());
		// Clicking empties the field, and empty text hides the button again even though focus and
		// enabled state are unchanged.
		clear.performClick();
		assertEquals("", et.getText().toString());
		assertEquals(View.INVISIBLE, clear.getVisibility());
		et.setText("x");
		other.requestFocus();
		assertEquals(View.INVISIBLE, clear.getVisibility());
	}

	@Test
	public void quotationViewDrawsBarsAndCursorWhileTouched() {
		QuotationView qv = new QuotationView(activity);
		List<QuotationView.Quotation> list = new ArrayList<QuotationView.Quotation>();
		for (int i = 0; i < 5; i++) {
			QuotationView.Quotation q = new QuotationView.Quotation();
			q.setDate("01-0" + (i + 1));
			q.setPrice(10 + i * 0.1);
			q.setQuantity(100 * (i + 1));
			list.add(q);
		}
		qv.setQuotationList(list);
		show(qv, 340, ViewGroup.LayoutParams.WRAP_CONTENT);
		// mdpi: chart area x 40..300, y 30..190; five columns of 52, column 2 centred at x 170
		int bar = draw(qv).getPixel(40 + 26 + 52 * 4, 185);
		// The pixel read above sits at x = 40 + 26 + 52 * 4 = 274, the centre of the fifth column,
		// and y = 185, just above the chart bottom at 190; the fifth column's bar must cover it in
		// a strong red.
		assertTrue(Color.red(bar) > 200 && Color.green(bar) < 160);
		// Before any touch, column 170 has fewer than 20 pure black pixels, so no cursor line is
		// drawn.
		assertTrue(blackInColumn(draw(qv), 170) < 20);

		long t = SystemClock.uptimeMillis();
		touch(qv, MotionEvent.ACTION_DOWN, 170, 100, t);
		Bitmap b = draw(qv);
		// More than 140 black pixels out of the 159 rows scanned means a near full-height cursor
		// line at the touched x.
		assertTrue(blackInColumn(b, 170) > 140);
		int window = b.getPixel(190, 110); // the cursor window right of the line
		// Red equal to blue and below 160 rules out the white background at that point.
		assertTrue(Color.red(window) < 160 && Color.red(window) == Color.blue(window));

		touch(qv, MotionEvent.ACTION_UP, 170, 100, t + 100);
		// Lifting the finger must remove the line again.
		assertTrue(blackInColumn(draw(qv), 170) < 20);
	}

	private static Bitmap draw(View v) {
		// The bitmap takes the laid-out size, so the view must have been shown first; a zero width
		// or height would make createBitmap throw.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		// White first, so any pixel the view leaves unpainted reads as white rather than
		// transparent.
		c.drawColor(Color.WHITE);
		v.draw(c);
		return b;
	}

	private static int blackInColumn(Bitmap b, int x) {
		int n = 0;
		// Rows 31 to 189 lie inside the chart area, 159 pixels; only exact opaque black counts, so
		// blended edge pixels are ignored.
		for (int y = 31; y < 190; y++)
			if (b.getPixel(x, y) == Color.BLACK)
				n++;
		return n;
	}

	@Test
	public void stringPickerSelectsAndSnapsAfterDrag() {
		StringPicker picker = new StringPicker(activity);
		final List<Integer> selected = new ArrayList<Integer>();
		picker.setOnSelectChangedListener(new StringPicker.OnSelectChangedListener() {
			@Override
			public void onSelectChanged(int selectionPosition) {
				selected.add(selectionPosition);
			}
		});
		String[] months = new String[12];
		for (int i = 0; i < 12; i++)
			months[i] = (i + 1) + "月";
		// Twelve month labels, with index 2 selected at start.
		picker.setDisplayString(months, 2);
		show(picker, -1, -2);
		assertEquals(2, picker.getSelectionPosition());
		assertEquals(200, picker.getHeight()); // five rows of 40dp

		// drag two rows (80px) up, slowly, and let go: the picker snaps to row 4
		long t = SystemClock.uptimeMillis();
		touch(picker, MotionEvent.ACTION_DOWN, 50, 150, t);
		touch(picker, MotionEvent.ACTION_MOVE, 50, 110, t + 400);
		touch(picker, MotionEvent.ACTION_MOVE, 50, 70, t + 800);
		// The last move repeats y 70 some 800 ms later, so the speed at release is near zero and
		// only the snap, not a fling, decides the final row.
		touch(picker, MotionEvent.ACTION_MOVE, 50, 70, t + 1600);
		touch(picker, MotionEvent.ACTION_UP, 50, 70, t + 2400);
		assertEquals(4, picker.getSelectionPosition());
		// The listener's last call must report the same row the picker settled on.
		assertEquals(Integer.valueOf(4), selected.get(selected.size() - 1));

		// strings that come after the first layout, as when data loads, are measured and centred
		StringPicker late = new StringPicker(activity);
		show(late, -1, -2);
		late.setDisplayString(months, 2);
		// Idling lets any layout requested by setDisplayString run before the size and scroll are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(200, late.getHeight());
		assertEquals(0, late.getScrollY()); // row 2 of 40px rows on the centre line at 100px
	}
}
