/*
 * Stand-in for the push service SDK's agent (com.umeng.message.PushAgent). Not the real SDK: it
 * keeps the handlers the app registers and hands them a message given to it on this machine
 * (deliver: the message arrives; click: the user taps its notification).
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class PushAgent {
	private static PushAgent sInstance;
	private final Context mContext;
	private UmengMessageHandler mMessageHandler;
	private UmengNotificationClickHandler mClickHandler;

	private PushAgent(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (sInstance == null || sInstance.mContext != context.getApplicationContext())
			sInstance = new PushAgent(context);
		return sInstance;
	}

	public void setDebugMode(boolean debug) {
	}

	public void setMergeNotificaiton(boolean merge) {
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		mMessageHandler = handler;
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		mClickHandler = handler;
	}

	/** A message arrives (call on a Looper thread). */
	public void deliver(UMessage msg) {
		if (mMessageHandler != null)
			mMessageHandler.handleMessage(mContext, msg);
	}

	/** The user taps the notification of a message. */
	public void click(UMessage msg) {
		if (mClickHandler != null)
			mClickHandler.dealWithCustomAction(mContext, msg);
	}
}
