/*
 * Writes a sorted-page request: the market ID, a sort-type byte, a direction byte, then the start
 * and end row indexes as 4-byte ints. The order of these writes must match what the server reads.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.request;

import gnnt.MEBS.QuotationF.zhyh.ProtocolName;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 请求某市场按sortType排序后第startIndex到endIndex行的行情；sortType取TitleTagVO.getSortTypeByTag的值
 */
public class SortNewRequestVO extends RequestVO {
	public String marketID;
	public byte sortType;
	/** 0-升序，1-降序 */
	public byte isDescend;
	public int startIndex;
	public int endIndex;

	protected void sendRequest(DataOutputStream dos) throws IOException {
		dos.writeUTF(delNull(marketID));
		dos.writeByte(sortType);
		dos.writeByte(isDescend);
		dos.writeInt(startIndex);
		dos.writeInt(endIndex);
	}

	public byte getProtocolName() {
		return ProtocolName.SORT_NEW;
	}
}
