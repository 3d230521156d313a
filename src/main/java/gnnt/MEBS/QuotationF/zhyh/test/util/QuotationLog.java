/*
 * Forwards quotation debug messages to GnntLog at info level, with the given tag.
 */
package gnnt.MEBS.QuotationF.zhyh.test.util;

import gnnt.MEBS.gnntUtil.log.GnntLog;

/**
 * 行情调试日志
 */
public class QuotationLog {

	public static void writeLogToFile(String tag, String msg) {
		GnntLog.i(tag, msg);
	}
}
