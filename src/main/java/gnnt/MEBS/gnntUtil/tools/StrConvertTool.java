/*
 * Converts text to numbers and dates and formats numbers to fixed decimals or 万/亿 abbreviations.
 * The numeric parsers trim the text and catch the exceptions that null or bad text throws, then
 * fall back to 0 or a default.
 */
package gnnt.MEBS.gnntUtil.tools;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 字符串与数值、日期的转换；null、空白或无法解析的输入得 0（或给定的默认值）
 */
public class StrConvertTool
{
	private static final double TEN_THOUSAND = 10000d;
	private static final double HUNDRED_MILLION = 100000000d;

	public static long strToLong( String str )
	{
		try
		{
			// "12.9" fails here and is retried through strToDouble, then truncated to 12; null or
			// junk text ends as 0.
			return Long.parseLong( str.trim() );
		}
		catch( Exception e )
		{
			// 带小数的文本取整数部分
			return (long) strToDouble( str );
		}
	}

	public static int strToInt( String str )
	{
		return strToInt( str, 0 );
	}

	public static int strToInt( String str, int defaultValue )
	{
		try
		{
			return Integer.parseInt( str.trim() );
		}
		catch( Exception e )
		{
			try
			{
				// The decimal retry truncates toward zero, so "-3.7" gives -3, and "1e10" is
				// clamped by the cast to Integer.MAX_VALUE.
				return (int) Double.parseDouble( str.trim() );
			}
			catch( Exception e1 )
			{
				return defaultValue;
			}
		}
	}

	public static short strToShort( String str )
	{
		// The cast keeps only the low 16 bits, so 70000 becomes 4464.
		return (short) strToInt( str, 0 );
	}

	public static double strToDouble( String str )
	{
		try
		{
			return Double.parseDouble( str.trim() );
		}
		catch( Exception e )
		{
			return 0;
		}
	}

	/** "yyyy-MM-dd" 格式的日期，无法解析时为 null */
	public static Date strToDate( String str )
	{
		try
		{
			return new SimpleDateFormat( "yyyy-MM-dd" ).parse( str.trim() );
		}
		catch( ParseException e )
		{
			return null;
		}
		catch( NullPointerException e )
		{
			return null;
		}
	}

	/** 路径：去掉首尾空白，反斜杠换成斜杠 */
	public static String strToPath( String str )
	{
		if( str == null )
			return "";
		return str.trim().replace( '\\', '/' );
	}

	/** 保留两位小数 */
	public static String fmtDouble2( double value )
	{
		return fmtDoublen( value, 2 );
	}

	/** 保留两位小数；无法解析的文本按 0 */
	public static String fmtDouble2( String value )
	{
		return fmtDoublen( strToDouble( value ), 2 );
	}

	/** 保留 n 位小数（四舍五入，不分组） */
	public static String fmtDoublen( double value, int n )
	{
		if( Double.isNaN( value ) || Double.isInfinite( value ) )
			value = 0;
		// Building from Double.toString starts BigDecimal at the short decimal text, so 2.675
		// rounds to 2.68 and not to 2.67 from its binary value. NaN and infinity were set to 0
		// above because BigDecimal rejects them.
		return new BigDecimal( Double.toString( value ) ).setScale( n, RoundingMode.HALF_UP ).toPlainString();
	}

	/** 大数缩写：万以上为 "x.xx万"，亿以上为 "x.xx亿"，以下原样（最多两位小数） */
	public static String formatBigNumber( double value )
	{
		double abs = Math.abs( value );
		// For example, 123456789 gives 1.23亿, 56789 gives 5.68万, and 1234.5 falls through to
		// plain.
		if( abs >= HUNDRED_MILLION )
			return fmtDouble2( value / HUNDRED_MILLION ) + "亿";
		if( abs >= TEN_THOUSAND )
			return fmtDouble2( value / TEN_THOUSAND ) + "万";
		return plain( value );
	}

	/** 亿以上为 "x.xx亿"，以下原样 */
	public static String formatBigNumberThanHundredMillion( long value )
	{
		if( Math.abs( value ) >= HUNDRED_MILLION )
			return fmtDouble2( value / HUNDRED_MILLION ) + "亿";
		return String.valueOf( value );
	}

	private static String plain( double value )
	{
		String s = fmtDoublen( value, 2 );
		// fmtDoublen always gives two decimals here, so trailing zeros and then a bare point are
		// stripped: 12.50 becomes "12.5" and 3.00 becomes "3".
		if( s.indexOf( '.' ) >= 0 )
		{
			s = s.replaceAll( "0+$", "" );
			if( s.endsWith( "." ) )
				s = s.substring( 0, s.length() - 1 );
		}
		return s;
	}
}
