package gnnt.MEBS.InteractionInterfaces.zhyh;

/**
 * 模块页面与宿主之间的接口
 */
public interface I_Fragment {

	/** 处理返回键，true 表示已处理 */
	boolean onBackPressed();

	/** 设置交易价格 */
	void setTradePrice(String price);
}
