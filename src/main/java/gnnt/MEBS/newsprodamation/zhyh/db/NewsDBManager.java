/*
 * Keeps a local SQLite cache of news sections and news items behind one shared connection.
 * getInstance opens a writable database on first use; destroy closes it and clears the instance,
 * so a later call reopens it. Sections are written and read as whole sets. News rows carry a
 * section ID and a news ID, and reads page backwards through ID ranges, starting from the largest
 * cached ID. Most methods first check that the database is open, and they catch and log SQL
 * errors, returning null, false, -1 or an empty list in their place.
 */
package gnnt.MEBS.newsprodamation.zhyh.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.newsprodamation.zhyh.VO.response.NewsModeResponseVO;
import gnnt.MEBS.newsprodamation.zhyh.VO.response.NewsResponseVO;
import gnnt.MEBS.newsprodamation.zhyh.constant.DBConstant;

import java.util.ArrayList;
import java.util.List;

public class NewsDBManager implements DBConstant {
	
	private final static String TAG = "NewsDBManager";
	
	/**
	 * Volatile so that the double-checked locking in getInstance hands other threads a fully built
	 * manager.
	 */
	private static volatile NewsDBManager sInstance;
	private NewsDBHelper mHelper;
	private SQLiteDatabase mDatabase;
	
	/**
	 * Opens the database at once, so any failure to open it surfaces when the manager is first
	 * created.
	 */
	private NewsDBManager(Context context){
		mHelper = new NewsDBHelper(context);
		mDatabase = mHelper.getWritableDatabase();
	}
	
	/**
	 * Only the context of the first call is used; later callers get the same manager whatever
	 * context they pass.
	 */
	public static NewsDBManager getInstance(Context context){
		if(sInstance == null){
			synchronized (NewsDBManager.class) {
				if(sInstance == null){
					sInstance = new NewsDBManager(context);
				}
			}
		}
		return sInstance;
	}
	
	//----------------------------------------------板块信息-------------------------------------------------------------
	
	public void addAllNewsMode(List<NewsModeResponseVO.NewsMode> list){
		if(mDatabase.isOpen()){
			StringBuffer sql = new StringBuffer();
			sql.append("INSERT INTO ");sql.append("NewsModel");
			// The values are positional with no column list, so their order must match the
			// NewsModel columns: ID, name, server order, user order.
			sql.append(" VALUES(?, ?, ?, ?)");
			String sqlStr = sql.toString();
			GnntLog.i(TAG, "do SQL：" + sqlStr);
			for(NewsModeResponseVO.NewsMode mode : list){
				// Each section is inserted in its own try, so one failed row is logged and the
				// rest are still inserted.
				try{
					mDatabase.execSQL(sqlStr, new Object[]{
							mode.getID(), 
							mode.getName(), 
							mode.getServerOrderId(), 
							mode.getUserOrderId()
						});
				}catch (Exception e) {
					GnntLog.w(TAG, "插入板块:" + mode.getID() + "-" + mode.getName() + " 失败，错误信息为:" + e.getMessage());
				}
			}
		}
	}
	
	public boolean deleteAllNewsMode(){
		boolean result = false;
		if(mDatabase.isOpen()){
			try{
				StringBuilder sql = new StringBuilder();
				sql.append("DELETE FROM NewsModel");
				String sqlStr = sql.toString();
				GnntLog.i(TAG, "do SQL:" + sqlStr);
				mDatabase.execSQL(sqlStr);
				// True means the statement ran, not that any row was removed; an empty table also
				// gives true.
				result = true;
			}catch (Exception e) {
				GnntLog.w(TAG, e.getMessage());
			}
		}
		return result;
	}
	
	public List<NewsModeResponseVO.NewsMode> queryAllNewsMode(){
		// Stays null when the database is closed, which callers can tell apart from an empty
		// table, since that gives an empty list.
		List<NewsModeResponseVO.NewsMode> list = null;
		if(mDatabase.isOpen()){
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT * FROM "); sql.append("NewsModel");
			// Sorted by server order; the user order is read back but not used for sorting.
			sql.append(" ORDER BY "); sql.append("model_server_order");
			Cursor c = null;
			try{
				c = mDatabase.rawQuery(sql.toString(), null);
				list = new ArrayList<NewsModeResponseVO.NewsMode>();
				while(c.moveToNext()){
					NewsModeResponseVO.NewsMode mode = new NewsModeResponseVO.NewsMode();
					// IDs are read as integers and handed back as strings, e.g. 7 becomes "7".
					mode.setID(String.valueOf(c.getInt(c.getColumnIndex("model_id"))));
					mode.setName(c.getString(c.getColumnIndex("model_name")));
					mode.setServerOrderId(
							c.getInt(c.getColumnIndex("model_server_order")));
					mode.setUserOrderId(
							c.getInt(c.getColumnIndex("model_user_order")));
					list.add(mode);
				}
			}catch (Exception e) {
				GnntLog.w(TAG, e.getMessage());
			}finally{
				if(c != null && !c.isClosed()){
					c.close();
				}
			}
		}
		return list;
	}
	
	//----------------------------------------新闻信息----------------------------------------
	
	/**
	 * 批量插入新闻
	 * @param modelID
	 * @param list
	 */
	public void addAllNews(int modelID, List<NewsResponseVO.News> list){
		if(mDatabase.isOpen()){
			// A null or empty list returns without touching the database.
			if(list == null || list.isEmpty()){
				return;
			}
			
			StringBuffer sql = new StringBuffer();
			sql.append("INSERT INTO "); sql.append("News");
			sql.append(" VALUES( ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			String sqlStr = sql.toString();
			GnntLog.i(TAG, "do SQL：" + sqlStr);
			for(NewsResponseVO.News news : list){
				try{
					// The first value is null and the last is a composite of section and news ID,
					// e.g. section 3 and news 42 give "M3N42"; addNews and addInvalidNews build it
					// the same way.
					mDatabase.execSQL(sqlStr, new Object[]{
							null, 
							news.getNewsID(), 
							modelID, 
							news.getTitle(), 
							news.getIntro(), 
							news.getImageUrl(), 
							news.getDetailUrl(), 
							news.getCreateTime(), 
							"M" + modelID + "N" + news.getNewsID()
						});
				}catch (Exception e) {
					GnntLog.w(TAG, "插入资讯:" + modelID + "-" + news.getNewsID() + 
							"失败，错误信息:" + e.getMessage());
				}
			}
		}
	}
	
	/**
	 * 添加一条新闻
	 * @param modelID
	 * @param news
	 */
	public void addNews(int modelID, NewsResponseVO.News news){
		// Same insert as addAllNews for a single item; a null news object is ignored.
		if(mDatabase.isOpen()){
			if(news == null){
				return;
			}
			StringBuffer sql = new StringBuffer();
			sql.append("INSERT INTO "); sql.append("News");
			sql.append(" VALUES( ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			String sqlStr = sql.toString();
			GnntLog.i(TAG, "do SQL：" + sqlStr);
			try{
				mDatabase.execSQL(sqlStr, new Object[]{
						null, 
						news.getNewsID(), 
						modelID, 
						news.getTitle(), 
						news.getIntro(), 
						news.getImageUrl(), 
						news.getDetailUrl(), 
						news.getCreateTime(), 
						"M" + modelID + "N" + news.getNewsID()
					});
			}catch (Exception e) {
				GnntLog.w(TAG, "插入资讯:" + modelID + "-" + news.getNewsID() + 
						"失败，错误信息:" + e.getMessage());
			}
		}
	}
	
	/**
	 * 插入一条无效资讯ID
	 * @param modelID
	 * @param newsID
	 */
	public void addInvalidNews(int modelID,long newsID){
		// Stores only the IDs, with every content column null, so the row still counts for
		// getMaxNewsId and falls inside queryNewsByID ranges, where it comes back with a null
		// title.
		if(mDatabase.isOpen()){
			StringBuffer sql = new StringBuffer();
			sql.append("INSERT INTO "); sql.append("News");
			sql.append(" VALUES( ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			String sqlStr = sql.toString();
			GnntLog.i(TAG, "do SQL：" + sqlStr);
			try{
				mDatabase.execSQL(sqlStr, new Object[]{
						null, 
						newsID, 
						modelID, 
						null, 
						null, 
						null, 
						null, 
						null, 
						"M" + modelID + "N" + newsID
					});
				GnntLog.i(TAG, "插入无效资讯:" + modelID + "-" + newsID);
			}catch (Exception e) {
				GnntLog.w(TAG, "插入无效资讯:" + modelID + "-" + newsID + 
						"失败，错误信息:" + e.getMessage());
			}
		}
	}
	
	/**
	 * 删除板块资讯
	 * @param modelID
	 * @return
	 */
	public boolean deleteModelNews(int modelID){
		boolean result = false;
		if(mDatabase.isOpen()){
			try{
				StringBuilder sql = new StringBuilder();
				// Removes every cached news row of one section; true means only that the statement
				// ran.
				sql.append("DELETE FROM News WHERE model_id = " + modelID);
				String sqlStr = sql.toString();
				GnntLog.i(TAG, "do SQL：" + sqlStr);
				mDatabase.execSQL(sqlStr);
				result = true;
			}catch (Exception e) {
				GnntLog.w(TAG, e.getMessage());
			}
		}
		return result;
	}
	
	/**
	 * 从数据库获取指定新闻
	 * @param modelID	板块ID
	 * @param newsID	新闻ID
	 * @param range		请求范围
	 * @return
	 */
	public List<NewsResponseVO.News> queryNewsByID(int modelID, long newsID, int range){
		List<NewsResponseVO.News> newsList = null;
		if(mDatabase.isOpen()){
			// The sign of range is dropped, so 5 and -5 ask for the same window.
			int offsetRange = Math.abs(range);
			
			// Zero or negative IDs return null before any query; this is how queryLatestNews ends
			// when the database is closed.
			if(newsID <= 0){
				return null;
			}
			
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT * FROM "); sql.append("News");
			sql.append(" WHERE "); sql.append("model_id = " + modelID );
			sql.append(" AND ");sql.append("news_id < " + (newsID));
			// The two bounds together select IDs from newsID - offsetRange to newsID - 1, newest
			// first; e.g. newsID 100 and range 5 give 95 to 99, and the start ID itself is
			// excluded.
			sql.append(" AND ");sql.append("news_id > " + (newsID - offsetRange -1));
			sql.append(" ORDER BY "); sql.append("news_id"); sql.append(" DESC ");
			
			
			GnntLog.i(TAG, "do SQL：" + sql.toString());
			Cursor c = null;
			try{
				c = mDatabase.rawQuery(sql.toString(), null);
				// The list is created only after the query succeeds, so null means closed, invalid
				// ID or failed query, while an empty list means no rows matched; an error partway
				// through returns the rows read so far.
				newsList = new ArrayList<NewsResponseVO.News>();
				while(c.moveToNext()){
					NewsResponseVO.News news = new NewsResponseVO.News();
					news.setNewsID(String.valueOf(
							c.getLong(c.getColumnIndex("news_id"))));
					news.setTitle(
							c.getString(c.getColumnIndex("title")));
					news.setIntro(
							c.getString(c.getColumnIndex("intro")));
					news.setImageUrl(
							c.getString(c.getColumnIndex("image_url")));
					news.setDetailUrl(
							c.getString(c.getColumnIndex("detail_url")));
					news.setCreateTime(
							c.getString(c.getColumnIndex("create_time")));
					newsList.add(news);
				}
			}catch (Exception e) {
				GnntLog.w(TAG, e.getMessage());
			}finally{
				if(c != null && !c.isClosed()){
					c.close();
				}
			}
		}
		
		return newsList;
	}
	
	/**
	 * 从数据库读取缓存中最新的新闻及更早的offsetRange条以内的新闻
	 * @param modelID
	 * @param offsetRange	偏移范围
	 * @return
	 */
	public List<NewsResponseVO.News> queryLatestNews(int modelID, int offsetRange){
		// Adding one to the largest ID lets the exclusive upper bound in queryNewsByID include
		// that ID; e.g. max 50 and range 10 read IDs 41 to 50.
		long maxID = getMaxNewsId(modelID);
		
		// A max of 0 returns null here; a max of -1 becomes ID 0, which queryNewsByID also turns
		// into null.
		if(maxID + 1  == 1){
			//没有缓存的新闻
			return null;
		}
		
		return queryNewsByID(modelID, maxID + 1, offsetRange);
	}
	
	public long getMaxNewsId(int modelID){
		// Stays -1 when the database is closed, the query fails or no row comes back.
		int result = -1;
		
		if(mDatabase.isOpen()){
			StringBuffer sql = new StringBuffer();
			// max() over a section with no rows still yields one row, holding NULL, so moveToFirst
			// succeeds even for an empty section.
			sql.append("SELECT max( "); sql.append("news_id"); sql.append(" ) AS ");
			sql.append("news_id"); sql.append(" FROM ");
			sql.append("News"); sql.append(" WHERE ");
			sql.append("model_id"); sql.append(" = "); sql.append(modelID);
			String sqlStr = sql.toString();
			GnntLog.i(TAG, "do SQL:" + sqlStr);
			Cursor c = null;
			try{
				c = mDatabase.rawQuery(sqlStr, null);
				if(c.moveToFirst()){
					result = c.getInt(c.getColumnIndex("news_id"));
				}
			}catch (Exception e) {
				GnntLog.w(TAG, e.getMessage());
			}finally{
				if(c != null && !c.isClosed()){
					c.close();
				}
			}
		}
		return result;
	}
	
	/**
	 * 搜索文章
	 * @param keyword 关键词
	 * @return
	 */
	public List<NewsResponseVO.News> searchNewsFromKey(String keyword){
		// Created before the open check, so this method returns an empty list rather than null
		// when the database is closed or nothing matches.
		List<NewsResponseVO.News> newsList = new ArrayList<NewsResponseVO.News>();
		if(mDatabase.isOpen()){
			
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT * FROM "); sql.append("News");
			sql.append(" WHERE "); sql.append("title");
			sql.append(" ");sql.append("like "); sql.append("?");
			sql.append(" ORDER BY "); sql.append("create_time");
			sql.append(" DESC ");
			
			
			Cursor c = null;
			try{
				// The keyword is a bound argument wrapped in %, so it matches anywhere in the
				// title across all sections; % or _ inside it act as wildcards, and a null keyword
				// becomes the text "null".
				c = mDatabase.rawQuery(sql.toString(), new String[]{"%" + keyword + "%"});
				// On an empty result isAfterLast is already true, so the loop body never runs.
				c.moveToFirst();
				while(!c.isAfterLast()){
					NewsResponseVO.News news = new NewsResponseVO.News();
					news.setNewsID(String.valueOf(
							c.getLong(c.getColumnIndex("news_id"))));
					news.setTitle(
							c.getString(c.getColumnIndex("title")));
					news.setIntro(
							c.getString(c.getColumnIndex("intro")));
					news.setImageUrl(
							c.getString(c.getColumnIndex("image_url")));
					news.setDetailUrl(
							c.getString(c.getColumnIndex("detail_url")));
					news.setCreateTime(
							c.getString(c.getColumnIndex("create_time")));
					newsList.add(news);
					
					c.moveToNext();
				}
			}catch (Exception e) {
				GnntLog.w(TAG, e.getMessage());
			}finally{
				if(c != null && !c.isClosed()){
					c.close();
				}
			}
		}
		return newsList;
	}
	
	/**
	 * 清除数据表信息，会清除缓存的数据！
	 */
	public void clearTable(){
		if(mDatabase.isOpen()){
			try{
				// Both deletes share one try, so if the first fails the News table is left
				// unchanged.
				mDatabase.delete("NewsModel", null, null);
				mDatabase.delete("News", null, null);
			}catch (Exception e) {
				GnntLog.w(TAG, e.getMessage());
			}
		}
	}
	
	/**
	 * Closes the helper and the connection, then clears the instance so the next getInstance
	 * builds a new manager; managers obtained earlier still hold the closed connection.
	 */
	public static void destroy(){
		if(sInstance != null){
			if(sInstance.mHelper != null){
				sInstance.mHelper.close();
			}
			if(sInstance.mDatabase != null && sInstance.mDatabase.isOpen()){
				sInstance.mDatabase.close();
			}
			sInstance = null;
		}
	}
	
}
