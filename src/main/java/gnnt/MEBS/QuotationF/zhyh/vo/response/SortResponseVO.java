/*
 * Inherits all parsing from SortNewResponseVO and only reports ProtocolName.SORT.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.response;

import gnnt.MEBS.QuotationF.zhyh.ProtocolName;

/**
 * 行情排名应答(旧协议)，包体与SortNewResponseVO相同
 */
public class SortResponseVO extends SortNewResponseVO {

	public byte getProtocolName() {
		return ProtocolName.SORT;
	}
}
