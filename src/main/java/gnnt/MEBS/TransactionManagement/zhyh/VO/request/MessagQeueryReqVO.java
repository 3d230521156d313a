/*
 * Request for the message_query protocol, answered by MessageQueryRepVO. It carries the trader id
 * and the session id, the latter already a string, unlike ChgPwdM6ReqVO, which converts a long.
 */
package gnnt.MEBS.TransactionManagement.zhyh.VO.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.TransactionManagement.zhyh.VO.response.MessageQueryRepVO;

/**
 * 系统消息查询：交易员的新消息
 */
public class MessagQeueryReqVO extends ReqVO {
	private String U;
	private String S_I;

	@Override
	protected void setProtocolName() {
		this.protocolName = "message_query";
	}

	@Override
	public RepVO getRepVO() {
		return new MessageQueryRepVO();
	}

	public void setUserId(String userId) {
		this.U = userId;
	}

	public void setSessionId(String sessionId) {
		this.S_I = sessionId;
	}
}
