/*
 * Contract the host framework implements for modules. Its getters hand out the other modules'
 * interfaces. The remaining methods open screens, query shared data, or return Fragments and
 * Intents for the caller to show. Several navigation methods return a boolean whose meaning is
 * left to implementations.
 */
package gnnt.MEBS.InteractionInterfaces.zhyh;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import gnnt.MEBS.InteractionInterfaces.zhyh.vo.AddressInfoVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.IssueSubscribeVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.NotificationLogoVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.TradeManagerVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.TradeVO;
import gnnt.MEBS.Widget.TradeKeyBoard;

import java.util.ArrayList;
import java.util.List;

/**
 * 框架对各模块提供的接口
 */
public interface I_FrameworkInterface {

	/** 会员注册页面 */
	boolean getMemberView(Context activity);

	I_News_NoticeInterface getNewsNoticeInterfaceDao();

	I_QuotationInterface getQuotationInterfaceDao();

	I_TradeManagementInterface getTradeManagementInterfaceDao();

	TradeKeyBoard getTradeKeyboard();

	/** 切换到交易页 */
	void setTradeTrue();

	String getF10Url();

	void destroy();

	I_FundSystemInterface getIFundSystemInterface();

	I_PredictHouse getIPredictHouse();

	I_LYJTradeManagementInterface getLYJTradeManagementInterfaceDao();

	ArrayList<TradeManagerVO.IMemberInfo> getMyMemberInfo();

	I_RoadShowInterface getRoadShowInterface();

	ArrayList<TradeManagerVO.IMarketInfo> getZongDouMarketList(Context c);

	void gotoLyjLogin(Context c);

	/** 交易系统通知图标，null 表示使用默认图标 */
	NotificationLogoVO tradeSysNotificationLogo();

	String getSecret();

	boolean gotoTradeViewByTradeVO(TradeVO vo);

	boolean gotoAddMember(Activity act);

	boolean gotoIssueViewByIssueVO(IssueSubscribeVO issueVO);

	/**
	 * Returns an Intent instead of starting it, so the caller decides how the address screen is
	 * launched.
	 */
	Intent startUpAddressMgr(Context context, int index, AddressInfoVO vo);

	List<AddressInfoVO> queryAddressList();

	/**
	 * Takes a Context and returns nothing, whereas gotoWebShop returns a Fragment for the caller
	 * to place.
	 */
	void jumpWebShop(Context context, String url);

	Fragment gotoWebShop(String url);
}
