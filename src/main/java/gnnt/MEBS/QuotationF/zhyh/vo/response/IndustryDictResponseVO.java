/*
 * Reads a count and then that many code-and-name pairs into an insertion-ordered map.
 * RegionDictResponseVO reuses this parsing.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.response;

import gnnt.MEBS.QuotationF.zhyh.ProtocolName;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 交易行业字典，代码对应名称
 */
public class IndustryDictResponseVO extends ResponseVO {
	public Map<String, String> dictMap = new LinkedHashMap<String, String>();

	public void setValue(DataInputStream dis) throws IOException {
		int count = dis.readInt();
		for (int i = 0; i < count; i++) {
			// The key is read before its name. A repeated code replaces the earlier name but keeps
			// its original position in the LinkedHashMap.
			String code = dis.readUTF();
			dictMap.put(code, dis.readUTF());
		}
	}

	public byte getProtocolName() {
		return ProtocolName.INDUSTRY_DICT;
	}
}
