/*
 * Stand-in for the PushApps push library, which no registry here serves. It logs each call that
 * the app makes; it registers with no server and posts no notification.
 */
package com.groboot.pushapps;

import android.content.Context;
import android.util.Log;

public class PushManager {
	private static final String TAG = "PushManager";
	private static PushManager instance;

	public static synchronized PushManager getInstance(Context context) {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	public static void init(Context context, String senderId, String appToken) {
		Log.i(TAG, "init " + senderId + " " + appToken);
	}

	public void setDeviceIDType(int type) {
		Log.i(TAG, "setDeviceIDType " + type);
	}

	public void setShouldStackNotifications(boolean stack) {
		Log.i(TAG, "setShouldStackNotifications " + stack);
	}
}
