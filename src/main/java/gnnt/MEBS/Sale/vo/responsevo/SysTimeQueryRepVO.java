/*
 * Models a system time query reply that also carries broadcasts and trade notices. RESULT holds
 * the current date, time and microseconds as strings, plus the last broadcast ID, a new-trade
 * flag, the highest trade record ID and the trading day; numeric values are parsed on each getter
 * call. BCRS and TDRP are wrapper objects around ArrayLists of M_Broadcast and M_TradeMessage, so
 * callers go through two getters to reach the items. All nested types are non-static inner classes
 * tied to an enclosing reply.
 */
package gnnt.MEBS.Sale.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 系统时间查询应答
 * 
 */
	public class SysTimeQueryRepVO extends RepVO
	{
		private SysTimeRepResult RESULT;

		public SysTimeRepResult getResult()
		{
			return RESULT;
		}
		public class SysTimeRepResult 
		{
			private String RETCODE; // 返回码
			private String MESSAGE;
			private String CU_T;
			private String CU_D;
			private String TV_U;
			private String L_ID;
			/**
			 * This is a wrapper, not the list itself; calling getM_Broadcast on it yields the
			 * ArrayList.
			 */
			private BroadcastList BCRS;
			private String NEW_T;
			private String TD_TTL;
			private TradeMessageList TDRP;
			private String DAY;
			
			
			public long getRetcode() 
			{
				return StrConvertTool.strToLong(RETCODE);
			}
			
			public String getRetMessage() 
			{
				return MESSAGE;
			}

			/**
			 * 当前时间
			 * @return
			 */
			public String getCurrentTime(){
				return CU_T;
			}
			
			/**
			 * 当前日期
			 * @return
			 */
			public String getCurrentDate(){
				return CU_D;
			}
			
			
			/**
			 * 当前微秒
			 * @return
			 */
			public String getMicroSecond(){
				return TV_U;
			}
			
			/**
			 * 最后一个广播的ID号
			 * @return
			 */
			public long getLastID(){
				return StrConvertTool.strToLong(L_ID);
			}
			
			/**
			 * 广播列表
			 * @return
			 */
			public BroadcastList getBroadcastList(){
				return BCRS;
			}
			
			/**
			 * 是否存在新成交的记录(0 表示没有 1表示有)
			 * @return
			 */
			public short getNewTrade(){
				return StrConvertTool.strToShort(NEW_T);
			}
			
			/**
			 * 最大的成交记录ID号
			 * @return
			 */
			public long getTradeTotal(){
				return StrConvertTool.strToLong(TD_TTL);
			}
			
			/**
			 * 值为$$表示无成交记录
			 * @return
			 */
			public TradeMessageList getTradeMessageList(){
				return TDRP;
			}
			
			/**
			 * 值是：yyyy-MM-dd
			 * @return
			 */
			public String getTradeDay(){
				return DAY;
			}
		}
		
		public class BroadcastList 
		{
			private ArrayList<M_Broadcast> BCS;
			
			public ArrayList<M_Broadcast>  getM_Broadcast()
			{
				return BCS;
			}
		}

		public class M_Broadcast 
		{
			private String BC;

			/**
			 * 广播内容
			 * @return
			 */
			public String getBCContent()
			{
				return BC;
			}
			
		}
		
		public class TradeMessageList 
		{
			private ArrayList<M_TradeMessage> TDS;
			
			public ArrayList<M_TradeMessage>  getM_TradeMessage()
			{
				return TDS;
			}
		}
		
		public class M_TradeMessage 
		{

			private String OR_N; //委托号
			private String CO_I; //商品代码
			private String TDQTY; //成交数量
			private String OPT;//撤单标识 =“0”表示成交 =“1”表示“撤单
				 
			/**
			 * 委托号
			 * @return
			 */
			public long getOrderNO()
			{
				// The order number is converted to long here, unlike the String order numbers in
				// the order query records.
				return StrConvertTool.strToLong(OR_N);
			}
			
			/**
			 * 商品代码
			 * @return
			 */
			public String getCommodityID()
			{
				return CO_I;
			}
			
			/**
			 * 成交（撤单）数量
			 * @return
			 */
			public String getTradeQuatity()
			{
				// Parses TDQTY to a double, passes it to fmtDoublen with 0 as the second argument,
				// and returns the resulting String rather than a number.
				return StrConvertTool.fmtDoublen(StrConvertTool.strToDouble(TDQTY), 0);
			}

			
			/**
			 * 撤单标识 =“0”表示成交 =“1”表示“撤单
			 * @return 
			 */
			public int getOrderOperateType(){
				return StrConvertTool.strToInt(OPT);
			}
		}

	}
