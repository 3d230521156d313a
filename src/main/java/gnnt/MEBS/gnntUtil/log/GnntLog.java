/*
 * Static wrappers over android.util.Log that replace a null message with the text "null" before
 * logging, so callers can pass e.getMessage() directly.
 */
package gnnt.MEBS.gnntUtil.log;

import android.util.Log;

/**
 * 日志：msg 可以为 null（常传 e.getMessage()），android.util.Log 不接受 null。
 */
public class GnntLog
{
	private static String text( String msg )
	{
		return msg == null ? "null" : msg;
	}

	public static void d( String tag, String msg )
	{
		Log.d( tag, text( msg ) );
	}

	public static void i( String tag, String msg )
	{
		Log.i( tag, text( msg ) );
	}

	public static void w( String tag, String msg )
	{
		Log.w( tag, text( msg ) );
	}

	public static void e( String tag, String msg )
	{
		Log.e( tag, text( msg ) );
	}
}
