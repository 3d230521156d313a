package gnnt.MEBS.newsprodamation.zhyh.constant;

/**
 * 公告缓存数据库常量
 */
public interface DBConstantProdamation {
	/** 数据库名称 */
	String DB_NAME = "prodamation.db";
	/** 数据库版本 */
	int DB_VERSION = 1;
	/** 公告表 */
	String TABLE_PRODAMATION = "prodamation";
}
