/*
 * Fetches a file over HTTP with a disk cache in front. getCacheHistoryFileByUrl maps the address
 * to a path under KLineHistory in the app's cache directory, falling back to its external files
 * directory. getNetWorkCacheFileInputStream returns that file when it exists. Otherwise it
 * downloads the whole body into memory, writes it to the cache path and returns it as a stream.
 * deleteFile removes a file or a whole directory tree.
 */
package gnnt.MEBS.gnntUtil.tools;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络文件（K 线历史文件）的下载与缓存
 */
public class NetWorkFile
{
	/** 服务端出错时抛出的异常信息 */
	public static final String SERVER_ERROR = "10086";

	private static final String HISTORY_DIRECTORY = "/KLineHistory";

	private static final int TIMEOUT = 30000;

	/** 删除文件或整个目录，全部删除成功时为 true */
	public static boolean deleteFile( File file )
	{
		boolean ok = true;
		File[] children = file.listFiles();
		if( children != null )
		{
			for( File child : children )
				ok &= deleteFile( child );
		}
		// Children go first because a directory must be empty before delete can succeed, and any
		// single failure makes the result false.
		return file.delete() && ok;
	}

	/**
	 * 网络文件对应的缓存文件（缓存目录下 KLineHistory 中按地址的路径存放）；没有缓存目录时为 null
	 */
	public static File getCacheHistoryFileByUrl( Context context, String url )
	{
		String dir = Path.getCacheStorageDirectory( context );
		if( dir == null )
			dir = Path.getExternalStorageDirectory( context );
		if( dir == null )
			return null;
		String path;
		try
		{
			// Host and query are dropped, so only the path part of the address decides the cache
			// file.
			path = new URL( url ).getPath();
		}
		catch( Exception e )
		{
			// For an address that cannot be parsed, each character other than a letter, digit,
			// dot, underscore, slash or hyphen becomes an underscore.
			path = "/" + url.replaceAll( "[^0-9A-Za-z._/-]", "_" );
		}
		return new File( dir + HISTORY_DIRECTORY + path );
	}

	/**
	 * 网络文件的输入流：有缓存时读缓存，否则下载到缓存后读取。
	 * 文件不存在时抛出 FileNotFoundException，服务端出错时抛出信息为 "10086" 的异常。
	 */
	public static InputStream getNetWorkCacheFileInputStream( Context context, String url ) throws Exception
	{
		File cacheFile = getCacheHistoryFileByUrl( context, url );
		if( cacheFile != null && cacheFile.exists() )
			return new FileInputStream( cacheFile );

		HttpURLConnection conn = (HttpURLConnection) new URL( url ).openConnection();
		try
		{
			conn.setConnectTimeout( TIMEOUT );
			conn.setReadTimeout( TIMEOUT );
			int code = conn.getResponseCode();
			if( code == HttpURLConnection.HTTP_NOT_FOUND )
				throw new FileNotFoundException( url );
			if( code != HttpURLConnection.HTTP_OK )
				throw new Exception( SERVER_ERROR );

			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			InputStream is = conn.getInputStream();
			try
			{
				byte[] buffer = new byte[8192];
				int n;
				while( ( n = is.read( buffer ) ) > 0 )
					bytes.write( buffer, 0, n );
			}
			finally
			{
				is.close();
			}
			// The result of mkdirs is ignored and isDirectory decides instead, so if the directory
			// cannot be made, the downloaded bytes are still returned, only uncached.
			if( cacheFile != null )
				cacheFile.getParentFile().mkdirs();
			if( cacheFile != null && cacheFile.getParentFile().isDirectory() )
			{
				OutputStream os = new FileOutputStream( cacheFile );
				try
				{
					bytes.writeTo( os );
				}
				finally
				{
					os.close();
				}
			}
			// The stream is built from the bytes in memory, so it stays readable after the finally
			// block disconnects.
			return new ByteArrayInputStream( bytes.toByteArray() );
		}
		finally
		{
			conn.disconnect();
		}
	}
}
