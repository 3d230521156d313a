/*
 * Holds a commodity's ID and name; CommodityInfoUtil sorts lists by the ID.
 */
package gnnt.MEBS.Sale.vo;

/**
 * 商品的基本信息：代码和名称
 */
public class CommodityBasicInfo
{
	private String mId;
	private String mName;

	public CommodityBasicInfo(String id, String name)
	{
		mId = id;
		mName = name;
	}

	public String getId()
	{
		return mId;
	}

	public String getName()
	{
		return mName;
	}

	/**
	 * 下拉框中显示的文字
	 */
	@Override
	public String toString()
	{
		// ID "01" with name "Rice" gives "01 Rice".
		return mId + " " + mName;
	}
}
