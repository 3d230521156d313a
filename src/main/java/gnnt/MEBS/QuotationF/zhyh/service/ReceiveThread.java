/*
 * Reads one response at a time from whichever socket the connection service currently holds, and
 * waits a second whenever there is none. Each packet is a protocol byte followed by a body that
 * ResponseVO parses; the result is then passed to the service. On a read error the socket is
 * dropped, but only if the service still holds that same socket, under the service lock that
 * SendThread also uses.
 */
package gnnt.MEBS.QuotationF.zhyh.service;

import gnnt.MEBS.QuotationF.zhyh.vo.response.ResponseVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * 应答接收线程：从连接中读出协议号和包体，交给服务处理和分发。
 * 读超时、连接断开或收到不认识的协议时关闭连接，下次取连接时重连。
 */
public class ReceiveThread extends Thread {
	private static final String TAG = "ReceiveThread";
	/** 没有连接时等待的间隔 */
	private static final int WAIT_INTERVAL = 1000;

	private QuotationConnectionService mService;
	private volatile boolean mIsStop = false;
	/** 正在读取的连接 */
	private volatile Socket mCurSocket;

	public ReceiveThread(QuotationConnectionService service) {
		super("QuotationReceiveThread");
		mService = service;
	}

	/** 停止接收并关闭正在读取的连接 */
	public void pleaseStop() {
		mIsStop = true;
		interrupt();
		// Closing the socket being read wakes a blocked readByte, which the interrupt alone does
		// not do.
		Socket socket = mCurSocket;
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	@Override
	public void run() {
		DataInputStream dis = null;
		while (!mIsStop) {
			Socket socket = mService.getSocket();
			if (mIsStop) {
				break;
			}
			if (socket == null || !socket.isConnected() || socket.isClosed()) {
				try {
					Thread.sleep(WAIT_INTERVAL);
				} catch (InterruptedException e) {
				}
				continue;
			}
			try {
				// The reader is rebuilt only when the service hands out a different socket, so
				// bytes already buffered from the current stream are kept between packets.
				if (socket != mCurSocket) {
					mCurSocket = socket;
					dis = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
				}
				byte protocolName = dis.readByte();
				ResponseVO vo = ResponseVO.getResponseVO(protocolName, dis);
				if (vo == null) {
					// 不认识的协议无法跳过包体，数据已错位
					throw new IOException("unknown protocol " + protocolName);
				}
				mService.handleReceiveResponse(vo);
			} catch (IOException e) {
				// An exception caused by pleaseStop closing the socket ends the loop instead of
				// being logged as a failure.
				if (mIsStop) {
					break;
				}
				GnntLog.e(TAG, e.toString());
				synchronized (mService) {
					if (socket == mService.getSocket()) {
						mService.setSocket(null);
					}
				}
			}
		}
		GnntLog.d(TAG, "stopped");
	}
}
