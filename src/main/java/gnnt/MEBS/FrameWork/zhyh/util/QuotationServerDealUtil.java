/*
 * Builds the quotation module's start info from the server list cached in MemoryData and sets the
 * quotation manager's default jump market. Only the first server is used. Its addresses fill the
 * start info, and its F10 and file URLs are also written back to MemoryData. Its markets become
 * FrameMarketInfo entries plus a list of converted trade types with no duplicates.
 * setDefaultMarket takes its market from whatever start info the QuotationManager holds.
 */
package gnnt.MEBS.FrameWork.zhyh.util;

import android.content.Context;

import gnnt.MEBS.FrameWork.R;
import gnnt.MEBS.FrameWork.zhyh.MemoryData;
import gnnt.MEBS.FrameWork.zhyh.vo.responsevo.QuotationServerInfoResponseVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.QuotationShareVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.QuotationStartInfoVO;
import gnnt.MEBS.QuotationF.zhyh.QuotationManager;
import gnnt.MEBS.QuotationF.zhyh.utils.TypeConvertUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 把平台返回的行情服务器信息（MemoryData 中保存的列表）转成行情模块的启动信息
 */
public class QuotationServerDealUtil {
	private Context context;

	public QuotationServerDealUtil(Context context) {
		this.context = context;
	}

	/**
	 * 使用第一台行情服务器：地址、端口、网址和它的全部市场；同时保存框架用到的 F10 和文件服务器地址；
	 * 分享设置取自框架的设置（config_framework.xml），分享网址取自行情服务器信息
	 */
	public QuotationStartInfoVO initQuotationStartInfo() {
		QuotationStartInfoVO startInfoVO = new QuotationStartInfoVO();
		List<QuotationServerInfoResponseVO.QuotationServerInfo> serverList = MemoryData.getInstance()
				.getQuotationServerInfoList();
		// With no servers an empty start info is returned and MemoryData's F10 and file URLs are
		// left unchanged.
		if (serverList == null || serverList.isEmpty()) {
			return startInfoVO;
		}
		// Any servers after the first are ignored.
		QuotationServerInfoResponseVO.QuotationServerInfo server = serverList.get(0);
		startInfoVO.setIp(server.getIp());
		// getPort converts PORT with -1 as its fallback value.
		startInfoVO.setSocketPort(server.getPort());
		startInfoVO.setHttpURLPath(server.getHttpUrl());
		startInfoVO.setFileServerUrl(server.getFileUrl());
		startInfoVO.setHuibaUrl(server.getHuibaUrl());
		// The share switch and app IDs come from resources, but the share URL comes from the
		// chosen server.
		startInfoVO.setQuotationShareVO(new QuotationShareVO(context.getResources().getBoolean(R.bool.share_show),
				context.getString(R.string.share_qq_app_id), context.getString(R.string.share_weixin_app_id),
				context.getString(R.string.share_weibo_app_id), server.getShareUrl(), R.drawable.share_thumb,
				context.getString(R.string.share_logo_url)));
		MemoryData.getInstance().setF10Url(server.getF10Url());
		// The same file URL goes into both the start info and MemoryData.
		MemoryData.getInstance().setZyhFileServiceURL(server.getFileUrl());

		List<QuotationStartInfoVO.FrameMarketInfo> marketList = new ArrayList<QuotationStartInfoVO.FrameMarketInfo>();
		List<Integer> tradeTypes = new ArrayList<Integer>();
		// A server without markets gives an empty market list, no trade types and singleMarket
		// false.
		if (server.getMarketList() != null) {
			for (QuotationServerInfoResponseVO.Market market : server.getMarketList()) {
				QuotationStartInfoVO.FrameMarketInfo info = new QuotationStartInfoVO.FrameMarketInfo();
				info.marketID = market.getMarketID();
				info.hqMarketID = market.getHqMarketID();
				info.tradeType = market.getTradeType();
				info.marketName = market.getName();
				info.marketLogo = market.getLogo();
				marketList.add(info);
				// Each TRADETYPE is converted before duplicates are removed. For example, three
				// markets whose types convert to 1, 1 and 2 give tradeTypes [1, 2], in the order
				// first seen.
				int quotationType = TypeConvertUtil.quotationTypeToTradeType(market.getTradeType());
				if (!tradeTypes.contains(quotationType)) {
					tradeTypes.add(quotationType);
				}
			}
		}
		startInfoVO.setMarketList(marketList);
		// Unboxed into an int array in the same order.
		int[] types = new int[tradeTypes.size()];
		for (int i = 0; i < types.length; i++) {
			types[i] = tradeTypes.get(i);
		}
		startInfoVO.setTradeTypes(types);
		// True only when there is exactly one market.
		startInfoVO.setSingleMarket(marketList.size() == 1);
		return startInfoVO;
	}

	/**
	 * 新启动时清除上次的跳转数据，默认市场为第一个市场
	 */
	public void setDefaultMarket(QuotationManager quotationManager) {
		// Cleared first so that a jump target left from an earlier start cannot survive; with no
		// markets, the jump data simply stays cleared.
		quotationManager.clearJumpData();
		QuotationStartInfoVO startInfoVO = quotationManager.getQuotationStartInfo();
		if (startInfoVO != null && startInfoVO.getMarketList() != null && !startInfoVO.getMarketList().isEmpty()) {
			// Uses hqMarketID, the quotation server's market number, not the platform marketID.
			quotationManager.setJumpMarketId(startInfoVO.getMarketList().get(0).hqMarketID);
		}
	}
}
