/*
 * Opens the news cache database. It has a section table keyed by section id and a news table with
 * an auto-increment row id plus a unique news_key column. Any version change drops both tables and
 * recreates them, so all cached rows are lost.
 */
package gnnt.MEBS.newsprodamation.zhyh.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import gnnt.MEBS.newsprodamation.zhyh.constant.DBConstant;

/**
 * 资讯缓存数据库：板块表和资讯表。NewsDBManager 按位置插入，列的顺序不可改变。
 */
public class NewsDBHelper extends SQLiteOpenHelper implements DBConstant {

	public NewsDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_NEWS_MODEL + "(model_id INTEGER PRIMARY KEY, model_name TEXT, "
				+ "model_server_order INTEGER, model_user_order INTEGER)");
		// news_key 为 "M板块ID N资讯ID"，同一板块的同一资讯只存一次（无效资讯标记也占用它）
		db.execSQL("CREATE TABLE " + TABLE_NEWS + "(id INTEGER PRIMARY KEY AUTOINCREMENT, news_id INTEGER, "
				+ "model_id INTEGER, title TEXT, intro TEXT, image_url TEXT, detail_url TEXT, "
				+ "create_time TEXT, news_key TEXT UNIQUE)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 只是缓存，升级时重建
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NEWS_MODEL);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NEWS);
		// Recreating through onCreate keeps an upgraded schema identical to a fresh install's.
		onCreate(db);
	}
}
