/*
 * Response to the commodity price history query: RESULT holds a return code, parsed to a long on
 * each call, and a message kept as text.
 */
package gnnt.MEBS.Sale.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 商品历史价格查询应答
 */
public class CommodityHistoryPriceQueryRepVO extends RepVO
{
	private CommodityHistoryPriceQueryRepResult RESULT;

	public CommodityHistoryPriceQueryRepResult getResult()
	{
		return RESULT;
	}

	public class CommodityHistoryPriceQueryRepResult
	{
		private String RETCODE; // 返回码
		private String MESSAGE;

		public long getRetcode()
		{
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage()
		{
			return MESSAGE;
		}
	}
}
