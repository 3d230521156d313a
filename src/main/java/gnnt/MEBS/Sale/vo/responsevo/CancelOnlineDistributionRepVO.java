/*
 * Response to cancelling an online delivery: RESULT holds a return code, parsed to a long on each
 * call, and a message kept as text.
 */
package gnnt.MEBS.Sale.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 撤销在线配送应答
 */
public class CancelOnlineDistributionRepVO extends RepVO
{
	private CancelOnlineDistributionRepResult RESULT;

	public CancelOnlineDistributionRepResult getResult()
	{
		return RESULT;
	}

	public class CancelOnlineDistributionRepResult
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
