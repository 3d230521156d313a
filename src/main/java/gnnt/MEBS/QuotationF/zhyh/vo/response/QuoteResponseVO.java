/*
 * Parses the protocol-4 reply carrying one commodity's quote snapshot into a Quote: identifiers,
 * trade date and time, price and volume figures, a counted list of buy/sell depth levels and a
 * trailing string. setValue builds a fresh Quote on each call, replacing any earlier one, and
 * toString prints every field of it.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.response;

import gnnt.MEBS.QuotationF.zhyh.utils.CommonUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class QuoteResponseVO extends ResponseVO {
	public Quote quote;

	/**
	 * Fields are read in wire order, which differs from their declaration order in Quote, e.g.
	 * consignRate and amountRate come right after curAmount and balancePrice comes before
	 * reserveCount; reordering any read shifts every later value.
	 */
	public void setValue(DataInputStream dis) throws IOException {
		quote = new Quote();
		quote.marketID = dis.readUTF();
		quote.commodityID = dis.readUTF();
		int tradeDate = dis.readInt();
		int tradeTime = dis.readInt();
		quote.tradeDate = tradeDate;
		quote.tradeTime = tradeTime;
		// time is derived from the two raw ints by CommonUtils.HHmmssToDateTime, while the raw
		// tradeDate and tradeTime are kept as well.
		quote.time = CommonUtils.HHmmssToDateTime(tradeDate, tradeTime)
				.getTime();
		quote.closePrice = dis.readFloat();
		quote.openPrice = dis.readFloat();
		quote.highPrice = dis.readFloat();
		quote.lowPrice = dis.readFloat();
		quote.curPrice = dis.readFloat();
		// totalAmount is read as an 8-byte long and totalMoney as a double, unlike the int and
		// float fields around them.
		quote.totalAmount = dis.readLong();
		quote.totalMoney = dis.readDouble();
		quote.curAmount = dis.readInt();
		quote.consignRate = dis.readFloat();
		quote.amountRate = dis.readFloat();
		quote.balancePrice = dis.readFloat();
		quote.reserveCount = dis.readInt();
		quote.yesterBalancePrice = dis.readFloat();
		quote.reserveChange = dis.readInt();
		quote.inAmount = dis.readInt();
		quote.outAmount = dis.readInt();
		// An int count precedes the depth levels; each level is buy price, buy amount, sell price,
		// sell amount, so a count of 5 consumes 5 × 16 = 80 bytes, and 0 leaves bsList empty.
		int bsPriceAmountCount = dis.readInt();
		for (int i = 0; i < bsPriceAmountCount; i++) {
			BSPriceAmount bsPriceAmount = new BSPriceAmount();
			bsPriceAmount.buyPrice = dis.readFloat();
			bsPriceAmount.buyAmount = dis.readInt();
			bsPriceAmount.sellPrice = dis.readFloat();
			bsPriceAmount.sellAmount = dis.readInt();
			quote.bsList.add(bsPriceAmount);
		}
		// moreStr is read only after all levels, so its position depends on the level count being
		// right.
		quote.moreStr = dis.readUTF();
	}

	/**
	 * Reads from quote, so it relies on setValue having run first.
	 */
	public String toString() {
		StringBuffer buff = new StringBuffer();
		buff.append("**" + getClass().getName() + "**" + "\n");
		buff.append("marketID:" + quote.marketID + "\n");
		buff.append("commodityID:" + quote.commodityID + "\n");
		buff.append("tradeDate:" + quote.tradeDate + "\n");
		buff.append("tradeTime:" + quote.tradeTime + "\n");
		buff.append("time:" + quote.time + "\n");
		buff.append("closePrice:" + quote.closePrice + "\n");
		buff.append("openPrice:" + quote.openPrice + "\n");
		buff.append("highPrice:" + quote.highPrice + "\n");
		buff.append("lowPrice:" + quote.lowPrice + "\n");
		buff.append("curPrice:" + quote.curPrice + "\n");
		buff.append("totalAmount:" + quote.totalAmount + "\n");
		buff.append("totalMoney:" + quote.totalMoney + "\n");
		buff.append("curAmount:" + quote.curAmount + "\n");
		buff.append("consignRate:" + quote.consignRate + "\n");
		buff.append("amountRate:" + quote.amountRate + "\n");
		buff.append("balancePrice:" + quote.balancePrice + "\n");
		buff.append("reserveCount:" + quote.reserveCount + "\n");
		buff.append("yesterBalancePrice:" + quote.yesterBalancePrice + "\n");
		buff.append("reserveChange:" + quote.reserveChange + "\n");
		buff.append("inAmount:" + quote.inAmount + "\n");
		buff.append("outAmount:" + quote.outAmount + "\n");
		buff.append("moreStr:" + quote.moreStr + "\n");
		for (int i = 0; i < quote.bsList.size(); i++) {
			buff.append(quote.bsList.get(i).toString());
			buff.append("\n");
		}
		return buff.toString();
	}

	public byte getProtocolName() {
		return 4;
	}

	/**
	 * Inner class, so instances come from an enclosing response, as in setValue.
	 */
	public class Quote {
		/** 板块代码 **/
		public String marketID;
		/** 商品代码 **/
		public String commodityID;
		/** 交易日期 **/
		public int tradeDate;
		/** 交易时间 **/
		public int tradeTime;
		/** 交易时间 **/
		public Date time;
		/** 昨收 **/
		public float closePrice;
		/** 今开 **/
		public float openPrice;
		/** 最高 **/
		public float highPrice;
		/** 最低 **/
		public float lowPrice;
		/** 最新 **/
		public float curPrice;
		/** 成交量 **/
		public long totalAmount;
		/** 成交金额 **/
		public double totalMoney;
		/** 当前成交量 **/
		public int curAmount;
		/** 持仓/库存 **/
		public int reserveCount;

		/** 委托差 **/
		public float consignRate;
		/** 委托比 **/
		public float amountRate;

		/** 昨结算 **/
		public float yesterBalancePrice;
		/** 结算 **/
		public float balancePrice;

		/** 持仓/库存 变量 **/
		public int reserveChange;
		/** 内盘 **/
		public int inAmount;
		/** 外盘 **/
		public int outAmount;

		/** 买卖价量 **/
		public List<BSPriceAmount> bsList = new ArrayList<BSPriceAmount>();
		public String moreStr;
	}

	/**
	 * One depth level; toString prints buy before sell, matching the wire order rather than the
	 * field order.
	 */
	public class BSPriceAmount {
		public float sellPrice;
		public int sellAmount;
		public float buyPrice;
		public int buyAmount;

		public String toString() {
			return new StringBuffer("**" + getClass().getName() + "**" + "\n")
					.append("buyPrice:" + buyPrice + "\n")
					.append("buyAmount:" + buyAmount + "\n")
					.append("sellPrice:" + sellPrice + "\n")
					.append("sellAmount:" + sellAmount + "\n").toString();
		}
	}

}
