/*
 * Models an order list reply in two parts. RESULT carries the return code, message and commodity
 * code, and RESULTLIST wraps an ArrayList of OrderInfo records. OrderInfo is a static nested
 * class, so its records stand without an enclosing reply and can be sorted on their own.
 */
package gnnt.MEBS.Sale.vo.responsevo;

import android.support.annotation.NonNull;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 委托查询应答
 */

	public class OrderListQueryRepVO extends RepVO 
	{
		private OrderListQueryResult RESULT;
		private OrderListQueryResultList RESULTLIST;

		public OrderListQueryResult getResult() 
		{
			return RESULT;
		}

		public OrderListQueryResultList getResultList() 
		{
			return RESULTLIST;
		}

		public class OrderListQueryResult 
		{
			private String RETCODE; // 返回码
			private String MESSAGE;// 错误信息
			private String CO_I;// 商品代码

			public long getRetcode() 
			{
				return StrConvertTool.strToLong(RETCODE);
			}

			public String getRetMessage() 
			{
				return MESSAGE;
			}
			
			public String getCommodityID() 
			{
				return CO_I;
			}
		}

		public class OrderListQueryResultList 
		{
			private ArrayList<OrderInfo> REC;

			public ArrayList<OrderInfo> getOderInfoList() {
				return REC;
			}
		}

		public static class OrderInfo implements Comparable<OrderInfo>
		{
			private String CI;// 经纪会员代码
			private String CN;// 经纪会员昵称
			private String NO;// 委托号
			private String P;// 价格
			private String C;// 数量
			
			public String getCustomerID()
			{
				return CI;
			}
			
			public String getCustomerName()
			{
				return CN;
			}
			
			public String getOrderNO()
			{
				return NO;
			}
			
			public double getPrice()
			{
				return StrConvertTool.strToDouble(P);
			}
			
			public int getQuantity()
			{
				return StrConvertTool.strToInt(C);
			}

			/**
			 * Sorts in ascending order of parsed price. Equal prices fall back to comparing order
			 * number strings lexicographically, so "9" sorts after "10". If either price is NaN,
			 * every comparison is false and 0 is returned. On equal prices, a null order number on
			 * this record throws NullPointerException.
			 */
			@Override
			public int compareTo(@NonNull OrderInfo another) {
				if(getPrice() == another.getPrice())
				{
					return getOrderNO().compareTo(another.getOrderNO());
				} else if(getPrice() > another.getPrice())
				{
					return 1;
				} else if(getPrice() < another.getPrice())
				{
					return -1;
				}
				return 0;
			}
		}
	}
