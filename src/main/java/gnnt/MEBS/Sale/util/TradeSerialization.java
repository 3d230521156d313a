/*
 * Binds the cache reader and writer to trade rows, building each row inside a fresh
 * TradeQueryRepVO because the row class is a non-static inner class.
 */
package gnnt.MEBS.Sale.util;

import gnnt.MEBS.Sale.vo.responsevo.TradeQueryRepVO;

/**
 * 成交表缓存文件的读写，文件在 saleBuffer/市场号/ 下
 */
public class TradeSerialization extends BufferSerialization<TradeQueryRepVO.M_TradeInfo>
{
	public TradeSerialization()
	{
		super(TradeQueryRepVO.M_TradeInfo.class);
	}

	@Override
	protected TradeQueryRepVO.M_TradeInfo newRow()
	{
		return new TradeQueryRepVO().new M_TradeInfo();
	}
}
