/*
 * Runs a background loop that, every three seconds, fetches system messages for the currently
 * selected trade account and posts them as Android notifications. Each pass reads the login map
 * and current tag from MemoryData, checks the session through CheckUser, and sends a
 * MessagQeueryReqVO over the HTTP channel that check returns. It then groups the returned items by
 * BT and posts one notification per group. After posting, it tells six trade-mode managers that
 * this user's data changed. The loop ends only after pleaseStop sets the volatile flag.
 */
package gnnt.MEBS.TransactionManagement.zhyh.Task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.NotificationLogoVO;
import gnnt.MEBS.TransactionManagement.zhyh.MemoryData;
import gnnt.MEBS.TransactionManagement.zhyh.R;
import gnnt.MEBS.TransactionManagement.zhyh.VO.TradeMangerExtVO;
import gnnt.MEBS.TransactionManagement.zhyh.VO.TradeModeVO;
import gnnt.MEBS.TransactionManagement.zhyh.VO.request.MessagQeueryReqVO;
import gnnt.MEBS.TransactionManagement.zhyh.VO.response.MessageQueryRepVO;
import gnnt.MEBS.TransactionManagement.zhyh.activity.NotifyActivity;
import gnnt.MEBS.TransactionManagement.zhyh.tradeModeManager.TradeModeManagerM6;
import gnnt.MEBS.TransactionManagement.zhyh.util.CheckUser;
import gnnt.MEBS.TransactionManagement.zhyh.util.OutPutStackTrace;
import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

@SuppressLint("StringFormatMatches")
public class MessagSysQueryThread extends Thread {
	String tag = this.getClass().getName();

	/**
	 * Read by run on this thread and written by pleaseStop from another thread, so volatile makes
	 * the change visible without locking.
	 */
	private volatile boolean mStop = false;
	private final String pendingOrder = "1";    //挂单
	private final String pickOrder = "2";       //摘单
	/**
	 * Captured once at construction, so later context changes in MemoryData are not seen. If it is
	 * null, sendMessage returns early and the splice helpers throw on getString.
	 */
	private Activity mCtx;

	public MessagSysQueryThread() {
		super();
		this.mCtx = MemoryData.getInstance().getContext();
	}

	/**
	 * Sets the flag before interrupting, so a pending sleep ends at once; run catches the
	 * InterruptedException, rechecks mStop and leaves the loop instead of waiting out the 3 s.
	 */
	public void pleaseStop() {
		GnntLog.d(tag, "mStop SysTimeQueryThread");
		mStop = true;
		try {
			this.interrupt();
		} catch (Exception e) {
		}
	}

	/**
	 * 发送通知
	 */
	private void sendMessage(Activity activity, String title, ArrayList<String> messageArr, int notifyId) {
		if (activity == null) return;
		if (messageArr == null || messageArr.size() == 0) return;
		NotificationManager notificationManager = (NotificationManager) activity.getSystemService(activity.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(activity);
		Intent intent = new Intent(activity, NotifyActivity.class);
		intent.putExtra("title", title);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putStringArrayListExtra("messages", messageArr);
		// notifyId doubles as the PendingIntent request code. Extras do not make intents distinct,
		// so a shared code with flags 0 would return an existing PendingIntent that still carries
		// older title and messages.
		PendingIntent pendingIntent = PendingIntent.getActivity(activity, notifyId, intent, 0);
		NotificationLogoVO logoVO = MemoryData.getInstance().getI_FrameworkInterface().tradeSysNotificationLogo();
		// The collapsed notification shows only the first message; NotifyActivity receives the
		// full list through the "messages" extra.
		Notification notification = builder.setTicker(title).setContentTitle(title).setContentText(messageArr.get(0)).setSmallIcon(logoVO.getSmallIcon())
				.setLargeIcon(BitmapFactory.decodeResource(activity.getResources(), logoVO.getLargeIcon())).setDefaults(Notification.DEFAULT_VIBRATE).setWhen(System.currentTimeMillis())
				.setContentIntent(pendingIntent).setAutoCancel(true).build();
		notificationManager.notify(notifyId, notification);
	}

	// 检测user
	private TradeModeVO checkUser(TradeMangerExtVO tradeExt, TradeModeVO tradeMode) {
		CheckUser checkUser = new CheckUser(null, false, true);
		return checkUser.checkUser(tradeMode, tradeExt);
	}

	/**
	 * Each splice helper fills a localized format string with its arguments in the order given, so
	 * reordering parameters changes which placeholder each value lands in.
	 */
	private String spliceTradeMsgDeal(String username, String orderType, String inOut, String dealQty) {
		String str = String.format(mCtx.getString(R.string.tm_tradeMsg_deal),
				username, orderType, inOut, dealQty);
		return str;
	}

	private String spliceTradeMsgDealSpecial(String username, String orderType, String inOut, String dealQty, String dealPrice, String orderPrice, String breedName) {
		String str = String.format(mCtx.getString(R.string.tm_tradeMsg_deal_special),
				username, orderType, inOut, dealQty, dealPrice, orderPrice, breedName);
		return str;
	}

	private String spliceTradeMsgRevoke(String username, String orderPrice) {
		String str = String.format(mCtx.getString(R.string.tm_tradeMsg_Revoke),
				username, orderPrice);
		return str;
	}

	private String spliceTradeMsgRevokeSpecial(String username, String orderPrice, String breedName) {
		String str = String.format(mCtx.getString(R.string.tm_tradeMsg_Revoke_special),
				username, orderPrice, breedName);
		return str;
	}

	private String spliceInOutFund(String username, String moneyResult, String moneyType, String money) {
		String str = String.format(mCtx.getString(R.string.tm_tradeMsg_inout_fund),
				username, moneyResult, moneyType, money);
		return str;
	}

	private String spliceRegest(String username, String contractType, String words) {
		String str = String.format(mCtx.getString(R.string.tm_tradeMsg_regest),
				username, contractType, words);
		return str;
	}

	@SuppressLint("StringFormatMatches")
	@Override
	public void run() {
		while (!mStop) {
			try {
				Map<String, TradeMangerExtVO> loginTradesMap = MemoryData.getInstance().getLoginTradesMap();
				String tradeTag = MemoryData.getInstance().getCurrentTradeTag();
				// continue still runs the finally block, so every skipped pass also waits 3 s
				// rather than spinning.
				if (tradeTag == null) { // 未选定商户，就不必查询了
					continue;
				}
				// If the tag has no entry, trade is null and the next line throws; the catch logs
				// it and the loop retries after the sleep.
				TradeMangerExtVO trade = loginTradesMap.get(tradeTag);
				if (!trade.getTradeVO().isSupportM6()) { // 不支持系统消息查询
					continue;
				}

				// 检测登陆
				TradeModeVO messageSysModeVO = trade.getMessageSysModeVO();
				TradeModeVO checkResult = checkUser(trade, messageSysModeVO);
				// A null result means the session check failed, and no request is sent this pass.
				if (checkResult == null) {
					GnntLog.e(tag, trade.getTradeVO().getTrade() + "checkuser失败");
					continue;
				}


				HTTPCommunicate httpCommunicateMode = checkResult.getHttpCommunicateMode();

				MessagQeueryReqVO req = new MessagQeueryReqVO();
				req.setUserId(trade.getTradeVO().getTrade());
				req.setSessionId(trade.getSessonId());
				MessageQueryRepVO res = (MessageQueryRepVO) httpCommunicateMode.getResponseVO(req);
				// A missing result or a negative retCode skips the pass with nothing posted.
				if (res.getResult() == null || res.getResult().getRetCode() < 0) {
					continue;
				}
				ArrayList<MessageQueryRepVO.MyAssetMode> messageSysInfoList = res.getResultList().getMessageSysInfoList();
				if (messageSysInfoList == null || messageSysInfoList.size() == 0) {
					continue;
				}
				// Groups message contents by BT, which becomes the notification title. For
				// example, items with BT A, A, B yield two notifications: A with two lines and B
				// with one.
				Map<String, ArrayList<String>> msMap = new HashMap<>();
				for (MessageQueryRepVO.MyAssetMode myAssetMode : messageSysInfoList) {
					String bt = myAssetMode.getBT();
					ArrayList<String> messages = msMap.get(bt);
					if (messages == null) {
						messages = new ArrayList<>();
						msMap.put(bt, messages);
					}
					messages.add(myAssetMode.getMessageConent());
				}

				// 发送消息到通知栏
				if (msMap.size() > 0) {
					for (String title : msMap.keySet()) {
						ArrayList<String> messageArr = msMap.get(title);
						// A fresh id per group keeps this notification from replacing one posted
						// earlier under the same id.
						sendMessage(mCtx, title, messageArr, uuidRandomInt()); // 使用uuid生成唯一id
					}
					// 有消息更新，发出通知，提醒UI去刷新数据
					noticeSysDataChange(trade);
				}

			} catch (Exception e) {
				e.printStackTrace();
				GnntLog.e(tag, OutPutStackTrace.outPutStackTraceString(e));
			} finally {
				try {
					// Runs after every pass, including failures and skips, which fixes the poll
					// interval at 3000 ms.
					sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns any int value, negative included; the value only has to differ between calls for
	 * notifications to stay separate.
	 */
	private int uuidRandomInt() {
		String str = UUID.randomUUID().toString(); // 生成UUID
		return str.hashCode(); // 将UUID的HashCode作为通知id
	}

	// 发出通知，提醒UI去刷新数据
	private void noticeSysDataChange(TradeMangerExtVO tradeExt) {
		// A new TradeModeManagerM6 is built on each call, and all six managers receive the same
		// user id string.
		TradeModeManagerM6 tradeModeManagerM6 = new TradeModeManagerM6();
		tradeModeManagerM6.saleManager().tradeDataChange(tradeExt.getTradeVO().getTrade());
		tradeModeManagerM6.issueManager().tradeDataChange(tradeExt.getTradeVO().getTrade());
		tradeModeManagerM6.reactTrade().tradeDataChange(tradeExt.getTradeVO().getTrade());
		tradeModeManagerM6.quoteManager().tradeDataChange(tradeExt.getTradeVO().getTrade());
		tradeModeManagerM6.directSellManager().tradeDataChange(tradeExt.getTradeVO().getTrade());
		tradeModeManagerM6.timebargainManager().tradeDataChange(tradeExt.getTradeVO().getTrade());
	}
}
