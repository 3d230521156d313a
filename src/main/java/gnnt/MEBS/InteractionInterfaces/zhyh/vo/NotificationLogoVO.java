/*
 * Immutable pair of drawable resource ids for a notification's small and large icons, fixed at
 * construction.
 */
package gnnt.MEBS.InteractionInterfaces.zhyh.vo;

/**
 * 通知栏图标（drawable 资源id）
 */
public class NotificationLogoVO {
	private int smallIcon;
	private int largeIcon;

	public NotificationLogoVO(int smallIcon, int largeIcon) {
		this.smallIcon = smallIcon;
		this.largeIcon = largeIcon;
	}

	public int getSmallIcon() {
		return smallIcon;
	}

	public int getLargeIcon() {
		return largeIcon;
	}
}
