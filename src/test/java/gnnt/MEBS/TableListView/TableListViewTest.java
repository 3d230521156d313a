/*
 * Robolectric tests for TableListView. Each test attaches the list, fed by a fixed three-row,
 * six-column adapter, to a 400 px wide frame in a started activity, then sends synthetic touches
 * through dispatchTouchEvent. The first test checks the text and gravity of each row's head, the
 * horizontal scroll range, and that a released drag settles every row on one column start and
 * reports a single scroll stop. The second test checks that a cancelled horizontal drag does not
 * steer the drag that follows it.
 */
package gnnt.MEBS.TableListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import testsupport.Robo;

@RunWith(RobolectricTestRunner.class)
public class TableListViewTest {

	/**
	 * Fixed data, so texts such as "r1c0" and "商品1" can be searched for in the visible output.
	 */
	static class Adapter extends TableBaseAdapter {
		Adapter(Context context) {
			super(context);
		}

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public int getColumnCount() {
			return 6;
		}

		@Override
		public void setColumnText(TextView tv, int row, int column) {
			tv.setText("r" + row + "c" + column);
		}

		@Override
		public String getNameText(int row) {
			return "商品" + row;
		}

		@Override
		public String getIdText(int row) {
			return "ID" + row;
		}

		@Override
		public int getNameColor() {
			return 0xFF000000;
		}

		@Override
		public int getIdColor() {
			return 0xFF888888;
		}
	}

	@Test
	public void rowsShowHeadAndColumnsAndSnapToAColumnAfterAHorizontalDrag() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout root = new FrameLayout(activity);
		activity.setContentView(root);
		TableListView list = new TableListView(activity);
		list.setAdapter(new Adapter(activity));
		// A one-element array lets the anonymous listener count stop events that the test reads
		// after the drag.
		final int[] stops = new int[1];
		list.addOnCustomScrollListener(new TableListView.OnCustomScrollListener() {
			public void onHorizontalScroll(int scrollX) {
			}

			public void onHorizontalScrollStop() {
				stops[0]++;
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int first, int visible, int total) {
			}
		});
		// mdpi: head 100, spacing 5, so columns are (400 - 100 - 25) / 3 = 91 wide, 96 apart
		root.addView(list, new FrameLayout.LayoutParams(400, ViewGroup.LayoutParams.MATCH_PARENT));
		// Runs the queued layout work so the rows exist before they are read.
		shadowOf(Looper.getMainLooper()).idle();

		String texts = Robo.visibleTexts(list);
		assertTrue(texts, texts.contains("商品1\nID1\nr1c0\nr1c1"));
		RowView row = (RowView) list.getChildAt(1);
		// Three of the six columns fit in 400 px, so three hidden columns of 96 px give a range of
		// 288.
		assertEquals(3 * 96, row.getMaxScrollX());
		// the head text sits left and vertically centred
		assertEquals(Gravity.LEFT | Gravity.CENTER_VERTICAL, ((LinearLayout) row.getChildAt(0)).getGravity());
		assertEquals(Gravity.LEFT | Gravity.CENTER_VERTICAL, row.getNameView().getGravity());

		// drag 130px to the left and let go: the columns snap to the next column start, 96
		long t = SystemClock.uptimeMillis();
		// Drags from x 350 to 220, which is 130 px left and lies between column starts 96 and 192,
		// nearer 96; the finger rests at 220 for a second before it lifts.
		touch(list, MotionEvent.ACTION_DOWN, 350, 20, t);
		touch(list, MotionEvent.ACTION_MOVE, 300, 21, t + 500);
		touch(list, MotionEvent.ACTION_MOVE, 220, 21, t + 1000);
		touch(list, MotionEvent.ACTION_MOVE, 220, 21, t + 2000);
		touch(list, MotionEvent.ACTION_UP, 220, 21, t + 2500);
		// the display draws a frame every 16 ms; each draw moves the snap on
		Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
		// 30 frames of 16 ms give the snap about 480 ms to finish.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
			list.draw(canvas);
		}
		// Child 1 of each row is the scrolled column area; all rows must share one offset.
		for (int i = 0; i < list.getChildCount(); i++)
			assertEquals(96, ((RowView) list.getChildAt(i)).getChildAt(1).getScrollX());
		// The drag and its snap together must report exactly one stop.
		assertEquals(1, stops[0]);
	}

	/** A drag that follows a cancelled horizontal drag picks its own direction: a vertical one leaves the columns. */
	@Test
	public void verticalDragAfterACancelledHorizontalDragLeavesTheColumns() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout root = new FrameLayout(activity);
		activity.setContentView(root);
		TableListView list = new TableListView(activity);
		list.setAdapter(new Adapter(activity));
		root.addView(list, new FrameLayout.LayoutParams(400, ViewGroup.LayoutParams.MATCH_PARENT));
		shadowOf(Looper.getMainLooper()).idle();

		long t = SystemClock.uptimeMillis();
		touch(list, MotionEvent.ACTION_DOWN, 350, 20, t);
		touch(list, MotionEvent.ACTION_MOVE, 300, 21, t + 100);
		touch(list, MotionEvent.ACTION_CANCEL, 300, 21, t + 200);
		// Takes whatever offset the cancel left, so the check does not depend on how a cancel
		// settles.
		int scrollX = ((RowView) list.getChildAt(0)).getChildAt(1).getScrollX();
		touch(list, MotionEvent.ACTION_DOWN, 200, 20, t + 1000);
		// Each move goes 30 px left and 80 px down, so the new drag is mostly vertical.
		touch(list, MotionEvent.ACTION_MOVE, 170, 100, t + 1100);
		touch(list, MotionEvent.ACTION_MOVE, 140, 180, t + 1200);
		assertEquals(scrollX, ((RowView) list.getChildAt(0)).getChildAt(1).getScrollX());
	}

	private static void touch(TableListView v, int action, float x, float y, long time) {
		MotionEvent e = MotionEvent.obtain(0, time, action, x, y, 0);
		v.dispatchTouchEvent(e);
		// The event goes back to the pool once dispatchTouchEvent has returned, as the dispatch is
		// synchronous.
		e.recycle();
	}
}
