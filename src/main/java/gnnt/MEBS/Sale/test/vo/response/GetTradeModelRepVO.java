/*
 * Holds the reply that lists trade models. RESULT gives the status code and message, and
 * RESULTLIST wraps REC, a list with one TradeModelInfo per model. Values stay as strings: the
 * camel-case getters convert them on each call, while the upper-case getters and setters read and
 * write the raw strings.
 */
package gnnt.MEBS.Sale.test.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

public class GetTradeModelRepVO extends RepVO
{
	private TradeModelInfoResult RESULT;
	/**
	 * Stays null unless filled in, and getResultList returns it without a null check.
	 */
	private TradeModelInfoResultList RESULTLIST;

	public TradeModelInfoResult getResult()
	{
		return this.RESULT;
	}
    
	public TradeModelInfoResultList getResultList()
	{
		return this.RESULTLIST;
	}
	
	public class TradeModelInfoResult
	{
		private String RETCODE;

		private String MESSAGE;
	
		public long getRetCode()
		{
			return StrConvertTool.strToLong(this.RETCODE);
	    }
	
		public String getRetMessage()
		{
			return this.MESSAGE;
	    }
	}

	public class TradeModelInfoResultList
	{
		private ArrayList<GetTradeModelRepVO.TradeModelInfo> REC;

		public ArrayList<GetTradeModelRepVO.TradeModelInfo> getTradeModelInfoList()
		{
			// Returns the stored list itself, so changes the caller makes show up in this object.
			return this.REC;
	    }
	}
	
	public class TradeModelInfo
	{
		private String TRADEMODELID;
		private String NAME;
		private String ICOURL;
		private String MODULEID;

		public int getTradeModelID()
		{
			// Parses the same TRADEMODELID string that getTRADEMODELID returns unchanged.
			return StrConvertTool.strToInt(this.TRADEMODELID);
	    }
	
		public String getName()
		{
			return this.NAME;
	    }
	
		public String getIcoURL()
		{
			// Passes the raw icon string through StrConvertTool.strToPath, while getICOURL gives
			// the unconverted value.
			return StrConvertTool.strToPath(this.ICOURL);
	    }

		public String getTRADEMODELID()
		{
			return this.TRADEMODELID;
	    }

		public void setTRADEMODELID(String tRADEMODELID)
		{
			this.TRADEMODELID = tRADEMODELID;
	    }

		public String getICOURL()
		{
			return this.ICOURL;
	    }

		public void setICOURL(String iCOURL)
		{
			this.ICOURL = iCOURL;
	    }

		public String getMODULEID()
		{
			return this.MODULEID;
	    }

		public void setMODULEID(String mODULEID)
		{
			this.MODULEID = mODULEID;
	    }
	}
}
