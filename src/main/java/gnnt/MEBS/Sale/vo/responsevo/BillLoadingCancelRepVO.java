/*
 * Response to cancelling a bill of loading: RESULT holds a return code, parsed to a long on each
 * call, and a message kept as text.
 */
package gnnt.MEBS.Sale.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 提货单撤销应答
 */
public class BillLoadingCancelRepVO extends RepVO
{
	private BillLoadingCancelRepResult RESULT;

	public BillLoadingCancelRepResult getResult()
	{
		return RESULT;
	}

	public class BillLoadingCancelRepResult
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
