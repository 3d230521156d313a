/*
 * Wraps the subscription reply, which holds just a message and a return code that is parsed to
 * long on each call.
 */
package gnnt.MEBS.Sale.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 申购应答
 */
public class IssueOrderRepVO extends RepVO
{
	private IssueOrderRepResult RESULT;

	public IssueOrderRepResult getResult()
	{
		return RESULT;
	}

	public class IssueOrderRepResult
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
