/*
 * Holds a fixed list of named server endpoints for testing, kept in insertion order.
 */
package gnnt.MEBS.Sale.test;

import gnnt.MEBS.Sale.test.vo.ServiceAddress;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类用来设置测试环境下某些测试用的参数。 注意，该类只与测试环境有关，与实际运行环境无关。
 */
public final class TestConfig
{
	/**
	 * 测试以及正式环境服务器列表
	 */
	public static final List< ServiceAddress > SERVICE_ADDRESS_LIST = new ArrayList< ServiceAddress >();

	/**
	 * Runs once when the class loads, adding three entries: test, production and internal-network
	 * servers.
	 */
	static
	{
		SERVICE_ADDRESS_LIST.add( new ServiceAddress( "测试环境", "http://203.0.113.10:30200/nuclear/communicateServlet" ) );
		SERVICE_ADDRESS_LIST.add( new ServiceAddress( "正式环境", "http://m.service-host.example:30200/nuclear/communicateServlet" ) );
		SERVICE_ADDRESS_LIST.add( new ServiceAddress( "内网地址", "http://172.16.2.60:10200/megatron/communicateServlet" ) );
	}
}
