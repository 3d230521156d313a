/*
 * Holds the reply that lists trade servers. RESULT carries the status code and message, and
 * RESULTLIST wraps REC, a list of ServerInfo name and URL pairs. Only the return code is
 * converted, to a long, when it is read.
 */
package gnnt.MEBS.Sale.test.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

public class QueryTradeServerRepVO extends RepVO
{
	private TradeServerResult RESULT;
	private QueryResultList RESULTLIST;
	public TradeServerResult getResult()
	{
		return this.RESULT;
	}
	public QueryResultList getResultList()
	{
		return this.RESULTLIST;
	}
	public class TradeServerResult
	{
		private String MESSAGE;
		private String RETCODE;
	
		/**
		 * The name is spelled getRetcode here, not getRetCode as in most sibling reply classes, so
		 * callers must use this spelling.
		 */
		public long getRetcode()
		{
			return StrConvertTool.strToLong(this.RETCODE);
	    }
		public String getRetMessage()
		{
			return MESSAGE;
	    }
	}
	public class QueryResultList
	{
		private ArrayList<QueryTradeServerRepVO.ServerInfo> REC;
		
		public ArrayList<QueryTradeServerRepVO.ServerInfo> getREC()
		{
			// Returns the stored list itself, or null when no list was filled in.
			return this.REC;
	    }
	}
	public class ServerInfo
	{
		private String TRADENAME;
		private String TRADEURL;

		public String getTRADENAME()
		{
			return TRADENAME;
	    }

		public void setTRADENAME(String tRADENAME)
		{
			TRADENAME = tRADENAME;
	    }

		public String getTRADEURL()
		{
			return TRADEURL;
	    }

		public void setTRADEURL(String tRADEURL)
		{
			TRADEURL = tRADEURL;
	    }
	}
}
