/*
 * Stores and reads market notices in a local SQLite table named prodamation through one shared
 * writable database handle. getInstance creates that handle once, and every insert, query and
 * clear method checks that it is still open before use. Notice rows carry a final flag column: 0
 * for real notices and 1 for placeholder rows added by addInvalidNotice. destroy closes the helper
 * and the database and drops the instance, so the next getInstance call builds a fresh one.
 */
package gnnt.MEBS.newsprodamation.zhyh.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.newsprodamation.zhyh.VO.response.NoticeResponseVO.NoticeInfo;
import gnnt.MEBS.newsprodamation.zhyh.constant.DBConstantProdamation;

import java.util.ArrayList;
import java.util.List;

public class ProdamationDBManager implements DBConstantProdamation
{
	private static final String TAG = "ProdamationDBManager";
	/**
	 * volatile is needed for the double-checked locking in getInstance, so other threads never see
	 * a partly built instance.
	 */
	private static volatile ProdamationDBManager instance;
	private ProdamationDBHelper mHelper;
	private SQLiteDatabase mDatabase;

	private ProdamationDBManager(Context context)
	{
		this.mHelper = new ProdamationDBHelper(context);
		// The writable handle is opened once here and kept until destroy, so no method reopens it.
		this.mDatabase = mHelper.getWritableDatabase();
	}

	public static ProdamationDBManager getInstance(Context context)
	{
		if (instance == null)
		{
			synchronized (ProdamationDBManager.class)
			{
				if (instance == null)
				{
					// Only the first caller's context is used; later contexts are ignored while
					// this instance lives.
					instance = new ProdamationDBManager(context);
				}
			}
		}

		return instance;
	}

	public void addAllNotice(List<NoticeInfo> list)
	{
		if (this.mDatabase.isOpen())
		{
			if(null == list || list.isEmpty()){
				return;
			}
			StringBuffer sql = new StringBuffer();
			// VALUES with nine positional placeholders binds by column position, so the argument
			// order below must follow the table's column order.
			sql.append("INSERT INTO ").append("prodamation").append(" VALUES( ?,?,?,?,?,?,?,?,?)");
			GnntLog.i(TAG, ("do SQL：" + sql.toString()));
			for(NoticeInfo info : list){
				// Each row gets its own try, so one failed insert is logged and the remaining
				// notices are still written.
				try{
					// The trailing 0 marks the row as a real notice, not a placeholder.
					mDatabase.execSQL(sql.toString(), new Object[] {info.getMarketID(), info.getNumber(), info.getMarketName(), info.getType(), info.getUrl(), info.getTime(), info.getTitle(), info.getNoticeID(), 0});
				}catch (Exception e){
					GnntLog.w(TAG, "插入资讯:" + info.getMarketID() + "-" + info.getNumber() + "失败，错误信息:" + e.getMessage());
				}
			}
		}
	}

	public void addNotice(NoticeInfo info)
	{
		if (this.mDatabase.isOpen())
		{
			StringBuffer sql = new StringBuffer();
			sql.append("INSERT INTO ").append("prodamation").append(" VALUES( ?,?,?,?,?,?,?,?,?)");
			GnntLog.i(TAG, ("do SQL：" + sql.toString()));
			try{
				mDatabase.execSQL(sql.toString(), new Object[] {info.getMarketID(), info.getNumber(), info.getMarketName(), info.getType(), info.getUrl(), info.getTime(), info.getTitle(), info.getNoticeID(), 0});
			}catch (Exception e){
				GnntLog.w(TAG, "插入资讯:" + info.getMarketID() + "-" + info.getNumber() + "失败，错误信息:" + e.getMessage());
			}
		}
	}

	/**
	 * 插入无效资讯
	 */
	public void addInvalidNotice(int marketId, long number)
	{
		if (this.mDatabase.isOpen())
		{
			StringBuffer sql = new StringBuffer();
			sql.append("INSERT INTO ").append("prodamation").append(" VALUES( ?,?,?,?,?,?,?,?,?)");
			GnntLog.i(TAG, ("do SQL：" + sql.toString()));
			try {
				// Only market and number are stored, with flag 1, so a notice number is recorded
				// as taken even though it has no content.
				mDatabase.execSQL(sql.toString(), new Object[] {marketId, number, null, null, null, null, null, null, 1});
				GnntLog.i(TAG, "插入无效资讯:" + marketId + "-" + number);
			}catch (Exception e){
				GnntLog.w(TAG, "插入无效资讯:" +marketId +"-"+ number + "失败，错误信息:" + e.getMessage());
			}
		}
	}

	/**
	 * 查询编号在 [noticeNO - maxSize, noticeNO) 范围内的公告，按编号降序
	 */
	public List<NoticeInfo> queryProdamation(int marketId, long noticeNO, int maxSize)
	{
		// Returns null, not an empty list, when the database is closed or noticeNO is not
		// positive; callers must handle both.
		if ((!this.mDatabase.isOpen()) || (noticeNO <= 0L))
			return null;
		if (maxSize < 0) {
			// A negative size is treated as its absolute value, so -20 and 20 give the same
			// window.
			maxSize *= -1;
		}
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT * FROM ");
		sql.append("prodamation");
		sql.append(" WHERE ");
		sql.append("marketID = " + marketId);
		sql.append(" AND ");
		sql.append("number < " + noticeNO);
		sql.append(" AND ");
		// Example: noticeNO 100 and maxSize 20 select numbers 80 through 99, newest first. Rows
		// with flag 1 fall in this window too.
		sql.append("number >= " + (noticeNO - maxSize));
		sql.append(" ORDER BY ");
		sql.append("number");
		sql.append(" DESC ");
		GnntLog.i(TAG, ("do SQL：" + sql.toString()));
		List<NoticeInfo> list = null;
		Cursor cursor = null;
		try {
			cursor = this.mDatabase.rawQuery(sql.toString(), null);
			list = new ArrayList<NoticeInfo>();
			while (cursor.moveToNext())
			{
				NoticeInfo info = new NoticeInfo();
				info.setMarketID(cursor.getInt(cursor.getColumnIndex("marketID")));
				info.setNumber(cursor.getLong(cursor.getColumnIndex("number")));
				info.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				info.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				info.setTime(cursor.getString(cursor.getColumnIndex("time")));
				info.setType(cursor.getInt(cursor.getColumnIndex("type")));
				info.setMarketName(cursor.getString(cursor.getColumnIndex("marketName")));
				info.setNoticeID(cursor.getInt(cursor.getColumnIndex("noticeID")));
				list.add(info);
			}
		} catch (Exception e) {
			GnntLog.w(TAG, e.getMessage());
		} finally {
			if ((cursor != null) && (!cursor.isClosed())) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 查询最大公告编号
	 */
	public long queryMaxNoticeId(int marketId)
	{
		long noticeNo = 0L;
		if (this.mDatabase.isOpen())
		{
			// MAX is an aggregate, so the query returns one row even when the market has no
			// notices.
			String sql = "SELECT max( number ) AS number FROM prodamation WHERE marketID = " + marketId;
			GnntLog.i(TAG, ("do SQL:" + sql));
			Cursor cursor = null;
			try
			{
				cursor = this.mDatabase.rawQuery(sql, null);
				if (cursor.moveToFirst())
					noticeNo = cursor.getLong(cursor.getColumnIndex("number"));
			}
			catch (Exception e)
			{
				GnntLog.w(TAG, e.getMessage());
			}
			finally
			{
				if (cursor != null && !cursor.isClosed())
					cursor.close();
			}
		}
		// Stays 0 when the database is closed or the query throws.
		return noticeNo;
	}

	public void clearTable()
	{
		if(!mDatabase.isOpen())
			return;
		try{
			// Deletes the rows of every market, not just one.
			this.mDatabase.delete("prodamation", null, null);
		}catch (Exception e){
			GnntLog.w(TAG, e.getMessage());
		}
	}

	public static void destroy()
	{
		if (instance != null)
		{
			if (instance.mHelper != null)
			{
				instance.mHelper.close();
			}
			if ((instance.mDatabase != null) && (instance.mDatabase.isOpen()))
			{
				instance.mDatabase.close();
			}
			// Clearing the field lets getInstance open the database again later.
			instance = null;
		}
	}
}
