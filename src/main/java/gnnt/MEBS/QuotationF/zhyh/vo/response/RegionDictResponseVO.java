/*
 * Reuses the parent's parsing unchanged and only reports ProtocolName.REGION_DICT.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.response;

import gnnt.MEBS.QuotationF.zhyh.ProtocolName;

/**
 * 交易区域字典，包体与行业字典相同
 */
public class RegionDictResponseVO extends IndustryDictResponseVO {

	public byte getProtocolName() {
		return ProtocolName.REGION_DICT;
	}
}
