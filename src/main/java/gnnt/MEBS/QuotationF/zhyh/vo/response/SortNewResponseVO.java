/*
 * Parses a sorted page of quotes: a header with market, sort type, direction, total count and
 * start index, then a counted list of Sort records. MarketSortResponseVO and MyCommodityResponseVO
 * also decode through Sort.readRecord, and SortResponseVO inherits this whole parser, so changing
 * the record layout changes all of these replies.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.response;

import gnnt.MEBS.QuotationF.zhyh.ProtocolName;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 市场排序行情应答：排序后从startIndex起的一页行情，totalCount为市场的商品总数
 */
public class SortNewResponseVO extends ResponseVO {
	public String marketID;
	public byte sortType;
	/** 0-升序，1-降序 */
	public byte isDescend;
	public int totalCount;
	public int startIndex;
	public List<Sort> sortList = new ArrayList<Sort>();

	public void setValue(DataInputStream dis) throws IOException {
		marketID = dis.readUTF();
		sortType = dis.readByte();
		isDescend = dis.readByte();
		// totalCount is the size of the market, not of this page. For example, totalCount 120,
		// startIndex 40 and 20 records means a page starting at row 40 out of 120.
		totalCount = dis.readInt();
		startIndex = dis.readInt();
		// A count of 0 leaves sortList empty.
		int count = dis.readInt();
		for (int i = 0; i < count; i++) {
			Sort sort = new Sort();
			sort.readRecord(dis);
			sortList.add(sort);
		}
	}

	public byte getProtocolName() {
		return ProtocolName.SORT_NEW;
	}

	/**
	 * 一个商品的行情记录(排序、自选行情共用的格式)
	 */
	public static class Sort {
		public String marketID;
		public String commodityID;
		public float yesterBalancePrice;
		public float openPrice;
		public float highPrice;
		public float lowPrice;
		public float curPrice;
		public long totalAmount;
		public double totalMoney;
		public int curAmount;
		/** 委差 */
		public float consignRate;
		/** 委比 */
		public float amountRate;
		public float balancePrice;
		public int reserveCount;
		/** 买一价和量 */
		public float buyPrice;
		public int buyAmount;
		/** 卖一价和量 */
		public float sellPrice;
		public int sellAmount;

		/**
		 * Reads one record in a fixed order: two UTF IDs, then 4*5+8+8+4*10 = 72 bytes of numbers.
		 * It is package-private, so only classes in this package decode records.
		 */
		void readRecord(DataInputStream dis) throws IOException {
			marketID = dis.readUTF();
			commodityID = dis.readUTF();
			yesterBalancePrice = dis.readFloat();
			openPrice = dis.readFloat();
			highPrice = dis.readFloat();
			lowPrice = dis.readFloat();
			curPrice = dis.readFloat();
			totalAmount = dis.readLong();
			totalMoney = dis.readDouble();
			curAmount = dis.readInt();
			consignRate = dis.readFloat();
			amountRate = dis.readFloat();
			balancePrice = dis.readFloat();
			reserveCount = dis.readInt();
			buyPrice = dis.readFloat();
			buyAmount = dis.readInt();
			sellPrice = dis.readFloat();
			sellAmount = dis.readInt();
		}
	}
}
