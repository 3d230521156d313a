/*
 * Scales a pixel length from a 1920-pixel-tall design to the current screen's height.
 */
package gnnt.MEBS.AutoLayout.utils;

import android.content.res.Resources;

/**
 * 按屏幕尺寸缩放设计稿上的像素值
 */
public class AutoUtils
{
	/** 设计稿高度（像素） */
	private static final int DESIGN_HEIGHT = 1920;

	/** 设计稿高度上的 designPx 在本屏幕上的像素数 */
	public static int getPercentHeightSize( int designPx )
	{
		int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
		// Multiplies in long before dividing, so large products don't overflow int; e.g. 960 on a
		// 1280-pixel-high screen gives 960 * 1280 / 1920 = 640.
		return (int) ( (long) designPx * screenHeight / DESIGN_HEIGHT );
	}
}
