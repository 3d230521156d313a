/*
 * HTTP reply whose RESULT holds a return code, a message and a support flag, all stored as
 * strings; the upper-case field names stay as they are.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 是否支持评论的应答(HTTP)
 */
public class ZyhCheckCommentResponseVO extends RepVO {
	private ZyhCheckCommentResult RESULT;

	public ZyhCheckCommentResult getResult() {
		return this.RESULT;
	}

	public class ZyhCheckCommentResult {
		private String RETCODE;
		private String MESSAGE;
		/** 1为支持评论 */
		private String SUPPORT;

		public long getRetCode() {
			// RETCODE is kept as text and converted through StrConvertTool.strToLong on every
			// call.
			return StrConvertTool.strToLong(this.RETCODE);
		}

		public String getRetMessage() {
			return this.MESSAGE;
		}

		public boolean isSupportComment() {
			// Putting the constant first makes a null SUPPORT read as false. Only the exact text 1
			// counts as support.
			return "1".equals(this.SUPPORT);
		}
	}
}
