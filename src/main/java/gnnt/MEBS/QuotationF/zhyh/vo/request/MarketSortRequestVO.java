/*
 * Request with protocol byte 10, whose body is a market ID as a UTF string followed by an int
 * count.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.request;

import java.io.DataOutputStream;
import java.io.IOException;

@Deprecated
public class MarketSortRequestVO extends RequestVO {
	public String marketID;
	public int num;

	/**
	 * writeUTF cannot take null, so a null marketID goes out as an empty string.
	 */
	protected void sendRequest(DataOutputStream dos) throws IOException {
		if (marketID == null){
			dos.writeUTF("");
		}else{
			dos.writeUTF(marketID);
		}
		dos.writeInt(num);
	}

	public String toString() {
		StringBuffer buff = new StringBuffer();
		buff.append("**" + getClass().getName() + "**"+"\n");
		buff.append("marketID:" + delNull(marketID)+"\n");
		buff.append("num:" + num + "\n");
		return buff.toString();
	}

	public byte getProtocolName() {
		return 10;
	}
}
