/*
 * Response telling which operations a bill of loading currently allows: RESULT holds the return
 * code, the message and the status string.
 */
package gnnt.MEBS.Sale.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 提货单可操作状态应答
 */
public class BillControlStatusRepVO extends RepVO
{
	private BillControlStatusRepResult RESULT;

	public BillControlStatusRepResult getResult()
	{
		return RESULT;
	}

	public class BillControlStatusRepResult
	{
		private String RETCODE; // 返回码
		private String MESSAGE;
		private String STATUS; // 可做的操作，逗号分隔

		public long getRetcode()
		{
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage()
		{
			return MESSAGE;
		}

		public String getStatus()
		{
			// Returned unsplit; callers separate the comma-delimited operations themselves.
			return STATUS;
		}
	}
}
