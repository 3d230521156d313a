/*
 * Pairs a display name with a server address, both set only in the constructor.
 */
package gnnt.MEBS.Sale.test.vo;

/**
 * 服务器地址：显示名称和通讯地址
 */
public class ServiceAddress
{
	private String mName;
	private String mUrl;

	public ServiceAddress( String name, String url )
	{
		mName = name;
		mUrl = url;
	}
}
