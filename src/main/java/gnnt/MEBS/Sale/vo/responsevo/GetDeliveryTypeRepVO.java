/*
 * Wraps the delivery-type reply, which carries only a return code and a message. getResult returns
 * null if RESULT was never filled, and the code is parsed to long on each call.
 */
package gnnt.MEBS.Sale.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 配送方式应答
 */
public class GetDeliveryTypeRepVO extends RepVO
{
	private GetDeliveryTypeRepResult RESULT;

	public GetDeliveryTypeRepResult getResult()
	{
		return RESULT;
	}

	public class GetDeliveryTypeRepResult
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
