package gnnt.MEBS.newsprodamation.zhyh;

/**
 * 资讯公告模块内存数据
 */
public class NPMemoryData {

	private static NPMemoryData mInstance;

	/** 文件服务地址（市场logo等的前缀） */
	private String fileServiceURL;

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

	public String getFileServiceURL() {
		return fileServiceURL;
	}
}
