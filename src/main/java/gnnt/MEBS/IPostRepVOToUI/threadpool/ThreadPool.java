/*
 * Runs Tasks on two executors. Ordinary tasks go through the supplied work queue, and
 * needExecuteImmediate tasks are handed straight to a thread through a SynchronousQueue. Both
 * executors share a rejection handler, so neither saturation nor shutdown surfaces as an exception
 * from addTask.
 */
package gnnt.MEBS.IPostRepVOToUI.threadpool;

import gnnt.MEBS.IPostRepVOToUI.task.Task;
import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 任务线程池：普通任务排队执行，needExecuteImmediate 的任务不排队；
 * 队列和线程都满时任务在新线程执行，不向调用者抛异常。
 */
public class ThreadPool
{
	private static final String TAG = "ThreadPool";

	private final ThreadPoolExecutor mExecutor;
	private final ThreadPoolExecutor mImmediateExecutor;

	/** 满时在新线程执行；线程池已退出时丢弃 */
	private static final RejectedExecutionHandler RUN_ON_NEW_THREAD = new RejectedExecutionHandler()
	{
		@Override
		public void rejectedExecution( Runnable r, ThreadPoolExecutor executor )
		{
			if( !executor.isShutdown() )
				new Thread( r ).start();
		}
	};

	ThreadPool( int corePoolSize, int maximumPoolSize, int maxImmediateThreads, long keepAliveTime, TimeUnit unit,
			BlockingQueue< Runnable > workQueue )
	{
		mExecutor = new ThreadPoolExecutor( corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, RUN_ON_NEW_THREAD );
		// With zero core threads and no queue, each immediate task needs an idle or new thread.
		// Beyond maxImmediateThreads, the task runs on an extra unpooled Thread.
		mImmediateExecutor = new ThreadPoolExecutor( 0, maxImmediateThreads, keepAliveTime, unit, new SynchronousQueue< Runnable >(),
				RUN_ON_NEW_THREAD );
	}

	public void addTask( Task task )
	{
		GnntLog.d( TAG, task.info() );
		if( task.needExecuteImmediate() )
			mImmediateExecutor.execute( task );
		else
			mExecutor.execute( task );
	}

	/** 退出：不再接受任务，中断执行中的任务 */
	public void exit()
	{
		// shutdownNow interrupts running tasks and discards queued ones without running them.
		mExecutor.shutdownNow();
		mImmediateExecutor.shutdownNow();
	}
}
