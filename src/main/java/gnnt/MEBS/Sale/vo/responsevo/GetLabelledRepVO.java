/*
 * Wraps the reply that lists numbers still open for choice, together with the return code and
 * message.
 */
package gnnt.MEBS.Sale.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 可选号码查询应答
 */
public class GetLabelledRepVO extends RepVO
{
	private GetLabelledRepResult RESULT;

	public GetLabelledRepResult getResult()
	{
		return RESULT;
	}

	public class GetLabelledRepResult
	{
		private String RETCODE; // 返回码
		private String MESSAGE;
		private String LABELLED; // 可选号码，逗号分隔

		public long getRetcode()
		{
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage()
		{
			return MESSAGE;
		}

		/**
		 * The numbers come back as one comma-separated string, and splitting it is left to the
		 * caller.
		 */
		public String getLabelled()
		{
			return LABELLED;
		}
	}
}
