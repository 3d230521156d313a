package gnnt.MEBS.newsprodamation.zhyh.constant;

/**
 * 资讯缓存数据库常量
 */
public interface DBConstant {
	/** 数据库名称 */
	String DB_NAME = "news.db";
	/** 数据库版本 */
	int DB_VERSION = 1;
	/** 板块表 */
	String TABLE_NEWS_MODEL = "NewsModel";
	/** 资讯表 */
	String TABLE_NEWS = "News";
}
