/*
 * The whole body of this response is the service name, read as a single UTF string.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.response;

import gnnt.MEBS.QuotationF.zhyh.ProtocolName;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 行情服务名称
 */
public class GetServiceNameResponse extends ResponseVO {
	public String serviceName;

	public void setValue(DataInputStream dis) throws IOException {
		serviceName = dis.readUTF();
	}

	public byte getProtocolName() {
		return ProtocolName.GET_SERVICE_NAME;
	}
}
