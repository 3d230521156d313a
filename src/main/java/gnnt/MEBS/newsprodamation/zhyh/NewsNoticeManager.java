/*
 * A lazily created single instance that implements I_News_NoticeInterface. It is built under a
 * class lock after a second null check, so concurrent first calls end with one object.
 */
package gnnt.MEBS.newsprodamation.zhyh;

import gnnt.MEBS.InteractionInterfaces.zhyh.I_News_NoticeInterface;

/**
 * 资讯公告模块对框架提供的接口（框架通过 getNewsNoticeInterfaceDao 取得）
 */
public class NewsNoticeManager implements I_News_NoticeInterface {

	private static NewsNoticeManager mInstance;

	private NewsNoticeManager() {
	}

	public static NewsNoticeManager getInstance() {
		if (mInstance == null) {
			synchronized (NewsNoticeManager.class) {
				if (mInstance == null) {
					mInstance = new NewsNoticeManager();
				}
			}
		}
		return mInstance;
	}
}
