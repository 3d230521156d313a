/*
 * Models a same-day order query reply. RESULT holds the return code, message, total record count
 * and update time, each converted from its string on every getter call, and RESULTLIST wraps the
 * ArrayList of M_OrderInfo records. M_OrderInfo is a non-static inner class, so each record
 * belongs to an enclosing reply instance. Its getters convert raw strings to short, int or double.
 * Its compareTo orders records by numeric order number, largest first.
 */
package gnnt.MEBS.Sale.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 委托查询
 *
 */
	public class OrderQueryRepVO extends RepVO
	{
		private OderQueryRepResult RESULT;
		private OderInfoResultList RESULTLIST;
		
		public OderQueryRepResult getResult()
		{
			return RESULT;
		}
		
		public OderInfoResultList getResultList()
		{
			return RESULTLIST;
		}
		
		
		
		public class OderQueryRepResult
		{
			private String RETCODE;// 返回码
			private String MESSAGE;
			private String TTLREC;	//查询委托当天有效的记录总数
			private String UT; //更新时间
			
			public long getRetcode()
			{
				return StrConvertTool.strToLong(RETCODE);
			}
			
			public String getRetMessage()
			{
				return MESSAGE;
			}
			
			public int getTotalRecord()
			{
				return StrConvertTool.strToInt(TTLREC);
			}
			
			public long getUpdateTime()
			{
				return StrConvertTool.strToLong(UT);
			}
		}
		
		public class OderInfoResultList
		{
			private ArrayList<M_OrderInfo> REC;

			public ArrayList<M_OrderInfo> getOderInfoList()
			{
				return REC;
			}
		}
		
		public class M_OrderInfo implements Comparable<M_OrderInfo>
		{
			
			private String CO_I;
			private String OR_N;//委托号
			private String TYPE;// 下单类型
			private String OPT;//预约延期
			private String PRI;// 委托单价
			private String QTY;// 委托数量
			private String BAL;// 未成交数量
			private String STA;// 委托状态
			private String TIME;// 下单时间
			private String WD_T;//撤单时间
			

			/**
			 * 委托号
			 * 
			 * @return
			 */
			public String getOrderNO()
			{
				return OR_N;
			}

			/**
			 * 时间
			 * 
			 * @return
			 */
			public String getTime()
			{
				return TIME;
			}
			
			/**
			 * 委托状态
			 * @return
			 */
			public short getState()
			{
				return StrConvertTool.strToShort(STA);
			}

			/**
			 * 买卖标识
			 * 
			 * @return
			 */
			public short getBuySell()
			{
				// Converts TYPE, the field commented as order type, to a short.
				return StrConvertTool.strToShort(TYPE);
			}

			/**
			 * 商品代码
			 * 
			 * @return
			 */
			public String getCommodityID()
			{
				return CO_I;
			}

			/**
			 * 委托单价
			 * 
			 * @return
			 */
			public double getOrderPrice()
			{
				return StrConvertTool.strToDouble(PRI);
			}
			
			/**
			 * 数量
			 * 
			 * @return
			 */
			public double getOrderQuantity() {
				return StrConvertTool.strToDouble(QTY);
			}

			/**
			 * 未成交数量
			 * 
			 * @return
			 */
			public double getBalance() {
				return StrConvertTool.strToDouble(BAL);
			}
			
			/**
			 * 撤单时间
			 * @return
			 */
			public String getWithDrawTime(){
				return WD_T;
			}
			
			/**
			 * 
			 * @return 是否预约延期
			 */
			public int getOrderOperateType(){
				return StrConvertTool.strToInt(OPT);
			}

			
			
			/**
			 * Parses both order numbers with Long.parseLong. It returns 1 when the other number is
			 * larger and -1 when it is smaller. It returns 0 when they are equal or when another
			 * is null. For example, this 100 against another 200 gives 1, so sorting puts 200
			 * first. A null or non-numeric order number throws NumberFormatException.
			 */
			@Override
			public int compareTo(M_OrderInfo another) {
				int count = 0;
				if(another != null)
				{
					long thanoZero = Long.parseLong(another.getOrderNO());
					long zero = Long.parseLong(getOrderNO());
					
					if(thanoZero > zero)
					{
						count = 1;
					} else if(thanoZero != zero ) {
						count = -1;
					}
				}
				
				return count;
			}
		}
	}
