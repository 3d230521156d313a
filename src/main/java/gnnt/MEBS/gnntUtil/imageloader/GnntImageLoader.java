/*
 * A single loader runs a three-thread pool, a main-thread Handler and an in-memory LRU cache.
 * displayImage tags the view with its URL and shows a memory hit at once; otherwise it shows the
 * placeholder and queues load. load tries a disk file named from the URL, then downloads over
 * HTTP, decodes, and writes the file. The bitmap then goes into the memory cache and is posted to
 * the main thread, where it is shown only if the view still carries that URL.
 */
package gnnt.MEBS.gnntUtil.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载网络图片：先显示默认图片，后台从磁盘缓存或网络取得后显示（列表复用的 ImageView 只显示最后一次请求的图片）
 */
public class GnntImageLoader
{
	private static final String TAG = "GnntImageLoader";

	private static final GnntImageLoader INSTANCE = new GnntImageLoader();

	/**
	 * Milliseconds, used for both the connect and the read timeout.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * At most three loads run at once; further requests wait in the executor queue.
	 */
	private final ExecutorService mExecutor = Executors.newFixedThreadPool( 3 );
	private final Handler mHandler = new Handler( Looper.getMainLooper() );
	/**
	 * LruCache counts each entry as 1 by default, so this keeps 64 bitmaps whatever their pixel
	 * size.
	 */
	private final LruCache< String, Bitmap > mMemoryCache = new LruCache< String, Bitmap >( 64 );

	private GnntImageLoader()
	{
	}

	public static GnntImageLoader getInstance()
	{
		return INSTANCE;
	}

	public void displayImage( final ImageView imageView, final String url, final ImageLoaderOptions options )
	{
		// Set before any early return, even for a null URL, so an older load still running for a
		// reused view fails the tag check.
		imageView.setTag( url );
		// A null URL skips the lookup because LruCache rejects null keys.
		Bitmap cached = url == null ? null : mMemoryCache.get( url );
		if( cached != null )
		{
			imageView.setImageBitmap( cached );
			return;
		}
		// A resource of 0 means no placeholder; clearing the view keeps a reused view from showing
		// its old picture.
		if( options.getDefaultImageRes() != 0 )
			imageView.setImageResource( options.getDefaultImageRes() );
		else
			imageView.setImageDrawable( null );
		if( url == null )
			return;
		mExecutor.execute( new Runnable()
		{
			@Override
			public void run()
			{
				final Bitmap bitmap = load( url, options );
				// Failures are not cached, so the next display of the same URL tries again.
				if( bitmap == null )
					return;
				mMemoryCache.put( url, bitmap );
				// Views may only be changed on the main thread, hence the post to the main-looper
				// Handler.
				mHandler.post( new Runnable()
				{
					@Override
					public void run()
					{
						// If the view was reused for another URL meanwhile, this bitmap is not
						// shown but stays in the memory cache.
						if( url.equals( imageView.getTag() ) )
							imageView.setImageBitmap( bitmap );
					}
				} );
			}
		} );
	}

	private Bitmap load( String url, ImageLoaderOptions options )
	{
		File cacheFile = null;
		try
		{
			if( options.isCacheOnDisk() && options.getCachePath() != null )
			{
				// The name is the URL's hashCode in hex, "_" and the URL's length, so two URLs
				// share a file only if both match.
				cacheFile = new File( options.getCachePath(), Integer.toHexString( url.hashCode() ) + "_" + url.length() );
				if( cacheFile.exists() )
				{
					// A file that does not decode falls through to a fresh download, which then
					// overwrites it.
					Bitmap bitmap = BitmapFactory.decodeFile( cacheFile.getPath() );
					if( bitmap != null )
						return bitmap;
				}
			}
			HttpURLConnection conn = (HttpURLConnection) new URL( url ).openConnection();
			conn.setConnectTimeout( TIMEOUT );
			conn.setReadTimeout( TIMEOUT );
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try
			{
				// A non-200 reply gives null; the finally block still disconnects.
				if( conn.getResponseCode() != HttpURLConnection.HTTP_OK )
					return null;
				InputStream is = conn.getInputStream();
				byte[] buffer = new byte[8192];
				int n;
				// read returns -1 at end of stream, which ends the loop.
				while( ( n = is.read( buffer ) ) > 0 )
					bytes.write( buffer, 0, n );
				is.close();
			}
			finally
			{
				conn.disconnect();
			}
			byte[] data = bytes.toByteArray();
			Bitmap bitmap = BitmapFactory.decodeByteArray( data, 0, data.length );
			// The file is written only after the bytes decode, so an undecodable reply is never
			// cached on disk.
			if( bitmap != null && cacheFile != null )
			{
				// Creates the cache directory if it does not exist yet.
				cacheFile.getParentFile().mkdirs();
				FileOutputStream os = new FileOutputStream( cacheFile );
				try
				{
					os.write( data );
				}
				finally
				{
					os.close();
				}
			}
			return bitmap;
		}
		catch( Exception e )
		{
			// Any failure (bad URL, network, file) is logged with the URL and returns null, so the
			// view keeps its placeholder.
			GnntLog.w( TAG, url + " " + e );
			return null;
		}
	}
}
