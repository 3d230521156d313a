/*
 * Response to the automatic signing status request: RESULT holds a return code, parsed to a long
 * on each call, and a message kept as text.
 */
package gnnt.MEBS.Sale.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 自动签约状态应答
 */
public class AutomaticRepVO extends RepVO
{
	private AutomaticRepResult RESULT;

	public AutomaticRepResult getResult()
	{
		return RESULT;
	}

	public class AutomaticRepResult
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
