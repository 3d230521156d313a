/*
 * Wraps the number-interval reply. Besides the return code and message, it gives how many numbers
 * make up each segment and the lowest and highest numbers. Each value stays a string, and
 * StrConvertTool parses it to long every time its getter runs.
 */
package gnnt.MEBS.Sale.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 号码区间查询应答
 */
public class GetIntervalNumberRepVO extends RepVO
{
	private GetIntervalNumberRepResult RESULT;

	public GetIntervalNumberRepResult getResult()
	{
		return RESULT;
	}

	public class GetIntervalNumberRepResult
	{
		private String RETCODE; // 返回码
		private String MESSAGE;
		private String CUT_NUMBER; // 每段号码个数
		private String MIN_NUMBER; // 最小号码
		private String MAX_NUMBER; // 最大号码

		public long getRetcode()
		{
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage()
		{
			return MESSAGE;
		}

		public long getCutNumber()
		{
			return StrConvertTool.strToLong(CUT_NUMBER);
		}

		public long getMinNumber()
		{
			return StrConvertTool.strToLong(MIN_NUMBER);
		}

		public long getMaxNumber()
		{
			return StrConvertTool.strToLong(MAX_NUMBER);
		}
	}
}
