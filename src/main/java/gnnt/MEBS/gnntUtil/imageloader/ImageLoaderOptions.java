/*
 * A mutable options object read by GnntImageLoader. Disk caching starts on, the cache path starts
 * at the context's cache directory, and the placeholder starts at 0, meaning none.
 * getDefaultOptions builds a new object on each call, so changing one object does not touch
 * another.
 */
package gnnt.MEBS.gnntUtil.imageloader;

import android.content.Context;

import java.io.File;

/**
 * 图片加载选项：是否缓存到磁盘、缓存目录、加载完成前显示的默认图片
 */
public class ImageLoaderOptions
{
	private boolean mCacheOnDisk = true;
	private String mCachePath;
	private int mDefaultImageRes;

	public ImageLoaderOptions( Context context )
	{
		mCachePath = getCachePath( context );
	}

	/** 默认选项：缓存到磁盘，没有默认图片 */
	public static ImageLoaderOptions getDefaultOptions( Context context )
	{
		return new ImageLoaderOptions( context );
	}

	/** 图片缓存的根目录，以分隔符结尾 */
	public static String getCachePath( Context context )
	{
		// Example: a cache dir of /data/x/cache gives "/data/x/cache/"; File(parent, child) in the
		// loader joins it either way.
		return context.getCacheDir().getPath() + File.separator;
	}

	public boolean isCacheOnDisk()
	{
		return mCacheOnDisk;
	}

	public void setCacheOnDisk( boolean cacheOnDisk )
	{
		mCacheOnDisk = cacheOnDisk;
	}

	public String getCachePath()
	{
		return mCachePath;
	}

	public void setCachePath( String cachePath )
	{
		// Setting null turns off disk caching in load even while isCacheOnDisk is true.
		mCachePath = cachePath;
	}

	public int getDefaultImageRes()
	{
		return mDefaultImageRes;
	}

	public void setDefaultImageRes( int defaultImageRes )
	{
		// 0 means no placeholder; displayImage then clears the view instead.
		mDefaultImageRes = defaultImageRes;
	}
}
