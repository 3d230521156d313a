/*
 * Stand-in for the push service SDK's notification click handler
 * (com.umeng.message.UmengNotificationClickHandler). Not the real SDK.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

	public void dealWithCustomAction(Context context, UMessage msg) {
	}
}
