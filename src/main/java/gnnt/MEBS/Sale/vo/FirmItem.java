/*
 * Mutable title and content pair for one cell of the fund query table; both can be replaced after
 * construction.
 */
package gnnt.MEBS.Sale.vo;

/**
 * 资金查询表格中的一项：标题和内容
 */
public class FirmItem
{
	private String mTitle;
	private String mContent;

	public FirmItem(String title, String content)
	{
		mTitle = title;
		mContent = content;
	}

	public String getTitle()
	{
		return mTitle;
	}

	public void setTitle(String title)
	{
		mTitle = title;
	}

	public String getContent()
	{
		return mContent;
	}

	public void setContent(String content)
	{
		mContent = content;
	}
}
