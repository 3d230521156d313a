/*
 * A share target whose name is always "微博", whatever its app id.
 */
package gnnt.MEBS.shareSDK.entity;

/**
 * 微博分享
 */
public class WeiBo extends Platform {

	public WeiBo(String appId) {
		super(appId);
	}

	@Override
	public String getName() {
		return "微博";
	}
}
