/*
 * Checks ThreadPool and PostRepVOToUIHandler together. ReplyTask behaves like a communicate task:
 * it sleeps on a worker, dismisses its progress dialog and posts a reply through IPostRepVOToUI to
 * the handler. The handler's listener records whether it ran on the main looper. A pool with one
 * thread and a one-slot queue receives five tasks so that some find it full, and the test waits
 * until all five replies have arrived.
 */
package gnnt.MEBS.IPostRepVOToUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.IPostRepVOToUI;
import gnnt.MEBS.IPostRepVOToUI.postUI.PostRepVOToUIHandler;
import gnnt.MEBS.IPostRepVOToUI.task.Task;
import gnnt.MEBS.IPostRepVOToUI.threadpool.ThreadPool;
import gnnt.MEBS.IPostRepVOToUI.threadpool.ThreadPoolFactory;
import testsupport.Robo;

@RunWith(RobolectricTestRunner.class)
public class ThreadPoolTest {

	/**
	 * An empty reply type, enough to carry a reply through the handler.
	 */
	static class Rep extends RepVO {
	}

	/** Works like the modules' CommunicateTask: reply on a worker thread, dialog dismissed, reply posted. */
	static class ReplyTask extends Task {
		/**
		 * Returned by needExecuteImmediate; in the test only the fifth task sets it.
		 */
		final boolean immediate;
		/**
		 * Records the dialog the task saw when it ran, so the test can tell which tasks had one.
		 */
		Dialog shown;

		ReplyTask(IPostRepVOToUI ui, boolean immediate) {
			super(ui);
			this.immediate = immediate;
		}

		@Override
		public boolean needExecuteImmediate() {
			return immediate;
		}

		@Override
		public String info() {
			return "reply task";
		}

		@Override
		public void run() {
			try {
				// The sleep keeps the single worker busy so later tasks queue or overflow; an
				// interrupt ends the task without posting a reply.
				Thread.sleep(200);
			} catch (InterruptedException e) {
				return;
			}
			// dialog is inherited from Task; the test expects it set for the default dialog type
			// and null for type 2.
			shown = dialog;
			if (dialog != null)
				dialog.dismiss();
			postRepVOToUI.postRepVOToUI(new Rep());
		}
	}

	/** Replies reach the listener on the main thread, even past a full queue; type 0 shows a dialog, type 2 none. */
	@Test
	public void repliesReachListenerOnMainThread() {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final PostRepVOToUIHandler handler = new PostRepVOToUIHandler();
		final List<Boolean> onMain = new ArrayList<Boolean>();
		// Five true entries mean every reply, including those from tasks that found the pool full,
		// was handed to the main thread.
		handler.setOnReceiveRepVOListener(repVO -> onMain.add(Looper.myLooper() == Looper.getMainLooper()));
		IPostRepVOToUI ui = new IPostRepVOToUI() {
			@Override
			public void postRepVOToUI(RepVO repVO) {
				handler.postRepVOToUI(repVO);
			}

			@Override
			public Activity getActivity() {
				return activity;
			}
		};

		// one thread and a queue of one: the third and fourth tasks find the pool full
		ThreadPool pool = ThreadPoolFactory.newDynamicThreadPool(1, 1, 1, 1, TimeUnit.SECONDS,
				new ArrayBlockingQueue<Runnable>(1));
		List<ReplyTask> tasks = new ArrayList<ReplyTask>();
		for (int i = 0; i < 5; i++) {
			// Index 4 is the immediate task; index 0 keeps the default dialog type, and indexes 1
			// to 4 use type 2.
			ReplyTask task = new ReplyTask(ui, i == 4);
			if (i > 0)
				task.setDialogType(2);
			task.showProgressDialog();
			pool.addTask(task);
			tasks.add(task);
		}
		// Only task 0 shows a dialog, so the latest dialog is its progress dialog.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		assertTrue(Robo.waitUntil(() -> onMain.size() == 5));
		for (Boolean b : onMain)
			assertTrue(b);
		// Task 0 saw this dialog when it ran and dismissed it, so it is no longer showing.
		assertEquals(progress, tasks.get(0).shown);
		assertFalse(progress.isShowing());
		assertNull(tasks.get(1).shown);
		pool.exit();
	}
}
