/*
 * Forwards string-to-long, string-to-double and string-to-date conversion to
 * gnnt.MEBS.gnntUtil.tools.StrConvertTool, and adds fmtDate for formatting.
 */
package gnnt.MEBS.RHVListView.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 字符串转换（与 gnnt.MEBS.gnntUtil.tools.StrConvertTool 相同，另有日期格式化）
 */
public class StrConvertTool
{
	public static long strToLong( String str )
	{
		return gnnt.MEBS.gnntUtil.tools.StrConvertTool.strToLong( str );
	}

	public static double strToDouble( String str )
	{
		return gnnt.MEBS.gnntUtil.tools.StrConvertTool.strToDouble( str );
	}

	/** "yyyy-MM-dd" 格式的日期，无法解析时为 null */
	public static Date strToDate( String str )
	{
		return gnnt.MEBS.gnntUtil.tools.StrConvertTool.strToDate( str );
	}

	/** 日期的 "yyyy-MM-dd" 文本 */
	public static String fmtDate( Date date )
	{
		// A new SimpleDateFormat is made on each call because that class keeps mutable state and
		// is not thread-safe. Month and day are zero-padded to two digits.
		return new SimpleDateFormat( "yyyy-MM-dd" ).format( date );
	}
}
