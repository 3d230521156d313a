/*
 * Identifies a commodity by market code plus commodity code, with value equality so instances can
 * serve as map or set keys, and builds one from a combined code of the form market_commodity.
 */
package gnnt.MEBS.QuotationF.zhyh.vo;

/**
 * 一个商品标识
 */
public class CommodityInfo {
	// 商品所属交易市场
	public String marketID = "";
	// 商品代码
	public String commodityID = "";

	public CommodityInfo(String marketID, String commodityID) {
		this.marketID = marketID;
		this.commodityID = commodityID;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof CommodityInfo) {
			CommodityInfo cifb = (CommodityInfo) obj;
			if (cifb.marketID.equals(this.marketID)
					&& cifb.commodityID.equals(this.commodityID)) {
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Equal objects concatenate to the same string, so the hash stays consistent with equals.
	 */
	public int hashCode() {
		return (marketID + commodityID).hashCode();
	}

	/**
	 * Splits at the first underscore only: "01_A_B" gives market "01" and code "A_B", while "ABC"
	 * and "_ABC" both give market "00" and code "ABC".
	 */
	public static CommodityInfo dealCode(String commodityCode) {
		// 商品所属交易市场
		String marketID = "00";
		int index = commodityCode.indexOf("_");
		if (index != -1) {
			marketID = commodityCode.substring(0, index);
			commodityCode = commodityCode.substring(index + 1);
		}
		if (marketID.length() == 0) {
			marketID = "00";
		}
		return new CommodityInfo(marketID, commodityCode);
	}

	public String toString() {
		StringBuffer buff = new StringBuffer();
		buff.append("**" + getClass().getName() + "**" + "\n");
		buff.append("marketID:" + marketID + "\n");
		buff.append("commodityID:" + commodityID + "\n");
		return buff.toString();
	}
}
