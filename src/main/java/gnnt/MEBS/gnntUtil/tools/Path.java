/*
 * Returns storage directory paths as strings: the shared external storage root with a trailing
 * slash, and the app's own external files and cache directories, each null when Android gives
 * none.
 */
package gnnt.MEBS.gnntUtil.tools;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 存储目录
 */
public class Path
{
	/** 外部存储根目录，以 "/" 结尾 */
	public static String getExternalStorageDirectory()
	{
		return Environment.getExternalStorageDirectory().getPath() + "/";
	}

	/** 本应用的外部存储目录；没有外部存储时为 null */
	public static String getExternalStorageDirectory( Context context )
	{
		File dir = context.getExternalFilesDir( null );
		return dir == null ? null : dir.getPath();
	}

	/** 本应用的缓存目录；没有时为 null */
	public static String getCacheStorageDirectory( Context context )
	{
		File dir = context.getCacheDir();
		return dir == null ? null : dir.getPath();
	}
}
