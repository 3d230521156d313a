/*
 * Connects the sale trading module to the host framework through the I_SaleTrade contract, with
 * most session state kept in the MemoryData singleton. init loads the trader's identity, HTTP
 * client, thread pool and per-server flags into MemoryData. getFund and getSaleStyle each run
 * synchronous HTTP queries against a given server URL. getSaleStyle also caches four feature flags
 * per server URL and records the store and delivery web URLs in static fields. The navigation
 * methods build fragments, mostly ManagerFragment keyed by a function key. The flags a screen sees
 * depend on which server's cached entry was last applied.
 */
package gnnt.MEBS.Sale;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_FrameworkInterface;
import gnnt.MEBS.Sale.fragment.DeliveryWebFragment;
import gnnt.MEBS.Sale.fragment.ManagerFragment;
import gnnt.MEBS.Sale.fragment.QuickOrderFragment;
import gnnt.MEBS.Sale.fragment.StorePickUpGoodsWebFragment;
import gnnt.MEBS.Sale.vo.ERefreshDataType;
import gnnt.MEBS.Sale.vo.requestvo.FirmInfoReqVO;
import gnnt.MEBS.Sale.vo.requestvo.HoldingQueryReqVO;
import gnnt.MEBS.Sale.vo.requestvo.PendingStyleQueryReqVO;
import gnnt.MEBS.Sale.vo.responsevo.FirmInfoRepVO;
import gnnt.MEBS.Sale.vo.responsevo.HoldingQueryRepVO;
import gnnt.MEBS.Sale.vo.responsevo.PendingStyleQueryRepVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.FunctionKey.E_SaleFunctionKey;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.I_SaleTrade;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.FundVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.IssueSubscribeVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.IssueTradeVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.SaleStyleVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.TraderVO;

import java.util.HashMap;

/**
 * 货物交易模块管理器，实现接口 I_SaleTrade，实现类初始化（要传参数：用户VO(用来设置用户信息)和服务器网址）和销毁供外部使用
 * 
 */
public class SaleManager implements I_SaleTrade {
    /**
     * Static, so shared by every instance; overwritten by each successful getSaleStyle and read by
     * gotoStorePickUpGoodsWeb, and null until the first such call.
     */
    private static String mStoreURL; // 自提货物网址
    /**
     * Same lifecycle as mStoreURL; read by gotoBillManagementWeb.
     */
    private static String mDeliveryURL; // 交割管理网址

    /**
     * The class lock keeps two concurrent init calls from interleaving writes into the shared
     * MemoryData singleton. A null trader or URL returns false before MemoryData is touched;
     * otherwise the result is true. Integer.parseInt throws NumberFormatException when the market
     * id is not a decimal integer, and by then storageAndEmptying has already run.
     */
    @Override
    public boolean init(TraderVO traderVO, String serverUrl,
            I_FrameworkInterface mI_FrameworkInterface) {
        synchronized (SaleManager.class) {
            if (traderVO == null || serverUrl == null)
                return false;
            else {
                // This runs before any setter, so the values written below belong to the new
                // session.
                MemoryData.getInstance().storageAndEmptying();
                MemoryData.getInstance().setMarketID(
                                Integer.parseInt(traderVO.getMarketId()));
                MemoryData.getInstance().setMarketName(
                                traderVO.getMarketName());
                MemoryData.getInstance().setUserID(traderVO.getTraderId());
                MemoryData.getInstance().setSessionID(
                                traderVO.getSessionID());
                MemoryData.getInstance().setFrameworkInterface(
                                mI_FrameworkInterface);

                MemoryData.getInstance().setTraderID(
                                traderVO.getTraderIDForDisplay());
                MemoryData.getInstance().setTraderName(
                                traderVO.getTraderNameForDisplay());

                // The HTTP client and thread pool are created after the identity fields.
                // initClientConfig then applies any flags an earlier getSaleStyle cached for this
                // URL.
                MemoryData.getInstance().initHttpCommunicate(serverUrl);
                MemoryData.getInstance().initThreadPool();
                
                initClientConfig(serverUrl);
                
            }
            return true;
        }
    }

    /**
     * Copies the four flags cached for serverUrl, in the index order getSaleStyle writes them: 0
     * buy, 1 quotation, 2 Nanfang mode, 3 batch picking. When there is no map or no entry for the
     * URL, the current flags are left unchanged.
     */
    @SuppressWarnings("unchecked")
    private void initClientConfig(String serverUrl) {
    	HashMap<String, boolean[]> hashMap = MemoryData.getInstance().getConfigHasMap();
    	if (hashMap != null) {
    		boolean[] bs = hashMap.get(serverUrl);
    		if (bs != null) {
    			MemoryData.getInstance().setIsSupportBuy(bs[0]);
    			MemoryData.getInstance().setIsHaveQuotation(bs[1]);
    			MemoryData.getInstance().setIsNanFangMode(bs[2]);
    			MemoryData.getInstance().setIsSupportBatchPicking(bs[3]);
    		}
    	}
	}

	/**
	 * Runs two blocking HTTP queries on the caller's thread, each with a fresh HTTPCommunicate.
	 * They use the trader's credentials from the argument, not from MemoryData. A failure of
	 * either query sets isSuccess to false, but the other query still runs, so the result can be
	 * partly filled.
	 */
	@Override
    public FundVO getFund(TraderVO traderVO, String serverUrl) {
        FundVO fundVO = new FundVO();
        // 查询交易商实时信息
        FirmInfoReqVO reqFirmVO = new FirmInfoReqVO();
        reqFirmVO.setUserID(traderVO.getTraderId());
        reqFirmVO.setSessionID(traderVO.getSessionID());
        HTTPCommunicate commFirm = new HTTPCommunicate(serverUrl);
        FirmInfoRepVO repFirmVO = (FirmInfoRepVO) commFirm.getResponseVO(reqFirmVO);
        // Only a return code of exactly 0 counts as success here.
        if (repFirmVO != null && repFirmVO.getResult() != null
        		&& repFirmVO.getResult().getRetcode() == 0) {
        	FirmInfoRepVO.FirmInfoRepResult result = repFirmVO.getResult();
        	fundVO.setRealfunds(result.getRealFund()); // 设置可用资金
        	fundVO.setCapital(result.getJYSQY()); // 设置交易商权益
        	fundVO.setMarketValue(result.getMV()); // 设置市场价值
        } else {
        	fundVO.setIsSuccess(false);
        }
        
        // 查询持仓信息
        HoldingQueryReqVO reqHoldingVO = new HoldingQueryReqVO();
        reqHoldingVO.setCommodityID("");
        reqHoldingVO.setUserID(traderVO.getTraderId());
        reqHoldingVO.setSessionID(traderVO.getSessionID());
        
        HTTPCommunicate commHolding = new HTTPCommunicate(serverUrl);
        HoldingQueryRepVO repHoldingVO = (HoldingQueryRepVO) commHolding
                .getResponseVO(reqHoldingVO);

        if (repHoldingVO != null && repHoldingVO.getResult() != null
        		&& repHoldingVO.getResult().getRetcode() == 0) {
	       	// The loop bound comes from getTotalRecord, and each index is read from the holding
	       	// list.
	       	int number = repHoldingVO.getResult().getTotalRecord();
	        // 计算浮动盈亏和保证金总和
	        if (number > 0) {
	        	double arithmetic = 0.0;
	        	double holdfunds = 0.0;// 持仓保证金
	        	for (int i = 0; i < number; i++) {
	        		// 持仓信息
	        		HoldingQueryRepVO.M_HoldingInfo holdingvo = repHoldingVO
	        				.getResultList().getHoldingInfoList().get(i);
	        		
	        		// 卖方持仓数量不为0时
	        		if (holdingvo.getSellHolding() != 0) {
	        			// 盈亏
	        			arithmetic += holdingvo.getNewPriceLP();
	        			// 保证金
	        			holdfunds += holdingvo.getBail();
	        		}
	        	}
	        	fundVO.setFloatPL(arithmetic);
	        	fundVO.setHoldfunds(holdfunds);
	        }
        } else {
        	fundVO.setIsSuccess(false);
        }
        return fundVO;
    }

    /**
     * All three key-based entry points hand the key unchanged to ManagerFragment.newInstance, so
     * the key alone chooses the screen.
     */
    @Override
    public Fragment gotoMainTradeViewByFunctionKey(
            E_SaleFunctionKey e_FunctionKey) {
        return ManagerFragment.newInstance(e_FunctionKey);
    }

    @Override
    public Fragment gotoIssueSubscribeViewByIssueFunctionKey(
            E_SaleFunctionKey e_FunctionKey) {
        return ManagerFragment.newInstance(e_FunctionKey);
    }

    @Override
    public Fragment gotoBillManagementViewByBillFunctionKey(
            E_SaleFunctionKey e_FunctionKey) {
        return ManagerFragment.newInstance(e_FunctionKey);
    }

    @Override
    public Fragment gotoTradeViewByTradeVO(IssueTradeVO mIssueTradeVO) {
        // The commodity id is stored for the buy and the sell view before the fragment is created.
        // Either flag selects the buy view.
        MemoryData.getInstance().setCommodityID(mIssueTradeVO.getCommodityId());
        MemoryData.getInstance().setCommodityIDForSell(mIssueTradeVO.getCommodityId());
        // 支持买入或批量摘牌时进入买入界面，否则进入卖出界面
    	return ManagerFragment.newInstance(MemoryData.getInstance().isSupportBuy()
                || MemoryData.getInstance().isSupportBatchPicking() ? E_SaleFunctionKey.Trade_Buy
                : E_SaleFunctionKey.Trade_Sell);
    }

    @Override
    public Fragment gotoIssueSubscribeViewByTradeVO(
            IssueSubscribeVO mIssueSubscribeVO) {
        ManagerFragment fragment = ManagerFragment
                .newInstance(E_SaleFunctionKey.Business_Subscribe);
        // 认购界面打开时直接弹出该商品的认购框
        fragment.getArguments().putSerializable("issueSubscribeVO", mIssueSubscribeVO);
        return fragment;
    }

    @Override
    public SaleStyleVO getSaleStyle(String serverUrl) {
        PendingStyleQueryReqVO reqVO = new PendingStyleQueryReqVO();
        HTTPCommunicate comm = new HTTPCommunicate(serverUrl);
        // Returns null when there is no reply or the return code is negative; any non-negative
        // code is accepted, unlike getFund.
        PendingStyleQueryRepVO repVO = (PendingStyleQueryRepVO) comm.getResponseVO(reqVO);
        if (repVO == null) {
            return null;
        }
        PendingStyleQueryRepVO.PendingStyleQueryResult result = repVO.getResult();
        if (result != null && result.getRetcode() >= 0) {
        	SaleStyleVO saleStyleVO = new SaleStyleVO();
        	boolean[] config = new boolean[4];
        	config[0] = result.isSupportBuy();
        	config[1] = result.isHaveQuotation();
        	config[2] = result.isNanFangMode();
        	
        	// For example, supportBuy false and batch picking true outside Nanfang mode give
        	// config {false, quotation, false, true} and enable buy pending orders. In Nanfang
        	// mode, index 3 is always false.
        	if (!result.isNanFangMode()) {//非南方模式
        		if (!result.isSupportBuy() && result.isSupportBatchPicking()) {
            		config[3] = true;
        			saleStyleVO.setSupportBuyPendingOrder(true);
            	} else {
            		config[3] = result.isSupportBatchPicking();
            		// Only this branch pushes the batch-picking flag into MemoryData straight
            		// away; the other branches leave it to initClientConfig.
            		MemoryData.getInstance().setIsSupportBatchPicking(result.isSupportBatchPicking());
            		saleStyleVO.setSupportBuyPendingOrder(result.isSupportBuy());
            	}
        	} else {
        		config[3] = false;
        		saleStyleVO.setSupportBuyPendingOrder(result.isSupportBuy());
        	}
        	// Any earlier entry for the same URL is replaced.
        	MemoryData.getInstance().getConfigHasMap().put(serverUrl, config);
        	// Both URLs are overwritten on every accepted reply, even with empty values, so the
        	// two web flags reflect only the latest reply.
        	mStoreURL = result.getStoreURL();
            if (!TextUtils.isEmpty(mStoreURL)) {
        		saleStyleVO.setSupportStorePickUpGoods(true);
        	}
            mDeliveryURL = result.getDeliveryURL();
        	if (!TextUtils.isEmpty(mDeliveryURL)) {
        		saleStyleVO.setBillManagementWeb(true);
        	}
        	return saleStyleVO;
        } else {
    		return null;
    	}
    }
    
    /**
     * The fragment gets the delivery URL from the most recent getSaleStyle, with serverUrl passed
     * alongside.
     */
    @Override
    public Fragment gotoBillManagementWeb(String serverUrl) {
        return DeliveryWebFragment.newInstance(mDeliveryURL, serverUrl);
    }

    @Override
    public Fragment gotoStorePickUpGoodsWeb() {
        return StorePickUpGoodsWebFragment.newInstance(mStoreURL);
    }
    
    @Override
    public void destroy() {
        MemoryData.getInstance().exit();
    }

    /**
     * 交易员的数据有变化（系统消息）：当前界面刷新成交相关的数据
     */
    public void tradeDataChange(String traderId) {
        // A null id is ignored. Only a message for the logged-in user updates the refresh time for
        // trade data.
        if (traderId != null && traderId.equals(MemoryData.getInstance().getUserID())) {
            MemoryData.getInstance().refreshDataChangeTime(ERefreshDataType.TRADE_DATA_CHANGE);
        }
    }

	@Override
	public Fragment getQuickTradeViewByTradeVO(IssueTradeVO mIssueTradeVO,
			String serverUrl, I_FrameworkInterface mI_FrameworkInterface) {
		// Reapplies the cached flags for this server before building the quick order view, since
		// this URL need not be the one given to init.
		initClientConfig(serverUrl);
        return QuickOrderFragment.newInstance(mIssueTradeVO, serverUrl, mI_FrameworkInterface);
	}
}
