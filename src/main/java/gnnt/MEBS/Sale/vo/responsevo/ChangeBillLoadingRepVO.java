/*
 * Response to a bill-of-loading transfer: RESULT holds a return code, parsed to a long on each
 * call, and a message kept as text.
 */
package gnnt.MEBS.Sale.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 提货单过户应答
 */
public class ChangeBillLoadingRepVO extends RepVO
{
	private ChangeBillLoadingRepResult RESULT;

	public ChangeBillLoadingRepResult getResult()
	{
		return RESULT;
	}

	public class ChangeBillLoadingRepResult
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
