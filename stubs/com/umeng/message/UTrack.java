/*
 * Stand-in for the push service SDK's statistics (com.umeng.message.UTrack). Not the real SDK: it
 * counts the messages reported as clicked on this machine.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.List;

public class UTrack {
	private static UTrack sInstance;
	/** Messages reported as clicked. */
	public final List<UMessage> clicked = new ArrayList<UMessage>();

	public static synchronized UTrack getInstance(Context context) {
		if (sInstance == null)
			sInstance = new UTrack();
		return sInstance;
	}

	public void trackMsgClick(UMessage msg) {
		clicked.add(msg);
	}
}
