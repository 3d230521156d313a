/*
 * Parses the protocol-3 reply listing commodity properties: a date and a time int, then a counted
 * run of property records, each read in a fixed field order into a CommodityProperty. Each
 * record's status holds its commodity type, which getPrecision uses to derive a decimal digit
 * count and which TitleTagVO compares against TYPE_CANCEL to pick headings.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.response;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CommodityPropertyResponseVO extends ResponseVO {
	public int date;
	public int time;
	public List<CommodityProperty> commodityPropertyList = new ArrayList<CommodityProperty>();

	/**
	 * Records are appended to commodityPropertyList without clearing it, so reading into the same
	 * object twice accumulates entries; a record count of zero leaves the list as it was.
	 */
	public void setValue(DataInputStream dis) throws IOException {
		this.date = dis.readInt();
		this.time = dis.readInt();
		int propertyCount = dis.readInt();
		for (int i = 0; i < propertyCount; i++) {
			CommodityProperty property = new CommodityProperty();
			property.commodityID = dis.readUTF();
			property.marketID = dis.readUTF();
			property.unit = dis.readFloat();
			property.commodityName = dis.readUTF();
			property.status = dis.readInt();
			property.industry = dis.readUTF();
			property.region = dis.readUTF();
			// 设置拼音列表
			int count = dis.readInt();
			for (int j = 0; j < count; j++) {
				property.pinyinList.add(dis.readUTF());
			}
			// 设置交易节的段落
			count = dis.readInt();
			// The trade-section list has its own int count, read right after the pinyin strings;
			// both lists stay empty when their count is zero.
			for (int j = 0; j < count; j++) {
				property.tradeSecNoList.add(dis.readInt());
			}
			// 设置商品的精度
			property.minFloat = dis.readFloat();
			commodityPropertyList.add(property);
		}
	}

	public String toString() {
		StringBuffer buff = new StringBuffer();
		buff.append("**" + this.getClass().getName() + "**" + "\n");
		buff.append("date:" + date + "\n");
		buff.append("time:" + time + "\n");
		{
			for (int i = 0; i < commodityPropertyList.size(); i++) {
				buff.append(commodityPropertyList.get(i).toString());
				buff.append("\n");
			}
		}
		return buff.toString();
	}

	public byte getProtocolName() {
		return 3;
	}

	/**
	 * Inner, non-static class, so instances are created through an enclosing response object, as
	 * setValue does.
	 */
	public class CommodityProperty {
		public String commodityID;
		public String marketID;
		public float unit;
		public String commodityName;
		public int status;
		public String industry;
		public String region;
		public List<String> pinyinList = new ArrayList<String>();
		public List<Integer> tradeSecNoList = new ArrayList<Integer>();
		public Float minFloat;

		/**
		 * Index types (status 2 or 3) always get 2 digits; otherwise, when minFloat is below 1,
		 * the digits after the point in its string form are counted, e.g. 0.01 gives 2 and 0.5
		 * gives 1, while 1.0 or 5.0 gives 0.
		 */
		public int getPrecision() {
			int digit = 0;
			// 2：代表指数 3：代表指数主力
			switch (status) {

			case TYPE_INDEX:
			case TYPE_INDEX_MAIN:
				digit = 2;
				break;
			default:
				String floatStrs[] = minFloat.toString().split("\\.");
				boolean tag_null = floatStrs != null && floatStrs.length > 1;
				if (tag_null && minFloat.floatValue() < 1) {
					digit = floatStrs[1].length();
				} else {
					digit = 0;
				}
				break;
			}
			return digit;
		}

		// 商品类型（status值）
		public static final int TYPE_INVALID = -1;
		/**
		 * TYPE_CANCEL selects the _issue headings in TitleTagVO, and TYPE_INDEX and
		 * TYPE_INDEX_MAIN fix getPrecision at 2 digits.
		 */
		public static final int TYPE_COMMON = 0;
		public static final int TYPE_CANCEL = 1;
		public static final int TYPE_INDEX = 2;
		public static final int TYPE_INDEX_MAIN = 3;

		public String toString() {
			return new StringBuffer("**" + getClass().getName() + "**" + "\n")
					.append("commodityID:" + commodityID + "\n")
					.append("marketID:" + marketID + "\n")
					.append("unit:" + unit + "\n")
					.append("commodityName:" + commodityName + "\n")
					.append("status:" + status + "\n")
					.append("industry:" + industry + "\n")
					.append("region:" + region + "\n")
					.append("pinyinList.size():" + pinyinList.size() + "\n")

					.append("tradeSecNoList.size():" + tradeSecNoList.size()
							+ "\n")

					.append("minFloat:" + minFloat + "\n")
					.toString();
		}
	}

}
