/*
 * Turns an exception's full stack trace, including its causes, into one string for logging.
 */
package gnnt.MEBS.TransactionManagement.zhyh.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 异常堆栈转为字符串（写日志用）
 */
public class OutPutStackTrace {

	public static String outPutStackTraceString(Exception e) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
}
