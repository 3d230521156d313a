/*
 * Response with the details of one online delivery, all held in RESULT: the return code and
 * message, the receiver and address as text, the freight parsed to a double and the delivery
 * status parsed to a short on each call.
 */
package gnnt.MEBS.Sale.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 在线配送详情应答
 */
public class DeliveryOnlineDetailRepVO extends RepVO
{
	private DeliveryOnlineDetailResult RESULT;

	public DeliveryOnlineDetailResult getResult()
	{
		return RESULT;
	}

	public class DeliveryOnlineDetailResult
	{
		private String RETCODE; // 返回码
		private String MESSAGE;
		private String C_E; // 收货单位
		private String D_N; // 收货人
		private String SEX; // 性别
		private String ID; // 身份证号
		private String P; // 电话
		private String ORDER_DATE; // 申请日期
		private String P_C; // 邮编
		private String A_D; // 地址
		private String FREIGHT; // 配送费
		private String S_STATUE; // 配送状态

		public long getRetcode()
		{
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage()
		{
			return MESSAGE;
		}

		public String getSHName()
		{
			return C_E;
		}

		public String getConsignee()
		{
			return D_N;
		}

		public String getSex()
		{
			return SEX;
		}

		public String getIDCard()
		{
			return ID;
		}

		public String getPhone()
		{
			return P;
		}

		public String getOrderDate()
		{
			return ORDER_DATE;
		}

		public String getPostCode()
		{
			return P_C;
		}

		public String getAddress()
		{
			return A_D;
		}

		/**
		 * Parsed from text on every call; nothing is cached.
		 */
		public double getFreight()
		{
			return StrConvertTool.strToDouble(FREIGHT);
		}

		public short getSStatue()
		{
			// Text for this code can be read from the DELIVERY_STATUE table in CommodityInfoUtil.
			return StrConvertTool.strToShort(S_STATUE);
		}
	}
}
