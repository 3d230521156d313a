/*
 * Runs runTry and only logs an Exception; start() runs it on a new thread, while passed as a
 * Runnable it runs on the receiving thread.
 */
package gnnt.MEBS.TransactionManagement.zhyh.interfaces;

import gnnt.MEBS.TransactionManagement.zhyh.util.OutPutStackTrace;
import gnnt.MEBS.gnntUtil.log.GnntLog;

/**
 * 执行 runTry，异常只记录日志；可作线程启动，也可作 Runnable 交给 UI 线程
 */
public abstract class ThreadTry extends Thread {

	public abstract void runTry();

	@Override
	public void run() {
		try {
			runTry();
		} catch (Exception e) {
			GnntLog.e(getClass().getName(), OutPutStackTrace.outPutStackTraceString(e));
		}
	}
}
