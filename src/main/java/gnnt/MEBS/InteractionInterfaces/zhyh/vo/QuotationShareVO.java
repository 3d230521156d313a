/*
 * Share settings fixed at construction. Every field is set by the constructor and read only
 * through getters, so an instance does not change afterwards.
 */
package gnnt.MEBS.InteractionInterfaces.zhyh.vo;

/**
 * 行情分享设置
 */
public class QuotationShareVO {
	private boolean showShare;
	private String qqAppID;
	private String weixinAppID;
	private String weiboAppID;
	private String shareURL;
	/** 分享缩略图（drawable 资源id） */
	private int bitmap;
	private String logoURL;

	/**
	 * Argument order matters, because three app ID Strings sit side by side and swapping them
	 * still compiles.
	 */
	public QuotationShareVO(boolean showShare, String qqAppID, String weixinAppID, String weiboAppID, String shareURL,
			int bitmap, String logoURL) {
		this.showShare = showShare;
		this.qqAppID = qqAppID;
		this.weixinAppID = weixinAppID;
		this.weiboAppID = weiboAppID;
		this.shareURL = shareURL;
		this.bitmap = bitmap;
		this.logoURL = logoURL;
	}

	public boolean isShowShare() {
		return showShare;
	}

	public String getQqAppID() {
		return qqAppID;
	}

	public String getWeixinAppID() {
		return weixinAppID;
	}

	public String getWeiboAppID() {
		return weiboAppID;
	}

	public String getShareURL() {
		return shareURL;
	}

	public int getBitmap() {
		return bitmap;
	}

	public String getLogoURL() {
		return logoURL;
	}
}
