/*
 * Shows the image at a URL in an ImageView through the shared GnntImageLoader, with default
 * options: disk cache under the app cache directory and no placeholder.
 */
package gnnt.MEBS.TransactionManagement.zhyh.util;

import android.content.Context;
import android.widget.ImageView;

import gnnt.MEBS.gnntUtil.imageloader.GnntImageLoader;
import gnnt.MEBS.gnntUtil.imageloader.ImageLoaderOptions;

/**
 * 按网址显示图片
 */
public class ImageLoaderUtil {

	public static void displayImage(Context context, ImageView imageView, String url) {
		GnntImageLoader.getInstance().displayImage(imageView, url, ImageLoaderOptions.getDefaultOptions(context));
	}
}
