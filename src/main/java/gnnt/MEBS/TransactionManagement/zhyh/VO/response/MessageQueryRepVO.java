/*
 * Reply to message_query: RESULT carries the return code and message, and RESULTLIST.REC carries
 * the list of messages. The return code is parsed from its string with StrConvertTool.strToLong on
 * every call. getMessageSysInfoList returns REC itself rather than a copy.
 */
package gnnt.MEBS.TransactionManagement.zhyh.VO.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 系统消息查询应答：每条消息的标题 BT 和内容 MC
 */
public class MessageQueryRepVO extends RepVO {
	private MessageQueryResult RESULT;
	private MessageQueryResultList RESULTLIST;

	public MessageQueryResult getResult() {
		return RESULT;
	}

	public MessageQueryResultList getResultList() {
		return RESULTLIST;
	}

	public class MessageQueryResult {
		private String RETCODE;
		private String MESSAGE;

		public long getRetCode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}
	}

	public class MessageQueryResultList {
		private ArrayList<MyAssetMode> REC;

		public ArrayList<MyAssetMode> getMessageSysInfoList() {
			return REC;
		}
	}

	public class MyAssetMode {
		private String BT;
		private String MC;

		public String getBT() {
			return BT;
		}

		public String getMessageConent() {
			return MC;
		}
	}
}
