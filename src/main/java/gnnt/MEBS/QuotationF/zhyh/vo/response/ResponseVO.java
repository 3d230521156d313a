/*
 * Base for incoming replies and the factory that turns a protocol byte into the matching reply
 * object. getResponseVO picks a subclass by that byte, which is passed in rather than read, then
 * lets the subclass read only the body that follows from the same stream through setValue.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.response;

import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class ResponseVO {
	/**用于debug输出*/
	protected String tag = this.getClass().getName();

	/**
	 * 定义具体协议中的值如何获取
	 * 
	 * @param dis
	 * @throws IOException
	 */
	public abstract void setValue(DataInputStream dis) throws IOException;

	/**
	 * 获取协议号
	 * 
	 * @return
	 */
	public abstract byte getProtocolName();

	/**
	 * 根据协议号获取对应的响应类
	 * 
	 * @param protocolName
	 *            协议号
	 * @param dis
	 * @return
	 */
	public static ResponseVO getResponseVO(byte protocolName, DataInputStream dis) {
		ResponseVO retVO = null;
		// Bytes with no case here, such as 2, 11, 13, 17, 18, 20 and 23 to 25, are logged and
		// yield null without reading the stream.
		switch (protocolName) {
		case 0:
			retVO = new HeartResponseVO();
			break;
		case 1:
			retVO = new MarketInfoResponseVO();
			break;
		case 3:
			retVO = new CommodityPropertyResponseVO();
			break;
		case 4:
			retVO = new QuoteResponseVO();
			break;
		case 5:
			retVO = new SortResponseVO();
			break;
		case 21:
			retVO = new KLineResponseVO();
			break;
		case 6:
			retVO = new MinDataResponseVO();
			break;
		case 7:
			retVO = new BillDataResponseVO();
			break;
		case 8:
			retVO = new TradeSectionResponseVO();
			break;
		case 14:
			retVO = new ClearResponseVO();
			break;
		case 9:
			retVO = new DateTimeResponseVO();
			break;
		case 10:
			retVO = new MarketSortResponseVO();
			break;

		case 15:
			retVO = new IndustryDictResponseVO();
			break;
		case 16:
			retVO = new RegionDictResponseVO();
			break;
		case 19:
			retVO = new MyCommodityResponseVO();
			break;
		case 12:
			retVO = new MinLineIntervalResponseVO();
			break;

		case 26:
			retVO = new SortNewResponseVO();
			break;
			
		case 27:
			retVO = new MarketRankResponseVO();
			break;

		case 22:
			retVO = new GetServiceNameResponse();
			break;
		default:
			// 无效数据协议
			GnntLog.e(ResponseVO.class.getName(), "" + protocolName
					+ " Is Invalid Data!");
			break;
		}
		// retVO is null only after the default branch, so an unknown protocol byte skips setValue;
		// callers must handle a null return from either path.
		if (retVO != null) {
			try {
				// An IOException is printed and null is returned instead of the partly filled
				// object; the stream may be left mid-record.
				retVO.setValue(dis);
			} catch (IOException e) {
				e.printStackTrace();
				retVO = null;
			}
		}
		return retVO;
	}
}
