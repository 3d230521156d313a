/*
 * Opens the announcement cache database: one table whose rows are unique per market id and notice
 * number. It is rebuilt empty whenever the version changes.
 */
package gnnt.MEBS.newsprodamation.zhyh.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import gnnt.MEBS.newsprodamation.zhyh.constant.DBConstantProdamation;

/**
 * 公告缓存数据库。ProdamationDBManager 按位置插入，列的顺序不可改变；
 * 最后一列 0 为有效公告，1 为无效编号标记。
 */
public class ProdamationDBHelper extends SQLiteOpenHelper implements DBConstantProdamation {

	public ProdamationDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 同一市场的同一编号只存一次
		db.execSQL("CREATE TABLE " + TABLE_PRODAMATION + "(marketID INTEGER, number INTEGER, marketName TEXT, "
				+ "type INTEGER, url TEXT, time TEXT, title TEXT, noticeID INTEGER, invalid INTEGER, "
				+ "UNIQUE(marketID, number))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 只是缓存，升级时重建
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PRODAMATION);
		// The drop must come first because onCreate's CREATE TABLE has no IF NOT EXISTS and would
		// fail on an existing table.
		onCreate(db);
	}
}
