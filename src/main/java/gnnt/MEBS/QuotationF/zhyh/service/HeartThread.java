/*
 * Every 20 seconds, queues a heartbeat request on the connection service until stopped. pleaseStop
 * sets the flag and interrupts the sleep, so the loop ends without sending one more heartbeat. The
 * first heartbeat goes out only after a full interval.
 */
package gnnt.MEBS.QuotationF.zhyh.service;

import gnnt.MEBS.QuotationF.zhyh.vo.request.HeartRequestVO;

/**
 * 心跳线程：定时发送心跳，使连接在读超时(60秒)内总有数据
 */
public class HeartThread extends Thread {
	/** 心跳间隔 */
	private static final int HEART_INTERVAL = 20 * 1000;

	private QuotationConnectionService mService;
	private volatile boolean mIsStop = false;

	public HeartThread(QuotationConnectionService service) {
		super("QuotationHeartThread");
		mService = service;
	}

	public void pleaseStop() {
		mIsStop = true;
		interrupt();
	}

	@Override
	public void run() {
		while (!mIsStop) {
			try {
				Thread.sleep(HEART_INTERVAL);
			} catch (InterruptedException e) {
				break;
			}
			mService.askForData(new HeartRequestVO());
		}
	}
}
