/*
 * Parses minute data: the market and commodity IDs, a count, and then for each minute its date,
 * end time, price, average price, volume and open interest.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.response;

import gnnt.MEBS.QuotationF.zhyh.ProtocolName;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 分钟数据应答，按时间先后排列
 */
public class MinDataResponseVO extends ResponseVO {
	public String marketID;
	public String commodityID;
	public List<MinData> minDataList = new ArrayList<MinData>();

	public void setValue(DataInputStream dis) throws IOException {
		marketID = dis.readUTF();
		commodityID = dis.readUTF();
		int count = dis.readInt();
		// Each minute is 4+4+4+4+8+4 = 28 bytes.
		for (int i = 0; i < count; i++) {
			MinData minData = new MinData();
			minData.tradeDate = dis.readInt();
			minData.tradeTime = dis.readInt();
			minData.curPrice = dis.readFloat();
			// On the wire the average price comes before the volume, which is not the declaration
			// order in MinData, so the reads must keep this sequence.
			minData.averPrice = dis.readFloat();
			minData.totalAmount = dis.readLong();
			minData.reserveCount = dis.readInt();
			minDataList.add(minData);
		}
	}

	public byte getProtocolName() {
		return ProtocolName.MIN_DATA;
	}

	/**
	 * MinData is a non-static inner class, so each instance holds a reference to its enclosing
	 * response.
	 */
	public class MinData {
		public int tradeDate;
		/** 分钟结束时间 HHmmss */
		public int tradeTime;
		public float curPrice;
		/** 当天累计成交量 */
		public long totalAmount;
		public int reserveCount;
		public float averPrice;
	}
}
