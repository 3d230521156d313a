/*
 * A lazily created single instance, built under a class lock after a second null check, that
 * forwards the file service address query to the framework's MemoryData.
 */
package gnnt.MEBS.newsprodamation.zhyh;

import gnnt.MEBS.FrameWork.zhyh.MemoryData;

/**
 * 资讯公告模块内存数据
 */
public class NPMemoryData {

	private static NPMemoryData mInstance;

	private NPMemoryData() {
	}

	public static NPMemoryData getInstance() {
		if (mInstance == null) {
			synchronized (NPMemoryData.class) {
				if (mInstance == null) {
					mInstance = new NPMemoryData();
				}
			}
		}
		return mInstance;
	}

	/**
	 * 文件服务地址（市场logo等的前缀），即框架从行情服务器信息中取得的平台文件服务地址
	 */
	public String getFileServiceURL() {
		return MemoryData.getInstance().getZyhFileServiceURL();
	}
}
