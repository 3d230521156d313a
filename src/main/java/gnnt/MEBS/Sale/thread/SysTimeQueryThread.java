/*
 * Polls the server every ten seconds and turns the broadcasts and trade messages in each reply
 * into Android notifications that open NotifyActivity. Each request carries the user ID, session
 * ID, last broadcast ID and the previous trade total. A first request is flagged while mTradeTotal
 * is -1. When the reply's trade day differs from the one in MemoryData, the shared data is cleared
 * and reloaded and the flag is reset; otherwise the trade total and last broadcast ID are kept for
 * the next request. Any return code other than 0 stops the thread.
 */
package gnnt.MEBS.Sale.thread;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import gnnt.MEBS.InteractionInterfaces.zhyh.I_FrameworkInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.NotificationLogoVO;
import gnnt.MEBS.Sale.MemoryData;
import gnnt.MEBS.Sale.R;
import gnnt.MEBS.Sale.activity.NotifyActivity;
import gnnt.MEBS.Sale.util.CommodityInfoUtil;
import gnnt.MEBS.Sale.vo.ERefreshDataType;
import gnnt.MEBS.Sale.vo.requestvo.SysTimeQueryReqVO;
import gnnt.MEBS.Sale.vo.responsevo.SysTimeQueryRepVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.util.ArrayList;

public class SysTimeQueryThread extends Thread
{
	private String mTag = getClass().getName();

	private volatile boolean mIsStop = false;

	/**
	 * -1 means the next request is a first one; building it sets the value to 0, and a reply later
	 * replaces it with the server's trade total.
	 */
	private long mTradeTotal = -1;
	
	public SysTimeQueryThread()
	{
	}

	/**
	 * run also calls this on a non-zero return code; the self-interrupt then makes the following
	 * sleep return at once.
	 */
	public void pleaseStop()
	{
		GnntLog.d(mTag, "stop SysTimeQueryThread");
		mIsStop = true;
		try
		{
			this.interrupt();
		}
		catch (Exception e)
		{
		}
	}

	private void sendMessage(Activity activity, String title, String msg, String ticker, int notifyid)
	{
		// Without an activity there is no context to get the notification service from, so nothing
		// is posted.
		if (activity == null) return;
		NotificationManager mNotificationManager = (NotificationManager) activity
				.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(activity);

		Intent notificationIntent = new Intent(activity, NotifyActivity.class);
		notificationIntent.putExtra("title", title);
		notificationIntent.putExtra("msg", msg);
		// notifyid serves as both the PendingIntent request code and the notification ID, so a
		// later call with the same ID replaces the earlier notification.
		PendingIntent contentIntent = PendingIntent.getActivity(activity, notifyid, notificationIntent, 0);
		int smallIcon = R.drawable.s_notification_small;
		int largeIcon = R.drawable.s_notification;

		// The module's own icons are the defaults, and a framework interface that returns a logo
		// VO replaces both.
		I_FrameworkInterface frameworkInterface = MemoryData.getInstance().getFrameworkInterface();
		if(frameworkInterface != null)
		{
			NotificationLogoVO NotificationLogoVO = frameworkInterface.tradeSysNotificationLogo();
			if(NotificationLogoVO != null)
			{
				smallIcon = NotificationLogoVO.getSmallIcon();
				largeIcon = NotificationLogoVO.getLargeIcon();
			}
		}
		// Auto-cancel removes the notification once it is tapped, and DEFAULT_VIBRATE adds the
		// default vibration.
		mNotificationManager.notify(
				notifyid,
				mBuilder.setTicker(ticker).setContentTitle(title).setContentText(msg).setSmallIcon(smallIcon).setLargeIcon(BitmapFactory.decodeResource(activity.getResources(), largeIcon)).setDefaults(Notification.DEFAULT_VIBRATE)
						.setWhen(System.currentTimeMillis()).setContentIntent(contentIntent).setPriority(10).setAutoCancel(true).build());
	}

	public void run()
	{
		while (!mIsStop)
		{
			try
			{
				SysTimeQueryReqVO reqVO = new SysTimeQueryReqVO();
				reqVO.setUserID(MemoryData.getInstance().getUserID());
				reqVO.setSessionID(MemoryData.getInstance().getSessionID());
				reqVO.setLastID(MemoryData.getInstance().getLastBroadcastID());
				// A first request sends trade count 0 with curlogon 1; later requests send the
				// last stored total with curlogon 0.
				if (mTradeTotal == -1)
				{
					mTradeTotal = 0;
					reqVO.setTradeCount(mTradeTotal);
					reqVO.setCurlogon(1);
				}
				else
				{
					reqVO.setTradeCount(mTradeTotal);
					reqVO.setCurlogon(0);
				}

				SysTimeQueryRepVO repVO = (SysTimeQueryRepVO) MemoryData.getInstance().getHttpCommunicate()
						.getResponseVO(reqVO);
				// continue still runs the finally sleep, so a reply without a result just waits
				// for the next pass.
				if (repVO.getResult() == null) continue;
				if (repVO.getResult().getRetcode() == 0)
				{
					/**
					 * 发送广播
					 */
					if (repVO.getResult().getBroadcastList() != null)
					{
						if (repVO.getResult().getBroadcastList().getM_Broadcast() != null
								&& repVO.getResult().getBroadcastList().getM_Broadcast().size() > 0)
						{
							ArrayList<SysTimeQueryRepVO.M_Broadcast> broadcastArrayList = repVO
									.getResult().getBroadcastList().getM_Broadcast();
							Activity activity = MemoryData.getInstance().getActivity();
							// The activity check sits in the loop condition, so no broadcast is
							// posted without one; each uses the hash of its text as its ID, so
							// repeated text replaces its earlier notification.
							for (int i = 0; activity != null && i < broadcastArrayList.size(); i++)
							{
								this.sendMessage(activity,
										activity.getString(R.string.s_broadcast_title),
										broadcastArrayList.get(i).getBCContent(),
										activity.getString(R.string.s_broadcast_title),
										broadcastArrayList.get(i).getBCContent().hashCode());
							}
						}
					}
					/**
					 * 发送交易消息
					 */
					if (repVO.getResult().getNewTrade() == 1)
					{
						// The TRADE_DATA_CHANGE signal after this block goes out whenever the
						// new-trade flag is 1, even with no messages or no activity.
						if (repVO.getResult().getTradeMessageList() != null)
						{
							if (repVO.getResult().getTradeMessageList().getM_TradeMessage() != null
									&& repVO.getResult().getTradeMessageList().getM_TradeMessage().size() > 0)
							{
								ArrayList<SysTimeQueryRepVO.M_TradeMessage> tradeMessageArrayList = repVO
										.getResult().getTradeMessageList().getM_TradeMessage();
								Activity activity = MemoryData.getInstance().getActivity();
								
								String tempmsg = "";
								for (int i = 0; activity != null && i < tradeMessageArrayList.size(); i++)
								{
									// Operate type 1 picks the pending template and any other type
									// picks the picking template. Each is filled with order
									// number, quantity, commodity ID and commodity name, and
									// appended to one string.
									tempmsg += String.format(tradeMessageArrayList.get(i).getOrderOperateType() == 1 ? activity.getString(R.string.s_pending_trade_msg) : activity.getString(R.string.s_picking_trade_msg),
											tradeMessageArrayList.get(i).getOrderNO(),
											tradeMessageArrayList.get(i).getTradeQuatity(),
											tradeMessageArrayList.get(i).getCommodityID(),
											CommodityInfoUtil.getCommodityNameByID(tradeMessageArrayList.get(i).getCommodityID()));
								}
								// All trade messages share one notification, keyed by the hash of
								// the combined text.
								if (activity != null) this.sendMessage(activity,
										activity.getString(R.string.s_trade_msg_title),
										tempmsg,
										activity.getString(R.string.s_trade_msg_title),
										tempmsg.hashCode());

							}
						}
						MemoryData.getInstance().refreshDataChangeTime(ERefreshDataType.TRADE_DATA_CHANGE);
					}
					if (!repVO.getResult().getTradeDay().equals(MemoryData.getInstance().getCurTradeDay()))
					{
						MemoryData.getInstance().clearData();
						MemoryData.getInstance().initData(0);
						MemoryData.getInstance().refreshDataChangeTime(ERefreshDataType.REFRESH);
						// Resetting to -1 makes the next request a first one again, and this
						// reply's last broadcast ID is not stored.
						mTradeTotal = -1;
					}
					else
					{
						mTradeTotal = repVO.getResult().getTradeTotal();
						// Sent as the last ID in the next request.
						MemoryData.getInstance().setLastBroadcastID(repVO.getResult().getLastID());
					}

				}
				else
				{
					// This sets mIsStop and interrupts this thread, so the sleep below returns at
					// once and the loop exits.
					pleaseStop();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				if (e.getMessage() != null)
				{
					GnntLog.e(mTag, e.getMessage());
				}
			}
			finally
			{
				try
				{
					// The ten-second wait also follows errors and skipped passes; an interrupt
					// from pleaseStop ends it early.
					Thread.sleep(10000L);
				}
				catch (InterruptedException e)
				{
				}
			}

		}
	}
}
