/*
 * Drains a first-in, first-out request queue that askForData fills from any thread, and writes
 * each request to the service's current socket. Whenever that socket differs from the one used
 * last, a market info request is sent first. A request leaves the queue only after it has been
 * written, so a failed write keeps it at the head. While there is no usable socket, the whole
 * queue is cleared every two seconds.
 */
package gnnt.MEBS.QuotationF.zhyh.service;

import gnnt.MEBS.QuotationF.zhyh.vo.request.MarketInfoRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.RequestVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.io.IOException;
import java.net.Socket;
import java.util.LinkedList;

/**
 * 请求发送线程：按先后顺序发送请求队列中的请求。
 * 每个新连接(包括断线重连)先请求市场信息，各界面收到市场信息后重新请求自己的数据；
 * 连接不上时丢弃已排队的请求，隔一段时间再连接。
 */
public class SendThread extends Thread {
	private static final String TAG = "SendThread";
	/** 连接失败后重连的间隔 */
	private static final int RECONNECT_INTERVAL = 2000;
	/** 没有请求时检查连接的间隔 */
	private static final int WAIT_INTERVAL = 1000;

	private QuotationConnectionService mService;
	private final LinkedList<RequestVO> mRequestList = new LinkedList<RequestVO>();
	private volatile boolean mIsStop = false;
	/** 最后一次发送所用的连接 */
	private Socket mLastSocket;

	public SendThread(QuotationConnectionService service) {
		super("QuotationSendThread");
		mService = service;
	}

	public void askForData(RequestVO request) {
		synchronized (mRequestList) {
			mRequestList.add(request);
			mRequestList.notify();
		}
	}

	public void pleaseStop() {
		mIsStop = true;
		interrupt();
	}

	@Override
	public void run() {
		while (!mIsStop) {
			RequestVO request;
			try {
				synchronized (mRequestList) {
					if (mRequestList.isEmpty()) {
						// Waits at most one second, so the connection is still checked, and a new
						// socket still gets its market info request, when nothing is queued.
						mRequestList.wait(WAIT_INTERVAL);
					}
					// Only peeks here. Removing the request after a successful write keeps it
					// queued if sending throws.
					request = mRequestList.peekFirst();
				}
				Socket socket = mService.getSocket();
				if (mIsStop) {
					break;
				}
				if (socket == null || !socket.isConnected() || socket.isClosed()) {
					// 连接不上：丢弃排队的请求，连接后各界面会重新请求
					synchronized (mRequestList) {
						mRequestList.clear();
					}
					Thread.sleep(RECONNECT_INTERVAL);
					continue;
				}
				try {
					if (socket != mLastSocket) {
						mLastSocket = socket;
						new MarketInfoRequestVO().sendRequest(socket);
					}
					// request is null when the wait timed out on an empty queue; only the market
					// info request may then have been sent.
					if (request != null) {
						request.sendRequest(socket);
						synchronized (mRequestList) {
							mRequestList.remove(request);
						}
					}
				} catch (IOException e) {
					GnntLog.e(TAG, e.toString());
					// 只关闭仍在使用的连接，以免关掉接收线程刚建立的新连接
					synchronized (mService) {
						if (socket == mService.getSocket()) {
							mService.setSocket(null);
						}
					}
				}
			} catch (InterruptedException e) {
				// pleaseStop
			}
		}
		GnntLog.d(TAG, "stopped");
	}
}
