/*
 * Saves the stack trace of any uncaught exception to a timestamped file under the app's files
 * directory. It then passes the exception on to the handler that was the default before init. init
 * must be called once with a Context before any crash, because saveCrashInfo uses that Context to
 * find the directory.
 */
package gnnt.MEBS.FrameWork.zhyh.application;

import android.content.Context;

import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常的处理：把异常信息写入程序目录下的 crash 文件，再交给系统默认的处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";
	/**
	 * One shared instance, so calling init again cannot install a second handler in a chain.
	 */
	private static CrashHandler instance;

	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// If this object is already the default, keeping it as the previous handler would make
		// uncaughtException call itself forever. The reference is dropped instead.
		if (mDefaultHandler != this) {
			Thread.setDefaultUncaughtExceptionHandler(this);
		} else {
			mDefaultHandler = null;
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The file is written before the previous handler runs, since that handler usually ends
		// the process.
		saveCrashInfo(ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashInfo(Throwable ex) {
		try {
			File dir = new File(mContext.getFilesDir(), "crash");
			// The result is not checked; if the directory cannot be made, the FileWriter below
			// throws and the catch logs it.
			dir.mkdirs();
			String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
			PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log")));
			ex.printStackTrace(writer);
			writer.close();
		} catch (Exception e) {
			GnntLog.e(TAG, e.getMessage());
		}
	}
}
