/*
 * Parses a trade-detail response: the market and commodity IDs, the echoed join flag, a count, and
 * then that many fixed-layout records.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.response;

import gnnt.MEBS.QuotationF.zhyh.ProtocolName;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 成交明细应答，按序号先后排列
 */
public class BillDataResponseVO extends ResponseVO {
	public String marketID;
	public String commodityID;
	/** 请求中的isJoinCalculate */
	public boolean isJoinCalculate;
	public List<BillData> billDataList = new ArrayList<BillData>();

	/**
	 * Appends to the existing list, so calling setValue twice on one object adds the new records
	 * after the earlier ones.
	 */
	public void setValue(DataInputStream dis) throws IOException {
		marketID = dis.readUTF();
		commodityID = dis.readUTF();
		isJoinCalculate = dis.readBoolean();
		// The count drives the loop. A count of 0 leaves the list empty, and a stream that ends
		// early makes one of the reads throw EOFException.
		int count = dis.readInt();
		for (int i = 0; i < count; i++) {
			// Each record is 4+4+4+4+8+8+4+4+4+4+4+4 = 56 bytes, and it must be read in exactly
			// this order.
			BillData bill = new BillData();
			bill.num = dis.readInt();
			bill.tradeDate = dis.readInt();
			bill.tradeTime = dis.readInt();
			bill.curPrice = dis.readFloat();
			bill.totalAmount = dis.readLong();
			bill.totalMoney = dis.readDouble();
			bill.reserveCount = dis.readInt();
			bill.balancePrice = dis.readFloat();
			bill.buyPrice = dis.readFloat();
			bill.sellPrice = dis.readFloat();
			bill.openAmount = dis.readInt();
			bill.closeAmount = dis.readInt();
			billDataList.add(bill);
		}
	}

	public byte getProtocolName() {
		return ProtocolName.BILL_DATA;
	}

	/**
	 * One trade record as the server sends it; setValue shows its field order.
	 */
	public static class BillData {
		/** 当天序号，从1开始 */
		public int num;
		public int tradeDate;
		/** HHmmss */
		public int tradeTime;
		public float curPrice;
		/** 当天累计成交量 */
		public long totalAmount;
		/** 当天累计成交金额 */
		public double totalMoney;
		public int reserveCount;
		/** 均价 */
		public float balancePrice;
		/** 成交时的买一价和卖一价 */
		public float buyPrice;
		public float sellPrice;
		/**
		 * The open and close volumes are the last two fields, each read as a 4-byte int after
		 * sellPrice.
		 */
		public int openAmount;
		public int closeAmount;
	}
}
