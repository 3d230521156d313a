/*
 * A share target named "朋友圈" for type 1 and "微信" for any other type, including 0 and unknown
 * values.
 */
package gnnt.MEBS.shareSDK.entity;

/**
 * 微信分享：type 0为好友，1为朋友圈
 */
public class WeiXin extends Platform {
	private int type;

	public WeiXin(String appId, int type) {
		super(appId);
		this.type = type;
	}

	@Override
	public String getName() {
		return type == 1 ? "朋友圈" : "微信";
	}
}
