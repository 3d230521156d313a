/*
 * Ties one trader's login to a trading server, holding the trader, the session id string, the list
 * of trade modes, the password-change flag from the login reply and the goods-server features. The
 * lookups scan modeList in order and return the first match, or null if none matches. getTraderVO
 * turns this login plus one mode into a TraderVO for a trading module.
 */
package gnnt.MEBS.TransactionManagement.zhyh.VO;

import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.SaleStyleVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.TraderVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个交易员在一个交易服务器上的登录：交易员、会话、各交易模式
 */
public class TradeMangerExtVO {
	private TradeVO tradeVO;
	private String sessonId;
	private List<TradeModeVO> modeList = new ArrayList<TradeModeVO>();
	/** 登录应答的修改密码标志：1 交易密码，2 资金密码 */
	private int changePwd;
	/** 货物交易服务器支持的功能，没有货物交易模式或查询失败时为 null */
	private SaleStyleVO saleStyleVO;

	public TradeVO getTradeVO() {
		return tradeVO;
	}

	public void setTradeVO(TradeVO tradeVO) {
		this.tradeVO = tradeVO;
	}

	public String getSessonId() {
		return sessonId;
	}

	public void setSessonId(String sessonId) {
		this.sessonId = sessonId;
	}

	public List<TradeModeVO> getModeList() {
		return modeList;
	}

	public int getChangePwd() {
		return changePwd;
	}

	public void setChangePwd(int changePwd) {
		this.changePwd = changePwd;
	}

	public SaleStyleVO getSaleStyleVO() {
		return saleStyleVO;
	}

	public void setSaleStyleVO(SaleStyleVO saleStyleVO) {
		this.saleStyleVO = saleStyleVO;
	}

	/** 交易模式，没有时为 null */
	public TradeModeVO getModeVO(String tradeModeId) {
		for (TradeModeVO modeVO : modeList) {
			// Calls equals on each mode's id, so a mode with a null id throws, while a null
			// tradeModeId simply matches nothing.
			if (modeVO.getTradeModeId().equals(tradeModeId)) {
				return modeVO;
			}
		}
		return null;
	}

	/** 系统消息所在的 M6 模式 */
	public TradeModeVO getMessageSysModeVO() {
		return getModeVO("6");
	}

	/** 登录所用的模式 */
	public TradeModeVO getLoginModeVO() {
		for (TradeModeVO modeVO : modeList) {
			if (modeVO.isStartLogin()) {
				return modeVO;
			}
		}
		return null;
	}

	/** 交给交易模块的交易员信息，市场即交易模式 */
	public TraderVO getTraderVO(TradeModeVO modeVO) {
		TraderVO traderVO = new TraderVO();
		traderVO.setTraderId(tradeVO.getTrade());
		// Long.parseLong throws NumberFormatException when sessonId is null or not a decimal
		// number; for example, "12345" becomes 12345L.
		traderVO.setSessionID(Long.parseLong(sessonId));
		traderVO.setMarketId(modeVO.getTradeModeId());
		traderVO.setMarketName(modeVO.getName());
		traderVO.setTraderIDForDisplay(tradeVO.getTrade());
		traderVO.setTraderNameForDisplay(tradeVO.getName());
		return traderVO;
	}
}
