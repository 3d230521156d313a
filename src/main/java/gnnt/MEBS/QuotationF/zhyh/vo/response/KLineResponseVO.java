/*
 * Parses a K-line response: the commodity identity, the bar type, the latest history file number,
 * and then a counted list of bars kept in arrival order.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.response;

import gnnt.MEBS.QuotationF.zhyh.ProtocolName;
import gnnt.MEBS.QuotationF.zhyh.vo.CommodityInfo;
import gnnt.MEBS.QuotationF.zhyh.vo.KLineData;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * K线应答；每根K线与历史K线文件中的记录相同
 */
public class KLineResponseVO extends ResponseVO {
	public CommodityInfo commodityInfo;
	/** 0日线，2月线，5五分钟线 */
	public int kLineType;
	/** 最新的历史文件号，今天的数据为preFileNO+1，0为没有历史文件 */
	public short preFileNO;
	public List<KLineData> kLineDataList = new ArrayList<KLineData>();

	public void setValue(DataInputStream dis) throws IOException {
		// Java evaluates constructor arguments left to right, so the first string read becomes the
		// first argument.
		commodityInfo = new CommodityInfo(dis.readUTF(), dis.readUTF());
		// readByte is sign-extended into the int, so the codes 0, 2 and 5 come through as is.
		kLineType = dis.readByte();
		preFileNO = dis.readShort();
		int count = dis.readInt();
		// Each bar is 8+4*5+8+8+8 = 52 bytes. A count of 0 leaves kLineDataList empty.
		for (int i = 0; i < count; i++) {
			KLineData data = new KLineData();
			data.date = dis.readLong();
			data.openPrice = dis.readFloat();
			data.highPrice = dis.readFloat();
			data.lowPrice = dis.readFloat();
			data.closePrice = dis.readFloat();
			data.balancePrice = dis.readFloat();
			data.totalAmount = dis.readLong();
			data.totalMoney = dis.readDouble();
			data.reserveCount = dis.readLong();
			kLineDataList.add(data);
		}
	}

	public byte getProtocolName() {
		return ProtocolName.KLine;
	}
}
