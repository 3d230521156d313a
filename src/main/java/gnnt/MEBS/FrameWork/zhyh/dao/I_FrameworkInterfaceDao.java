/*
 * Single shared implementation of I_FrameworkInterface. It returns the singleton managers for
 * news, quotation and trade management, and opens member-registration screens based on the market
 * ID in MemoryData. It forwards F10 URL and secret lookups to MemoryData and holds a TradeKeyBoard
 * set by callers. Obtain it through getInstance; destroy drops the instance, so the next
 * getInstance builds a fresh one with no keyboard. Many interface methods here return null or
 * false, or do nothing.
 */
package gnnt.MEBS.FrameWork.zhyh.dao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import gnnt.MEBS.FrameWork.R;
import gnnt.MEBS.FrameWork.zhyh.MemoryData;
import gnnt.MEBS.FrameWork.zhyh.activity.AddUserActivity;
import gnnt.MEBS.FrameWork.zhyh.activity.ListSelectMemberActivity;
import gnnt.MEBS.FrameWork.zhyh.activity.MainActivity;
import gnnt.MEBS.FrameWork.zhyh.vo.responsevo.MarketResponseVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_FrameworkInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_FundSystemInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_LYJTradeManagementInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_News_NoticeInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_PredictHouse;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_QuotationInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_RoadShowInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_TradeManagementInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.AddressInfoVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.IssueSubscribeVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.NotificationLogoVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.TradeManagerVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.TradeVO;
import gnnt.MEBS.QuotationF.zhyh.QuotationManager;
import gnnt.MEBS.TransactionManagement.zhyh.interfaces.tradeManager.TradeManagementInterface;
import gnnt.MEBS.Widget.TradeKeyBoard;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.newsprodamation.zhyh.NewsNoticeManager;

import java.util.ArrayList;
import java.util.List;

public class I_FrameworkInterfaceDao implements I_FrameworkInterface {

    /**
     * Private so that instances come only from getInstance.
     */
    private I_FrameworkInterfaceDao(){
    }

    private String tag = "I_FrameworkInterfaceDao";

    @Override
    public boolean getMemberView(Context activity) {
        try {
            // 判断是否支持会员注册
            if (MemoryData.getInstance().getMarketID() > 0) {
                // 如果支持电子交易,则会员注册页面为交易商专属页面
                Intent intent = new Intent(activity, AddUserActivity.class);
                // With a market ID above zero, the market list is searched for the entry with that
                // ID. Its add URL and name go to AddUserActivity as the extras "ADDURL" and
                // "title". For example, market ID 3 with markets 1 and 3 opens the page for market
                // 3. With no match, nothing is started and true is still returned.
                List<MarketResponseVO.MarketInfo> lstMarket = MemoryData.getInstance().getAllMarketInfo(activity);
                for (MarketResponseVO.MarketInfo info : lstMarket) {
                    if (info.getMarketID() == MemoryData.getInstance().getMarketID()) {
                        intent.putExtra("ADDURL", info.getAddURL());
                        intent.putExtra("title", info.getName());
                        activity.startActivity(intent);
                        return true;
                    }
                }
                return true;
            } else {
                // 如果无电子交易,则会员注册页面为列表页面
                activity.startActivity(new Intent(activity, ListSelectMemberActivity.class));
            }
            return true;
        } catch (Exception e) {
            // Any exception, including one from the market lookups or startActivity, is logged
            // with its message and reported as false.
            GnntLog.e(tag, e.getMessage());
            return false;
        }

    }

    @Override
    public I_News_NoticeInterface getNewsNoticeInterfaceDao() {
        return NewsNoticeManager.getInstance();
    }

    @Override
    public I_QuotationInterface getQuotationInterfaceDao() {
        return QuotationManager.getInstance();
    }

    @Override
    public I_TradeManagementInterface getTradeManagementInterfaceDao() {
        return TradeManagementInterface.getInstance();
    }

    private TradeKeyBoard tradeKeyBoard;

    /**
     * getTradeKeyboard and getTradeKeyBoard both return the same field, which stays null until
     * setTradeKeyBoard is called.
     */
    @Override
    public TradeKeyBoard getTradeKeyboard() {
        return this.tradeKeyBoard;
    }

    public TradeKeyBoard getTradeKeyBoard() {
        return tradeKeyBoard;
    }

    public void setTradeKeyBoard(TradeKeyBoard tradeKeyBoard) {
        this.tradeKeyBoard = tradeKeyBoard;
    }

    private static volatile I_FrameworkInterfaceDao mInstance;

    /**
     * Double-checked locking: the volatile field makes the constructed instance visible to other
     * threads. The second null check inside the lock stops two threads that both passed the first
     * check from each creating an instance. The lock taken is QuotationManager.class, not this
     * class.
     */
    public static I_FrameworkInterfaceDao getInstance() {
        if (mInstance == null) {
            synchronized (QuotationManager.class) {
                if (mInstance == null) {
                    mInstance = new I_FrameworkInterfaceDao();
                }
            }
        }
        return mInstance;
    }

    /**
     * Requires the activity stored in MemoryData to be a MainActivity; this selects that
     * activity's trade radio button.
     */
    @Override
    public void setTradeTrue() {
        ((MainActivity) MemoryData.getInstance().getActivity()).rdBtnTrade.setChecked(true);
    }

    @Override
    public String getF10Url() {
        return MemoryData.getInstance().getF10Url();
    }

    @Override
    public void destroy() {
        // Only clears the static reference. A keyboard set on the old instance is not carried over
        // to the next one.
        mInstance = null;
    }

    /**
     * Apart from tradeSysNotificationLogo and getSecret, the methods from here on give fixed
     * results. The fund, predict-house, LYJ trade, member, road-show, market-list, address and
     * web-shop queries return null. gotoTradeViewByTradeVO, gotoAddMember and
     * gotoIssueViewByIssueVO return false. gotoLyjLogin and jumpWebShop have empty bodies.
     */
    @Override
    public I_FundSystemInterface getIFundSystemInterface() {
        return null;
    }

    @Override
    public I_PredictHouse getIPredictHouse() {
        return null;
    }


    @Override
    public I_LYJTradeManagementInterface getLYJTradeManagementInterfaceDao() {
        return null;
    }

    @Override
    public ArrayList<TradeManagerVO.IMemberInfo> getMyMemberInfo() {
        return null;
    }

    @Override
    public I_RoadShowInterface getRoadShowInterface() {
        return null;
    }

    @Override
    public ArrayList<TradeManagerVO.IMarketInfo> getZongDouMarketList(Context c) {
        return null;
    }

    @Override
    public void gotoLyjLogin(Context c) {

    }

    @Override
    public NotificationLogoVO tradeSysNotificationLogo() {
        // Pairs the small and the regular notification drawables used for trade-system
        // notifications.
        return new NotificationLogoVO(R.drawable.s_notification_small, R.drawable.s_notification);
    }

    @Override
    public String getSecret() {
        return MemoryData.getInstance().getSecret();
    }

    @Override
    public boolean gotoTradeViewByTradeVO(TradeVO vo) {
        return false;
    }

    @Override
    public boolean gotoAddMember(Activity act) {
        return false;
    }

    @Override
    public boolean gotoIssueViewByIssueVO(IssueSubscribeVO issueVO) {
        return false;
    }

    @Override
    public Intent startUpAddressMgr(Context context, int index, AddressInfoVO vo) {
        return null;
    }

    @Override
    public List<AddressInfoVO> queryAddressList() {
        return null;
    }

    @Override
    public void jumpWebShop(Context context, String url) {

    }

    @Override
    public Fragment gotoWebShop(String url) {
        return null;
    }
}
