/*
 * Keeps one lazily created thread pool in a static field shared by every caller of addTask, which
 * shows the task's progress dialog and then queues the task. The service does no binding and asks
 * to be restarted if killed. When it is destroyed it shuts the pool down and clears the field, so
 * the next addTask builds a new pool.
 */
package gnnt.MEBS.FrameWork.zhyh.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import gnnt.MEBS.IPostRepVOToUI.task.Task;
import gnnt.MEBS.IPostRepVOToUI.threadpool.ThreadPool;
import gnnt.MEBS.IPostRepVOToUI.threadpool.ThreadPoolFactory;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 框架的后台服务：运行期间表示程序在运行，并在线程池中执行框架的通讯任务
 */
public class MainService extends Service {
	/**
	 * Guarded by the class lock: getThreadPool and onDestroy both synchronize on
	 * MainService.class, so creation and shutdown cannot interleave.
	 */
	private static ThreadPool threadPool;

	private static synchronized ThreadPool getThreadPool() {
		if (threadPool == null) {
			// The bounded queue holds at most 100 waiting runnables.
			threadPool = ThreadPoolFactory.newDynamicThreadPool(2, 4, 10, 1L, TimeUnit.MINUTES,
					new ArrayBlockingQueue<Runnable>(100));
		}
		return threadPool;
	}

	/**
	 * 在 UI 线程调用：显示等待框后把任务放入线程池
	 */
	public static void addTask(Task task) {
		if (task == null) {
			return;
		}
		// The dialog is shown before the task is queued, so this runs on the caller's thread;
		// ZYHCommunicateTask dismisses it when its run finishes.
		task.showProgressDialog();
		getThreadPool().addTask(task);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks Android to recreate the service after the system kills it.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Uses the same lock as getThreadPool, so a concurrent addTask either uses the old pool
		// before exit or creates a new one afterwards.
		synchronized (MainService.class) {
			if (threadPool != null) {
				threadPool.exit();
				threadPool = null;
			}
		}
		super.onDestroy();
	}
}
