/*
 * A share target named "QQ空间" for type 2 and "QQ" for any other type.
 */
package gnnt.MEBS.shareSDK.entity;

/**
 * QQ分享：type 1为QQ好友，2为QQ空间
 */
public class QQ extends Platform {
	private int type;

	public QQ(String appId, int type) {
		super(appId);
		this.type = type;
	}

	@Override
	public String getName() {
		return type == 2 ? "QQ空间" : "QQ";
	}
}
