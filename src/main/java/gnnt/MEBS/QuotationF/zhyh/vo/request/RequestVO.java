/*
 * Base for outgoing requests: each subclass supplies a protocol byte and writes its body, and the
 * shared sendRequest(Socket) frames them as one message of that byte followed by the body.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.request;

import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

public abstract class RequestVO {
	/**本类用于debug日志的tag标记 */
	protected String tag = getClass().getName();

	public void sendRequest(Socket socket) throws IOException {
		// A null socket sends nothing and returns without error.
		if (socket == null) {
			return;
		}
		DataOutputStream dos_socket = new DataOutputStream(socket
				.getOutputStream());
		// Building the message in memory sends it in one socket write; if the body throws, the
		// error is logged and whatever was written, at least the protocol byte, still goes out in
		// finally.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			dos.writeByte(getProtocolName());
			sendRequest(dos);
		} catch (Exception e) {
			GnntLog.e(tag, e.toString());
		} finally {
			dos.flush();
			dos_socket.write(baos.toByteArray());
			dos_socket.flush();
			baos.close();
			dos.close();
		}
	}

	/**
	 * 将其他信息发送出去时需要将内容写入到输出流中，因为此方法是protected修饰的,则只允许
	 * 继承自RequestVO类的子类来重写此方法来完成具体的信息
	 * 
	 * @param dos
	 * @throws IOException
	 */
	protected abstract void sendRequest(DataOutputStream dos) throws IOException;

	/**
	 * 获取该请求对应的协议号
	 * 
	 * @return
	 */
	public abstract byte getProtocolName();

	protected String delNull(String ver) {
		if (ver == null) {
			ver = "";
		}
		return ver;
	}
}
