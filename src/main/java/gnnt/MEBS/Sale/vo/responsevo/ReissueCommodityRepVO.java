/*
 * Models a reissue query reply. RESULT holds the return code, message and total record count, and
 * RESULTLIST wraps an ArrayList of ReissueCommodityInfo records. Each record pairs advance-booking
 * values (quantity, bail, fee) with direct reissue values (available and ordered quantities,
 * price, fee, bail), plus three date strings and an operation type. Amounts are kept as strings
 * and parsed to double on each getter call; dates are returned as received.
 */
package gnnt.MEBS.Sale.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 再融资
 */

public class ReissueCommodityRepVO extends RepVO
{
	private ReissueCommodityRepResult RESULT;
	private ReissueCommodityResultList RESULTLIST;
	
	public ReissueCommodityRepResult getResult()
	{
		return RESULT;
	}
	
	public ReissueCommodityResultList getResultList()
	{
		return RESULTLIST;
	}
	
	public class ReissueCommodityRepResult
	{
		private String RETCODE;
		private String MESSAGE;
		private String TTLREC;
		
		public long getRetcode()
		{
			return StrConvertTool.strToLong(RETCODE);
		}
		
		public String getRetMessage()
		{
			return MESSAGE;
		}
		
		public int getTotalRecord(){
			return StrConvertTool.strToInt(TTLREC);
		}
	}
	
	public class ReissueCommodityResultList
	{
		private ArrayList<ReissueCommodityInfo> REC;
		
		public ArrayList<ReissueCommodityInfo> getReissueCommodityInfoList()
		{
			return REC;
		}
	}
	
	
	public class ReissueCommodityInfo
	{
		private String CO_I; 		//商品代码
		private String RE_A; 		//本次可再融资数量
		private String P_RE_Q; 		//预约再融资数量
		private String P_RE_FE; 	//预约再融资保证金
		private String P_RE_M; 		//预约再融资费用
		private String RE_Q; 		//预约再融资的委托数量
		private String RE_P; 		//再融资委托价格
		private String RE_M; 		//再融资需要手续费
		private String RE_FE; 		//再融资需要保证金
		private String RE_DATE; 	//再融资注册日期
		private String RE_IS_DATE; 	//再融资发行日期
		private String RE_LI_DATE; 	//再融资上市日期
		private String RE_T; 		//操作类型，0 预约再融资，1 再融资
		
		public String getCommodityID()
		{
			return CO_I;
		}
		 
		/**
		 * Reads RE_A, the quantity available for this reissue. getReissueQTY reads RE_Q, the
		 * ordered quantity, instead.
		 */
		public double getReissueQuantity()
		{
			return StrConvertTool.strToDouble(RE_A);
		}
		
		public double getReissuePrice()
		{
			return StrConvertTool.strToDouble(RE_P);
		}
		
		/**
		 * 预约再融资数量
		 * @return
		 */
		public double getAdvanceReissueQuantity()
		{
			return StrConvertTool.strToDouble(P_RE_Q);
		}
		
		public double getReissueQTY()
		{
			return StrConvertTool.strToDouble(RE_Q);
		}
		
		/**
		 * 预约再融资费用
		 * @return
		 */
		public double getAdvanceReissueMoney()
		{
			return StrConvertTool.strToDouble(P_RE_M);
		}
		
		/**
		 * 再融资需要手续费
		 * @return
		 */
		public double getReissueMoney()
		{
			return StrConvertTool.strToDouble(RE_M);
		}
		
		/**
		 * Reads P_RE_FE, the bail for an advance reissue, while getReissueBail reads RE_FE for a
		 * direct reissue.
		 */
		public double getAdvanceReissueBail()
		{
			return StrConvertTool.strToDouble(P_RE_FE);
		}
		
		public double getReissueBail()
		{
			return StrConvertTool.strToDouble(RE_FE);
		}
		
		/**
		 * Dates come back as the raw strings received, with no parsing or format check.
		 */
		public String getRegisterDate(){
			return RE_DATE;
		}
		
		public String getReissueDate(){
			return RE_IS_DATE;
		}
		
		public String getListedDate(){
			return RE_LI_DATE;
		}
		
		/**
		 * 操作类型，0 预约再融资，1 再融资
		 * @return
		 */
		public short getReissueType(){
			return StrConvertTool.strToShort(RE_T);
		}
	}
	
}
