/*
 * Stand-in for the push service SDK's message handler (com.umeng.message.UmengMessageHandler).
 * Not the real SDK: a custom message goes to dealWithCustomMessage; any other message is shown
 * as the notification getNotification builds (a plain one when it returns null).
 */
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
	private static int sNextId = 1;

	public void dealWithCustomMessage(Context context, UMessage msg) {
	}

	public Notification getNotification(Context context, UMessage msg) {
		return null;
	}

	void handleMessage(Context context, UMessage msg) {
		if ("custom".equals(msg.display_type)) {
			dealWithCustomMessage(context, msg);
			return;
		}
		Notification notification = getNotification(context, msg);
		if (notification == null) {
			notification = new Notification.Builder(context)
					.setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon
							: android.R.drawable.stat_notify_chat)
					.setContentTitle(msg.title).setAutoCancel(true).build();
		}
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(sNextId++, notification);
	}
}
