package gnnt.MEBS.gnntUtil.tools;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil
{
	/** 按 pattern 格式化日期，date 为 null 时为空串 */
	public static String formatDate( Date date, String pattern )
	{
		if( date == null )
			return "";
		return new SimpleDateFormat( pattern ).format( date );
	}
}
