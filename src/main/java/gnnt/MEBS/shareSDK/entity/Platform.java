/*
 * The base for share targets: it stores an app id and requires each subclass to supply a display
 * name.
 */
package gnnt.MEBS.shareSDK.entity;

/**
 * 一个分享平台
 */
public abstract class Platform {
	protected String appId;

	public Platform(String appId) {
		this.appId = appId;
	}

	/** 平台在分享面板上的名称 */
	public abstract String getName();
}
