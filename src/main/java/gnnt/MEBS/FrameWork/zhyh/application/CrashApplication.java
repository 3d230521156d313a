/*
 * Sets up a process-wide crash handler and Umeng push handling when the application starts.
 * onCreate initializes CrashHandler with the application context. recieviceMessage then registers
 * a message handler that builds custom notifications, and a click handler that opens an activity
 * chosen by whether MainService is running. The click handler keeps the clicked message's custom
 * payload in detailUrl.
 */
package gnnt.MEBS.FrameWork.zhyh.application;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import gnnt.MEBS.FrameWork.R;
import gnnt.MEBS.FrameWork.zhyh.activity.NotificationActivity;
import gnnt.MEBS.FrameWork.zhyh.activity.WelcomeActivity;
import gnnt.MEBS.FrameWork.zhyh.service.MainService;

import java.util.List;

public class CrashApplication extends Application {
	public String tradeTOMember;
	public String detailUrl;

	private PushAgent mPushAgent;

	@Override
	public void onCreate() {
		super.onCreate();
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
		recieviceMessage();
	}

	public void recieviceMessage() {
		mPushAgent = PushAgent.getInstance(CrashApplication.this);
		mPushAgent.setDebugMode(false);
        mPushAgent.setMergeNotificaiton(false);
		UmengMessageHandler messageHandler = new UmengMessageHandler() {
			/**
				 * 自定义消息的回调方法
				 * */
			@Override
			public void dealWithCustomMessage(final Context context, final UMessage msg) {
				// The click-tracking report is posted to a Handler created on the calling thread
				// instead of running inline.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
					}
				});
			}

			/**
				 * 自定义通知栏样式的回调方法
				 * */
			@SuppressWarnings("deprecation")
			@Override
			public Notification getNotification(Context context, UMessage msg) {
				// Only builder_id 1 gets the custom layout with the message title and app logo,
				// and FLAG_AUTO_CANCEL removes that notification once it is tapped. Any other id
				// makes this override return null.
				switch (msg.builder_id) {
				case 1:
					RemoteViews myNotificationView = new RemoteViews(context.getPackageName(), R.layout.notification_view);
					myNotificationView.setTextViewText(R.id.tv_notification_title, msg.title);
					myNotificationView.setImageViewBitmap(R.id.iv_notification_large_icon, BitmapFactory.decodeResource(context.getResources(),
							R.drawable.logo));
					Notification mNotification = new Notification();
					mNotification.flags=Notification.FLAG_AUTO_CANCEL;
					mNotification.contentView = myNotificationView;
					mNotification.icon=R.drawable.notification_small_logo;
					return mNotification;
				default:
					return null;
				}
			}
		};	
		mPushAgent.setMessageHandler(messageHandler);

		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
			@Override
			public void dealWithCustomAction(Context context, UMessage msg) {
              // Stored on the application object so it outlives the push callback. A null or empty
              // payload ends handling without opening anything.
              detailUrl = msg.custom;
				if(TextUtils.isEmpty(detailUrl)){
					return;
				}
				// If MainService is running, NotificationActivity opens directly; otherwise
				// WelcomeActivity starts the app first. FLAG_ACTIVITY_NEW_TASK is required because
				// startActivity is called on the Application, not on an Activity.
				if(isServiceRunning()){
					Intent intent =	new Intent(context,NotificationActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}else{
					Intent intent =	new Intent(context,WelcomeActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
		};
		mPushAgent.setNotificationClickHandler(notificationClickHandler);

	}

	public boolean isServiceRunning() {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		String service = MainService.class.getName();
		// Checks at most 100 running services. A match needs both MainService's class name and a
		// fixed package name, so the same class under another package does not count.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(100);
		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(service)
					&& serviceList.get(i).service.getPackageName().equals("gnnt.MEBS.FrameWork1230")) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}
	
}
