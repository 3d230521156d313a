package gnnt.MEBS.IPostRepVOToUI.threadpool;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class ThreadPoolFactory
{
	/**
	 * @param corePoolSize 常驻线程数
	 * @param maximumPoolSize 队列满后最多的线程数
	 * @param maxImmediateThreads 立即执行任务最多的线程数
	 * @param keepAliveTime 空闲线程保留时间
	 * @param workQueue 排队的任务队列
	 */
	public static ThreadPool newDynamicThreadPool( int corePoolSize, int maximumPoolSize, int maxImmediateThreads,
			long keepAliveTime, TimeUnit unit, BlockingQueue< Runnable > workQueue )
	{
		return new ThreadPool( corePoolSize, maximumPoolSize, maxImmediateThreads, keepAliveTime, unit, workQueue );
	}
}
