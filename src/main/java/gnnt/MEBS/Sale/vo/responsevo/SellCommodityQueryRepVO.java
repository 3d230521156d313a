/*
 * Models a sell commodity query reply. RESULT holds the return code, message, a counter parsed as
 * long and a reload string, and RESULTLIST wraps an ArrayList of SellCommodityInfo records. Each
 * record carries sell and buy price ranges and quantities, a minimum change quantity and two quote
 * counts, all parsed from strings on each getter call. Records compare by commodity code, so a
 * list sorts by code.
 */
package gnnt.MEBS.Sale.vo.responsevo;

import android.support.annotation.NonNull;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 卖出商品查询应答
 * 
 */
	public class SellCommodityQueryRepVO extends RepVO 
	{
		private SellCommodityQueryResult RESULT;
		private SellCommodityQueryResultList RESULTLIST;

		public SellCommodityQueryResult getResult() 
		{
			return RESULT;
		}

		public SellCommodityQueryResultList getResultList() 
		{
			return RESULTLIST;
		}

		public class SellCommodityQueryResult 
		{
			private String RETCODE; // 返回码
			private String MESSAGE;
			private String RP;
			private String C;

			public long getRetcode() 
			{
				return StrConvertTool.strToLong(RETCODE);
			}

			public String getRetMessage() 
			{
				return MESSAGE;
			}
			
			public long getCounter()
			{
				return StrConvertTool.strToLong(C);
			}
			
			/**
			 * RP is returned as the raw string, with no conversion.
			 */
			public String getReload()
			{
				return RP;
			}
		}

		public class SellCommodityQueryResultList 
		{
			private ArrayList<SellCommodityInfo> REC;

			public ArrayList<SellCommodityInfo> getSellCommodityInfoList() 
			{
				return REC;
			}
		}

		public class SellCommodityInfo implements Comparable<SellCommodityInfo>
		{
			private String COI; // 商品代码
			private String CON;
			private String LP;
			private String HP;
			private String Q;
			private String MQ;
			private String BLP;
			private String BHP;
			private String BQ;
			private String BHPC;
			private String SLPC;
			
			public String getCommodityID()
			{
				return COI;
			}

			public String getCommodityName()
			{
				return CON;
			}
			
			public double getSellLowestPrice()
			{
				return StrConvertTool.strToDouble(LP);
			}
			
			public double getSellHighestPrice()
			{
				return StrConvertTool.strToDouble(HP);
			}
			
			public int getSellQuantity()
			{
				return StrConvertTool.strToInt(Q);
			}
			
			public int getMinChangeQTY()
			{
				return StrConvertTool.strToInt(MQ);
			}
			
			public double getBuyLowestPrice()
			{
				return StrConvertTool.strToDouble(BLP);
			}
			
			public double getBuyHighestPrice()
			{
				return StrConvertTool.strToDouble(BHP);
			}
			
			public int getBuyQuantity()
			{
				return StrConvertTool.strToInt(BQ);
			}

			public int getBuyHighestQuoteQTY() {
				return StrConvertTool.strToInt(BHPC);
			}

			public int getSellLowestQuoteQTY() {
				return StrConvertTool.strToInt(SLPC);
			}


			/**
			 * Uses String.compareTo on the commodity codes, so ordering is lexicographic; for
			 * example "A10" sorts before "A9". A null code on this record throws
			 * NullPointerException.
			 */
			@Override
			public int compareTo(@NonNull SellCommodityInfo another)
			{
				return getCommodityID().compareTo(another.getCommodityID());
			}
		}
	}
