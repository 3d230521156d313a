/*
 * Response to the product archive query: RESULT holds a return code, parsed to a long on each
 * call, and a message kept as text.
 */
package gnnt.MEBS.Sale.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 品种档案资料查询应答
 */
public class CommDataQueryRepVO extends RepVO
{
	private CommDataQueryRepResult RESULT;

	public CommDataQueryRepResult getResult()
	{
		return RESULT;
	}

	public class CommDataQueryRepResult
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
