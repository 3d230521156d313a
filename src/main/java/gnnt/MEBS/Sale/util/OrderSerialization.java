/*
 * Binds the cache reader and writer to order rows, building each row inside a fresh
 * OrderQueryRepVO because the row class is a non-static inner class.
 */
package gnnt.MEBS.Sale.util;

import gnnt.MEBS.Sale.vo.responsevo.OrderQueryRepVO;

/**
 * 委托表缓存文件的读写，文件在 saleBuffer/市场号/ 下
 */
public class OrderSerialization extends BufferSerialization<OrderQueryRepVO.M_OrderInfo>
{
	public OrderSerialization()
	{
		super(OrderQueryRepVO.M_OrderInfo.class);
	}

	@Override
	protected OrderQueryRepVO.M_OrderInfo newRow()
	{
		return new OrderQueryRepVO().new M_OrderInfo();
	}
}
