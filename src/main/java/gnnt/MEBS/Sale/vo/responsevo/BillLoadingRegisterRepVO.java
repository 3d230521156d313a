/*
 * Response to a bill-of-loading application: RESULT holds a return code, parsed to a long on each
 * call, and a message kept as text.
 */
package gnnt.MEBS.Sale.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 提货单申请应答
 */
public class BillLoadingRegisterRepVO extends RepVO
{
	private BillLoadingRegisterRepResult RESULT;

	public BillLoadingRegisterRepResult getResult()
	{
		return RESULT;
	}

	public class BillLoadingRegisterRepResult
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
